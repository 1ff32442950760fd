/*
 * Gives every activity the receipt settings, a receipt template and a few UI helpers. Each get
 * method reads one group of keys from the default SharedPreferences into protected fields, and
 * getTemp reads one template row from the database. A subclass must call the matching method
 * before it reads those fields; until then they hold Java defaults, and strPro and strShell are
 * null Booleans. The toast and the progress dialog are kept in fields, so a new one replaces the
 * old one. createImageCenter turns a logo into a fixed-size white banner whose height follows
 * logo_size and logo_size2.
 */
package com.torvitra.strukpertamini;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.torvitra.strukpertamini.data.DBHandler;
import com.torvitra.strukpertamini.data.TemplateData;

import java.io.File;
import java.io.IOException;
import java.util.List;

import es.dmoral.toasty.Toasty;

/**
 * Dasar semua Activity: pengaturan dari SharedPreferences (ditulis oleh SettingActivity),
 * template struk, toast dan progress dialog. Pasangan BaseFragment untuk Activity.
 */
@SuppressWarnings("ALL")
public class BaseActivity extends AppCompatActivity {
    /**
     * Filled only by getTemp; before the first call the strings are null.
     */
    protected String awal1get, awal2get, awal3get, awal4get, akhir1get, akhir2get, akhir3get;
    protected int spLogoget, spAwalPosget, spAkhirPosget;
    protected String logoUrlGet;

    /**
     * Boxed, so they are null until getSettingBoolean runs, and unboxing them earlier throws a
     * NullPointerException.
     */
    protected Boolean strPro, strShell;
    protected boolean doubleBackToExitPressedOnce = false;

    private Toast toast;
    private ProgressDialog mProgressDialog;

    /**
     * Set by getpref. logo_size is the logo height in dp, read from the int key "logo_size2" with
     * a default of 50. logo_size2 comes from the boolean key "logo_size" with a default of true.
     * In createImageCenter, logo_size2 decides whether that height is used or 70 dp.
     */
    public int logo_size;
    public boolean logo_size2;

    // getpref()
    protected int formatAngka;      // 0 = uang pakai koma, liter pakai titik; 1 = sebaliknya
    protected int literSymbol;      // 0 = cetak satuan L, 1 = tanpa satuan
    protected int karakter;         // jumlah karakter per baris
    protected int leftSpace1;       // margin kiri
    protected int widthArea;        // lebar area cetak, 255 = bawaan printer
    // gettotalSize()
    protected int totalSize;        // 0 = normal, 1 = total besar
    protected byte totalbyte;
    // getgaris1..4()
    protected int garis1, garis2, garis3, garis4;   // 0 = tidak tampil, 1 = tampil, 2 = dobel di preview
    protected String garisText1, garisText2, garisText3, garisText4;
    // getline()
    protected int garisSize;        // panjang garis (karakter) bila charsetKey != 0
    protected int charsetKey;       // 0 = garis dari teks, 1 = garis printer + charset
    protected String charsetName;
    // gettab()
    protected int susunan;          // 0 = harga/liter lalu liter, 1 = liter lalu harga/liter
    protected int jamPos;           // 0 = tanggal dan jam satu baris, 1 = dua baris
    protected int delayLogo;        // detik menunggu logo selesai dicetak
    // getfont()
    protected int comMini;          // 0 = tagged text, 1 = perintah ESC/POS
    protected int fontMini2;        // > 0 = baris menjorok 2 karakter

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    protected void showProgressDialog() {
        showProgress(300);
    }

    protected void showProgressDialogSmall() {
        showProgress(150);
    }

