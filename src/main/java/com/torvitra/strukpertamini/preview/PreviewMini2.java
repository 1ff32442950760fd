/*
 * Builds a fuel receipt preview from Intent extras and inherited settings, then prints it on a
 * Bluetooth printer in one of two modes. onCreate binds the views, loads settings and extras, and
 * turns each receipt field into both on-screen text and a padded print line (setData); setTextTemp
 * and showLogo then lay out the header lines, footer lines and logo. The Print button rescales the
 * logo for the current printer (getLogo) and opens printChoice, whose multi-choice dialog writes
 * the chosen section labels into templateChoose. hsPrint and printText read templateChoose to
 * decide whether Logo, Awalan and Akhiran are printed around the fixed body. Mode 1 calls methods
 * on BLUETOOTH_PRINTER; mode 2 sends raw ESC/POS byte commands through ConnectFragment's static
 * senders. onResume reloads settings and payment values and runs setData again.
 */
package com.torvitra.strukpertamini.preview;

import android.content.Context;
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

import static com.torvitra.strukpertamini.controller.Command.ESC_Align;
import static com.torvitra.strukpertamini.controller.Command.ESC_E;
import static com.torvitra.strukpertamini.controller.Command.ESC_M;
import static com.torvitra.strukpertamini.fragment.ConnectFragment.BLUETOOTH_PRINTER;
import static com.torvitra.strukpertamini.fragment.ConnectFragment.SendDataByte;
import static com.torvitra.strukpertamini.fragment.ConnectFragment.SendDataString;
import static com.torvitra.strukpertamini.fragment.ConnectFragment.printTaggedText;

/**
 * Fields come in three layers: the ...Get strings hold the raw extras, the ...Set strings hold
 * finished print lines, and the views mirror the same values on screen.
 */
public class PreviewMini2 extends BaseActivity {
    private static final String TAG = "PreviewStrukMini2";
    /**
     * Two-argument format patterns whose first argument is always an empty string. "%2s%s" pads
     * that empty string to two spaces, so "Shift:" prints as "  Shift:", while "%s%s" adds
     * nothing. tabLong is chosen in setData; tabLong2 and tabLong3 are chosen while printing.
     */
    String tabLong, tabLong2, tabLong3;
    /**
     * Payment and change strings read from the shareBayar preferences in onResume. An empty
     * bayarString means no payment has been entered, and setData then unchecks the payment switch.
     */
    String bayarString = "", kembaliString = "";

    ImageView iLogo;
    LinearLayout lAwal;
    LinearLayout lAkhir;
    TextView awal1;
    TextView awal2;
    TextView awal3;
    TextView awal4;
    TextView akhir1;
    TextView akhir2;
    TextView akhir3;
    LinearLayout pompaLay;
    TextView no_pompa_p;
    LinearLayout selangLay;
    TextView no_selang_p;
    LinearLayout tgllay;
    TextView tanggal_p;
    TextView no_struk_p;
    LinearLayout no_strukLay;
    TextView op_p;
    LinearLayout opLay;
    TextView jenis_bbm_p;
    TextView total_p;
    TextView total_p0;
    TextView liter_p;
    TextView harga_p;
    TextView liter_p1;
    TextView harga_p1;
    SwitchView switch_bayar;
    LinearLayout bayar_Lay;
    TextView bayar_p;
    TextView kembali_p;
    LinearLayout bayarL;
    private String tanggalGet, tanggalSet;
    private Date date;
    private String jamGet, jamSet;
    private String noPompaGet, noPompaSet;
    private String noSelangGet, noSelangSet;
    private String opGet, opSet;
    private String noStrukGet, noStrukSet;
    private String produkGet, produkSet;
    private String literGet, literSet;
    private String hargaGet, hargaSet;
    /**
     * Both rupiah strings come from the same "sendRupiah" extra. setData rewrites the decimal
     * separators in rupiahGet, while rupiahGet1 keeps the received text, and showBayar forwards
     * that unchanged copy.
     */
    private String rupiahGet, rupiahGet1, rupiahSet;
    private String waktuSet;

    /**
     * Built by setData only when a payment string is present, with the separator rewrite already
     * applied.
     */
    String bayarStringSet, kembaliStringSet;

    /**
     * Set by the multi-choice callback to lines of the form "index: label" joined by newlines. The
     * print paths test it with contains("Logo"), contains("Awalan") and contains("Akhiran"). While
     * it is null, none of the optional sections print.
     */
    String templateChoose;

