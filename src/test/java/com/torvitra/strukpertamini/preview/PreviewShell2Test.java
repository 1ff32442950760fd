package com.torvitra.strukpertamini.preview;

import static com.torvitra.strukpertamini.preview.Previews.app;
import static com.torvitra.strukpertamini.preview.Previews.assertPrinted;
import static com.torvitra.strukpertamini.preview.Previews.launch;
import static com.torvitra.strukpertamini.preview.Previews.print;
import static com.torvitra.strukpertamini.preview.Previews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.TestPrinters;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewShell2Test {

    @After
    public void tearDown() {
        TestPrinters.reset();
    }

    // PrintMainFragment.previewPrint case 2, litres typed in
    private static Intent formatShell2() {
        return new Intent(app(), PreviewShell2.class)
                .putExtra("tempPos", 0)
                .putExtra("sendTglB", true)
                .putExtra("sendPompaB", true)
                .putExtra("sendSelangB", true)
                .putExtra("sendStrukB", true)
                .putExtra("sendPlatB", true)
                .putExtra("sendTanggal", "05-03-2024")
                .putExtra("sendNoPompa", "3")
                .putExtra("sendNoSelang", "1")
                .putExtra("sendNoStruk", "0042")
                .putExtra("sendNoPlat", "B 1234 XY")
                .putExtra("sendJam", "14:30:15")
                .putExtra("sendProduk", "Pertalite")
                .putExtra("sendHarga", "10,000")
                .putExtra("sendLiter", "5")
                .putExtra("sendRupiah", "50,000");
    }

    @Test
    public void showsTheReceiptAndPrintsItWithoutUnitsOverBluetooth() {
        Previews.saveTemplate("Sampai jumpa");
        TestPrinters.Received printer = TestPrinters.bluetooth();
        PreviewShell2 preview = launch(PreviewShell2.class, formatShell2());
        assertEquals("SPBU 34.12345", text(preview, R.id.awal1));
        assertEquals("05/03/2024", text(preview, R.id.tanggal_ps));
        assertEquals("14:30", text(preview, R.id.jam_ps));
        assertEquals("0042", text(preview, R.id.no_struk_ps));
        assertEquals("3", text(preview, R.id.no_pompa_p));
        assertEquals("B 1234 XY", text(preview, R.id.plat_p));
        assertEquals("Volume(L)", text(preview, R.id.liter_p0));
        assertEquals("5", text(preview, R.id.liter_p1));
        assertTrue(text(preview, R.id.total_p).endsWith(" 50000"));

        // the unit switch drops "(L)", "(Rp./L )" and "(Rp. )" from the labels, on screen and on paper
        preview.findViewById(R.id.switch_satuan).performClick();
        assertEquals("Volume", text(preview, R.id.liter_p0));
        assertEquals("Amount", text(preview, R.id.total_p0));
        print(preview);

        // every row is 32 columns (the "karakter" setting), the value flush right; the amount bold
        assertPrinted(printer.text(), "SPBU 34.12345", "Jl. Merdeka 1\n",
                "05/03/2024                 14:30\n",
                "Receipt No. :0042\n",
                "Pump No.                       3\n",
                "Grade                  Pertalite\n",
                "Volume                         5\n",
                "Unit Price                 10000\n",
                "\u001bE\u0001Amount                     50000\u001bE\u0000\n",
                "Vehicle No.            B 1234 XY\n",
                "Terima kasih\nSampai jumpa\n");
        assertTrue(preview.isFinishing());
    }

    @Test
    public void withoutADateStillShowsAndPrintsTheRestOfTheReceipt() {
        Previews.saveTemplate();
        TestPrinters.Received printer = TestPrinters.bluetooth();
        PreviewShell2 preview = launch(PreviewShell2.class, formatShell2().putExtra("sendTanggal", ""));
        assertEquals("0042", text(preview, R.id.no_struk_ps));

        print(preview);

        assertPrinted(printer.text(), "Receipt No. :0042\n", "Terima kasih");
        assertTrue(preview.isFinishing());
    }
}
