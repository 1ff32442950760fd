/*
 * Builds an on-screen preview of a fuel receipt and prints the same receipt to a thermal printer.
 * Receipt values come from intent extras in getBundle, and settings and template text come from
 * inherited loaders such as getpref and getTemp. setData turns them into TextView contents and
 * into fixed-width printable lines kept in the *Set fields, while setTextTemp, showLogo and
 * getLogo prepare the header, footer and logo. The print button opens a dialog of sections; that
 * selection, stored in templateChoose, steers hsPrint. hsPrint either writes through
 * BLUETOOTH_PRINTER and printText (ConnectFragment.currentMode 1) or sends raw command bytes
 * through ConnectFragment (mode 2). An optional payment block is filled from the shareBayar
 * preferences, which onResume reads after the BayarFragment screen has been opened with the total.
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
import android.os.Message;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vn.luongvo.widget.iosswitchview.SwitchView;

import static com.torvitra.strukpertamini.fragment.ConnectFragment.BLUETOOTH_PRINTER;

/**
 * Activity that holds one receipt's raw inputs, its formatted print lines and its logo bitmaps as
 * instance state. The preview views and both print paths read these same fields. Settings fields
 * such as formatAngka, jamPos, susunan, garis1 to garis4, strPro and the awal/akhir template
 * strings are not declared here. They are inherited and must be loaded before setData or
 * setTextTemp reads them.
 */
public class PreviewStruk2 extends BaseActivity {
    /**
     * Used as the log tag and also as the action bar title in onCreate.
     */
    private static final String TAG = "PreviewStruk";
    /**
     * Static, so every instance shares it. The handler below sets it true when a status message
     * reports 0x80 in the low byte of its state.
     */
    public static boolean isPrintFinish = true;
    LinearLayout lAwal, lAkhir, tgllay, tgllay1, pompaLay, selangLay, no_strukLay, plat_lay, odo_Lay, op_lay;
    LinearLayout susun1, susun2, bayar_Lay, bayarL;
    Bitmap mBitmap, mBitmapPrint;
    ImageView iLogo;
    TextView awal1, awal2, awal3, awal4, akhir1, akhir2, akhir3;
    TextView tvGaris1, tvGaris2, tvGaris3, tvGaris4;
    /**
     * String.format patterns chosen in setData from the paper size. tabLong pads the label and
     * adds the colon. tabLong2 right-aligns money after "Rp.". tabLong3 right-aligns the liter
     * amount after its unit.
     */
    String tabLong, tabLong2, tabLong3;
    TextView tanggal_p, tanggal_p1, jam_p1, no_pompa_p, no_selang_p, no_struk_p, no_plat_p, no_odo_p, jenis_bbm_p;
    TextView op_p, liter_p, harga_p, liter_p1, harga_p1, total_p0, total_p, bayar_p, kembali_p;
    /**
     * The *Set strings are complete printable lines of the form "label : value", built in setData.
     * The Get fields below hold the raw extras they are made from.
     */
    private String hargaSet, noPompaSet, noSelangSet, noStrukSet, produkSet, opSet, literSet, rupiahSet;
    String bayarStringSet, kembaliStringSet;
    private String platSet, odoSet, tanggalSet;
    /**
     * rupiahGet is rewritten in place by setData's decimal-separator swap. rupiahGet1 keeps the
     * unchanged extra, and only that copy is passed to the payment screen.
     */
    private String rupiahGet, rupiahGet1;
    private String tanggalGet, jamGet, noPompaGet, noSelangGet, noStrukGet, produkGet, hargaGet, literGet, operatorGet, noPlatGet, noOdoGet;
    /**
     * Boxed values stay null when the activity is started without extras. setData unboxes them
     * inside its try block, so in that case the exception is only logged.
     */
    private Boolean tglGet, pompaGet, selangGet, strukGet, opGet, platGet, odoGet;
    /**
     * Mirrors the payment switch. setData reads it to show or hide the payment rows, and both
     * print paths read it to include or skip them.
     */
    Boolean bBayar = false;
    Button bPrint;
    /**
     * Set by setTextTemp and showLogo to record which template parts have content. printChoice
     * uses them to decide which sections to offer, and the printers use them to skip empty lines.
     */
    boolean bAwal, bAwal1, bAwal2, bAwal3, bAwal4, bAkhir, bAkhir1, bAkhir2, bAkhir3, bLogo;
    /**
     * Logo converted to printer bytes by getLogo, used only by the mode 2 path of hsPrint.
     */
    byte[] bitmapByte;
    /**
     * templateChoose holds the dialog selection as "index: label" lines and is searched with
     * contains(). The payment strings start as empty so setData's isEmpty checks work before
     * onResume first loads them.
     */
    String templateChoose, bayarString = "", kembaliString = "";
    /**
     * tempPos is the template index taken from the extras and passed to getTemp. type_printer is
     * the image type handed to printImage in mode 1.
     */
    int tempPos = 0, type_printer = 0;

