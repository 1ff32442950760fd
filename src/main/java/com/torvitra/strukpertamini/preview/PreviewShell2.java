/*
 * Shows an on-screen preview of a pump receipt (date and time, receipt number, pump, grade,
 * volume, unit price, amount and vehicle number) and prints the same receipt to a connected
 * printer. The values arrive as intent extras, and the header and footer template lines come from
 * inherited fields. setData turns each value into a fixed-width printer line and fills the preview
 * views. setTextTemp records which template lines exist. printChoice lets the user pick which
 * template blocks to include, then hsPrint writes everything either through the Bluetooth printer
 * object or as raw ESC/POS bytes, depending on ConnectFragment.currentMode. The strings that
 * setData builds, and the flags that setTextTemp sets, are shared fields that hsPrint reads later,
 * so both must run before printing.
 */
package com.torvitra.strukpertamini.preview;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torvitra.strukpertamini.BaseActivity;
import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.controller.Command;
import com.torvitra.strukpertamini.controller.PrinterCommand;
import com.torvitra.strukpertamini.fragment.ConnectFragment;
import com.liuguangqiang.swipeback.SwipeBackLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * Receipt preview and print screen; karakter, formatAngka, totalSize, the awal/akhir template
 * strings, their position spinners, widthArea and leftSpace1 are inherited fields, not declared
 * here.
 */
public class PreviewShell2 extends BaseActivity {

    /**
     * Preview views: the awal and akhir rows show template lines, and the *_p0 and *_p1 pairs hold
     * a label and its value.
     */
    TextView awal1,awal2,awal3,awal4,
            akhir1,akhir2,akhir3,
            liter_p0, liter_p1,harga_p0, harga_p1,total_p0,total_p,
            tanggal_p,jam_p,
            no_pompa_p,
            plat_p,
            no_struk_p,jenis_bbm_p;
    Button bPrint;
    LinearLayout tgllay, pompaLay,plat_lay;
    LinearLayout lAwal,lAkhir;
    /**
     * Show/print switches for the date, pump, receipt number and plate rows; getBundle defaults
     * each one to true when its extra is absent.
     */
    private Boolean tglGet,pompaGet,strukGet,platGet;
    /**
     * Raw values from the intent extras; the matching *Set fields hold the finished printer lines
     * that setData builds from them.
     */
    private String tanggalGet,jamGet,noPompaGet,noStrukGet,noPlatGet;
    private String produkGet,hargaGet,rupiahGet,noStrukSet,noPompaSet,produkSet,hargaSet;
    private Date date;
    private String platSet,dateSet;
    private String literGet,literSet;
    /**
     * Volume after decimal-separator conversion; it starts empty so the print path has a non-null
     * value even before setData has run.
     */
    private String literGet1="";
    private String rupiahSet;
    /**
     * Lines of "index: text" for each checked dialog item, searched by hsPrint for "Awalan" and
     * "Akhiran"; it stays null when the dialog was never shown.
     */
    String templateChoose;

    int tempPos = 0;

    private static final String TAG = "PreviewShell";

    /**
     * Visibility flags set by setTextTemp: bAwal and bAkhir are true if any line of their block is
     * non-empty, and each numbered flag covers one line; printChoice and hsPrint read them.
     */
    boolean bAwal,bAkhir,bAwal1,bAwal2,bAwal3,bAwal4,bAkhir1,bAkhir2,bAkhir3;
    SwitchView switch_satuan;
    /**
     * True selects the labels with units (literText, hargaText, rupiahText) and false selects the
     * plain ones; the switch toggles it and calls setData again.
     */
    Boolean bSatuan=true;

    String pompaText="Pump No.";
    String platText="Vehicle No.";
    String produkText="Grade";
    String literText="Volume(L)";
    String literText1="Volume";
    String hargaText="Unit Price(Rp./L )";
    String hargaText1="Unit Price";
    String rupiahText="Amount(Rp. )";
    String rupiahText1="Amount";
    /**
     * Format patterns picked from ConnectFragment.currentSize in setData; tabLong3 and tabLong4
     * are later overwritten with widths based on the price and amount lengths.
     */
    String tabLong,tabLong2,tabLong3,tabLong4;

