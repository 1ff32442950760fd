/*
 * Robolectric tests that start MainActivity and drive its Print, Setup and template tabs and its
 * drawer through their views. Results are checked in views, in started intents and in
 * MainActivity.dbHandler. Helpers find fragments anywhere in the fragment tree, lay out
 * RecyclerViews so their rows exist, and press dialog buttons. Each step that may post work is
 * followed by idle() so the main looper runs it before the next assertion. Tests that need stored
 * data or flags write them to the database or default SharedPreferences before start(), so the
 * activity reads them when it is created.
 */
package com.torvitra.strukpertamini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.skydoves.powerspinner.PowerSpinnerView;
import com.torvitra.strukpertamini.data.DBHandler;
import com.torvitra.strukpertamini.data.TemplateData;
import com.torvitra.strukpertamini.fragment.PrintMainFragment;
import com.torvitra.strukpertamini.fragment.SetupStrukFragment;
import com.torvitra.strukpertamini.fragment.SetupTemplateFragment;
import com.torvitra.strukpertamini.fragment.TableTemplateFragment;
import com.torvitra.strukpertamini.preview.PreviewMini;
import com.torvitra.strukpertamini.preview.PreviewStruk;
import com.torvitra.strukpertamini.preview.PreviewTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The jobs of the main window's Print and Setup tabs and of its drawer, driven through their views. */
@RunWith(RobolectricTestRunner.class)
public class MainWindowTest {

    /**
     * Set by start(); view() and the pause/resume in the template test both go through it, so
     * start() must run first.
     */
    private ActivityController<MainActivity> controller;

    /**
     * setup() takes the activity through create, start and resume; idle() then runs posted work so
     * fragments and adapters are filled before any view is touched.
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search through each fragment and its child fragment manager, returning the first
     * instance of c or null. This finds a page whether it is added directly or nested inside
     * another fragment.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> c) {
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f)) return c.cast(f);
            T inner = find(f.getChildFragmentManager(), c);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * The page must be present and have its view created; requireView throws otherwise.
     */
    private <T extends View> T view(Class<? extends Fragment> page, int id) {
        return find(controller.get().getSupportFragmentManager(), page).requireView().findViewById(id);
    }

    private static void type(View v, String text) {
        ((TextView) v).setText(text);
    }

