package com.torvitra.strukpertamini.preview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.data.DBHandler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The print form's side of the Shell and Mini previews: the template, the Intent extras, the print dialog. */
final class ShellMiniPrint {

    /** Saves the template at tempPos 0: header lines 1 and 2 centred, footer line 1. */
    static void saveTemplate() {
        new DBHandler(RuntimeEnvironment.getApplication()).insertDataTemp("SPBU", 0, 0,
                "SPBU 11.222.33", "JL RAYA", "", "", 0, "TERIMA KASIH", "", "", "");
    }

    /**
     * The extras PrintMainFragment.previewPrint puts for every format (date and time as dateSend/timeSend,
     * litres typed: sendLiter the litres, sendRupiah the computed total); each test adds its format's own.
     */
    static Intent form(Class<? extends Activity> preview, String noPompa) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), preview);
        i.putExtra("tempPos", 0);
        i.putExtra("sendTglB", true);
        i.putExtra("sendPompaB", true);
        i.putExtra("sendSelangB", true);
        i.putExtra("sendStrukB", true);
        i.putExtra("sendTanggal", "05-03-2024");
        i.putExtra("sendNoPompa", noPompa);
        i.putExtra("sendNoSelang", "1");
        i.putExtra("sendNoStruk", "0042");
        i.putExtra("sendJam", "14:30:15");
        i.putExtra("sendProduk", "Pertalite");
        i.putExtra("sendHarga", "10,000");
        i.putExtra("sendLiter", "5");
        i.putExtra("sendRupiah", "50,000");
        return i;
    }

    /** Taps Print, then "Select All" and "Cetak" in the template dialog. */
    static void printWithTemplate(Activity preview) {
        preview.findViewById(R.id.button_print).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity preview, int id) {
        return ((TextView) preview.findViewById(id)).getText().toString();
    }

    /** Each part occurs in got, after the one before it. */
    static void assertInOrder(String got, String... parts) {
        int from = 0;
        for (String part : parts) {
            int at = got.indexOf(part, from);
            assertTrue("\"" + part + "\" missing or out of order in:\n" + got, at >= 0);
            from = at + part.length();
        }
    }

    private ShellMiniPrint() {
    }
}
