/*
 * Builds a receipt preview (product, price per litre, volume, total, cash, plate and odometer
 * lines plus an optional header, footer and logo) from the launching Intent's extras, and prints
 * the same receipt. onCreate wires the views, loads the settings and extras, and lets setData turn
 * each raw value into a preview text and a padded print line held in a *Set field. On print,
 * getLogo and setData refresh, and printChoice records the chosen template parts in
 * templateChoose. hsPrint then either drives ConnectFragment.BLUETOOTH_PRINTER and printText (mode
 * 1) or sends raw command bytes through ConnectFragment (mode 2). Payment values live in the
 * shareBayar preferences.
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
 * All state lives in fields shared between the preview and print paths. The print code reads the
 * *Set lines and flags that setData, setTextTemp and getLogo leave behind and never rebuilds them,
 * so those methods must run before any print.
 */
public class PreviewStruk4 extends BaseActivity{
    private static final String TAG = "PreviewStruk4";

    /**
     * Each *Get field holds a raw Intent value. Each *Set field holds the labelled line setData
     * builds from it for the printer.
     */
    private String hargaGet, hargaSet, rupiahGet, rupiahGet1, rupiahSet, noOdoGet, odoSet, noPompaSet, noPompaGet,
            noSelangGet, noSelangSet, noStrukGet, noStrukSet, produkGet, literGet, literSet, noPlatGet, platSet, opGet,opSet;

    /**
     * These visibility flags control both whether a row shows in the preview and whether the print
     * paths write that line. They stay null when the Intent has no extras.
     */
    private Boolean tglGet, pompaGet, selangGet, strukGet, opBGet, platGet, odoGet;

    private String tanggalSet, jamSet, waktuSet, tanggalGet, jamGet, produkSet;

    /**
     * mBitmap is the logo shown in the preview. mBitmapPrint is the copy getLogo scales to the
     * printer's pixel width.
     */
    Bitmap mBitmap,mBitmapPrint;

    /**
     * Reused by both the date parse and the time parse in setData, so a failed parse leaves
     * whatever the previous parse stored.
     */
    private Date date;

    ImageView iLogo;
    LinearLayout tgllay,lAwal,lAkhir,odo_Lay,bayar_Lay,bayarL,susun1,susun2,opLay,pompaLay,selangLay,no_strukLay,plat_lay;

    TextView
            tvGaris1,
            tvGaris2,
            tvGaris3,
            tvGaris4,
            awal1,awal2,awal3,awal4,
            akhir1,akhir2,akhir3,
            tanggal_p,
            op_p,
            no_odo_p,
            jenis_bbm_p,
            liter_p,harga_p,
            liter_p1,harga_p1,
            total_p,
            total_p0,
            kembali_p,
            no_plat_p,
            bayar_p,
            no_pompa_p,
            no_selang_p,
            no_struk_p;

    Button bPrint;
    Boolean bBayar = false;
    /**
     * Set by setTextTemp and showLogo from which header lines, footer lines and logo are present.
     * printChoice reads them to build its options, and both print paths read them to skip absent
     * lines.
     */
    boolean bAwal,bAwal1,bAwal2,bAwal3,bAwal4,
            bAkhir,bAkhir1,bAkhir2,bAkhir3,
            bLogo;
    /**
     * bayarString and kembaliString start empty, so setData's payment branch is skipped until
     * getBayar finds stored values. tabLong is the label format setData picks per size tab.
     */
    String bayarStringSet,kembaliStringSet,bayarString="",kembaliString="",tabLong,tabLong2,tabLong3;

    /**
     * tempPos selects the template handed to getTemp. type_printer is the driver image type
     * getLogo chooses for mode 1.
     */
    int tempPos = 0,type_printer = 0;

    SwitchView switch_bayar;
    SwitchMultiButton choices_size;

    /**
     * Runs the delayed logo-then-text task and printText's delayed close off the UI thread, up to
     * 10 at once.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(10);
    /**
     * Mode 2 logo as a ready printer command, built by getLogo and sent as is by hsPrint.
     */
    byte[] bitmapByte;

    /**
     * Text written by the print dialog's multi-choice callback. The print code only tests whether
     * it contains "Logo", "Awalan" or "Akhiran", and null means none was chosen.
     */
    String templateChoose;
    /**
     * Index of the selected size tab: 0 and 1 are the struk layouts and 2 the bill layout in every
     * switch below.
     */
    int tabPosition;

    /**
     * Startup order matters. Views come first, then settings and extras, then setData, then the
     * header/footer template and the logo. Each later step reads fields the earlier ones filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_struk4);

        // Show the Up button in the ActionBar.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(TAG);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        SwipeBackLayout swipeBackLayout = findViewById(R.id.swipe_layout_struk);
        swipeBackLayout.setEnableFlingBack(false);
        // initView must precede every other step, since all of them write to the views it looks
        // up.
        initView();

        getSettingBoolean();
        // getBundle runs before setData because setData dereferences every *Get field it fills.
        getBundle();
        getpref(this);
        getgaris1();
        getgaris2();
        getgaris3();
        getgaris4();
        getline();
        gettab();
        // setData reads formatAngka, literSymbol, susunan and the garisText fields, so it stays
        // after these loader calls.
        getfont();
        gettotalSize();
        // Clears the shareBayar preferences so no paid amount or change from an earlier receipt
        // shows. getBayar reads the same keys on each resume.
        clearBayar();
        setData();
        // getTemp(tempPos) comes before setTextTemp, which reads the header and footer texts and
        // the logo choice.
        getTemp(tempPos);
        setTextTemp();
        tabPosition = choices_size.getSelectedTab();
        // setTextTemp has already reached getLogo through showLogo. This call repeats the scaling
        // with the same mBitmap.
        getLogo();

        // Each tap rebuilds the scaled logo and every print line for the tab now selected before
        // the template dialog opens. A size tab changed after startup therefore reaches the
        // printout.
        bPrint.setOnClickListener(v -> {
            getLogo();
            setData();
            printChoice();
        });

        // Turning the switch on opens the payment screen only when a total exists. With an empty
        // total it shows a toast and switches itself back off. bBayar takes whatever isOn value
        // arrives last.
        switch_bayar.setOnCheckedChangeListener((toggleableView, isOn) -> {

            if (isOn) {
                if(!rupiahGet.isEmpty()) {
                    showBayar();
                }
                else {
                    showToasty("Total isEmpty",3);
                    switch_bayar.setChecked(false);
                }
            }
            bBayar = isOn;
        });
        
        // Tracks the size tab live. setData and the print click also re-read it from choices_size,
        // so both agree.
        choices_size.setOnSwitchListener((position, tabText) -> {
            tabPosition =  position;
        });
    }

    /**
     * Reads the paid amount and change from shareBayar, each defaulting to an empty string.
     * onResume calls this before setData so the payment lines use the latest stored values.
     */
    private void getBayar() {
        SharedPreferences cekBayar = getSharedPreferences("shareBayar", MODE_PRIVATE);
        bayarString = cekBayar.getString("bayarString", "");
        kembaliString = cekBayar.getString("kembaliString", "");
    }

