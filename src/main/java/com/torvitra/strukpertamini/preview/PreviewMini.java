/*
 * Shows a fuel receipt built from intent extras and inherited print settings, lets the user check
 * it on screen, then prints it on a Bluetooth printer in one of two modes. onCreate reads the
 * extras in getBundle. setData turns each value into two things: the text of a preview TextView
 * and a padded printer line kept in a *Set field. setTextTemp then shows the optional awal/akhir
 * lines and the logo. Tapping print rebuilds the logo data, asks which optional parts to include,
 * and runs hsPrint. hsPrint either drives BLUETOOTH_PRINTER (mode 1, finishing in printText) or
 * sends raw bytes through ConnectFragment (mode 2). Payment amounts pass through the shareBayar
 * preferences, which are cleared on create and read on every resume before setData runs again.
 */
package com.torvitra.strukpertamini.preview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torvitra.strukpertamini.BaseActivity;
import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.controller.Command;
import com.torvitra.strukpertamini.controller.PrintPicture;
import com.torvitra.strukpertamini.controller.PrinterCommand;
import com.torvitra.strukpertamini.data.GlideApp;
import com.torvitra.strukpertamini.driver.BitmapConvertUtil;
import com.torvitra.strukpertamini.driver.HsBluetoothPrintDriver;
import com.torvitra.strukpertamini.fragment.BayarFragment;
import com.torvitra.strukpertamini.fragment.ConnectFragment;
import com.liuguangqiang.swipeback.SwipeBackLayout;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * Most state lives in fields shared by setData, the dialog callbacks and both print paths. The
 * print methods only read the *Set strings and b* flags prepared earlier and never recompute them,
 * so setData must have run with the current values before printing.
 */
public class PreviewMini extends BaseActivity {

    /**
     * Serves both as the log tag and as the action bar title set in onCreate.
     */
    private static final String TAG = "PreviewStrukMini";

    String templateChoose;
    Bitmap mBitmap;
    ImageView iLogo;
    LinearLayout lAwal, tgllay, pompaLay, selangLay, no_strukLay, plat_lay, odo_Lay, susun1, susun2, lAkhir, bayarL, bayar_Lay;
    TextView no_pompa_p, no_selang_p, no_struk_p, no_plat_p, no_odo_p, awal1, awal2, awal3, awal4, jenis_bbm_p, liter_p, harga_p, total_p,
            tvGaris1, tvGaris2, tvGaris3, tvGaris4, total_p0, liter_p1, harga_p1, akhir1, akhir2, akhir3, bayar_p, kembali_p,
            tanggal_p;
    Button bPrint;
    /**
     * Filled by getBundle, where each flag defaults to true if its key is missing. If the intent
     * has no extras at all, these stay false and the *Get strings stay null, so setData's first
     * isEmpty call throws and ends in its catch.
     */
    private boolean tglGet, pompaGet, selangGet, strukGet, platGet, odoGet;
    /**
     * setData rewrites rupiahGet in place with swapped separators, while rupiahGet1 keeps the
     * extra exactly as received for showBayar.
     */
    private String tanggalGet, jamGet, noPompaGet, noSelangGet, noStrukGet, produkGet, hargaGet, literGet, rupiahGet1, rupiahGet, noPlatGet, noOdoGet;
    /**
     * Complete printer lines with their labels already padded by the tab patterns. Mode 1 writes
     * them with BT_Write and mode 2 with SendDataString.
     */
    private String waktuSet, tanggalSet, jamSet, noPompaSet, noSelangSet, noStrukSet, literSet, hargaSet, rupiahSet, platSet, odoSet, produkSet;
    /**
     * Reused for both the day parse and the time parse in setData; a failed parse leaves the
     * previous value in place.
     */
    private Date date;
    /**
     * Runs the delayed steps of mode 1 printing: the pause after the logo image and the pause
     * before closing the screen.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(10);
    /**
     * String.format patterns chosen in setData from ConnectFragment.currentSize. tabLong pads a
     * label, tabLong2 pads a label and separator, tabLong3 indents dividers.
     */
    String tabLong, tabLong2, tabLong3;
    SwitchView switch_bayar;
    /**
     * True while the payment section is included. The switch listener sets it and setData forces
     * it back to false when no payment amount is stored.
     */
    Boolean bBayar = false;
    String bayarString = "";
    String bayarStringSet, kembaliStringSet, kembaliString = "";
    /**
     * tempPos comes from the extras and is passed to getTemp; type_printer is set by getLogo for
     * the mode 1 image call.
     */
    int tempPos = 0, type_printer = 0;
    /**
     * Scaled logo used only by mode 1 printing; clearLogo recycles it on destroy.
     */
    Bitmap mBitmapPrint;
    /**
     * Visibility decisions recorded by showLogo and setTextTemp. printChoice uses them to decide
     * which parts to offer, and both print paths use them to decide which lines to send.
     */
    boolean bLogo, bAwal, bAkhir, bAwal1, bAwal2, bAwal3, bAwal4, bAkhir1, bAkhir2, bAkhir3;
    /**
     * Logo already converted to printer bytes by getLogo, sent as-is by mode 2.
     */
    byte[] bitmapByte;

    /**
     * The order of the setup calls matters. Views are bound first because every later step touches
     * them. getBundle must come before setData and before getTemp, since both read values it loads
     * (tempPos among them). setTextTemp runs after getTemp and ends by building the logo through
     * showLogo and getLogo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.preview_mini);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(TAG);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        SwipeBackLayout mSwipeBackLayout = findViewById(R.id.swipe_layout_struk);
        mSwipeBackLayout.setEnableFlingBack(false);

        initView();
        getSettingBoolean();
        getBundle();
        getpref(this);
        getgaris1();
        getgaris2();
        getgaris3();
        getgaris4();
        getline();
        gettab();
        getfont();
        gettotalSize();
        // Empties the stored payment before the first resume, so getBayar in onResume finds empty
        // strings and no old payment is shown on this receipt.
        clearBayar();
        setData();
        getTemp(tempPos);
        setTextTemp();

        // getLogo runs again at tap time, so the print bitmap or bytes match the mode and paper
        // size selected in ConnectFragment right now, not when the screen opened.
        bPrint.setOnClickListener(v -> {
            getLogo();
            printChoice();
        });

        switch_bayar.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                // Without a total there is nothing to pay against, so the switch is turned back
                // off. That setChecked(false) calls this listener again with false, which hides
                // the payment layout.
                if (!rupiahGet.isEmpty()) {
                    showBayar();
                    bayar_Lay.setVisibility(View.VISIBLE);
                } else {
                    showToasty("Total isEmpty", 3);
                    switch_bayar.setChecked(false);
                }
            } else {
                bayar_Lay.setVisibility(View.GONE);
            }
            bBayar = isChecked;
        });
    }

    /**
     * Both values default to "". On the next setData pass, an empty bayarString turns the payment
     * section off.
     */
    private void getBayar() {
        SharedPreferences settings = getSharedPreferences("shareBayar", MODE_PRIVATE);
        bayarString = settings.getString("bayarString", "");
        kembaliString = settings.getString("kembaliString", "");
    }