    Button bPrint;
    /**
     * Visibility flags set by setTextTemp and showLogo. printChoice offers a section only when
     * bLogo, bAwal or bAkhir is set, and the print methods emit each header or footer line only
     * when its numbered flag is set.
     */
    boolean bLogo, bAwal, bAkhir, bAwal1, bAwal2, bAwal3, bAwal4, bAkhir1, bAkhir2, bAkhir3;
    /**
     * These boxed flags stay null when the activity starts with no extras. When extras are
     * present, each one defaults to true.
     */
    private Boolean tglGet, pompaGet, strukGet, selangGet, opBGet;
    Boolean bBayar = false;

    /**
     * mBitmap is the logo after createImageCenter and is shown on screen. getLogo derives
     * mBitmapPrint from it, scaled to 384 or 576 pixels wide.
     */
    Bitmap mBitmap, mBitmapPrint;
    LinearLayout susun1, susun2;

    TextView tvGaris1, tvGaris2, tvGaris3, tvGaris4;

    /**
     * Template index taken from the "tempPos" extra and passed to getTemp before setTextTemp runs.
     */
    int tempPos = 0;

    /**
     * Mode 2 logo as printer image bytes from PrintPicture.POS_PrintBMP. Only the mode 2 logo
     * branch sends them.
     */
    byte[] bitmapByte;

    /**
     * Holds HsBluetoothPrintDriver.TYPE_58 or TYPE_80, chosen in getLogo from the printer size and
     * passed to printImage in mode 1.
     */
    int type_printer = 0;
    /**
     * Runs the delayed printText after a logo and the delayed finish at the end of a job, so that
     * Thread.sleep never blocks the UI thread.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(10); // create thread pool

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_mini2);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(TAG);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        SwipeBackLayout mSwipeBackLayout = findViewById(R.id.swipe_layout_struk);
        mSwipeBackLayout.setEnableFlingBack(false);


        // The order matters. Views must be bound before anything touches them, extras and settings
        // must be loaded before setData formats them, and getTemp(tempPos) must run before
        // setTextTemp reads the header, footer and logo settings.
        initView();
        getSettingBoolean();
        getBundle();
        getpref(PreviewMini2.this);
        getgaris1();
        getgaris2();
        getgaris3();
        getgaris4();
        getline();
        gettab();
        getfont();
        gettotalSize();
        // Empties any stored payment before the first setData, so a new preview never shows the
        // change from an earlier receipt.
        clearBayar();
        setData();
        getTemp(tempPos);
        setTextTemp();


        // getLogo runs on every click, so the print bitmap always matches the printer mode and
        // size at the moment of printing.
        bPrint.setOnClickListener(v -> {
            getLogo();

            printChoice();
        });


        // Turning the switch on needs a non-empty total. Otherwise it shows a toast and unchecks
        // itself; that setChecked(false) re-enters this listener with false, which also resets
        // bBayar.
        switch_bayar.setOnCheckedChangeListener((v, isChecked) -> {
            if (isChecked) {
                if (!rupiahGet.isEmpty()) {

                    showBayar();
                } else {
                    showToasty("Total isEmpty", 3);
                    switch_bayar.setChecked(false);
                }
            }
            bBayar = isChecked;
        });
    }

    /**
     * Missing keys give empty strings, which setData treats as no payment.
     */
    private void getBayar() {
        SharedPreferences share = getSharedPreferences("shareBayar", Context.MODE_PRIVATE);

        bayarString = share.getString("bayarString", "");
        kembaliString = share.getString("kembaliString", "");
    }

    /**
     * clear() removes every key in the shareBayar file, not only the two that getBayar reads, and
     * apply() writes the change in the background.
     */
    private void clearBayar() {
        SharedPreferences.Editor editor = getSharedPreferences("shareBayar", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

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
     * Every flag defaults to true and every string to "", so a missing extra shows its row with an
     * empty value instead of hiding it.
     */
    private void getBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tempPos = extras.getInt("tempPos", 0);
            tglGet = extras.getBoolean("sendTglB", true);
            pompaGet = extras.getBoolean("sendPompaB", true);
            selangGet = extras.getBoolean("sendSelangB", true);
            strukGet = extras.getBoolean("sendStrukB", true);
            opBGet = extras.getBoolean("sendOpB", true);
            tanggalGet = extras.getString("sendTanggal", "");
            jamGet = extras.getString("sendJam", "");
            noPompaGet = extras.getString("sendNoPompa", "");
            noSelangGet = extras.getString("sendNoSelang", "");
            noStrukGet = extras.getString("sendNoStruk", "");
            opGet = extras.getString("sendOp", "");
            produkGet = extras.getString("sendProduk", "");
            hargaGet = extras.getString("sendHarga", "");
            literGet = extras.getString("sendLiter", "");
            rupiahGet = extras.getString("sendRupiah", "");
            rupiahGet1 = extras.getString("sendRupiah", "");

        }
    }