    /**
     * Removes every key in shareBayar, not just the two that getBayar reads. apply writes in the
     * background.
     */
    private void clearBayar() {
        SharedPreferences sp = getSharedPreferences("shareBayar", MODE_PRIVATE);
        SharedPreferences.Editor Ed = sp.edit();
        Ed.clear();
        Ed.apply();
    }

    /**
     * Looks up every view once. All other methods assume these fields are non-null after this
     * runs.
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

        jenis_bbm_p  = findViewById(R.id.jenis_bbm_p );
        susun1 = findViewById(R.id.susun1);
        liter_p = findViewById(R.id.liter_p);
        harga_p = findViewById(R.id.harga_p);

        susun2 = findViewById(R.id.susun2);
        liter_p1 = findViewById(R.id.liter_p1);
        harga_p1 = findViewById(R.id.harga_p1);

        total_p0  = findViewById(R.id.total_p0 );
        total_p  = findViewById(R.id.total_p );


        bayarL  = findViewById(R.id.bayarL);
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
     * Copies the launching Intent's extras into the *Get fields. A missing key gives true for a
     * visibility flag and an empty string for a text. With no extras at all every field stays null
     * and setData stops at its first use.
     */
    private void getBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tempPos = extras.getInt("tempPos",0);
            tglGet = extras.getBoolean("sendTglB",true);
            pompaGet = extras.getBoolean("sendPompaB",true);
            selangGet = extras.getBoolean("sendSelangB",true);
            strukGet = extras.getBoolean("sendStrukB",true);
            opBGet = extras.getBoolean("sendOpB",true);
            platGet = extras.getBoolean("sendPlatB",true);
            odoGet = extras.getBoolean("sendOdoB",true);
            tanggalGet = extras.getString("sendTanggal", "");
            jamGet = extras.getString("sendJam", "");
            noPompaGet = extras.getString("sendNoPompa", "");
            noSelangGet = extras.getString("sendNoSelang", "");
            noStrukGet = extras.getString("sendNoStruk", "");
            opGet = extras.getString("sendOp", "");
            noPlatGet = extras.getString("sendNoPlat", "");
            noOdoGet = extras.getString("sendOdo", "");
            produkGet = extras.getString("sendProduk", "");
            hargaGet = extras.getString("sendHarga", "");
            literGet = extras.getString("sendLiter", "");
            // setData rewrites rupiahGet in place when it changes separators. rupiahGet1 reads the
            // same extra and is never rewritten, so showBayar passes the total exactly as it
            // arrived.
            rupiahGet = extras.getString("sendRupiah", "");
            rupiahGet1 = extras.getString("sendRupiah", "");
        }
    }

    /**
     * Rebuilds every preview text and print line from the *Get fields. Each print line is a label
     * formatted with tabLong plus the value, or the bare label when the value is empty. The flags
     * hide rows only in the preview; the print paths check them again. The whole body sits in one
     * try, so any exception is logged and the remaining steps are skipped.
     */
    private void setData() {

        tabPosition = choices_size.getSelectedTab();

        // Example: on tabs 0 and 1, String.format("%2s%s", "", "Shift:") pads the empty first
        // argument to two spaces and gives "  Shift:". On tab 2, "%s%s" gives "Shift:" with no
        // indent. Any other tab index keeps the previous tabLong.
        switch (tabPosition) {
            case 0: //struk
            case 1: {//struk
                tabLong = "%2s%s";
            }
            break;
            case 2: { //bill
                tabLong = "%s%s";
            }
            break;

        }

        try {
            if (selangGet) {
                selangLay.setVisibility(View.VISIBLE);
            } else {
                selangLay.setVisibility(View.GONE);
            }
            // With an empty value the print line is only the label and the preview text is
            // cleared. The same pattern repeats for each field below.
            if (!noSelangGet.isEmpty()) {
                noSelangSet =   String.format(tabLong, "", "Shift:") + " "  + noSelangGet;
                no_selang_p.setText(noSelangGet);
            } else {
                noSelangSet =   String.format(tabLong, "", "Shift:");
                no_selang_p.setText("");
            }
            if (strukGet) {
                no_strukLay.setVisibility(View.VISIBLE);
            } else {
                no_strukLay.setVisibility(View.GONE);
            }
            if (!noStrukGet.isEmpty()) {
                // The No. Trans lines use fixed leading spaces instead of tabLong, so their indent
                // does not change with the size tab.
                noStrukSet =  "      No. Trans: " + noStrukGet;
                no_struk_p.setText(noStrukGet);
            } else {
                noStrukSet =   "        No. Trans:";
                no_struk_p.setText("");
            }
            if (tglGet) {
                tgllay.setVisibility(View.VISIBLE);
            } else {
                tgllay.setVisibility(View.GONE);
            }
            // The date arrives as day-month-year with dashes, and formatDate writes it back with
            // slashes. If parsing fails the trace is printed and date keeps its earlier value:
            // null on the first run, which formatDate turns into an empty string.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

            try {
                date = dateFormat.parse(tanggalGet);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            tanggalSet = formatDate(date, "dd/MM/yyyy", Locale.US);

            // The same date field receives the time. If jamGet fails to parse, date still holds
            // the day parsed above, and jamSet becomes that day's midnight, "00:00:00".
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

            try {
                date = timeFormat.parse(jamGet);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            jamSet = formatDate(date, "HH:mm:ss", null);
            // waktuSet is only assigned when a date string was given. Otherwise it keeps any
            // earlier value (null at first), which both print paths check before writing it.
            if (!tanggalGet.isEmpty()) {
                waktuSet =   String.format(tabLong, "", "Waktu:") + " "  + tanggalSet + " " + jamSet;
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
            // The fourth separator shows only when both plate and odometer rows show, the same
            // condition both print paths use for garisText4.
            if (odoGet && platGet) {
                tvGaris4.setVisibility(View.VISIBLE);
            } else {
                tvGaris4.setVisibility(View.GONE);
            }
            if (!opGet.isEmpty()) {
                opSet =   String.format(tabLong, "", "Operator   :") + " "  + opGet;
                op_p.setText(opGet);
            } else {
                opSet =   String.format(tabLong, "", "Operator   :");
                op_p.setText("");
            }
            if (!noPlatGet.isEmpty()) {
                // Plate and odometer lines are built without tabLong. printText adds the tabLong
                // prefix when writing them, while mode 2 sends them as built here.
                platSet =  "No. Plat  : " + noPlatGet;
                no_plat_p.setText(noPlatGet);
            } else {
                platSet =   "No. Plat  :";
                no_plat_p.setText("");
            }
            if (!noOdoGet.isEmpty()) {
                odoSet =  "Odo/No. HP: " + noOdoGet;
                no_odo_p.setText(noOdoGet);
            } else {
                odoSet =   "Odo/No. HP:";
                no_odo_p.setText("");
            }
            if (pompaGet) {
                pompaLay.setVisibility(View.VISIBLE);
            } else {
                pompaLay.setVisibility(View.GONE);
            }
            if (!noPompaGet.isEmpty()) {
                noPompaSet =   String.format(tabLong, "", "Pulau/Pompa:") + " "  + noPompaGet;
                no_pompa_p.setText(noPompaGet);
            } else {
                noPompaSet =   String.format(tabLong, "", "Pulau/Pompa:");
                no_pompa_p.setText("");
            }
            if (!produkGet.isEmpty()) {
                produkSet =   String.format(tabLong, "", "Nama Produk:") + " " + produkGet;
                jenis_bbm_p.setText(produkGet);
            } else {
                produkSet =   String.format(tabLong, "", "Nama Produk:");
                jenis_bbm_p.setText("");
            }
            // Price separators: with formatAngka 0 every dot becomes a comma, so "12.500" becomes
            // "12,500"; any other value turns commas into dots. hargaGet itself is overwritten, so
            // later setData calls find nothing left to replace.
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
                // The preview texts get "Rp. " and the print line gets "Rp. " after the padded
                // label, so the printed price reads e.g. "  Harga/Liter: Rp. 12,500" on a struk
                // tab.
                hargaSet = String.format(tabLong, "", "Harga/Liter: " ) + "Rp. " + hargaGet;

                harga_p.setText("Rp. " + hargaGet);
                harga_p1.setText("Rp. " + hargaGet);
            } else {
                hargaSet =   String.format(tabLong, "", "Harga/Liter: " );
                harga_p.setText("");
                harga_p1.setText("");
            }

            // Volume uses the opposite mapping to the price: formatAngka 1 turns dots into commas
            // and any other value turns commas into dots. With formatAngka 0, a volume of "3,5"
            // becomes "3.5" while the price gets commas.
            if (!literGet.isEmpty()) {

                // 1 = perkoma dan 0 = permaid
                if (formatAngka == 1) {
                    if (literGet.contains(".")) {
                        literGet = literGet.replace(".", ",");
                    }
                } else {
                    if (literGet.contains(",")) {
                        literGet = literGet.replace(",", ".");
                    }
                }
                String temLiter="";
                // literSymbol 0 prefixes "(L) " and 1 prefixes four spaces of the same width. Any
                // other value leaves literSet as it was and clears both preview volume texts,
                // since temLiter stays empty.
                switch (literSymbol) {
                    case 0:// L symbol
                        literSet =  String.format(tabLong, "", "Volume     : ") + "(L) " + literGet;
                        temLiter  = "(L) " +  literGet;
                        break;
                    case 1:// no symbol
                        literSet =  String.format(tabLong, "", "Volume     : ") + "    " + literGet;
                        temLiter  = "    " + literGet;
                        break;
                }

                liter_p.setText(temLiter);
                liter_p1.setText(temLiter);
            } else {
                literSet =   String.format(tabLong, "", "Volume     : ");
                liter_p.setText("");
                liter_p1.setText("");
            }
            // The total follows the same separator rule as the price. rupiahSet is built from
            // total_p's text, so it carries the "Rp. " prefix set just before it.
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
                rupiahSet = String.format(tabLong, "", "Total Harga: " ) + total_p.getText().toString();
                // kembali_p shows the total here, and the payment branch below sets it to the
                // total again.
                kembali_p.setText(rupiahGet);
            } else {
                rupiahSet =   String.format(tabLong, "", "Total Harga: " );
                total_p.setText("");
                kembali_p.setText("");
            }
            bayar_Lay.setVisibility(View.VISIBLE);

            // With a stored paid amount, both the paid and change strings get the price's
            // separator rule and their labelled lines. With none, the payment switch is turned off
            // and bBayar cleared. bayarL is hidden in both cases.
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
                bayarStringSet =  String.format(tabLong, "", "Tunai: "  ) + "Rp." +bayarString;

                    if (formatAngka == 0) {
                        if (kembaliString.contains(".")) {
                            kembaliString = kembaliString.replace(".", ",");
                        }
                    } else {
                        if (kembaliString.contains(",")) {
                            kembaliString = kembaliString.replaceAll(",", ".");
                        }
                    }
                kembaliStringSet =  String.format(tabLong, "", "Kembali: "  ) + "Rp." +kembaliString;

                kembali_p.setText(rupiahGet);

            } else {
                switch_bayar.setChecked(false);
                bBayar = false;
            }
            bayarL.setVisibility(View.GONE);

            // susunan 0 shows the susun1 block and 1 shows the susun2 block. The print paths use
            // the same value to order the lines: 0 prints price then volume, 1 prints volume then
            // price. Other values change neither block.
            switch (susunan) {
                case 0: {
                    susun1.setVisibility(View.VISIBLE);
                    susun2.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    susun1.setVisibility(View.GONE);
                    susun2.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "SetData " + e);
        }
        // These logs run even when the try block above failed partway.
        Log.d("PREF","garisText1 " + garisText1);
        Log.d("PREF","garisText2 " + garisText2);
        Log.d("PREF","garisText3 " + garisText3);
        Log.d("PREF","garisText4 " + garisText4);
    }


    /**
     * Formats the date with the pattern, using the device's default locale when locale is null. A
     * null date gives an empty string instead of throwing.
     */
    private static String formatDate(Date date, String pattern, Locale locale) {
        SimpleDateFormat formatter = ((locale == null)
                ? new SimpleDateFormat(pattern)
                : new SimpleDateFormat(pattern, locale));
        return date == null ? "" : formatter.format(date);
    }

    private void setTextTemp() {

        // The non-short-circuit | evaluates every length even after one is found non-empty.
        boolean visibleAwal = (awal1get.length() > 0) | (awal2get.length() > 0) | (awal3get.length() > 0)| (awal4get.length() > 0);
        if (visibleAwal) {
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

        boolean visibleAkhir = (akhir1get.length() > 0) | (akhir2get.length() > 0) | (akhir3get.length() > 0);
        if (visibleAkhir) {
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

        // Alignment codes: 0 centre, 1 start, 2 end. Both print paths map the same values to
        // printer align modes 1, 0 and 2, so the printout matches this preview.
        switch (spAwalPosget) {
            case 0: {
                awal1.setGravity(Gravity.CENTER);
                awal2.setGravity(Gravity.CENTER);
                awal3.setGravity(Gravity.CENTER);
                awal4.setGravity(Gravity.CENTER);
                break;
            }
            case 1: {
                awal1.setGravity(Gravity.START);
                awal2.setGravity(Gravity.START);
                awal3.setGravity(Gravity.START);
                awal4.setGravity(Gravity.START);
                break;
            }
            case 2: {
                awal1.setGravity(Gravity.END);
                awal2.setGravity(Gravity.END);
                awal3.setGravity(Gravity.END);
                awal4.setGravity(Gravity.END);
                break;
            }
        }
        switch (spAkhirPosget) {
            case 0: {
                akhir1.setGravity(Gravity.CENTER);
                akhir2.setGravity(Gravity.CENTER);
                akhir3.setGravity(Gravity.CENTER);
                break;
            }
            case 1: {
                akhir1.setGravity(Gravity.START);
                akhir2.setGravity(Gravity.START);
                akhir3.setGravity(Gravity.START);
                break;
            }
            case 2: {
                akhir1.setGravity(Gravity.END);
                akhir2.setGravity(Gravity.END);
                akhir3.setGravity(Gravity.END);
                break;
            }
        }

        // Without strPro no logo is shown or printed: showLogo(0, "") hides the view and clears
        // bLogo. With strPro, choices 0 to 4 pick a bundled drawable and 5 the empty drawable.
        // Choice 6 uses the saved image URI in logoUrlGet, with the empty drawable as fallback.
        // Other values leave the logo state unchanged.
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
                case 6: {
                    int id = R.drawable.logo_empty;
                    if (logoUrlGet != null) {
                        showLogo(id, logoUrlGet);
                    } else {
                        showLogo(id, "");
                    }
                    break;
                }
            }
        } else {
            showLogo(0, "");
        }
    }

    /**
     * Loads the logo into mBitmap from a content URI when url is non-empty, otherwise from
     * drawable id, and shows it with Glide. id 0 with an empty url hides the view. bLogo records
     * whether a logo is present, which decides whether printChoice offers Logo. After any branch
     * the preview turns grey and getLogo rebuilds the printer copy.
     */
    private void showLogo(int id, String url) {
        Bitmap nLogo;

        if (!url.isEmpty() && url!=null) {
            Uri mImageUri = Uri.parse(url);

            // If the image behind the URI cannot be read, the given drawable id is decoded instead
            // and a toast is shown, so a broken saved URI still yields a logo.
            try {
                nLogo = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageUri);
            } catch (Exception e) {
                nLogo = BitmapFactory.decodeResource(getResources(), id);
                showToasty("Tidak dapat menampilkan LOGO", 1);
            }
            // If createImageCenter throws, mBitmap keeps its previous bitmap, and that bitmap is
            // what Glide shows and getLogo scales.
            try {
                mBitmap = createImageCenter(nLogo);
            } catch (Exception e) {
                e.getStackTrace();
            }

            Log.d(TAG, mImageUri.toString());
            iLogo.setVisibility(View.VISIBLE);
            bLogo = true;
            GlideApp.with(this)
                    .load(mBitmap)
                    .fitCenter()
                    .placeholder(R.drawable.logo_empty)
                    .into(iLogo);
        } else if (id!=0) {
            nLogo = BitmapFactory.decodeResource(getResources(), id);
            try {
                mBitmap = createImageCenter(nLogo);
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
        } else if (id==0 && url.isEmpty()) {
            iLogo.setVisibility(View.GONE);
            bLogo = false;
            GlideApp.with(this)
                    .load(url)
                    .fitCenter()
                    .placeholder(R.drawable.logo_empty)
                    .into(iLogo);
        }

        // Saturation 0 removes all colour from the preview image only. The printer copies are
        // scaled from mBitmap, which this filter does not touch.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        iLogo.setColorFilter(filter);

        getLogo();
    }

    /**
     * Builds the printer copy of the logo when strPro and bLogo are set. Mode 1 scales mBitmap to
     * 384 or 576 pixels wide for currentSize 1 or 2 and sets the matching driver type. Mode 2
     * scales the same way, then converts the result into a print command in bitmapByte. Other mode
     * or size values keep the previous results.
     */
    private void getLogo() {
        if (strPro && bLogo) {
            try {
                switch (ConnectFragment.currentMode) {
                    case 1: {
                        switch (ConnectFragment.currentSize) {
                            case 1: {
                                //REQ Width 384
                                mBitmapPrint = BitmapConvertUtil.scaleToRequiredWidth(mBitmap, 384);
                                type_printer = HsBluetoothPrintDriver.TYPE_58;
                                break;
                            }
                            case 2: {
                                //REQ Width 576
                                mBitmapPrint = BitmapConvertUtil.scaleToRequiredWidth(mBitmap, 576);
                                type_printer = HsBluetoothPrintDriver.TYPE_80;
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        switch (ConnectFragment.currentSize) {
                            case 1: {
                                mBitmapPrint = BitmapConvertUtil.scaleToRequiredWidth(mBitmap, 384);
                                bitmapByte = PrintPicture.POS_PrintBMP(mBitmapPrint, 384, 0);
                                //REQ Width 384
                                break;
                            }
                            case 2: {
                                mBitmapPrint = BitmapConvertUtil.scaleToRequiredWidth(mBitmap, 576);
                                bitmapByte = PrintPicture.POS_PrintBMP(mBitmapPrint, 576, 0);
                                //REQ Width 576
                                break;
                            }
                        }
                        break;
                    }

                }
            } catch (NullPointerException e) {
                showToasty("Logo null", 1);
                mBitmap = null;
            }
        }
    }


    /**
     * Opens BayarFragment as an activity with the untouched total in sendTotal. With a null total
     * nothing happens.
     */
    private void showBayar() {
        if(rupiahGet1!=null) {
            Intent myIntent = new Intent(this, BayarFragment.class);
            myIntent.putExtra("sendTotal", rupiahGet1);
            startActivity(myIntent);
        }
    }

    /**
     * Offers the available template parts (Logo, Awalan, Akhiran, each only when its flag is set)
     * in a multi-choice dialog and prints on Cetak. The dialog does not close by itself, so the
     * positive handler dismisses it. With no parts available it prints at once with whatever
     * templateChoose already holds.
     */
    public void printChoice() {
        MaterialDialog.Builder dialogs = new MaterialDialog.Builder(this)
                .title("Cetak dgn Template")
                .onNeutral((dialog, which) -> {
                    showToasty("Tidak menggunakan template", 3);
                    dialog.clearSelectedIndices();
                })
                .negativeText("Select All")
                .onNegative((dialog, which) -> dialog.selectAllIndices())
                .onPositive((dialog, which) -> {
                    // These indices are only logged; the print code reads templateChoose instead.
                    Integer[] aInd = dialog.getSelectedIndices();
                    StringBuilder sText = new StringBuilder();
                    for (Integer i : aInd) {
                        sText.append(i).append(" , ");
                    }
                    Log.d(TAG, sText.toString());
                    dialog.dismiss();
                    hsPrint();
                })
                .alwaysCallMultiChoiceCallback()
                .positiveText("Cetak")
                .autoDismiss(false)
                .neutralText("Clear");
        ArrayList<CharSequence> list = new ArrayList<>();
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
            dialogs.items(list);
            // Rewrites templateChoose as one line per chosen item in the form index, colon, text.
            // Choosing Logo and Akhiran from all three gives "0: Logo" and "2: Akhiran" joined by
            // a newline, which the print paths test with contains. Returning true accepts the
            // selection.
            dialogs.itemsCallbackMultiChoice(null, (dialog, which, text) -> {
                StringBuilder selectText = new StringBuilder();
                for (int i = 0; i < which.length; i++) {
                    if (i > 0) selectText.append('\n');
                    selectText.append(which[i]);
                    selectText.append(": ");
                    selectText.append(text[i]);
                }
                Log.d(TAG, selectText.toString());
                templateChoose = selectText.toString();
                return true;
            });
            dialogs.show();
        } else {
            hsPrint();
        }

    }

    /**
     * Mode 1 text output through ConnectFragment.BLUETOOTH_PRINTER. It prints the header if
     * templateChoose contains Awalan, then the body lines in a fixed order, then the footer if it
     * contains Akhiran. A style reset, three carriage returns and default settings follow. It ends
     * with a background task that waits delayLogo × 200 ms, hides the progress dialog and closes
     * the screen.
     */
    private void printText() {
        // Header alignment follows spAwalPosget through the same 0 centre, 1 start, 2 end mapping
        // as the preview.
        if (templateChoose != null && templateChoose.contains("Awalan")) {
            switch (spAwalPosget) {
                case 0: {
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
                    break;
                }
                case 1: {
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                    break;
                }
                case 2: {
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
                    break;
                }
            }

            if (bAwal1) {
                switch (tabPosition) {
                    case 0: //struk
                    {
                        switch (comMini) {
                            case 0: {
                                ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{s}{w}");
                                break;
                            }
                            case 1: {
                                ConnectFragment.BLUETOOTH_PRINTER.SetCharacterFont((byte) 1);
                                ConnectFragment.BLUETOOTH_PRINTER.SetFontEnlarge(1, 0);
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {//struk
                        switch (comMini) {
                            case 0: {
                                ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{s}{w}");
                                break;
                            }
                            case 1: {
                                ConnectFragment.BLUETOOTH_PRINTER.SetCharacterFont((byte) 1);
                                ConnectFragment.BLUETOOTH_PRINTER.SetFontEnlarge(1, 0);
                                ConnectFragment.BLUETOOTH_PRINTER.SetBold((byte) 1);
                                break;
                            }
                        }
                        break;
                    }
                    case 2: { //bill
                        switch (comMini) {
                            case 0: {
                                ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{b}");
                                break;
                            }
                            case 1: {
                                ConnectFragment.BLUETOOTH_PRINTER.SetBold((byte) 1);
                                break;
                            }
                        }
                        break;
                    }
                }
                ConnectFragment.BLUETOOTH_PRINTER.printTaggedText(awal1get);
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{n}");
                ConnectFragment.BLUETOOTH_PRINTER.SetBold((byte) 0);
            }
            switch (tabPosition) {
                case 0: //struk
                {
                    switch (comMini) {
                        case 0: {
                            ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{s}");
                            break;
                        }
                        case 1: {
                            ConnectFragment.BLUETOOTH_PRINTER.SetCharacterFont((byte) 1);
                            ConnectFragment.BLUETOOTH_PRINTER.SetBold((byte) 0);
                            break;
                        }
                    }
                    break;
                }
                case 1: {//struk
                    switch (comMini) {
                        case 0: {
                            ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{s}{b}");
                            break;
                        }
                        case 1: {
                            ConnectFragment.BLUETOOTH_PRINTER.SetCharacterFont((byte) 1);
                            ConnectFragment.BLUETOOTH_PRINTER.SetBold((byte) 1);
                            break;
                        }
                    }
                    break;
                }
                case 2: { //bill
                    switch (comMini) {
                        case 0: {
                            ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{n}");
                            break;
                        }
                        case 1: {
                            ConnectFragment.BLUETOOTH_PRINTER.SetCharacterFont((byte) 0);
                            ConnectFragment.BLUETOOTH_PRINTER.SetBold((byte) 0);
                            break;
                        }
                    }
                    break;
                }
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
            // Returns to left alignment after header lines so the body starts left-aligned.
            if (bAwal) {
                ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            }
        }
        // The body style is set here even when no header was printed. Tabs 0 and 1 differ only in
        // bold, and tab 2 uses the plain font.
        switch (tabPosition) {
            case 0: //struk
            {
                switch (comMini) {
                    case 0: {
                        ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{s}");
                        break;
                    }
                    case 1: {
                        ConnectFragment.BLUETOOTH_PRINTER.SetCharacterFont((byte) 1);
                        ConnectFragment.BLUETOOTH_PRINTER.SetBold((byte) 0);
                        break;
                    }
                }
                break;
            }
            case 1: {//struk
                switch (comMini) {
                    case 0: {
                        ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{s}{b}");
                        break;
                    }
                    case 1: {
                        ConnectFragment.BLUETOOTH_PRINTER.SetCharacterFont((byte) 1);
                        ConnectFragment.BLUETOOTH_PRINTER.SetBold((byte) 1);
                        break;
                    }
                }
                break;
            }
            case 2: { //bill
                switch (comMini) {
                    case 0: {
                        ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{n}");
                        break;
                    }
                    case 1: {
                        ConnectFragment.BLUETOOTH_PRINTER.SetCharacterFont((byte) 0);
                        ConnectFragment.BLUETOOTH_PRINTER.SetBold((byte) 0);
                        break;
                    }
                }
                break;
            }
        }
        // The Shift line has no carriage return, so the No. Trans text follows on the same printed
        // line, e.g. "  Shift: 2" then "      No. Trans: 15". With strukGet off, the Shift text
        // runs into the date line instead.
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
        // Ends the date line, or prints an empty line when none of the three lines above was
        // written.
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        // Separators are centred. On struk tabs the garis text is followed by six dashes on the
        // same line, and on the bill tab it stands alone. Alignment returns to left afterwards.
        if (garis1 > 0) {
            ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(garisText1);
            switch (tabPosition) {
                case 0: //struk
                case 1: {//struk
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write("------");
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                    break;
                }
                case 2: { //bill
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                    break;
                }
            }
        }
        ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        if (pompaGet) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(noPompaSet);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }
        // produkSet, hargaSet, literSet and rupiahSet are null only when setData never reached
        // them, so in practice these lines print even with empty values.
        if (produkSet != null) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(produkSet);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }

            // Line order follows the same susunan value as the preview blocks. Any other value
            // prints neither price nor volume.
            switch (susunan) {
                case 0: {
                    if (hargaSet != null) {
                        ConnectFragment.BLUETOOTH_PRINTER.BT_Write(hargaSet);
                        ConnectFragment.BLUETOOTH_PRINTER.CR();
                    }
                    if (literSet != null) {
                        ConnectFragment.BLUETOOTH_PRINTER.BT_Write(literSet);
                        ConnectFragment.BLUETOOTH_PRINTER.CR();
                    }
                    break;
                }
                case 1: {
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
            }

        // The total has no carriage return of its own. The CR before the operator line or before
        // garis2 ends it; if neither prints, the CASH label follows on the same line.
        if (rupiahSet != null) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(rupiahSet);
        }
        if (opBGet) {
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(opSet);
        }
        if (garis2 > 0) {
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(garisText2);
            switch (tabPosition) {
                case 0: //struk
                case 1: {//struk
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write("------");
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                    break;
                }
                case 2: { //bill
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                    break;
                }
            }
            ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        }
            // Prints the padded CASH label, then the reformatted total right-aligned on the next
            // line. garis3 or the else branch below supplies the closing carriage return and left
            // alignment.
            if (rupiahSet != null) {
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(   String.format(tabLong,"", "CASH"));
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(rupiahGet);
            }
        if (garis3 > 0) {
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(garisText3);
            switch (tabPosition) {
                case 0: //struk
                case 1: {//struk
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write("------");
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                    break;
                }
                case 2: { //bill
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                    break;
                }
            }
            ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        } else if (rupiahSet != null) {
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        }

        // Plate and odometer print whenever their flag is set, even with empty values, and get the
        // tabLong prefix only here.
        if (platGet) {
        ConnectFragment.BLUETOOTH_PRINTER.BT_Write(   String.format(tabLong,"", platSet));
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        }
        if  (odoGet) {
        ConnectFragment.BLUETOOTH_PRINTER.BT_Write(   String.format(tabLong,"",odoSet));
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        }
        // garisText4 prints only when both plate and odometer were printed, matching the preview's
        // tvGaris4 rule.
        if (garis4 > 0 ) {
            if(platGet && odoGet) {
                ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(garisText4);
                switch (tabPosition) {
                    case 0: //struk
                    case 1: {//struk
                        ConnectFragment.BLUETOOTH_PRINTER.BT_Write("------");
                        ConnectFragment.BLUETOOTH_PRINTER.CR();
                        break;
                    }
                    case 2: { //bill
                        ConnectFragment.BLUETOOTH_PRINTER.CR();
                        break;
                    }
                }
                ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            }
        }
        if (templateChoose!=null){
        // Footer lines use spAkhirPosget's alignment. The last line gets no carriage return of its
        // own; the CRs below end it.
        if (templateChoose.contains("Akhiran")) {
            switch (spAkhirPosget) {
                case 0: {
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
                    break;
                }
                case 1: {
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                    break;
                }
                case 2: {
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
                    break;
                }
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

        // Resets the style for the next job: comMini 0 sends the reset tag and 1 restores font 0.
        // Other values skip both.
        switch (comMini) {
            case 0: {
                ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{reset}");
                break;
            }
            case 1: {
                ConnectFragment.BLUETOOTH_PRINTER.SetCharacterFont((byte) 0);
                break;
            }
        }

        ConnectFragment.BLUETOOTH_PRINTER.CR();
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        ConnectFragment.BLUETOOTH_PRINTER.SetDefaultSetting();

        // The sleep runs on the executor, not the UI thread. With delayLogo 3 it waits 600 ms
        // before hiding the dialog and closing this screen.
        executorService.execute(() -> {
            try {
                Thread.sleep(delayLogo * 200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Hide Progress Dialog
            hideProgressDialog();
            finish();

        });

    }


    /**
     * Starts a print in the connected mode. Mode 1 checks the connection, sets margins and width,
     * optionally prints the logo image, then hands the text to printText, which later closes the
     * screen. Mode 2 sends every line itself as raw bytes and strings through ConnectFragment and
     * leaves the screen open. Other mode values do nothing.
     */
    private void hsPrint() {
        switch (ConnectFragment.currentMode) {
            case 1:
                // The progress dialog is hidden either on the no-connection return below or by
                // printText's delayed task.
                showProgressDialogSmall();
                if (ConnectFragment.BLUETOOTH_PRINTER.IsNoConnection()) {
                    showToasty(getResources().getString(R.string.no_printer_connected),4);
                    hideProgressDialog();
                    return;
                }

                HsBluetoothPrintDriver.getInstance();
                ConnectFragment.BLUETOOTH_PRINTER.Begin();

                ConnectFragment.BLUETOOTH_PRINTER.SetLeftStartSpacing(leftSpace1);

                if (widthArea != 255) {
                    ConnectFragment.BLUETOOTH_PRINTER.SetAreaWidth(widthArea);
                    Log.d("widthArea", String.valueOf(widthArea));
                }

                // The logo prints only with strPro, a choice containing Logo and a built
                // mBitmapPrint. The text then waits delayLogo seconds on the executor, e.g. 3000
                // ms for delayLogo 3, so the image finishes first. Every other case prints the
                // text at once.
                if (strPro) {
                    if (templateChoose != null && templateChoose.contains("Logo")) {
                        if (mBitmapPrint != null) {
                            ConnectFragment.BLUETOOTH_PRINTER.printImage(mBitmapPrint, type_printer);
                            // wait for the logo to finish printing before the text
                            executorService.execute(() -> {
                                try {
                                    Thread.sleep(delayLogo * 1000L);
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
                    // Starts from printer init, then applies widthArea unless it is 255, then
                    // forces left alignment before the logo.
                    ConnectFragment.SendDataByte(PrinterCommand.POS_Set_PrtInit());
                    if (widthArea != 255) {
                        ConnectFragment.SendDataByte(PrinterCommand.POS_Set_PrintWidth(widthArea));
                    }
                    // Command.ESC_Align, ESC_E, ESC_M and ESC_G are shared arrays rewritten in
                    // place. Their third byte must be set right before each send, because it keeps
                    // the last value written anywhere.
                    Command.ESC_Align[2] = 0x00;
                    ConnectFragment.SendDataByte(Command.ESC_Align);
                    if (strPro) {
                        if (templateChoose != null && templateChoose.contains("Logo")) {
                            // bitmapByte is only built by getLogo's mode 2 branch. When it is null
                            // the logo is skipped without a message.
                            if (bitmapByte != null) {
                                ConnectFragment.SendDataByte(bitmapByte);
                            }
                        }
                    }
                    //Header Text
                    if (templateChoose != null && templateChoose.contains("Awalan")) {
                        switch (spAwalPosget) {
                            case 0: {
                                Command.ESC_Align[2] = 0x01;
                                ConnectFragment.SendDataByte(Command.ESC_Align);
                                break;
                            }
                            case 1: {
                                Command.ESC_Align[2] = 0x00;
                                ConnectFragment.SendDataByte(Command.ESC_Align);
                                break;
                            }
                            case 2: {
                                Command.ESC_Align[2] = 0x02;
                                ConnectFragment.SendDataByte(Command.ESC_Align);
                                break;
                            }
                        }
                        // The first header line is sent with a larger size and ESC_E's third byte
                        // set to 1. Both are put back to 0 before the other header lines.
                        if (bAwal1) {
                            ConnectFragment.SendDataByte(PrinterCommand.POS_Set_FontSize(0, 1));
                            Command.ESC_E[2] = 0x01;
                            ConnectFragment.SendDataByte(Command.ESC_E);
                            ConnectFragment.printTaggedText(awal1get);
                            ConnectFragment.SendDataByte(PrinterCommand.POS_Set_FontSize(0, 0));
                            Command.ESC_E[2] = 0x00;
                            ConnectFragment.SendDataByte(Command.ESC_E);
                        }

                        switch (tabPosition) {
                            case 0: { //struk
                                switch (comMini) {
                                    case 0: {
                                        ConnectFragment.printTaggedText("{s}");
                                        break;
                                    }
                                    case 1: {
                                        Command.ESC_M[2] = 0x01;
                                        ConnectFragment.SendDataByte(Command.ESC_M);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 1: { //struk
                                switch (comMini) {
                                    case 0: {
                                        ConnectFragment.printTaggedText("{s}{b}");
                                        break;
                                    }
                                    case 1: {
                                        Command.ESC_M[2] = 0x01;
                                        Command.ESC_G[2] = 0x01;

                                        ConnectFragment.SendDataByte(Command.ESC_M);
                                        ConnectFragment.SendDataByte(Command.ESC_G);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 2: { //bill
                                switch (comMini) {
                                    case 0: {
                                        ConnectFragment.printTaggedText("{/s}{/b}");
                                        ConnectFragment.printTaggedText("{n}");
                                        break;
                                    }
                                    case 1: {
                                        Command.ESC_M[2] = 0x00;
                                        Command.ESC_G[2] = 0x00;
                                        ConnectFragment.SendDataByte(Command.ESC_M);
                                        ConnectFragment.SendDataByte(Command.ESC_G);
                                        break;
                                    }
                                }
                                break;
                            }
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

                        // Back to left alignment for the body after the header.
                        if (bAwal) {
                            Command.ESC_Align[2] = 0x00;
                            ConnectFragment.SendDataByte(Command.ESC_Align);
                        }
                    }
                    // The body style is set here whether or not a header was sent.
                    switch (tabPosition) {
                        case 0: { //struk
                            switch (comMini) {
                                case 0: {
                                    ConnectFragment.printTaggedText("{s}");
                                    break;
                                }
                                case 1: {
                                    Command.ESC_M[2] = 0x01;
                                    ConnectFragment.SendDataByte(Command.ESC_M);
                                    break;
                                }
                            }
                            break;
                        }
                        case 1: { //struk
                            switch (comMini) {
                                case 0: {
                                    ConnectFragment.printTaggedText("{s}{b}");
                                    break;
                                }
                                case 1: {
                                    Command.ESC_M[2] = 0x01;
                                    ConnectFragment.SendDataByte(Command.ESC_M);
                                    Command.ESC_E[2] = 0x01;
                                    ConnectFragment.SendDataByte(Command.ESC_E);
                                    break;
                                }
                            }
                            break;
                        }
                        case 2: { //bill
                        switch (comMini) {
                            case 0: {
                                ConnectFragment.printTaggedText("{/s}{/b}");
                                ConnectFragment.printTaggedText("{n}");
                                break;
                            }
                            case 1: {
                                Command.ESC_M[2] = 0x00;
                                ConnectFragment.SendDataByte(Command.ESC_M);
                                Command.ESC_E[2] = 0x00;
                                ConnectFragment.SendDataByte(Command.ESC_E);
                                break;
                            }
                        }
                        break;
                    }
                    }
                    // The Shift and No. Trans lines go out as GBK bytes through SendDataByte; the
                    // other lines use SendDataString. If the GBK encoding is unavailable, the
                    // exception is caught at the end of this case and no later line is sent.
                    if (selangGet) {
                        ConnectFragment.SendDataByte(noSelangSet.getBytes("GBK"));
                    }
                    if (strukGet) {
                        ConnectFragment.SendDataByte(noStrukSet.getBytes("GBK"));
                        ConnectFragment.SendDataString("");
                    }
                    if (tglGet && waktuSet != null) {
                        ConnectFragment.SendDataString(waktuSet);
                    }
                    // Same centred separator as mode 1 but without the dashes, and for every tab.
                    if (garis1 > 0) {
                        Command.ESC_Align[2] = 0x01;
                        ConnectFragment.SendDataByte(Command.ESC_Align);
                        ConnectFragment.SendDataString(garisText1);
                        Command.ESC_Align[2] = 0x00;
                        ConnectFragment.SendDataByte(Command.ESC_Align);
                    }
                    if (pompaGet) {
                        ConnectFragment.SendDataString(noPompaSet);
                    }
                    if (produkSet != null) {
                        ConnectFragment.SendDataString(produkSet);

                    }
                    // Same price/volume ordering by susunan as mode 1.
                    switch (susunan) {
                        case 0: {
                            if (hargaSet != null) {
                                ConnectFragment.SendDataString(hargaSet);
                            }
                            if (literSet != null) {
                                ConnectFragment.SendDataString(literSet);
                            }
                            break;
                        }
                        case 1: {
                            if (literSet != null) {
                                ConnectFragment.SendDataString(literSet);
                            }
                            if (hargaSet != null) {
                                ConnectFragment.SendDataString(hargaSet);
                            }
                            break;
                        }
                    }
                    // The total line is sent only for totalSize 0 or 1. Other sizes omit it, while
                    // the CASH block below still sends the amount.
                    switch (totalSize) {
                        case 0:
                        case 1: {
                            if (rupiahSet != null) {
                                ConnectFragment.SendDataString(rupiahSet);
                            }
                            break;
                        }
                    }

                    if (opBGet) {
                        ConnectFragment.SendDataString(opSet);
                    }
                    if (garis2 > 0) {
                        Command.ESC_Align[2] = 0x01;
                        ConnectFragment.SendDataByte(Command.ESC_Align);
                        ConnectFragment.SendDataString(garisText2);
                        Command.ESC_Align[2] = 0x00;
                        ConnectFragment.SendDataByte(Command.ESC_Align);
                    }
                    // CASH amount line: " %s %30s" with an empty first argument gives a space,
                    // another space, then rupiahGet right-aligned in 30 characters. "50,000" (6
                    // characters) is preceded by 2 + 24 spaces, 32 characters in all. Unlike mode
                    // 1, it is sent even when the total is empty.
                    ConnectFragment.SendDataString("CASH");
                    ConnectFragment.SendDataString(String.format(" %s %30s", "", rupiahGet));

                    if (garis3 > 0 ) {
                            Command.ESC_Align[2] = 0x01;
                            ConnectFragment.SendDataByte(Command.ESC_Align);
                            ConnectFragment.SendDataString(garisText3);
                            Command.ESC_Align[2] = 0x00;
                            ConnectFragment.SendDataByte(Command.ESC_Align);
                        }
                    // Unlike mode 1, plate and odometer are skipped when their value is empty.
                    // garisText4 still depends only on the two flags.
                    if (platGet && !noPlatGet.isEmpty()) {
                            ConnectFragment.SendDataString(platSet);
                        }
                    if (odoGet && !noOdoGet.isEmpty()) {
                            ConnectFragment.SendDataString(odoSet);
                        }
                    if (garis4 > 0 ) {
                        if(platGet && odoGet) {
                            Command.ESC_Align[2] = 0x01;
                            ConnectFragment.SendDataByte(Command.ESC_Align);
                            ConnectFragment.SendDataString(garisText4);
                            Command.ESC_Align[2] = 0x00;
                            ConnectFragment.SendDataByte(Command.ESC_Align);
                        }
                    }
                    // Footer alignment uses the same 0 centre, 1 start, 2 end mapping as the
                    // header.
                    if (templateChoose != null && templateChoose.contains("Akhiran")) {
                        switch (spAkhirPosget) {
                            case 0: {
                                Command.ESC_Align[2] = 0x01;
                                ConnectFragment.SendDataByte(Command.ESC_Align);
                                break;
                            }
                            case 1: {
                                Command.ESC_Align[2] = 0x00;
                                ConnectFragment.SendDataByte(Command.ESC_Align);
                                break;
                            }
                            case 2: {
                                Command.ESC_Align[2] = 0x02;
                                ConnectFragment.SendDataByte(Command.ESC_Align);
                                break;
                            }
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
                    ConnectFragment.SendDataString("\n");
                    // Closing style reset. comMini 1 only clears ESC_M's third byte, and other
                    // values send nothing.
                    switch (comMini) {
                        case 0: {
                            ConnectFragment.printTaggedText("{/s}{/b}");
                            ConnectFragment.printTaggedText("{reset}");
                            break;
                        }
                        case 1: {
                            Command.ESC_M[2] = 0x00;
                            ConnectFragment.SendDataByte(Command.ESC_M);
                            break;
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;
        }
    }



    /**
     * Runs after onCreate and again on every return to this screen, such as from the payment
     * screen. It re-reads payment values and settings, then rebuilds all lines so the preview and
     * the next print reflect them. setTextTemp and getLogo are not rerun.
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
     * Recycles the printer copy of the logo and nulls the field so the recycled bitmap cannot be
     * used again. mBitmap is left as is, and System.gc only requests a collection.
     */
    private void clearLogo() {
        if (mBitmapPrint != null) {
            mBitmapPrint.recycle();
            mBitmapPrint = null;
            System.gc();
        }
    }

}
