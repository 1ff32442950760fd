/*
 * Builds an on-screen preview of a fuel receipt from Intent extras and stored settings, then
 * prints the same receipt to a connected printer over one of two paths. onCreate wires the views,
 * reads the extras and settings, and fills both the visible TextViews and the padded "...Set"
 * strings that are later written to the printer; onResume repeats the fill so that payment values
 * left in the "shareBayar" preferences appear after the payment screen returns. Printing starts
 * from printChoice, which lets the user pick Logo, Awalan and Akhiran blocks and records the
 * labels in templateChoose, then hsPrint sends raw ESC/POS bytes when ConnectFragment.currentMode
 * is 2, or drives ConnectFragment.BLUETOOTH_PRINTER when it is 1. The visibility flags (bLogo,
 * bAwal..., bAkhir...) and the prepared logo bitmaps are computed during setup and read again at
 * print time, so setup must finish before a print is started.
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * Screen that shows a receipt preview and prints it; it relies on many settings fields used
 * without local declaration (jamPos, formatAngka, literSymbol, totalSize, strPro, susunan,
 * garis1..garis4, garisText1..garisText4, awal1get..awal4get, akhir1get..akhir3get, spAwalPosget,
 * spAkhirPosget, spLogoget, logoUrlGet, delayLogo, widthArea, leftSpace1, totalbyte), which must
 * hold values before setData, setTextTemp and the print methods run.
 */
public class PreviewStruk extends BaseActivity {

    private static final String TAG = "PreviewStruk";
    /**
     * Section toggles read from the extras with a default of true; they stay null if the Intent
     * carries no extras at all.
     */
    private Boolean tglGet;
    private Boolean pompaGet;
    private Boolean selangGet;
    private Boolean strukGet;
    /**
     * Raw field values copied from the extras, defaulting to empty strings; setData rewrites
     * hargaGet, literGet and rupiahGet in place when it swaps decimal separators.
     */
    private String tanggalGet;
    private String jamGet;
    private String noPompaGet;
    private String noSelangGet;
    private String noStrukGet;
    private String produkGet;
    private String hargaGet;
    private String literGet;
    private String rupiahGet;
    /**
     * Second copy of the "sendRupiah" extra that setData never rewrites, so showBayar can pass the
     * total exactly as it was received.
     */
    private String rupiahGet1;

    /**
     * Printer-ready lines built by setData: a padded label from tabLong followed by the value, so
     * the columns line up on paper.
     */
    private String tanggalSet;
    private String noPompaSet;
    private String noSelangSet;
    private String noStrukSet;
    private String produkSet;
    private String literSet;
    private String hargaSet;
    private String rupiahSet;

    /**
     * Preview views looked up once in initView; setData and setTextTemp only change their text,
     * gravity and visibility.
     */
    TextView awal1, awal2, awal3, awal4, tvGaris1, tvGaris2, tvGaris3, tvGaris4;
    TextView akhir1, akhir2, akhir3;
    TextView tanggal_p, tanggal_p1, jam_p1;
    TextView no_pompa_p, no_selang_p, no_struk_p;
    TextView liter_p, liter_p1;
    TextView total_p, total_p0;
    TextView harga_p, harga_p1;
    TextView jenis_bbm_p, bayar_p, kembali_p;

    LinearLayout lAwal, lAkhir;
    LinearLayout tgllay, tgllay1, pompaLay, selangLay, no_strukLay;
    LinearLayout susun1, susun2;
    LinearLayout bayarL;
    LinearLayout bayar_Lay;

    ImageView iLogo;
    Button bPrint;

    /**
     * True while the payment switch is on; it decides whether the Tunai/Kembali lines are shown
     * and printed, and setData forces it back to false when no payment amount is stored.
     */
    Boolean bBayar = false;
    SwitchView switch_bayar;

    boolean bLogo;
    /**
     * Set by setTextTemp from whether each header (awal) and footer (akhir) line has text;
     * printChoice and both print paths use them to skip empty lines.
     */
    boolean bAwal, bAkhir, bAwal1, bAwal2, bAwal3, bAwal4, bAkhir1, bAkhir2, bAkhir3;

    /**
     * Payment lines: the raw strings come from the "shareBayar" preferences in getBayar and are
     * reformatted into the padded ...Set strings by setData.
     */
    String bayarStringSet, kembaliStringSet;
    String bayarString = "";
    String kembaliString = "";
    /**
     * Newline-separated "index: label" pairs from the template dialog; the print code only checks
     * whether it contains "Logo", "Awalan" or "Akhiran", and null means no block was chosen.
     */
    String templateChoose;

    /**
     * Template position from the "tempPos" extra, handed to getTemp during onCreate.
     */
    int tempPos = 0;
    /**
     * String.format patterns chosen by paper size in setData: tabLong pads the label column,
     * tabLong2 right-aligns money values after "Rp.", tabLong3 right-aligns the liter value after
     * its unit.
     */
    String tabLong3;
    String tabLong2;
    String tabLong;

    /**
     * mBitmap holds the centered logo shown in the preview and, in mode 2, the rescaled copy;
     * mBitmapPrint holds the copy rescaled for the Bluetooth driver in mode 1.
     */
    Bitmap mBitmap, mBitmapPrint;
    /**
     * Printer type passed to printImage, set to TYPE_58 or TYPE_80 in getLogo to match the 384 or
     * 576 pixel logo width.
     */
    int type_printer = 0;
    /**
     * Raster bytes of the logo for mode 2, produced by PrintPicture.POS_PrintBMP in getLogo and
     * sent as-is by hsPrint.
     */
    byte[] bitmapByte;

    /**
     * Background pool for the timed waits after printing the logo and after printing the text, so
     * Thread.sleep does not block the main thread.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(10);

    /**
     * Shared across instances; the handler sets it back to true when a message with flag 80
     * arrives.
     */
    public static boolean isPrintFinish = true;
    public final int handlerSign = 3;