    private void setData() {
        // currentSize 1 or 2 selects the pattern from fontMini2. With fontMini2 > 0,
        // String.format("%2s%s", "", "Shift:") gives "  Shift:"; otherwise it gives "Shift:".
        // currentSize 0 keeps whatever tabLong already held.
        switch (ConnectFragment.currentSize) {
            case 0:
                break;
            case 1:
            case 2:
                if (fontMini2 > 0) {
                    tabLong = "%2s%s";
                } else {
                    tabLong = "%s%s";
                }
                break;
        }


        // One catch covers the whole block. Any exception is logged and the remaining steps are
        // skipped, so later print lines keep the values from the previous call.
        try {
            if (selangGet) {
                selangLay.setVisibility(View.VISIBLE);
            } else {
                selangLay.setVisibility(View.GONE);
            }
            // An empty value still produces the label alone, so the print line is never null once
            // this step runs.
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
                // This line uses fixed leading spaces instead of tabLong, so its indent does not
                // follow fontMini2. In printText it continues the shift line, which is written
                // without a line break.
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

            // Parses a dd-MM-yyyy value and reformats it with slashes. On a ParseException the
            // shared date field keeps its earlier value, and formatDate returns "" only when date
            // is null.
            SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");

            try {
                date = input.parse(tanggalGet);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tanggalSet = formatDate(date, "dd/MM/yyyy", Locale.US);

            //------------Jam----------------------
            SimpleDateFormat jamInput = new SimpleDateFormat("HH:mm:ss");

            try {
                date = jamInput.parse(jamGet);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            jamSet = formatDate(date, "HH:mm:ss", null);

            // waktuSet is assigned only when a date was supplied. Otherwise it keeps its previous
            // value, null on the first run, and both print paths skip it while null.
            if (!tanggalGet.isEmpty()) {
                waktuSet = String.format(tabLong, "", "Waktu:") + " " + tanggalSet + " " + jamSet;
                tanggal_p.setText(tanggalSet + " " + jamSet);
            } else tanggal_p.setText("");


            if (opBGet) {
                opLay.setVisibility(View.VISIBLE);
            } else {
                opLay.setVisibility(View.GONE);
            }

            if (!opGet.isEmpty()) {
                opSet = String.format(tabLong, "", "Operator   :") + " " + opGet;
                op_p.setText(opGet);
            } else {
                opSet = String.format(tabLong, "", "Operator   :");
                op_p.setText("");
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

            // formatAngka 0 turns dots into commas and any other value turns commas into dots. For
            // example, "10.000" with formatAngka 0 becomes "10,000".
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

            if (!literGet.isEmpty()) {

                // The volume uses the reverse mapping: formatAngka 1 turns "12.5" into "12,5", and
                // any other value turns commas into dots.
                if (formatAngka == 1) {
                    if (literGet.contains(".")) {
                        literGet = literGet.replace(".", ",");
                    }
                } else {
                    if (literGet.contains(",")) {
                        literGet = literGet.replace(",", ".");
                    }
                }

                String satuanL = "";
                // "(L) " and four spaces are both four characters wide, so volume values line up
                // whichever symbol setting is used. Any other literSymbol leaves satuanL empty and
                // literSet unassigned in this pass.
                switch (literSymbol) {
                    case 0:
                        satuanL = "(L) ";
                        literSet = String.format(tabLong, "", "Volume     : ") + satuanL + literGet;
                        break;
                    case 1:
                        satuanL = "    ";
                        literSet = String.format(tabLong, "", "Volume     : ") + satuanL + literGet;
                        break;
                }


                liter_p.setText(satuanL + literGet);
                liter_p1.setText(satuanL + literGet);
            } else {
                literSet = String.format(tabLong, "", "Volume     : ");
                liter_p.setText("");
                liter_p1.setText("");
            }


            // The same separator rule as the price is applied to the total.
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
                // rupiahSet is built from the TextView text, so it carries the "Rp. " prefix,
                // while rupiahGet itself has none.
                rupiahSet = String.format(tabLong, "", "Total Harga: ") + total_p.getText().toString();

                kembali_p.setText(rupiahGet);
            } else {
                rupiahSet = String.format(tabLong, "", "Total Harga: ");
                total_p.setText("");

                kembali_p.setText("");
            }

            bayar_Lay.setVisibility(View.VISIBLE);

            // Payment and change get the same separator rewrite as the total, but only when a
            // payment exists. With no payment the switch is unchecked, which fires its listener,
            // and bBayar is also cleared directly.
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
                switch_bayar.setChecked(false);
                bBayar = false;
            }

            bayarL.setVisibility(View.GONE);

            // susunan picks which of the two row orders is visible, and the print paths follow it:
            // 0 prints the price before the volume, 1 prints the volume first. Other values leave
            // both layouts unchanged.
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
     * A null locale uses the platform default, and a null date yields "" instead of throwing.
     */
    private static String formatDate(Date date, String pattern, Locale locale) {
        SimpleDateFormat df;

        if (locale == null) {
            df = new SimpleDateFormat(pattern);
        } else {
            df = new SimpleDateFormat(pattern, locale);
        }

        return date == null ? "" : df.format(date);
    }


    private void setTextTemp() {

        // Each section is shown when at least one of its lines is non-empty. Each numbered flag
        // records whether that line is printed.
        bAwal = awal1get.length() > 0 | awal2get.length() > 0 | awal3get.length() > 0 | awal4get.length() > 0;

        if (bAwal) {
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


        bAkhir = akhir1get.length() > 0 | akhir2get.length() > 0 | akhir3get.length() > 0;
        if (bAkhir) {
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

        // Position code 0 centers, 1 aligns to the start and 2 aligns to the end. printText maps
        // the same codes to printer alignments 1, 0 and 2.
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

        // Without strPro, showLogo(0, "") hides the logo and clears bLogo. With strPro, spLogoget
        // 0 to 4 pick built-in drawables, 5 picks the empty drawable and 6 loads the logoUrlGet
        // URI, falling back to the empty drawable.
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
            showLogo(0, "");
        }

    }


    /**
     * Takes one of three branches: a non-empty url loads an image from that content URI, a
     * non-zero resId decodes a drawable, and resId 0 with an empty url hides the logo. bLogo
     * follows the branch taken, and the grayscale filter and getLogo run after every branch.
     */
    private void showLogo(int resId, String url) {
        Bitmap bitmap;
        if (!url.isEmpty() && url != null) {
            Uri uri = Uri.parse(url);
            try {
                // If the URI cannot be read, the drawable in resId is decoded instead and a toast
                // reports the failure.
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            } catch (Exception e) {
                bitmap = BitmapFactory.decodeResource(getResources(), resId);
                showToasty("Tidak dapat menampilkan LOGO", 1);
            }
            try {
                // On an exception here, mBitmap keeps its previous value.
                mBitmap = createImageCenter(bitmap);
            } catch (Exception e) {
                e.getStackTrace();
            }

            Log.d(TAG, uri.toString());
            iLogo.setVisibility(View.VISIBLE);
            bLogo = true;
            GlideApp.with(this).load(mBitmap)
                    .fitCenter()
                    .placeholder(R.drawable.logo_empty)
                    .into(iLogo);
        } else if (resId != 0) {
            bitmap = BitmapFactory.decodeResource(getResources(), resId);
            try {
                mBitmap = createImageCenter(bitmap);
            } catch (Exception e) {
                e.getStackTrace();
            }
            iLogo.setVisibility(View.VISIBLE);
            bLogo = true;
            GlideApp.with(this).load(mBitmap)
                    .fitCenter()
                    .placeholder(R.drawable.logo_empty)
                    .into(iLogo);
        } else if (resId == 0 && url.isEmpty()) {
            iLogo.setVisibility(View.GONE);
            bLogo = false;
            GlideApp.with(this).load(url)
                    .fitCenter()
                    .placeholder(R.drawable.logo_empty)
                    .into(iLogo);
        }

        // Saturation 0 turns the on-screen logo to grayscale; the bitmap itself is left unchanged.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        iLogo.setColorFilter(filter);

        getLogo();

    }

    private void getLogo() {
        // Runs only when a logo is shown and strPro is set. Mode 1 scales to 384 pixels for size 1
        // or 576 for size 2 and records the matching driver type; mode 2 also converts the scaled
        // image into bytes. Size 0 changes nothing.
        if (strPro && bLogo) {
            try {
                switch (ConnectFragment.currentMode) {
                    case 1:
                        switch (ConnectFragment.currentSize) {
                            case 0:
                                break;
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
                            case 0:
                                break;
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
                }


            } catch (NullPointerException e) {
                showToasty("Logo null", 1);
                mBitmap = null;
            }
        }
    }


    private void showBayar() {
        // Forwards the unconverted total, rupiahGet1, as "sendTotal" to BayarFragment, started
        // here as an activity.
        if (rupiahGet1 != null) {
            Intent intent = new Intent(this, BayarFragment.class);
            intent.putExtra("sendTotal", rupiahGet1);
            startActivity(intent);
        }
    }

    public void printChoice() {
        // autoDismiss(false) keeps the dialog open after Clear and Select All. Only the Cetak
        // button dismisses it and starts hsPrint.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title("Cetak dgn Template")
                .onNeutral((dialog, which) -> {
                    showToasty("Tidak menggunakan template", 3);
                    dialog.clearSelectedIndices();
                })
                .negativeText("Select All")
                .onNegative((dialog, which) -> dialog.selectAllIndices())
                .onPositive((dialog, which) -> {
                    Integer[] the_selected_indices = dialog.getSelectedIndices();
                    StringBuilder sb = new StringBuilder();
                    for (int i : the_selected_indices) {
                        sb.append(i).append(" , ");
                    }
                    Log.d(TAG, sb.toString());
                    dialog.dismiss();
                    hsPrint();
                })
                .alwaysCallMultiChoiceCallback()
                .positiveText("Cetak")
                .autoDismiss(false)
                .neutralText("Clear");

        // The list holds only the sections that are currently visible. With none, the dialog is
        // skipped and hsPrint runs at once, with templateChoose unchanged.
        ArrayList<String> list = new ArrayList<>();
        if (bLogo) {
            list.add("Logo");
        }
        if (bAwal) {
            list.add("Awalan");
        }
        if (bAkhir) {
            list.add("Akhiran");
        }

        if (!list.isEmpty()) {
            builder.items(list);
            // alwaysCallMultiChoiceCallback makes this run on every toggle, so templateChoose
            // always tracks the current checks. With items [Logo, Awalan, Akhiran] and Logo plus
            // Akhiran checked, it becomes "0: Logo\n2: Akhiran", and contains("Awalan") is false.
            builder.itemsCallbackMultiChoice(null, (dialog, position, text) -> {
                StringBuilder s = new StringBuilder();
                for (int i = 0; i < position.length; i++) {
                    if (i > 0) s.append('\n');
                    s.append(position[i]).append(": ").append(text[i]);
                }
                Log.d(TAG, s.toString());
                templateChoose = s.toString();
                return true;
            });
            builder.show();
        } else {
            hsPrint();
        }

    }


    /**
     * Mode 1 body, run after hsPrint has started the job. The optional header comes first, then
     * the fixed fields, total and CASH lines between the garisText separators, then the optional
     * footer, then a reset.
     */
    private void printText() {
        if ((templateChoose != null) && (templateChoose.contains("Awalan"))) {
            // Codes 0 and 2 align on the printer itself. Code 1 aligns left and pads with the
            // format patterns instead: tabLong3 adds one space before the first line and tabLong2
            // adds two before the others.
            switch (spAwalPosget) {
                case 0:
                    BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
                    tabLong2 = "%s%s";
                    tabLong3 = "%s%s";
                    break;
                case 1:
                    BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                    tabLong2 = "%2s%s";
                    tabLong3 = "%1s%s";
                    break;
                case 2:
                    BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
                    tabLong2 = "%s%s";
                    tabLong3 = "%s%s";
                    break;
            }

            // The first header line prints enlarged, and the font is restored straight after it.
            if (bAwal1) {
                BLUETOOTH_PRINTER.SetFontEnlarge(1, 0);
                BLUETOOTH_PRINTER.printTaggedText(String.format(tabLong3, "", awal1get));
                BLUETOOTH_PRINTER.SetFontEnlarge(0, 0);
                BLUETOOTH_PRINTER.CR();
            }

            // Re-applies the compact style that hsPrint set, then re-sends the alignment before
            // the remaining header lines.
            switch (comMini) {
                case 0:
                    BLUETOOTH_PRINTER.printTaggedText("{s}{b}");
                    break;
                case 1:
                    BLUETOOTH_PRINTER.SetCharacterFont((byte) 1);
                    break;
            }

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
                BLUETOOTH_PRINTER.printTaggedText(String.format(tabLong2, "", awal2get));
                BLUETOOTH_PRINTER.CR();
            }
            if (bAwal3) {
                BLUETOOTH_PRINTER.printTaggedText(String.format(tabLong2, "", awal3get));
                BLUETOOTH_PRINTER.CR();
            }
            if (bAwal4) {
                BLUETOOTH_PRINTER.printTaggedText(String.format(tabLong2, "", awal4get));
                BLUETOOTH_PRINTER.CR();
            }
            if (bAwal) {
                BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            }
        }

        // The shift line is written without a line break, so noStrukSet, with its leading spaces,
        // continues on the same printed line.
        if (selangGet) {
            BLUETOOTH_PRINTER.BT_Write(noSelangSet);
        }

        if (strukGet) {
            BLUETOOTH_PRINTER.BT_Write(noStrukSet);
            BLUETOOTH_PRINTER.CR();
        }
        if (tglGet && waktuSet != null) {
            BLUETOOTH_PRINTER.BT_Write(waktuSet);
        }
        BLUETOOTH_PRINTER.CR();

        // In mode 1 each separator is centered and printed unconditionally, then alignment goes
        // back to left for the next fields.
        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BLUETOOTH_PRINTER.BT_Write(garisText2);
        BLUETOOTH_PRINTER.CR();
        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);

        if (pompaGet) {
            BLUETOOTH_PRINTER.BT_Write(noPompaSet);
            BLUETOOTH_PRINTER.CR();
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
            BLUETOOTH_PRINTER.BT_Write(rupiahSet);
        }

        if (opBGet) {
            BLUETOOTH_PRINTER.CR();
            BLUETOOTH_PRINTER.BT_Write(opSet);
        }

        BLUETOOTH_PRINTER.CR();
        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);

        BLUETOOTH_PRINTER.BT_Write(garisText3);

        BLUETOOTH_PRINTER.CR();
        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);

        if (rupiahSet != null) {

            // The "CASH" label prints on its own line. The bare rupiahGet, without "Rp.", prints
            // right-aligned on the line below.
            BLUETOOTH_PRINTER.BT_Write(String.format(tabLong, "", "CASH"));
            BLUETOOTH_PRINTER.CR();

            BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
            BLUETOOTH_PRINTER.BT_Write(rupiahGet);
        }
        BLUETOOTH_PRINTER.CR();
        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BLUETOOTH_PRINTER.BT_Write(garisText4);
        BLUETOOTH_PRINTER.CR();
        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);

        // The footer follows the same alignment mapping as the header, with two spaces of padding
        // for code 1. The last footer line gets no line break of its own, because the feed lines
        // below supply it.
        if ((templateChoose != null) && (templateChoose.contains("Akhiran"))) {
            switch (spAkhirPosget) {
                case 0:
                    BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
                    tabLong2 = "%s%s";
                    break;
                case 1:
                    BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                    tabLong2 = "%2s%s";
                    break;
                case 2:
                    BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
                    tabLong2 = "%s%s";
                    break;
            }

            if (bAkhir1) {
                BLUETOOTH_PRINTER.BT_Write(String.format(tabLong2, "", akhir1get));
                BLUETOOTH_PRINTER.CR();
            }
            if (bAkhir2) {
                BLUETOOTH_PRINTER.BT_Write(String.format(tabLong2, "", akhir2get));
                BLUETOOTH_PRINTER.CR();
            }
            if (bAkhir3) {
                BLUETOOTH_PRINTER.BT_Write(String.format(tabLong2, "", akhir3get));
            }
        }

        // Three line breaks feed paper, and the reset calls leave the printer at default settings
        // for the next job.
        BLUETOOTH_PRINTER.CR();
        BLUETOOTH_PRINTER.CR();
        BLUETOOTH_PRINTER.CR();

        BLUETOOTH_PRINTER.printTaggedText("{reset}");
        BLUETOOTH_PRINTER.SetCharacterFont((byte) 0);
        BLUETOOTH_PRINTER.SetDefaultSetting();

        // Waits delayLogo × 200 ms on a pool thread (for example, 600 ms for 3), then hides the
        // progress dialog and closes the activity.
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

    private void hsPrint() {
        // Mode 1 uses the BLUETOOTH_PRINTER driver methods; mode 2 builds the same receipt from
        // ESC/POS byte commands. Other modes print nothing.
        switch (ConnectFragment.currentMode) {
            case 1:
                // The progress dialog is hidden either right away on a missing connection or at
                // the end of printText.
                showProgressDialogSmall();
                if (BLUETOOTH_PRINTER.IsNoConnection()) {
                    showToasty(getResources().getString(R.string.no_printer_connected), 4);
                    hideProgressDialog();
                } else {
                    HsBluetoothPrintDriver.getInstance();
                    BLUETOOTH_PRINTER.Begin();

                    BLUETOOTH_PRINTER.SetLeftStartSpacing(leftSpace1);
                    // A widthArea of 255 skips the width command entirely.
                    if (widthArea != 255) {
                        BLUETOOTH_PRINTER.SetAreaWidth(widthArea);
                        Log.d("widthArea", String.valueOf(widthArea));
                    }

                    switch (comMini) {
                        case 0:
                            BLUETOOTH_PRINTER.printTaggedText("{s}{b}");
                            break;
                        case 1:
                            BLUETOOTH_PRINTER.SetCharacterFont((byte) 1);
                            break;
                    }

                    // The logo prints only with strPro, "Logo" in templateChoose and a prepared
                    // mBitmapPrint. In that case the text waits delayLogo × 1000 ms on a pool
                    // thread (for example, 2000 ms for 2); otherwise printText runs directly on
                    // this thread.
                    if (strPro) {
                        if ((templateChoose != null) && (templateChoose.contains("Logo"))) {
                            if (mBitmapPrint != null) {
                                BLUETOOTH_PRINTER.printImage(mBitmapPrint, type_printer);
                                BLUETOOTH_PRINTER.LF();
                                // give the printer time to finish the logo before the text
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

                }
                break;
            case 2:
                try {
                    // Initialises the printer before the width, font and alignment commands, so
                    // each job starts from a known state.
                    SendDataByte(PrinterCommand.POS_Set_PrtInit());

                    if (widthArea != 255) {
                        byte[] widthPrint = PrinterCommand.POS_Set_PrintWidth(widthArea);
                        assert widthPrint != null;
                        SendDataByte(widthPrint);
                    }

                    switch (comMini) {
                        case 0:
                            printTaggedText("{s}{b}");
                            break;
                        case 1:
                            // ESC_M, ESC_Align and ESC_E are shared byte arrays whose index 2
                            // holds the command argument. Each use must set that byte before
                            // sending, because the previous value stays in the array.
                            ESC_M[2] = 1;
                            SendDataByte(ESC_M);
                            break;
                    }

                    // Alignment argument 0 is left, 1 is center and 2 is right. The job starts
                    // left-aligned.
                    ESC_Align[2] = 0x00;
                    SendDataByte(ESC_Align);

                    if (strPro) {
                        if ((templateChoose != null) && (templateChoose.contains("Logo"))) {
                            if (bitmapByte != null) {
                                SendDataByte(bitmapByte);
                            }
                        }
                    }
                    if ((templateChoose != null) && (templateChoose.contains("Awalan"))) {
                        switch (spAwalPosget) {
                            case 0:
                                ESC_Align[2] = 0x01;
                                SendDataByte(ESC_Align);
                                tabLong2 = "%s%s";
                                tabLong3 = "%s%s";
                                break;
                            case 1:
                                ESC_Align[2] = 0x00;
                                SendDataByte(ESC_Align);
                                tabLong2 = "%2s%s";
                                tabLong3 = "%1s%s";
                                break;
                            case 2:
                                ESC_Align[2] = 0x02;
                                SendDataByte(ESC_Align);
                                tabLong2 = "%s%s";
                                tabLong3 = "%s%s";
                                break;
                        }

                        // The first header line uses font size (0, 1) with emphasis on, then both
                        // are switched back before the plain lines.
                        if (bAwal1) {
                            byte[] temp = PrinterCommand.POS_Set_FontSize(0, 1);
                            assert temp != null;
                            SendDataByte(temp);
                            ESC_E[2] = 0x01;
                            SendDataByte(ESC_E);
                            printTaggedText(String.format(tabLong3, "", awal1get));
                            byte[] normal = PrinterCommand.POS_Set_FontSize(0, 0);
                            assert normal != null;
                            SendDataByte(normal);
                            ESC_E[2] = 0x00;
                            SendDataByte(ESC_E);
                        }

                        if (bAwal2) {
                            SendDataString(String.format(tabLong2, "", awal2get));
                        }

                        if (bAwal3) {
                            SendDataString(String.format(tabLong2, "", awal3get));
                        }
                        if (bAwal4) {
                            SendDataString(String.format(tabLong2, "", awal4get));
                        }

                        if (bAwal) {
                            ESC_Align[2] = 0x00;
                            SendDataByte(ESC_Align);
                        }

                    }

                    if (selangGet) {
                        // These two lines are encoded as GBK bytes; a failing encoding throws the
                        // exception caught at the end, which skips the rest of the job.
                        SendDataByte(noSelangSet.getBytes("GBK"));
                    }

                    if (strukGet) {
                        SendDataByte(noStrukSet.getBytes("GBK"));
                        SendDataString("");
                    }


                    if (tglGet && waktuSet != null) {
                        SendDataString(waktuSet);
                    }

                    // Unlike mode 1, each separator is sent only when its garis setting is above
                    // 0.
                    if (garis2 > 0) {
                        ESC_Align[2] = 0x01;
                        SendDataByte(ESC_Align);
                        SendDataString(garisText2);
                        ESC_Align[2] = 0x00;
                        SendDataByte(ESC_Align);
                    }

                    if (pompaGet) {
                        SendDataString(noPompaSet);
                    }

                    if (produkSet != null) {
                        SendDataString(produkSet);
                    }

                    switch (susunan) {
                        case 0:
                            if (hargaSet != null) {
                                SendDataString(hargaSet);
                            }
                            if (literSet != null) {
                                SendDataString(literSet);
                            }
                            break;
                        case 1:
                            if (literSet != null) {
                                SendDataString(literSet);
                            }
                            if (hargaSet != null) {
                                SendDataString(hargaSet);
                            }
                            break;
                    }

                    // The "Total Harga" line is sent only for totalSize 0 or 1. The CASH amount
                    // below is sent in every case.
                    if (totalSize == 0 || totalSize == 1) {
                        if (rupiahSet != null) {
                            SendDataString(rupiahSet);
                        }
                    }

                    if (opBGet) {
                        SendDataString(opSet);
                    }


                    if (garis3 > 0) {
                        ESC_Align[2] = 0x01;
                        SendDataByte(ESC_Align);
                        SendDataString(garisText3);
                        ESC_Align[2] = 0x00;
                        SendDataByte(ESC_Align);
                    }


                    String tunai = "CASH";
                    SendDataString(tunai);

                    // " %s %30s" with "" gives two spaces and then rupiahGet right-justified in 30
                    // columns. "50,000" gets 24 padding spaces, making a 32-character line.
                    String total = String.format(" %s %30s", "", rupiahGet);
                    SendDataString(total);

                    if (garis4 > 0) {
                        ESC_Align[2] = 0x01;
                        SendDataByte(ESC_Align);
                        SendDataString(garisText4);
                        ESC_Align[2] = 0x00;
                        SendDataByte(ESC_Align);
                    }

                    if ((templateChoose != null) && (templateChoose.contains("Akhiran"))) {
                        switch (spAkhirPosget) {
                            case 0:
                                ESC_Align[2] = 0x01;
                                SendDataByte(ESC_Align);
                                tabLong2 = "%s%s";
                                break;
                            case 1:
                                ESC_Align[2] = 0x00;
                                SendDataByte(ESC_Align);
                                tabLong2 = "%2s%s";
                                break;
                            case 2:
                                ESC_Align[2] = 0x02;
                                SendDataByte(ESC_Align);
                                tabLong2 = "%s%s";
                                break;
                        }
                        if (bAkhir1) {
                            SendDataString(String.format(tabLong2, "", akhir1get));
                        }
                        if (bAkhir2) {
                            SendDataString(String.format(tabLong2, "", akhir2get));
                        }
                        if (bAkhir3) {
                            SendDataString(String.format(tabLong2, "", akhir3get));
                        }
                    }

                    String enter = "\n";
                    SendDataString(enter);

                    // Undoes the font choice made at the start of the job: closing tags for
                    // comMini 0, font argument 0 for comMini 1.
                    switch (comMini) {
                        case 0:
                            printTaggedText("{/s}{/b}");
                            printTaggedText("{reset}");
                            break;
                        case 1:
                            ESC_M[2] = 0x00;
                            SendDataByte(ESC_M);
                            break;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Also runs after onCreate and whenever the user returns, for example from the payment screen.
     * The stored payment is reloaded before setData so the switch and payment strings match it;
     * header, footer and logo are not rebuilt here.
     */
    @Override
    public void onResume() {
        super.onResume();
        getBayar();
        getpref(PreviewMini2.this);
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
     * Recycling releases the print bitmap's pixel memory, and nulling the field prevents any later
     * use of the recycled bitmap.
     */
    private void clearLogo() {
        if (mBitmapPrint != null) {
            mBitmapPrint.recycle();
            mBitmapPrint = null;
            System.gc();
        }
    }


}