    SwitchView switch_bayar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_struk2);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(TAG);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        final SwipeBackLayout simpleSwipeBackLayout = findViewById(R.id.swipe_layout_struk);
        simpleSwipeBackLayout.setEnableFlingBack(false);


        // Must run first, because every later step writes to these views.
        initView();
        getSettingBoolean();
        // Extras must be read before setData and getTemp use them, because tempPos and all receipt
        // values come from here.
        getBundle();
        getpref(this);
        getgaris1();
        getgaris2();
        getgaris3();
        getgaris4();
        getline();
        gettab();
        gettotalSize();


        // Wipes any payment left from an earlier receipt, so a new preview starts without the cash
        // and change rows.
        clearBayar();
        setData();
        // Runs before setTextTemp, which reads the awal/akhir text, their positions and the logo
        // settings.
        getTemp(tempPos);
        setTextTemp();
        getLogo();

        // getLogo is repeated on each click so the printable bitmap matches the printer mode and
        // paper size current at print time, not at preview time.
        bPrint.setOnClickListener(v -> {
            getLogo();
            printChoice();
        });

        // Turning the switch on opens the payment screen. The rows stay visible, and setData fills
        // them once onResume reads the stored payment.
        switch_bayar.setOnCheckedChangeListener((switchView, isChecked) -> {
            if (isChecked) {
                // A payment needs a total. With an empty total the switch is turned back off
                // instead of opening the payment screen.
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
     * Reads the payment and change strings stored under "shareBayar". Missing keys give empty
     * strings, which setData treats as "no payment".
     */
    private void getBayar() {
        SharedPreferences pref_bayar = getSharedPreferences("shareBayar", MODE_PRIVATE);
        bayarString = pref_bayar.getString("bayarString", "");
        kembaliString = pref_bayar.getString("kembaliString", "");
    }

    /**
     * Removes every key in "shareBayar". apply() writes in the background, but the in-memory
     * preferences are cleared at once, so a following getBayar already sees empty values.
     */
    private void clearBayar() {
        SharedPreferences pref_bayar = getSharedPreferences("shareBayar", MODE_PRIVATE);
        SharedPreferences.Editor myEdit = pref_bayar.edit();
        myEdit.clear();
        myEdit.apply();
    }

    /**
     * Binds every view field once. Any view id missing from preview_struk2 leaves its field null.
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

        op_lay = findViewById(R.id.op_lay);
        op_p = findViewById(R.id.op_p);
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
     * Copies the receipt fields from the launching intent. Flags default to true and strings to ""
     * when a key is absent. Without any extras every field keeps its previous value, which is null
     * on first use.
     */
    private void getBundle() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            tempPos = b.getInt("tempPos", 0);

            tglGet = b.getBoolean("sendTglB", true);
            pompaGet = b.getBoolean("sendPompaB", true);
            selangGet = b.getBoolean("sendSelangB", true);
            strukGet = b.getBoolean("sendStrukB", true);
            opGet = b.getBoolean("sendOpB", true);
            platGet = b.getBoolean("sendPlatB", true);
            odoGet = b.getBoolean("sendOdoB", true);
            tanggalGet = b.getString("sendTanggal", "");
            jamGet = b.getString("sendJam", "");
            noPompaGet = b.getString("sendNoPompa", "");
            noSelangGet = b.getString("sendNoSelang", "");
            noStrukGet = b.getString("sendNoStruk", "");
            operatorGet = b.getString("sendOp", "");
            noPlatGet = b.getString("sendNoPlat", "");
            noOdoGet = b.getString("sendOdo", "");
            produkGet = b.getString("sendProduk", "");
            hargaGet = b.getString("sendHarga", "");
            literGet = b.getString("sendLiter", "");
            rupiahGet = b.getString("sendRupiah", "");
            // Same key as rupiahGet. This copy is kept in its original form for showBayar.
            rupiahGet1 = b.getString("sendRupiah", "");
        }
    }

    /**
     * Rebuilds the preview and every printable line from the current inputs and settings. It is
     * called from onCreate and again from each onResume, so it must give the same result when
     * repeated. The separator swaps are stable because a second pass finds no separator left to
     * replace.
     */
    private void setData() {
        // Size 1 uses narrow columns and size 2 uses wider ones. With currentSize 1, "Operator"
        // becomes "Operator" padded to 12 characters, then two spaces and ":". For any other size
        // the patterns keep their earlier values.
        if (ConnectFragment.currentSize == 1) {
            tabLong = "%-12s  %s";
            tabLong2 = " %s %11s";
            tabLong3 = " %s %12s";
        } else if (ConnectFragment.currentSize == 2) {
            tabLong = "  %-18s  %s ";
            tabLong2 = " %s %17s";
            tabLong3 = " %s %18s";
        }
        // One catch covers all the formatting below. A failure partway leaves the remaining lines
        // and views at their earlier values and is only logged.
        try {
            // With the date enabled, jamPos picks between the one-line layout (date and time
            // together) and the two-line layout. printText makes the same choice.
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
            // The combined date-time line is capped at 32 characters. For example, a 25-character
            // date, a space and an 8-character time make 34 characters, which are cut to 32.
            tanggalSet = tanggalGet + " " + jamGet;
            if (tanggalSet.length() > 32) {
                tanggalSet = tanggalSet.substring(0, 32);
            }
            tanggal_p.setText(tanggalSet);
            tanggal_p1.setText(tanggalGet);
            jam_p1.setText(jamGet);

            if (pompaGet) {
                pompaLay.setVisibility(View.VISIBLE);
            } else {
                pompaLay.setVisibility(View.GONE);
            }
            if (selangGet) {
                selangLay.setVisibility(View.VISIBLE);
            } else {
                selangLay.setVisibility(View.GONE);
            }
            if (strukGet) {
                no_strukLay.setVisibility(View.VISIBLE);
            } else {
                no_strukLay.setVisibility(View.GONE);
            }
            if (opGet) {
                op_lay.setVisibility(View.VISIBLE);
            } else {
                op_lay.setVisibility(View.GONE);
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

            // When a value is empty the printable line still carries the label and colon, so the
            // field prints as a blank entry rather than being dropped.
            if (!operatorGet.isEmpty()) {
                opSet = String.format(tabLong, "Operator", ":") + " " + operatorGet;
                op_p.setText(operatorGet);
            } else {
                opSet = String.format(tabLong, "Operator", ":");
                op_p.setText("");
            }

            if (!noPlatGet.isEmpty()) {
                platSet = String.format(tabLong, "Nomor Polisi", ":") + " " + noPlatGet;
                no_plat_p.setText(noPlatGet);
            } else {
                platSet = String.format(tabLong, "Nomor Polisi", ":");
                no_plat_p.setText("");
            }

            if (!noOdoGet.isEmpty()) {
                odoSet = String.format(tabLong, "Odometer", ":") + " " + noOdoGet;
                no_odo_p.setText(noOdoGet);
            } else {
                odoSet = String.format(tabLong, "Odometer", ":");
                no_odo_p.setText("");
            }

            if (!noStrukGet.isEmpty()) {
                noStrukSet = String.format(tabLong, "No. Nota", ":") + " " + noStrukGet;
                no_struk_p.setText(noStrukGet);
            } else {
                noStrukSet = String.format(tabLong, "No. Nota", ":") + " ";
                no_struk_p.setText("");
            }

            if (!noPompaGet.isEmpty()) {
                noPompaSet = String.format(tabLong, "No. Pompa", ":") + " " + noPompaGet;
                no_pompa_p.setText(noPompaGet);
            } else {
                noPompaSet = String.format(tabLong, "No. Pompa", ":");
                no_pompa_p.setText("");
            }

            if (!noSelangGet.isEmpty()) {
                noSelangSet = String.format(tabLong, "No. Selang", ":") + " " + noSelangGet;
                no_selang_p.setText(noSelangGet);
            } else {
                noSelangSet = String.format(tabLong, "No. Selang", ":");
                no_selang_p.setText("");
            }

            if (!produkGet.isEmpty()) {
                produkSet = String.format(tabLong, "Jenis BBM", ":") + " " + produkGet;
                jenis_bbm_p.setText(produkGet);
            } else {
                produkSet = String.format(tabLong, "Jenis BBM", ":") + " ";
                jenis_bbm_p.setText("");
            }

            // Price separator rule: formatAngka 0 turns every "." into ",", any other value turns
            // "," into ".". For example, "10.000" becomes "10,000" when formatAngka is 0.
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
                // The label part is followed by the amount part. With currentSize 1, "Rp." and
                // "10,000" give " Rp. " and then "10,000" right-aligned in 11 characters, which is
                // five spaces and the number.
                hargaSet = String.format(tabLong, "Harga/Liter", ":") + String.format(tabLong2, "Rp.", hargaGet);
                harga_p.setText(hargaGet);
                harga_p1.setText(hargaGet);
            } else {
                hargaSet = String.format(tabLong, "Harga/Liter", ":");
                harga_p.setText("");
                harga_p1.setText("");
            }

            // The liter rule is reversed: formatAngka 1 turns "." into ",", any other value turns
            // "," into ".". With formatAngka 0, "1,5" becomes "1.5".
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

                String literShow = "";
                // literSymbol 0 prints the "L" unit and 1 prints blanks in its place. Any other
                // value leaves literSet as it was and the preview text empty.
                switch (literSymbol) {
                    case 0:
                        literSet = String.format(tabLong, "Liter", ":") + String.format(tabLong3, "L ", literGet);
                        literShow = String.format(" %s \t\t\t%12s", "L ", literGet);
                        break;
                    case 1:
                        literSet = String.format(tabLong, "Liter", ":") + String.format(tabLong3, "  ", literGet);
                        literShow = String.format(" %s \t\t\t%12s", "", literGet);
                        break;
                }
                liter_p.setText(literShow);
                liter_p1.setText(literShow);
            } else {
                literSet = String.format(tabLong, "Liter", ":");
                liter_p.setText("");
                liter_p1.setText("");
            }

            // 0 = koma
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

                // totalSize only changes the preview font (0 gives 14, 1 gives 22). The printed
                // total is enlarged separately through totalbyte or the font-size command.
                switch (totalSize) {
                    case 0:
                        total_p0.setTextSize(14);
                        total_p.setTextSize(14);
                        break;
                    case 1:
                        total_p0.setTextSize(22);
                        total_p.setTextSize(22);
                        break;
                }
                total_p.setText(rupiahGet);
                // The total line is built from the TextView just set, which holds the converted
                // rupiahGet.
                rupiahSet = String.format(tabLong, "Total", ":") + String.format(tabLong2, "Rp.", total_p.getText().toString());
            } else {
                rupiahSet = String.format(tabLong, "Total", ":");
                total_p.setText("");
            }

            // The payment rows follow the switch state, but the block below can still force them
            // off.
            if (bBayar) {
                bayar_Lay.setVisibility(View.VISIBLE);
            } else {
                bayar_Lay.setVisibility(View.GONE);
            }
            // A non-empty payment gets the same separator swap as the total. The change value is
            // converted only in this case, and both lines use the money column layout.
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
                bayarStringSet = String.format(tabLong, "Tunai", ":") + String.format(tabLong2, "Rp.", bayarString);
                bayar_p.setText(bayarString);


                if (formatAngka == 0) {
                    if (kembaliString.contains(".")) {
                        kembaliString = kembaliString.replace(".", ",");
                    }
                } else {
                    if (kembaliString.contains(",")) {
                        kembaliString = kembaliString.replaceAll(",", ".");
                    }
                }
                kembaliStringSet = String.format(tabLong, "Kembali", ":") + String.format(tabLong2, "Rp.", kembaliString);
                kembali_p.setText(kembaliString);
            } else {
                // With no stored payment the switch, the rows and bBayar are all reset. Both print
                // paths then skip the payment lines even if the switch was on earlier.
                switch_bayar.setChecked(false);
                bayar_Lay.setVisibility(View.GONE);
                bBayar = false;
            }

            // Both branches hide bayarL, so strPro does not affect it.
            if (strPro) {
                bayarL.setVisibility(View.GONE);
            } else {
                bayarL.setVisibility(View.GONE);
            }
            // susunan sets the order of the price and liter rows. Value 0 shows the susun1 layout
            // and 1 shows susun2, and printText and hsPrint print the two lines in the matching
            // order.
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

        // The separator settings here only control visibility in the preview; the Log calls only
        // trace values. When printing, any value above 0 prints the separator, as text if
        // charsetKey is 0 and through a line command otherwise.
        switch (garis1) {
            case 0:
                tvGaris1.setVisibility(View.GONE);
                break;
            case 1:
                tvGaris1.setVisibility(View.VISIBLE);
                Log.d("PREF", "tvGaris1 " + garisText1);
                break;
            case 2:
                tvGaris1.setVisibility(View.VISIBLE);
                break;
        }

        switch (garis2) {
            case 0:
                tvGaris2.setVisibility(View.GONE);
                break;
            case 1:
                tvGaris2.setVisibility(View.VISIBLE);
                Log.d("PREF", "tvGaris2 " + garisText1);
                break;
            case 2:
                tvGaris2.setVisibility(View.VISIBLE);
                Log.d("PREF", "tvGaris2 " + garisText2);
                break;
        }

        switch (garis3) {
            case 0:
                tvGaris3.setVisibility(View.GONE);
                break;
            case 1:
                tvGaris3.setVisibility(View.VISIBLE);
                Log.d("PREF", "tvGaris3 " + garisText3);
                break;
            case 2:
                tvGaris3.setVisibility(View.VISIBLE);
                break;
        }

        switch (garis4) {
            case 0:
                tvGaris4.setVisibility(View.GONE);
                break;
            case 1:
                tvGaris4.setVisibility(View.VISIBLE);
                Log.d("PREF", "tvGaris4 " + garisText4);
                break;
            case 2:
                tvGaris4.setVisibility(View.VISIBLE);
                Log.d("PREF", "tvGaris4 " + garisText1);
                break;
        }
        Log.d("PREF", "garisText1 " + garisText1);
        Log.d("PREF", "garisText2 " + garisText2);
        Log.d("PREF", "garisText3 " + garisText3);
        Log.d("PREF", "garisText4 " + garisText4);
    }

    /**
     * Shows each header (awal) and footer (akhir) line that has text and records which ones exist
     * in the b* flags. It also applies the shared alignment and picks the logo source. Every
     * template string must be non-null here, because length() is called on each.
     */
    private void setTextTemp() {
        // Non-short-circuit "|" evaluates all four lengths. The block is visible if any line has
        // text.
        if (awal1get.length() > 0 | awal2get.length() > 0 | awal3get.length() > 0 | awal4get.length() > 0) {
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

        if (akhir1get.length() > 0 | akhir2get.length() > 0 | akhir3get.length() > 0) {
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

        // Position setting: 0 centres, 1 aligns to the start, 2 aligns to the end. The printers
        // map the same values to align codes 1, 0 and 2.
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

        // Logos are only offered when strPro is set. Choices 0 to 4 are built-in drawables, 5 is
        // the empty drawable, and 6 is a user image URI with the empty drawable as fallback.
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
                    if (logoUrlGet != null) {
                        showLogo(R.drawable.logo_empty, logoUrlGet);
                    } else {
                        showLogo(R.drawable.logo_empty, "");
                    }
                    break;
            }
        } else {
            // Drawable 0 with an empty URI takes the hiding branch of showLogo, so bLogo ends
            // false and no logo can be printed.
            showLogo(0, "");
        }
    }

    /**
     * Loads the logo, keeps a centred copy in mBitmap for printing, shows it, and sets bLogo. A
     * non-empty URI comes first, then a non-zero drawable, and otherwise the logo is hidden. Every
     * branch ends with a grayscale preview and a getLogo call.
     */
    private void showLogo(int logoDrawable, String logoUrl) {
        if (!logoUrl.isEmpty() && logoUrl != null) {
            Uri uri = Uri.parse(logoUrl);
            Bitmap bitmap;
            try {
                // Reads the picked image through the content resolver. Any failure falls back to
                // the given drawable and shows a toast.
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            } catch (Exception e) {
                bitmap = BitmapFactory.decodeResource(this.getResources(), logoDrawable);
                showToasty("Tidak dapat menampilkan LOGO", 1);
            }
            try {
                // If createImageCenter throws, mBitmap keeps its previous value, which the preview
                // and getLogo will then use.
                mBitmap = createImageCenter(bitmap);
            } catch (Exception e) {
                e.getStackTrace();
            }
            Log.d(TAG, uri.toString());
            iLogo.setVisibility(View.VISIBLE);
            bLogo = true;
            // The preview is loaded from the processed bitmap, not from the URI, so it shows what
            // will be printed.
            GlideApp.with(this)
                    .load(mBitmap)
                    .fitCenter()
                    .placeholder(R.drawable.logo_empty)
                    .into(iLogo);
        }
        else if (logoDrawable != 0) {

            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), logoDrawable);

            try {
                mBitmap = createImageCenter(bitmap);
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
        }
        else if (logoDrawable ==0 && logoUrl.isEmpty()){
        iLogo.setVisibility(View.GONE);
        bLogo = false;
        GlideApp.with(this)
                .load(logoUrl)
                .fitCenter()
                .placeholder(R.drawable.logo_empty)
                .into(iLogo);
    }

    // Set image to grayscale
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 shows the logo in grayscale, closer to a monochrome print. Only the
        // ImageView is filtered; mBitmap is left in colour.
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        iLogo.setColorFilter(filter);

        // Prepares the printer form of the logo as soon as the logo changes.
        getLogo();
}

    /**
     * Converts mBitmap to the form the active printer path needs, but only when strPro and bLogo
     * are both set. Mode 1 scales into mBitmapPrint and picks the printer type. Mode 2 scales
     * mBitmap itself and encodes it into bitmapByte. Other modes or sizes leave the previous
     * results in place.
     */
    private void getLogo() {
        if (strPro) {
            if (bLogo) {
                try {
                    switch (ConnectFragment.currentMode) {
                        case 1:
                            switch (ConnectFragment.currentSize) {
                                case 1:
                                    // Paper size 1 scales to 384 dots wide with TYPE_58, and size
                                    // 2 scales to 576 dots with TYPE_80.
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
                                    // In this mode mBitmap is replaced by its scaled copy, so a
                                    // repeated call starts from an image that already has the
                                    // target width.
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
    }

    /**
     * Starts the BayarFragment screen with the unconverted total under "sendTotal". Nothing opens
     * when rupiahGet1 is null.
     */
    private void showBayar() {
        if (rupiahGet1 != null) {
            Intent bayar = new Intent(PreviewStruk2.this, BayarFragment.class);
            bayar.putExtra("sendTotal", rupiahGet1);
            startActivity(bayar);
        }
    }

    /**
     * Asks which optional sections (Logo, Awalan, Akhiran) to print, offering only those that have
     * content. If none exist it prints at once, with templateChoose left as it was.
     */
    public void printChoice() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title("Cetak dgn Template")
                .onNeutral((materialDialog, which) -> {
                    showToasty("Tidak menggunakan template", 3);
                    materialDialog.clearSelectedIndices();
                })
                .negativeText("Select All")
                .onNegative((materialDialog, which) -> materialDialog.selectAllIndices())
                .onPositive((materialDialog, which) -> {
                    Integer[] selectedIndices = materialDialog.getSelectedIndices();
                    StringBuilder text = new StringBuilder();
                    for (Integer i : selectedIndices) {
                        text.append(i).append(" , ");
                    }
                    Log.d(TAG, text.toString());
                    materialDialog.dismiss();
                    hsPrint();
                })
                .alwaysCallMultiChoiceCallback()
                .positiveText("Cetak")
                .autoDismiss(false)
                .neutralText("Clear");

        List<String> items = new ArrayList<>();
        if (bLogo) {
            items.add("Logo");
        }
        if (bAwal) {
            items.add("Awalan");
        }
        if (bAkhir) {
            items.add("Akhiran");
        }
        if (!items.isEmpty()) {
            builder.items(items);
            // Rebuilds templateChoose from scratch on each toggle. For example, selecting Logo and
            // Akhiran gives "0: Logo" and "2: Akhiran" on two lines, and the print paths test for
            // the labels with contains().
            builder.itemsCallbackMultiChoice(null, (materialDialog, which, text) -> {
                StringBuilder templateStore = new StringBuilder();
                for (int i = 0; i < which.length; i++) {
                    if (i > 0) {
                        templateStore.append('\n');
                    }
                    templateStore.append(which[i]);
                    templateStore.append(": ");
                    templateStore.append(text[i]);
                }

                Log.d(TAG, templateStore.toString());
                templateChoose = templateStore.toString();
                return true;
            });
            builder.show();
        } else {
            hsPrint();
        }
    }

    /**
     * Sends the text part of the receipt through BLUETOOTH_PRINTER in mode 1. The order is:
     * header, date, separator, pump/hose/receipt number, product, price and liters, enlarged
     * total, operator/plate/odometer, payment, then footer. It relies on setData having built the
     * *Set lines and on the settings fields being loaded.
     */
    private void printText() {
        if (templateChoose != null && templateChoose.contains("Awalan")) {
            switch (spAwalPosget) {
                case 0:
                    // Position 0 (centre) maps to align code 1, 1 (start) to 0, and 2 (end) to 2,
                    // matching the preview gravity.
                    BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
                    break;
                case 1:
                    BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                    break;
                case 2:
                    BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
                    break;
            }
            if (bAwal1) {
                // Only the first header line is printed enlarged; normal size is restored before
                // the line ends.
                BLUETOOTH_PRINTER.SetFontEnlarge((byte) 1);
                BLUETOOTH_PRINTER.printTaggedText(awal1get);
                BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
                BLUETOOTH_PRINTER.CR();
            }

            // The alignment is sent again before the remaining header lines, after the enlarged
            // line.
            switch (spAwalPosget) {
                case 0:
                    BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
                    break;
                case 1:
                    BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                    break;
                case 2:
                    BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
                    break;
            }
            if (bAwal2) {
                BLUETOOTH_PRINTER.printTaggedText(awal2get);
                BLUETOOTH_PRINTER.CR();
            }
            if (bAwal3) {
                BLUETOOTH_PRINTER.printTaggedText(awal3get);
                BLUETOOTH_PRINTER.CR();
            }
            if (bAwal4) {
                BLUETOOTH_PRINTER.printTaggedText(awal4get);
                BLUETOOTH_PRINTER.CR();
            }
            // Returns to left alignment so the body lines that follow start at the left.
            if (bAwal) {
                BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            }
        }

        // jamPos 0 prints the 32-character-capped combined line. Otherwise date and time go on two
        // separate lines.
        if (tglGet) {
            if (jamPos == 0) {
                BLUETOOTH_PRINTER.BT_Write(tanggalSet);
            } else {
                BLUETOOTH_PRINTER.BT_Write(tanggalGet);
                BLUETOOTH_PRINTER.CR();
                BLUETOOTH_PRINTER.BT_Write(jamGet);
            }
            BLUETOOTH_PRINTER.CR();
        }

        if (garis2 > 0) {
            if (charsetKey == 0) BLUETOOTH_PRINTER.BT_Write(garisText2);
            else BLUETOOTH_PRINTER.LINE(garisSize);
            BLUETOOTH_PRINTER.CR();
        }

        // These lines always carry at least their label, so they print whenever their flag is on.
        if (pompaGet) {
            if (!noPompaSet.isEmpty()) {
                BLUETOOTH_PRINTER.BT_Write(noPompaSet);
                BLUETOOTH_PRINTER.CR();
            }
        }
        if (selangGet) {
            if (!noSelangSet.isEmpty()) {
                BLUETOOTH_PRINTER.BT_Write(noSelangSet);
                BLUETOOTH_PRINTER.CR();
            }
        }
        if (strukGet) {
            if (!noStrukSet.isEmpty()) {
                BLUETOOTH_PRINTER.BT_Write(noStrukSet);
                BLUETOOTH_PRINTER.CR();
            }
        }
        if (produkSet != null) {
            BLUETOOTH_PRINTER.BT_Write(produkSet);
            BLUETOOTH_PRINTER.CR();
        }
        switch (susunan) {
            case 0:
                if (hargaSet != null) {
                    BLUETOOTH_PRINTER.BT_Write(hargaSet);
                    BLUETOOTH_PRINTER.CR();
                }

                if (literSet != null) {
                    BLUETOOTH_PRINTER.BT_Write(literSet);
                    BLUETOOTH_PRINTER.CR();
                }
                break;
            case 1:
                if (literSet != null) {
                    BLUETOOTH_PRINTER.BT_Write(literSet);
                    BLUETOOTH_PRINTER.CR();
                }
                if (hargaSet != null) {
                    BLUETOOTH_PRINTER.BT_Write(hargaSet);
                    BLUETOOTH_PRINTER.CR();
                }
                break;
        }

        if (rupiahSet != null) {
            // totalbyte sets the enlargement for the total only. The reset after the separator
            // returns the rest of the receipt to normal size.
            BLUETOOTH_PRINTER.SetFontEnlarge(totalbyte);
            BLUETOOTH_PRINTER.BT_Write(rupiahSet);
        }
        // The separator after the total is printed bold and ends its own line. Without it, only
        // the total's line is ended.
        if (garis3 > 0) {
            BLUETOOTH_PRINTER.CR();
            BLUETOOTH_PRINTER.SetBold((byte) 1);
            if (charsetKey == 0) BLUETOOTH_PRINTER.BT_Write(garisText3);
            else BLUETOOTH_PRINTER.LINE(garisSize);
            BLUETOOTH_PRINTER.CR();
            BLUETOOTH_PRINTER.SetBold((byte) 0);
        } else if (rupiahSet != null) {
            BLUETOOTH_PRINTER.CR();
        }

        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);

        if (opGet) {
            BLUETOOTH_PRINTER.BT_Write(opSet);
            BLUETOOTH_PRINTER.CR();
        }
        if (platGet) {
            BLUETOOTH_PRINTER.BT_Write(platSet);
            BLUETOOTH_PRINTER.CR();
        }
        if (odoGet) {
            BLUETOOTH_PRINTER.BT_Write(odoSet);
            BLUETOOTH_PRINTER.CR();
        }

        // Payment lines print only when the switch is on and setData found a stored payment. The
        // change line is assumed to exist whenever the paid line does.
        if (bBayar) {
            if (garis4 > 0) {
                BLUETOOTH_PRINTER.CR();
                if (charsetKey == 0) BLUETOOTH_PRINTER.BT_Write(garisText4);
                else BLUETOOTH_PRINTER.LINE(garisSize);
            }
            if (bayarStringSet != null) {
                BLUETOOTH_PRINTER.CR();
                BLUETOOTH_PRINTER.BT_Write(bayarStringSet);
                BLUETOOTH_PRINTER.CR();
                BLUETOOTH_PRINTER.BT_Write(kembaliStringSet);
            }
        }

        // Footer lines use their own alignment setting with the same code mapping as the header.
        if (templateChoose != null && templateChoose.contains("Akhiran")) {
            BLUETOOTH_PRINTER.CR();
            switch (spAkhirPosget) {
                case 0:
                    BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
                    break;
                case 1:
                    BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                    break;
                case 2:
                    BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
                    break;
            }
            if (bAkhir1) {
                BLUETOOTH_PRINTER.CR();
                BLUETOOTH_PRINTER.BT_Write(akhir1get);
            }
            if (bAkhir2) {
                BLUETOOTH_PRINTER.CR();
                BLUETOOTH_PRINTER.BT_Write(akhir2get);
            }
            if (bAkhir3) {
                BLUETOOTH_PRINTER.CR();
                BLUETOOTH_PRINTER.BT_Write(akhir3get);
            }

        }

        // Three blank lines push the printed text past the tear-off point, then the printer
        // settings are reset for the next job.
        BLUETOOTH_PRINTER.CR();
        BLUETOOTH_PRINTER.CR();
        BLUETOOTH_PRINTER.CR();
        BLUETOOTH_PRINTER.SetDefaultSetting();

        // Waits delayLogo × 200 ms on a pool thread, then hides the progress dialog and closes the
        // activity. With delayLogo 3 this is 600 ms.
        executorService.execute(() -> {
            try {
                Thread.sleep(delayLogo * 200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            hideProgressDialog();
            finish();
        });
    }

    /**
     * Starts a print job for the current ConnectFragment.currentMode; any other mode does nothing.
     * Mode 1 prepares the Bluetooth driver, optionally prints the logo, and hands the text to
     * printText. Mode 2 builds the whole receipt here as command bytes and strings and does not
     * close the activity.
     */
    private void hsPrint() {
        switch (ConnectFragment.currentMode) {
            case 1:
                showProgressDialogSmall();
                // Without a connection the job stops before anything is sent, and the progress
                // dialog is closed again.
                if (BLUETOOTH_PRINTER.IsNoConnection()) {
                    showToasty(getResources().getString(R.string.no_printer_connected), 4);
                    hideProgressDialog();
                    return;
                } else {
                    HsBluetoothPrintDriver.getInstance();
                }

                BLUETOOTH_PRINTER.Begin();
                if (charsetKey == 1) {
                    BLUETOOTH_PRINTER.setCharsetName(charsetName);
                }
                BLUETOOTH_PRINTER.SetLeftStartSpacing(leftSpace1);
                // A width of 255 means the printer's own width is kept; the same check appears in
                // mode 2.
                if (widthArea != 255) {
                    BLUETOOTH_PRINTER.SetAreaWidth(widthArea);
                }
                BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                // The logo is printed only when strPro is set, Logo was chosen, and getLogo
                // produced mBitmapPrint. Otherwise the text starts at once on the calling thread.
                if (strPro && templateChoose != null && templateChoose.contains("Logo")) {
                    if (mBitmapPrint != null) {
                        BLUETOOTH_PRINTER.printImage(mBitmapPrint, type_printer);
                        // The text waits delayLogo × 1000 ms on a pool thread, giving the printer
                        // time to finish the image. printText then runs on that pool thread.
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
                break;
            // Mode 2 sends the same sections in the same order as printText, using command bytes
            // instead of driver calls.
            case 2:
                try {
                    ConnectFragment.SendDataByte(PrinterCommand.POS_Set_PrtInit());//打印机初始化
                    if (widthArea != 255) {
                        ConnectFragment.SendDataByte(PrinterCommand.POS_Set_PrintWidth(widthArea));
                    }
                    // ESC_Align and ESC_E are shared static arrays whose third byte holds the
                    // parameter. Each use sets that byte just before sending, and the last value
                    // stays in Command afterwards.
                    Command.ESC_Align[2] = 0x00;
                    ConnectFragment.SendDataByte(Command.ESC_Align);

                    if (strPro && templateChoose != null && templateChoose.contains("Logo")) {
                        if (bitmapByte != null) {
                            ConnectFragment.SendDataByte(bitmapByte);
                        }
                    }
                    if (templateChoose != null && templateChoose.contains("Awalan")) {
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
                            // The first header line is sent with a larger font size and bold on,
                            // and both are switched back off right after it.
                            ConnectFragment.SendDataByte(PrinterCommand.POS_Set_FontSize(0, 1));
                            Command.ESC_E[2] = 1;
                            ConnectFragment.SendDataByte(Command.ESC_E);
                            ConnectFragment.printTaggedText(awal1get);
                            ConnectFragment.SendDataByte(PrinterCommand.POS_Set_FontSize(0, 0));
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
                            Command.ESC_Align[2] = 0x00;
                            ConnectFragment.SendDataByte(Command.ESC_Align);
                        }
                    }
                    if (tglGet) {
                        if (jamPos == 0) {
                            // Unlike mode 1, this combined line is built from the raw date and
                            // time without the 32-character cap.
                            ConnectFragment.SendDataString(tanggalGet + " " + jamGet);
                        } else {
                            ConnectFragment.SendDataString(tanggalGet);
                            ConnectFragment.SendDataString(jamGet);
                        }
                    }

                    if (garis2 > 0) {
                        if (charsetKey == 0) {
                            ConnectFragment.SendDataString(garisText2);
                        } else {
                            ConnectFragment.printLine(garisSize);
                        }
                    }
                    if (pompaGet) {
                        if (!noPompaSet.isEmpty()) {
                            ConnectFragment.SendDataString(noPompaSet);
                        }
                    }
                    if (selangGet) {
                        if (!noSelangSet.isEmpty()) {
                            ConnectFragment.SendDataString(noSelangSet);
                        }
                    }
                    if (strukGet) {
                        if (!noStrukSet.isEmpty()) {
                            ConnectFragment.SendDataString(noStrukSet);
                        }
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
                    // A larger font size and bold apply to the total and the separator below it,
                    // and are reset before the operator lines.
                    ConnectFragment.SendDataByte(PrinterCommand.POS_Set_FontSize(0, 1));
                    Command.ESC_E[2] = 1;
                    ConnectFragment.SendDataByte(Command.ESC_E);
                    if (rupiahSet != null) {
                        ConnectFragment.SendDataString(rupiahSet);
                    }
                    if (garis3 > 0) {
                        if (charsetKey == 0) {
                            ConnectFragment.SendDataString(garisText3);
                        } else {
                            ConnectFragment.printLine(garisSize);
                        }
                    }
                    ConnectFragment.SendDataByte(PrinterCommand.POS_Set_FontSize(0, 0));
                    Command.ESC_E[2] = 0;
                    ConnectFragment.SendDataByte(Command.ESC_E);
                    if (opGet) {
                        ConnectFragment.SendDataString(opSet);
                    }
                    if (platGet) {
                        ConnectFragment.SendDataString(platSet);
                    }
                    if (odoGet) {
                        ConnectFragment.SendDataString(odoSet);
                    }
                    if (bBayar) {
                        if (garis4 > 0) {
                            if (charsetKey == 0) {
                                ConnectFragment.SendDataString(garisText4);
                            } else {
                                ConnectFragment.printLine(garisSize);
                            }
                        }
                        if (bayarStringSet != null) {
                            ConnectFragment.SendDataString(bayarStringSet);
                        }
                        if (kembaliStringSet != null) {
                            ConnectFragment.SendDataString(kembaliStringSet);
                        }
                    }
                    if (templateChoose != null && templateChoose.contains("Akhiran")) {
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ConnectFragment.SendDataString("\n");
                break;
        }
    }

    /**
     * Runs after onCreate and after returning from the payment screen. It reloads the stored
     * payment and the settings and rebuilds the lines, so the preview and the next print use the
     * latest values. The header, footer and logo are not rebuilt here.
     */
    @Override
    public void onResume() {
        super.onResume();
        getBayar();
        // fungsi ini dari BaseActivity
        // Untuk mendapatkan Nilai dari Sharepreferences
        // Paramater otomatis this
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
     * Frees the mode 1 print bitmap when the activity is destroyed. System.gc() only asks the
     * runtime to collect and does not guarantee it.
     */
    private void clearLogo() {
        if (mBitmapPrint != null) {
            mBitmapPrint.recycle();
            mBitmapPrint = null;
            System.gc();
        }
    }



    /**
     * Messages whose "flag" equals this value are treated as printer status by the handler.
     */
    public final int handlerSign = 7174;



    /**
     * The no-argument Handler is bound to the looper of the thread that builds the activity, so
     * messages are handled there. Only the low byte of "state" is checked. For example, a state of
     * 0x0180 has low byte 0x80, which sets isPrintFinish to true; any other low byte sets it to
     * false.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bd = msg.getData();
            Log.d("Handlerm1", String.valueOf(bd.getInt("flag")));
            if (bd.getInt("flag") == handlerSign) {
                Log.d("Handlerm2", String.valueOf(bd.getInt("state") & 0x00ff));
                isPrintFinish = (bd.getInt("state") & 0x00ff) == 0x80;
            }
        }
    };
    /**
     * Ten worker threads run the delayed printing steps, so the sleeps in hsPrint and printText do
     * not block the UI thread.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(10);
}
