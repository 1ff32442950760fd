package com.torvitra.strukpertamini.preview;

import static com.torvitra.strukpertamini.preview.ShellMiniPrint.assertInOrder;
import static com.torvitra.strukpertamini.preview.ShellMiniPrint.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.TestPrinters;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewShell2Test {

    @After
    public void disconnect() {
        TestPrinters.reset();
    }

    @Test
    public void showsTheFormAndPrintsTheShell2ReceiptWithoutUnitsOverBluetooth() {
        TestPrinters.Received printer = TestPrinters.bluetooth();
        ShellMiniPrint.saveTemplate();
        Intent form = ShellMiniPrint.form(PreviewShell2.class, "3");
        form.putExtra("sendPlatB", true);
        form.putExtra("sendNoPlat", "B 1234 XY");
        PreviewShell2 preview = Robolectric.buildActivity(PreviewShell2.class, form).setup().get();

        assertEquals("SPBU 11.222.33", text(preview, R.id.awal1));
        assertEquals("05/03/2024", text(preview, R.id.tanggal_ps));
        assertEquals("14:30", text(preview, R.id.jam_ps));
        assertEquals("0042", text(preview, R.id.no_struk_ps));
        assertEquals("3", text(preview, R.id.no_pompa_p));
        assertEquals("B 1234 XY", text(preview, R.id.plat_p));
        assertEquals("Volume(L)", text(preview, R.id.liter_p0));
        assertEquals("5", text(preview, R.id.liter_p1));
        assertTrue(text(preview, R.id.total_p).endsWith(" 50000"));

        // the unit switch drops "(L)", "(Rp./L )" and "(Rp. )" from the labels, on screen and on paper
        preview.findViewById(R.id.switch_satuan).performClick();
        assertEquals("Volume", text(preview, R.id.liter_p0));
        assertEquals("Amount", text(preview, R.id.total_p0));
        ShellMiniPrint.printWithTemplate(preview);

        // every row is 32 columns (the "karakter" setting), the value flush right
        assertInOrder(printer.text(), "SPBU 11.222.33", "JL RAYA",
                "05/03/2024                 14:30\n",
                "Receipt No. :0042\n",
                "Pump No.                       3\n",
                "Grade                  Pertalite\n",
                "Volume                         5\n",
                "Unit Price                 10000\n",
                "\u001bE\u0001Amount                     50000\u001bE\u0000\n",
                "Vehicle No.            B 1234 XY\n",
                "TERIMA KASIH");
        assertTrue(preview.isFinishing());
    }
}
