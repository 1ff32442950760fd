package com.torvitra.strukpertamini.preview;

import static com.torvitra.strukpertamini.preview.Previews.app;
import static com.torvitra.strukpertamini.preview.Previews.assertPrinted;
import static com.torvitra.strukpertamini.preview.Previews.launch;
import static com.torvitra.strukpertamini.preview.Previews.print;
import static com.torvitra.strukpertamini.preview.Previews.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.TestPrinters;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewMini2Test {

    @After
    public void tearDown() {
        TestPrinters.reset();
    }

    // PrintMainFragment.previewPrint case 4, litres typed in; the pump typed as "1-3" comes as "[1]-3"
    private static Intent formatMini2() {
        return new Intent(app(), PreviewMini2.class)
                .putExtra("tempPos", 0)
                .putExtra("sendTglB", true)
                .putExtra("sendPompaB", true)
                .putExtra("sendSelangB", true)
                .putExtra("sendStrukB", true)
                .putExtra("sendOpB", true)
                .putExtra("sendTanggal", "05-03-2024")
                .putExtra("sendNoPompa", "[1]-3")
                .putExtra("sendNoSelang", "1")
                .putExtra("sendNoStruk", "0042")
                .putExtra("sendOp", "Budi")
                .putExtra("sendJam", "14:30:15")
                .putExtra("sendProduk", "Pertalite")
                .putExtra("sendHarga", "10,000")
                .putExtra("sendLiter", "5")
                .putExtra("sendRupiah", "50,000");
    }

    @Test
    public void showsTheReceiptAndPrintsItOverBluetooth() {
        Previews.saveTemplate();
        TestPrinters.Received printer = TestPrinters.bluetooth();
        PreviewMini2 preview = launch(PreviewMini2.class, formatMini2());
        assertEquals("SPBU 34.12345", text(preview, R.id.awal1));
        assertEquals("05/03/2024 14:30:15", text(preview, R.id.tanggal_p));
        assertEquals("[1]-3", text(preview, R.id.no_pompa_p));
        assertEquals("Budi", text(preview, R.id.op_p));
        assertEquals("(L) 5", text(preview, R.id.liter_p));
        assertEquals("Rp. 50,000", text(preview, R.id.total_p));
        assertEquals("50,000", text(preview, R.id.kembali_p)); // the CASH row
        assertEquals(View.GONE, preview.findViewById(R.id.bayarL).getVisibility());

        print(preview);

        // header line 1 double width, then small bold ({s}{b}); CASH, then the total right-aligned (ESC a 2)
        assertPrinted(printer.text(), "\u001d!\u0010SPBU 34.12345", "\u001bM\u0001\u001bE\u0001",
                "Jl. Merdeka 1\n",
                "Shift: 1      No. Trans: 0042\n",
                "Waktu: 05/03/2024 14:30:15\n",
                "--------------------------------\n",
                "Pulau/Pompa: [1]-3\n",
                "Nama Produk: Pertalite\n",
                "Harga/Liter: Rp. 10,000\n",
                "Volume     : (L) 5\n",
                "Total Harga: Rp. 50,000\n",
                "Operator   : Budi\n",
                "CASH\n\u001ba\u000250,000\n",
                "Terima kasih");
    }

    @Test
    public void withoutADateStillPrintsTheRestOfTheReceipt() {
        Previews.saveTemplate();
        TestPrinters.Received printer = TestPrinters.bluetooth();
        PreviewMini2 preview = launch(PreviewMini2.class, formatMini2().putExtra("sendTanggal", ""));

        print(preview);

        assertPrinted(printer.text(), "No. Trans: 0042\n", "Total Harga: Rp. 50,000\n", "Terima kasih");
    }
}