    /**
     * Order matters: views are bound first, then preferences and extras are loaded, then setData
     * formats the lines, and only then are the template rows applied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_shell2);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(TAG);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }
        //Remove swiping off the screen
        SwipeBackLayout mSwipeBackLayout;
        // Disables fling-to-dismiss on the swipe-back container so the screen closes only through
        // normal navigation.
        mSwipeBackLayout = findViewById(R.id.swipe_layout_struk);
        mSwipeBackLayout.setEnableFlingBack(false);

        initView();
        getSettingBoolean();
        getpref(PreviewShell2.this);
        // Must run before setData, which reads these fields and calls isEmpty on the strings;
        // without extras they stay null, and the resulting exception is caught and logged inside
        // setData.
        getBundle();
        gettotalSize();
        setData();
        getTemp(tempPos);
        setTextTemp();

        bPrint.setOnClickListener(v -> printChoice());
        // Each toggle rebuilds every line with setData; this is safe to repeat because the
        // separator stripping and conversion there give the same result when run again on their
        // own output.
        switch_satuan.setOnCheckedChangeListener((switchView, isChecked) -> {
            if (isChecked) {
                bSatuan =true;
                setData();
            } else {
                bSatuan=false;
                setData();
            }
        });
    }

    /**
     * Binds every view field; it must run before setData or setTextTemp touch any of them.
     */
    private void initView(){
        // Templating
        lAwal=findViewById(R.id.awal);
        awal1=findViewById(R.id.awal1);
        awal2=findViewById(R.id.awal2);
        awal3=findViewById(R.id.awal3);
        awal4=findViewById(R.id.awal4);
        lAkhir=findViewById(R.id.akhir);
        akhir1=findViewById(R.id.akhir1);
        akhir2=findViewById(R.id.akhir2);
        akhir3=findViewById(R.id.akhir3);
        // Content
        tgllay=findViewById(R.id.tgllay);
        tanggal_p=findViewById(R.id.tanggal_ps);
        jam_p=findViewById(R.id.jam_ps);
        pompaLay=findViewById(R.id.pompaLay);
        no_pompa_p=findViewById(R.id.no_pompa_p);
        plat_lay=findViewById(R.id.plat_lay);
        plat_p=findViewById(R.id.plat_p);
        no_struk_p=findViewById(R.id.no_struk_ps);
        jenis_bbm_p=findViewById(R.id.jenis_bbm_p);
        liter_p0=findViewById(R.id.liter_p0);
        harga_p0=findViewById(R.id.harga_p0);
        total_p0=findViewById(R.id.total_p0);
        liter_p1=findViewById(R.id.liter_p1);
        harga_p1=findViewById(R.id.harga_p1);
        total_p=findViewById(R.id.total_p);
        // Switch / Button
        bPrint=findViewById(R.id.button_print);
        switch_satuan=findViewById(R.id.switch_satuan);
            }