    /**
     * Main-looper handler that reads an int "flag" from each message's data Bundle; only flag 80
     * has an effect, and any other value is logged and ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle data = message.getData();
            Log.d("Handlerm1", String.valueOf(data.getInt("flag")));
            int flag = data.getInt("flag");

            switch (flag) {
                case 80:
                    isPrintFinish = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets up the screen in a fixed order: views first, then settings, extras, preference loaders
     * and layout helpers, then setData and setTextTemp, which read the values those calls
     * prepared.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_struk);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("PreviewStruk");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Fling-back is turned off on the swipe-back container, so a quick swipe alone does not
        // close the preview.
        SwipeBackLayout layout = findViewById(R.id.swipe_layout_struk);
        layout.setEnableFlingBack(false);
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
        gettotalSize();
        // Clearing "shareBayar" here means a new preview never starts with the payment of an
        // earlier receipt; onResume then reads the now empty values.
        clearBayar();
        // setData runs here and again in onResume on first start; its separator swaps are
        // repeatable, so the second pass gives the same text.
        setData();
        getTemp(tempPos);
        // Runs after setData so the header, footer and logo flags exist before the user can press
        // Print.
        setTextTemp();

        // The print button always goes through the template dialog, which skips itself when there
        // is no logo, header or footer to choose.
        bPrint.setOnClickListener(v -> printChoice());

        // Turning the switch on opens the payment screen only when a total is present; turning it
        // off just hides the payment rows in the preview.
        switch_bayar.setOnCheckedChangeListener((switchView, isChecked) -> {
            if (isChecked) {
                if(!rupiahGet.isEmpty()) {
                    showBayar();
                    bayar_Lay.setVisibility(View.VISIBLE);
                }else {
                    // With an empty total there is nothing to pay against, so the switch is turned
                    // back off; setChecked(false) fires this listener again with isChecked false.
                    showToasty("Total isEmpty", 3);
                    switch_bayar.setChecked(false);
                }
            } else{
                bayar_Lay.setVisibility(View.GONE);
            }
            bBayar = isChecked;
        });

    }

    /**
     * Reads the payment amount and change left in "shareBayar", with empty strings when nothing
     * was saved; called from onResume so it runs after returning from the payment screen.
     */
    private void getBayar() {
        SharedPreferences shareBayar = getSharedPreferences("shareBayar", MODE_PRIVATE);
        bayarString = shareBayar.getString("bayarString", "");
        kembaliString = shareBayar.getString("kembaliString", "");
    }
    /**
     * Wipes every key in "shareBayar"; apply() writes in the background, but later reads in this
     * process see the cleared values.
     */
    private void clearBayar(){
        SharedPreferences.Editor editor = getSharedPreferences("shareBayar", MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Looks up all preview views by id; it must run before any method that touches a view field,
     * or those fields stay null.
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
        tgllay1 = findViewById(R.id.tgllay1);
        tanggal_p = findViewById(R.id.tanggal_p);
        tanggal_p1 = findViewById(R.id.tanggal_p1);
        jam_p1 = findViewById(R.id.jam_p1);

        pompaLay = findViewById(R.id.pompaLay);
        no_pompa_p = findViewById(R.id.no_pompa_p);
        selangLay = findViewById(R.id.selangLay);
        no_selang_p = findViewById(R.id.no_selang_p);
        no_strukLay = findViewById(R.id.no_strukLay);
        no_struk_p = findViewById(R.id.no_struk_p);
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
     * Copies every Intent extra into fields, using true for missing toggles and "" for missing
     * strings; nothing is read when getExtras() returns null.
     */
    private void getBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tempPos = extras.getInt("tempPos", 0);
            tglGet = extras.getBoolean("sendTglB", true);
            pompaGet = extras.getBoolean("sendPompaB", true);
            selangGet = extras.getBoolean("sendSelangB", true);
            strukGet = extras.getBoolean("sendStrukB", true);
            tanggalGet = extras.getString("sendTanggal", "");
            jamGet = extras.getString("sendJam", "");
            noPompaGet = extras.getString("sendNoPompa", "");
            noSelangGet = extras.getString("sendNoSelang", "");
            noStrukGet = extras.getString("sendNoStruk", "");
            produkGet = extras.getString("sendProduk", "");
            hargaGet = extras.getString("sendHarga", "");
            literGet = extras.getString("sendLiter", "");
            rupiahGet = extras.getString("sendRupiah", "");
            rupiahGet1 = extras.getString("sendRupiah", "");
        }
    }

