package com.torvitra.strukpertamini.preview;

import static com.torvitra.strukpertamini.preview.Previews.app;
import static com.torvitra.strukpertamini.preview.Previews.assertPrinted;
import static com.torvitra.strukpertamini.preview.Previews.launch;
import static com.torvitra.strukpertamini.preview.Previews.print;
import static com.torvitra.strukpertamini.preview.Previews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.TestPrinters;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewShellTest {

    @After
    public void tearDown() {
        TestPrinters.reset();
    }

    private static PreviewShell open() {
        return open(intent());
    }

    private static PreviewShell open(Intent intent) {
        Previews.saveTemplate("Sampai jumpa");
        return launch(PreviewShell.class, intent);
    }

    // PrintMainFragment.previewPrint case 1, litres typed in; the template has two footer lines
    private static Intent intent() {
        return new Intent(app(), PreviewShell.class)
                .putExtra("tempPos", 0)
                .putExtra("sendTglB", true)
                .putExtra("sendPompaB", true)
                .putExtra("sendSelangB", true)
                .putExtra("sendStrukB", true)
                .putExtra("sendTanggal", "05-03-2024")
                .putExtra("sendNoPompa", "3")
                .putExtra("sendNoSelang", "1")
                .putExtra("sendNoStruk", "0042")
                .putExtra("sendJam", "14:30:15")
                .putExtra("sendProduk", "Pertalite")
                .putExtra("sendHarga", "10,000")
                .putExtra("sendLiter", "5")
                .putExtra("sendRupiah", "50,000");
    }

    @Test
    public void showsTheReceiptAndPrintsItOverBluetooth() {
        TestPrinters.Received printer = TestPrinters.bluetooth();
        PreviewShell preview = open();
        assertEquals("SPBU 34.12345", text(preview, R.id.awal1));
        assertEquals(View.GONE, preview.findViewById(R.id.awal3).getVisibility());
        assertEquals("3", text(preview, R.id.no_pompa_p));
        assertEquals("Pertalite", text(preview, R.id.jenis_bbm_p));
        assertTrue(text(preview, R.id.liter_p1).endsWith(" 5L"));
        assertTrue(text(preview, R.id.harga_p1).endsWith(" 10000"));
        assertTrue(text(preview, R.id.total_p).endsWith(" 50,000"));
        assertEquals("Terima kasih", text(preview, R.id.akhir1));
        assertEquals("TUE 5/ 3/2024 14:30", text(preview, R.id.tanggal_ps));
        assertEquals("0042", text(preview, R.id.no_struk_ps).trim());

        print(preview);

        // 32 columns; litres and price underlined, the amount double width ({w}{u}) and underlined;
        // date and receipt number share the last line
        assertPrinted(printer.text(), "SPBU 34.12345\n", "Jl. Merdeka 1\n",
                "PUMP No.                       3\n",
                "GRADE           Pertalite\n",
                "VOLUME                        \u001b-\u00015L\u001b-\u0000\n",
                "UNIT PRICE(RP.)            \u001b-\u000110000",
                "AMOUNT(Rp.)           \u001d!\u0010\u001b-\u000150000",
                "Terima kasih\nSampai jumpa\n",
                "TUE 5/ 3/2024 14:30        0042\n");
        assertTrue(preview.isFinishing());
    }

    @Test
    public void endsTheAmountLineBeforeTheFooterOverUsb() {
        TestPrinters.Received printer = TestPrinters.usb();
        PreviewShell preview = open();

        print(preview);

        // underline off, the line ended, then the footer centred (ESC a 1)
        assertPrinted(printer.text(), "50000\u001d!\u0000\u001bE\u0000\u001b-\u0000\n\u001ba\u0001Terima kasih\n");
    }

    @Test
    public void printsWithoutAUnitPriceOverBluetooth() {
        TestPrinters.Received printer = TestPrinters.bluetooth();
        PreviewShell preview = open(intent().putExtra("sendHarga", ""));

        print(preview);

        assertPrinted(printer.text(), "VOLUME                        \u001b-\u00015L\u001b-\u0000\n",
                "AMOUNT(Rp.)           \u001d!\u0010\u001b-\u000150000");
        assertTrue(preview.isFinishing());
    }

    @Test
    public void withoutADateStillShowsAndPrintsTheRestOfTheReceipt() {
        TestPrinters.Received printer = TestPrinters.bluetooth();
        PreviewShell preview = open(intent().putExtra("sendTanggal", ""));
        assertEquals("0042", text(preview, R.id.no_struk_ps).trim());

        print(preview);

        assertPrinted(printer.text(), "Terima kasih\nSampai jumpa\n", "0042\n");
        assertTrue(preview.isFinishing());
    }
}
