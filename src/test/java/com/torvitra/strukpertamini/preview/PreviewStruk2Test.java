/*
 * Drives the PreviewStruk2 activity under Robolectric with a receipt that has every optional row
 * switched on. It checks the values shown on screen, then prints to a test Bluetooth printer and
 * compares the text the printer received. Each test saves the template itself before launching.
 * The second test also applies Previews.noThirdLine before launch and checks only how the total
 * row ends.
 */
package com.torvitra.strukpertamini.preview;

import static com.torvitra.strukpertamini.preview.Previews.app;
import static com.torvitra.strukpertamini.preview.Previews.assertPrinted;
import static com.torvitra.strukpertamini.preview.Previews.launch;
import static com.torvitra.strukpertamini.preview.Previews.print;
import static com.torvitra.strukpertamini.preview.Previews.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.TestPrinters;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewStruk2Test {

    /**
     * JUnit runs this after every test, failing ones included, so the printer set up through
     * TestPrinters is reset before the next test.
     */
    @After
    public void tearDown() {
        TestPrinters.reset();
    }

    // PrintMainFragment.previewPrint case 5, rupiah typed in
    private static Intent formatStruk2() {
        // All the "...B" flags are true, so operator, plate and odometer rows are expected on
        // screen and on paper. The date is passed as a finished string and printed unchanged, with
        // the time appended after one space.
        return new Intent(app(), PreviewStruk2.class)
                .putExtra("tempPos", 0)
                .putExtra("sendTglB", true)
                .putExtra("sendPompaB", true)
                .putExtra("sendSelangB", true)
                .putExtra("sendStrukB", true)
                .putExtra("sendOpB", true)
                .putExtra("sendPlatB", true)
                .putExtra("sendOdoB", true)
                .putExtra("sendTanggal", "Selasa, 02 Januari 2024")
                .putExtra("sendNoPompa", "3")
                .putExtra("sendNoSelang", "2")
                .putExtra("sendNoStruk", "0002")
                .putExtra("sendOp", "Budi")
                .putExtra("sendNoPlat", "B 1234 CD")
                .putExtra("sendOdo", "12345")
                .putExtra("sendJam", "08:30:00")
                .putExtra("sendProduk", "Pertamax")
                .putExtra("sendHarga", "12,500")
                .putExtra("sendLiter", "2.00")
                .putExtra("sendRupiah", "25,000");
    }

    @Test
    public void showsTheReceiptAndPrintsItOverBluetooth() {
        Previews.saveTemplate();
        TestPrinters.Received printer = TestPrinters.bluetooth();
        PreviewStruk2 preview = launch(PreviewStruk2.class, formatStruk2());
        assertEquals("SPBU 34.12345", text(preview, R.id.awal1));
        assertEquals("3", text(preview, R.id.no_pompa_p));
        assertEquals("Budi", text(preview, R.id.op_p));
        assertEquals("B 1234 CD", text(preview, R.id.no_plat_p));
        assertEquals("12345", text(preview, R.id.no_odo_p));
        assertEquals("Pertamax", text(preview, R.id.jenis_bbm_p));
        assertEquals("25,000", text(preview, R.id.total_p));
        assertEquals("Terima kasih", text(preview, R.id.akhir1));

        print(preview);
        // Each row is a label padded to 14 columns, then ": ", then the value. Money and litres
        // are padded so the value ends at column 31: the six-character "12,500" gets six spaces
        // after "Rp.", and "2.00" gets ten after "L". Here the total row is matched without its
        // line end.
        assertPrinted(printer.text(), "SPBU 34.12345", "Jl. Merdeka 1\n", "Selasa, 02 Januari 2024 08:30:00\n",
                "No. Pompa     : 3\n", "No. Selang    : 2\n", "No. Nota      : 0002\n", "Jenis BBM     : Pertamax\n",
                "Harga/Liter   : Rp.      12,500\n", "Liter         : L          2.00\n",
                "Total         : Rp.      25,000", "Operator      : Budi\n", "Nomor Polisi  : B 1234 CD\n",
                "Odometer      : 12345\n", "Terima kasih");
    }

    @Test
    public void withoutTheThirdLineTheTotalStillEndsItsLine() {
        Previews.saveTemplate();
        Previews.noThirdLine();
        TestPrinters.Received printer = TestPrinters.bluetooth();
        print(launch(PreviewStruk2.class, formatStruk2()));
        // Once Previews.noThirdLine has been applied, the total row must still be closed by a
        // newline.
        assertPrinted(printer.text(), "Total         : Rp.      25,000\n");
    }
}
