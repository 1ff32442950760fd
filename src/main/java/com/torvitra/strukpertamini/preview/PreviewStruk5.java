/*
 * Shows a fuel-receipt preview built from Intent extras and stored settings, then sends the same
 * receipt to a Bluetooth or USB printer. onCreate binds the views and loads extras and
 * preferences. It then calls setData, which both fills the on-screen TextViews and builds the
 * padded *Set strings that the print code sends. setTextTemp and showLogo fill the header, footer
 * and logo and set the b* flags. printChoice lets the user pick which of those parts to print and
 * stores the pick in templateChoose, and hsPrint then either takes the Bluetooth route through
 * printText or writes USB commands itself. Payment amounts are read back from the "shareBayar"
 * preferences in onResume.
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
import com.torvitra.strukpertamini.util.SwitchMultiButton;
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
 * Almost all receipt state lives in instance fields shared by setData, the listeners and both
 * print paths, so a print always uses whatever setData, setTextTemp and getLogo last computed
 * rather than recomputing anything.
 */
public class PreviewStruk5 extends BaseActivity {
    private static final String TAG = "PreviewStruk4";
    TextView awal1, awal2, awal3, awal4, akhir1, akhir2, akhir3, no_struk_p, op_p, no_plat_p, no_odo_p, no_selang_p, no_pompa_p, jenis_bbm_p, tvGaris1, tvGaris2, tvGaris3, tvGaris4, tanggal_p, liter_p, harga_p, total_p, kembali_p,
            bayar_p, total_p0, liter_p1, harga_p1;

    SwitchView switch_bayar;
    LinearLayout bayar_Lay, susun1, susun2, opLay, plat_lay, odo_Lay, selangLay, pompaLay, bayarL, tgllay, no_strukLay;

