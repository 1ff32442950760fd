/*
 * Base Fragment with shared helpers for subclasses: a reusable progress dialog, a connectivity
 * check with a retry dialog, styled toasts with a plain-toast fallback, and loaders that copy
 * values into protected and public fields. getpref and getSettingBoolean read default
 * SharedPreferences, while getTemp copies one TemplateData row from DBHandler by list position.
 * getpref must run before getDateFormat, because the date pattern is chosen from formatTanggal and
 * only getpref sets it. Without getpref, index 0 yields the default pattern.
 */
package com.torvitra.strukpertamini;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torvitra.strukpertamini.data.DBHandler;
import com.torvitra.strukpertamini.data.TemplateData;

import java.util.List;

import es.dmoral.toasty.Toasty;

@SuppressWarnings("ALL")
public class BaseFragment extends Fragment {
    /**
     * Template fields filled by getTemp. The strings stay null until getTemp has run once.
     */
    protected String awal1get, awal2get, awal3get, awal4get, akhir1get, akhir2get, akhir3get;
    protected int spLogoget, spAwalPosget, spAkhirPosget;
    protected String logoUrlGet;

    protected Boolean strPro, strShell;

    private Toasty toasty;
    private Toast toast;

    private ProgressDialog mProgressDialog;

    public int logo_size, lFormat;
    public boolean logo_size2;
    public String literFormat;
    public Boolean textCount, textWatc;

    protected int positionTemp = -1;
    protected int formatStruk = 0;
    /**
     * Index into getDateFormat's patterns. It is set only by getpref from "tanggal_key".
     */
    private int formatTanggal = 0;

    /**
     * Matches case 0 of getDateFormat, so the value is sensible before getDateFormat is called.
     */
    protected String formatdate = "EEEE, dd MMMM yyyy";


