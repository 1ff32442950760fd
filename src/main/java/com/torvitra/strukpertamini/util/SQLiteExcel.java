/*
 * Backs up the app's SQLite database to an .xls spreadsheet in a folder on external storage and
 * restores it from that file, using the SQLiteToExcel and ExcelToSQLite library classes. Both
 * operations report their outcome through toasts on the given context, and the file location is
 * fixed when the object is built.
 */
package com.torvitra.strukpertamini.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.ajts.androidmads.library.ExcelToSQLite;
import com.ajts.androidmads.library.SQLiteToExcel;
import com.torvitra.strukpertamini.data.DBHandler;
import com.torvitra.strukpertamini.data.ProdukData;
import com.torvitra.strukpertamini.data.TemplateData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SQLiteExcel {
    Context context;
    String fileName = "pertamini.xls";
    /**
     * Computed once per instance; file_path joins it with fileName, giving <external
     * storage>/Pertamini/pertamini.xls.
     */
    String directory_path = Environment.getExternalStorageDirectory().getPath() + "/Pertamini/";
    String file_path = directory_path+fileName;

    // Constructor
    public SQLiteExcel(Context context) {
        this.context = context;
    }

    public void BackupToExcel(){

        // The folder is created first because the exporter writes into directory_path.
        File file = new File(directory_path);
        if (!file.exists()) {
            file.mkdirs();
        }

        //create instance for SQLiteToExcel
        SQLiteToExcel sqLiteToExcel = new SQLiteToExcel(context, DBHandler.DATABASE_NAME, directory_path);

        //exporting
        ArrayList<String> excludedColumns = new ArrayList<>();
        // Columns named id_produk and id_temp are left out of every exported table.
        excludedColumns.add("id_produk");
        excludedColumns.add("id_temp");
        sqLiteToExcel.setExcludeColumns(excludedColumns);

        // Exports every table into the single workbook named fileName; success and failure are
        // reported only through toasts and logs.
        sqLiteToExcel.exportAllTables(fileName, new SQLiteToExcel.ExportListener() {
            @Override
            public void onStart() {
                Log.d("start", "Started Exported");
            }

            @Override
            public void onCompleted(String filePath) {
                Toast.makeText(context, "Data SUKSES di Backup!!", Toast.LENGTH_LONG).show();
                Log.d("succesfully", "Successfully Exported");
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(context, "Data GAGAL di Backup!!", Toast.LENGTH_LONG).show();
                Log.d("error", e.getMessage());
            }
        });
    }

    public boolean checkIfXlsCreated(){
        Boolean isFileCreated = false;
        // Builds the same folder path again with getAbsolutePath instead of reusing file_path.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/Pertamini/", fileName);
        if (file.exists()) {
            isFileCreated = true;
        }
        return isFileCreated;
    }

    public String getXlsFile(){
        return file_path;
    }

    public void RestoreFromExcel() {

        //cek apakah ada file xls nya
        File file = new File(file_path);
        if(!file.exists()){
            Toast.makeText(context, "No file!!", Toast.LENGTH_LONG).show();
            return;
        }

        //delete current database before restore from excel, kept to put back if the import fails
        DBHandler dbHandler = new DBHandler(context);
        // Rows are read into memory before both tables are emptied, so onError can put them back
        // if the import fails.
        List<ProdukData> produk = dbHandler.getAll();
        List<TemplateData> temp = dbHandler.getAllTemp();
        dbHandler.deleteAllData();
        dbHandler.deleteAllTemp();

        //create instance for ExcelToSQLite
        ExcelToSQLite excelToSQLite = new ExcelToSQLite(context, DBHandler.DATABASE_NAME);

        excelToSQLite.importFromFile(file_path, new ExcelToSQLite.ImportListener() {
            @Override
            public void onStart() {}

            @Override
            public void onCompleted(String dbName) {
                Toast.makeText(context, "Data SUKSES di Restore!!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Exception e) {
                // Re-inserts the saved rows one by one through DBHandler's insert methods, passing
                // each product's name and price and every template field.
                for (ProdukData p : produk) dbHandler.insertData(p.getNama(), p.getHarga());
                for (TemplateData t : temp) dbHandler.insertDataTemp(t.getNamaTemp(), t.getSpLogoPos(), t.getSpAwalPos(), t.getAwal1(), t.getAwal2(),
                        t.getAwal3(), t.getAwal4(), t.getSpAkhirPos(), t.getAkhir1(), t.getAkhir2(), t.getAkhir3(), t.getLogoUrl());
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        });

        dbHandler.close();
    }

}