    ImageView iLogo;
    SwitchMultiButton choices_size;
    /**
     * Reused by setData for both the parsed day and the parsed time. If the time fails to parse,
     * the day value stays here, so jamSet comes out as 00:00:00 for that midnight date.
     */
    private Date date;
    /**
     * The *Get strings hold raw extras, and setData rewrites some of them in place (hargaGet,
     * literGet, rupiahGet). The *Set strings hold the finished, label-prefixed lines that the
     * print paths send.
     */
    private String tanggalSet, jamSet, tanggalGet, jamGet, hargaGet, literGet, rupiahGet, rupiahGet1, opSet, platSet, odoSet, noPompaGet, produkGet, produkSet, literSet, hargaSet, rupiahSet;
    String bayarStringSet, kembaliStringSet;
    private String noPompaSet, noSelangSet, noSelangGet, noOdoGet, noPlatGet, opGet, noStrukSet, noStrukGet;
    /**
     * mBitmap is the centered logo shown in the preview. mBitmapPrint is its copy scaled by
     * getLogo to the paper width, and only that copy is sent to a Bluetooth printer and recycled
     * in clearLogo.
     */
    Bitmap mBitmap, mBitmapPrint;
    /**
     * Boxed and left null when the activity starts without extras. In that case the first unboxing
     * in setData throws, and setData's catch swallows it, so no row after that point is filled.
     */
    private Boolean strukGet, opBGet, pompaGet, tglGet, platGet, selangGet, odoGet;
    private String waktuSet;
    /**
     * 0 or 1 from the size switch. It picks the tabLong pattern in setData and the font commands
     * in hsPrint, so both must see the same value; setData reads the switch again before each
     * print for that reason.
     */
    int tabPosition;
    Button bPrint;
    /**
     * Runs the delayed work of the print flow: the pause after a Bluetooth logo before the text is
     * sent, and the pause before the progress dialog is hidden and the activity finishes.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(10);
    /**
     * Format with two %s slots where the first always receives "". "%2s%s" pads that empty string
     * to two spaces, so String.format(tabLong, "", "Shift:") gives "  Shift:" for tab 0 and
     * "Shift:" for tab 1.
     */
    String tabLong, tabLong2, tabLong3;
    Boolean bBayar = false;
    /**
     * Start empty and are only filled by getBayar in onResume. setData builds the Tunai/Kembali
     * lines only when bayarString is non-empty.
     */
    String bayarString = "", kembaliString = "";
    /**
     * Index passed in the Intent as "tempPos" and handed to getTemp. It stays 0 when no extras are
     * present.
     */
    int tempPos = 0;
    /**
     * Bluetooth image type chosen in getLogo from the paper size and passed to printImage. It
     * stays 0 when the mode or size matches no case.
     */
    int type_printer = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_struk4);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("PreviewStruk4");
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        SwipeBackLayout swipeBackLayout = findViewById(R.id.swipe_layout_struk);
        swipeBackLayout.setEnableFlingBack(false);

        // Must run first: every later step in onCreate writes to views or listeners that initView
        // looks up, and would throw on a null view otherwise.
        initView();
        getSettingBoolean();
        // Extras have to be loaded before setData and the listeners read the *Get fields, because
        // those calls assume the strings are non-null.
        getBundle();
        // Preferences and line settings are loaded before setData, since setData reads
        // formatAngka, literSymbol, susunan and the garisText values they provide.
        getpref(this);
        getgaris1();
        getgaris2();
        getgaris3();
        getgaris4();
        getline();
        gettab();
        getfont();
        gettotalSize();
        // Wipes any payment left in "shareBayar". onResume runs right after onCreate and calls
        // getBayar, so it starts from empty unless new values are written after this point.
        clearBayar();
        setData();
        // Must come before setTextTemp, which reads awal1get to akhir3get and spLogoget and fails
        // if any of the header or footer strings is null.
        getTemp(tempPos);
        setTextTemp();
        tabPosition = choices_size.getSelectedTab();
        // showLogo inside setTextTemp has already called getLogo once. This second call keeps
        // mBitmapPrint in step with the current connection mode and size.
        getLogo();

        // Rebuilds the print bitmap and all *Set lines right before printing, so a change to the
        // size tab or to the printer mode since the last setData is picked up.
        bPrint.setOnClickListener(view -> {
            getLogo();
            setData();
            printChoice();
        });

        // Opening the payment screen needs a total. With an empty rupiahGet the switch is forced
        // back off, and bBayar records the final switch state.
        switch_bayar.setOnCheckedChangeListener((toggleableView, isOn) -> {
            if (isOn) {
                if (!rupiahGet.isEmpty()) {
                    showBayar();
                } else {
                    showToasty("Total isEmpty", 3);
                    switch_bayar.setChecked(false);
                }
            }
            bBayar = isOn;
        });

        // Only records the tab. The receipt text is reformatted with the new spacing the next time
        // setData runs, which happens on resume or when Print is tapped.
        choices_size.setOnSwitchListener((position, tabText) -> {
            tabPosition = position;
        });
    }

    /**
     * Reads the cash paid and the change from the "shareBayar" file that clearBayar emptied in
     * onCreate. Missing keys yield "", which setData treats as no payment.
     */
    private void getBayar() {
        SharedPreferences shareBayar = getSharedPreferences("shareBayar", MODE_PRIVATE);
        bayarString = shareBayar.getString("bayarString", "");
        kembaliString = shareBayar.getString("kembaliString", "");
    }

    /**
     * clear() followed by apply() removes every key in "shareBayar". apply writes to disk in the
     * background, but later reads through this preferences object already see the cleared state.
     */
    private void clearBayar() {
        SharedPreferences shareBayar = getSharedPreferences("shareBayar", MODE_PRIVATE);
        SharedPreferences.Editor editorBayar = shareBayar.edit();
        editorBayar.clear();
        editorBayar.apply();
    }

    /**
     * Also assigns lAwal and lAkhir, which are declared further down. setTextTemp hides or shows
     * those whole header and footer blocks.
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
        op_p = findViewById(R.id.op_p);
        opLay = findViewById(R.id.op_lay);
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

        choices_size = findViewById(R.id.size_switch);
    }

    /**
     * Bundle.getBoolean returns false for a missing key, while getString returns null. A missing
     * text extra therefore only fails later, at the isEmpty checks in setData.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tempPos = bundle.getInt("tempPos");
            tglGet = bundle.getBoolean("sendTglB");
            pompaGet = bundle.getBoolean("sendPompaB");
            selangGet = bundle.getBoolean("sendSelangB");
            strukGet = bundle.getBoolean("sendStrukB");
            opBGet = bundle.getBoolean("sendOpB");
            platGet = bundle.getBoolean("sendPlatB");
            odoGet = bundle.getBoolean("sendOdoB");

            tanggalGet = bundle.getString("sendTanggal");
            jamGet = bundle.getString("sendJam");
            noPompaGet = bundle.getString("sendNoPompa");
            noSelangGet = bundle.getString("sendNoSelang");
            noStrukGet = bundle.getString("sendNoStruk");
            opGet = bundle.getString("sendOp");
            noPlatGet = bundle.getString("sendNoPlat");
            noOdoGet = bundle.getString("sendOdo");
            produkGet = bundle.getString("sendProduk");
            hargaGet = bundle.getString("sendHarga");
            literGet = bundle.getString("sendLiter");
            rupiahGet = bundle.getString("sendRupiah");
            // Keeps a second copy of the total. setData rewrites rupiahGet's decimal separator,
            // while showBayar passes this unconverted copy on.
            rupiahGet1 = bundle.getString("sendRupiah");
        }
    }

    private void setData() {
        // Reads the switch directly instead of trusting tabPosition, because the switch listener
        // may not have fired for the initial selection.
        tabPosition = choices_size.getSelectedTab();
        // Only tabs 0 and 1 set tabLong. Any other value keeps the previous pattern, or null on
        // the first call, and String.format(null, ...) then throws into the catch below.
        switch (tabPosition) {
            case 0:
                tabLong = "%2s%s";
                break;
            case 1:
                tabLong = "%s%s";
                break;
        }
        // One catch covers all the assignments below. A null extra or a format failure stops at
        // that point, so the rows after it keep their values from the previous call.
        try {
            if (selangGet) {
                selangLay.setVisibility(View.VISIBLE);
            } else {
                selangLay.setVisibility(View.GONE);
            }
            // Visibility is set from the flag alone. The text is built even for hidden rows, and
            // the print paths check the flag again before sending it.
            if (!noSelangGet.isEmpty()) {
                noSelangSet = String.format(tabLong, "", "Shift:") + " " + noSelangGet;
                no_selang_p.setText(noSelangGet);
            } else {
                noSelangSet = String.format(tabLong, "", "Shift:");
                no_selang_p.setText("");
            }

            if (strukGet) {
                no_strukLay.setVisibility(View.VISIBLE);
            } else {
                no_strukLay.setVisibility(View.GONE);
            }
            if (!noStrukGet.isEmpty()) {
                // Uses fixed leading spaces instead of tabLong, so this line is indented the same
                // way for both size tabs.
                noStrukSet = "      No. Trans: " + noStrukGet;
                no_struk_p.setText(noStrukGet);
            } else {
                noStrukSet = "        No. Trans:";
                no_struk_p.setText("");
            }

            if (tglGet) {
                tgllay.setVisibility(View.VISIBLE);
            } else {
                tgllay.setVisibility(View.GONE);
            }
            // tanggalGet is expected as dd-MM-yyyy and is re-emitted as dd/MM/yyyy with Locale.US
            // digits. A parse failure is only logged and leaves date at its previous value.
            SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy");
            try {
                date = formatDate.parse(tanggalGet);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tanggalSet = formatDate(date, "dd/MM/yyyy", Locale.US);

            // The time is parsed and reformatted with the same pattern, so a value that parses
            // comes back in HH:mm:ss form.
            SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
            try {
                date = formatTime.parse(jamGet);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            jamSet = formatDate(date, "HH:mm:ss", null);

            // waktuSet is only assigned for a non-empty date. Before any such assignment it stays
            // null, which is why printText and the USB path test waktuSet for null.
            if (!tanggalGet.isEmpty()) {
                waktuSet = String.format(tabLong, "", "Waktu:") + " " + tanggalSet + " " + jamSet;
                tanggal_p.setText(tanggalSet + " " + jamSet);
            } else {
                tanggal_p.setText("");
            }

            if (opBGet) {
                opLay.setVisibility(View.VISIBLE);
            } else {
                opLay.setVisibility(View.GONE);
            }
            if (platGet) {
                plat_lay.setVisibility(View.VISIBLE);
            } else {
                plat_lay.setVisibility(View.GONE);
            }
            if (odoGet) {
                odo_Lay.setVisibility(View.VISIBLE);
            } else {
                odo_Lay.setVisibility(View.GONE);
            }
            //atur visibilitas garis antara odo dan plat
            if (odoGet && platGet) {
                // The separator between plate and odometer only makes sense when both rows are
                // shown; the print paths use the same two-flag test for garisText4.
                tvGaris4.setVisibility(View.VISIBLE);
            } else {
                tvGaris4.setVisibility(View.GONE);
            }

            // The label keeps internal padding so that the value column lines up with the other
            // tabLong rows.
            if (!opGet.isEmpty()) {
                opSet = String.format(tabLong, "", "Operator   :") + " " + opGet;
                op_p.setText(opGet);
            } else {
                opSet = String.format(tabLong, "", "Operator   :");
                op_p.setText("");
            }
            // Plate and odometer lines have no tabLong prefix, so they start at the left margin on
            // both size tabs.
            if (!noPlatGet.isEmpty()) {
                platSet = "No. Plat: " + noPlatGet;
                no_plat_p.setText(noPlatGet);
            } else {
                platSet = "No. Plat:";
                no_plat_p.setText("");
            }
            if (!noOdoGet.isEmpty()) {
                odoSet = "Odometer: " + noOdoGet;
                no_odo_p.setText(noOdoGet);
            } else {
                odoSet = "Odometer:";
                no_odo_p.setText("");
            }
            if (pompaGet) {
                pompaLay.setVisibility(View.VISIBLE);
            } else {
                pompaLay.setVisibility(View.GONE);
            }
            if (!noPompaGet.isEmpty()) {
                noPompaSet = String.format(tabLong, "", "Pulau/Pompa:") + " " + noPompaGet;
                no_pompa_p.setText(noPompaGet);
            } else {
                noPompaSet = String.format(tabLong, "", "Pulau/Pompa:");
                no_pompa_p.setText("");
            }
            if (!produkGet.isEmpty()) {
                produkSet = String.format(tabLong, "", "Nama Produk:") + " " + produkGet;
                jenis_bbm_p.setText(produkGet);
            } else {
                produkSet = String.format(tabLong, "", "Nama Produk:");
                jenis_bbm_p.setText("");
            }
            // formatAngka 0 turns dots into commas ("12.500" becomes "12,500"); any other value
            // turns commas into dots. Running this again on every setData is harmless, because a
            // converted string no longer contains the separator being replaced.
            if (!hargaGet.isEmpty()) {
                if (formatAngka == 0) {
                    if (hargaGet.contains(".")) {
                        hargaGet = hargaGet.replace(".", ",");
                    }
                } else {
                    if (hargaGet.contains(",")) {
                        hargaGet = hargaGet.replaceAll(",", ".");
                    }
                }
                hargaSet = String.format(tabLong, "", "Harga/Liter: ") + "Rp. " + hargaGet;
                harga_p.setText("Rp. " + hargaGet);
                harga_p1.setText("Rp. " + hargaGet);
            } else {
                hargaSet = String.format(tabLong, "", "Harga/Liter: ");
                harga_p.setText("");
                harga_p1.setText("");
            }

            // Volume uses the opposite rule from money. formatAngka 1 turns "5.25" into "5,25",
            // and formatAngka 0 turns "5,25" into "5.25".
            if (!literGet.isEmpty()) {
                if (formatAngka == 1) {
                    if (literGet.contains(".")) {
                        literGet = literGet.replace(".", ",");
                    }
                } else {
                    if (literGet.contains(",")) {
                        literGet = literGet.replace(",", ".");
                    }
                }
                // literSymbol 0 prefixes "(L) ", and 1 uses four spaces of the same width so the
                // value stays in the same column. Any other value clears the preview but leaves
                // literSet as it was before.
                switch (literSymbol) {
                    case 0:
                        literSet = String.format(tabLong, "", "Volume     : ") + "(L) " + literGet;
                        liter_p.setText("(L) " + literGet);
                        liter_p1.setText("(L) " + literGet);
                        break;
                    case 1:
                        literSet = String.format(tabLong, "", "Volume     : ") + "    " + literGet;
                        liter_p.setText("    " + literGet);
                        liter_p1.setText("    " + literGet);
                        break;
                    default:
                        liter_p.setText("");
                        liter_p1.setText("");
                        break;
                }
            } else {
                literSet = String.format(tabLong, "", "Volume     : ");
                liter_p.setText("");
                liter_p1.setText("");
            }
            // Converts rupiahGet in place, and the print paths print this converted text as the
            // CASH amount.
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
                total_p.setText("Rp. " + rupiahGet);
                // Built from total_p's text, so the printed line carries the same "Rp. " prefix as
                // the preview.
                rupiahSet = String.format(tabLong, "", "Total Harga: ") + total_p.getText().toString();
                kembali_p.setText(rupiahGet);
            } else {
                rupiahSet = String.format(tabLong, "", "Total Harga: ");
                total_p.setText("");
                kembali_p.setText("");
            }

            // The payment row stays visible, but the payment switch is turned off below when no
            // amount came back.
            bayar_Lay.setVisibility(View.VISIBLE);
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
                // bayarString uses the same separator rule as the money fields above, and
                // kembaliString is converted the same way just after.
                bayarStringSet = String.format(tabLong, "", "Tunai: ") + "Rp." + bayarString;

                if (formatAngka == 0) {
                    if (kembaliString.contains(".")) {
                        kembaliString = kembaliString.replace(".", ",");
                    }
                } else {
                    if (kembaliString.contains(",")) {
                        kembaliString = kembaliString.replaceAll(",", ".");
                    }
                }
                kembaliStringSet = String.format(tabLong, "", "Kembali: ") + "Rp." + kembaliString;
                kembali_p.setText(rupiahGet);
            } else {
                // With no payment stored, both the switch and bBayar are reset. This also undoes a
                // switch that was turned on but whose payment screen returned nothing.
                switch_bayar.setChecked(false);
                bBayar = false;
            }

            bayarL.setVisibility(View.GONE);
            // susunan 0 shows the price row above the volume row in the preview and 1 the reverse;
            // the print paths follow the same order.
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
        // Logged after the catch, so the separator strings are reported even when setData stopped
        // early.
        Log.d("PREF", "garisText1 " + garisText1);
        Log.d("PREF", "garisText2 " + garisText2);
        Log.d("PREF", "garisText3 " + garisText3);
        Log.d("PREF", "garisText4 " + garisText4);
    }

    /**
     * Pattern-only formatter when locale is null, otherwise locale-specific. A null date yields ""
     * instead of throwing.
     */
    private static String formatDate(Date date, String pattern, Locale locale) {
        SimpleDateFormat formatter = locale == null ? new SimpleDateFormat(pattern) : new SimpleDateFormat(pattern, locale);
        return date == null ? "" : formatter.format(date);
    }

    /**
     * Shows each header (awal) and footer (akhir) line only when it is non-empty, and records the
     * result in the b* flags that printChoice and both print paths read.
     */
    private void setTextTemp() {
        // Uses non-short-circuit |, so all four length() calls run, and a null in any of them
        // throws even if an earlier one is non-empty.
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
        // 0 centers, 1 aligns to the start and 2 to the end. The print code maps the same values
        // to printer alignment 1, 0 and 2.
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
        // Logo choice only applies when strPro is true. Values 0 to 4 pick a bundled drawable, 5
        // shows no logo and 6 loads logoUrlGet, while any other value leaves the logo state
        // unchanged.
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
                    showLogo(0, "");
                    break;
                case 6:
                    showLogo(0, logoUrlGet);
                    break;
            }
        } else {
            showLogo(0, "");
        }
    }

    /**
     * A non-empty urlString wins over logoRes, and passing 0 with "" hides the logo. bLogo records
     * which case ran, for printChoice and getLogo.
     */
    private void showLogo(int logoRes, String urlString) {
        if (!urlString.isEmpty()) {
            Uri uri = Uri.parse(urlString);
            // The image at the Uri is decoded through decodeSampledBitmapFromUri with 384 and 4000
            // as its size arguments, then passed to createImageCenter.
            mBitmap = createImageCenter(BitmapConvertUtil.decodeSampledBitmapFromUri(this, uri, 384, 4000));
            Log.d(TAG, uri.toString());

            iLogo.setVisibility(View.VISIBLE);
            bLogo = true;
            GlideApp.with(this)
                    .load(mBitmap)
                    .fitCenter()
                    .into(iLogo);
        } else if (logoRes != 0) {
            mBitmap = createImageCenter(BitmapFactory.decodeResource(getResources(), logoRes));
            iLogo.setVisibility(View.VISIBLE);
            bLogo = true;
            GlideApp.with(this)
                    .load(mBitmap)
                    .fitCenter()
                    .into(iLogo);
        } else {
            iLogo.setVisibility(View.GONE);
            bLogo = false;
            GlideApp.with(this)
                    .clear(iLogo);
        }

        // Saturation 0 turns the preview grey whatever branch ran above, so the screen better
        // matches what a monochrome printer will produce.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0); //if 0, the only color is grayscale - use black and white colors
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        iLogo.setColorFilter(filter);
        // Recomputes the printer-sized bitmap right after mBitmap changes, so the print data never
        // lags the preview.
        getLogo();
    }

    /**
     * Runs only for a shown logo. Bluetooth mode keeps a scaled bitmap plus a printer type, while
     * USB mode also converts it to the byte command stream in bitmapByte.
     */
    private void getLogo() {
        if (strPro && bLogo) {
            try {
                // mode 1 = bluetooth, mode 2 = usb; size 1 = 58 mm, size 2 = 80 mm
                switch (ConnectFragment.currentMode) {
                    case 1:
                        switch (ConnectFragment.currentSize) {
                            case 1:
                                // 384 pixels for size 1 and 576 for size 2. The USB branch uses
                                // the same widths, so the logo fills the print width in both
                                // modes.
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
                                mBitmapPrint = BitmapConvertUtil.scaleToRequiredWidth(mBitmap, 384);
                                bitmapByte = PrintPicture.POS_PrintBMP(mBitmapPrint, 384, 0);
                                break;
                            case 2:
                                mBitmapPrint = BitmapConvertUtil.scaleToRequiredWidth(mBitmap, 576);
                                bitmapByte = PrintPicture.POS_PrintBMP(mBitmapPrint, 576, 0);
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } catch (NullPointerException e) {
                showToasty("Logo null", 1);
                mBitmap = null;
            }
        }
    }

    /**
     * USB-only copy of the logo as printer bytes, built in getLogo. hsPrint sends it when Logo was
     * chosen and it is non-null.
     */
    byte[] bitmapByte;

    /**
     * Set by showLogo. When true, printChoice offers Logo and getLogo prepares print data.
     */
    boolean bLogo;
    /**
     * Set by setTextTemp. bAwal and bAkhir say whether any header or footer line exists, and the
     * numbered flags mark which single lines to print.
     */
    boolean bAwal, bAkhir, bAwal1, bAwal2, bAwal3, bAwal4, bAkhir1, bAkhir2, bAkhir3;

    LinearLayout lAwal, lAkhir;

    /**
     * Hands the unconverted total to BayarFragment, started as an activity. Any result comes back
     * through "shareBayar" when onResume calls getBayar.
     */
    private void showBayar() {
        if (rupiahGet1 != null) {
            Intent intent = new Intent(this, BayarFragment.class);
            intent.putExtra("sendTotal", rupiahGet1);
            startActivity(intent);
        }
    }

    /**
     * Newline-separated "index: text" lines of the parts ticked in the print dialog. The print
     * paths only test it with contains("Logo"), "Awalan" and "Akhiran", and it stays null if
     * nothing was ever ticked.
     */
    String templateChoose;

    public void printChoice() {
        // autoDismiss(false) keeps the dialog open for Clear and Select All, so only Print, which
        // dismisses it itself, closes it and starts printing.
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this)
                .title("Cetak dgn Template")
                .onNeutral((materialDialog, which) -> {
                    showToasty("Tidak menggunakan template", 3);
                    // Clears the ticks in the dialog. templateChoose is only rewritten by the
                    // multi-choice callback, so whatever it last recorded decides what gets
                    // printed.
                    materialDialog.clearSelectedIndices();
                })
                .negativeText("Select All")
                .onNegative((materialDialog, dialogAction) -> materialDialog.selectAllIndices())
                .onPositive((materialDialog, dialogAction) -> {
                    // The selected indices are only logged; the print code decides from
                    // templateChoose, not from this array.
                    Integer[] integers = materialDialog.getSelectedIndices();
                    StringBuilder sb = new StringBuilder();
                    for (Integer integer : integers) {
                        sb.append(integer).append(" , ");
                    }
                    Log.d(TAG, sb.toString());
                    materialDialog.dismiss();
                    hsPrint();
                })
                .alwaysCallMultiChoiceCallback()
                .positiveText("Cetak")
                .autoDismiss(false)
                .neutralText("Clear");
        // Offers only the parts that currently exist, so an index in the dialog does not map to a
        // fixed part. That is why templateChoose keeps each item's text.
        ArrayList<String> strList = new ArrayList<>();
        if (bLogo) {
            strList.add("Logo");
        }
        if (bAwal) {
            strList.add("Awalan");
        }
        if (bAkhir) {
            strList.add("Akhiran");
        }
        if (!strList.isEmpty()) {
            dialog.items(strList);
            // alwaysCallMultiChoiceCallback makes this run on each tick change, so templateChoose
            // follows the current selection; returning true accepts the change.
            dialog.itemsCallbackMultiChoice(null, (materialDialog, which, text) -> {
                // remember the chosen template parts as "index: text" lines
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < which.length; i++) {
                    if (i > 0) sb.append('\n');
                    sb.append(which[i])
                            .append(": ")
                            .append(text[i]);
                }
                Log.d(TAG, sb.toString());
                templateChoose = sb.toString();
                return true; // allow selection
            });
            dialog.show();
        } else {
            // With no optional parts there is nothing to choose, and printing starts at once with
            // templateChoose unchanged, which is null if the dialog was never used.
            hsPrint();
        }
    }

    /**
     * Bluetooth receipt body, sent in this order: header, shift and receipt number, time, first
     * separator, pump and product, price and volume in susunan order, total, operator, second
     * separator, CASH amount, third separator, plate and odometer, fourth separator, and footer.
     * It ends by resetting the font and finishing the activity.
     */
    private void printText() {
        if (templateChoose != null) {
            if (templateChoose.contains("Awalan")) {
                // Same mapping as the preview gravity: spAwalPosget 0 (centered) sends align 1, 1
                // (start) sends 0, and 2 (end) sends 2.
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
                if (bAwal1) {
                    // Only the first header line is wrapped in these tags; SetBold(0) afterwards
                    // keeps the later lines at normal weight.
                    ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{s}{w}");
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(awal1get);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                    ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{/s}{/w}");
                    ConnectFragment.BLUETOOTH_PRINTER.SetBold((byte) 0);
                }
                if (bAwal2) {
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(awal2get);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                if (bAwal3) {
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(awal3get);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                if (bAwal4) {
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(awal4get);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                // Returns to left alignment so that the body lines below do not inherit the header
                // alignment.
                if (bAwal) {
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                }
            }
        }

        // No CR follows the shift text here, unlike the receipt-number line just below, so the two
        // go out without a line break between them.
        if (selangGet) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(noSelangSet);
        }

        if (strukGet) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(noStrukSet);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }

        if (tglGet && waktuSet != null) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(waktuSet);
        }
        // This CR is sent whether or not a time was written, so the body always starts on a new
        // line.
        ConnectFragment.BLUETOOTH_PRINTER.CR();

        // garis1 above 0 prints the first separator centered. The CR and the return to left
        // alignment run either way.
        if (garis1 > 0) {
            ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(garisText1);
        }
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);

        if (pompaGet) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(noPompaSet);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }

        if (produkSet != null) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(produkSet);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }

        // Printed order matches the preview: susunan 0 sends price then volume, and 1 sends volume
        // then price.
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

        // The CR goes before the operator line because the total line above was written without
        // one.
        if (opBGet) {
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(opSet);
        }
        if (garis2 > 0) {
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(garisText2);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        }

        if (rupiahSet != null) {
            // The CASH label takes the tabLong indent, then the amount goes on its own
            // right-aligned line using the converted rupiahGet.
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(String.format(tabLong, "", "CASH"));
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(rupiahGet);
        }
        if (garis3 > 0) {
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(garisText3);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        } else if (rupiahSet != null) {
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        }

        if (platGet) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(platSet);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }
        if (odoGet) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(odoSet);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }
        // Same two-flag rule as tvGaris4 in setData: the fourth separator only appears between
        // plate and odometer when both are printed.
        if (garis4 > 0 && platGet && odoGet) {
            ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(garisText4);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        }

        if (templateChoose != null) {
            if (templateChoose.contains("Akhiran")) {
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
                if (bAkhir3) {
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(akhir3get);
                }
            }
        }

        // Undoes the font set in hsPrint: comMini 0 uses a reset tag, and 1 sets character font 0.
        switch (comMini) {
            case 0:
                ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{reset}");
                break;
            case 1:
                ConnectFragment.BLUETOOTH_PRINTER.SetCharacterFont((byte) 0);
                break;
        }

        // Three CRs feed the paper past the last line before the printer returns to its defaults.
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        ConnectFragment.BLUETOOTH_PRINTER.SetDefaultSetting();

        // Waits delayLogo × 200 ms (1000 ms for delayLogo 5) off the UI thread, then hides the
        // progress dialog and closes the preview.
        executorService.execute(() -> {
            try {
                Thread.sleep(delayLogo * 200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.hideProgressDialog();
            finish();
        });
    }

    /**
     * Entry point for printing. currentMode 1 (Bluetooth) sets up the printer here and leaves the
     * text to printText; mode 2 (USB) builds every command inline. Any other mode prints nothing
     * and shows no dialog.
     */
    private void hsPrint() {
        switch (ConnectFragment.currentMode) {
            case 1:
                showProgressDialogSmall();
                // With no Bluetooth connection it stops here and hides the dialog it just showed,
                // so no command is sent.
                if (ConnectFragment.BLUETOOTH_PRINTER.IsNoConnection()) {
                    showToasty(getString(R.string.no_printer_connected), 4);
                    this.hideProgressDialog();
                    return;
                }
                HsBluetoothPrintDriver.getInstance();
                ConnectFragment.BLUETOOTH_PRINTER.Begin();

                ConnectFragment.BLUETOOTH_PRINTER.SetLeftStartSpacing(leftSpace1);
                // 255 means the width command is skipped and the printer keeps its current print
                // width.
                if (widthArea != 255) {
                    ConnectFragment.BLUETOOTH_PRINTER.SetAreaWidth(widthArea);
                    Log.d("widthArea", String.valueOf(widthArea));
                }

                // Tab 0 selects the smaller print style (tags "{s}{b}" or font 1, depending on
                // comMini), and tab 1 returns to normal; printText undoes this at the end.
                switch (tabPosition) {
                    case 0:
                        switch (comMini) {
                            case 0:
                                ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{s}{b}");
                                break;
                            case 1:
                                ConnectFragment.BLUETOOTH_PRINTER.SetCharacterFont((byte) 1);
                                break;
                        }
                        break;
                    case 1:
                        switch (comMini) {
                            case 0:
                                ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{reset}");
                                break;
                            case 1:
                                ConnectFragment.BLUETOOTH_PRINTER.SetCharacterFont((byte) 0);
                                break;
                        }
                        break;
                }
                if (strPro) {
                    // The logo is only printed when Logo was ticked and getLogo produced a bitmap.
                    // Otherwise the text follows at once on the calling thread.
                    if (templateChoose != null && templateChoose.contains("Logo")) {
                        if (mBitmapPrint != null) {
                            ConnectFragment.BLUETOOTH_PRINTER.printImage(mBitmapPrint, type_printer);
                            ConnectFragment.BLUETOOTH_PRINTER.LF();
                            // Gives the printer time to take in the image: with delayLogo 3 the
                            // text starts 3000 ms after the logo, from a pool thread.
                            executorService.execute(() -> {
                                try {
                                    Thread.sleep(delayLogo * 1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                printText();
                            });
                        } else {
                            printText();
                        }
                    } else {
                        printText();
                    }
                } else {
                    printText();
                }
                break;
            case 2:
                try {
                    // Resets the printer first so that settings from an earlier job do not carry
                    // into this receipt.
                    ConnectFragment.SendDataByte(PrinterCommand.POS_Set_PrtInit());

                    if (widthArea != 255) {
                        ConnectFragment.SendDataByte(PrinterCommand.POS_Set_PrintWidth(widthArea));
                    }

                    switch (tabPosition) {
                        case 0:
                            switch (comMini) {
                                case 0:
                                    ConnectFragment.printTaggedText("{s}{b}");
                                    break;
                                case 1:
                                    // Command.ESC_M and ESC_Align are shared static arrays, and
                                    // only byte 2 is changed. Each use therefore sets byte 2 just
                                    // before sending, since another value may still be stored from
                                    // the last call.
                                    Command.ESC_M[2] = 1;
                                    ConnectFragment.SendDataByte(Command.ESC_M);
                                    break;
                            }
                            break;
                        case 1:
                            switch (comMini) {
                                case 0:
                                    ConnectFragment.printTaggedText("{/s}{/b}");
                                    ConnectFragment.printTaggedText("{reset}");
                                    break;
                                case 1:
                                    Command.ESC_M[2] = 0;
                                    ConnectFragment.SendDataByte(Command.ESC_M);
                                    break;
                            }
                            break;
                    }
                    // Alignment is forced to left before the logo and header, which then pick
                    // their own alignment.
                    Command.ESC_Align[2] = 0;
                    ConnectFragment.SendDataByte(Command.ESC_Align);

                    if (strPro) {
                        if (templateChoose != null) {
                            if (templateChoose.contains("Logo")) {
                                // bitmapByte is only built by getLogo in USB mode, so a Logo
                                // choice made while in another mode sends nothing here.
                                if (bitmapByte != null) {
                                    ConnectFragment.SendDataByte(bitmapByte);
                                }
                            }
                        }
                    }
                    if (templateChoose != null) {
                        if (templateChoose.contains("Awalan")) {
                            switch (spAwalPosget) {
                                case 0:
                                    Command.ESC_Align[2] = 1;
                                    ConnectFragment.SendDataByte(Command.ESC_Align);
                                    break;
                                case 1:
                                    Command.ESC_Align[2] = 0;
                                    ConnectFragment.SendDataByte(Command.ESC_Align);
                                    break;
                                case 2:
                                    Command.ESC_Align[2] = 2;
                                    ConnectFragment.SendDataByte(Command.ESC_Align);
                                    break;
                            }
                            if (bAwal1) {
                                // The first header line is sent with font size (0, 1) and ESC_E
                                // byte 2 set to 1. Both are reset to 0 right after, so the later
                                // lines print normally.
                                byte[] cmd = PrinterCommand.POS_Set_FontSize(0, 1);
                                ConnectFragment.SendDataByte(cmd);
                                Command.ESC_E[2] = 1;
                                ConnectFragment.SendDataByte(Command.ESC_E);
                                ConnectFragment.SendDataString(awal1get);
                                cmd = PrinterCommand.POS_Set_FontSize(0, 0);
                                ConnectFragment.SendDataByte(cmd);
                                Command.ESC_E[2] = 0;
                                ConnectFragment.SendDataByte(Command.ESC_E);
                            }
                            if (bAwal2) {
                                ConnectFragment.SendDataString(awal2get);
                            }
                            if (bAwal3) {
                                ConnectFragment.SendDataString(awal3get);
                            }
                            if (bAwal4) {
                                ConnectFragment.SendDataString(awal4get);
                            }
                            if (bAwal) {
                                Command.ESC_Align[2] = 0;
                                ConnectFragment.SendDataByte(Command.ESC_Align);
                            }
                        }
                    }

                    if (selangGet) {
                        // GBK is a charset name looked up at runtime, and that lookup is why this
                        // block catches UnsupportedEncodingException.
                        ConnectFragment.SendDataByte(noSelangSet.getBytes("GBK"));
                    }

                    if (strukGet) {
                        ConnectFragment.SendDataByte(noStrukSet.getBytes("GBK"));
                        // The empty string after the receipt number moves the output on, so the
                        // time starts on a fresh line.
                        ConnectFragment.SendDataString("");
                    }

                    if (tglGet && waktuSet != null) {
                        ConnectFragment.SendDataString(waktuSet);
                    }

                    if (garis1 > 0) {
                        Command.ESC_Align[2] = 1;
                        ConnectFragment.SendDataByte(Command.ESC_Align);
                        ConnectFragment.SendDataString(garisText1);
                        Command.ESC_Align[2] = 0;
                        ConnectFragment.SendDataByte(Command.ESC_Align);
                    }

                    if (pompaGet) {
                        ConnectFragment.SendDataString(noPompaSet);
                    }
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
                    // Only totalSize 0 or 1 prints the total line; any other value leaves the
                    // total out of the USB receipt.
                    switch (totalSize) {
                        case 0:
                        case 1:
                            if (rupiahSet != null) {
                                ConnectFragment.SendDataString(rupiahSet);
                            }
                            break;
                    }

                    if (opBGet) {
                        ConnectFragment.SendDataString(opSet);
                    }
                    if (garis2 > 0) {
                        Command.ESC_Align[2] = 1;
                        ConnectFragment.SendDataByte(Command.ESC_Align);
                        ConnectFragment.SendDataString(garisText2);
                        Command.ESC_Align[2] = 0;
                        ConnectFragment.SendDataByte(Command.ESC_Align);
                    }

                    // Sent without the tabLong indent and whether or not a total exists, so the
                    // label always prints.
                    ConnectFragment.SendDataString("CASH");
                    // " %s %30s" adds two spaces and right-justifies the amount in 30 columns:
                    // "150,000" becomes 25 spaces followed by the amount, 32 characters in all.
                    ConnectFragment.SendDataString(String.format(" %s %30s", "", rupiahGet));

                    if (garis3 > 0) {
                        Command.ESC_Align[2] = 1;
                        ConnectFragment.SendDataByte(Command.ESC_Align);
                        ConnectFragment.SendDataString(garisText3);
                        Command.ESC_Align[2] = 0;
                        ConnectFragment.SendDataByte(Command.ESC_Align);
                    }
                    // The USB path also skips plate and odometer lines whose value is empty, even
                    // when the row is enabled.
                    if (platGet && !noPlatGet.isEmpty()) {
                        ConnectFragment.SendDataString(platSet);
                    }
                    if (odoGet && !noOdoGet.isEmpty()) {
                        ConnectFragment.SendDataString(odoSet);
                    }
                    if (garis4 > 0 && platGet && odoGet) {
                        Command.ESC_Align[2] = 1;
                        ConnectFragment.SendDataByte(Command.ESC_Align);
                        ConnectFragment.SendDataString(garisText4);
                        Command.ESC_Align[2] = 0;
                        ConnectFragment.SendDataByte(Command.ESC_Align);
                    }

                    if (templateChoose != null) {
                        if (templateChoose.contains("Akhiran")) {
                            switch (spAkhirPosget) {
                                case 0:
                                    Command.ESC_Align[2] = 1;
                                    ConnectFragment.SendDataByte(Command.ESC_Align);
                                    break;
                                case 1:
                                    Command.ESC_Align[2] = 0;
                                    ConnectFragment.SendDataByte(Command.ESC_Align);
                                    break;
                                case 2:
                                    Command.ESC_Align[2] = 2;
                                    ConnectFragment.SendDataByte(Command.ESC_Align);
                                    break;
                            }
                            if (bAkhir1) {
                                ConnectFragment.SendDataString(akhir1get);
                            }
                            if (bAkhir2) {
                                ConnectFragment.SendDataString(akhir2get);
                            }
                            if (bAkhir3) {
                                ConnectFragment.SendDataString(akhir3get);
                            }
                        }
                    }

                    // Final line feed after the footer, before the font and size settings are
                    // returned to normal.
                    ConnectFragment.SendDataString("\n");

                    switch (comMini) {
                        case 0:
                            ConnectFragment.printTaggedText("{/s}{/b}");
                            ConnectFragment.printTaggedText("{reset}");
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
     * Also runs right after onCreate and after returning from the payment screen. It reloads
     * payment and settings and rebuilds the preview so that changes made elsewhere are shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Must run before setData, which builds the Tunai/Kembali lines and resets the switch
        // based on bayarString.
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
     * Recycles only the printer copy and drops the reference so that a second call does nothing;
     * the System.gc() call only asks the runtime for a collection.
     */
    private void clearLogo() {
        if (mBitmapPrint != null) {
            mBitmapPrint.recycle();
            mBitmapPrint = null;
            System.gc();
        }
    }
}