    /**
     * Copies the extras into fields; a missing string key becomes "" and a missing boolean becomes
     * true, while tempPos defaults to 0.
     */
    private void getBundle(){
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            tempPos = bundle.getInt("tempPos",0);

            tglGet = bundle.getBoolean("sendTglB",true);
            pompaGet = bundle.getBoolean("sendPompaB",true);
            strukGet = bundle.getBoolean("sendStrukB",true);
            platGet = bundle.getBoolean("sendPlatB",true);

            tanggalGet = bundle.getString("sendTanggal","");
            jamGet = bundle.getString("sendJam","");
            noPompaGet = bundle.getString("sendNoPompa","");
            noStrukGet = bundle.getString("sendNoStruk","");

            noPlatGet = bundle.getString("sendNoPlat","");
            produkGet = bundle.getString("sendProduk","");

            hargaGet = bundle.getString("sendHarga","");
            literGet = bundle.getString("sendLiter","");
            rupiahGet = bundle.getString("sendRupiah","");

        }
            // Runs even when there were no extras, in which case every value logs as "null".
            Log.d("Bundle",tanggalGet+"\n"+jamGet+"\n"+noPompaGet+"\n"+noStrukGet+"\n"
                    +produkGet+"\n"+hargaGet+"\n"+literGet+"\n"+rupiahGet);
        }

        /**
         * Builds each printer line as a left-justified label padded to its length plus 2, followed
         * by the value right-justified in the remaining karakter columns, so the line spans
         * karakter characters. For example, "Pump No." has length 8, giving "%-10s", and with a
         * karakter of 32 the value gets "%22s". An empty value leaves only the padded label.
         * Everything sits in one try, so an exception in any section skips all later sections and
         * is only logged.
         */
        private void setData(){
//        spacing from leteral
            switch (ConnectFragment.currentSize){
            case 1:
                tabLong="%-15s%s";
                break;
            case 2:
                tabLong="%-18s%s ";
                tabLong2=" %s %17s";
                tabLong3=" %s %18s";
                break;
            default:
                break;
        }

        try {
// No pompa
            if (pompaGet){
                // Only the preview row is hidden here; the printer line is still built, and
                // hsPrint checks pompaGet separately.
                pompaLay.setVisibility( View.VISIBLE);
            } else {
                pompaLay.setVisibility( View.GONE);
            }
            if (!noPompaGet.isEmpty()){
                noPompaSet=String.format("%-"+(pompaText.length()+2)+"s", pompaText)+
                            String.format("%"+(karakter-(pompaText.length()+2))+"s",noPompaGet);
                no_pompa_p.setText(noPompaGet);
            } else {
                noPompaSet=String.format("%-"+(pompaText.length()+2)+"s", pompaText);
                no_pompa_p.setText("");
            }
            Log.d("noPompaSet",noPompaSet);

// Plat
            if (platGet){
                plat_lay.setVisibility( View.VISIBLE);
            } else {
                plat_lay.setVisibility( View.GONE);
            }
            if (!noPlatGet.isEmpty()){
                platSet=String.format("%-"+(platText.length()+2)+"s", platText)+
                        String.format("%"+(karakter-(platText.length()+2))+"s",noPlatGet);
                plat_p.setText(noPlatGet);
            } else {
                // With no plate, both the preview and the printed line show "Not Entered", so
                // platSet is never empty once this section runs.
                platSet=String.format("%-"+(platText.length()+2)+"s", platText)+
                        String.format("%"+(karakter-(platText.length()+2))+"s","Not Entered");
                plat_p.setText("Not Entered");
            }
            Log.d("platSet",platSet);

// Produk
            if (!produkGet.isEmpty()){
                produkSet=String.format("%-"+(produkText.length()+2)+"s", produkText)+
                        String.format("%" + (karakter-(produkText.length() + 2))+ "s", produkGet);
                jenis_bbm_p.setText(produkGet);
            } else {
                produkSet=String.format("%-"+(produkText.length()+2)+"s", produkText);
                jenis_bbm_p.setText("");
            }
            Log.d("produkSet",produkSet);

// Liter
            // Kondisi 'Liter' Updating
        {
            // Converts the decimal separator from the raw value each time, so repeated calls start
            // fresh: with formatAngka 1, "12.5" becomes "12,5"; with any other value, "12,5"
            // becomes "12.5".
            if (!literGet.isEmpty()) {
                Log.d("literGet", literGet);
                Log.d("formatAngka", String.valueOf(formatAngka));
                literGet1 = literGet;
                if (formatAngka == 1) {
                    if (literGet.contains(".")) {
                        literGet1 = literGet.replaceAll("\\.", ",");
                    }
                } else {
                    if (literGet.contains(",")) {
                        literGet1 = literGet.replaceAll(",", ".");
                    }
                }
                Log.d("literGet1", literGet1);

                if (!literGet1.isEmpty()) {
                    // The value is the same in both branches; only the label and its width change.
                    // For example, "Volume(L)" (9 chars) takes 11 columns, while "Volume" takes 8.
                    if (bSatuan ) {
                        literSet = String.format("%-" + (literText.length() + 2) + "s", literText) +
                                String.format("%" + (karakter - (literText.length() + 2)) + "s", literGet1);
                        liter_p0.setText(literText);
                    } else {
                        literSet = String.format("%-" + (literText1.length() + 2) + "s", literText1) +
                                String.format("%" + (karakter - (literText1.length() + 2)) + "s", literGet1);
                        liter_p0.setText(literText1);
                    }
                    Log.d("literSet", literSet);
                }
                liter_p1.setText(literGet1);
            } else {
                if(bSatuan) {
                    literSet = String.format("%-" + (literText.length() + 2) + "s", literText);
                    liter_p0.setText("Volume(L)");
                } else {
                    literSet = String.format("%-" + (literText1.length() + 2) + "s", literText1);
                    liter_p0.setText("Volume");
                }
                liter_p1.setText("");
                Log.d("literSet",literSet);
            }
            Log.d("literSet2",literSet);

        }

// Harga
            if (!hargaGet.isEmpty()){
                // strip '.' and ',' separators
                if (hargaGet.contains(".")){
                    hargaGet=hargaGet.replace(".","");
                    hargaGet=hargaGet.replaceAll(",","");
                } else if (hargaGet.contains(",")) {
                    hargaGet=hargaGet.replace(".","");
                    hargaGet=hargaGet.replaceAll(",","");
                }
                // The preview value uses tabs and a 12-wide right-justified field rather than the
                // karakter-based printer line.
                String hargaPrint=String.format(" %s \t\t\t%12s","",hargaGet);

                if (!hargaGet.isEmpty()){
                    if (bSatuan) {
                        hargaSet=String.format("%-"+(hargaText.length()+2)+"s", hargaText)+
                                String.format("%"+(karakter-(hargaText.length()+2))+"s",hargaGet);
                        harga_p0.setText(hargaText);
                    } else {
                        hargaSet=String.format("%-"+(hargaText1.length()+2)+"s", hargaText1)+
                                String.format("%"+(karakter-(hargaText1.length()+2))+"s",hargaGet);
                        harga_p0.setText(hargaText1);
                    }
                    Log.d("hargaSet",hargaSet);
                    // The width shrinks as the price grows: "12500" (5 digits) gives "%8s", so the
                    // pattern plus the value fill 13 columns.
                    tabLong3="%"+(13-hargaGet.length())+"s";
                }
                harga_p1.setText(hargaPrint);
            } else {
                if (bSatuan){
                    hargaSet=String.format("%-"+(hargaText.length()+2)+"s",hargaText);
                    harga_p0.setText(hargaText);
                } else {
                    hargaSet=String.format("%-"+(hargaText1.length()+2)+"s",hargaText1);
                    harga_p0.setText(hargaText1);
                }
                harga_p1.setText("");
            }

// Total/rupiah
            if (!rupiahGet.isEmpty()){
                // replace '.'
                if (rupiahGet.contains(".")){
                    // Same stripping as the price, so "150.000" becomes "150000" before
                    // formatting.
                    rupiahGet=rupiahGet.replace(".","");
                    rupiahGet=rupiahGet.replace(",","");
                } else if (rupiahGet.contains(",")) {
                    rupiahGet=rupiahGet.replace(".","");
                    rupiahGet=rupiahGet.replace(",","");
                }

                // just for checking result
                Log.d("lengthGet",rupiahGet);
                String totalPrint="";

                if (!rupiahGet.isEmpty()) {
                if (bSatuan) {
                    rupiahSet = String.format("%-" + (rupiahText.length() + 2) + "s", rupiahText) +
                            String.format("%" + (karakter - (rupiahText.length() + 2)) + "s", rupiahGet);
                    total_p0.setText(rupiahText);
                } else{
                rupiahSet = String.format("%-" + (rupiahText1.length() + 2) + "s", rupiahText1) +
                        String.format("%" + (karakter - (rupiahText1.length() + 2)) + "s", rupiahGet);
                    total_p0.setText(rupiahText1);
                }
                // Same idea as tabLong3 but over 18 columns; "150000" gives "%12s".
                tabLong4 = "%" + (18-rupiahGet.length()) + "s";
                Log.d("lengthGet", "6" + rupiahGet);
            }

                // totalSize chooses the preview style: 0 gives a tabbed value at text size 14, 1
                // gives a compact value at size 22, and any other value shows no amount text at
                // all.
                switch (totalSize){
                    case 0:
                        totalPrint=String.format(" %s \t\t\t%12s","",rupiahGet);
                        total_p.setTextSize(14);
                        break;
                    case 1:
                        totalPrint=String.format(" %s %12s","",rupiahGet);
                        total_p.setTextSize(22);
                        break;
                    default:
                        totalPrint="";
                        break;
                }
                total_p.setText(totalPrint);
            } else {
                if (bSatuan) {
                    rupiahSet=String.format("%-"+(rupiahText.length()+2)+"s", rupiahText);
                    total_p0.setText(rupiahText);
                } else{
                    rupiahSet=String.format("%-"+(rupiahText1.length()+2)+"s", rupiahText1);
                    total_p0.setText(rupiahText1);
                }
                total_p.setText("");
            }
            Log.d("rupiahSet",rupiahSet);



// Tanggal & Time
            if (tglGet){
                tgllay.setVisibility( View.VISIBLE);
            } else {
                tgllay.setVisibility( View.GONE);
            }
            Log.d(TAG, "tanggalGet "+tanggalGet);

            // The incoming date is expected as dd-MM-yyyy and the time as HH:mm. On a parse
            // failure the shared date field keeps its earlier value; if nothing was ever parsed,
            // it stays null and formatDate yields "".
            SimpleDateFormat dateParser = new SimpleDateFormat("dd-MM-yyyy");
            try {
                date = dateParser.parse(tanggalGet);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            String dated=   formatDate(date,"dd/MM/yyyy",Locale.US).toUpperCase();

            SimpleDateFormat timeParser = new SimpleDateFormat("HH:mm");
            try {
                // Reuses the same field, so from here on date holds the parsed time, and a later
                // setData whose date parse fails formats that time-based value as the date.
                date = timeParser.parse(jamGet);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String timeString = formatDate(date,"HH:mm",null);

            tanggal_p.setText(dated);
            jam_p.setText(timeString);

            // The left width is the shown date length plus 2 (a dd/MM/yyyy date gives 12), and the
            // time fills the remaining karakter minus 12 columns.
            dateSet=String.format("%-"+(tanggal_p.getText().length() + 2)+"s", dated)+
                    String.format("%"+(karakter-(tanggal_p.getText().length() + 2)) +"s", timeString);
            Log.d(TAG, "tanggalGet "+dated);
            Log.d(TAG+"dateSet",dateSet);


// No struk
            if (!noStrukGet.isEmpty()){
                // Unlike the other rows, this line is not padded to karakter; an empty receipt
                // number gives an empty line, which hsPrint skips.
                noStrukSet="Receipt No. :"+noStrukGet;
                Log.d(TAG, "noStruk "+noStrukGet);
                no_struk_p.setText(noStrukGet);
            } else {
                noStrukSet="";
                no_struk_p.setText("");
            }
            Log.d("noStrukSet",noStrukSet);

        } catch (Exception ex){
        Log.d(TAG,"SetData "+ex);
    }
    }


    /**
     * Uses the default locale when none is given; a null date yields an empty string instead of
     * throwing.
     */
    private static String formatDate(Date d,String format, Locale locale){
        DateFormat fmt = locale==null ? new SimpleDateFormat(format) : new SimpleDateFormat(format,locale);
        return d == null ? "" : fmt.format(d);
    }

    /**
     * Shows or hides each template row by whether its string is non-empty and records the result
     * in the b* flags for printing. The non-short-circuit '|' still gives a plain any-non-empty
     * test.
     */
    private void setTextTemp(){
        if (awal1get.length()>0|awal2get.length()>0
                |awal3get.length()>0|awal4get.length()>0){
            lAwal.setVisibility(View.VISIBLE);
            bAwal=true;
        } else {
            lAwal.setVisibility(View.GONE);
            bAwal=false;
        }
        if (awal1get.length()>0){
            awal1.setVisibility(View.VISIBLE);
            awal1.setText(awal1get);
            bAwal1=true;
        } else {
            awal1.setVisibility(View.GONE);
            bAwal1=false;
        }
        if (awal2get.length()>0){
            awal2.setVisibility(View.VISIBLE);
            awal2.setText(awal2get);
            bAwal2=true;
        } else {
            awal2.setVisibility(View.GONE);
            bAwal2=false;
        }
        if (awal3get.length()>0){
            awal3.setVisibility(View.VISIBLE);
            awal3.setText(awal3get);
            bAwal3=true;
        } else {
            awal3.setVisibility(View.GONE);
            bAwal3=false;
        }
        if (awal4get.length()>0){
            awal4.setVisibility(View.VISIBLE);
            awal4.setText(awal4get);
            bAwal4=true;
        } else {
            awal4.setVisibility(View.GONE);
            bAwal4=false;
        }
        if (akhir1get.length()>0|akhir2get.length()>0|akhir3get.length()>0){
            lAkhir.setVisibility(View.VISIBLE);
            bAkhir=true;
        } else {
            lAkhir.setVisibility(View.GONE);
            bAkhir=false;
        }
        if (akhir1get.length()>0){
            akhir1.setVisibility(View.VISIBLE);
            akhir1.setText(akhir1get);
            bAkhir1=true;
        } else {
            akhir1.setVisibility(View.GONE);
            bAkhir1=false;
        }
        if (akhir2get.length()>0){
            akhir2.setVisibility(View.VISIBLE);
            akhir2.setText(akhir2get);
            bAkhir2=true;
        } else {
            akhir2.setVisibility(View.GONE);
            bAkhir2=false;
        }
        if (akhir3get.length()>0){
            akhir3.setVisibility(View.VISIBLE);
            akhir3.setText(akhir3get);
            bAkhir3=true;
        } else {
            akhir3.setVisibility(View.GONE);
            bAkhir3=false;
        }

        // Position 0 centres, 1 aligns to the start and 2 to the end; any other value leaves the
        // current gravity. hsPrint uses the same mapping for printer alignment.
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
        switch (spAkhirPosget){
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

    }


    /**
     * If neither template block has content, it prints at once with templateChoose unchanged.
     * Otherwise it shows a multi-choice dialog listing "Awalan" and/or "Akhiran": every selection
     * change rewrites templateChoose, and the positive button dismisses the dialog and prints.
     */
    public void printChoice() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title("Cetak dgn Template")
                .onNeutral((dialog, which) -> {
                    showToasty("Tidak menggunakan template",3);
                    dialog.clearSelectedIndices();
                })
                .negativeText("Select All")
                .onNegative((dialog, which) -> dialog.selectAllIndices())
                .onPositive((dialog, which) -> {
                    // The selected indices are only logged; the blocks to print come from
                    // templateChoose, which the selection callback keeps current.
                    Integer[] selectedIndex = dialog.getSelectedIndices();
                    StringBuilder s = new StringBuilder();
                    for (Integer integer : selectedIndex) s.append(integer).append(" , ");
                    Log.d(TAG,s.toString());
                    dialog.dismiss();
                    hsPrint(); // A method to write the receipt's data
                })
                .alwaysCallMultiChoiceCallback()
                .positiveText("Cetak")
                .autoDismiss(false) // dialog that support this property will not automatically dismiss when an action button is pressed, you must call dismiss() on the dialog
                .neutralText("Clear");

        final List<String> list = new ArrayList<>();
        if (bAwal){
            list.add("Awalan");
        }if (bAkhir){
            list.add("Akhiran");
        }
        if (!list.isEmpty()){
            builder.items(list);
            // Rebuilds the whole string from the current selection each time, so unchecking an
            // item removes its name and hsPrint then skips that block.
            builder.itemsCallbackMultiChoice(null, (dialog, which, text) -> {
                StringBuilder s = new StringBuilder();
                for (int i = 0; i < which.length; i++) {
                    if (i > 0) s.append('\n');
                    s.append(which[i]).append(": ").append(text[i]);
                }
                Log.d(TAG,s.toString());
                templateChoose=s.toString();

                return true;
            });
            builder.show();
        } else hsPrint();
    }

    /**
     * Mode 1 drives the Bluetooth printer object, and mode 2 sends ESC/POS bytes and strings
     * through ConnectFragment; any other mode prints nothing and keeps the screen open. Both modes
     * print the optional Awalan block, then date, receipt number, pump, grade, volume, price, a
     * bold amount, the plate, and the optional Akhiran block, then close the activity.
     */
    private void hsPrint(){
        switch (ConnectFragment.currentMode){
            case 1:

                // Checking if connection is alive/exist
                if (ConnectFragment.BLUETOOTH_PRINTER.IsNoConnection()) {
                    showToasty(this.getResources().getString(R.string.no_printer_connected),4);
                    return;
                }

                // Begins the job and applies the left spacing; a widthArea of 255 skips the width
                // command, leaving the printer's current width.
                ConnectFragment.BLUETOOTH_PRINTER.Begin(); // Initializing

                ConnectFragment.BLUETOOTH_PRINTER.SetLeftStartSpacing(leftSpace1);
                if (widthArea!=255) {
                    ConnectFragment.BLUETOOTH_PRINTER.SetAreaWidth(widthArea);
                }
                //============ Write a receipt template ============

                ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);


                // Alignment byte follows the screen mapping: position 0 sends 1 (centre), 1 sends
                // 0 (left), 2 sends 2 (right), matching the ESC/POS alignment values.
                if (templateChoose!=null){
                if (templateChoose.contains("Awalan")){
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
                    if (bAwal1){
                        // Only the first Awalan line is enlarged; the font is reset right after,
                        // so later lines print at normal size.
                        ConnectFragment.BLUETOOTH_PRINTER.SetFontEnlarge((byte) (1));
                        ConnectFragment.BLUETOOTH_PRINTER.printTaggedText(awal1get);
                        ConnectFragment.BLUETOOTH_PRINTER.SetFontEnlarge((byte) (0)); // Initialized Default font
                        ConnectFragment.BLUETOOTH_PRINTER.CR();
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
                    if (bAwal2){
                        ConnectFragment.BLUETOOTH_PRINTER.printTaggedText(awal2get);
                        ConnectFragment.BLUETOOTH_PRINTER.CR();
                    }
                    if (bAwal3){
                        ConnectFragment.BLUETOOTH_PRINTER.printTaggedText(awal3get);
                        ConnectFragment.BLUETOOTH_PRINTER.CR();
                    }
                    if (bAwal4){
                        ConnectFragment.BLUETOOTH_PRINTER.printTaggedText(awal4get);
                        ConnectFragment.BLUETOOTH_PRINTER.CR();
                    }
                    // After the Awalan block, switches back to left alignment and adds a blank
                    // line so the data rows start flush left.
                    if (bAwal){
                        ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                        ConnectFragment.BLUETOOTH_PRINTER.CR();
                    }
                }
                }

                if (tglGet){
                    ConnectFragment.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(dateSet);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }

                // Each optional row checks its switch from the extras, and some also check that
                // the line is non-empty; the karakter-padded lines are written as-is with a
                // carriage return after each.
                if (strukGet) {
                    if (!noStrukSet.isEmpty()) {
                        ConnectFragment.BLUETOOTH_PRINTER.BT_Write(noStrukSet);
                        ConnectFragment.BLUETOOTH_PRINTER.CR();
                    }
                }

                ConnectFragment.BLUETOOTH_PRINTER.CR();

                if (pompaGet) {
                    if (!noPompaSet.isEmpty()) {
                        ConnectFragment.BLUETOOTH_PRINTER.BT_Write(noPompaSet);
                        ConnectFragment.BLUETOOTH_PRINTER.CR();
                    }
                }
                if (produkSet!=null) {
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(produkSet);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                if (literGet1!=null) {
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(literSet);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                if (hargaGet!=null) {
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(hargaSet);
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                if (rupiahGet!=null){
                    // Bold is switched on only around the amount line and turned off before the
                    // next row.
                    ConnectFragment.BLUETOOTH_PRINTER.SetBold((byte) (1));
                    ConnectFragment.BLUETOOTH_PRINTER.BT_Write(rupiahSet);
                    ConnectFragment.BLUETOOTH_PRINTER.SetBold((byte)(0));
                    ConnectFragment.BLUETOOTH_PRINTER.CR();
                }
                if (platGet){
                    if (!platSet.isEmpty()) {
                        ConnectFragment.BLUETOOTH_PRINTER.CR();
                        ConnectFragment.BLUETOOTH_PRINTER.BT_Write(platSet);
                        ConnectFragment.BLUETOOTH_PRINTER.CR();
                    }
                }

                // Akhiran lines are written with BT_Write, not printTaggedText as the Awalan lines
                // are, so tags in them are not interpreted.
                if (templateChoose!=null && templateChoose.contains("Akhiran")){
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
                    if (bAkhir1){
                        ConnectFragment.BLUETOOTH_PRINTER.BT_Write(akhir1get);
                        ConnectFragment.BLUETOOTH_PRINTER.CR();
                    }
                    if (bAkhir2){
                        ConnectFragment.BLUETOOTH_PRINTER.BT_Write(akhir2get);
                        ConnectFragment.BLUETOOTH_PRINTER.CR();
                    }
                    if (bAkhir3){
                        ConnectFragment.BLUETOOTH_PRINTER.BT_Write(akhir3get);
                        ConnectFragment.BLUETOOTH_PRINTER.CR();
                    }
                }

                //============ Write a receipt template ============
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                ConnectFragment.BLUETOOTH_PRINTER.CR();
                ConnectFragment.BLUETOOTH_PRINTER.CR();

                // Resets the left spacing and printer defaults after the job so the next print
                // does not inherit this receipt's settings.
                ConnectFragment.BLUETOOTH_PRINTER.SetLeftStartSpacing(0); // Initializing value
                ConnectFragment.BLUETOOTH_PRINTER.SetDefaultSetting();

                finish();
                break;
            case 2: {
                try {
                    // Initialises the printer, then applies the print width unless widthArea is
                    // 255, as in mode 1.
                    ConnectFragment.SendDataByte(PrinterCommand.POS_Set_PrtInit());

                    // Ganti lebar
                    if (widthArea!=255) {
                        ConnectFragment.SendDataByte(PrinterCommand.POS_Set_PrintWidth(widthArea));
                    }

                    //rata kiri, kanan , tengah
                    Command.ESC_Align[2] = 0x00;
                    // Command.ESC_Align is a shared static array whose index 2 holds the alignment
                    // parameter, so every send sets that byte first; otherwise the value left by
                    // the last change would be reused.
                    ConnectFragment.SendDataByte(Command.ESC_Align);
                    if (templateChoose!=null && templateChoose.contains("Awalan")){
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
                        if (bAwal1){
                            // The first Awalan line is printed with font size (0,1) and ESC_E
                            // emphasis on, then both are reset to 0 so the remaining lines print
                            // plainly.
                            byte[] rtnByte = PrinterCommand.POS_Set_FontSize(0,1);
                            ConnectFragment.SendDataByte(rtnByte);

                            Command.ESC_E[2] = 0x01;
                            ConnectFragment.SendDataByte(Command.ESC_E);

                            ConnectFragment.printTaggedText(awal1get);

                            rtnByte = PrinterCommand.POS_Set_FontSize(0,0);
                            ConnectFragment.SendDataByte(rtnByte);

                            Command.ESC_E[2] = 0x00;
                            ConnectFragment.SendDataByte(Command.ESC_E);

                        }
                        if (bAwal2){
                            ConnectFragment.SendDataString(awal2get);
                        }
                        if (bAwal3){
                            ConnectFragment.SendDataString(awal3get);
                        }
                        if (bAwal4){
                            ConnectFragment.SendDataString(awal4get);
                        }
                        // Back to left alignment after the Awalan block, before the data rows.
                        if (bAwal){
                            Command.ESC_Align[2] = 0x00;
                            ConnectFragment.SendDataByte(Command.ESC_Align);
                        }
                    }
                    ConnectFragment.SendDataString("\n");
                    if (tglGet){
                        ConnectFragment.SendDataString(dateSet);
                    }
                    if (strukGet){
                        if (!noStrukSet.isEmpty()) {
                            ConnectFragment.SendDataString(noStrukSet);
                        }
                    }
                    ConnectFragment.SendDataString("\n");

                    if (pompaGet){
                        if (!noPompaSet.isEmpty()) {
                            ConnectFragment.SendDataString(noPompaSet);
                        }
                    }
                    if (produkSet!=null) {
                        ConnectFragment.SendDataString(produkSet);
                    }
                    if (literSet!=null) {
                        ConnectFragment.SendDataString(literSet);
                    }
                    if (hargaSet!=null) {
                        ConnectFragment.SendDataString(hargaSet);
                    }
                    //cetak tebal
                    Command.ESC_E[2] = 0x01;
                    ConnectFragment.SendDataByte(Command.ESC_E);

                    // Sent with no null check, unlike the rows above it.
                    ConnectFragment.SendDataString(rupiahSet);

                    //cetak normal
                    Command.ESC_E[2] = 0x00;
                    ConnectFragment.SendDataByte(Command.ESC_E);
                    if (platGet){
                        if (!platSet.isEmpty()) {
                            ConnectFragment.SendDataString("\n");
                            ConnectFragment.SendDataString(platSet);
                            ConnectFragment.SendDataString("\n");
                        }
                    }
                    // Alignment for the Akhiran lines uses the same 0/1/2 mapping; the array is
                    // left holding this value after the job.
                    if(templateChoose!=null && templateChoose.contains("Akhiran")){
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
                        if (bAkhir2){
                            ConnectFragment.SendDataString(akhir2get);
                        }

                        if (bAkhir3){
                            ConnectFragment.SendDataString(akhir3get);
                        }
                    }
                    // A line feed and a newline finish the receipt before the activity closes;
                    // finish is skipped if any send throws, so the screen stays open.
                    ConnectFragment.SendDataByte( PrinterCommand.POS_Set_LF() );
                    ConnectFragment.SendDataString("\n");
                    finish();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Runs after onCreate too, so setData runs twice on first launch; the template rows and
     * getTemp are not refreshed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        getpref(PreviewShell2.this);

        setData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