    /**
     * A dialog still on screen is dismissed before a new one is made, so only the newest dialog is
     * kept in mProgressDialog and hideProgressDialog can reach it.
     */
    private void showProgress(final int size) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(this) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.dialog_progress_fragment);
                // setLayout takes pixels, so the dialog is a 300 or 150 px square whatever the
                // screen density; the transparent background leaves only the layout visible.
                getWindow().setLayout(size, size);
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        };
        // The back key can dismiss it; hideProgressDialog then finds it not showing and does
        // nothing.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    // dipanggil juga dari thread pekerja (preview setelah mencetak)
    public void hideProgressDialog() {
        // Posting to the UI thread lets worker threads call this. The null and isShowing check
        // makes repeated calls do nothing extra.
        runOnUiThread(() -> {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * tipe picks the style: 1 error, 2 success, 3 info, 4 warning and 5 normal. Styles 1, 3 and 4
     * are long toasts; 2 and 5 are short. Any other value shows nothing. For 1 to 4, an exception
     * from Toasty falls back to a plain short toast.
     */
    public void showToasty(String text, int tipe) {
        switch (tipe) {
            case 1:
                try {
                    Toasty.error(this, text, Toast.LENGTH_LONG, true).show();
                } catch (Exception e) {
                    showToast(text);
                }
                break;
            case 2:
                try {
                    Toasty.success(this, text, Toast.LENGTH_SHORT, true).show();
                } catch (Exception e) {
                    showToast(text);
                }
                break;
            case 3:
                try {
                    Toasty.info(this, text, Toast.LENGTH_LONG, true).show();
                } catch (Exception e) {
                    showToast(text);
                }
                break;
            case 4:
                try {
                    Toasty.warning(this, text, Toast.LENGTH_LONG, true).show();
                } catch (Exception e) {
                    showToast(text);
                }
                break;
            case 5:
                Toasty.normal(this, text, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * The previous plain toast is cancelled first, so quick successive messages replace each other
     * instead of queuing.
     */
    private void showToast(String text) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    protected void getSettingBoolean() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Both default to false when the keys were never saved.
        strPro = sp.getBoolean("strukPro", false);
        strShell = sp.getBoolean("strukShell", false);
        Log.d("putBoolean BaseA", String.valueOf(strPro));
    }

    /**
     * Reads the default preferences of the given context instead of this. format_angka,
     * liter_symbol and karakter_key are string preferences parsed here, so a stored value that is
     * not a number makes parseInt throw NumberFormatException. left_space and width_area are
     * stored as ints.
     */
    protected void getpref(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        logo_size = sharedPref.getInt("logo_size2", 50);
        logo_size2 = sharedPref.getBoolean("logo_size", true);
        formatAngka = Integer.parseInt(sharedPref.getString("format_angka", "0"));
        literSymbol = Integer.parseInt(sharedPref.getString("liter_symbol", "0"));
        karakter = Integer.parseInt(sharedPref.getString("karakter_key", "32"));
        leftSpace1 = sharedPref.getInt("left_space", 0);
        widthArea = sharedPref.getInt("width_area", 255);
    }

    protected void gettotalSize() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Stored as a string; only "1" selects the big total, and any other number counts as
        // normal for totalbyte.
        totalSize = Integer.parseInt(sp.getString("total_size", "0"));
        totalbyte = (byte) (totalSize == 1 ? 0x01 : 0x00); // GS ! tinggi ganda untuk total besar
    }

    protected void getgaris1() {
        garis1 = getGaris("garis1_key");
        garisText1 = getGarisText("garis_text1");
    }

    protected void getgaris2() {
        garis2 = getGaris("garis2_key");
        garisText2 = getGarisText("garis_text2");
    }

    protected void getgaris3() {
        garis3 = getGaris("garis3_key");
        garisText3 = getGarisText("garis_text3");
    }

    protected void getgaris4() {
        garis4 = getGaris("garis4_key");
        garisText4 = getGarisText("garis_text4");
    }

    /**
     * A default of "1" shows the separator when the key was never saved. Like the other list
     * settings, the value is a string preference parsed to int.
     */
    private int getGaris(String key) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString(key, "1"));
    }

    /**
     * When the key is unset, the separator text comes from the garis_default string resource.
     */
    private String getGarisText(String key) {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(key, getString(R.string.garis_default));
    }

    protected void getline() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults are 32-character lines, charset key 0 and the GBK charset.
        garisSize = sp.getInt("garis_size", 32);
        charsetKey = Integer.parseInt(sp.getString("charset_key", "0"));
        charsetName = sp.getString("charset_name", "GBK");
    }

    protected void gettab() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        susunan = Integer.parseInt(sp.getString("susunan_key", "0"));
        jamPos = Integer.parseInt(sp.getString("jam_pos", "0"));
        // delay_logo is an int preference with a default of 1 second, unlike susunan_key and
        // jam_pos, which are parsed strings.
        delayLogo = sp.getInt("delay_logo", 1);
    }

    protected void getfont() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        comMini = Integer.parseInt(sp.getString("com_mini", "0"));
        fontMini2 = Integer.parseInt(sp.getString("font_mini2", "0"));
    }

    /**
     * mListViewTempPosition is an index into the list returned by getAllTemp, in that list's
     * order. Every value comes from the same TemplateData. Any exception, an index out of range
     * included, resets all eleven fields together, so no mix of an old and a new template remains.
     */
    protected void getTemp(int mListViewTempPosition) {
        DBHandler dbHandler = new DBHandler(this);
        try {
            List<TemplateData> template = dbHandler.getAllTemp();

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
            // tidak ada template di posisi ini (tempPos -1 = tidak memakai template)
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
     * Uses the system display density, so it needs no Context. For example, 70 dp at density 2.0
     * gives 140 px, and the int cast drops any fraction.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Both axes are scaled by the same factor, so the aspect ratio is kept. A 400 x 200 bitmap
     * with reqHeight 100 gets scale 0.5 and becomes 200 x 100.
     */
    private static Bitmap scaleToRequiredHeight(Bitmap bitmap, int reqHeight) {
        Matrix matrix = new Matrix();
        float scale = ((float) reqHeight) / bitmap.getHeight();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Logo di tengah kanvas putih 270 x 70 dp, tingginya logo_size dp bila logo_size2
    public Bitmap createImageCenter(Bitmap bm) {
        if (bm == null) return null;
        // Example at density 2.0 with logo_size 50 and logo_size2 true: the logo is scaled to 100
        // px high on a 540 x 140 px canvas and drawn at y = 40. It is centred horizontally and
        // sits on the bottom edge. With logo_size2 false the logo is 70 dp high and fills the
        // canvas height. A logo wider than 270 dp gets a negative x, and its sides are cut off.
        Bitmap bitmap = scaleToRequiredHeight(bm, dpToPx(logo_size2 ? logo_size : 70));
        Paint paint = new Paint();
        Bitmap mutableBitmap = Bitmap.createBitmap(dpToPx(270), dpToPx(70), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        paint.setColor(Color.WHITE);
        // Filled white first because a new ARGB_8888 bitmap starts fully transparent.
        canvas.drawRect(0, 0, mutableBitmap.getWidth(), mutableBitmap.getHeight(), paint);
        canvas.drawBitmap(bitmap, (mutableBitmap.getWidth() - bitmap.getWidth()) / 2,
                mutableBitmap.getHeight() - bitmap.getHeight(), paint);
        return mutableBitmap;
    }

    /**
     * Only the path of the given uri is used: it is rebuilt as a file uri before loading, so the
     * uri must name a file path. A null context or uri, or an IOException, gives null.
     */
    public static Bitmap uriToBitmap(Context context, Uri selectedFileUri) {
        if (context != null && selectedFileUri != null) {
            try {
                Uri uri = Uri.fromFile(new File(selectedFileUri.getPath()));
                return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