    /**
     * Fills the preview views and builds every padded print line from the extras and settings; it
     * is called from onCreate and onResume, so it must give the same result when run twice.
     */
    private void setData() {

        // Size 1 gives label columns of 12 and value columns of 11 or 12 (31-character lines),
        // size 2 gives 18 and 17 or 18 (46-character lines); any other size leaves the patterns as
        // they were, which are null on a first run and make the first String.format below throw
        // into the catch.
        switch (ConnectFragment.currentSize) { // Size
            case 1: {
                tabLong = "%-12s  %s";

                tabLong2 = " %s %11s";
                tabLong3 = " %s %12s";

            }
            break;

            case 2: {
                tabLong = "  %-18s  %s ";

                tabLong2 = " %s %17s";
                tabLong3 = " %s %18s";
            }
            break;
        }

        // Any exception in the block below is only logged, so the fields built after the failing
        // step keep their old values and the garis section below still runs.
        try {

            // jamPos 0 shows date and time on one line (tgllay); any other value shows them on two
            // lines (tgllay1).
            if (tglGet) {
                if (jamPos == 0) {
                    tgllay.setVisibility(View.VISIBLE);
                    tgllay1.setVisibility(View.GONE);
                } else {
                    tgllay.setVisibility(View.GONE);
                    tgllay1.setVisibility(View.VISIBLE);
                }
            } else {
                tgllay.setVisibility(View.GONE);
                tgllay1.setVisibility(View.GONE);
            }

            // Date and time are joined with one space and cut to 32 characters for the single-line
            // print; for example "Senin, 01-01-2024" plus "12:00:00" stays at 26 characters, so
            // nothing is cut.
            tanggalSet = tanggalGet + " " + jamGet;
            if (tanggalSet.length() > 32)
                tanggalSet = tanggalSet.substring(0, 32);

            tanggal_p.setText(tanggalSet);
            tanggal_p1.setText(tanggalGet);
            jam_p1.setText(jamGet);

            // These three toggles only change visibility here; printText and hsPrint check the
            // same toggles again before writing each line.
            if (pompaGet)
                pompaLay.setVisibility(View.VISIBLE);
            else
                pompaLay.setVisibility(View.GONE);

            if (selangGet)
                selangLay.setVisibility(View.VISIBLE);
            else
                selangLay.setVisibility(View.GONE);

            if (strukGet)
                no_strukLay.setVisibility(View.VISIBLE);
            else
                no_strukLay.setVisibility(View.GONE);

            // With size 1, tabLong pads "No. Pompa" (9 characters) to 12, adds two spaces and ":",
            // so the printed line is "No. Pompa   " + "  :" + " " + value; an empty pump number
            // leaves noPompaSet empty and that line is skipped when printing.
            if (!noPompaGet.isEmpty()) {
                noPompaSet = String.format(tabLong, "No. Pompa", ":") + " " + noPompaGet;
                no_pompa_p.setText(noPompaGet);
            } else {
                noPompaSet = "";
                no_pompa_p.setText("");
            }

            // Unlike the pump number, an empty hose number still yields the label and colon, so
            // the line prints with a blank value.
            if (!noSelangGet.isEmpty()) {
                noSelangSet = String.format(tabLong, "No. Selang", ":") + " " + noSelangGet;
                no_selang_p.setText(noSelangGet);
            } else {
                noSelangSet = String.format(tabLong, "No. Selang", ":") + " ";
                no_selang_p.setText("");
            }

            if (!noStrukGet.isEmpty()) {
                noStrukSet = String.format(tabLong, "No. Nota", ":") + " " + noStrukGet;
                no_struk_p.setText(noStrukGet);
            } else {
                noStrukSet = String.format(tabLong, "No. Nota", ":") + " ";
                no_struk_p.setText("");
            }

            if (!produkGet.isEmpty()) {
                produkSet = String.format(tabLong, "Jenis BBM", ":") + " " + produkGet;
                jenis_bbm_p.setText(produkGet);
            } else {
                produkSet = String.format(tabLong, "Jenis BBM", ":") + " ";
                jenis_bbm_p.setText("");
            }

            // formatAngka 0 turns "." into ",", any other value turns "," into "."; for example
            // "10.000" becomes "10,000" when formatAngka is 0.
            if (!hargaGet.isEmpty()) {
                if (formatAngka == 0) {
                    if (hargaGet.contains("."))
                        hargaGet = hargaGet.replace(".", ",");
                } else {
                    if (hargaGet.contains(","))
                        hargaGet = hargaGet.replaceAll(",", ".");
                }
                // Size 1 example: tabLong gives 15 characters for "Harga/Liter" and ":", then
                // tabLong2 gives " Rp." plus the value right-aligned in 11, so "10,000" yields a
                // 31-character line; values longer than 11 characters push the line wider.
                hargaSet = String.format(tabLong, "Harga/Liter", ":") +
                        String.format(tabLong2, "Rp.", hargaGet);
                harga_p.setText(hargaGet);
                harga_p1.setText(hargaGet);
            } else {
                hargaSet = String.format(tabLong, "Harga/Liter", ":");
                harga_p.setText("");
                harga_p1.setText("");
            }

            // For liters the mapping runs the other way: formatAngka 1 turns "." into ",", any
            // other value turns "," into ".".
            if (!literGet.isEmpty()) {
                if (formatAngka == 1) {
                    if (literGet.contains("."))
                        literGet = literGet.replace(".", ",");
                } else {
                    if (literGet.contains(","))
                        literGet = literGet.replace(",", ".");
                }

                // liter1 is only for the preview views; literSet is the printed form, whose
                // tabLong3 unit column holds "L " or two spaces so both variants keep the same
                // width.
                String liter1="";

                // literSymbol 0 shows the "L" unit and 1 hides it; any other value leaves literSet
                // unchanged and sets the preview to an empty liter1.
                switch (literSymbol) {
                    case 0: {
                        literSet = String.format(tabLong, "Liter", ":") +
                                String.format(tabLong3, "L ", literGet);
                        liter1 = String.format(" %s \t\t\t%12s", "L " , literGet);
                    }
                    break;
                    case 1: {
                        literSet = String.format(tabLong, "Liter", ":") +
                                String.format(tabLong3, "  ", literGet);
                        liter1 = String.format(" %s \t\t\t%12s", "" , literGet);
                    }
                    break;
                }

                liter_p.setText(liter1);
                liter_p1.setText(liter1);

            } else {
                literSet = String.format(tabLong, "Liter", ":");
                liter_p.setText("");
                liter_p1.setText("");
            }

            // Total uses the same separator rule as the price; the logged steps show the value
            // before and after the swap.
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
                // totalSize 0 keeps the total at 14sp and 1 enlarges it to 22sp; any other value
                // keeps the current text size.
                switch(totalSize){
                    case 0:{
                        total_p0.setTextSize(14);
                        total_p.setTextSize(14);
                    }
                    break;
                    case 1:{
                        total_p0.setTextSize(22);
                        total_p.setTextSize(22);
                    }
                    break;
                }
                // rupiahSet is built from the view's text after setting it, which here equals
                // rupiahGet, so preview and print show the same total.
                total_p.setText(rupiahGet);
                rupiahSet = String.format(tabLong, "Total", ":") +
                        String.format(tabLong2, "Rp.", total_p.getText().toString());
            } else {
                rupiahSet = String.format(tabLong, "Total", ":");
                total_p.setText("");
            }

            // Shows or hides the payment rows from the current switch state; the block below may
            // turn the switch off again.
            if (bBayar) {
                bayar_Lay.setVisibility(View.VISIBLE);
            } else{
                bayar_Lay.setVisibility(View.GONE);
            }
            // bayarString is only non-empty after getBayar has read a saved payment, which happens
            // in onResume, so on the first pass from onCreate the else branch runs.
            if (!bayarString.isEmpty()) {
                if (formatAngka == 0) {
                    if (bayarString.contains("."))
                        bayarString = bayarString.replace(".", ",");
                } else {
                    if (bayarString.contains(","))
                        bayarString = bayarString.replaceAll(",", ".");
                }
                bayarStringSet = String.format(tabLong, "Tunai", ":") +
                        String.format(tabLong2, "Rp.", bayarString);

                bayar_p.setText(bayarString);

                // The change amount is reformatted with the same rule as the payment and is
                // printed as part of the same block.
                if (formatAngka == 0) {
                    if (kembaliString.contains("."))
                        kembaliString = kembaliString.replace(".", ",");
                } else {
                    if (kembaliString.contains(","))
                        kembaliString = kembaliString.replaceAll(",", ".");
                }
                kembaliStringSet = String.format(tabLong, "Kembali", ":") +
                        String.format(tabLong2, "Rp.", kembaliString);
                kembali_p.setText(kembaliString);
            } else {
                // No saved payment means nothing to print under Tunai/Kembali, so the switch, the
                // rows and bBayar are all reset.
                switch_bayar.setChecked(false);
                bayar_Lay.setVisibility(View.GONE);
                bBayar = false;
            }



            // The payment switch row only appears when strPro is true; the same flag gates logo
            // handling in setTextTemp and both print paths.
            if (strPro)
                bayarL.setVisibility(View.VISIBLE);
            else
                bayarL.setVisibility(View.GONE);

            // susunan picks the preview row order (susun1 or susun2); the print paths use the same
            // value to choose the order of the Harga/Liter and Liter lines.
            switch (susunan) {
                case 0: {
                    susun1.setVisibility(View.VISIBLE);
                    susun2.setVisibility(View.GONE);
                }
                break;

                case 1: {
                    susun1.setVisibility(View.GONE);
                    susun2.setVisibility(View.VISIBLE);
                }
                break;
            }
        } catch (Exception e) {
            Log.d(TAG, "SetData " + e);
        }

