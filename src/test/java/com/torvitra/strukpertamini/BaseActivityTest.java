/*
 * Robolectric tests of behaviour shared by BaseActivity subclasses. The first test checks that
 * values stored on the settings screen are read back by the preference loaders. The second checks
 * that a progress dialog can be hidden from a background thread once the main looper runs. The
 * third checks that loading a template at an index with no row sets its fields to empty strings
 * and zeros rather than keeping old values.
 */
package com.torvitra.strukpertamini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.torvitra.strukpertamini.data.DBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Runs every preference loader on the activity, then joins the 25 fields they fill into one
     * list string. Two activities' loaded state can then be compared with a single assertEquals.
     */
    private static String load(BaseActivity a) {
        a.getpref(a);
        a.gettotalSize();
        a.getgaris1();
        a.getgaris2();
        a.getgaris3();
        a.getgaris4();
        a.getline();
        a.gettab();
        a.getfont();
        return Arrays.asList(a.logo_size, a.logo_size2, a.formatAngka, a.literSymbol, a.karakter, a.leftSpace1,
                a.widthArea, a.totalSize, a.totalbyte, a.garis1, a.garis2, a.garis3, a.garis4, a.garisText1,
                a.garisText2, a.garisText3, a.garisText4, a.garisSize, a.charsetKey, a.charsetName, a.susunan,
                a.jamPos, a.delayLogo, a.comMini, a.fontMini2).toString();
    }

    /**
     * Mimics a user pick: setValue runs only if the change listener accepts the value, as in the
     * preference UI. A listener that rejects it leaves the stored value unchanged.
     */
    private static void choose(PreferenceFragmentCompat f, String key, String value) {
        ListPreference p = f.findPreference(key);
        if (p.callChangeListener(value)) p.setValue(value);
    }

    @Test
    public void valuesSetOnTheSettingsScreenReachTheLoaders() {
        // About is measured before SettingActivity is ever shown, so this string holds the
        // loaders' fallbacks for preferences nobody has stored yet.
        String untouched = load(Robolectric.buildActivity(About.class).setup().get());

        SettingActivity act = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings fragment is looked up by the content container id, so SettingActivity must
        // place a PreferenceFragmentCompat there.
        PreferenceFragmentCompat f = (PreferenceFragmentCompat)
                act.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // showing the screen stores its defaults: they must be what the loaders already assume
        assertEquals(untouched, load(act));

        // ListPreference values are strings; the assertions below show the loaders turning them
        // into ints, for example "48" into karakter 48.
        choose(f, "format_angka", "1");
        choose(f, "total_size", "1");
        choose(f, "garis1_key", "0");
        choose(f, "karakter_key", "48");
        choose(f, "charset_key", "1");
        choose(f, "jam_pos", "1");
        choose(f, "com_mini", "1");
        EditTextPreference t = f.findPreference("garis_text4");
        if (t.callChangeListener("====")) t.setText("====");
        SeekBarPreference s = f.findPreference("width_area");
        if (s.callChangeListener(200)) s.setValue(200);
        // The keys cross over: the seek bar keyed "logo_size2" fills field logo_size (40), and the
        // switch keyed "logo_size" fills logo_size2 (false), as the last two assertions check.
        SeekBarPreference logo = f.findPreference("logo_size2");
        if (logo.callChangeListener(40)) logo.setValue(40);
        SwitchPreferenceCompat sw = f.findPreference("logo_size");
        if (sw.callChangeListener(false)) sw.setChecked(false);

        load(act);
        assertEquals(1, act.formatAngka);
        assertEquals(1, act.totalSize);
        // Choosing total_size "1" also sets totalbyte to 1.
        assertEquals(1, act.totalbyte);
        assertEquals(0, act.garis1);
        assertEquals("====", act.garisText4);
        assertEquals(48, act.karakter);
        assertEquals(1, act.charsetKey);
        assertEquals(1, act.jamPos);
        assertEquals(1, act.comMini);
        assertEquals(200, act.widthArea);
        assertEquals(40, act.logo_size);
        assertFalse(act.logo_size2);
    }

    @Test
    public void progressDialogIsHiddenFromAWorkerThread() throws Exception {
        About a = Robolectric.buildActivity(About.class).setup().get();
        a.showProgressDialogSmall();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // A one-slot array lets the lambda record a throwable from the worker, because a failure
        // thrown on that thread would not fail the test by itself.
        Throwable[] err = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                a.hideProgressDialog();
            } catch (Throwable e) {
                err[0] = e;
            }
        });
        // join comes before idling, so anything the worker posted is already queued when the main
        // looper is drained.
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(err[0]);
        assertFalse(d.isShowing());
    }

    @Test
    public void templateOutOfRangeLeavesEmptyFieldsNotNull() {
        About a = Robolectric.buildActivity(About.class).setup().get();
        // Inserts one template row, so only position 0 exists and both -1 and 1 are out of range.
        new DBHandler(a).insertDataTemp("SPBU", 6, 1, "A1", "A2", "A3", "A4", 2, "E1", "E2", "E3", "file:///l.png");
        for (int pos : new int[]{-1, 1}) {
            // Loading position 0 first fills the fields with non-empty values, so the next
            // assertion proves getTemp(pos) cleared them.
            a.getTemp(0);
            assertEquals("A1", a.awal1get);
            a.getTemp(pos);
            // Out of range, the eight string fields become "" and the three int fields 0.
            assertEquals(Arrays.asList("", "", "", "", "", "", "", "", 0, 0, 0),
                    Arrays.asList(a.awal1get, a.awal2get, a.awal3get, a.awal4get, a.akhir1get, a.akhir2get,
                            a.akhir3get, a.logoUrlGet, a.spLogoget, a.spAwalPosget, a.spAkhirPosget));
        }
    }
}
