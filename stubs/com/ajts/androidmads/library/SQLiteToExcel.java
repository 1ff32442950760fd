// Stand-in for SQLite2Excel (com.ajts.androidmads.library, no version is served): writes every table of an app database to an .xls with Apache POI.
package com.ajts.androidmads.library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** One sheet per table (sheet name = table name), first row the column names, then one row per record. */
public class SQLiteToExcel {

    public interface ExportListener {
        void onStart();
        void onCompleted(String filePath);
        void onError(Exception e);
    }

    private final String dbPath;
    private final String exportPath;
    private List<String> excludeColumns = new ArrayList<>();

    public SQLiteToExcel(Context context, String dbName, String exportPath) {
        this.dbPath = context.getDatabasePath(dbName).getPath();
        this.exportPath = exportPath;
    }

    public void setExcludeColumns(List<String> excludeColumns) {
        this.excludeColumns = excludeColumns;
    }

    /** Works on the calling thread, so the listener is called there too. */
    public void exportAllTables(String fileName, ExportListener listener) {
        // The library runs the export on a new thread, posts onCompleted and onError through a
        // Handler and checks the listener for null. This stub exports on the caller's thread and
        // needs a non-null listener.
        listener.onStart();
        File file = new File(exportPath, fileName);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
             HSSFWorkbook workbook = new HSSFWorkbook()) {
            for (String table : tables(db)) {
                writeTable(db, table, workbook.createSheet(table));
            }
            try (OutputStream out = new FileOutputStream(file)) {
                workbook.write(out);
            }
        } catch (Exception e) {
            listener.onError(e);
            return;
        }
        listener.onCompleted(file.getPath());
    }

    private static List<String> tables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                String name = c.getString(0);
                if (!name.equals("android_metadata") && !name.startsWith("sqlite_")) tables.add(name);
            }
        }
        return tables;
    }

    private void writeTable(SQLiteDatabase db, String table, Sheet sheet) {
        try (Cursor c = db.rawQuery("SELECT * FROM \"" + table + "\"", null)) {
            List<Integer> columns = new ArrayList<>();
            Row header = sheet.createRow(0);
            for (int i = 0; i < c.getColumnCount(); i++) {
                if (excludeColumns.contains(c.getColumnName(i))) continue;
                header.createCell(columns.size()).setCellValue(c.getColumnName(i));
                columns.add(i);
            }
            while (c.moveToNext()) {
                Row row = sheet.createRow(c.getPosition() + 1);
                for (int k = 0; k < columns.size(); k++) {
                    int i = columns.get(k);
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL:
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.createCell(k).setCellValue(c.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.createCell(k).setCellValue(c.getDouble(i));
                            break;
                        default:
                            row.createCell(k).setCellValue(c.getString(i));
                    }
                }
            }
        }
    }
}
