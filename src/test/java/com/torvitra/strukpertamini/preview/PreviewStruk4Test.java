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
public class PreviewStruk4Test {

    @After
    public void tearDown() {
        TestPrinters.reset();
    }

    // PrintMainFragment.previewPrint case 7: date as dd-MM-yyyy, time as HH:mm:ss
    private static Intent formatStruk4() {
        return new Intent(app(), PreviewStruk4.class)
                .putExtra("tempPos", 0)
                .putExtra("sendTglB", true)
                .putExtra("sendPompaB", true)
                .putExtra("sendSelangB", true)
                .putExtra("sendStrukB", true)
                .putExtra("sendOpB", true)
                .putExtra("sendPlatB", true)
                .putExtra("sendOdoB", true)
                .putExtra("sendTanggal", "04-01-2024")
                .putExtra("sendNoPompa", "1-2")
                .putExtra("sendNoSelang", "1")
                .putExtra("sendNoStruk", "0004")
                .putExtra("sendOp", "Andi")
                .putExtra("sendNoPlat", "F 777 XY")
                .putExtra("sendOdo", "8080")
                .putExtra("sendJam", "07:05:09")
                .putExtra("sendProduk", "Pertalite")
                .putExtra("sendHarga", "10,000")
                .putExtra("sendLiter", "1.50")
                .putExtra("sendRupiah", "15,000");
    }

    @Test
    public void showsTheReceiptAndPrintsItOverBluetooth() {
        Previews.saveTemplate();
        TestPrinters.Received printer = TestPrinters.bluetooth();
        PreviewStruk4 preview = launch(PreviewStruk4.class, formatStruk4());
        assertEquals("SPBU 34.12345", text(preview, R.id.awal1));
        assertEquals("04/01/2024 07:05:09", text(preview, R.id.tanggal_p));
        assertEquals("1-2", text(preview, R.id.no_pompa_p));
        assertEquals("Andi", text(preview, R.id.op_p));
        assertEquals("Rp. 10,000", text(preview, R.id.harga_p));
        assertEquals("Rp. 15,000", text(preview, R.id.total_p));
        assertEquals("Terima kasih", text(preview, R.id.akhir1));

        print(preview); // size_switch on its first tab: "struk"
        assertPrinted(printer.text(), "SPBU 34.12345", "Jl. Merdeka 1\n", "  Shift: 1      No. Trans: 0004\n",
                "  Waktu: 04/01/2024 07:05:09\n", "  Pulau/Pompa: 1-2\n", "  Nama Produk: Pertalite\n",
                "  Harga/Liter: Rp. 10,000\n", "  Volume     : (L) 1.50\n", "  Total Harga: Rp. 15,000\n",
                "  Operator   : Andi\n", "  CASH\n", "15,000\n", "  No. Plat  : F 777 XY\n", "  Odo/No. HP: 8080\n",
                "Terima kasih");
    }

    @Test
    public void withoutADateStillPrintsTheRestOfTheReceipt() {
        Previews.saveTemplate();
        TestPrinters.Received printer = TestPrinters.bluetooth();
        PreviewStruk4 preview = launch(PreviewStruk4.class, formatStruk4().putExtra("sendTanggal", ""));

        print(preview);

        assertPrinted(printer.text(), "No. Trans: 0004\n", "  Total Harga: Rp. 15,000\n", "Terima kasih");
    }

    @Test
    public void withoutTheThirdLineTheCashTotalStillEndsItsLine() {
        Previews.saveTemplate();
        Previews.noThirdLine();
        TestPrinters.Received printer = TestPrinters.bluetooth();
        print(launch(PreviewStruk4.class, formatStruk4()));
        assertPrinted(printer.text(), "15,000\n\u001ba\u0000  No. Plat  : F 777 XY\n");
    }
}
