package com.torvitra.strukpertamini.preview;

import static com.torvitra.strukpertamini.preview.ShellMiniPrint.assertInOrder;
import static com.torvitra.strukpertamini.preview.ShellMiniPrint.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.TestPrinters;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewMini2Test {

    @After
    public void disconnect() {
        TestPrinters.reset();
    }

    @Test
    public void showsTheFormAndPrintsTheMini2ReceiptOverBluetooth() {
        TestPrinters.Received printer = TestPrinters.bluetooth();
        ShellMiniPrint.saveTemplate();
        Intent form = ShellMiniPrint.form(PreviewMini2.class, "[1]-3");
        form.putExtra("sendOpB", true);
        form.putExtra("sendOp", "Budi");
        PreviewMini2 preview = Robolectric.buildActivity(PreviewMini2.class, form).setup().get();

        assertEquals("SPBU 11.222.33", text(preview, R.id.awal1));
        assertEquals("05/03/2024 14:30:15", text(preview, R.id.tanggal_p));
        assertEquals("[1]-3", text(preview, R.id.no_pompa_p));
        assertEquals("Budi", text(preview, R.id.op_p));
        assertEquals("(L) 5", text(preview, R.id.liter_p));
        assertEquals("Rp. 50,000", text(preview, R.id.total_p));
        assertEquals("50,000", text(preview, R.id.kembali_p)); // the CASH row
        assertEquals(View.GONE, preview.findViewById(R.id.bayarL).getVisibility());

        ShellMiniPrint.printWithTemplate(preview);

        // small bold font ({s}{b}) after the double-width first header line; CASH and the total right-aligned
        assertInOrder(printer.text(), "\u001d!\u0010SPBU 11.222.33", "\u001bM\u0001\u001bE\u0001", "JL RAYA\n",
                "Shift: 1      No. Trans: 0042\n",
                "Waktu: 05/03/2024 14:30:15\n",
                "--------------------------------\n",
                "Pulau/Pompa: [1]-3\n",
                "Nama Produk: Pertalite\n",
                "Harga/Liter: Rp. 10,000\n",
                "Volume     : (L) 5\n",
                "Total Harga: Rp. 50,000\n",
                "Operator   : Budi\n",
                "CASH\n", "\u001ba\u000250,000\n",
                "TERIMA KASIH");
    }
}
