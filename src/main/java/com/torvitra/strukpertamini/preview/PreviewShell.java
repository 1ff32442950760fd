/*
 * Shows a preview of a fuel receipt built from intent extras and prints it on a receipt printer,
 * either through the BLUETOOTH_PRINTER object or as raw ESC/POS bytes. onCreate binds the views
 * and reads the extras in getBundle. setData then turns those values into on-screen text and into
 * fixed-width printer rows, and setTextTemp shows the optional header (awal) and footer (akhir)
 * lines. The print button opens printChoice, which picks the template parts and calls hsPrint to
 * send the rows. The steps share state only through fields: the *Set rows, the tabLong padding
 * patterns, templateChoose and the bAwal/bAkhir flags, so setData and setTextTemp must run before
 * hsPrint.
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
import com.liuguangqiang.swipeback.SwipeBackLayout;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.torvitra.strukpertamini.fragment.ConnectFragment.BLUETOOTH_PRINTER;
import static com.torvitra.strukpertamini.fragment.ConnectFragment.SendDataByte;
import static com.torvitra.strukpertamini.fragment.ConnectFragment.SendDataString;
import static com.torvitra.strukpertamini.fragment.ConnectFragment.currentMode;
import static com.torvitra.strukpertamini.fragment.ConnectFragment.currentSize;
import static com.torvitra.strukpertamini.fragment.ConnectFragment.printTaggedText;

public class PreviewShell extends BaseActivity {
    private static final String TAG = "PreviewShell";

    /**
     * tabLong is the label-column pattern chosen from currentSize; tabLong2, tabLong3 and tabLong4
     * are space-padding patterns whose width setData derives from the length of the volume, price
     * and amount values.
     */
    String tabLong, tabLong2, tabLong3, tabLong4;
    Button bPrint;
    /**
     * Printer-ready label rows built by setData and sent unchanged by hsPrint.
     */
    private String tanggalSet, jamSet, hargaSet, noPompaSet, noStrukSet, produkSet;
    private String literSet, rupiahSet;
    LinearLayout tgllay, pompaLay, lAwal, lAkhir;
    TextView tanggal_p, awal1, awal2, awal3, awal4, akhir1, akhir2, akhir3, no_pompa_p,
            no_struk_p, jenis_bbm_p, liter_p1, harga_p1, total_p;
    String templateChoose;
    private Date date;
    /**
     * Raw extras from getBundle; the matching "1" fields below hold the separator-normalised form
     * that is printed.
     */
    private String jamGet, noPompaGet, noStrukGet, produkGet, tanggalGet;
    private String hargaGet, hargaGet1;
    private String literGet, literGet1;
    private String rupiahGet, rupiahGet1;
    /**
     * Boxed values from the bundle, unboxed by the if tests in setData and hsPrint.
     */
    private Boolean tglGet, pompaGet, strukGet;
    /**
     * Visibility flags recorded by setTextTemp and read later by printChoice, which offers a
     * template part only when its bAwal/bAkhir flag is set, and by hsPrint, which prints each line
     * only when its flag is set.
     */
    boolean bAwal, bAwal1, bAwal2, bAwal3, bAwal4, bAkhir, bAkhir1, bAkhir2, bAkhir3;


    /**
     * Template position read from the extras and passed to getTemp; it stays 0 when the extra is
     * absent.
     */
    int tempPos = 0;

    /**
     * The call order matters. getBundle must fill the *Get fields before setData formats them.
     * getpref and gettotalSize run before setData, which reads currentSize, literSymbol,
     * formatAngka and totalSize. getTemp(tempPos) runs before setTextTemp, which reads the
     * awal/akhir strings and positions.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_shell);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("PreviewShell");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        SwipeBackLayout mSwipeBackLayout = findViewById(R.id.swipe_layout_struk);
        mSwipeBackLayout.setEnableFlingBack(false);

        initView();
        getSettingBoolean();

        getBundle();

        getpref(this);
        gettotalSize();

        setData();
        getTemp(tempPos);
        setTextTemp();

        // printChoice is used instead of hsPrint so that the user can pick template parts first
        // whenever any exist.
        bPrint.setOnClickListener(v -> printChoice());

    }


    private void initView() {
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
        tanggal_p = findViewById(R.id.tanggal_ps);
        pompaLay = findViewById(R.id.pompaLay);
        no_pompa_p = findViewById(R.id.no_pompa_p);
        no_struk_p = findViewById(R.id.no_struk_ps);
        jenis_bbm_p = findViewById(R.id.jenis_bbm_p);
        liter_p1 = findViewById(R.id.liter_p1);
        harga_p1 = findViewById(R.id.harga_p1);
        total_p = findViewById(R.id.total_p);
        bPrint = findViewById(R.id.button_print);
    }

    /**
     * Missing keys fall back to true for the three show flags and to "" for each text value, so
     * later isEmpty checks see an empty string rather than null for any absent key.
     */
    private void getBundle() {
        Bundle dataTemp = this.getIntent().getExtras();
        if (dataTemp != null) {
            tempPos = dataTemp.getInt("tempPos", 0);
            tglGet = dataTemp.getBoolean("sendTglB", true);
            pompaGet = dataTemp.getBoolean("sendPompaB", true);
            strukGet = dataTemp.getBoolean("sendStrukB", true);
            tanggalGet = dataTemp.getString("sendTanggal", "");
            jamGet = dataTemp.getString("sendJam", "");
            noPompaGet = dataTemp.getString("sendNoPompa", "");
            noStrukGet = dataTemp.getString("sendNoStruk", "");
            produkGet = dataTemp.getString("sendProduk", "");
            hargaGet = dataTemp.getString("sendHarga", "");
            literGet = dataTemp.getString("sendLiter", "");
            rupiahGet = dataTemp.getString("sendRupiah", "");
        }
        Log.d("Bundle", tanggalGet + "\n" + jamGet + "\n" + noPompaGet + "\n" + noStrukGet + "\n" + produkGet + "\n" + hargaGet + "\n" + literGet + "\n" + rupiahGet);
    }

    private void setData() {

        // Only sizes 1 and 2 assign a pattern. Size 2 pads the label to 18 and adds a trailing
        // space, making the label column 19 wide instead of 15.
        switch (currentSize) {
            case 1:
                tabLong = "%-15s%s";
                break;
            case 2:
                tabLong = "%-18s%s ";
                break;
        }

        try {

            if (pompaGet) {
                pompaLay.setVisibility(View.VISIBLE);
            } else {
                pompaLay.setVisibility(View.GONE);
            }

            // Worked width: "%-18s  %s" pads "PUMP No." to 18 characters and adds 2 spaces (20 in
            // all). " %s %10s" then adds two spaces and right-aligns the number in 10 columns, for
            // a 32-character row.
            if (!noPompaGet.isEmpty()) {
                noPompaSet = String.format("%-18s  %s", "PUMP No.", "");
                noPompaSet = noPompaSet + String.format(" %s %10s", "", noPompaGet);
                no_pompa_p.setText(noPompaGet);

            } else {
                noPompaSet = String.format("%-18s  %s", "PUMP No.", "");
                noPompaGet = "";
                no_pompa_p.setText(noPompaGet);
            }
            Log.d("noPompaSet", noPompaSet);

            // GRADE is padded to 15 columns and followed by one space and the product name. With
            // no product, the row is printed as the bare label.
            if (!produkGet.isEmpty()) {
                produkSet = String.format("%-15s%s", "GRADE", "");
                produkSet = produkSet + " " + produkGet;
                jenis_bbm_p.setText(produkGet);
            } else {
                produkSet = String.format("%-15s%s", "GRADE", "");
                produkSet = produkSet + " ";
                produkGet = "";
                jenis_bbm_p.setText(produkGet);
            }
            Log.d("produkSet", produkSet);


            // literSymbol 0 appends the "L" unit; 1 leaves the number bare. Any other value leaves
            // literGet1 as it was on the previous run.
            if (!literGet.isEmpty()) {
                switch (literSymbol) {
                    case 0:
                        literGet1 = literGet + "L";
                        break;
                    case 1:
                        literGet1 = literGet;
                        break;

                }
                // The default case turns commas into dots, and case 1 turns dots into commas, so
                // the printed volume uses one decimal separator whatever the input used.
                switch (formatAngka) {
                    default:
                        if (literGet1.contains(",")) {
                            literGet1 = literGet1.replaceAll(",", ".");
                        }
                        break;
                    case 1:
                        if (literGet1.contains(".")) {
                            // replaceAll takes a regex, so the dot must be escaped; an unescaped
                            // "." would match and replace every character.
                            literGet1 = literGet1.replaceAll("\\.", ",");
                        }
                        break;
                }
                if (!literGet1.isEmpty()) {
                    literSet = String.format(tabLong, "VOLUME", "");
                    // Worked example: input "12,5" with literSymbol 0 and the default number
                    // format gives "12.5L" (5 characters). The pad pattern becomes "%12s". The
                    // printed row is then 15 label columns plus 12 spaces plus 5 characters, which
                    // makes 32 on currentSize 1.
                    tabLong2 = "%" + (17 - literGet1.length()) + "s";
                }
                // The preview uses tabs and a 12-wide right-aligned field, so the on-screen
                // spacing is independent of the printer padding computed above.
                String literText = String.format(" %s \t\t\t%12s", "", literGet1);
                liter_p1.setText(literText);
            } else {
                literSet = String.format(tabLong, "VOLUME", "");
                literGet = "";
                liter_p1.setText(literGet);
            }
            Log.d("literSet", literSet);

            // Only one separator type is stripped. A dot wins over a comma, so "10.000" becomes
            // "10000". replace is used for the dot because it matches literally, unlike
            // replaceAll.
            if (!hargaGet.isEmpty()) {
                if (hargaGet.contains(".")) {
                    hargaGet1 = hargaGet.replace(".", "");
                } else if (hargaGet.contains(",")) {
                    hargaGet1 = hargaGet.replaceAll(",", "");
                } else {
                    hargaGet1 = hargaGet;
                }

                String hargaText = String.format(" %s \t\t\t%12s", "", hargaGet1);

                if (!hargaGet1.isEmpty()) {
                    hargaSet = String.format("%-16s%s", "UNIT PRICE(RP.)", "");
                    // Worked example: "10000" has 5 digits, so tabLong3 is "%11s". The row is then
                    // "UNIT PRICE(RP.)" padded to 16 columns, plus 11 spaces and 5 digits, which
                    // makes 32.
                    tabLong3 = "%" + (16 - hargaGet1.length()) + "s";
                }
                harga_p1.setText(hargaText);

            } else {
                hargaSet = String.format("%-16s%s", "UNIT PRICE(RP.)", "");
                hargaGet = "";
                harga_p1.setText(hargaGet);
            }

            // rupiahGet1 keeps the raw text unless a separator is present. When the text contains
            // a comma, every comma is removed regardless of the earlier dot check.
            if (!rupiahGet.isEmpty()) {
                rupiahGet1 = rupiahGet;
                if (rupiahGet.contains(".")) {
                    rupiahGet1 = rupiahGet.replace(",", "");
                }
                if (rupiahGet.contains(",")) {
                    rupiahGet1 = rupiahGet.replaceAll(",", "");
                }

                Log.d("lengthGet", rupiahGet);

                // Worked example: "150,000" becomes "150000", 6 digits. That gives "%8s", and the
                // row is 12 label columns plus 8 spaces plus 12 double-width columns, which makes
                // 32.
                if (!rupiahGet1.isEmpty()) {
                    rupiahSet = String.format("%-12s%s", "AMOUNT(Rp.)", "");
                    // the amount is printed in double width, so it takes twice the columns
                    tabLong4 = "%" + (20 - (rupiahGet1.length() * 2)) + "s";
                    Log.d("lengthGet", "6" + rupiahGet);
                }

                String totalText = "";
                // totalSize 0 shows the total at normal size with the tabbed layout. totalSize 1
                // shows it at a larger text size with less padding, so it still fits. The preview
                // shows rupiahGet with its separators, while the printer gets rupiahGet1.
                switch (totalSize) {

                    case 0:
                        totalText = String.format(" %s \t\t\t%12s", "", rupiahGet);
                        total_p.setTextSize(14);
                        break;
                    case 1:
                        totalText = String.format(" %s %12s", "", rupiahGet);
                        total_p.setTextSize(22);
                        break;
                }


                total_p.setText(totalText);
            } else {
                // With no amount, tabLong4 is not recomputed, and hsPrint still prints the amount
                // row if rupiahGet1 and tabLong4 remain from an earlier run.
                rupiahSet = String.format(tabLong, "AMOUNT(Rp.)", " ");
                rupiahGet = "";
                total_p.setText(rupiahGet);
            }

            if (tglGet) {
                tgllay.setVisibility(View.VISIBLE);
            } else {
                tgllay.setVisibility(View.GONE);
            }

            Log.d(TAG, "tanggalGet " + tanggalGet);
            String tgl = "";

            // The date extra is expected as day-month-year with dashes. If parsing fails, the date
            // field keeps whatever it held before: null on the first run, or the value from the
            // last setData.
            SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");

            try {
                date = input.parse(tanggalGet);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // single-digit months get a leading space to keep the date width fixed
            if (formatDate(date, "M", Locale.US).length() > 1) {
                tgl = formatDate(date, "EE d/M/yyyy", Locale.US);
            } else {
                tgl = formatDate(date, "EE d/ M/yyyy", Locale.US);
            }


            // formatDate returns "" for a null date, so a date that never parsed prints and shows
            // as an empty date part.
            tanggalSet = tgl.toUpperCase();


            SimpleDateFormat jamInput = new SimpleDateFormat("HH:mm:ss");

            // The same date field is reused. If the time fails to parse, date still holds the
            // parsed day at midnight, and jamSet becomes "00:00".
            try {
                date = jamInput.parse(jamGet);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A null locale makes formatDate use the device default, which is acceptable here
            // because "HH:mm" holds only digits.
            jamSet = formatDate(date, "HH:mm", null);

            tanggal_p.setText(tanggalSet + " " + jamSet);
            Log.d(TAG, "tanggalGet " + tanggalSet);

            // The receipt number is right-aligned in 10 columns after two leading spaces, matching
            // the value part of the pump row.
            if (!noStrukGet.isEmpty()) {
                noStrukSet = String.format(" %s %10s", "", noStrukGet);
                Log.d(TAG, "noStruk " + noStrukGet);
                no_struk_p.setText(noStrukSet);
            } else {
                noStrukGet = "";
                noStrukSet = "";
                no_struk_p.setText(noStrukGet);
            }


        } catch (Exception e) {
            // Any exception ends the remaining steps of setData, and the fields it has not reached
            // keep their previous values. The exception is only logged.
            Log.d(TAG, "SetData " + e);
        }
    }

    /**
     * A new SimpleDateFormat is created per call, so no formatter instance is shared between
     * calls. A null date short-circuits to "" before formatting.
     */
    private static String formatDate(Date date, String format, Locale loc) {
        SimpleDateFormat formatter = loc == null ? new SimpleDateFormat(format) : new SimpleDateFormat(format, loc);
        return date == null ? "" : formatter.format(date);
    }

    /**
     * Each header and footer line is shown, and its flag set, only when its text is non-empty. The
     * container flag bAwal or bAkhir is set when at least one of its lines is non-empty.
     */
    private void setTextTemp() {

        // The non-short-circuit | evaluates all four length checks. The result is the same as with
        // ||.
        boolean isAda = awal1get.length() > 0 | awal2get.length() > 0 | awal3get.length() > 0 | awal4get.length() > 0;
        if (isAda) {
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

        boolean isAdaAkhir = akhir1get.length() > 0 | akhir2get.length() > 0 | akhir3get.length() > 0;
        if (isAdaAkhir) {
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


        // Positions map 0 to centre, 1 to start and 2 to end; hsPrint uses the same mapping for
        // the printer's alignment. Any other value leaves the gravity from the layout.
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


    }


    /**
     * The dialog keeps itself open because autoDismiss is false, so Select All and Clear change
     * the selection without closing it. Only the positive "Cetak" button dismisses the dialog and
     * then prints.
     */
    public void printChoice() {
        MaterialDialog.Builder printDialog = new MaterialDialog.Builder(this).title("Cetak dgn Template")
                .onNeutral((dialog, which) -> {
                    showToasty("Tidak menggunakan template", 3);
                    dialog.clearSelectedIndices();
                })
                .negativeText("Select All")
                .onNegative((dialog, which) -> dialog.selectAllIndices())
                .onPositive((dialog, which) -> {
                    // The selected indices are only logged. What actually gets printed is driven
                    // by templateChoose, which the multi-choice callback fills.
                    Integer[] indices = dialog.getSelectedIndices();
                    StringBuilder selectedIndices = new StringBuilder();
                    for (Integer i : indices) {
                        selectedIndices.append(i);
                        selectedIndices.append(" , ");
                    }
                    Log.d(TAG, selectedIndices.toString());
                    dialog.dismiss();
                    hsPrint();
                })
                .alwaysCallMultiChoiceCallback()
                .positiveText("Cetak")
                .autoDismiss(false)
                .neutralText("Clear");
        // Items are added only for template parts that have text, so an index can mean either
        // part. For that reason hsPrint matches on the item text rather than on indices.
        List<String> items = new ArrayList<>();
        if (bAwal) items.add("Awalan");
        if (bAkhir) items.add("Akhiran");
        if (!items.isEmpty()) {
            printDialog.items(items);
            // alwaysCallMultiChoiceCallback makes this run on every tick. It rebuilds
            // templateChoose as "index: text" lines, for example "0: Awalan\n1: Akhiran".
            // Returning true accepts the selection.
            printDialog.itemsCallbackMultiChoice(null, (dialog, which, text) -> {
                StringBuilder choiceStr = new StringBuilder();
                for (int i = 0; i < which.length; i++) {
                    if (i > 0) choiceStr.append('\n');
                    choiceStr.append(which[i]);
                    choiceStr.append(": ");
                    choiceStr.append(text[i]);
                }
                Log.d(TAG, choiceStr.toString());
                templateChoose = choiceStr.toString();
                return true;
            });
            printDialog.show();
        } else {
            // With no template text there is nothing to choose, so printing starts at once, and
            // templateChoose stays null unless a previous dialog set it.
            hsPrint();
        }

    }

    private void hsPrint() {

        // Mode 1 drives the BLUETOOTH_PRINTER object. Mode 2 writes ESC/POS bytes through
        // SendDataByte and SendDataString. Any other mode prints nothing and leaves the activity
        // open.
        switch (currentMode) {
            case 1:
                // The activity returns before Begin when there is no connection, so it stays open
                // and no printer state changes.
                if (BLUETOOTH_PRINTER.IsNoConnection()) {
                    showToasty(getResources().getString(R.string.no_printer_connected), 4);
                    return;
                }

                BLUETOOTH_PRINTER.Begin();

                BLUETOOTH_PRINTER.SetLeftStartSpacing(leftSpace1);

                // A widthArea of 255 skips SetAreaWidth and keeps the printer's current width.
                if (widthArea != 255) {
                    BLUETOOTH_PRINTER.SetAreaWidth(widthArea);
                }

                BLUETOOTH_PRINTER.SetAlignMode((byte) 0);

                // Align mode byte 1 centres, 0 aligns left and 2 aligns right, matching the 0/1/2
                // positions used for the preview gravity.
                if (templateChoose != null && templateChoose.contains("Awalan")) {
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

                    if (bAwal1) {
                        BLUETOOTH_PRINTER.printTaggedText(awal1get);
                        BLUETOOTH_PRINTER.CR();
                    }

                    // The same alignment is sent again before the remaining header lines.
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

                    // Alignment is reset to left and a blank line separates the header from the
                    // fuel rows.
                    if (bAwal) {
                        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                        BLUETOOTH_PRINTER.CR();
                    }
                }

                // Each row is the padded label followed by the value that setData aligned to fill
                // the row width.
                if (pompaGet && !noPompaSet.isEmpty()) {
                    BLUETOOTH_PRINTER.BT_Write(noPompaSet);
                    BLUETOOTH_PRINTER.CR();
                }
                if (produkSet != null) {
                    BLUETOOTH_PRINTER.BT_Write(produkSet);
                    BLUETOOTH_PRINTER.CR();
                }
                // tabLong2 is assigned only when a volume was given, so this test skips the row
                // when no volume has ever been set.
                if (literGet1 != null && tabLong2 != null) {
                    BLUETOOTH_PRINTER.BT_Write(literSet);
                    BLUETOOTH_PRINTER.BT_Write(String.format(tabLong2, ""));
                    BLUETOOTH_PRINTER.SetUnderline((byte) 1);
                    BLUETOOTH_PRINTER.BT_Write(literGet1);
                    BLUETOOTH_PRINTER.SetUnderline((byte) 0);
                    BLUETOOTH_PRINTER.CR();
                }
                if (hargaGet != null && tabLong3 != null) {
                    BLUETOOTH_PRINTER.BT_Write(hargaSet);
                    BLUETOOTH_PRINTER.BT_Write(String.format(tabLong3, ""));
                    BLUETOOTH_PRINTER.SetUnderline((byte) 1);
                    BLUETOOTH_PRINTER.BT_Write(hargaGet1);
                    BLUETOOTH_PRINTER.SetCharacterPrintMode((byte) 0);
                    BLUETOOTH_PRINTER.CR();
                }
                if (rupiahGet1 != null) {
                    BLUETOOTH_PRINTER.BT_Write(rupiahSet);
                    BLUETOOTH_PRINTER.BT_Write(String.format(tabLong4, ""));
                    // The amount goes through printTaggedText so that the tags can switch on the
                    // double-width underlined style that tabLong4's padding allows for.
                    BLUETOOTH_PRINTER.printTaggedText("{w}{u}" + rupiahGet1);
                    BLUETOOTH_PRINTER.SetCharacterPrintMode((byte) 0);
                    BLUETOOTH_PRINTER.CR();
                }

                // The footer is printed with BT_Write rather than printTaggedText, so any tags in
                // the footer text are sent as plain characters.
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
                        BLUETOOTH_PRINTER.BT_Write(akhir1get);
                        BLUETOOTH_PRINTER.CR();
                    }
                    if (bAkhir2) {
                        BLUETOOTH_PRINTER.BT_Write(akhir2get);
                        BLUETOOTH_PRINTER.CR();
                    }
                    if (bAkhir3) {
                        BLUETOOTH_PRINTER.BT_Write(akhir3get);
                        BLUETOOTH_PRINTER.CR();
                    }
                }

                // The date and time row always prints left-aligned after a line feed, whatever
                // alignment the footer used.
                if (tglGet) {
                    BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
                    BLUETOOTH_PRINTER.CR();
                    BLUETOOTH_PRINTER.BT_Write(tanggalSet + " " + jamSet);
                }
                if (strukGet && !noStrukSet.isEmpty())
                    BLUETOOTH_PRINTER.BT_Write(noStrukSet);
                // The three carriage returns feed the paper past the last row before
                // SetDefaultSetting clears the styles, and finish then closes the preview.
                BLUETOOTH_PRINTER.CR();
                BLUETOOTH_PRINTER.CR();
                BLUETOOTH_PRINTER.CR();
                BLUETOOTH_PRINTER.SetDefaultSetting();
                finish();
                break;
            case 2:
                try {

                    // The printer is initialised before anything else so that the styles left from
                    // an earlier job do not carry into this receipt.
                    SendDataByte(PrinterCommand.POS_Set_PrtInit());

                    if (widthArea != 255) {
                        SendDataByte(PrinterCommand.POS_Set_PrintWidth(widthArea));
                    }

                    // Command.ESC_Align is a shared array whose third byte is the ESC a parameter
                    // (0 left, 1 centre, 2 right). Every use rewrites that byte before sending,
                    // because the array keeps the last value written.
                    Command.ESC_Align[2] = 0x00;
                    SendDataByte(Command.ESC_Align);

                    if (templateChoose != null && templateChoose.contains("Awalan")) {
                        switch (spAwalPosget) {
                            case 0:
                                Command.ESC_Align[2] = 0x01;
                                SendDataByte(Command.ESC_Align);
                                break;
                            case 1:
                                Command.ESC_Align[2] = 0x00;
                                SendDataByte(Command.ESC_Align);
                                break;
                            case 2:
                                Command.ESC_Align[2] = 0x02;
                                SendDataByte(Command.ESC_Align);
                                break;
                        }

                        // Only the first header line is sent with a larger font size and emphasis
                        // (ESC E, 0x01). Both are reset to their normal values right after it, so
                        // the following lines print plain.
                        if (bAwal1) {
                            SendDataByte(PrinterCommand.POS_Set_FontSize(0, 1));
                            Command.ESC_E[2] = 0x01;
                            SendDataByte(Command.ESC_E);
                            printTaggedText(awal1get);
                            SendDataByte(PrinterCommand.POS_Set_FontSize(0, 0));
                            Command.ESC_E[2] = 0x00;
                            SendDataByte(Command.ESC_E);
                        }
                        if (bAwal2) {
                            SendDataString(awal2get);
                        }
                        if (bAwal3) {
                            SendDataString(awal3get);
                        }
                        if (bAwal4) {
                            SendDataString(awal4get);
                        }

                        if (bAwal) {
                            // Alignment goes back to left before the fuel rows, which depend on
                            // left alignment for their column padding.
                            Command.ESC_Align[2] = 0x00;
                            SendDataByte(Command.ESC_Align);
                        }
                    }

                    if (pompaGet && !noPompaSet.isEmpty()) {
                        SendDataString(noPompaSet);
                    }
                    if (produkSet != null) {
                        SendDataString(produkSet);
                    }
                    if (literSet != null && tabLong2 != null) {
                        // literSymbol 0 sends one extra space after the label in this mode. Any
                        // other literSymbol skips the label but still sends the padding and value.
                        switch (literSymbol) {
                            case 0:
                                SendDataByte(literSet.getBytes("GBK"));
                                SendDataByte(" ".getBytes("GBK"));
                                break;
                            case 1:
                                SendDataByte(literSet.getBytes("GBK"));
                                break;
                        }

                        // Text is encoded as GBK. UnsupportedEncodingException from any getBytes
                        // call skips the rest of the job and, with it, finish.
                        SendDataByte(String.format(tabLong2, "").getBytes("GBK"));
                        SendDataByte(PrinterCommand.POS_Set_UnderLine(1));
                        SendDataByte(literGet1.getBytes("GBK"));
                        SendDataByte(PrinterCommand.POS_Set_UnderLine(0));
                        SendDataString("");
                    }
                    if (hargaSet != null && tabLong3 != null) {
                        SendDataByte(hargaSet.getBytes("GBK"));
                        SendDataByte(String.format(tabLong3, "").getBytes("GBK"));
                        SendDataByte(PrinterCommand.POS_Set_UnderLine(1));
                        SendDataByte(hargaGet1.getBytes("GBK"));
                        SendDataByte(PrinterCommand.POS_Set_UnderLine(0));
                        SendDataString("");
                    }
                    // The amount uses an enlarged font, emphasis and underline. All three are
                    // switched off before the line ends, so they do not spill into the footer.
                    if (rupiahSet != null && tabLong4 != null) {
                        SendDataByte(rupiahSet.getBytes("GBK"));
                        SendDataByte(String.format(tabLong4, "").getBytes("GBK"));
                        SendDataByte(PrinterCommand.POS_Set_FontSize(1, 0));
                        Command.ESC_E[2] = 0x01;
                        SendDataByte(Command.ESC_E);
                        SendDataByte(PrinterCommand.POS_Set_UnderLine(1));
                        SendDataByte(rupiahGet1.getBytes("GBK"));
                        SendDataByte(PrinterCommand.POS_Set_FontSize(0, 0));
                        Command.ESC_E[2] = 0x00;
                        SendDataByte(Command.ESC_E);
                        SendDataByte(PrinterCommand.POS_Set_UnderLine(0));
                        SendDataString("");
                    }

                    if (templateChoose != null && templateChoose.contains("Akhiran")) {
                        switch (spAkhirPosget) {
                            case 0:
                                Command.ESC_Align[2] = 0x01;
                                SendDataByte(Command.ESC_Align);
                                break;
                            case 1:
                                Command.ESC_Align[2] = 0x00;
                                SendDataByte(Command.ESC_Align);
                                break;
                            case 2:
                                Command.ESC_Align[2] = 0x02;
                                SendDataByte(Command.ESC_Align);
                                break;
                        }

                        if (bAkhir1) {
                            SendDataString(akhir1get);
                        }
                        if (bAkhir2) {
                            SendDataString(akhir2get);
                        }
                        if (bAkhir3) {
                            SendDataString(akhir3get);
                        }
                    }
                    // A line feed separates the footer from the date row, which again goes out
                    // left-aligned.
                    SendDataByte(PrinterCommand.POS_Set_LF());
                    if (tglGet) {
                        Command.ESC_Align[2] = 0x00;
                        SendDataByte(Command.ESC_Align);
                        SendDataByte(tanggalSet.getBytes("GBK"));
                        SendDataByte(" ".getBytes("GBK"));
                        SendDataByte(jamSet.getBytes("GBK"));
                    }
                    // When the number is shown, it is sent on the same line as the date and time.
                    if (strukGet && !noStrukSet.isEmpty())
                        SendDataByte(noStrukSet.getBytes("GBK"));
                    SendDataString("\n");
                    finish();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }

    }


    /**
     * onResume rebuilds the rows from current preferences, so on first start setData runs twice:
     * once in onCreate and again here. It works from the same extras each time. The template lines
     * and setTextTemp are not refreshed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        getpref(this);
        setData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