    /**
     * The dialog is built once and reused on later calls. The anonymous subclass's onCreate
     * inflates the custom layout in a 300x300 window with a transparent background, so only the
     * layout itself is visible.
     */
    protected void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity()) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.dialog_progress_fragment);
                    getWindow().setLayout(300,300);
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            };
            // Lets the user dismiss the dialog with back or an outside touch.
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        // Dismissal runs 2000 ms later through a Handler bound to the calling thread's Looper, so
        // call this from a thread that has one, such as the main thread. The check runs at that
        // later moment, so a dialog never created or already closed is skipped.
        new android.os.Handler().postDelayed(() -> {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        },2000);

    }

    void DialogAppear(Context context) {
        MaterialDialog.Builder mDialog = new MaterialDialog.Builder(context);
        mDialog.title("Network Error");
        mDialog.content("No Internet Connectivity");
        mDialog.positiveText("Retry");

        // Retry re-checks connectivity. When online, it hides the progress dialog; when offline,
        // it builds and shows a fresh copy of this dialog, so the dialog keeps returning until a
        // network connects.
        mDialog.onPositive((dialog, which) -> {
            if (isOnline(context))
                hideProgressDialog();
            else
                DialogAppear(context);
        });

        mDialog.show();
    }

    /**
     * Returns true only when the ConnectivityManager exists and reports an active network that is
     * connected. A missing service or no active network gives false.
     */
    boolean isOnline(Context context) {
        boolean connected = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isConnected();
        }
        return connected;
    }

    /**
     * tipe picks the style: 1 error, 3 info and 4 warning show long; 2 success and 5 normal show
     * short. Any other value shows nothing. For types 1 to 4, an exception from Toasty falls back
     * to a short plain Toast through showToast.
     */
    public void showToasty(Context context, String text, int tipe) {

        if (toasty != null) {
            toasty = null;
        }
        switch (tipe) {
            case 1:
                try {
                    Toasty.error(context, text, Toast.LENGTH_LONG, true).show();
                } catch (Exception e) {
                    showToast(text);
                }
                break;
            case 2:
                try {
                    Toasty.success(context, text, Toast.LENGTH_SHORT, true).show();
                } catch (Exception e) {
                    showToast(text);
                }
                break;
            case 3:
                try {
                    Toasty.info(context, text, Toast.LENGTH_LONG, true).show();
                } catch (Exception e) {
                    showToast(text);
                }
                break;
            case 4:
                try {
                    Toasty.warning(context, text, Toast.LENGTH_LONG, true).show();
                } catch (Exception e) {
                    showToast(text);
                }
                break;
            case 5:
                Toasty.normal(context, text, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Defaults are watch and calc true, date index 0, liter format 1 and logo size 50. The two
     * format keys are stored as strings and parsed with Integer.parseInt, so a non-numeric stored
     * value throws NumberFormatException.
     */
    protected void getpref(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        textWatc = sharedPref.getBoolean("pref_watc", true);
        textCount = sharedPref.getBoolean("pref_calc", true);
        formatTanggal = Integer.parseInt(sharedPref.getString("tanggal_key", "0"));
        lFormat = Integer.parseInt(sharedPref.getString("lformat_key", "1"));
        logo_size = sharedPref.getInt("logo_size2", 50);
        logo_size2 = sharedPref.getBoolean("logo_size", true);

        // Chooses the number of decimals: 0 gives "#0.00", so 12.5 shows as 12.50, and 1 gives
        // "#0.000", so it shows as 12.500. Any other value leaves literFormat unchanged.
        switch (lFormat) {
            case 0:
                literFormat = "#0.00";
                break;
            case 1:
                literFormat = "#0.000";
                break;
        }
    }

    /**
     * Both flags default to false when the keys are absent.
     */
    protected void getSettingBoolean(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        strPro = sp.getBoolean("strukPro", false);
        strShell = sp.getBoolean("strukShell", false);
        Log.d("putBoolean BaseS", String.valueOf(strPro));
    }


    /**
     * The full template list is reloaded from the database on every call, and the position indexes
     * into it.
     */
    protected void getTemp(Context context, int mListViewTempPosition) {
        DBHandler dbHandler  = new DBHandler(context);
        try {
            List<TemplateData> template = dbHandler.getAllTemp();

            // A position of -1, which is positionTemp's initial value, throws here and lands in
            // the catch, so every field gets its empty default.
            spLogoget = template.get(mListViewTempPosition).getSpLogoPos();
            spAwalPosget = template.get(mListViewTempPosition).getSpAwalPos();
            awal1get = template.get(mListViewTempPosition).getAwal1();
            awal2get = template.get(mListViewTempPosition).getAwal2();
            awal3get = template.get(mListViewTempPosition).getAwal3();
            awal4get = template.get(mListViewTempPosition).getAwal4();
            spAkhirPosget = template.get(mListViewTempPosition).getSpAkhirPos();
            akhir1get = template.get(mListViewTempPosition).getAkhir1();
            akhir2get = template.get(mListViewTempPosition).getAkhir2();
            akhir3get = template.get(mListViewTempPosition).getAkhir3();
            logoUrlGet = template.get(mListViewTempPosition).getLogoUrl();
        } catch (Exception ignored) {
            // no template at this position: fall back to empty values
            spLogoget = 0;
            spAwalPosget = 0;
            awal1get = "";
            awal2get = "";
            awal3get = "";
            awal4get = "";
            spAkhirPosget = 0;
            akhir1get = "";
            akhir2get = "";
            akhir3get = "";
            logoUrlGet = "";
        }
    }

    /**
     * Index 3 and 4 share the slash pattern, and 2 abbreviates the month. A value outside 0 to 5
     * keeps whatever formatdate held before.
     */
    protected void getDateFormat() {
        switch (formatTanggal) {
            case 0:
                formatdate = "EEEE, dd MMMM yyyy";
                break;
            case 1:
                formatdate = "EEEE dd MMMM yyyy";
                break;
            case 2:
                formatdate = "EEEE, dd MMM yyyy";
                break;
            case 3:
            case 4:
                formatdate = "EEEE, dd/MM/yyyy";
                break;
            case 5:
                formatdate = "EEEE, dd-MM-yyyy";
                break;
        }
    }

    /**
     * Cancels the toast this helper last showed before making a new one, so repeated fallbacks
     * replace each other instead of queueing.
     */
    private void showToast(String text) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * The status text is padded with blank lines above and below. Unlock starts the Purchase
     * activity from this fragment, and Cancel only dismisses the dialog.
     */
    protected void DialogPro(Context context, String status) {
        MaterialDialog.Builder mDialog = new MaterialDialog.Builder(context);
        mDialog.title("Unlock Pro");
        mDialog.content("\n" + status + "\n");
        mDialog.neutralText("Cancel");
        mDialog.positiveText("Unlock");

        mDialog.onPositive((dialog, which) -> startActivity(new Intent(getActivity(), Purchase.class)));

        mDialog.onNeutral((dialog, which) -> dialog.dismiss());

        mDialog.show();
    }

}
