/*
 * Runs the same checks as for PreviewStruk2, here for the PreviewStruk3 activity. Each test
 * launches it from an intent under Robolectric, compares the on-screen text, prints over a test
 * Bluetooth printer and compares the received text. A second run applies Previews.noThirdLine and
 * checks that the total row still ends its line.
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
public class PreviewStruk3Test {

    /**
     * JUnit runs this after every test, even a failing one, so the TestPrinters state each test
     * creates is reset before the next.
     */
    @After
    public void tearDown() {
        TestPrinters.reset();
    }

    // PrintMainFragment.previewPrint case 6: no pump or hose
    private static Intent formatStruk3() {
        // No pump or hose flags or values are sent, so neither row is expected anywhere. The
        // operator, plate and odometer flags are on.
        return new Intent(app(), PreviewStruk3.class)
                .putExtra("tempPos", 0)
                .putExtra("sendTglB", true)
                .putExtra("sendStrukB", true)
                .putExtra("sendOpB", true)
                .putExtra("sendPlatB", true)
                .putExtra("sendOdoB", true)
                .putExtra("sendTanggal", "Rabu, 03 Januari 2024")
                .putExtra("sendNoStruk", "0003")
                .putExtra("sendOp", "Sari")
                .putExtra("sendNoPlat", "D 4321 AB")
                .putExtra("sendOdo", "54321")
                .putExtra("sendJam", "17:45:10")
                .putExtra("sendProduk", "Solar")
                .putExtra("sendHarga", "6,800")
                .putExtra("sendLiter", "10.00")
                .putExtra("sendRupiah", "68,000");
    }

    @Test
    public void showsTheReceiptAndPrintsItOverBluetooth() {
        Previews.saveTemplate();
        TestPrinters.Received printer = TestPrinters.bluetooth();
        PreviewStruk3 preview = launch(PreviewStruk3.class, formatStruk3());
        assertEquals("SPBU 34.12345", text(preview, R.id.awal1));
        assertEquals("0003", text(preview, R.id.no_struk_p));
        assertEquals("D 4321 AB", text(preview, R.id.no_plat_p));
        assertEquals("Solar", text(preview, R.id.jenis_bbm_p));
        assertEquals("68,000", text(preview, R.id.total_p));
        assertEquals("Terima kasih", text(preview, R.id.akhir1));

        print(preview);
        // Plate and odometer print as "NoPol" and "Kilometer", ahead of "Operator". The value
        // padding ends at column 31: the five-character "6,800" gets seven spaces after "Rp.", and
        // "10.00" gets nine after "L". The total row is matched here without its newline.
        assertPrinted(printer.text(), "SPBU 34.12345", "Jl. Merdeka 1\n", "Rabu, 03 Januari 2024 17:45:10\n",
                "No. Nota      : 0003\n", "Jenis BBM     : Solar\n", "Harga/Liter   : Rp.       6,800\n",
                "Liter         : L         10.00\n", "Total         : Rp.      68,000", "NoPol         : D 4321 AB\n",
                "Kilometer     : 54321\n", "Operator      : Sari\n", "Terima kasih");
    }

    @Test
    public void withoutTheThirdLineTheTotalStillEndsItsLine() {
        Previews.saveTemplate();
        Previews.noThirdLine();
        TestPrinters.Received printer = TestPrinters.bluetooth();
        print(launch(PreviewStruk3.class, formatStruk3()));
        // With Previews.noThirdLine applied, the total row must still end in a newline.
        assertPrinted(printer.text(), "Total         : Rp.      68,000\n");
    }
}
