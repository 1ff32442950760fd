package com.torvitra.strukpertamini.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void productsAreInsertedListedUpdatedAndDeleted() {
        DBHandler db = new DBHandler(context);
        db.insertData("Pertalite", "10,000");
        db.insertData("Pertamax", "12,500");
        List<ProdukData> all = db.getAll();
        assertEquals(2, all.size());
        assertEquals("Pertalite", all.get(0).getNama());
        assertEquals("10,000", all.get(0).getHarga());

        db.updateData(all.get(0).getId(), "Solar", "6,800");
        db.deleteData(all.get(1).getId());
        all = db.getAll();
        assertEquals(1, all.size());
        assertEquals("Solar", all.get(0).getNama());
        assertEquals("6,800", all.get(0).getHarga());
        assertEquals("[Solar]", db.getName().toString());
    }

    @Test
    public void templatesAreInsertedListedUpdatedAndDeleted() {
        DBHandler db = new DBHandler(context);
        db.insertDataTemp("SPBU A", 1, 0, "SPBU 11.222.33", "JL RAYA", "", "", 2, "TERIMA KASIH", "", "", "");
        db.insertDataTemp("SPBU B", 6, 1, "B1", "B2", "B3", "B4", 0, "E1", "E2", "E3", "file:///logo.png");
        List<TemplateData> all = db.getAllTemp();
        assertEquals(2, all.size());
        TemplateData b = all.get(1);
        assertEquals(6, b.getSpLogoPos());
        assertEquals(1, b.getSpAwalPos());
        assertEquals("B4", b.getAwal4());
        assertEquals("E3", b.getAkhir3());
        assertEquals("file:///logo.png", b.getLogoUrl());

        db.updateDataTemp(b.getId(), "SPBU C", 2, 2, "C1", "", "", "", 1, "F1", "", "", "");
        db.deleteDataTemp(all.get(0).getId());
        all = db.getAllTemp();
        assertEquals(1, all.size());
        assertEquals("SPBU C", all.get(0).getNamaTemp());
        assertEquals(2, all.get(0).getSpAwalPos());
        assertEquals("[SPBU C]", db.getNameTemp().toString());
    }

    @Test
    public void version8DatabaseIsUpgradedWithItsRowsKept() {
        context.getDatabasePath(DBHandler.DATABASE_NAME).getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DBHandler.DATABASE_NAME), null);
        old.execSQL("CREATE TABLE table_produk(id_produk INTEGER PRIMARY KEY, nama TEXT, harga TEXT)");
        old.execSQL("CREATE TABLE table_template(id_temp INTEGER PRIMARY KEY, namaTemp TEXT, spLogoPos TEXT, spAwalPos TEXT,"
                + " awal1 TEXT, awal2 TEXT, awal3 TEXT, awal4 TEXT, spAkhirPos TEXT, akhir1 TEXT, akhir2 TEXT, akhir3 TEXT)");
        old.execSQL("INSERT INTO table_produk(nama, harga) VALUES ('Pertalite', '10,000')");
        old.execSQL("INSERT INTO table_template(namaTemp, spLogoPos, spAwalPos, awal1, awal2, awal3, awal4, spAkhirPos, akhir1, akhir2, akhir3)"
                + " VALUES ('Lama', '3', '0', 'A1', 'A2', '', '', '1', 'Z1', '', '')");
        old.setVersion(8);
        old.close();

        DBHandler db = new DBHandler(context);
        List<ProdukData> produk = db.getAll();
        assertEquals(1, produk.size());
        assertEquals("Pertalite", produk.get(0).getNama());
        List<TemplateData> temp = db.getAllTemp();
        assertEquals(1, temp.size());
        assertEquals("Lama", temp.get(0).getNamaTemp());
        assertEquals(3, temp.get(0).getSpLogoPos());
        assertEquals("Z1", temp.get(0).getAkhir1());
        assertNull(temp.get(0).getLogoUrl());
        assertTrue(db.getReadableDatabase().getVersion() == 9);
    }
}
