package com.torvitra.strukpertamini.preview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.data.DBHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Opening a receipt preview as the print form does, and printing it as a user would. */
final class Previews {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The print form's tempPos 0: a template with two header lines and a footer line. */
    static void saveTemplate() {
        saveTemplate("");
    }

    /** The same template, with a second footer line. */
    static void saveTemplate(String akhir2) {
        new DBHandler(app()).insertDataTemp("SPBU", 0, 0, "SPBU 34.12345", "Jl. Merdeka 1", "", "",
                0, "Terima kasih", akhir2, "", "");
    }

    /** The print settings' third separator line turned off. */
    static void noThirdLine() {
        // commit, not apply, so the setting is written before the preview launches and reads it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("garis3_key", "0").commit();
    }

    static <T extends Activity> T launch(Class<T> preview, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are filled
        // before the test reads them.
        return Robolectric.buildActivity(preview, intent).setup().get();
    }

    /** Print, then "Select All" template parts and "Cetak" in the template dialog. */
    static void print(Activity preview) {
        preview.findViewById(R.id.button_print).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Idles the main looper so work posted by the print runs before the test reads the
        // printer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each line was sent to the printer. */
    static void assertPrinted(String got, String... lines) {
        for (String line : lines) {
            // Only checks that each line is present, not their order, so a line may match anywhere
            // in the output.
            assertTrue(line + " in\n" + got, got.contains(line));
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
