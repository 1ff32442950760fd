package com.torvitra.strukpertamini.preview;

import static com.torvitra.strukpertamini.preview.ShellMiniPrint.assertInOrder;
import static com.torvitra.strukpertamini.preview.ShellMiniPrint.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.TestPrinters;
import com.torvitra.strukpertamini.fragment.ConnectFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewMiniTest {

    @Before
    public void saveTemplate() {
        ShellMiniPrint.saveTemplate();
    }

    @After
    public void disconnect() {
        TestPrinters.reset();
    }

    // what the print form sends for Format Mini; the pump typed as "1-3" comes as "[1]-3"
    private static PreviewMini open() {
        Intent form = ShellMiniPrint.form(PreviewMini.class, "[1]-3");
        form.putExtra("sendPlatB", true);
        form.putExtra("sendOdoB", true);
        form.putExtra("sendNoPlat", "B 1234 XY");
        form.putExtra("sendOdo", "12345");
        return Robolectric.buildActivity(PreviewMini.class, form).setup().get();
    }

    @Test
    public void showsTheFormAndPrintsTheMiniReceiptOverBluetooth() {
        TestPrinters.Received printer = TestPrinters.bluetooth();
        PreviewMini preview = open();

        assertEquals("SPBU 11.222.33", text(preview, R.id.awal1));
        assertEquals(View.GONE, preview.findViewById(R.id.logo_input).getVisibility());
        assertEquals("1", text(preview, R.id.no_selang_p));
        assertEquals("0042", text(preview, R.id.no_struk_p));
        assertEquals("05/03/2024 14:30:15", text(preview, R.id.tanggal_p));
        assertEquals("[1]-3", text(preview, R.id.no_pompa_p));
        assertEquals("Rp.10,000", text(preview, R.id.harga_p));
        assertEquals("5 L", text(preview, R.id.liter_p));
        assertEquals("Rp.50,000", text(preview, R.id.total_p));
        assertEquals("B 1234 XY", text(preview, R.id.no_plat_p));
        assertEquals("12345", text(preview, R.id.no_odo_p));
        assertEquals(View.GONE, preview.findViewById(R.id.bayarL).getVisibility()); // Bayar is a Pro feature

        ShellMiniPrint.printWithTemplate(preview);

        // small font ({s}) after the header's first line; 58 mm column widths
        assertInOrder(printer.text(), "SPBU 11.222.33\n", "\u001bM\u0001", "JL RAYA\n",
                "       Shift: 1  No.Trans: 0042\n",
                "       Waktu: 05/03/2024 14:30:15\n",
                "     --------------------------------\n",
                "       Pulau/Pompa : [1]-3\n",
                "       Nama Produk : Pertalite\n",
                "       Harga/Liter : Rp. 10,000\n",
                "       Jml Liter   : 5 L\n",
                "       Jml Rupiah  : Rp.50,000\n",
                "No. Polisi : B 1234 XY\n",
                "Odometer : 12345\n",
                "     --------------------------------\n",
                "TERIMA KASIH");
    }

    @Test
    public void printsTheMiniReceiptOverUsbAt80mm() {
        TestPrinters.Received printer = TestPrinters.usb();
        ConnectFragment.currentSize = 2;
        PreviewMini preview = open();

        ShellMiniPrint.printWithTemplate(preview);

        // raw ESC/POS: ESC ! 1 small font, wider 80 mm columns
        assertInOrder(printer.text(), "\u001b!\u0001", "SPBU 11.222.33", "JL RAYA\n",
                "             Shift: 1  No.Trans: 0042\n",
                "             Waktu: 05/03/2024 14:30:15\n",
                "           --------------------------------\n",
                "             Pulau/Pompa     : [1]-3\n",
                "             Harga/Liter     : Rp. 10,000\n",
                "             Jml Liter       : 5 L\n",
                "             Jml Rupiah      : Rp.50,000\n",
                "  No. Polisi : B 1234 XY\n",
                "TERIMA KASIH\n", "\u001b!\u0000");
    }
}
