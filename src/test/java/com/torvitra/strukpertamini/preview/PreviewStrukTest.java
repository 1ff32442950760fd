/*
 * Exercises PreviewStruk in four ways: its screen text, printing over Bluetooth, printing over USB
 * on 80 mm paper, and refusing to print when no printer is connected. It also exercises the
 * BayarFragment cash dialog that the Pro preview opens. Every test starts from the template saved
 * in setUp and ends with TestPrinters reset. The cash test turns on strukPro in the default shared
 * preferences so the payment section appears, then enters an amount in the dialog. It then checks
 * that the preview shows and prints the paid amount and the change.
 */
package com.torvitra.strukpertamini.preview;

import static com.torvitra.strukpertamini.preview.Previews.app;
import static com.torvitra.strukpertamini.preview.Previews.assertPrinted;
import static com.torvitra.strukpertamini.preview.Previews.launch;
import static com.torvitra.strukpertamini.preview.Previews.print;
import static com.torvitra.strukpertamini.preview.Previews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.TestPrinters;
import com.torvitra.strukpertamini.fragment.BayarFragment;
import com.torvitra.strukpertamini.fragment.ConnectFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreviewStrukTest {

    /**
     * Saves the template before each test, so every launch sees the header and footer lines the
     * assertions expect.
     */
    @Before
    public void setUp() {
        Previews.saveTemplate();
    }

    /**
     * Runs after every test, including failing ones, so printer state set up by one test is reset
     * before the next.
     */
    @After
    public void tearDown() {
        TestPrinters.reset();
    }

    // PrintMainFragment.previewPrint case 0 (Format Pertamina), litres typed in
    private static Intent formatPertamina() {
        // Only the pump, hose, receipt and date flags are set, so no operator, plate or odometer
        // rows are expected.
        return new Intent(app(), PreviewStruk.class)
                .putExtra("tempPos", 0)
                .putExtra("sendTglB", true)
                .putExtra("sendPompaB", true)
                .putExtra("sendSelangB", true)
                .putExtra("sendStrukB", true)
                .putExtra("sendTanggal", "Senin, 01 Januari 2024")
                .putExtra("sendNoPompa", "2")
                .putExtra("sendNoSelang", "1")
                .putExtra("sendNoStruk", "0001")
                .putExtra("sendJam", "10:15:00")
                .putExtra("sendProduk", "Pertalite")
                .putExtra("sendHarga", "10,000")
                .putExtra("sendLiter", "3.00")
                .putExtra("sendRupiah", "30,000");
    }

    @Test
    public void showsTheReceiptAndPrintsItOverBluetooth() {
        TestPrinters.Received printer = TestPrinters.bluetooth();
        PreviewStruk preview = launch(PreviewStruk.class, formatPertamina());
        assertEquals("SPBU 34.12345", text(preview, R.id.awal1));
        // On screen the date string and the time are joined by a single space.
        assertEquals("Senin, 01 Januari 2024 10:15:00", text(preview, R.id.tanggal_p));
        assertEquals("2", text(preview, R.id.no_pompa_p));
        assertEquals("0001", text(preview, R.id.no_struk_p));
        assertEquals("Pertalite", text(preview, R.id.jenis_bbm_p));
        // On screen the price and total keep their commas and have no "Rp." prefix, unlike the
        // printed rows.
        assertEquals("10,000", text(preview, R.id.harga_p));
        assertEquals("30,000", text(preview, R.id.total_p));
        assertEquals("Terima kasih", text(preview, R.id.akhir1));
        assertEquals(View.GONE, preview.findViewById(R.id.bayarL).getVisibility()); // Bayar is Pro

        print(preview);
        assertPrinted(printer.text(), "SPBU 34.12345", "Jl. Merdeka 1\n", "Senin, 01 Januari 2024 10:15:00\n",
                "No. Pompa     : 2\n", "No. Selang    : 1\n", "No. Nota      : 0001\n", "Jenis BBM     : Pertalite\n",
                "Harga/Liter   : Rp.      10,000\n", "Liter         : L          3.00\n",
                "Total         : Rp.      30,000", "Terima kasih");
    }

    @Test
    public void printsOverUsbOn80mmPaper() {
        TestPrinters.Received printer = TestPrinters.usb();
        // currentSize is a static field and is set before launch. The value 2 selects the wider 80
        // mm layout checked below.
        ConnectFragment.currentSize = 2;
        print(launch(PreviewStruk.class, formatPertamina()));
        String got = printer.text();
        // Rows are wider here: a two-space indent, the label padded to 20 columns, then ":  " and
        // the value.
        assertPrinted(got, "SPBU 34.12345", "Jl. Merdeka 1\n", "Senin, 01 Januari 2024 10:15:00\n",
                "  No. Pompa           :  2\n", "  Jenis BBM           :  Pertalite\n",
                "  Total               :  Rp.            30,000\n", "Terima kasih\n");
        // (?s) lets the dot match newlines, and [^\n]* allows no newline between the two header
        // strings. So this check fails only if both header lines land on one printed line.
        assertFalse("header lines run together:\n" + got, got.matches("(?s).*SPBU 34\\.12345[^\n]*Jl\\. Merdeka.*"));
    }

    @Test
    public void withoutAConnectedPrinterSaysSoAndSendsNothing() {
        TestPrinters.Received printer = TestPrinters.bluetooth();
        // The printer is set up and then stopped, so the preview sees no connected printer.
        ConnectFragment.BLUETOOTH_PRINTER.stop();
        PreviewStruk preview = launch(PreviewStruk.class, formatPertamina());
        print(preview);
        // Printing is refused with this toast, not a single byte reaches the printer, and the
        // preview stays open.
        assertEquals(app().getString(R.string.no_printer_connected), ShadowToast.getTextOfLatestToast());
        assertEquals(0, printer.bytes().length);
        assertFalse(preview.isFinishing());
    }

    @Test
    public void cashPaidIsCheckedAgainstTheTotalAndPrintedWithTheChange() {
        // commit writes synchronously, so strukPro and delay_logo 0 are stored before the activity
        // is built.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("strukPro", true).putInt("delay_logo", 0).commit();
        TestPrinters.Received printer = TestPrinters.bluetooth();
        // A controller is kept instead of using launch, so the preview can be paused and resumed
        // later.
        ActivityController<PreviewStruk> controller = Robolectric.buildActivity(PreviewStruk.class, formatPertamina()).setup();
        PreviewStruk preview = controller.get();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.bayarL).getVisibility());

        preview.findViewById(R.id.switch_bayar).performClick();
        // Robolectric records the started intent but does not start it, so the test builds the
        // dialog activity from that intent.
        Intent bayar = shadowOf(preview).getNextStartedActivity();
        assertEquals(BayarFragment.class.getName(), bayar.getComponent().getClassName());
        BayarFragment dialog = Robolectric.buildActivity(BayarFragment.class, bayar).setup().get();
        // The dialog shows the total carried over from the preview.
        assertEquals("30,000", text(dialog, R.id.tag));
        EditText paid = dialog.findViewById(R.id.bayar_value);

        // 20000 is below the 30,000 total, so OK shows the warning toast and the dialog stays
        // open.
        paid.setText("20000");
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("Nilai Bayar lebih kecil dari Total", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());

        paid.setText("50000");
        // Typed digits are regrouped with thousands commas, and the change updates while typing:
        // 50,000 − 30,000 = 20,000.
        assertEquals("50,000", paid.getText().toString());
        assertEquals("20,000", text(dialog, R.id.kembali));
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(dialog.isFinishing());

        // The paid amount and the change appear on the preview only after it goes through pause
        // and resume.
        controller.pause().resume();
        assertEquals("50,000", text(preview, R.id.bayar_p));
        assertEquals("20,000", text(preview, R.id.kembali_p));
        print(preview);
        // The Tunai and Kembali rows use the same 14-column label and right-aligned "Rp." value as
        // the other money rows.
        assertPrinted(printer.text(), "Tunai         : Rp.      50,000\n", "Kembali       : Rp.      20,000");
    }

    @Test
    public void cashPaidEditedDownOrClearedIsCheckedAgain() {
        // The dialog is built directly with a sendTotal extra, without going through the preview.
        BayarFragment dialog = Robolectric.buildActivity(BayarFragment.class,
                new Intent(app(), BayarFragment.class).putExtra("sendTotal", "30,000")).setup().get();
        EditText paid = dialog.findViewById(R.id.bayar_value);

        paid.setText("50000");
        // Lowering 50000 to 5 is checked against the total again. Since 5 is below 30,000, OK
        // leaves the dialog open.
        paid.setText("5");
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isFinishing());

        paid.setText("50000");
        // A cleared field counts as below the total, so it gives the same toast and keeps the
        // dialog open.
        paid.setText("");
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("Nilai Bayar lebih kecil dari Total", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
    }
}