        // Each garis setting: 0 hides the divider, 1 shows its text once, 2 shows it twice joined;
        // the print paths only test garisN > 0 and write the text once.
        switch (garis1) {
            case 0: {
                tvGaris1.setVisibility(View.GONE);
            }
            break;

            case 1: {
                tvGaris1.setVisibility(View.VISIBLE);
                tvGaris1.setText(garisText1);
                Log.d("PREF", "tvGaris1 " + garisText1);
            }
            break;

            case 2: {
                tvGaris1.setVisibility(View.VISIBLE);
                tvGaris1.setText(garisText1 + garisText1);
                Log.d("PREF", "tvGaris1 " + garisText1);
            }
            break;
        }
        switch (garis2) {
            case 0: { tvGaris2.setVisibility(View.GONE);}break;
            case 1: {
                tvGaris2.setVisibility(View.VISIBLE);
                tvGaris2.setText(garisText2);
                Log.d("PREF", "tvGaris2 " + garisText1);
            }
            break;
            case 2: {
                tvGaris2.setVisibility(View.VISIBLE);
                tvGaris2.setText(garisText2 + garisText2);
                Log.d("PREF", "tvGaris2 " + garisText2);
            }
            break;
        }
        switch (garis3) {
            case 0: { tvGaris3.setVisibility(View.GONE);} break;
            case 1: {
                tvGaris3.setVisibility(View.VISIBLE);
                tvGaris3.setText(garisText3);
                Log.d("PREF", "tvGaris3 " + garisText3);
            }
            break;
            case 2:{
                tvGaris3.setVisibility(View.VISIBLE);
                tvGaris3.setText(garisText3 + garisText3);
                Log.d("PREF", "tvGaris3 " + garisText3);
            }
            break;
        }
        switch (garis4) {
            case 0: { tvGaris4.setVisibility(View.GONE);}break;
            case 1:{
                tvGaris4.setVisibility(View.VISIBLE);
                tvGaris4.setText(garisText4);
                Log.d("PREF", "tvGaris4 " + garisText4);
            }
            break;
            case 2:{
                tvGaris4.setVisibility(View.VISIBLE);
                tvGaris4.setText(garisText4 + garisText4);
                Log.d("PREF", "tvGaris4 " + garisText1);
            }
            break;
        }
        Log.d("PREF", "garisText1 "+garisText1);
        Log.d("PREF", "garisText2 "+garisText2);
        Log.d("PREF", "garisText3 "+garisText3);
        Log.d("PREF", "garisText4 "+garisText4);
    }

    /**
     * Shows the header (awal) and footer (akhir) lines that have text, sets their alignment and
     * picks the logo; the boolean flags set here decide what the template dialog offers and what
     * gets printed.
     */
    private void setTextTemp() {
        // The non-short-circuit | evaluates every length check, and bAwal is true when any of the
        // four header lines has text.
        bAwal = awal1get.length() > 0 | awal2get.length() > 0 | awal3get.length() > 0 | awal4get.length() > 0;
        if (bAwal) {
            lAwal.setVisibility(View.VISIBLE);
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
        // Footer block is visible when any of the three footer lines has text, using the same rule
        // as the header.
        bAkhir = akhir1get.length() > 0 | akhir2get.length() > 0 | akhir3get.length() > 0;
        if (bAkhir) {
        lAkhir.setVisibility(View.VISIBLE);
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

        // Alignment codes: 0 centers, 1 aligns to the start, 2 to the end; the print paths map
        // these to ESC/POS alignment values 1, 0 and 2.
        switch (spAwalPosget) {
            case 0: {
                awal1.setGravity(Gravity.CENTER);
                awal2.setGravity(Gravity.CENTER);
                awal3.setGravity(Gravity.CENTER);
                awal4.setGravity(Gravity.CENTER);
            }
            break;

            case 1: {
                awal1.setGravity(Gravity.START);
                awal2.setGravity(Gravity.START);
                awal3.setGravity(Gravity.START);
                awal4.setGravity(Gravity.START);
            }
            break;

            case 2: {
                awal1.setGravity(Gravity.END);
                awal2.setGravity(Gravity.END);
                awal3.setGravity(Gravity.END);
                awal4.setGravity(Gravity.END);
            }
            break;
        }

        switch (spAkhirPosget) {
            case 0: {
                akhir1.setGravity(Gravity.CENTER);
                akhir2.setGravity(Gravity.CENTER);
                akhir3.setGravity(Gravity.CENTER);
            }
            break;

            case 1: {
                akhir1.setGravity(Gravity.START);
                akhir2.setGravity(Gravity.START);
                akhir3.setGravity(Gravity.START);
            }
            break;

            case 2: {
                akhir1.setGravity(Gravity.END);
                akhir2.setGravity(Gravity.END);
                akhir3.setGravity(Gravity.END);
            }
            break;
        }

        // Logo choices 0 to 4 use bundled drawables, 5 uses the empty placeholder, and 6 uses the
        // stored image URI when one exists; without strPro the logo is hidden via showLogo(0, "").
        if (strPro) {
            switch (spLogoget) {
                case 0: showLogo(R.drawable.logo1, ""); break;
                case 1: showLogo(R.drawable.logo2, ""); break;
                case 2: showLogo(R.drawable.logo3, ""); break;
                case 3: showLogo(R.drawable.logo4, ""); break;
                case 4: showLogo(R.drawable.logo5, ""); break;
                case 5: showLogo(R.drawable.logo_empty, ""); break;
                // A null URI falls back to the empty placeholder drawable, so showLogo never
                // receives null here.
                case 6: {
                    if (logoUrlGet != null)
                        showLogo(R.drawable.logo_empty, logoUrlGet);
                    else
                        showLogo(R.drawable.logo_empty, "");
                }
                break;
            }
        } else {
            showLogo(0, "");
        }
    }

    /**
     * Loads the chosen logo from a drawable or a content URI, centers it into mBitmap, shows it in
     * grayscale and then prepares the printer bitmap through getLogo; drawable 0 with an empty URI
     * hides the logo and clears bLogo.
     */
    private void showLogo(int logoDrawable, String logoUrl) {
        // The empty check runs first, so a null URI would throw here; the caller only passes a
        // non-null string.
        if (logoUrl.isEmpty() || logoUrl == null) {
            if (logoDrawable != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), logoDrawable);
                try {
                    mBitmap = createImageCenter(bitmap);
                } catch (Exception e) {
                    e.getStackTrace();
                }
                iLogo.setVisibility(View.VISIBLE);
                bLogo = true;
                GlideApp.with(this).load(mBitmap).fitCenter()
                        .placeholder(R.drawable.logo_empty)
                        .into(iLogo);
            } else if (logoDrawable == 0 && logoUrl.isEmpty()) {
                // No drawable and no URI: the logo is hidden and bLogo stays false, which removes
                // "Logo" from the template dialog and makes getLogo do nothing.
                iLogo.setVisibility(View.GONE);
                bLogo = false;
                GlideApp.with(this).load(logoUrl).fitCenter()
                        .placeholder(R.drawable.logo_empty)
                        .into(iLogo);
            }
        } else {
            // When the URI cannot be read, the given drawable (logo_empty from setTextTemp) is
            // decoded instead and the user is told that the logo cannot be shown.
            Uri myUri = Uri.parse(logoUrl);
            Bitmap bitmap = null;
            try {
                bitmap = uriToBitmap(this, myUri);
            } catch (Exception e) {
                bitmap = BitmapFactory.decodeResource(getResources(), logoDrawable);
                showToasty("Tidak dapat menampilkan LOGO", 1);
            }
            try {
                // If createImageCenter throws, the exception is swallowed and mBitmap keeps its
                // previous value, which may be null.
                mBitmap = createImageCenter(bitmap);
            } catch (Exception e) {
                e.getStackTrace();
            }
            Log.d(TAG,myUri.toString());
            iLogo.setVisibility(View.VISIBLE);
            bLogo = true;
            GlideApp.with(this).load(mBitmap).fitCenter()
                    .placeholder(R.drawable.logo_empty)
                    .into(iLogo);
        }

        // Saturation 0 turns the preview logo grayscale; the filter only affects the ImageView,
        // not mBitmap.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

        iLogo.setColorFilter(filter);
        // getLogo must run after mBitmap is set, because it scales that bitmap for the active
        // printer mode.
        getLogo();
    }

    /**
     * Scales the logo to the paper width, 384 pixels for size 1 and 576 for size 2, and stores it
     * in the form each print path needs; it does nothing unless strPro and bLogo are both true.
     */
    private void getLogo() {
        if (strPro && bLogo) {
            try {
                // Mode 1 keeps mBitmap for the preview and writes a scaled copy to mBitmapPrint
                // with the matching driver type; mode 2 replaces mBitmap with the scaled bitmap
                // and converts it to raster bytes.
                switch (ConnectFragment.currentMode) { // Mode
                    case 1: {
                        switch (ConnectFragment.currentSize) { // Size
                            case 1: {
                                // For example, a 600-pixel-wide logo on size 1 paper is scaled to
                                // 384 pixels wide and printed with TYPE_58.
                                mBitmapPrint = BitmapConvertUtil.scaleToRequiredWidth(mBitmap, 384);
                                type_printer = HsBluetoothPrintDriver.TYPE_58;
                            }
                            break;

                            case 2: {
                                mBitmapPrint = BitmapConvertUtil.scaleToRequiredWidth(mBitmap, 576);
                                type_printer = HsBluetoothPrintDriver.TYPE_80;
                            }
                            break;
                        }
                    }
                    break;

                    case 2: {
                        switch (ConnectFragment.currentSize) {
                            case 1: {
                                mBitmap = BitmapConvertUtil.scaleToRequiredWidth(mBitmap, 384);
                                bitmapByte = PrintPicture.POS_PrintBMP(mBitmap, 384, 0);
                            }
                            break;

                            case 2: {
                                mBitmap = BitmapConvertUtil.scaleToRequiredWidth(mBitmap, 576);
                                bitmapByte = PrintPicture.POS_PrintBMP(mBitmap, 576, 0);
                            }
                            break;
                        }
                    }
                    break;
                }
            } catch (NullPointerException e) {
                // A null bitmap reaching the scaler ends here: the error text is shown as a toast
                // and mBitmap is cleared.
                showToasty(e.toString(), 1);
                mBitmap = null;
            }
        }
    }

    /**
     * Opens the payment screen with the untouched total from rupiahGet1; the result comes back
     * through "shareBayar" and is read in onResume.
     */
    private void showBayar() {
        if (rupiahGet1 != null) {
            Intent intent = new Intent(this, BayarFragment.class);
            intent.putExtra("sendTotal", rupiahGet1);
            startActivity(intent);
        }
    }

    /**
     * Asks which optional blocks to print before printing; with no logo, header or footer to offer
     * it prints straight away, and templateChoose keeps its earlier value, which is null on a
     * first print.
     */
    public void printChoice() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title("Cetak dgn Template")
                .onNeutral((dialog, which) -> {
                    // Clear empties the selection; with alwaysCallMultiChoiceCallback the
                    // multi-choice callback fires again, so templateChoose is emptied too.
                    showToasty("Tidak menggunakan template", 3);
                    dialog.clearSelectedIndices();
                })
                .negativeText("Select All")
                .onNegative((dialog, which) -> dialog.selectAllIndices()) // selects all indices
                .onPositive((dialog, which) -> {
                    // The indices are only logged; printing relies on templateChoose, which the
                    // multi-choice callback has kept up to date.
                    Integer[] selected = dialog.getSelectedIndices();
                    StringBuilder a = new StringBuilder();
                    for (Integer i : selected)
                        a.append(i).append(" , ");
                    Log.d(TAG, a.toString());
                    dialog.dismiss();
                    hsPrint();
                })
                .alwaysCallMultiChoiceCallback()
                .positiveText("Cetak")
                .autoDismiss(false)
                .neutralText("Clear");

        // Only blocks that have content are offered, so indices can shift (for example [Awalan,
        // Akhiran] when there is no logo); the print code therefore matches on labels, not
        // indices.
        ArrayList<String> lstArrays = new ArrayList<>();
        if (bLogo) {
            lstArrays.add("Logo");
        }
        if (bAwal) {
            lstArrays.add("Awalan");
        }
        if (bAkhir) {
            lstArrays.add("Akhiran");
        }
        // autoDismiss(false) keeps the dialog open for Select All and Clear; only Cetak dismisses
        // it and starts hsPrint.
        if (!lstArrays.isEmpty()) {
            builder.items(lstArrays);
            // Runs on every selection change; choosing Logo and Akhiran from [Logo, Awalan,
            // Akhiran] stores "0: Logo\n2: Akhiran", and returning true accepts the change.
            builder.itemsCallbackMultiChoice(null, (dialog, positions, labels) -> {
                StringBuilder a = new StringBuilder();
                for (int i = 0; i < positions.length; i++) {
                    if (i > 0)
                        a.append('\n');

                    a.append(positions[i]).append(": ").append(labels[i]);
                }
                Log.d(TAG,a.toString());

                templateChoose = a.toString();
                return true;
            });
            builder.show();
        } else
            hsPrint();
    }

    /**
     * Writes the receipt text through the Bluetooth driver in paper order: header, date, dividers,
     * pump, hose, nota, product, price and liters, total, payment, footer, then three line feeds;
     * it then waits delayLogo × 200 ms on the pool before hiding the progress dialog and closing
     * the screen.
     */
    private void printText() {

        // Header lines print only when Awalan was chosen in the dialog, using the alignment mapped
        // from spAwalPosget (0 → 1, 1 → 0, 2 → 2).
        if (templateChoose!=null && templateChoose.contains("Awalan")) {
            switch (spAwalPosget) {
                case 0:{
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
                }
                break;
                case 1:{
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                }
                break;
                case 2:{
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
                }
                break;
            }
            // The first header line is printed enlarged and then reset to normal size before the
            // line break, so only that line is large.
            if (bAwal1) {
                ConnectFragment.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 1);
                ConnectFragment.BLUETOOTH_PRINTER.printTaggedText(awal1get);
                ConnectFragment.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                ConnectFragment.BLUETOOTH_PRINTER.CR();
            }
            switch (spAwalPosget) {
                case 0:{
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
                }
                break;
                case 1:{
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                }
                break;
                case 2:{
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
                }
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
            // Alignment goes back to 0 after the header so the body lines start from that
            // alignment.
            if (bAwal)
                ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);

        }

        // The date block follows jamPos as in the preview: one truncated line from tanggalSet, or
        // date and time on separate lines.
        if (tglGet) {
            if(garis1>0) {
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(garisText1);
                ConnectFragment.BLUETOOTH_PRINTER.CR();
            }
            if (jamPos == 0) {
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(tanggalSet);
            } else {
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(tanggalGet);
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(jamGet);
            }
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }
        if(garis2>0) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(garisText2);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }
        // noPompaSet is empty when there is no pump number, so that line is skipped; the hose and
        // nota lines always carry their label, so they print even without a value.
        if (pompaGet) {
            if(!noPompaSet.isEmpty()) {
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(noPompaSet);
                ConnectFragment.BLUETOOTH_PRINTER.CR();
            }
        }
        if (selangGet) {
            if(!noSelangSet.isEmpty()) {
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(noSelangSet);
                ConnectFragment.BLUETOOTH_PRINTER.CR();
            }
        }
        if (strukGet) {
            if(!noStrukSet.isEmpty()) {
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(noStrukSet);
                ConnectFragment.BLUETOOTH_PRINTER.CR();
            }
        }
        // These null checks only skip lines that setData never built, such as after an exception
        // in its try block.
        if (produkSet != null) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(produkSet);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }

        // susunan 0 prints price before liters and 1 prints liters before price, matching the
        // preview order.
        switch(susunan){
            case 0: {
                if (hargaSet != null) {
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(hargaSet);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                if (literSet != null) {
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(literSet);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
            } break;

            case 1: {
                if (literSet != null) {
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(literSet);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                if (hargaSet != null) {
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(hargaSet);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
            }
            break;
        }

        // The total is written with the totalbyte enlargement and no line break of its own; the
        // next line break comes from the payment block, the footer or the final feeds.
        if (rupiahSet != null) {
            ConnectFragment.BLUETOOTH_PRINTER.SetFontEnlarge(totalbyte);
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(rupiahSet);
        }
        // Enlargement is reset even when no total was written, so later lines print at normal
        // size.
        ConnectFragment.BLUETOOTH_PRINTER.SetFontEnlarge((byte)0);

        // Payment lines print only while the switch is on; Kembali is written whenever Tunai is,
        // because setData builds both together.
        if (bBayar) {
            if(garis3>0){
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(garisText3);
            }
            if (bayarStringSet != null) {
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(bayarStringSet);
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(kembaliStringSet);
            }
        }

        // The footer divider is left-aligned and printed before the alignment mapped from
        // spAkhirPosget is applied to the footer lines.
        if (templateChoose!=null && templateChoose.contains("Akhiran")) {
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            if(garis4>0){
                ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(garisText4);
            }
            switch (spAkhirPosget) {
                case 0:{
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
                }
                break;
                case 1:{
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                }
                break;
                case 2:{
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
                }
                break;
            }
            if (bAkhir1) {
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(akhir1get);
            }
            if (bAkhir2) {
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(akhir2get);
            }
            if (bAkhir3) {
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(akhir3get);
            }
        }
        // The three line feeds push the last line past the tear bar before SetDefaultSetting
        // restores the printer defaults.
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        ConnectFragment.BLUETOOTH_PRINTER.SetDefaultSetting();
        // The wait runs on the pool so the main thread stays free; after it the dialog is hidden
        // and the activity is finished.
        executorService.execute(() -> {
            try {
                Thread.sleep(delayLogo*200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            hideProgressDialog();
            finish();
        });
    }

    /**
     * Sends the receipt by the path for ConnectFragment.currentMode: 2 writes ESC/POS commands and
     * strings through ConnectFragment, 1 uses the Bluetooth driver and printText; any other mode
     * prints nothing.
     */
    private void hsPrint() {

        // Mode 2 sends every line from the main thread, shows no progress dialog and leaves the
        // screen open when done.
        switch (ConnectFragment.currentMode) {
            case 2: {

                // Printer init comes first so earlier font or alignment state does not carry over
                // into this receipt.
                ConnectFragment.SendDataByte(PrinterCommand.POS_Set_PrtInit());

                // widthArea 255 means no width command is sent; any other value is sent as the
                // print width.
                if (widthArea != 255)
                    ConnectFragment.SendDataByte(PrinterCommand.POS_Set_PrintWidth(widthArea));

                // Command.ESC_Align is a shared array whose byte at index 2 is the alignment value
                // (0 left, 1 center, 2 right), so each use sets that byte before sending the
                // array.
                Command.ESC_Align[2] = 0x00;//left
                ConnectFragment.SendDataByte(Command.ESC_Align);

                // The logo bytes are sent only when strPro is on, Logo was chosen and getLogo has
                // produced bitmapByte in mode 2.
                if (strPro) {
                    if (templateChoose!=null)
                        if (templateChoose.contains("Logo") && bitmapByte != null)
                            ConnectFragment.SendDataByte(bitmapByte);
                }

                if (templateChoose!=null && templateChoose.contains("Awalan")) {
                    switch (spAwalPosget) {
                        case 0: {
                            Command.ESC_Align[2] = 0x01;
                            ConnectFragment.SendDataByte(Command.ESC_Align);
                        }
                        break;
                        case 1:{
                            Command.ESC_Align[2] = 0x00;
                            ConnectFragment.SendDataByte(Command.ESC_Align);
                        }
                        break;
                        case 2:{
                            Command.ESC_Align[2] = 0x02;
                            ConnectFragment.SendDataByte(Command.ESC_Align);
                        }
                        break;
                    }
                    if (bAwal1) {
                        ConnectFragment.SendDataByte(PrinterCommand.POS_Set_FontSize(0X00, 0X01));

                        // ESC E with value 1 turns emphasized (bold) printing on for the first
                        // header line; it is switched off again after the line together with the
                        // font size reset.
                        Command.ESC_E[2] = 0x01;
                        ConnectFragment.SendDataByte(Command.ESC_E);

                        ConnectFragment.printTaggedText(awal1get);

                        ConnectFragment.SendDataByte(PrinterCommand.POS_Set_FontSize(0X00, 0X00));

                        Command.ESC_E[2] = 0x00;
                        ConnectFragment.SendDataByte(Command.ESC_E);
                    }
                    if (bAwal2) {
                        ConnectFragment.SendDataString(awal2get);
                    }
                    if (bAwal3)
                        ConnectFragment.SendDataString(awal3get);
                    if (bAwal4)
                        ConnectFragment.SendDataString(awal4get);
                    // Alignment returns to left after the header so the body starts left-aligned.
                    if (bAwal) {
                        Command.ESC_Align[2] = 0x00;
                        ConnectFragment.SendDataByte(Command.ESC_Align);
                    }

                }

                if (tglGet) {
                    if(garis1>0) {
                        ConnectFragment.SendDataString(garisText1);
                    }
                    // Unlike mode 1, the single-line date here is built again from tanggalGet and
                    // jamGet without the 32-character limit.
                    if (jamPos == 0) {
                        ConnectFragment.SendDataString(tanggalGet + " " + jamGet);
                    } else {
                        ConnectFragment.SendDataString(tanggalGet);
                        ConnectFragment.SendDataString(jamGet);
                    }
                }
                if(garis2>0) {
                    ConnectFragment.SendDataString(garisText2);
                }
                // Same skip rules as printText: only an empty pump number drops its line, while
                // hose and nota still print their label.
                if (pompaGet){
                    if(!noPompaSet.isEmpty())
                        ConnectFragment.SendDataString(noPompaSet);}
                if (selangGet){

                    if(!noSelangSet.isEmpty())
                        ConnectFragment.SendDataString(noSelangSet);

                }
                if (strukGet){

                    if(!noStrukSet.isEmpty())
                        ConnectFragment.SendDataString(noStrukSet);

                }
                if (produkSet != null)
                    ConnectFragment.SendDataString(produkSet);

                switch(susunan){
                    case 0: {
                        if (hargaSet != null)
                            ConnectFragment.SendDataString(hargaSet);
                        if (literSet != null)
                            ConnectFragment.SendDataString(literSet);
                    } break;
                    case 1: {
                        if (literSet != null)
                            ConnectFragment.SendDataString(literSet);
                        if (hargaSet != null)
                            ConnectFragment.SendDataString(hargaSet);
                    }
                    break;
                }

                // totalSize 1 prints the total with the larger font setting and bold, then resets
                // both; totalSize 0 prints it at normal size.
                switch(totalSize){
                    case 0:{
                        if (rupiahSet != null) {
                            ConnectFragment.SendDataString(rupiahSet);

                        }
                    }break;

                    case 1:{
                        ConnectFragment.SendDataByte(PrinterCommand.POS_Set_FontSize(0X00, 0X01));
                        Command.ESC_E[2] = 0x01;
                        ConnectFragment.SendDataByte(Command.ESC_E);

                        if (rupiahSet != null) {
                            ConnectFragment.SendDataString(rupiahSet);
                        }

                        ConnectFragment.SendDataByte(PrinterCommand.POS_Set_FontSize(0X00, 0X00));
                        Command.ESC_E[2] = 0x00;
                        ConnectFragment.SendDataByte(Command.ESC_E);
                    }break;

                }

                // Payment lines print only while the switch is on; each line is also checked on
                // its own before sending.
                if (bBayar) {
                    if(garis3>0) {
                        ConnectFragment.SendDataString(garisText3);
                    }
                    if (bayarStringSet != null)
                        ConnectFragment.SendDataString(bayarStringSet);
                    if (kembaliStringSet != null)
                        ConnectFragment.SendDataString(kembaliStringSet);
                }
                // The footer divider is sent centered (align value 1), then the footer alignment
                // from spAkhirPosget is applied to the footer lines.
                if (templateChoose!=null && templateChoose.contains("Akhiran")) {
                    if(garis4>0) {
                        Command.ESC_Align[2] = 0x01;
                        ConnectFragment.SendDataByte(Command.ESC_Align);
                        ConnectFragment.SendDataString(garisText4);
                    }
                    switch (spAkhirPosget) {
                        case 0:{
                            Command.ESC_Align[2] = 0x01;
                            ConnectFragment.SendDataByte(Command.ESC_Align);
                        }
                        break;
                        case 1:{
                            Command.ESC_Align[2] = 0x00;
                            ConnectFragment.SendDataByte(Command.ESC_Align);
                        }
                        break;
                        case 2:{
                            Command.ESC_Align[2] = 0x02;
                            ConnectFragment.SendDataByte(Command.ESC_Align);
                        }
                        break;
                    }
                    if (bAkhir1)
                        ConnectFragment.SendDataString(akhir1get);
                    if (bAkhir2)
                        ConnectFragment.SendDataString(akhir2get);
                    if (bAkhir3)
                        ConnectFragment.SendDataString(akhir3get);
                }
                // A closing newline ends the receipt; this path then returns without closing the
                // activity.
                ConnectFragment.SendDataString("\n");
            }
            break;

            case 1: { // BT di print

                // The progress dialog is shown first and hidden on each early return; after a full
                // print, printText hides it.
                showProgressDialogSmall();

                // Both a missing driver and a driver without a connection end the print with the
                // same message.
                if (ConnectFragment.BLUETOOTH_PRINTER == null) {
                    showToasty(getResources().getString(R.string.no_printer_connected), 4);
                    hideProgressDialog();
                    return;
                }
                else if (ConnectFragment.BLUETOOTH_PRINTER.IsNoConnection()) {
                    showToasty(getResources().getString(R.string.no_printer_connected), 4);
                    hideProgressDialog();
                    return;
                }

                HsBluetoothPrintDriver.getInstance();

                // Begin, left spacing, optional width (skipped when 255) and left alignment set up
                // the page before any logo or text is written.
                ConnectFragment.BLUETOOTH_PRINTER.Begin();
                ConnectFragment.BLUETOOTH_PRINTER.SetLeftStartSpacing(leftSpace1);

                if (widthArea != 255)
                    ConnectFragment.BLUETOOTH_PRINTER.SetAreaWidth(widthArea);

                ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);

                if (strPro) {

                    // The logo prints only when strPro is on, Logo was chosen and getLogo produced
                    // mBitmapPrint in mode 1; otherwise the text prints right away.
                    if (templateChoose!=null && templateChoose.contains("Logo")) {

                        if (mBitmapPrint != null) {
                            ConnectFragment.BLUETOOTH_PRINTER.printImage(mBitmapPrint,type_printer);
                            // give the printer time to finish the logo before the text
                            executorService.execute(() -> {
                                try {
                                    // The text waits delayLogo × 1000 ms on the pool, so with
                                    // delayLogo 2 it starts two seconds after the image was sent;
                                    // printText then runs on that pool thread.
                                    Thread.sleep(delayLogo * 1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                printText();
                            });
                            // Returning here stops the direct printText call below, so the text is
                            // printed only once, after the delay.
                            return;
                        }
                        printText();
                    } else {
                        printText();
                    }

                }

               else {
                    printText();
                }

            } break;
        }
    }

    /**
     * Reloads the settings and the payment values each time the screen returns to the foreground,
     * then rebuilds the preview with setData; header, footer and logo are not rebuilt here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // getBayar must come before setData, which turns the payment switch off again when no
        // payment amount has been saved.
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

    /**
     * Logs teardown after calling clearLogo; the executor and any pending delayed print job are
     * left as they are.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearLogo();
        Log.d(TAG, "+++ ON DESTROY +++");
    }

    private void clearLogo() {
    }

}
