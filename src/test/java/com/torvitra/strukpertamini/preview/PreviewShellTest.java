package com.torvitra.strukpertamini.preview;

import static com.torvitra.strukpertamini.preview.ShellMiniPrint.assertInOrder;
import static com.torvitra.strukpertamini.preview.ShellMiniPrint.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.TestPrinters;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewShellTest {

    @After
    public void disconnect() {
        TestPrinters.reset();
    }

    @Test
    public void showsTheFormAndPrintsTheShellReceiptOverBluetooth() {
        TestPrinters.Received printer = TestPrinters.bluetooth();
        ShellMiniPrint.saveTemplate();
        PreviewShell preview = Robolectric.buildActivity(PreviewShell.class,
                ShellMiniPrint.form(PreviewShell.class, "3")).setup().get();

        assertEquals("SPBU 11.222.33", text(preview, R.id.awal1));
        assertEquals(View.GONE, preview.findViewById(R.id.awal3).getVisibility());
        assertEquals("3", text(preview, R.id.no_pompa_p));
        assertEquals("Pertalite", text(preview, R.id.jenis_bbm_p));
        assertTrue(text(preview, R.id.liter_p1).endsWith(" 5L"));
        assertTrue(text(preview, R.id.harga_p1).endsWith(" 10000"));
        assertTrue(text(preview, R.id.total_p).endsWith(" 50,000"));
        assertEquals("TERIMA KASIH", text(preview, R.id.akhir1));
        assertEquals("TUE 5/ 3/2024 14:30", text(preview, R.id.tanggal_ps));
        assertEquals("0042", text(preview, R.id.no_struk_ps).trim());

        ShellMiniPrint.printWithTemplate(preview);

        // 32 columns: litres and price underlined, the amount double width ({w}{u}) and underlined
        assertInOrder(printer.text(), "SPBU 11.222.33", "JL RAYA",
                "PUMP No.                       3\n",
                "GRADE           Pertalite\n",
                "VOLUME                        \u001b-\u00015L\u001b-\u0000\n",
                "UNIT PRICE(RP.)            \u001b-\u000110000",
                "AMOUNT(Rp.)           \u001d!\u0010\u001b-\u000150000",
                "TERIMA KASIH",
                "TUE 5/ 3/2024 14:30", "0042");
        assertTrue(preview.isFinishing());
    }
}