    /**
     * Measures and lays out the list at a fixed 720x1280 so it binds view holders. Without a
     * layout pass, findViewHolderForAdapterPosition finds no holder for any position.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(RecyclerView list, int position, int id) {
        return item(list, position).findViewById(id);
    }

    /**
     * Collects the text of view id from each row in adapter order; each row() call lays the list
     * out again.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i, id)).getText().toString());
        }
        return out;
    }

    /**
     * The latest dialog must be an androidx AlertDialog; idle() afterwards runs any work its click
     * handler posts.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Chooses list item {@code index} of the latest MaterialDialog, then its positive button. */
    private static void choose(int index) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Lays out the dialog's list through item() so the row view exists to be clicked.
        item(d.getRecyclerView(), index).performClick();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call consumes one.
     */
    private static String startedActivity(MainActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void productsAreAddedEditedDeletedAndFeedThePrintForm() {
        MainActivity a = start();
        Class<SetupStrukFragment> p = SetupStrukFragment.class;
        // A price with an empty name: add is refused, and the error is set on the name field.
        type(view(p, R.id.et_harga), "5000");
        view(p, R.id.btn_add).performClick();
        assertEquals("Isi nama dulu", ((TextView) view(p, R.id.et_name)).getError().toString());

        type(view(p, R.id.et_name), "Pertalite");
        // Prices typed as 10000 and 12500 are listed with thousands separators as 10,000 and
        // 12,500.
        type(view(p, R.id.et_harga), "10000");
        view(p, R.id.btn_add).performClick();
        type(view(p, R.id.et_name), "Pertamax");
        type(view(p, R.id.et_harga), "12500");
        view(p, R.id.btn_add).performClick();
        RecyclerView list = view(p, R.id.recycler_view);
        assertEquals(Arrays.asList("Pertalite", "Pertamax"), texts(list, R.id.tv_name_item));
        assertEquals(Arrays.asList("10,000", "12,500"), texts(list, R.id.tv_harga_item));

        // A row click opens the edit dialog. Only the name is changed there, so the price stays
        // 10,000, as the print form shows at the end.
        item(list, 0).performClick();
        idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        type(edit.findViewById(R.id.et_update_name), "Pertalite Baru");
        edit.findViewById(R.id.btn_update_produk).performClick();
        idle();

        // Deletes the second product and confirms, leaving only the edited first one in both the
        // list and the database.
        row(list, 1, R.id.tv_delete_item).performClick();
        idle();
        confirm();
        assertEquals(Arrays.asList("Pertalite Baru"), texts(list, R.id.tv_name_item));
        assertEquals(Arrays.asList("Pertalite Baru"), MainActivity.dbHandler.getName());

        // The Print tab's product spinner reads the same stored products, so it now has one entry,
        // and picking it fills the price field.
        PowerSpinnerView produk = view(PrintMainFragment.class, R.id.produk);
        assertEquals(1, produk.getSpinnerRecyclerView().getAdapter().getItemCount());
        produk.selectItemByIndex(0);
        assertEquals("10,000", ((TextView) view(PrintMainFragment.class, R.id.harga)).getText().toString());
    }

    @Test
    public void templateIsSavedReloadedListedAndDeleted() {
        // strukPro is written before start() so the activity sees it when it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("strukPro", true).commit();
        MainActivity a = start();
        Class<SetupTemplateFragment> t = SetupTemplateFragment.class;
        type(view(t, R.id.awal_baris1), "SPBU 34.123");
        type(view(t, R.id.awal_baris2), "Jl. Merdeka 1");
        type(view(t, R.id.akhir_baris1), "Terima kasih");
        ((PowerSpinnerView) view(t, R.id.sp_awal)).selectItemByIndex(1);
        ((PowerSpinnerView) view(t, R.id.sp_logo)).selectItemByIndex(2);
        // Save opens a naming dialog. Confirming it stores the template and starts
        // PreviewTemplate. The spinner picks are stored as index 1 for awal and 2 for logo.
        view(t, R.id.saveTemplate).performClick();
        idle();
        Dialog save = ShadowDialog.getLatestDialog();
        type(save.findViewById(R.id.et_name_temp), "Harian");
        save.findViewById(R.id.btn_add_temp).performClick();
        idle();
        Intent shown = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewTemplate.class.getName(), shown.getComponent().getClassName());
        TemplateData saved = MainActivity.dbHandler.getAllTemp().get(0);
        assertEquals("Harian|2|1|SPBU 34.123|Jl. Merdeka 1|Terima kasih", saved.getNamaTemp() + "|"
                + saved.getSpLogoPos() + "|" + saved.getSpAwalPos() + "|" + saved.getAwal1() + "|"
                + saved.getAwal2() + "|" + saved.getAkhir1());

        // back from the preview: the form is emptied, then the saved template is loaded again
        controller.pause().resume();
        idle();
        // Fields are cleared first, so the text asserted below can only come from loading the
        // saved template.
        type(view(t, R.id.awal_baris1), "");
        type(view(t, R.id.akhir_baris1), "");
        assertEquals(View.VISIBLE, view(t, R.id.setup_ll).getVisibility());
        ((PowerSpinnerView) view(t, R.id.sp_setup)).selectItemByIndex(0);
        assertEquals("SPBU 34.123", ((TextView) view(t, R.id.awal_baris1)).getText().toString());
        assertEquals("Terima kasih", ((TextView) view(t, R.id.akhir_baris1)).getText().toString());

        // The table lists saved templates by name; its preview action sends the row under the
        // "Template" extra as a parcelable list.
        RecyclerView table = view(TableTemplateFragment.class, R.id.recycler_view);
        assertEquals(Arrays.asList("Harian"), texts(table, R.id.tv_name_temp));
        row(table, 0, R.id.tv_preview_temp).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewTemplate.class.getName(), preview.getComponent().getClassName());
        TemplateData previewed = preview.<TemplateData>getParcelableArrayListExtra("Template").get(0);
        assertEquals("SPBU 34.123", previewed.getAwal1());
        // Delete asks for confirmation, and confirming empties both the table and the database.
        row(table, 0, R.id.tv_delete_temp).performClick();
        idle();
        confirm();
        assertEquals(0, table.getAdapter().getItemCount());
        assertTrue(MainActivity.dbHandler.getAllTemp().isEmpty());
    }

    @Test
    public void withoutShellTheLogoListsEmptyEntryIsTheEmptyLogo() {
        // Seeds a template whose stored logo position is 5 before start(), with strukShell left
        // unset.
        new DBHandler(RuntimeEnvironment.getApplication())
                .insertDataTemp("Kosong", 5, 0, "SPBU 34.123", "", "", "", 0, "", "", "", "");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("strukPro", true).commit();
        MainActivity a = start();
        Class<SetupTemplateFragment> t = SetupTemplateFragment.class;
        ((PowerSpinnerView) view(t, R.id.sp_setup)).selectItemByIndex(0);
        // Stored value 5 is shown as index 4, and the logo view is hidden for that entry.
        assertEquals(4, ((PowerSpinnerView) view(t, R.id.sp_logo)).getSelectedIndex()); // "empty", the last of five
        assertEquals(View.GONE, view(t, R.id.logo).getVisibility());

        // Saving from that index writes 5 again, so the value survives the round trip. The new row
        // is index 1 because the seeded template is index 0.
        view(t, R.id.saveTemplate).performClick();
        idle();
        Dialog save = ShadowDialog.getLatestDialog();
        type(save.findViewById(R.id.et_name_temp), "Kosong 2");
        save.findViewById(R.id.btn_add_temp).performClick();
        idle();
        assertEquals(5, MainActivity.dbHandler.getAllTemp().get(1).getSpLogoPos());
    }

    @Test
    public void printFormComputesRupiahAndOpensTheChosenFormatsPreview() {
        // The product and the template are seeded before start() so the form's spinners load them.
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        db.insertData("Pertalite", "10,000");
        db.insertDataTemp("Harian", 0, 0, "SPBU 34.123", "", "", "", 0, "Terima kasih", "", "", "");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("tanggal_key", "5").commit();
        MainActivity a = start();
        Class<PrintMainFragment> p = PrintMainFragment.class;
        // With this stored tanggal_key, the date field shows today's date as "EEEE, dd-MM-yyyy" in
        // the Indonesian locale.
        assertEquals(new SimpleDateFormat("EEEE, dd-MM-yyyy", new Locale("id")).format(new Date()),
                ((TextView) view(p, R.id.tanggal)).getText().toString());
        // Without strukPro, clicking the date shows a dialog titled "Unlock Pro", and the menu
        // button stays hidden.
        view(p, R.id.tanggal).performClick();
        assertEquals("Unlock Pro", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        assertEquals(View.GONE, view(p, R.id.menu_button).getVisibility());

        ((PowerSpinnerView) view(p, R.id.produk)).selectItemByIndex(0);
        ((ViewGroup) view(p, R.id.choices_switch)).getChildAt(0).performClick();
        // With the first choices_switch option clicked, typing 2 in liter_liter fills liter_rupiah
        // with 2 × 10,000 = 20,000.
        type(view(p, R.id.liter_liter), "2");
        assertEquals("20,000", ((TextView) view(p, R.id.liter_rupiah)).getText().toString());
        type(view(p, R.id.no_pompa), "3");
        type(view(p, R.id.no_struk), "0042");

        // Print opens a format chooser. Item 0 starts PreviewStruk with tempPos 0 and the form
        // values as strings, so "0042" keeps its leading zeros.
        view(p, R.id.print_struk_button).performClick();
        idle();
        choose(0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewStruk.class.getName(), i.getComponent().getClassName());
        assertEquals("0|Pertalite|10,000|2|20,000|3|0042", i.getIntExtra("tempPos", -1) + "|"
                + i.getStringExtra("sendProduk") + "|" + i.getStringExtra("sendHarga") + "|"
                + i.getStringExtra("sendLiter") + "|" + i.getStringExtra("sendRupiah") + "|"
                + i.getStringExtra("sendNoPompa") + "|" + i.getStringExtra("sendNoStruk"));
    }

    @Test
    public void shellUserPrintsTheMiniFormat() {
        new DBHandler(RuntimeEnvironment.getApplication())
                .insertDataTemp("Harian", 0, 0, "SPBU", "", "", "", 0, "", "", "", "");
        // With strukShell set, the menu button is used to choose a format.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("strukShell", true).commit();
        MainActivity a = start();
        Class<PrintMainFragment> p = PrintMainFragment.class;
        view(p, R.id.menu_button).performClick();
        idle();
        // Menu option 6 hides pompa_lay. Option 3 then sets the status to "Format Mini" and shows
        // pompa_lay again, and printing with item 0 starts PreviewMini.
        choose(6);
        assertEquals(View.GONE, view(p, R.id.pompa_lay).getVisibility());
        view(p, R.id.menu_button).performClick();
        idle();
        choose(3);
        assertEquals("Format Mini", ((TextView) view(p, R.id.txtPrinerStatus1)).getText().toString());
        assertEquals(View.VISIBLE, view(p, R.id.pompa_lay).getVisibility()); // its Pulau/Pompa row is back
        view(p, R.id.print_struk_button).performClick();
        idle();
        choose(0);
        assertEquals(PreviewMini.class.getName(), startedActivity(a));
    }

    @Test
    public void backupThenRestoreFromTheDrawerBringsTheDataBack() {
        // Storage permissions are granted up front so the drawer's backup and restore go on to
        // their file work.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity a = start();
        NavigationView nav = a.findViewById(R.id.draw_view);
        // Restore before any backup finds no file and reports it with this toast.
        nav.getMenu().performIdentifierAction(R.id.restore, 0);
        confirm();
        assertEquals("Restore gagal, tidak ada FILE", ShadowToast.getTextOfLatestToast());

        // Insert, back up, delete everything, restore: the row can only come back from the backup
        // file.
        MainActivity.dbHandler.insertData("Pertalite", "10,000");
        nav.getMenu().performIdentifierAction(R.id.backup, 0);
        confirm();
        MainActivity.dbHandler.deleteAllData();
        nav.getMenu().performIdentifierAction(R.id.restore, 0);
        confirm();
        assertEquals(Arrays.asList("Pertalite"), MainActivity.dbHandler.getName());
    }
}
