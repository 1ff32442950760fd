/*
 * Stores two kinds of records in a local SQLite database: products with a name and a price, and
 * receipt templates with a name, three numeric positions, seven text lines and a logo URL. Each
 * write method takes a writable connection and runs one parameterised statement. Each read method
 * runs a query, maps every cursor row into ProdukData or TemplateData, then closes the connection.
 * onCreate builds both tables on a fresh install, and onUpgrade rebuilds them from any database
 * older than version 9 by copying rows into new tables and renaming them. Both tables use an
 * INTEGER PRIMARY KEY, so SQLite assigns the ids that update and delete take later.
 */
package com.torvitra.strukpertamini.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBHandler extends SQLiteOpenHelper {

    private static final String TABLE_NAME = "table_produk";
    private static final String TABLE_TEMP = "table_template";

    /**
     * Scratch names used only inside onUpgrade; the rename at the end of each rebuild leaves no
     * table under either name.
     */
    private static final String TABLE_NAME2 = "table_produk2";
    private static final String TABLE_TEMP2 = "table_template2";

    /**
     * Product columns shared by the product table and its upgrade copy; getAll and getName read
     * these same names as string literals, so a rename here must be repeated there.
     */
    private static final String COLUMN_ID = "id_produk";
    private static final String COLUMN_NAMA = "nama";
    private static final String COLUMN_HARGA = "harga";

    /**
     * Template columns. The three Pos columns are declared TEXT but receive ints; TEXT affinity
     * stores them as text, which is why getAllTemp parses them back with Integer.parseInt.
     */
    private static final String COLUMN_ID_TEMP = "id_temp";
    private static final String COLUMN_NAMA_TEMP = "namaTemp";
    private static final String COLUMN_LOGO_TEMP = "spLogoPos";
    private static final String COLUMN_AWALPOS_TEMP = "spAwalPos";
    private static final String COLUMN_AWAL1_TEMP = "awal1";
    private static final String COLUMN_AWAL2_TEMP = "awal2";
    private static final String COLUMN_AWAL3_TEMP = "awal3";
    private static final String COLUMN_AWAL4_TEMP = "awal4";
    private static final String COLUMN_AKHIRPOS_TEMP = "spAkhirPos";
    private static final String COLUMN_AKHIR1_TEMP = "akhir1";
    private static final String COLUMN_AKHIR2_TEMP = "akhir2";
    private static final String COLUMN_AKHIR3_TEMP = "akhir3";
    private static final String COLUMN_LOGOURL_TEMP = "logoUrl";

    /**
     * id_produk as INTEGER PRIMARY KEY aliases the rowid, so an insert that leaves it out gets the
     * next id automatically. harga is TEXT, so a price is kept exactly as the caller's string.
     */
    private static final String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_NAMA + " TEXT,"
            + COLUMN_HARGA + " TEXT" + ")";

    private static final String CREATE_TEMPLATE_TABLE = "CREATE TABLE " + TABLE_TEMP + "("
            + COLUMN_ID_TEMP + " INTEGER PRIMARY KEY," + COLUMN_NAMA_TEMP + " TEXT,"
            + COLUMN_LOGO_TEMP + " TEXT," + COLUMN_AWALPOS_TEMP + " TEXT,"
            + COLUMN_AWAL1_TEMP + " TEXT," + COLUMN_AWAL2_TEMP + " TEXT,"
            + COLUMN_AWAL3_TEMP + " TEXT," + COLUMN_AWAL4_TEMP + " TEXT,"
            + COLUMN_AKHIRPOS_TEMP + " TEXT," + COLUMN_AKHIR1_TEMP + " TEXT,"
            + COLUMN_AKHIR2_TEMP + " TEXT," + COLUMN_AKHIR3_TEMP + " TEXT,"
            + COLUMN_LOGOURL_TEMP + " TEXT" + ")";


    /**
     * Same column list as CREATE_USER_TABLE, so after the rename in onUpgrade the table matches a
     * fresh install.
     */
    private static final String CREATE_USER_TABLE2 = "CREATE TABLE " + TABLE_NAME2 + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_NAMA + " TEXT,"
            + COLUMN_HARGA + " TEXT" + ")";

    /**
     * Identical to CREATE_TEMPLATE_TABLE, so the renamed table has the same layout onCreate would
     * produce.
     */
    private static final String CREATE_TEMPLATE_TABLE2 = "CREATE TABLE " + TABLE_TEMP2 + "("
            + COLUMN_ID_TEMP + " INTEGER PRIMARY KEY," + COLUMN_NAMA_TEMP + " TEXT,"
            + COLUMN_LOGO_TEMP + " TEXT," + COLUMN_AWALPOS_TEMP + " TEXT,"
            + COLUMN_AWAL1_TEMP + " TEXT," + COLUMN_AWAL2_TEMP + " TEXT,"
            + COLUMN_AWAL3_TEMP + " TEXT," + COLUMN_AWAL4_TEMP + " TEXT,"
            + COLUMN_AKHIRPOS_TEMP + " TEXT," + COLUMN_AKHIR1_TEMP + " TEXT,"
            + COLUMN_AKHIR2_TEMP + " TEXT," + COLUMN_AKHIR3_TEMP + " TEXT,"
            + COLUMN_LOGOURL_TEMP + " TEXT" + ")";

    private Context context;
    /**
     * Passed to SQLiteOpenHelper as the database file name when a DBHandler is built; it is not
     * final, so a reassignment affects only handlers constructed afterwards.
     */
    public static String DATABASE_NAME = "db_produk";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored old version on the
     * next open; onUpgrade acts only when that old version is below 9.
     */
    private static final int  DATABASE_VERSION = 9;

    public DBHandler(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_USER_TABLE);
        sqLiteDatabase.execSQL(CREATE_TEMPLATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // A database from before version 9 is rebuilt; one at 9 or above falls through with its
        // tables untouched.
        if (oldVersion <9){

            // rebuild both tables, copying the old rows into freshly created ones
            sqLiteDatabase.execSQL(CREATE_TEMPLATE_TABLE2);
            // Copies every template column except id_temp and logoUrl, so copied rows receive ids
            // assigned anew by SQLite and a null logoUrl. The old table needs only the selected
            // columns, and the statement fails if one of them is missing.
            sqLiteDatabase.execSQL("INSERT INTO " + TABLE_TEMP2 + " (" +
                COLUMN_NAMA_TEMP + "," + COLUMN_LOGO_TEMP + "," + COLUMN_AWALPOS_TEMP + "," + COLUMN_AWAL1_TEMP + "," +
                COLUMN_AWAL2_TEMP + "," + COLUMN_AWAL3_TEMP + "," + COLUMN_AWAL4_TEMP + "," + COLUMN_AKHIRPOS_TEMP + "," +
                COLUMN_AKHIR1_TEMP + "," + COLUMN_AKHIR2_TEMP + "," + COLUMN_AKHIR3_TEMP +") " +
                "select " + COLUMN_NAMA_TEMP + "," + COLUMN_LOGO_TEMP + "," + COLUMN_AWALPOS_TEMP + "," + COLUMN_AWAL1_TEMP + "," +
                COLUMN_AWAL2_TEMP + "," + COLUMN_AWAL3_TEMP + "," + COLUMN_AWAL4_TEMP + "," + COLUMN_AKHIRPOS_TEMP + "," +
                COLUMN_AKHIR1_TEMP + "," + COLUMN_AKHIR2_TEMP + "," + COLUMN_AKHIR3_TEMP + " from " + TABLE_TEMP + " ");
            // The drop must follow the copy and precede the rename, because RENAME TO fails while
            // a table with the target name still exists.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_TEMP);
            sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_TEMP2 + " RENAME TO " + TABLE_TEMP);

            sqLiteDatabase.execSQL(CREATE_USER_TABLE2);
            // Same pattern for products: only nama and harga are copied, so every product also
            // gets a newly assigned id_produk.
            sqLiteDatabase.execSQL("INSERT INTO " + TABLE_NAME2 + " (" + COLUMN_NAMA + "," + COLUMN_HARGA +") " +
                    "select " + COLUMN_NAMA + "," + COLUMN_HARGA + " from " + TABLE_NAME + " ");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_NAME2 + " RENAME TO " + TABLE_NAME);


        }
    }

    /**
     * Adds one product; values are bound through placeholders, so quotes in nama or harga need no
     * escaping. The new id is not returned; callers see it through getAll.
     */
    public void insertData (String nama, String harga){
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "INSERT INTO " + TABLE_NAME + " ("+COLUMN_NAMA+","+COLUMN_HARGA+")" + " VALUES (?, ?)";
        database.execSQL(query, new Object[]{nama, harga});
    }

    /**
     * Matches on id_produk; an id with no row changes nothing and raises no error. The id is bound
     * last because its placeholder follows the two SET placeholders.
     */
    public void updateData (int id, String nama, String harga){
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "UPDATE " + TABLE_NAME + " SET "+ COLUMN_NAMA+ "= ?, "
                + COLUMN_HARGA + "= ? WHERE " + COLUMN_ID + " = ?";
        database.execSQL(query, new Object[]{nama, harga, id});
    }

    /**
     * Removes at most one product, since id_produk is the primary key; a missing id is silently
     * ignored.
     */
    public void deleteData (int id){
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_ID + "= ?";
        database.execSQL(query, new Object[]{id});
    }

    /**
     * Empties the table but keeps it; with no AUTOINCREMENT, the next insert after this starts ids
     * again from 1.
     */
    public void deleteAllData (){
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "DELETE FROM " + TABLE_NAME;
        database.execSQL(query);
    }

    public void deleteAllTemp (){
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "DELETE FROM " + TABLE_TEMP;
        database.execSQL(query);
    }

    /**
     * The Object array must follow the column list exactly, since placeholders bind by position.
     * Example: logoPos 2 lands in spLogoPos and is stored as the text "2".
     */
    public void insertDataTemp (String namaTemp, int logoPos, int spawalpos,  String Awal1, String Awal2, String Awal3, String Awal4, int spakhirpos, String Akhir1, String Akhir2, String Akhir3, String logoUrl){
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "INSERT INTO " + TABLE_TEMP + " ("+COLUMN_NAMA_TEMP+","+COLUMN_LOGO_TEMP+","+COLUMN_AWALPOS_TEMP+","+
                COLUMN_AWAL1_TEMP+","+COLUMN_AWAL2_TEMP+","+COLUMN_AWAL3_TEMP+","+COLUMN_AWAL4_TEMP+","+COLUMN_AKHIRPOS_TEMP+","+
                COLUMN_AKHIR1_TEMP+","+COLUMN_AKHIR2_TEMP+","+COLUMN_AKHIR3_TEMP+","+COLUMN_LOGOURL_TEMP+")" +
                " VALUES " +
                "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                database.execSQL(query, new Object[]{namaTemp, logoPos, spawalpos, Awal1, Awal2, Awal3, Awal4, spakhirpos,
                        Akhir1, Akhir2, Akhir3, logoUrl});
    }

    /**
     * Thirteen placeholders: twelve SET values in column order, then id for the WHERE clause. Only
     * the row with that id_temp is rewritten, and every column is overwritten, logoUrl included.
     */
    public void updateDataTemp (int id, String namaTemp, int logoPos, int spawalpos,  String Awal1, String Awal2, String Awal3, String Awal4, int spakhirpos, String Akhir1, String Akhir2, String Akhir3, String logoUrl){
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "UPDATE " + TABLE_TEMP + " SET "+ COLUMN_NAMA_TEMP+ "= ?, "
                + COLUMN_LOGO_TEMP + "= ?, "
                + COLUMN_AWALPOS_TEMP + "= ?, "
                + COLUMN_AWAL1_TEMP + "= ?, "
                + COLUMN_AWAL2_TEMP + "= ?, "
                + COLUMN_AWAL3_TEMP + "= ?, "
                + COLUMN_AWAL4_TEMP + "= ?, "

                + COLUMN_AKHIRPOS_TEMP + "= ?, "
                + COLUMN_AKHIR1_TEMP + "= ?, "
                + COLUMN_AKHIR2_TEMP + "= ?, "
                + COLUMN_AKHIR3_TEMP + "= ?, "
                + COLUMN_LOGOURL_TEMP + "= ? WHERE " + COLUMN_ID_TEMP + " = ?";
        database.execSQL(query, new Object[]{namaTemp, logoPos, spawalpos, Awal1, Awal2, Awal3, Awal4, spakhirpos,
                Akhir1, Akhir2, Akhir3, logoUrl, id});
    }

    public void deleteDataTemp (int id){
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "DELETE FROM " + TABLE_TEMP + " WHERE " + COLUMN_ID_TEMP + "= ?";
        database.execSQL(query, new Object[]{id});
    }

    /**
     * Reads every product row; on an empty table moveToFirst returns false and an empty list comes
     * back. The id is read as a string and parsed, which works because the INTEGER PRIMARY KEY
     * column always holds an integer.
     */
    public List<ProdukData> getAll() {
        List<ProdukData> listProduct = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query,null);
        if (cursor.moveToFirst()){
            do{
                ProdukData productModal = new ProdukData(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id_produk"))),
                        cursor.getString(cursor.getColumnIndex("nama")),
                        cursor.getString(cursor.getColumnIndex("harga")));
                        listProduct.add(productModal);
            }while (cursor.moveToNext());
        }
        // Closes the helper's shared connection; the next getReadableDatabase or
        // getWritableDatabase call opens it again.
        database.close();
        return listProduct;
    }

    /**
     * Returns only the names, scanned from the same table as getAll, each passed through a
     * ProdukData and read back with getNama.
     */
    public ArrayList<String> getName() {
        ArrayList<String> listName = new ArrayList<>();
        String query = "SELECT "+COLUMN_NAMA+" FROM " + TABLE_NAME;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query,null);
        if (cursor.moveToFirst()){
            do{
                ProdukData productModal = new ProdukData(cursor.getString(cursor.getColumnIndex("nama")));
                listName.add(productModal.getNama());
            }while (cursor.moveToNext());
        }
        database.close();
        return listName;
    }

    /**
     * Builds one TemplateData per row, with columns in constructor order. The three position
     * columns go through Integer.parseInt, so a null or non-numeric value there throws
     * NumberFormatException. logoUrl is passed on as read and is null for rows copied by
     * onUpgrade.
     */
    public List<TemplateData> getAllTemp() {
        List<TemplateData> listUploadedTemplate = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_TEMP;
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(query,null);
        if (cursor.moveToFirst()){
            do{
                TemplateData uploadedTemplateModal = new TemplateData(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_ID_TEMP))),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAMA_TEMP)),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_LOGO_TEMP))),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_AWALPOS_TEMP))),
                        cursor.getString(cursor.getColumnIndex(COLUMN_AWAL1_TEMP)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_AWAL2_TEMP)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_AWAL3_TEMP)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_AWAL4_TEMP)),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_AKHIRPOS_TEMP))),
                        cursor.getString(cursor.getColumnIndex(COLUMN_AKHIR1_TEMP)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_AKHIR2_TEMP)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_AKHIR3_TEMP)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_LOGOURL_TEMP)));
                listUploadedTemplate.add(uploadedTemplateModal);
            }while (cursor.moveToNext());
        }
        database.close();
        return listUploadedTemplate;
    }

    /**
     * Names only, from the same table as getAllTemp, each read back through getNamaTemp on a
     * one-argument TemplateData.
     */
    public ArrayList<String> getNameTemp() {
        ArrayList<String> listName = new ArrayList<>();
        String query = "SELECT "+COLUMN_NAMA_TEMP+" FROM " + TABLE_TEMP;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query,null);
        if (cursor.moveToFirst()){
            do{
                TemplateData uploadedTemplateModal = new TemplateData(cursor.getString(cursor.getColumnIndex(COLUMN_NAMA_TEMP)));
                listName.add(uploadedTemplateModal.getNamaTemp());
            }while (cursor.moveToNext());
        }
        database.close();
        return listName;
    }

}