    /**
     * apply updates the in-memory preferences at once, so a getBayar in the following onResume
     * already sees the cleared keys.
     */
    private void clearBayar() {
        SharedPreferences.Editor editor = getSharedPreferences("shareBayar", MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Every view field used later is bound here. It must run before any method that sets text or
     * visibility, or those calls hit null references.
     */
    private void initView() {
        iLogo = findViewById(R.id.logo_input);
        lAwal = findViewById(R.id.awal);
        awal1 = findViewById(R.id.awal1);
        awal2 = findViewById(R.id.awal2);
        awal3 = findViewById(R.id.awal3);
        awal4 = findViewById(R.id.awal4);
        lAkhir = findViewById(R.id.akhir);
        akhir1 = findViewById(R.id.akhir1);
        akhir2 = findViewById(R.id.akhir2);
        akhir3 = findViewById(R.id.akhir3);
        tgllay = findViewById(R.id.tgllay);
        tanggal_p = findViewById(R.id.tanggal_p);
        pompaLay = findViewById(R.id.pompaLay);
        no_pompa_p = findViewById(R.id.no_pompa_p);
        selangLay = findViewById(R.id.selangLay);
        no_selang_p = findViewById(R.id.no_selang_p);
        no_strukLay = findViewById(R.id.no_strukLay);
        no_struk_p = findViewById(R.id.no_struk_p);
        plat_lay = findViewById(R.id.plat_lay);
        no_plat_p = findViewById(R.id.no_plat_p);
        odo_Lay = findViewById(R.id.odo_Lay);
        no_odo_p = findViewById(R.id.no_odo_p);
        jenis_bbm_p = findViewById(R.id.jenis_bbm_p);
        susun1 = findViewById(R.id.susun1);
        liter_p = findViewById(R.id.liter_p);
        harga_p = findViewById(R.id.harga_p);
        susun2 = findViewById(R.id.susun2);
        liter_p1 = findViewById(R.id.liter_p1);
        harga_p1 = findViewById(R.id.harga_p1);
        total_p0 = findViewById(R.id.total_p0);
        total_p = findViewById(R.id.total_p);
        bayarL = findViewById(R.id.bayarL);
        switch_bayar = findViewById(R.id.switch_bayar);
        bayar_Lay = findViewById(R.id.bayar_Lay);
        bayar_p = findViewById(R.id.bayar_p);
        kembali_p = findViewById(R.id.kembali_p);

        bPrint = findViewById(R.id.button_print);
        tvGaris1 = findViewById(R.id.tvgaris1);
        tvGaris2 = findViewById(R.id.tvgaris2);
        tvGaris3 = findViewById(R.id.tvgaris3);
        tvGaris4 = findViewById(R.id.tvgaris4);
    }

    /**
     * Boolean extras default to true and string extras to "". Only a missing bundle leaves the
     * fields unset.
     */
    private void getBundle() {
        Bundle b = getIntent().getExtras();

        if (b != null) {
            tempPos = b.getInt("tempPos", 0);
            tglGet = b.getBoolean("sendTglB", true);
            pompaGet = b.getBoolean("sendPompaB", true);
            selangGet = b.getBoolean("sendSelangB", true);
            strukGet = b.getBoolean("sendStrukB", true);
            platGet = b.getBoolean("sendPlatB", true);
            odoGet = b.getBoolean("sendOdoB", true);

            tanggalGet = b.getString("sendTanggal", "");
            jamGet = b.getString("sendJam", "");
            noPompaGet = b.getString("sendNoPompa", "");
            noSelangGet = b.getString("sendNoSelang", "");
            noStrukGet = b.getString("sendNoStruk", "");
            produkGet = b.getString("sendProduk", "");
            hargaGet = b.getString("sendHarga", "");
            literGet = b.getString("sendLiter", "");
            rupiahGet = b.getString("sendRupiah", "");
            // The same key is read twice on purpose. rupiahGet1 is never reformatted, so the total
            // passed to the payment screen keeps its original separators.
            rupiahGet1 = b.getString("sendRupiah", "");
            noPlatGet = b.getString("sendNoPlat", "");
            noOdoGet = b.getString("sendOdo", "");

        }
    }

    /**
     * The whole body sits in one try block. Any exception, such as a null *Get string or a null
     * pattern, stops every later step and is only logged, so fields assigned after that point keep
     * their old values.
     */
    private void setData() {

        // Column padding depends on the selected paper size
        switch (ConnectFragment.currentSize) {
            case 1:
                // Worked example: String.format("%6s %s", "", "Shift:") gives six spaces, one
                // space and "Shift:". With size 2 the label starts after twelve spaces. Any other
                // size leaves the patterns null on the first call, and the first format call
                // throws into the catch below.
                tabLong = "%6s %s";
                tabLong2 = "%6s %-11s %s";
                tabLong3 = "%4s %s";
                break;
            case 2:
                tabLong = "%12s %s";
                tabLong2 = "%12s %-14s  %s";
                tabLong3 = "%10s %s";
                break;
        }

        try {
            if (selangGet)
                selangLay.setVisibility(View.VISIBLE);
            else selangLay.setVisibility(View.GONE);

            if (!noSelangGet.isEmpty()) {
                String shift = "Shift:";
                // noSelangSet is built even when the value is empty, so the label is still printed
                // with nothing after it.
                noSelangSet = String.format(tabLong, "", shift) + " " + noSelangGet;
                no_selang_p.setText(noSelangGet);
            } else {
                String shift = "Shift:";
                noSelangSet = String.format(tabLong, "", shift) + " ";
                no_selang_p.setText("");
            }

            if (strukGet)
                no_strukLay.setVisibility(View.VISIBLE);
            else no_strukLay.setVisibility(View.GONE);

            if (!noStrukGet.isEmpty()) {
                // This line has no tab pattern and uses a fixed two-space indent. In mode 1 it is
                // written right after noSelangSet with no line break in between, so both appear on
                // one printed line.
                String trans = "  No.Trans: ";
                noStrukSet = trans + noStrukGet;
                no_struk_p.setText(noStrukGet);
            } else {
                String trans = "  No.Trans: ";
                noStrukSet = trans;
                no_struk_p.setText("");
            }

            if (tglGet)
                tgllay.setVisibility(View.VISIBLE);
            else tgllay.setVisibility(View.GONE);

            if (platGet)
                plat_lay.setVisibility(View.VISIBLE);
            else plat_lay.setVisibility(View.GONE);

            if (odoGet)
                odo_Lay.setVisibility(View.VISIBLE);
            else odo_Lay.setVisibility(View.GONE);

            // Converts the dd-MM-yyyy extra into dd/MM/yyyy using Locale.US. If parsing fails,
            // date keeps its previous value (null on the first pass), and formatDate then returns
            // "".
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                date = sdf.parse(tanggalGet);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tanggalSet = formatDate(date, "dd/MM/yyyy", Locale.US);

            // The time parse reuses the same date field. jamSet is always formatted from whatever
            // date holds after this parse.
            sdf = new SimpleDateFormat("HH:mm:ss");
            try {
                date = sdf.parse(jamGet);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            jamSet = formatDate(date, "HH:mm:ss", null);

            // waktuSet is assigned only when a date was supplied. Otherwise it keeps null or its
            // previous value, and both print paths skip it when null.
            if (!tanggalGet.isEmpty()) {
                String tgl = "Waktu:";
                waktuSet = String.format(tabLong, "", tgl) + " " + tanggalSet + " " + jamSet;
                tanggal_p.setText(tanggalSet + " " + jamSet);
            } else tanggal_p.setText("");

            if (pompaGet)
                pompaLay.setVisibility(View.VISIBLE);
            else pompaLay.setVisibility(View.GONE);

            String pulau = "Pulau/Pompa";
            if (!noPompaGet.isEmpty()) {
                // Example of tabLong2 "%6s %-11s %s" with "", "Pulau/Pompa" and ":". This gives
                // six spaces, a space, the 11-character label, a space and the colon. Shorter
                // labels such as "Jml Liter" (9 characters) are padded to 11, so all colons line
                // up.
                noPompaSet = String.format(tabLong2, "", pulau, ":") + " " + noPompaGet;
                no_pompa_p.setText(noPompaGet);
            } else {
                noPompaSet = String.format(tabLong2, "", pulau, ":") + " ";
                no_pompa_p.setText("");
            }

            String noPolisi = "No. Polisi";
            if (!noPlatGet.isEmpty()) {
                // The label goes into the %6s slot, which pads but never cuts. At size 1 this
                // gives "No. Polisi :". At size 2 the 12-wide slot gives two leading spaces, and
                // "Odometer" gets four.
                platSet = String.format(tabLong, noPolisi, ":") + " " + noPlatGet;
                no_plat_p.setText(noPlatGet);
            } else {
                // Unlike the other empty cases, no trailing space is added after the colon here.
                platSet = String.format(tabLong, noPolisi, ":");
                no_plat_p.setText("");
            }

            String odom = "Odometer";
            if (!noOdoGet.isEmpty()) {
                odoSet = String.format(tabLong, odom, ":") + " " + noOdoGet;
                no_odo_p.setText(noOdoGet);
            } else {
                odoSet = String.format(tabLong, odom, ":");
                no_odo_p.setText("");
            }

            String produk = "Nama Produk";
            if (!produkGet.isEmpty()) {
                produkSet = String.format(tabLong2, "", produk, ":") + " " + produkGet;
                jenis_bbm_p.setText(produkGet);
            } else {
                produkSet = String.format(tabLong2, "", produk, ":") + " ";
                jenis_bbm_p.setText("");
            }

            if (!hargaGet.isEmpty()) {

                // With formatAngka 0, dots become commas, so "10.000" prints as "10,000". Any
                // other value turns commas into dots. replaceAll with "," acts like replace,
                // because a comma has no regex meaning.
                if (formatAngka == 0) {
                    if (hargaGet.contains(".")) {
                        hargaGet = hargaGet.replace(".", ",");
                    }
                } else {
                    if (hargaGet.contains(",")) {
                        hargaGet = hargaGet.replaceAll(",", ".");
                    }
                }

                String jBBM = "Harga/Liter";
                hargaSet = String.format(tabLong2, "", jBBM, ": ") + "Rp. " + hargaGet;
                harga_p.setText("Rp." + hargaGet);
                harga_p1.setText("Rp." + hargaGet);
            } else {
                String jBBM = "Harga/Liter";
                hargaSet = String.format(tabLong2, "", jBBM, ": ");
                harga_p.setText("");
                harga_p1.setText("");
            }

            if (!literGet.isEmpty()) {

                // Liters use the opposite mapping to prices. formatAngka 1 turns "12.5" into
                // "12,5", while any other value turns commas into dots.
                if (formatAngka == 1) {
                    if (literGet.contains(".")) {
                        literGet = literGet.replace(".", ",");
                    }
                } else {
                    if (literGet.contains(",")) {
                        literGet = literGet.replace(",", ".");
                    }
                }
                String jmlL = "Jml Liter";
                String satuanL = "";
                // literSymbol 0 adds " L" to both the printed line and the preview. Any value
                // other than 0 or 1 leaves literSet unchanged and blanks the preview.
                switch (literSymbol) {
                    case 0:
                        literSet = String.format(tabLong2, "", jmlL, ": ") + literGet + " L";
                        satuanL = literGet + " L";
                        break;
                    case 1:
                        literSet = String.format(tabLong2, "", jmlL, ": ") + literGet;
                        satuanL = literGet;
                        break;
                }
                liter_p.setText(satuanL);
                liter_p1.setText(satuanL);
            } else {
                String jmlL = "Jml Liter";
                literSet = String.format(tabLong2, "", jmlL, ": ");
                liter_p.setText("");
                liter_p1.setText("");
            }

            // rupiahGet is rewritten in place, so each later setData pass starts from the already
            // converted text. Example with formatAngka 0: "50.000" becomes "50,000" on the first
            // pass, then stays that way because it no longer contains a dot.
            if (!rupiahGet.isEmpty()) {

                if (formatAngka == 0) {
                    if (rupiahGet.contains(".")) {
                        rupiahGet = rupiahGet.replace(".", ",");
                        Log.d(TAG, "1 " + rupiahGet);
                    }
                } else {
                    if (rupiahGet.contains(",")) {
                        rupiahGet = rupiahGet.replaceAll(",", ".");
                        Log.d(TAG, "2 " + rupiahGet);
                    }
                }
                Log.d(TAG, "3 " + rupiahGet);
                total_p.setText("Rp." + rupiahGet);
                String jmlR = "Jml Rupiah";
                // Reads the text back from total_p, so the printed amount carries the "Rp." prefix
                // with no space, unlike hargaSet, which uses "Rp. ".
                rupiahSet = String.format(tabLong2, "", jmlR, ": ") + total_p.getText().toString();
            } else {
                String jmlR = "Jml Rupiah";
                rupiahSet = String.format(tabLong2, "", jmlR, ": ");
                total_p.setText("");
            }
            if (bBayar)
                bayar_Lay.setVisibility(View.VISIBLE);
            else bayar_Lay.setVisibility(View.GONE);
            // The payment lines are built only when a payment amount is stored. kembaliString goes
            // through the same separator swap even when it is empty.
            if (!bayarString.isEmpty()) {
                if (formatAngka == 0) {
                    if (bayarString.contains(".")) {
                        bayarString = bayarString.replace(".", ",");
                    }
                } else {
                    if (bayarString.contains(",")) {
                        bayarString = bayarString.replaceAll(",", ".");
                    }
                }
                String tunai = "Tunai";
                bayarStringSet = String.format(tabLong2, "", tunai, ": ") + "Rp." + bayarString;
                bayar_p.setText("Rp." + bayarString);
                if (formatAngka == 0) {
                    if (kembaliString.contains(".")) {
                        kembaliString = kembaliString.replace(".", ",");
                    }
                } else {
                    if (kembaliString.contains(",")) {
                        kembaliString = kembaliString.replaceAll(",", ".");
                    }
                }
                String kmbli = "Kembali";
                kembaliStringSet = String.format(tabLong2, "", kmbli, ": ") + "Rp." + kembaliString;
                kembali_p.setText("Rp." + kembaliString);
            } else {
                // Unchecking fires the switch listener with false, which also hides the layout.
                // bBayar is then cleared here as well.
                switch_bayar.setChecked(false);
                bayar_Lay.setVisibility(View.GONE);
                bBayar = false;
            }
            // strPro controls both the payment row and, in setTextTemp, whether any logo is shown.
            if (strPro)
                bayarL.setVisibility(View.VISIBLE);
            else bayarL.setVisibility(View.GONE);

            // The same susunan value also sets the print order. 0 prints harga before liter, 1
            // prints liter before harga.
            switch (susunan) {
                case 0:
                    susun1.setVisibility(View.VISIBLE);
                    susun2.setVisibility(View.GONE);
                    break;
                case 1:
                    susun1.setVisibility(View.GONE);
                    susun2.setVisibility(View.VISIBLE);
                    break;
            }

        } catch (Exception e) {
            Log.d(TAG, "SetData " + e);
        }

        Log.d("PREF", "garisText1 " + garisText1);
        Log.d("PREF", "garisText2 " + garisText2);
        Log.d("PREF", "garisText3 " + garisText3);
        Log.d("PREF", "garisText4 " + garisText4);
    }

    /**
     * A null locale falls back to the default-locale SimpleDateFormat. A null date gives "" rather
     * than throwing.
     */
    private static String formatDate(Date date, String format, Locale locale) {
        SimpleDateFormat formatter = locale == null ? new SimpleDateFormat(format) : new SimpleDateFormat(format, locale);
        return date == null ? "" : formatter.format(date);
    }

    /**
     * Each awal/akhir line is shown only if it is non-empty, and its b* flag records that for
     * printing. The group flags use a non-short-circuit |, so all lengths are always evaluated.
     */
    private void setTextTemp() {

        if ((awal1get.length() > 0) | (awal2get.length() > 0) | (awal3get.length() > 0) | (awal4get.length() > 0)) {
            lAwal.setVisibility(View.VISIBLE);
            bAwal = true;
        } else {
            lAwal.setVisibility(View.GONE);
            bAwal = false;
        }

        if (awal1get.length() > 0) {
            awal1.setVisibility(View.VISIBLE);
            awal1.setText(awal1get);
            bAwal1 = true;
        } else {
            awal1.setVisibility(View.GONE);
            bAwal1 = false;
        }

        if (awal2get.length() > 0) {
            awal2.setVisibility(View.VISIBLE);
            awal2.setText(awal2get);
            bAwal2 = true;
        } else {
            awal2.setVisibility(View.GONE);
            bAwal2 = false;
        }


        if (awal3get.length() > 0) {
            awal3.setVisibility(View.VISIBLE);
            awal3.setText(awal3get);
            bAwal3 = true;
        } else {
            awal3.setVisibility(View.GONE);
            bAwal3 = false;
        }


        if (awal4get.length() > 0) {
            awal4.setVisibility(View.VISIBLE);
            awal4.setText(awal4get);
            bAwal4 = true;
        } else {
            awal4.setVisibility(View.GONE);
            bAwal4 = false;
        }
        if ((akhir1get.length() > 0) | (akhir2get.length() > 0) | (akhir3get.length() > 0)) {
            lAkhir.setVisibility(View.VISIBLE);
            bAkhir = true;
        } else {
            lAkhir.setVisibility(View.GONE);
            bAkhir = false;
        }

        if (akhir1get.length() > 0) {
            akhir1.setVisibility(View.VISIBLE);
            akhir1.setText(akhir1get);
            bAkhir1 = true;
        } else {
            akhir1.setVisibility(View.GONE);
            bAkhir1 = false;
        }

        if (akhir2get.length() > 0) {
            akhir2.setVisibility(View.VISIBLE);
            akhir2.setText(akhir2get);
            bAkhir2 = true;
        } else {
            akhir2.setVisibility(View.GONE);
            bAkhir2 = false;
        }
        if (akhir3get.length() > 0) {
            akhir3.setVisibility(View.VISIBLE);
            akhir3.setText(akhir3get);
            bAkhir3 = true;
        } else {
            akhir3.setVisibility(View.GONE);
            bAkhir3 = false;
        }

        // Preview gravity follows the same codes the printer uses: 0 is centre (printer align 1),
        // 1 is start (align 0), 2 is end (align 2).
        switch (spAwalPosget) {

            case 0:
                awal1.setGravity(Gravity.CENTER);
                awal2.setGravity(Gravity.CENTER);
                awal3.setGravity(Gravity.CENTER);
                awal4.setGravity(Gravity.CENTER);
                break;
            case 1:
                awal1.setGravity(Gravity.START);
                awal2.setGravity(Gravity.START);
                awal3.setGravity(Gravity.START);
                awal4.setGravity(Gravity.START);
                break;
            case 2:
                awal1.setGravity(Gravity.END);
                awal2.setGravity(Gravity.END);
                awal3.setGravity(Gravity.END);
                awal4.setGravity(Gravity.END);
                break;
        }

        switch (spAkhirPosget) {

            case 0:
                akhir1.setGravity(Gravity.CENTER);
                akhir2.setGravity(Gravity.CENTER);
                akhir3.setGravity(Gravity.CENTER);
                break;
            case 1:
                akhir1.setGravity(Gravity.START);
                akhir2.setGravity(Gravity.START);
                akhir3.setGravity(Gravity.START);
                break;
            case 2:
                akhir1.setGravity(Gravity.END);
                akhir2.setGravity(Gravity.END);
                akhir3.setGravity(Gravity.END);
                break;
        }

        // Codes 0–4 pick bundled drawables and 5 the empty drawable. Code 6 loads the user's image
        // from logoUrlGet, falling back to the empty drawable when that is null. Without strPro,
        // showLogo(0, "") hides the logo entirely.
        if (strPro) {
            switch (spLogoget) {
                case 0:
                    showLogo(R.drawable.logo1, "");
                    break;
                case 1:
                    showLogo(R.drawable.logo2, "");
                    break;
                case 2:
                    showLogo(R.drawable.logo3, "");
                    break;
                case 3:
                    showLogo(R.drawable.logo4, "");
                    break;
                case 4:
                    showLogo(R.drawable.logo5, "");
                    break;
                case 5:
                    showLogo(R.drawable.logo_empty, "");
                    break;
                case 6:
                    if (logoUrlGet != null)
                        showLogo(R.drawable.logo_empty, logoUrlGet);
                    else
                        showLogo(R.drawable.logo_empty, "");
                    break;
            }
        } else showLogo(0, "");
    }

    /**
     * Handles three cases: a content path, a drawable id, or neither. The first two set bLogo and
     * show the centred bitmap; the third hides the view. The grey filter and getLogo then run in
     * every case.
     */
    private void showLogo(int logoInt, String logoPath) {

        Bitmap b;
        // If the image cannot be read through the content resolver, the drawable logoInt is
        // decoded instead and the user sees a toast, so a logo is still prepared.
        if (!logoPath.isEmpty() && logoPath != null) {
            Uri imageUri = Uri.parse(logoPath);
            try {
                b = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            } catch (Exception e) {
                b = BitmapFactory.decodeResource(getResources(), logoInt);
                showToasty("Tidak dapat menampilkan LOGO", 1);
            }
            try {
                // If centring fails, mBitmap keeps its previous value, which may be null. getLogo
                // then reports "Logo null" through its NullPointerException handler.
                mBitmap = createImageCenter(b);
            } catch (Exception e) {
                e.getStackTrace();
            }
            Log.d(TAG, imageUri.toString());
            iLogo.setVisibility(View.VISIBLE);
            bLogo = true;
            GlideApp.with(this)
                    .load(mBitmap)
                    .fitCenter()
                    .placeholder(R.drawable.logo_empty)
                    .into(iLogo);
        } else if (logoInt != 0) {
            b = BitmapFactory.decodeResource(getResources(), logoInt);
            try {
                mBitmap = createImageCenter(b);
            } catch (Exception e) {
                e.getStackTrace();
            }
            iLogo.setVisibility(View.VISIBLE);
            bLogo = true;
            GlideApp.with(this)
                    .load(mBitmap)
                    .fitCenter()
                    .placeholder(R.drawable.logo_empty)
                    .into(iLogo);
        } else if (logoInt == 0 && logoPath.isEmpty()) {
            // bLogo false removes "Logo" from the print dialog and makes getLogo do nothing.
            iLogo.setVisibility(View.GONE);
            bLogo = false;
            GlideApp.with(this)
                    .load(logoPath)
                    .fitCenter()
                    .placeholder(R.drawable.logo_empty)
                    .into(iLogo);
        }

        // A saturation of 0 shows the preview logo in grey, whatever colours the source has.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        iLogo.setColorFilter(filter);
        // Prepares the print form of the logo at once. The print button calls getLogo again later.
        getLogo();
    }

    /**
     * Mode 1 keeps mBitmap and stores a scaled copy in mBitmapPrint together with the matching
     * driver type. Mode 2 replaces mBitmap itself with the scaled version and converts it into
     * bitmapByte. In mode 2, each call therefore starts from the previously scaled bitmap.
     */
    private void getLogo() {
        if (strPro && bLogo) {
            try {
                // Scale the logo to the paper width (384 or 576 dots)
                switch (ConnectFragment.currentMode) {
                    case 1:
                        switch (ConnectFragment.currentSize) {
                            case 1:
                                mBitmapPrint = BitmapConvertUtil.scaleToRequiredWidth(mBitmap, 384);
                                type_printer = HsBluetoothPrintDriver.TYPE_58;
                                break;
                            case 2:
                                mBitmapPrint = BitmapConvertUtil.scaleToRequiredWidth(mBitmap, 576);
                                type_printer = HsBluetoothPrintDriver.TYPE_80;
                                break;
                        }
                        break;
                    case 2:
                        switch (ConnectFragment.currentSize) {
                            case 1:
                                mBitmap = BitmapConvertUtil.scaleToRequiredWidth(mBitmap, 384);
                                bitmapByte = PrintPicture.POS_PrintBMP(mBitmap, 384, 0);
                                break;
                            case 2:
                                mBitmap = BitmapConvertUtil.scaleToRequiredWidth(mBitmap, 576);
                                bitmapByte = PrintPicture.POS_PrintBMP(mBitmap, 576, 0);
                                break;
                        }
                        break;
                }
            } catch (NullPointerException e) {
                showToasty("Logo null", 1);
                mBitmap = null;
            }
        }
    }

    /**
     * Sends the unmodified total as "sendTotal". The amounts entered there come back through the
     * shareBayar preferences read in onResume.
     */
    private void showBayar() {
        if (rupiahGet1 != null) {
            Intent intent = new Intent(PreviewMini.this, BayarFragment.class);
            intent.putExtra("sendTotal", rupiahGet1);
            startActivity(intent);
        }
    }

    /**
     * Offers only the optional parts that currently exist, and records the user's picks in
     * templateChoose. Both print paths then check it with contains("Logo"), contains("Awalan") and
     * contains("Akhiran").
     */
    public void printChoice() {
        MaterialDialog.Builder b = new MaterialDialog.Builder(this)
                .title("Cetak dgn Template")
                .onNeutral((dialog, which) -> {
                    showToasty("Tidak menggunakan template", 3);
                    dialog.clearSelectedIndices();
                })
                .negativeText("Select All").onNegative((dialog, which) -> dialog.selectAllIndices())
                .onPositive((dialog, which) -> {
                    // The selected indices are only logged. What gets printed depends on
                    // templateChoose, which the multi-choice callback sets.
                    Integer[] selection = dialog.getSelectedIndices();
                    StringBuilder str = new StringBuilder();
                    for (Integer aSelection : selection) {
                        str.append(aSelection).append(" , ");
                    }
                    Log.d(TAG, str.toString());
                    dialog.dismiss();
                    hsPrint();
                })
                .alwaysCallMultiChoiceCallback()
                .positiveText("Cetak").autoDismiss(false)
                .neutralText("Clear");
        // Items are added in the fixed order Logo, Awalan, Akhiran, so an index stands for a
        // different part depending on which items are present.
        ArrayList<String> itemArray = new ArrayList<>();
        if (bLogo) itemArray.add("Logo");
        if (bAwal) itemArray.add("Awalan");
        if (bAkhir) itemArray.add("Akhiran");

        if (!itemArray.isEmpty()) {
            b.items(itemArray);
            // With alwaysCallMultiChoiceCallback, this runs on every toggle and rebuilds
            // templateChoose, for example "0: Logo\n1: Awalan". Clearing every box leaves an empty
            // string, so no optional part prints.
            b.itemsCallbackMultiChoice(null, (dialog, which, text) -> {
                StringBuilder str = new StringBuilder();
                for (int i = 0; i < which.length; i++) {
                    if (i > 0)
                        str.append('\n');
                    str.append(which[i]).append(": ").append(text[i]);
                }
                Log.d(TAG, str.toString());
                templateChoose = str.toString();
                return true; // allow selection
            });
            b.show();
        } else {
            // With nothing to choose, printing starts at once. templateChoose keeps null or the
            // previous selection.
            hsPrint();
        }
    }

    /**
     * Sends the text part of a mode 1 job after hsPrint has set up the printer. When a logo was
     * printed, it runs on an executor thread. It ends the job by resetting the printer and closing
     * the screen after a delay.
     */
    private void printText() {
        if (templateChoose != null) {
            if (templateChoose.contains("Awalan")) {
                switch (spAwalPosget) {
                    case 0:
                        ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
                        break;
                    case 1:
                        ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                        break;
                    case 2:
                        ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
                        break;
                }
                // awal1 is printed before the font command below. Alignment is then sent again
                // before awal2 to awal4, so those lines use the compact font and the same
                // alignment.
                if (bAwal1) {
                    ConnectFragment.BLUETOOTH_PRINTER.printTaggedText(awal1get);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                switch (comMini) {
                    case 0:
                        ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{s}");
                        break;
                    case 1:
                        ConnectFragment.BLUETOOTH_PRINTER.SetCharacterFont((byte) 1);
                        break;
                }
                switch (spAwalPosget) {
                    case 0:
                        ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
                        break;
                    case 1:
                        ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                        break;
                    case 2:
                        ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
                        break;
                }
                if (bAwal2) {
                    ConnectFragment.BLUETOOTH_PRINTER.printTaggedText(awal2get);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                if (bAwal3) {
                    ConnectFragment.BLUETOOTH_PRINTER.printTaggedText(awal3get);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                if (bAwal4) {
                    ConnectFragment.BLUETOOTH_PRINTER.printTaggedText(awal4get);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                // Returns to left alignment so the body lines start at the margin.
                if (bAwal)
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            }
        }
        // The body order matches the preview: shift and transaction number, date and time,
        // divider, pump, product, price and liters, total, plate, odometer, then payment.
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        if (selangGet && !noSelangSet.isEmpty())
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(noSelangSet);
        if (strukGet && !noStrukSet.isEmpty()) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(noStrukSet);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }
        if (tglGet && waktuSet != null)
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(waktuSet);
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        // Dividers are indented by tabLong3. "%4s %s" puts five spaces before garisText2 at size
        // 1, and "%10s %s" puts eleven at size 2.
        String stringSplit = String.format(tabLong3, "", garisText2);
        ConnectFragment.BLUETOOTH_PRINTER.BT_Write(stringSplit);
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        if (pompaGet && !noPompaSet.isEmpty()) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(noPompaSet);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }

        if (produkSet != null) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(produkSet);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }

        switch (susunan) {
            case 0:
                if (hargaSet != null) {
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(hargaSet);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                if (literSet != null) {
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(literSet);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                break;
            case 1:
                if (literSet != null) {
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(literSet);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                if (hargaSet != null) {
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(hargaSet);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                break;
        }

        if (rupiahSet != null) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(rupiahSet);
        }

        // rupiahSet is written without a line feed, so each later optional line begins with its
        // own CR.
        if (platGet) {
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(platSet);
        }

        if (odoGet) {
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(odoSet);
        }
        if (bBayar) {
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(String.format(tabLong3, "", garisText3));
            if (bayarStringSet != null) {
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(bayarStringSet);
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(kembaliStringSet);
            }
        }

        ConnectFragment.BLUETOOTH_PRINTER.CR();
        stringSplit = String.format(tabLong3, "", garisText4);
        ConnectFragment.BLUETOOTH_PRINTER.BT_Write(stringSplit);

        // Unlike the awal lines, akhir lines are sent with BT_Write rather than printTaggedText.
        if (templateChoose != null) {
            if (templateChoose.contains("Akhiran")) {
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                switch (spAkhirPosget) {
                    case 0:
                        ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
                        break;
                    case 1:
                        ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                        break;
                    case 2:
                        ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
                        break;
                }
                if (bAkhir1) {
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(akhir1get);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                if (bAkhir2) {
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(akhir2get);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                if (bAkhir3) ConnectFragment.BLUETOOTH_PRINTER.BT_Write(akhir3get);
            }
        }
        // Three feeds push the text past the cutter. Then the reset tag, font 0 and default
        // settings leave the printer in its default state for the next job.
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{reset}");
        ConnectFragment.BLUETOOTH_PRINTER.SetCharacterFont((byte) 0);
        ConnectFragment.BLUETOOTH_PRINTER.SetDefaultSetting();
        // Waits delayLogo × 200 ms before hiding the progress dialog and closing the screen; for
        // example, a delayLogo of 5 waits 1000 ms.
        executorService.execute(() -> {
            try {
                Thread.sleep(delayLogo * 200);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            hideProgressDialog();
            finish();
        });
    }

    private void hsPrint() {
        // Mode 1 prints through the Bluetooth driver, mode 2 sends raw ESC/POS bytes
        switch (ConnectFragment.currentMode) {
            case 1:
                showProgressDialogSmall();
                // With no connection, the user gets a toast and the progress dialog closes.
                // Nothing is sent.
                if (ConnectFragment.BLUETOOTH_PRINTER.IsNoConnection()) {
                    showToasty(getResources().getString(R.string.no_printer_connected), 4);
                    hideProgressDialog();
                } else {
                    HsBluetoothPrintDriver.getInstance();
                    ConnectFragment.BLUETOOTH_PRINTER.Begin();
                    ConnectFragment.BLUETOOTH_PRINTER.SetLeftStartSpacing(leftSpace1);
                    // A widthArea of 255 skips the width command, so the printer keeps its own
                    // print width.
                    if (widthArea != 255)
                        ConnectFragment.BLUETOOTH_PRINTER.SetAreaWidth(widthArea);
                    switch (comMini) {
                        case 0:
                            ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{s}");
                            break;
                        case 1:
                            ConnectFragment.BLUETOOTH_PRINTER.SetCharacterFont((byte) 1);
                            break;
                    }
                    // The image is sent only when strPro is on, "Logo" was chosen and mBitmapPrint
                    // exists. In that case printText runs on the executor after delayLogo × 1000
                    // ms, for example 2000 ms for a delayLogo of 2. Every other case calls
                    // printText directly.
                    if (strPro) {
                        if (templateChoose != null) {
                            if (templateChoose.contains("Logo")) {
                                if (mBitmapPrint != null) {
                                    ConnectFragment.BLUETOOTH_PRINTER.printImage(mBitmapPrint, type_printer);
                                    ConnectFragment.BLUETOOTH_PRINTER.LF();
                                    executorService.execute(() -> {
                                        try {
                                            Thread.sleep(delayLogo * 1000);
                                        } catch (InterruptedException e1) {
                                            e1.printStackTrace();
                                        }
                                        printText();
                                    });
                                } else printText();
                            } else printText();
                        } else printText();
                    } else printText();
                }
                break;
            case 2:
                try {
                    // Mode 2 builds the whole receipt here from raw commands. It starts with
                    // printer init and optional width, just as mode 1 does.
                    ConnectFragment.SendDataByte(PrinterCommand.POS_Set_PrtInit());
                    if (widthArea != 255) {
                        byte[] widthData = PrinterCommand.POS_Set_PrintWidth(widthArea);
                        ConnectFragment.SendDataByte(widthData);
                    }
                    switch (comMini) {
                        case 0:
                            // Command arrays are shared static buffers. Their third byte is
                            // overwritten right before each send, and the font bytes set here are
                            // set back to 0 at the end of the job.
                            Command.ESC_ExclamationMark[2] = 1;
                            ConnectFragment.SendDataByte(Command.ESC_ExclamationMark);
                            break;
                        case 1:
                            Command.ESC_M[2] = 1;
                            ConnectFragment.SendDataByte(Command.ESC_M);
                            break;
                    }
                    // Left alignment is set before the logo bytes, so the image position is the
                    // same whatever alignment the previous job left.
                    Command.ESC_Align[2] = 0x00;
                    ConnectFragment.SendDataByte(Command.ESC_Align);
                    if (strPro) {
                        if (templateChoose != null) {
                            if (templateChoose.contains("Logo")) {
                                if (bitmapByte != null) ConnectFragment.SendDataByte(bitmapByte);
                            }
                        }
                    }

                    if (templateChoose != null) {
                        if (templateChoose.contains("Awalan")) {
                            switch (spAwalPosget) {
                                case 0:
                                    Command.ESC_Align[2] = 0x01;
                                    ConnectFragment.SendDataByte(Command.ESC_Align);
                                    break;
                                case 1:
                                    Command.ESC_Align[2] = 0x00;
                                    ConnectFragment.SendDataByte(Command.ESC_Align);
                                    break;
                                case 2:
                                    Command.ESC_Align[2] = 0x02;
                                    ConnectFragment.SendDataByte(Command.ESC_Align);
                                    break;
                            }
                            if (bAwal1) {
                                // awal1 prints at font size (0, 1) in bold through ESC E. Both are
                                // reset right after, so awal2 to awal4 print at normal size.
                                byte[] cmdSetFontAwal1 = PrinterCommand.POS_Set_FontSize(0, 1);
                                ConnectFragment.SendDataByte(cmdSetFontAwal1);
                                Command.ESC_E[2] = 0x01;
                                ConnectFragment.SendDataByte(Command.ESC_E);
                                ConnectFragment.printTaggedText(awal1get);
                                cmdSetFontAwal1 = PrinterCommand.POS_Set_FontSize(0, 0);
                                ConnectFragment.SendDataByte(cmdSetFontAwal1);
                                Command.ESC_E[2] = 0x00;
                                ConnectFragment.SendDataByte(Command.ESC_E);
                            }
                            if (bAwal2) ConnectFragment.SendDataString(awal2get);
                            if (bAwal3) ConnectFragment.SendDataString(awal3get);
                            if (bAwal4) ConnectFragment.SendDataString(awal4get);
                            if (bAwal) {
                                Command.ESC_Align[2] = 0x00;
                                ConnectFragment.SendDataByte(Command.ESC_Align);
                            }
                        }
                    }

                    ConnectFragment.SendDataString("\n");

                    // These two lines are encoded as GBK bytes. The catch below handles the
                    // UnsupportedEncodingException that getBytes can throw.
                    if (selangGet && !noSelangSet.isEmpty())
                        ConnectFragment.SendDataByte(noSelangSet.getBytes("GBK"));

                    if (strukGet && !noStrukSet.isEmpty()) {
                        ConnectFragment.SendDataByte(noStrukSet.getBytes("GBK"));
                        ConnectFragment.SendDataString("");
                    }

                    if (tglGet && waktuSet != null)
                        ConnectFragment.SendDataString(waktuSet);

                    // In this mode, dividers print only when their garis count is above 0. The
                    // garis4 divider appears only when "Akhiran" was chosen.
                    if (garis2 > 0) {
                        String stringSplit = String.format(tabLong3, "", garisText2);
                        ConnectFragment.SendDataString(stringSplit);
                    }

                    if (pompaGet && !noPompaSet.isEmpty())
                        ConnectFragment.SendDataString(noPompaSet);

                    if (produkSet != null) {
                        ConnectFragment.SendDataString(produkSet);
                    }

                    switch (susunan) {
                        case 0:
                            if (hargaSet != null) {
                                ConnectFragment.SendDataString(hargaSet);
                            }
                            if (literSet != null) {
                                ConnectFragment.SendDataString(literSet);
                            }
                            break;
                        case 1:
                            if (literSet != null) {
                                ConnectFragment.SendDataString(literSet);
                            }
                            if (hargaSet != null) {
                                ConnectFragment.SendDataString(hargaSet);
                            }
                            break;
                    }

                    if (rupiahSet != null) {
                        ConnectFragment.SendDataString(rupiahSet);
                    }

                    if (platGet) {
                        ConnectFragment.SendDataString(platSet);
                    }

                    if (odoGet) {
                        ConnectFragment.SendDataString(odoSet);
                    }

                    if (bBayar) {
                        if (garis3 > 0) {
                            String stringSplit = String.format(tabLong3, "", garisText3);
                            ConnectFragment.SendDataString(stringSplit);
                        }
                        if (bayarStringSet != null) {
                            ConnectFragment.SendDataString(bayarStringSet);
                            ConnectFragment.SendDataString(kembaliStringSet);
                        }
                    }

                    if (templateChoose != null) {
                        if (templateChoose.contains("Akhiran")) {
                            if (garis4 > 0) {
                                String stringSplit = String.format(tabLong3, "", garisText4);
                                ConnectFragment.SendDataString(stringSplit);
                            }
                            switch (spAkhirPosget) {
                                case 0:
                                    Command.ESC_Align[2] = 0x01;
                                    ConnectFragment.SendDataByte(Command.ESC_Align);
                                    break;
                                case 1:
                                    Command.ESC_Align[2] = 0x00;
                                    ConnectFragment.SendDataByte(Command.ESC_Align);
                                    break;
                                case 2:
                                    Command.ESC_Align[2] = 0x02;
                                    ConnectFragment.SendDataByte(Command.ESC_Align);
                                    break;
                            }
                            if (bAkhir1) ConnectFragment.SendDataString(akhir1get);
                            if (bAkhir2) ConnectFragment.SendDataString(akhir2get);
                            if (bAkhir3) ConnectFragment.SendDataString(akhir3get);
                        }
                    }
                    // The closing newline and the font reset below end the job. Unlike mode 1,
                    // this path does not close the screen.
                    ConnectFragment.SendDataString("\n");

                    switch (comMini) {
                        case 0:
                            Command.ESC_ExclamationMark[2] = 0;
                            ConnectFragment.SendDataByte(Command.ESC_ExclamationMark);
                            break;
                        case 1:
                            Command.ESC_M[2] = 0;
                            ConnectFragment.SendDataByte(Command.ESC_M);
                            break;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Runs after onCreate and after returning from the payment screen. getBayar loads the stored
     * payment before setData rebuilds every line. getTemp and setTextTemp are not rerun, so the
     * awal/akhir lines and the logo stay as set in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        getBayar();
        getpref(this);
        getgaris1();
        getgaris2();
        getgaris3();
        getgaris4();
        getline();
        gettab();
        setData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearLogo();
    }

    /**
     * Only mBitmapPrint is recycled here; mBitmap and bitmapByte are left as they are.
     */
    private void clearLogo() {
        if (mBitmapPrint != null) {
            mBitmapPrint.recycle();
            mBitmapPrint = null;
            System.gc();
        }
    }
}
