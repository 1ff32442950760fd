// Stand-in for SQLite2Excel (com.ajts.androidmads.library, no version is served): reads an .xls with Apache POI back into the app database's tables.
package com.ajts.androidmads.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.FileInputStream;
import java.io.InputStream;

/** Each sheet names a table; its first row names the columns; every further row is inserted into that table. */
public class ExcelToSQLite {

    public interface ImportListener {
        void onStart();
        void onCompleted(String dbName);
        void onError(Exception e);
    }

    private final Context context;
    private final String dbName;

    public ExcelToSQLite(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    /** Works on the calling thread, so the listener is called there too; all rows go in or none. */
    public void importFromFile(String filePath, ImportListener listener) {
        // The library runs the import on a new thread, posts onCompleted and onError through a
        // Handler and skips callbacks for a null listener. This stub does all the work on the
        // caller's thread and calls a null listener directly, which throws.
        listener.onStart();
        try (InputStream in = new FileInputStream(filePath);
             HSSFWorkbook workbook = new HSSFWorkbook(in);
             SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(dbName).getPath(), null,
                     SQLiteDatabase.OPEN_READWRITE)) {
            db.beginTransaction();
            try {
                for (Sheet sheet : workbook) {
                    readSheet(db, sheet);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            listener.onError(e);
            return;
        }
        listener.onCompleted(dbName);
    }

    private static void readSheet(SQLiteDatabase db, Sheet sheet) {
        Row header = sheet.getRow(0);
        if (header == null) return;
        for (int r = 1; r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            if (row == null) continue;
            ContentValues values = new ContentValues();
            for (int k = 0; k < header.getLastCellNum(); k++) {
                String column = header.getCell(k).getStringCellValue();
                Cell cell = row.getCell(k);
                if (cell == null) {
                    values.putNull(column);
                    continue;
                }
                switch (cell.getCellType()) {
                    case NUMERIC:
                        double d = cell.getNumericCellValue();
                        if (d == Math.rint(d) && Math.abs(d) < 9.0e15) values.put(column, (long) d);
                        else values.put(column, d);
                        break;
                    case BOOLEAN:
                        values.put(column, cell.getBooleanCellValue());
                        break;
                    case BLANK:
                        values.putNull(column);
                        break;
                    default:
                        values.put(column, cell.toString());
                }
            }
            db.insertOrThrow(sheet.getSheetName(), null, values);
        }
    }
}
