/*
 * Checks the spreadsheet backup of the product and template tables. A backup, followed by changes
 * and a restore, must bring back exactly the backed-up rows. Restoring from a file that is not a
 * spreadsheet must leave the current rows as they were. Both tests use the Robolectric
 * application's database, and the first reads each outcome from the latest toast.
 */
package com.torvitra.strukpertamini.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torvitra.strukpertamini.data.DBHandler;
import com.torvitra.strukpertamini.data.ProdukData;
import com.torvitra.strukpertamini.data.TemplateData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SQLiteExcelTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void backupThenRestoreBringsProductsAndTemplatesBack() {
        DBHandler db = new DBHandler(context);
        db.insertData("Pertalite", "10,000");
        db.insertData("Pertamax", "12,500");
        db.insertDataTemp("SPBU A", 6, 1, "A1", "", "A3", "", 2, "TERIMA KASIH", "", "", "file:///logo.png");
        SQLiteExcel excel = new SQLiteExcel(context);
        // The toast text is the success signal checked for the backup, and again for the restore
        // below.
        excel.BackupToExcel();
        assertEquals("Data SUKSES di Backup!!", ShadowToast.getTextOfLatestToast());

        // After the backup the data differs in three ways: a product removed, Solar added and no
        // templates. The size check of 2 and the names below fail if the restore keeps Solar or
        // only adds to what is left.
        db.deleteData(db.getAll().get(0).getId());
        db.insertData("Solar", "6,800");
        db.deleteAllTemp();
        excel.RestoreFromExcel();
        assertEquals("Data SUKSES di Restore!!", ShadowToast.getTextOfLatestToast());

        List<ProdukData> produk = db.getAll();
        assertEquals(2, produk.size());
        assertEquals("Pertalite", produk.get(0).getNama());
        assertEquals("10,000", produk.get(0).getHarga());
        assertEquals("Pertamax", produk.get(1).getNama());
        assertEquals("12,500", produk.get(1).getHarga());
        List<TemplateData> temp = db.getAllTemp();
        assertEquals(1, temp.size());
        TemplateData t = temp.get(0);
        assertEquals("SPBU A", t.getNamaTemp());
        assertEquals(6, t.getSpLogoPos());
        assertEquals(1, t.getSpAwalPos());
        // Joining the four header lines with "|" checks that the empty awal2 and awal4 come back
        // as empty strings. "A1" + "|" + "" + "|" + "A3" + "|" + "" gives "A1||A3|", while nulls
        // would give "A1|null|A3|null".
        assertEquals("A1|" + "|A3|", t.getAwal1() + "|" + t.getAwal2() + "|" + t.getAwal3() + "|" + t.getAwal4());
        assertEquals(2, t.getSpAkhirPos());
        assertEquals("TERIMA KASIH", t.getAkhir1());
        assertEquals("file:///logo.png", t.getLogoUrl());
    }

    @Test
    public void restoreFromAFileThatIsNoSpreadsheetKeepsTheData() throws Exception {
        DBHandler db = new DBHandler(context);
        db.insertData("Pertalite", "10,000");
        db.insertDataTemp("SPBU A", 6, 1, "A1", "", "A3", "", 2, "TERIMA KASIH", "", "", "file:///logo.png");
        SQLiteExcel excel = new SQLiteExcel(context);
        // getXlsFile is the path the restore reads. The parent folder is created first so that
        // Files.write has somewhere to write the bad file.
        File file = new File(excel.getXlsFile());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "not a spreadsheet".getBytes());

        // No toast is checked here; the asserts only require that the failed read leaves both
        // tables unchanged.
        excel.RestoreFromExcel();

        assertEquals("Pertalite|10,000", db.getAll().get(0).getNama() + "|" + db.getAll().get(0).getHarga());
        List<TemplateData> temp = db.getAllTemp();
        assertEquals(1, temp.size());
        assertEquals("SPBU A|6|A3|TERIMA KASIH|file:///logo.png", temp.get(0).getNamaTemp() + "|" + temp.get(0).getSpLogoPos()
                + "|" + temp.get(0).getAwal3() + "|" + temp.get(0).getAkhir1() + "|" + temp.get(0).getLogoUrl());
    }
}
