/*
 * Shows a sales-receipt preview (product, price per litre, litres, total, payment) built from
 * intent extras and stored settings, then prints it to a Bluetooth printer over one of two paths
 * chosen by ConnectFragment.currentMode. onCreate binds views, loads settings, extras and template
 * text, and setData both fills the preview views and builds the fixed-width print lines (opSet,
 * hargaSet, rupiahSet and so on) that hsPrint and printText later send. setTextTemp and showLogo
 * preview the template header/footer lines and the logo and set the bAwal, bAkhir and bLogo flags.
 * printChoice uses those flags to offer a multi-choice dialog, whose selection is kept as text in
 * templateChoose and tested with contains. Payment amounts come from the "shareBayar" preferences,
 * which are cleared on create and reread on each resume, and the bayar switch decides whether they
 * are printed.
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

public class PreviewStruk3 extends BaseActivity {

    private static final String TAG = "PreviewStruk3";
    /**
     * Static, so it is shared by every instance. The handler sets it to true only when a message
     * flagged with handlerSign reports state 128, and to false for any other state in such a
     * message. Messages with another flag leave it unchanged.
     */
    public static boolean isPrintFinish = true;

    TextView tvGaris1, tvGaris2, tvGaris3, tvGaris4;
    TextView awal1, awal2, awal3, awal4, akhir1, akhir2, akhir3;

    LinearLayout susun1, susun2;
    Boolean bBayar = false;
    String bayarString = "", kembaliString = "";
    TextView tanggal_p1, jam_p1;
    LinearLayout bayar_Lay, bayarL, tgllay, tgllay1, op_lay, plat_lay, odo_Lay, lAwal, lAkhir;
    TextView tanggal_p, no_struk_p, op_p, no_plat_p, no_odo_p, jenis_bbm_p, liter_p, harga_p, total_p0, total_p, bayar_p, kembali_p, liter_p1, harga_p1;
    private String produkGet, hargaGet, literGet, rupiahGet, noStrukGet, operatorGet, noPlatGet, noOdoGet, tanggalGet, jamGet, opSet, platSet, odoSet, rupiahGet1;
    private String produkSet, literSet, rupiahSet, hargaSet, noStrukSet, tanggalSet;
    String bayarStringSet, kembaliStringSet;
    LinearLayout no_strukLay;
    SwitchView switch_bayar;
    Button bPrint;
    ImageView iLogo;
    private Boolean tglGet, strukGet, opGet, platGet, odoGet;
    /**
     * tabLong, tabLong2 and tabLong3 are the String.format patterns chosen in setData from
     * ConnectFragment.currentSize. templateChoose holds the text of the last dialog selection, for
     * example "0: Logo\n1: Awalan", and is null before any selection.
     */
    String tabLong, tabLong2, tabLong3, templateChoose;

    /**
     * mBitmap is the centred logo shown in the preview. mBitmapPrint is its form scaled for the
     * driver path (mode 1), and bitmapByte holds the raster bytes for mode 2. getLogo refreshes
     * both.
     */
    Bitmap mBitmap, mBitmapPrint;
    /**
     * Set by setTextTemp and showLogo: each flag records whether the matching preview line, group
     * or logo is shown, and both print paths print only parts whose flag is true.
     */
    boolean bAwal, bAwal1, bAwal2, bAwal3, bAwal4, bAkhir, bAkhir1, bAkhir2, bAkhir3, bLogo;
    byte[] bitmapByte;
    /**
     * tempPos comes from the extras and is passed to getTemp in onCreate. type_printer is the
     * driver paper type that getLogo picks together with the 384 or 576 px scale.
     */
    int tempPos = 0;
    int type_printer = 0;

    /**
     * Used only to wait off the calling thread: between the logo image and the text in mode 1, and
     * before closing after printText.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(10);

    public final int handlerSign = 7174;

    /**
     * Reads the message's Bundle; only a message whose "flag" equals handlerSign updates
     * isPrintFinish.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            Log.d("Handlerm1", String.valueOf(data.getInt("flag")));
            if (data.getInt("flag") == handlerSign) {
                // Masking with 0xff keeps the low byte as 0..255, so a status sent as the byte
                // 0x80 (-128 as a Java byte) still compares equal to 128.
                int state = data.getInt("state") & 0xff;
                Log.d("Handlerm2", String.valueOf(state));
                // status 0x80 berarti printer selesai mencetak
                isPrintFinish = state == 128;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_struk3);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("PreviewStruk3");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        SwipeBackLayout swipeBackLayout = findViewById(R.id.swipe_layout_struk);
        swipeBackLayout.setEnableFlingBack(false);

        // Call order matters. Views are bound before anything sets them. getBundle and the setting
        // loaders run before setData, which reads the fields they fill. setTextTemp runs after
        // getTemp(tempPos) and reads awal1get to akhir3get. setTextTemp also calls showLogo, so
        // the logo is prepared before the listeners below can start a print.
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
        // Wipes the saved payment values before the first setData, so a new preview starts with
        // bayarString and kembaliString empty and the payment section off; onResume then rereads
        // the cleared file.
        clearBayar();

        setData();
        getTemp(tempPos);
        setTextTemp();
        getLogo();

        // getLogo is rerun at click time so the printable logo matches the printer mode and paper
        // size current when printing, not when the screen opened.
        bPrint.setOnClickListener(v -> {
            getLogo();
            printChoice();
        });

        // Turning the switch on needs a total. With rupiahGet empty it shows a toast and sets the
        // switch back off; otherwise it opens the payment screen and shows the payment layout.
        // bBayar mirrors the switch and is read by setData and both print paths.
        switch_bayar.setOnCheckedChangeListener((v, isChecked) -> {
            if (isChecked) {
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
     * Missing keys give empty strings, and an empty bayarString makes setData force the payment
     * switch, layout and bBayar off.
     */
    private void getBayar() {
        SharedPreferences sharedPref = getSharedPreferences("shareBayar", Context.MODE_PRIVATE);
        bayarString = sharedPref.getString("bayarString", "");
        kembaliString = sharedPref.getString("kembaliString", "");
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory values at once, so a getBayar
     * right after this already sees an empty file.
     */
    private void clearBayar() {
        SharedPreferences sharedPref = getSharedPreferences("shareBayar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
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
        tgllay1 = findViewById(R.id.tgllay1);
        tanggal_p = findViewById(R.id.tanggal_p);
        tanggal_p1 = findViewById(R.id.tanggal_p1);
        jam_p1 = findViewById(R.id.jam_p1);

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
     * Without extras every field stays null, including the Boolean flags that setData unboxes.
     * With extras, missing flags default to true (field shown) and missing strings to empty.
     * "sendRupiah" is read twice: setData later rewrites rupiahGet with the chosen decimal
     * separator, while rupiahGet1 keeps the raw value for the payment screen.
     */
    private void getBundle() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            tempPos = b.getInt("tempPos", 0);
            tglGet = b.getBoolean("sendTglB", true);
            strukGet = b.getBoolean("sendStrukB", true);
            opGet = b.getBoolean("sendOpB", true);
            platGet = b.getBoolean("sendPlatB", true);
            odoGet = b.getBoolean("sendOdoB", true);

            tanggalGet = b.getString("sendTanggal", "");
            jamGet = b.getString("sendJam", "");
            noStrukGet = b.getString("sendNoStruk", "");
            operatorGet = b.getString("sendOp", "");
            noPlatGet = b.getString("sendNoPlat", "");
            noOdoGet = b.getString("sendOdo", "");
            produkGet = b.getString("sendProduk", "");
            hargaGet = b.getString("sendHarga", "");
            literGet = b.getString("sendLiter", "");
            rupiahGet = b.getString("sendRupiah", "");
            rupiahGet1 = b.getString("sendRupiah", "");
        }
    }

    /**
     * Builds each print line as a label column plus a value, fills the preview views and sets
     * their visibility. It runs from onCreate and again from every onResume, so each branch sets
     * both the shown and hidden states. Example for currentSize 1: tabLong "%-12s  %s" turns
     * ("Operator", ":") into "Operator" padded to 12 characters, two spaces and ":", 15 characters
     * in all, and opSet then adds a space and the operator name.
     */
    private void setData() {
        // currentSize 1 gives a 15-character label column and size 2 a 24-character one ("  %-18s
        // %s " is 2+18+2+1+1). With any other size the patterns keep their previous values. On the
        // first call they are still null, so String.format throws inside the try and the catch
        // only logs it.
        if (ConnectFragment.currentSize == 1) {
            tabLong = "%-12s  %s";
            // tabLong2 prints the currency, then the value right-aligned. With size 1, ("Rp.",
            // "15.000") gives " Rp. " followed by "15.000" padded to 11, 16 characters, so a full
            // Total line is 15 + 16 = 31 characters. With size 2 the value part is 1+3+1+17 = 22,
            // so the line is 24 + 22 = 46.
            tabLong2 = " %s %11s";
            // tabLong3 is one column wider than tabLong2 because its unit text "L " or "  " is two
            // characters against three for "Rp.". Both parts come to 16 characters with size 1, so
            // the litre value ends in the same column as the rupiah values.
            tabLong3 = " %s %12s";
        } else if (ConnectFragment.currentSize == 2) {
            tabLong = "  %-18s  %s ";
            tabLong2 = " %s %17s";
            tabLong3 = " %s %18s";
        }

        /** Layout Print **/
        // Tanggal
        try {
            // jamPos 0 shows date and time together in tgllay; any other value shows them on
            // separate lines in tgllay1, matching the one-line or two-line date printed in mode 1.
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


            // Tanggal + Jam
            tanggalSet = tanggalGet + " " + jamGet;
            // Only the combined one-line form is cut to 32 characters. The separate date and time
            // views and the two-line print use the raw strings.
            if (tanggalSet.length() > 32) {
                tanggalSet = tanggalSet.substring(0, 32);
            }
            tanggal_p.setText(tanggalSet);
            tanggal_p1.setText(tanggalGet);
            jam_p1.setText(jamGet);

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

            // The label is built even when the value is empty, so a field that is switched on but
            // left blank still prints its label and colon.
            if (!operatorGet.isEmpty()) {
                opSet = String.format(tabLong, "Operator", ":") + " " + operatorGet;
                op_p.setText(operatorGet);
            } else {
                opSet = String.format(tabLong, "Operator", ":");
                op_p.setText("");
            }

            if (!noPlatGet.isEmpty()) {
                platSet = String.format(tabLong, "NoPol", ":") + " " + noPlatGet;
                no_plat_p.setText(noPlatGet);
            } else {
                platSet = String.format(tabLong, "NoPol", ":");
                no_plat_p.setText("");
            }

            if (!noOdoGet.isEmpty()) {
                odoSet = String.format(tabLong, "Kilometer", ":") + " " + noOdoGet;
                no_odo_p.setText(noOdoGet);
            } else {
                odoSet = String.format(tabLong, "Kilometer", ":");
                no_odo_p.setText("");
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

            // Harga/Liter
            if (!hargaGet.isEmpty()) {
                // formatAngka 0 swaps every "." in the price for ","; any other value swaps ","
                // for ".". For example, "10.000" becomes "10,000" under 0. The result is written
                // back into hargaGet, so a later setData with the same setting finds nothing left
                // to swap.
                if (formatAngka == 0) {
                    if (hargaGet.contains(".")) {
                        hargaGet = hargaGet.replace(".", ",");
                    }
                } else {
                    if (hargaGet.contains(",")) {
                        hargaGet = hargaGet.replaceAll(",", ".");
                    }
                }
                hargaSet = String.format(tabLong, "Harga/Liter", ":") +
                        String.format(tabLong2, "Rp.", hargaGet);
                harga_p.setText(hargaGet);
                harga_p1.setText(hargaGet);
            } else {
                hargaSet = String.format(tabLong, "Harga/Liter", ":");
                harga_p.setText("");
                harga_p1.setText("");
            }

            // Liter
            if (!literGet.isEmpty()) {
                // The litre value uses the opposite rule to the price: formatAngka 1 turns "."
                // into ",", and any other value turns "," into ".". For example, with formatAngka
                // 0, "10,5" becomes "10.5" while a price of "10.500" becomes "10,500".
                if (formatAngka == 1) {
                    if (literGet.contains(".")) {
                        literGet = literGet.replace(".", ",");
                    }
                } else {
                    if (literGet.contains(",")) {
                        literGet = literGet.replace(",", ".");
                    }
                }
                String liter1 = "";
                // literSymbol 0 prints the unit "L ", and 1 prints two spaces in its place so the
                // width stays the same. Any other value leaves literSet as it was, null on the
                // first run, which skips the printed line, and sets the preview text to "".
                switch (literSymbol) {
                    case 0:
                        literSet = String.format(tabLong, "Liter", ":") +
                                String.format(tabLong3, "L ", literGet);
                        // The preview string uses tabs and a 12-wide field rather than the print
                        // pattern, so it affects only the on-screen view.
                        liter1 = String.format(" %s \t\t\t%12s", "L ", literGet);
                        break;

                    case 1:
                        literSet = String.format(tabLong, "Liter", ":") +
                                String.format(tabLong3, "  ", literGet);
                        liter1 = String.format(" %s \t\t\t%12s", "", literGet);
                        break;
                    default:
                        break;
                }
                liter_p.setText(liter1);
                liter_p1.setText(liter1);
            } else {
                literSet = String.format(tabLong, "Liter", ":");
                liter_p.setText("");
                liter_p1.setText("");
            }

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

                // Total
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
                // The value is read back from total_p, which has just been set to the converted
                // rupiahGet, so the preview and the printout show the same text.
                rupiahSet = String.format(tabLong, "Total", ":") + String.format(tabLong2, "Rp.", total_p.getText().toString());
            } else {
                rupiahSet = String.format(tabLong, "Total", ":");
                total_p.setText("");
            }

            /** Tambahan SwitchBayar yang bisa on/off View **/

            if (bBayar) {
                bayar_Lay.setVisibility(View.VISIBLE);
            } else {
                bayar_Lay.setVisibility(View.GONE);
            }

            // Both amounts get the same separator rule as the price and total, and kembaliString
            // is converted only when a payment exists. With no payment, the switch, the layout and
            // bBayar are all forced off, so neither print path prints the Tunai or Kembali lines.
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

                bayarStringSet = String.format(tabLong, "Tunai", ":") +
                        String.format(tabLong2, "Rp.", bayarString);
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

                kembaliStringSet = String.format(tabLong, "Kembali", ":") +
                        String.format(tabLong2, "Rp.", kembaliString);
                kembali_p.setText(kembaliString);
            } else {
                switch_bayar.setChecked(false);
                bayar_Lay.setVisibility(View.GONE);
                bBayar = false;
            }

            if (strPro) {
                bayarL.setVisibility(View.GONE);
            } else {
                bayarL.setVisibility(View.GONE);
            }

            /** Susunan tampilan preview antara liter dan harga/liter **/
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

        // garis preview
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
     * Shows each non-empty template line and records it in a flag, then sets the alignment and
     * picks the logo. The bitwise | evaluates every length() call. A group header is shown when at
     * least one of its lines has text: for example, if only awal3get is filled, bAwal and bAwal3
     * become true and the other three awal flags false.
     */
    private void setTextTemp() {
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

        /** Layout Text Template **/
        /** Layout Preview **/
        // Layout Tampilan Preview Text Template (AWALAN)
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

        // Layout Tampilan Preview Text Template (AKHIRAN)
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
        // 0 to 4 pick bundled drawables, 5 a blank one and 6 the stored image URI, falling back to
        // the blank drawable when no URI is stored. Any other value calls showLogo not at all, so
        // bLogo keeps its value.
        if (strPro) {
            // Layout Logo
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
     * A non-empty URI takes precedence: the image is read through MediaStore, and if that throws,
     * the fallback drawable is decoded and a toast is shown. A nonzero drawable with no URI is
     * decoded directly. Either way the bitmap goes through createImageCenter into mBitmap and
     * bLogo becomes true; if createImageCenter throws, mBitmap keeps its earlier value. Drawable 0
     * with no URI hides the view and clears bLogo.
     */
    private void showLogo(int logoDrawable, String logoUrl) {
        Bitmap bitmap;
        if (!logoUrl.isEmpty() && logoUrl != null) {
            Uri GalleryPicked = Uri.parse(logoUrl);
            try {
                bitmap = MediaStore.Images.Media
                        .getBitmap(getContentResolver(), GalleryPicked);
            } catch (Exception e) {
                bitmap = BitmapFactory.decodeResource(getResources(), logoDrawable);
                showToasty("Tidak dapat menampilkan LOGO", 1);
            }
            try {
                mBitmap = createImageCenter(bitmap);
            } catch (Exception e) {
                e.getStackTrace();
            }
            Log.d(TAG, String.valueOf(GalleryPicked));
            iLogo.setVisibility(View.VISIBLE);
            bLogo = true;
            GlideApp.with(this).load(mBitmap).fitCenter().placeholder(R.drawable.logo_empty).into(iLogo);
        } else if (logoDrawable != 0) {
            bitmap = BitmapFactory.decodeResource(getResources(), logoDrawable);
            try {
                mBitmap = createImageCenter(bitmap);
            } catch (Exception e) {
                e.getStackTrace();
            }
            iLogo.setVisibility(View.VISIBLE);
            bLogo = true;
            GlideApp.with(this).load(mBitmap).fitCenter().placeholder(R.drawable.logo_empty).into(iLogo);
        } else if (logoDrawable == 0 && logoUrl.isEmpty()) {
            iLogo.setVisibility(View.GONE);
            bLogo = false;
            GlideApp.with(this).load(logoUrl).fitCenter().placeholder(R.drawable.logo_empty).into(iLogo);
        }

        // A saturation of 0 removes all colour, so the preview shows the logo in grey shades
        // whatever the source. The filter affects only how the ImageView draws, not mBitmap.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        iLogo.setColorFilter(filter);
        // Runs at the end so the printable form is ready as soon as a logo is previewed.
        getLogo();
    }

    /**
     * Prepares the printable logo only when strPro and bLogo are both true. Mode 1 leaves mBitmap
     * as is and stores the scaled result in mBitmapPrint: 384 px wide with TYPE_58 for size 1, or
     * 576 px with TYPE_80 for size 2. Mode 2 replaces mBitmap with its scaled form and converts
     * that into bitmapByte at the same widths, so each call starts from the previously scaled
     * bitmap. Other modes or sizes change nothing.
     */
    private void getLogo() {
        if (!strPro) {
            return;
        }

        if (!bLogo) {
            return;
        }

        try {
            switch (ConnectFragment.currentMode) {
                case 1:
                    switch (ConnectFragment.currentSize) {
                        case 1:
                            mBitmapPrint = mBitmap;
                            mBitmapPrint = BitmapConvertUtil.scaleToRequiredWidth(mBitmapPrint, 384);
                            type_printer = HsBluetoothPrintDriver.TYPE_58;
                            break;
                        case 2:
                            mBitmapPrint = mBitmap;
                            mBitmapPrint = BitmapConvertUtil.scaleToRequiredWidth(mBitmapPrint, 576);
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

    /**
     * Passes rupiahGet1 rather than rupiahGet, so the separator conversion done in setData never
     * reaches the payment screen. A null total opens nothing.
     */
    private void showBayar() {
        if (rupiahGet1 != null) {
            Intent intent = new Intent(this, BayarFragment.class);
            intent.putExtra("sendTotal", rupiahGet1);
            startActivity(intent);
        }
    }

    public void printChoice() {
        // autoDismiss(false) keeps the dialog open when Select All or Clear is pressed, so the
        // positive action dismisses it itself before printing. alwaysCallMultiChoiceCallback makes
        // the selection callback run on every change, which keeps templateChoose current.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title("Cetak dgn Template")
                .onNeutral((dialog, which) -> {
                    showToasty("Tidak menggunakan template", 3);
                    dialog.clearSelectedIndices();
                })
                .negativeText("Select All")
                .onNegative((dialog, which) -> dialog.selectAllIndices())
                .onPositive((dialog, which) -> {
                    // The selected indices are only logged; what actually gets printed is decided
                    // by templateChoose.
                    Integer[] intArr = dialog.getSelectedIndices();
                    StringBuilder str = new StringBuilder();
                    for (Integer i : intArr) {
                        str.append(i).append(" , ");
                    }
                    Log.d(TAG, str.toString());
                    dialog.dismiss();
                    hsPrint();
                })
                .alwaysCallMultiChoiceCallback()
                .positiveText("Cetak")
                .autoDismiss(false)
                .neutralText("Clear");

        // Offers only the parts that exist, in the order Logo, Awalan, Akhiran. If none exist, it
        // prints at once and shows no dialog.
        List<String> arrStr = new ArrayList<>();

        if (bLogo) arrStr.add("Logo");
        if (bAwal) arrStr.add("Awalan");
        if (bAkhir) arrStr.add("Akhiran");

        if (!arrStr.isEmpty()) {
            builder.items(arrStr);
        } else {
            hsPrint();
            return;
        }
        // Rebuilds templateChoose from each selection as "index: text" lines. For example, ticking
        // Logo and Akhiran while Awalan is also offered gives "0: Logo\n2: Akhiran". Indices
        // depend on which parts were offered, so later checks match the text. If no change is ever
        // made, templateChoose keeps its previous value, null on the first print, and no template
        // part is printed. Returning true accepts the change.
        builder.itemsCallbackMultiChoice(null, (dialog, which, text) -> {
            StringBuilder strB = new StringBuilder();
            for (int i = 0; i < which.length; i++) {
                if (i > 0) strB.append('\n');
                strB.append(which[i]).append(": ").append(text[i]);
            }
            Log.d(TAG, String.valueOf(strB));
            templateChoose = String.valueOf(strB);
            return true;
        });
        builder.show();
    }

    /**
     * Sends the receipt body through the mode-1 driver in print order: header lines, date,
     * separator, receipt number, product, price and litres, enlarged total, separator, payment,
     * plate, odometer, operator, footer lines and a feed. It runs on an executor thread when a
     * logo was printed first. At the end it waits delayLogo × 200 ms off the calling thread, then
     * hides the progress dialog and closes the activity.
     */
    private void printText() {
        // Alignment is sent before the first header line and again before the others. The values
        // 1, 0 and 2 follow the same order as the centre, start and end gravity used in the
        // preview.
        if (templateChoose != null && templateChoose.contains("Awalan")) {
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
                // Only the first header line is wrapped in the {w} and {/w} tags passed to
                // printTaggedText, and its CR comes before the closing tag.
                ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{w}");
                ConnectFragment.BLUETOOTH_PRINTER.printTaggedText(awal1get);
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                ConnectFragment.BLUETOOTH_PRINTER.printTaggedText("{/w}");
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

            // After a non-empty header, alignment returns to 0, the value used for start, so the
            // body lines do not inherit the header's alignment.
            if (bAwal) {
                ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            }
        }

        // Here garis1 only adds an empty line before the date. jamPos 0 prints the truncated
        // combined tanggalSet on one line; otherwise the date and time go on two lines.
        if (tglGet) {
            if (garis1 > 0) {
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
        // charsetKey 0 prints the separator as the text garisText2; any other value has the driver
        // draw LINE(garisSize) instead.
        if (garis2 > 0) {
            if (charsetKey == 0) {
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(garisText2);
            } else {
                ConnectFragment.BLUETOOTH_PRINTER.LINE(garisSize);
            }
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }
        if (strukGet) {
            if (!noStrukSet.isEmpty()) {
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(noStrukSet);
                ConnectFragment.BLUETOOTH_PRINTER.CR();
            }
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

        // SetFontEnlarge(totalbyte) stays in effect through the separator below and is reset to 0
        // afterwards, so only the total and that separator are enlarged. The total line is ended
        // by a CR, either inside the separator block or in the else branch.
        if (rupiahSet != null) {
            ConnectFragment.BLUETOOTH_PRINTER.SetFontEnlarge(totalbyte);
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(rupiahSet);
        }

        if (garis3 > 0) {
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            ConnectFragment.BLUETOOTH_PRINTER.SetBold((byte) 1);
            if (charsetKey == 0) {
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(garisText3);
            } else {
                ConnectFragment.BLUETOOTH_PRINTER.LINE(garisSize);
            }
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            ConnectFragment.BLUETOOTH_PRINTER.SetBold((byte) 0);
        } else if (rupiahSet != null) {
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }

        /** Layout Tambahan buat SetEnlarge **/
        ConnectFragment.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);

        // Payment lines print only when the switch is on and setData built them from a non-empty
        // bayarString.
        if (bBayar) {
            if (bayarStringSet != null) {
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(bayarStringSet);
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write(kembaliStringSet);
            }
            if (garis4 > 0) {
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                ConnectFragment.BLUETOOTH_PRINTER.BT_Write("");
            }
        }

        if (platGet) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(platSet);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }

        if (odoGet) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(odoSet);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }

        if (opGet) {
            ConnectFragment.BLUETOOTH_PRINTER.BT_Write(opSet);
            ConnectFragment.BLUETOOTH_PRINTER.CR();
        }

        // Each footer line is preceded by a CR rather than followed by one; the feed below ends
        // the last line.
        if (templateChoose != null && templateChoose.contains("Akhiran")) {
            ConnectFragment.BLUETOOTH_PRINTER.CR();
            if (garis4 > 0) {
                ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            }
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

        // FEED
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        // With the CR above, three CRs feed blank lines past the last text, and SetDefaultSetting
        // then resets the driver's formatting for the next job.
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        ConnectFragment.BLUETOOTH_PRINTER.CR();
        ConnectFragment.BLUETOOTH_PRINTER.SetDefaultSetting();

        // For example, delayLogo 3 waits 600 ms. hideProgressDialog and finish() are then called
        // from this executor thread, so the screen closes after every mode-1 print that reaches
        // printText.
        executorService.execute(() -> {
            try {
                Thread.sleep((long) delayLogo * 200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            hideProgressDialog();
            finish();
        });

    }

    /**
     * Chooses the transport from ConnectFragment.currentMode. Mode 1 uses the BLUETOOTH_PRINTER
     * driver, with a connection check and the progress dialog, and hands the body to printText.
     * Mode 2 writes ESC/POS bytes and strings through ConnectFragment directly and leaves the
     * activity open. Any other mode sends nothing.
     */
    private void hsPrint() {

        switch (ConnectFragment.currentMode) {
            case 1:
                showProgressDialogSmall();
                // Without a connection it shows a toast, hides the dialog and returns before
                // Begin, so nothing is sent.
                if (ConnectFragment.BLUETOOTH_PRINTER.IsNoConnection()) {
                    showToasty(getResources().getString(R.string.no_printer_connected), 4);
                    hideProgressDialog();
                    return;
                }

                HsBluetoothPrintDriver.getInstance();
                ConnectFragment.BLUETOOTH_PRINTER.Begin();
                if (charsetKey == 1) {
                    ConnectFragment.BLUETOOTH_PRINTER.setCharsetName(charsetName);
                }
                ConnectFragment.BLUETOOTH_PRINTER.SetLeftStartSpacing(leftSpace1);
                // widthArea is sent only when it differs from 255, whereas the left spacing
                // leftSpace1 is always sent.
                if (widthArea != 255) {
                    ConnectFragment.BLUETOOTH_PRINTER.SetAreaWidth(widthArea);
                }

                // GET LOGO
                ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                // The logo prints only with strPro, "Logo" in templateChoose and a prepared
                // mBitmapPrint. printText then waits delayLogo seconds on an executor thread (for
                // example, 2 gives 2000 ms), so the text follows the image. In every other case
                // printText runs at once on the calling thread.
                if (strPro) {
                    if (templateChoose != null && templateChoose.contains("Logo")) {
                        if (mBitmapPrint != null) {
                            ConnectFragment.BLUETOOTH_PRINTER.printImage(mBitmapPrint, type_printer);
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
                // Initialises the printer, the charset and the width as mode 1 does, but sends no
                // left spacing and makes no connection check.
                ConnectFragment.SendDataByte(PrinterCommand.POS_Set_PrtInit());
                ConnectFragment.setCharsetName(charsetName);

                if (widthArea != 255) {
                    ConnectFragment.SendDataByte(PrinterCommand.POS_Set_PrintWidth(widthArea));
                }

                // GET LOGO
                Command.ESC_Align[2] = 0x00;
                ConnectFragment.SendDataByte(Command.ESC_Align);

                if (strPro) {
                    if (templateChoose != null && templateChoose.contains("Logo")) {
                        // The logo bytes come from getLogo in mode 2; if none were prepared, the
                        // logo is skipped without any message.
                        if (bitmapByte != null) {
                            ConnectFragment.SendDataByte(bitmapByte);
                        }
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
                    // The first header line is sent enlarged with POS_Set_FontSize(1, 0) and bold
                    // through ESC_E. Both are reset before the remaining header lines.
                    if (bAwal1) {
                        ConnectFragment.SendDataByte(PrinterCommand.POS_Set_FontSize(1, 0));
                        Command.ESC_E[2] = 0x01;
                        ConnectFragment.SendDataByte(Command.ESC_E);
                        ConnectFragment.printTaggedText(awal1get);
                        ConnectFragment.SendDataByte(PrinterCommand.POS_Set_FontSize(0, 0));
                        Command.ESC_E[2] = 0x00;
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


                // An empty string separates the header from the body. Unlike mode 1, the date here
                // is sent as tanggalGet + " " + jamGet, without the 32-character cut.
                ConnectFragment.SendDataString("");

                if (tglGet) {
                    if (jamPos == 0) {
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

                if (strukGet) {
                    if (!noStrukSet.isEmpty()) {
                        ConnectFragment.SendDataString(noStrukSet);
                    }
                }

                if (produkSet != null) {
                    ConnectFragment.SendDataString(produkSet);
                }

                // Layout untuk menyusun antara HargaSet & LiterSet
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

                // Size (0, 1) and bold apply to the total and the separator after it, then are
                // reset to (0, 0) and 0 before the payment lines.
                ConnectFragment.SendDataByte(PrinterCommand.POS_Set_FontSize(0, 1));
                Command.ESC_E[2] = 0x01;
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
                Command.ESC_E[2] = 0x00;
                ConnectFragment.SendDataByte(Command.ESC_E);

                // ini layout tambahan buat variable SWITCH (Bayar dan pembayaran)
                if (bBayar) {
                    if (bayarStringSet != null) {
                        ConnectFragment.SendDataString(bayarStringSet);
                    }
                    if (kembaliStringSet != null) {
                        ConnectFragment.SendDataString(kembaliStringSet);
                    }
                    if (garis4 > 0) {
                        ConnectFragment.SendDataString("");
                    }
                }

                if (platGet) {
                    ConnectFragment.SendDataString(platSet);
                }

                if (odoGet) {
                    ConnectFragment.SendDataString(odoSet);
                }

                if (opGet) {
                    ConnectFragment.SendDataString(opSet);
                }

                // When garis4 is set, the separator garisText4 is sent centred (align 1) before
                // the footer's own alignment. Mode 1 sends align 0 at this point and no separator
                // text.
                if (templateChoose != null && templateChoose.contains("Akhiran")) {
                    if (garis4 > 0) {
                        Command.ESC_Align[2] = 0x01;
                        ConnectFragment.SendDataByte(Command.ESC_Align);
                        ConnectFragment.SendDataString(garisText4);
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

                // A final newline ends the output; this branch neither feeds extra lines nor
                // closes the activity.
                ConnectFragment.SendDataString("\n");

                break;

        }
    }

    /**
     * Runs after onCreate and whenever the activity returns to the foreground, such as after the
     * payment screen. It rereads the payment values and settings and rebuilds the print lines.
     * getTemp, setTextTemp and the logo setup are not rerun, so those keep what onCreate set.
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
     * Recycles mBitmapPrint and nulls the field so no later use touches the recycled bitmap;
     * mBitmap and bitmapByte are left as they are. System.gc() is only a hint to the runtime.
     */
    private void clearLogo() {
        if (mBitmapPrint != null) {
            mBitmapPrint.recycle();
            mBitmapPrint = null;
            System.gc();
        }
    }
}
