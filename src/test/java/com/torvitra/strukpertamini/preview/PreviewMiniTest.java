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
import com.torvitra.strukpertamini.fragment.ConnectFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewMiniTest {

    @Before
    public void setUp() {
        Previews.saveTemplate();
    }

    @After
    public void tearDown() {
        TestPrinters.reset();
    }

    // PrintMainFragment.previewPrint case 3, litres typed in; the pump typed as "1-3" comes as "[1]-3"
    private static PreviewMini open() {
        return launch(PreviewMini.class, formatMini());
    }

    private static Intent formatMini() {
        return new Intent(app(), PreviewMini.class)
                .putExtra("tempPos", 0)
                .putExtra("sendTglB", true)
                .putExtra("sendPompaB", true)
                .putExtra("sendSelangB", true)
                .putExtra("sendStrukB", true)
                .putExtra("sendPlatB", true)
                .putExtra("sendOdoB", true)
                .putExtra("sendTanggal", "05-03-2024")
                .putExtra("sendNoPompa", "[1]-3")
                .putExtra("sendNoSelang", "1")
                .putExtra("sendNoStruk", "0042")
                .putExtra("sendNoPlat", "B 1234 XY")
                .putExtra("sendOdo", "12345")
                .putExtra("sendJam", "14:30:15")
                .putExtra("sendProduk", "Pertalite")
                .putExtra("sendHarga", "10,000")
                .putExtra("sendLiter", "5")
                .putExtra("sendRupiah", "50,000");
    }

    @Test
    public void showsTheReceiptAndPrintsItOverBluetooth() {
        TestPrinters.Received printer = TestPrinters.bluetooth();
        PreviewMini preview = open();
        assertEquals("SPBU 34.12345", text(preview, R.id.awal1));
        assertEquals(View.GONE, preview.findViewById(R.id.logo_input).getVisibility()); // logos are Pro
        assertEquals("1", text(preview, R.id.no_selang_p));
        assertEquals("0042", text(preview, R.id.no_struk_p));
        assertEquals("05/03/2024 14:30:15", text(preview, R.id.tanggal_p));
        assertEquals("[1]-3", text(preview, R.id.no_pompa_p));
        assertEquals("Rp.10,000", text(preview, R.id.harga_p));
        assertEquals("5 L", text(preview, R.id.liter_p));
        assertEquals("Rp.50,000", text(preview, R.id.total_p));
        assertEquals("B 1234 XY", text(preview, R.id.no_plat_p));
        assertEquals("12345", text(preview, R.id.no_odo_p));
        assertEquals(View.GONE, preview.findViewById(R.id.bayarL).getVisibility()); // Bayar is Pro too

        print(preview);

        // small font ({s} = ESC M 1) after the first header line; 58 mm columns
        assertPrinted(printer.text(), "SPBU 34.12345\n\u001bM\u0001", "Jl. Merdeka 1\n",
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
                "Terima kasih");
    }

    @Test
    public void printsOverUsbOn80mmPaper() {
        TestPrinters.Received printer = TestPrinters.usb();
        ConnectFragment.currentSize = 2;
        PreviewMini preview = open();

        print(preview);

        // raw ESC/POS: ESC ! 1 small font from the start, wider 80 mm columns, ESC ! 0 at the end
        String got = printer.text();
        assertPrinted(got, "\u001b!\u0001", "SPBU 34.12345", "Jl. Merdeka 1\n",
                "             Shift: 1  No.Trans: 0042\n",
                "             Waktu: 05/03/2024 14:30:15\n",
                "           --------------------------------\n",
                "             Pulau/Pompa     : [1]-3\n",
                "             Harga/Liter     : Rp. 10,000\n",
                "             Jml Liter       : 5 L\n",
                "             Jml Rupiah      : Rp.50,000\n",
                "  No. Polisi : B 1234 XY\n",
                "Terima kasih\n");
        assertTrue(got.endsWith("\u001b!\u0000"));
    }

    @Test
    public void withoutADateShowsNoTimeRowAndPrintsTheRest() {
        TestPrinters.Received printer = TestPrinters.bluetooth();
        PreviewMini preview = launch(PreviewMini.class, formatMini().putExtra("sendTanggal", ""));
        assertEquals("", text(preview, R.id.tanggal_p));

        print(preview);

        assertPrinted(printer.text(), "No.Trans: 0042\n", "       Jml Rupiah  : Rp.50,000\n", "Terima kasih");
    }
}
