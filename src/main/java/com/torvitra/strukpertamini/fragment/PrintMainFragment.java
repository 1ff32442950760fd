/*
 * Collects the details of one fuel receipt on a form and hands them to the preview screen that
 * matches the stored receipt format. The user picks a product, whose price is read from the
 * database. They then type either liters or a rupiah amount, and text watchers keep the other
 * value worked out from the price. switchListener shows or hides rows and relabels fields for the
 * format index and input tab, both of which live in fields shared with previewPrint. The print
 * button may first offer a template dialog. previewPrint then builds an Intent for the format's
 * preview activity, with toggle flags and field texts as extras. Lifecycle callbacks and a shared
 * view-model signal re-read preferences, reload the product list and re-attach listeners.
 */
package com.torvitra.strukpertamini.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torvitra.strukpertamini.BaseFragment;
import com.torvitra.strukpertamini.MainActivity;
import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.data.ProdukData;
import com.torvitra.strukpertamini.preview.PreviewMini;
import com.torvitra.strukpertamini.preview.PreviewMini2;
import com.torvitra.strukpertamini.preview.PreviewShell;
import com.torvitra.strukpertamini.preview.PreviewShell2;
import com.torvitra.strukpertamini.preview.PreviewStruk;
import com.torvitra.strukpertamini.preview.PreviewStruk2;
import com.torvitra.strukpertamini.preview.PreviewStruk3;
import com.torvitra.strukpertamini.preview.PreviewStruk4;
import com.torvitra.strukpertamini.util.SharedViewModel;
import com.torvitra.strukpertamini.util.SwitchMultiButton;
import com.skydoves.powerspinner.IconSpinnerAdapter;
import com.skydoves.powerspinner.IconSpinnerItem;
import com.skydoves.powerspinner.PowerSpinnerView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import vn.luongvo.widget.iosswitchview.SwitchView;

public class PrintMainFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Tag prefix for every log line this fragment writes; several logs append " Produk" to it.
     */
    private static final String TAG = "PrintFragment";
    /**
     * Captured once when the fragment object is built, so the initial date and time shown come
     * from that moment, not from when the view is inflated or resumed.
     */
    private final Date date = new Date();
    TextInputLayout rupiah_lay;
    /**
     * Taken from MainActivity in onCreateView; its name-data signal triggers a full reload of
     * settings and product names.
     */
    SharedViewModel sharedViewModel;
    private TextView jam;
    private TextView tanggal;
    private Button buttonPrint;
    private TextInputEditText no_pompa;
    private TextView no_pompa_text;
    private TextInputEditText no_selang;
    private TextView no_selang_text;
    private TextInputEditText no_struk;
    private TextView no_struk_text;
    private TextInputEditText no_plat;
    private TextView no_plat_text;
    private TextInputEditText operator;
    private TextInputEditText no_odo;
    private TextView rupiah_tv;
    private TextView liter_tv;
    private PowerSpinnerView sp_produk;
    private TextView hargaProduk;
    /**
     * liter takes typed liters and rupiah takes a typed amount; the computed opposite value goes
     * to liter_tv or rupiah_tv.
     */
    private TextInputEditText liter, rupiah;
    /**
     * Only one of llLiter and llRupiah is visible at a time, chosen by the selected tab in
     * switchListener.
     */
    private LinearLayout llLiter;
    private LinearLayout llRupiah;
    private TextView txtPrinterStatus;
    private SwitchView switcher_tgl;
    private SwitchView switcher_struk;
    private SwitchView switcher_pompa;
    private SwitchView switcher_selang;
    private SwitchView switcher_plat;
    private SwitchView switcher_op;
    private SwitchView switcher_odo;
    /**
     * Set from getActivity() in onCreateView and used for preferences and dialogs, so methods that
     * use it must run after the view is created.
     */
    private Context CONTEXT;
    /**
     * The date and time pickers are created on first use and re-initialised on later opens rather
     * than rebuilt.
     */
    private DatePickerDialog dpd;
    private TimePickerDialog tpd;

    /**
     * dateSet and timeSet are the on-screen texts; hargaSet is the grouped price string sent to
     * the preview as sendHarga.
     */
    private String dateSet, timeSet, hargaSet, formatStrukString;
    /**
     * dateSend is always dd-MM-yyyy and timeSend HH:mm:ss; some formats send these instead of the
     * on-screen date and time text.
     */
    private String dateSend, timeSend;
    /**
     * Raw copies of the last typed liter and rupiah text, refreshed by the watchers and the
     * spinner listener; rupiah_ori has commas removed there.
     */
    private String liter_ori = "0";
    private String rupiah_ori = "0";

    /**
     * Last typed rupiah amount parsed as a whole number, reused when the grouped amount is
     * formatted.
     */
    private long longRupiahval;
    /**
     * Mirror the selected tab: liter mode sets input_liter, rupiah mode sets input_rupiah;
     * previewPrint reads them to pick which values become sendLiter and sendRupiah.
     */
    private Boolean input_liter = true, input_rupiah = false;

    /**
     * hargaData is the integer unit price used in both conversions; sp_produkPos is -1 until a
     * spinner item is chosen, which setHargaListener treats as "no price".
     */
    private int hargaData, tabPosition, sp_produkPos = -1;

    private LinearLayout menu_button;
    private LinearLayout pompa_lay, selang_lay, plat_lay, op_lay, odo_lay;

    private SwitchMultiButton choices_switch;
    private ProdukData produkData;
    /**
     * US locale gives a comma grouping separator and a dot decimal separator. The one instance is
     * shared, and updateText applies literFormat to it, so every use re-applies its own pattern
     * first.
     */
    private final DecimalFormat formatDecimal = (DecimalFormat) NumberFormat.getInstance(Locale.US);
    /**
     * Product names in spinner order; setHargaListener uses the spinner index on getAll(), so both
     * lists must come back in the same order.
     */
    ArrayList<String> listName = new ArrayList<>();

    /**
     * Does nothing beyond the base call; all setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** On Create View **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form; initView must run next, because every later step touches the view
        // fields it fills.
        View view = inflater.inflate(R.layout.print_fragment, container, false);
        Log.d(TAG, "+++ ON CREATE +++");

        // getActivity() is non-null here because onCreateView runs while the fragment is attached.
        CONTEXT = getActivity();
        // Empty placeholder until a product is picked and setHargaListener replaces it with a
        // database row.
        produkData = new ProdukData();

        /** Initialize View **/
        initView(view);

        /** Set Format of date **/
        getpref(CONTEXT);
        // setData formats the date with formatdate, so the preference and date-format reads happen
        // before it.
        getDateFormat(); /* Get date value */
        setData();

        /* Get Boolean and Preference settings */
        getSettingBoolean(CONTEXT);

        // Default layout before the tab is read; switchListener below overrides it from the
        // selected tab.
        llLiter.setVisibility(View.GONE);
        llRupiah.setVisibility(View.VISIBLE);
        /* Switch listener */
        tabPosition = choices_switch.getSelectedTab();
        switchListener();

        /* All Listener */
        allListener();

        /** Get MainActivity ViewModel **/
        sharedViewModel = MainActivity.getViewModel();
        // Observer is tied to the view lifecycle, so it stops when the view is destroyed; a true
        // value reloads preferences, product names, layouts and listeners in the same order as
        // onResume.
        sharedViewModel.getNameData().observe(getViewLifecycleOwner(), hasData -> {
            Log.d(TAG, String.valueOf(hasData));
            if(hasData){
                /* Get Boolean and Preference settings */
                getSettingBoolean(CONTEXT);
                getpref(CONTEXT);
                getNamaList();

                /* Switch listener */
                tabPosition = choices_switch.getSelectedTab();
                switchListener();

                /* All Listener */
                allListener();
            }
        });

        return view;
    }

    /**
     * Runs on first display too, so on creation settings and listeners are applied once in
     * onCreateView and again here; this pass also picks up changes made on other screens while the
     * fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "+++ ON RESUME +++");

        /* Get Boolean and Preference settings */
        getSettingBoolean(CONTEXT);
        getpref(CONTEXT);
        getNamaList();

        /* Switch listener */
        tabPosition = choices_switch.getSelectedTab();
        switchListener();

        /* All Listener */
        allListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "+++ ON STOP +++");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "+++ ON DESTROY +++");
    }

    /* Switch listener */
    private void switchListener () {
        // Tab 1 is rupiah input and tab 0 is liter input; any other index leaves the layouts and
        // input flags as they were. Each branch attaches a watcher that recomputes the opposite
        // value while typing.
        switch (tabPosition) {
            case 1: /* Rupiah */
                llLiter.setVisibility(View.GONE);
                llRupiah.setVisibility(View.VISIBLE);
                rupiah.setTransformationMethod(null);
                rupiah.addTextChangedListener(onTextChangedListener());
                input_liter = false;
                input_rupiah = true;
                break;

            case 0: /* Liter */
                llLiter.setVisibility(View.VISIBLE);
                llRupiah.setVisibility(View.GONE);
                liter.addTextChangedListener(onLiterChangedListener());
                input_liter = true;
                input_rupiah = false;
                break;
        }

        /* getFormatStruk */
        getFormatStruk();
        // Needed because only one branch hides the pump row; without this reset, leaving that
        // format would keep the row hidden.
        pompa_lay.setVisibility(View.VISIBLE); // only format 6 hides it
        // Formats 0 to 7 each set input types, labels, hints and which optional rows show; an
        // index outside that range changes nothing here. Setting a transformation method to null
        // after a password variation keeps the digits readable instead of masked.
        switch(formatStruk) {
            case 0: /* Format Pertamina */
                no_struk.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                no_pompa.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                no_pompa.setTransformationMethod(null);
                no_pompa.setHint(R.string.no_pompa);
                no_pompa_text.setText(R.string.no_pompa);
                no_selang_text.setText(R.string.no_selang);
                no_selang.setHint(R.string.no_selang);
                no_struk_text.setText(R.string.no_struk_p);
                no_struk.setHint(R.string.no_struk_p);
                selang_lay.setVisibility(View.VISIBLE);
                plat_lay.setVisibility(View.GONE);
                op_lay.setVisibility(View.GONE);
                odo_lay.setVisibility(View.GONE);
                break;
            case 1: /* Format Shell */
                no_struk.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                no_struk.setTransformationMethod(null);
                no_pompa.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                no_pompa.setTransformationMethod(null);
                no_pompa_text.setText(R.string.no_pompa1);
                no_pompa.setHint(R.string.no_pompa1);
                no_struk_text.setText(R.string.no_struk_p);
                no_struk.setHint(R.string.no_struk_p);
                selang_lay.setVisibility(View.GONE);
                plat_lay.setVisibility(View.GONE);
                op_lay.setVisibility(View.GONE);
                odo_lay.setVisibility(View.GONE);
                break;
            case 2: /* Format Shell 2 */
                no_struk.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                no_struk.setTransformationMethod(null);
                no_pompa.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                no_pompa.setTransformationMethod(null);
                no_pompa.setHint(R.string.no_pompa1);
                no_pompa_text.setText(R.string.no_pompa1);
                no_struk_text.setText(R.string.receipt_no);
                no_struk.setHint(R.string.receipt_no);
                no_plat_text.setText(R.string.vehicle_no);
                no_plat.setHint(R.string.vehicle_no);
                selang_lay.setVisibility(View.GONE);
                plat_lay.setVisibility(View.VISIBLE);
                op_lay.setVisibility(View.GONE);
                odo_lay.setVisibility(View.GONE);
                // This format shows the plate row, so its toggle is switched on by default.
                switcher_plat.setChecked(true);
                break;
            case 3: /* Format Mini */
                no_struk.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                no_struk.setTransformationMethod(null);
                no_pompa.setInputType(InputType.TYPE_CLASS_PHONE);
                // The pump field takes phone-class input so a minus can be typed between the two
                // numbers; the print button later rewrites "A-B" as "[A]-B".
                no_pompa.setHint("Pisahkan dgn minus");
                no_pompa_text.setText(R.string.no_pompa2);
                no_selang_text.setText(R.string.no_selang2);
                no_selang.setHint(R.string.no_selang2);
                no_struk_text.setText(R.string.no_struk_p2);
                no_struk.setHint(R.string.no_struk_p2);
                no_plat_text.setText(R.string.no_polisi);
                no_plat.setHint(R.string.no_polisi);
                selang_lay.setVisibility(View.VISIBLE);
                plat_lay.setVisibility(View.VISIBLE);
                op_lay.setVisibility(View.GONE);
                odo_lay.setVisibility(View.VISIBLE);
                /** Set Switch **/
                switcher_plat.setChecked(false);
                switcher_odo.setChecked(false);
                break;
            case 4:
                no_struk.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                no_struk.setTransformationMethod(null);
                no_pompa.setInputType(InputType.TYPE_CLASS_PHONE);
                no_pompa.setHint("Pisahkan dgn minus");
                no_pompa_text.setText(R.string.no_pompa2);
                no_selang_text.setText(R.string.no_selang2);
                no_selang.setHint(R.string.no_selang2);
                no_struk_text.setText(R.string.no_struk_p2);
                no_struk.setHint(R.string.no_struk_p2);
                no_plat_text.setText(R.string.no_plat);
                no_plat.setHint(R.string.no_plat);
                selang_lay.setVisibility(View.VISIBLE);
                plat_lay.setVisibility(View.GONE);
                op_lay.setVisibility(View.VISIBLE);
                odo_lay.setVisibility(View.GONE);
                break;
            case 5:
                no_struk.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                no_pompa.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                no_pompa.setTransformationMethod(null);
                no_pompa.setHint(R.string.no_pompa);
                no_pompa_text.setText(R.string.no_pompa);
                no_selang_text.setText(R.string.no_selang);
                no_selang.setHint(R.string.no_selang);
                no_struk_text.setText(R.string.no_struk_p);
                no_struk.setHint(R.string.no_struk_p);
                no_plat_text.setText(R.string.nomor_polisi);
                no_plat.setHint(R.string.nomor_polisi);
                // Every optional row is shown and the plate and odometer toggles start on.
                pompa_lay.setVisibility(View.VISIBLE);
                selang_lay.setVisibility(View.VISIBLE);
                plat_lay.setVisibility(View.VISIBLE);
                op_lay.setVisibility(View.VISIBLE);
                odo_lay.setVisibility(View.VISIBLE);
                /** Set Switch **/
                switcher_plat.setChecked(true);
                switcher_odo.setChecked(true);
                break;
            case 6:
                no_struk.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                no_pompa.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                no_pompa.setTransformationMethod(null);
                no_pompa.setHint(R.string.no_pompa);
                no_pompa_text.setText(R.string.no_pompa);
                no_selang_text.setText(R.string.no_selang);
                no_selang.setHint(R.string.no_selang);
                no_struk_text.setText(R.string.no_struk_p);
                no_struk.setHint(R.string.no_struk_p);
                no_plat_text.setText(R.string.nomor_polisi);
                no_plat.setHint(R.string.nomor_polisi);
                // The only format that hides the pump row; previewPrint also sends no pump or hose
                // extras for it.
                pompa_lay.setVisibility(View.GONE);
                selang_lay.setVisibility(View.GONE);
                plat_lay.setVisibility(View.VISIBLE);
                op_lay.setVisibility(View.VISIBLE);
                odo_lay.setVisibility(View.VISIBLE);
                switcher_plat.setChecked(true);
                switcher_odo.setChecked(true);
                break;
            case 7:
                no_struk.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                no_struk.setTransformationMethod(null);
                no_pompa.setInputType(InputType.TYPE_CLASS_PHONE);
                no_pompa.setHint("Pisahkan dgn minus");
                no_pompa_text.setText(R.string.no_pompa2);
                no_selang_text.setText(R.string.no_selang2);
                no_selang.setHint(R.string.no_selang2);
                no_struk_text.setText(R.string.no_struk_p2);
                no_struk.setHint(R.string.no_struk_p2);
                no_plat_text.setText(R.string.no_plat);
                no_plat.setHint(R.string.no_plat);
                selang_lay.setVisibility(View.VISIBLE);
                plat_lay.setVisibility(View.VISIBLE);
                op_lay.setVisibility(View.VISIBLE);
                odo_lay.setVisibility(View.VISIBLE);
                /** Set Switch **/
                switcher_plat.setChecked(true);
                switcher_odo.setChecked(true);
                break;
        }

        /* Set to TextView printer status */
        txtPrinterStatus.setText(formatStrukString);
    }

    /* All Listener */
    private void allListener() {
        // Re-attaching listeners each time replaces the earlier click and switch listeners on the
        // same views. The format menu button is shown only when strShell is true.
        if (strShell) { menu_button.setVisibility(View.VISIBLE); }
        else { menu_button.setVisibility(View.GONE); }

        /* Switch listener */
        choices_switch.setOnSwitchListener((position, tabText) -> {
            tabPosition = position;
            switchListener();
        });

        /* Jam button listener */
        jam.setOnClickListener(v -> {
            // Editing the time is allowed when either strPro or strShell is true; otherwise
            // DialogPro shows a message.
            if (strPro || strShell) {
                Calendar now = Calendar.getInstance();
                if(tpd == null) {
                    tpd = TimePickerDialog.newInstance(PrintMainFragment.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
                } else {
                    // A reused picker is reset to the current time on each open, with seconds, in
                    // 24-hour mode.
                    tpd.initialize(PrintMainFragment.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), true);
                }
                tpd.enableSeconds(true);
                tpd.setOnCancelListener(dialog -> Log.d("TimePicker", "Dialog was cancelled"));
                // The time picker uses the child fragment manager, while the date picker below
                // uses the parent one.
                tpd.show(getChildFragmentManager(), "Timepickerdialog");

            } else {
                DialogPro(CONTEXT, "Edit jam hanya untuk versi Pro");
            }
        });
        
        /* Tanggal button listener */
        tanggal.setOnClickListener(view -> {
            // Same gate as the time picker: date editing needs strPro or strShell.
            if (strPro || strShell) {
                Calendar now = Calendar.getInstance();
                if(dpd == null) {
                    dpd = DatePickerDialog.newInstance(PrintMainFragment.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                } else {
                    // Each open starts the picker on today's date, not on the date set last time.
                    dpd.initialize(PrintMainFragment.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                }
                dpd.setOnCancelListener(dialog -> Log.d("DatePickerDialog", "Dialog was cancelled"));
                dpd.show(getParentFragmentManager(), "Datepickerdialog");

            } else {
                DialogPro(CONTEXT, "Edit tanggal hanya untuk versi Pro");
            }
        });

        /* Spinner button listener */
        sp_produk.setOnSpinnerItemSelectedListener((oldIndex, oldItem, position, item) -> {
            // The new index drives the price lookup and then a recompute of the other value, so
            // changing product updates the result without retyping.
            sp_produkPos = position;
            Log.d(TAG + " Produk", "position=" + sp_produkPos);
            setHargaListener(sp_produkPos);

            switch (tabPosition) {
                case 1: /* Rupiah */
                    // Commas are removed from the stored copy, for example "50,000" becomes
                    // "50000"; updateText reads the field itself and strips every non-digit.
                    rupiah_ori = rupiah.getEditableText().toString();
                    if (rupiah_ori.contains(",")) {
                        rupiah_ori = rupiah_ori.replaceAll(",", "");
                    }
                    /* Update Text */
                    updateText();
                    break;

                case 0: /* Liter */
                    liter_ori = liter.getEditableText().toString();
                    /* Update Liter */
                    updateTextLiter();
                    break;
            }
        });

        /* Print button listener */
        buttonPrint.setOnClickListener(v -> {
            // The dialog or preview is started before the pump text is rewritten. With no
            // templates the preview starts at once and carries the text as typed; with the dialog,
            // the rewritten text is in the field by the time the user confirms.
            printChoice();

            /** Transformation Text **/
            String txt_pompa = Objects.requireNonNull(no_pompa.getText()).toString();
            // Rewrites only unbracketed text with a minus: "3-7" becomes "[3]-7", and "1-2-3"
            // becomes "[1]-2". Text already holding "[" is left alone, so repeated prints don't
            // wrap twice.
            if (txt_pompa.contains("-") && !txt_pompa.contains("[")) {
                try {
                    // Pattern.quote makes the minus a literal; split drops trailing empty pieces,
                    // so "5-" gives one piece and reading index 1 throws.
                    String[] noPompa = txt_pompa.split(Pattern.quote("-"));
                    String pompa1 = noPompa[0]; // A
                    String pompa2 = noPompa[1]; // B
                    txt_pompa = "[" + pompa1 + "]" + "-" + pompa2;
                    no_pompa.setText(txt_pompa);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Offers the saved templates as a single-choice list before printing; autoDismiss(false) keeps
     * the dialog open until one of the two buttons closes it.
     */
    private void printChoice() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(CONTEXT)
                .title("Pilih Template")
                .onPositive((dialog, which) -> {
                    previewPrint();
                    dialog.dismiss();
                })
                .onNeutral((dialog, which) -> {
                    dialog.dismiss();
                })
                .alwaysCallSingleChoiceCallback() /* Update checked to position selected */
                .positiveText("Cetak")
                .neutralText("Cancel")
                .autoDismiss(false);

        // Template names come from the database on every print, so newly added templates appear
        // without reopening the fragment.
        ArrayList<String> listNameTemp = MainActivity.dbHandler.getNameTemp();
        if (!listNameTemp.isEmpty()) {
            builder.items(listNameTemp);
            // Starts with no item checked (-1); each tap stores the index in positionTemp and
            // loads that template through getTemp before printing.
            builder.itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
                positionTemp = which;
                getTemp(CONTEXT, positionTemp);
                return true;
            });
            builder.show();

        } else {
            // With no templates the preview starts directly, using the existing positionTemp.
            previewPrint();
        }
    }

    /**
     * Picks the preview activity from formatStruk and passes the toggles, field texts, product
     * name and price as extras. Formats 0, 5 and 6 send the on-screen date and time text, while
     * the others send dateSend and timeSend. An index outside 0 to 7 starts nothing.
     */
    private void previewPrint() {
        Log.d(TAG, "onClick positionTemp = " + positionTemp);
        Log.d(TAG, "onClick = buttonPrint");
        Intent i;
        // Stays empty unless rupiah mode has typed text; it then holds the grouped amount.
        String rupiahStr = "";
        switch (formatStruk) {
            case 0: /* Format Pertamina */
                i = new Intent(getActivity(), PreviewStruk.class);
                i.putExtra("tempPos", positionTemp);
                i.putExtra("sendTglB", switcher_tgl.isChecked());
                i.putExtra("sendPompaB", switcher_pompa.isChecked());
                i.putExtra("sendSelangB", switcher_selang.isChecked());
                i.putExtra("sendStrukB", switcher_struk.isChecked());
                i.putExtra("sendTanggal", tanggal.getText().toString());
                i.putExtra("sendNoPompa", Objects.requireNonNull(no_pompa.getEditableText()).toString());
                i.putExtra("sendNoSelang", Objects.requireNonNull(no_selang.getEditableText()).toString());
                i.putExtra("sendNoStruk", Objects.requireNonNull(no_struk.getEditableText()).toString());
                i.putExtra("sendJam", jam.getText().toString());
                i.putExtra("sendProduk", sp_produk.getText().toString());
                i.putExtra("sendHarga", hargaSet);
                // Liter mode: sendLiter is the typed liters and sendRupiah the computed amount
                // shown in liter_tv, for example "2.5" and "25,000".
                if (input_liter) {
                    String literStr = Objects.requireNonNull(liter.getEditableText()).toString();
                    String literRupiahStr = liter_tv.getText().toString();

                    i.putExtra("sendLiter", literStr);
                    i.putExtra("sendRupiah", literRupiahStr);
                }
                // Rupiah mode with typed text: sendLiter is the computed liters from rupiah_tv and
                // sendRupiah the grouped typed amount, for example "50000" becomes "50,000". With
                // an empty field neither extra is set.
                if (input_rupiah) {
                    rupiahStr = rupiah_tv.getText().toString();
                    String rupiah_edittext = Objects.requireNonNull(rupiah.getEditableText()).toString();
                    if (rupiah_edittext != null && !rupiah_edittext.isEmpty()) {
                        longRupiahval = Long.parseLong(rupiah_edittext);

                        // Pattern must be re-applied because updateText may have left literFormat
                        // on the shared formatter.
                        formatDecimal.applyPattern("#,###,###,###");
                        rupiahStr = formatDecimal.format(longRupiahval);

                        i.putExtra("sendLiter", rupiah_tv.getText().toString());
                        i.putExtra("sendRupiah", rupiahStr);
                    }
                }
                startActivity(i);
                break;

            case 1: /* Format Shell */
                i = new Intent(getActivity(), PreviewShell.class);
                // Format 1 sends the fixed dd-MM-yyyy date and HH:mm:ss time instead of the
                // displayed texts.
                i.putExtra("tempPos", positionTemp);
                i.putExtra("sendTglB", switcher_tgl.isChecked());
                i.putExtra("sendPompaB", switcher_pompa.isChecked());
                i.putExtra("sendSelangB", switcher_selang.isChecked());
                i.putExtra("sendStrukB", switcher_struk.isChecked());
                i.putExtra("sendTanggal", dateSend);
                i.putExtra("sendNoPompa", Objects.requireNonNull(no_pompa.getEditableText()).toString());
                i.putExtra("sendNoSelang", Objects.requireNonNull(no_selang.getEditableText()).toString());
                i.putExtra("sendNoStruk", Objects.requireNonNull(no_struk.getEditableText()).toString());
                i.putExtra("sendJam", timeSend);
                i.putExtra("sendProduk", sp_produk.getText().toString());
                i.putExtra("sendHarga", hargaSet);
                if (input_liter) {
                    String literStr = Objects.requireNonNull(liter.getEditableText()).toString();
                    String literRupiahStr = liter_tv.getText().toString();

                    i.putExtra("sendLiter", literStr);
                    i.putExtra("sendRupiah", literRupiahStr);
                }
                if (input_rupiah) {
                    rupiahStr = rupiah_tv.getText().toString();
                    String rupiah_edittext = Objects.requireNonNull(rupiah.getEditableText()).toString();
                    if (rupiah_edittext != null && !rupiah_edittext.isEmpty()) {
                        longRupiahval = Long.parseLong(rupiah_edittext);

                        formatDecimal.applyPattern("#,###,###,###");
                        rupiahStr = formatDecimal.format(longRupiahval);

                        i.putExtra("sendLiter", rupiah_tv.getText().toString());
                        i.putExtra("sendRupiah", rupiahStr);
                    }
                }
                startActivity(i);
                break;

            case 2: /* Format Shell 2 */
                // Adds the plate toggle and plate text to the extras used by format 1.
                i = new Intent(getActivity(), PreviewShell2.class);
                i.putExtra("tempPos", positionTemp);
                i.putExtra("sendTglB", switcher_tgl.isChecked());
                i.putExtra("sendPompaB", switcher_pompa.isChecked());
                i.putExtra("sendSelangB", switcher_selang.isChecked());
                i.putExtra("sendStrukB", switcher_struk.isChecked());
                i.putExtra("sendPlatB", switcher_plat.isChecked());
                i.putExtra("sendTanggal", dateSend);
                i.putExtra("sendNoPompa", Objects.requireNonNull(no_pompa.getEditableText()).toString());
                i.putExtra("sendNoSelang", Objects.requireNonNull(no_selang.getEditableText()).toString());
                i.putExtra("sendNoStruk", Objects.requireNonNull(no_struk.getEditableText()).toString());
                i.putExtra("sendNoPlat", Objects.requireNonNull(no_plat.getEditableText()).toString());
                i.putExtra("sendJam", timeSend);
                i.putExtra("sendProduk", sp_produk.getText().toString());
                i.putExtra("sendHarga", hargaSet);
                if (input_liter) {
                    String literStr = Objects.requireNonNull(liter.getEditableText()).toString();
                    String literRupiahStr = liter_tv.getText().toString();

                    i.putExtra("sendLiter", literStr);
                    i.putExtra("sendRupiah", literRupiahStr);
                }
                if (input_rupiah) {
                    rupiahStr = rupiah_tv.getText().toString();
                    String rupiah_edittext = Objects.requireNonNull(rupiah.getEditableText()).toString();
                    if (rupiah_edittext != null && !rupiah_edittext.isEmpty()) {
                        longRupiahval = Long.parseLong(rupiah_edittext);

                        formatDecimal.applyPattern("#,###,###,###");
                        rupiahStr = formatDecimal.format(longRupiahval);

                        i.putExtra("sendLiter", rupiah_tv.getText().toString());
                        i.putExtra("sendRupiah", rupiahStr);
                    }
                }
                startActivity(i);
                break;

            case 3: /* Format Mini */
                // Adds the plate and odometer toggles and texts on top of the common extras.
                i = new Intent(getActivity(), PreviewMini.class);
                i.putExtra("tempPos", positionTemp);
                i.putExtra("sendTglB", switcher_tgl.isChecked());
                i.putExtra("sendPompaB", switcher_pompa.isChecked());
                i.putExtra("sendSelangB", switcher_selang.isChecked());
                i.putExtra("sendStrukB", switcher_struk.isChecked());
                i.putExtra("sendPlatB", switcher_plat.isChecked());
                i.putExtra("sendOdoB", switcher_odo.isChecked());
                i.putExtra("sendTanggal", dateSend);
                i.putExtra("sendNoPompa", Objects.requireNonNull(no_pompa.getEditableText()).toString());
                i.putExtra("sendNoSelang", Objects.requireNonNull(no_selang.getEditableText()).toString());
                i.putExtra("sendNoStruk", Objects.requireNonNull(no_struk.getEditableText()).toString());
                i.putExtra("sendNoPlat", Objects.requireNonNull(no_plat.getEditableText()).toString());
                i.putExtra("sendOdo", Objects.requireNonNull(no_odo.getEditableText()).toString());
                i.putExtra("sendJam", timeSend);
                i.putExtra("sendProduk", sp_produk.getText().toString());
                i.putExtra("sendHarga", hargaSet);
                if (input_liter) {
                    String literStr = Objects.requireNonNull(liter.getEditableText()).toString();
                    String literRupiahStr = liter_tv.getText().toString();

                    i.putExtra("sendLiter", literStr);
                    i.putExtra("sendRupiah", literRupiahStr);
                }
                if (input_rupiah) {
                    rupiahStr = rupiah_tv.getText().toString();
                    String rupiah_edittext = Objects.requireNonNull(rupiah.getEditableText()).toString();
                    if (rupiah_edittext != null && !rupiah_edittext.isEmpty()) {
                        longRupiahval = Long.parseLong(rupiah_edittext);

                        formatDecimal.applyPattern("#,###,###,###");
                        rupiahStr = formatDecimal.format(longRupiahval);

                        i.putExtra("sendLiter", rupiah_tv.getText().toString());
                        i.putExtra("sendRupiah", rupiahStr);
                    }
                }
                startActivity(i);
                break;

            case 4:
                // Sends the operator toggle and operator text, but no plate or odometer extras.
                i = new Intent(getActivity(), PreviewMini2.class);
                i.putExtra("tempPos", positionTemp);
                i.putExtra("sendTglB", switcher_tgl.isChecked());
                i.putExtra("sendPompaB", switcher_pompa.isChecked());
                i.putExtra("sendSelangB", switcher_selang.isChecked());
                i.putExtra("sendStrukB", switcher_struk.isChecked());
                i.putExtra("sendOpB", switcher_op.isChecked());
                i.putExtra("sendTanggal", dateSend);
                i.putExtra("sendNoPompa", Objects.requireNonNull(no_pompa.getEditableText()).toString());
                i.putExtra("sendNoSelang", Objects.requireNonNull(no_selang.getEditableText()).toString());
                i.putExtra("sendNoStruk", Objects.requireNonNull(no_struk.getEditableText()).toString());
                i.putExtra("sendOp", Objects.requireNonNull(operator.getEditableText()).toString());
                i.putExtra("sendJam", timeSend);
                i.putExtra("sendProduk", sp_produk.getText().toString());
                i.putExtra("sendHarga", hargaSet);
                if (input_liter) {
                    String literStr = Objects.requireNonNull(liter.getEditableText()).toString();
                    String literRupiahStr = liter_tv.getText().toString();

                    i.putExtra("sendLiter", literStr);
                    i.putExtra("sendRupiah", literRupiahStr);
                }
                if (input_rupiah) {
                    rupiahStr = rupiah_tv.getText().toString();
                    String rupiah_edittext = Objects.requireNonNull(rupiah.getEditableText()).toString();
                    if (rupiah_edittext != null && !rupiah_edittext.isEmpty()) {
                        longRupiahval = Long.parseLong(rupiah_edittext);

                        formatDecimal.applyPattern("#,###,###,###");
                        rupiahStr = formatDecimal.format(longRupiahval);

                        i.putExtra("sendLiter", rupiah_tv.getText().toString());
                        i.putExtra("sendRupiah", rupiahStr);
                    }
                }
                startActivity(i);
                break;

            case 5:
                // Sends every optional field with the displayed date and time text, matching its
                // layout where all rows are shown.
                i = new Intent(getActivity(), PreviewStruk2.class);
                i.putExtra("tempPos", positionTemp);
                i.putExtra("sendTglB", switcher_tgl.isChecked());
                i.putExtra("sendPompaB", switcher_pompa.isChecked());
                i.putExtra("sendSelangB", switcher_selang.isChecked());
                i.putExtra("sendStrukB", switcher_struk.isChecked());
                i.putExtra("sendOpB", switcher_op.isChecked());
                i.putExtra("sendPlatB", switcher_plat.isChecked());
                i.putExtra("sendOdoB", switcher_odo.isChecked());
                i.putExtra("sendTanggal", tanggal.getText().toString());
                i.putExtra("sendNoPompa", Objects.requireNonNull(no_pompa.getEditableText()).toString());
                i.putExtra("sendNoSelang", Objects.requireNonNull(no_selang.getEditableText()).toString());
                i.putExtra("sendNoStruk", Objects.requireNonNull(no_struk.getEditableText()).toString());
                i.putExtra("sendOp", Objects.requireNonNull(operator.getEditableText()).toString());
                i.putExtra("sendNoPlat", Objects.requireNonNull(no_plat.getEditableText()).toString());
                i.putExtra("sendOdo", Objects.requireNonNull(no_odo.getEditableText()).toString());
                i.putExtra("sendJam", jam.getText().toString());
                i.putExtra("sendProduk", sp_produk.getText().toString());
                i.putExtra("sendHarga", hargaSet);
                if (input_liter) {
                    String literStr = Objects.requireNonNull(liter.getEditableText()).toString();
                    String literRupiahStr = liter_tv.getText().toString();

                    i.putExtra("sendLiter", literStr);
                    i.putExtra("sendRupiah", literRupiahStr);
                }
                if (input_rupiah) {
                    rupiahStr = rupiah_tv.getText().toString();
                    String rupiah_edittext = Objects.requireNonNull(rupiah.getEditableText()).toString();
                    if (rupiah_edittext != null && !rupiah_edittext.isEmpty()) {
                        longRupiahval = Long.parseLong(rupiah_edittext);

                        formatDecimal.applyPattern("#,###,###,###");
                        rupiahStr = formatDecimal.format(longRupiahval);

                        i.putExtra("sendLiter", rupiah_tv.getText().toString());
                        i.putExtra("sendRupiah", rupiahStr);
                    }
                }
                startActivity(i);
                break;

            case 6:
                // Leaves out the pump and hose toggles and texts, matching the hidden pump and
                // hose rows of this format.
                i = new Intent(getActivity(), PreviewStruk3.class);
                i.putExtra("tempPos", positionTemp);
                i.putExtra("sendTglB", switcher_tgl.isChecked());
                i.putExtra("sendStrukB", switcher_struk.isChecked());
                i.putExtra("sendOpB", switcher_op.isChecked());
                i.putExtra("sendPlatB", switcher_plat.isChecked());
                i.putExtra("sendOdoB", switcher_odo.isChecked());
                i.putExtra("sendTanggal", tanggal.getText().toString());
                i.putExtra("sendNoStruk", Objects.requireNonNull(no_struk.getEditableText()).toString());
                i.putExtra("sendOp", Objects.requireNonNull(operator.getEditableText()).toString());
                i.putExtra("sendNoPlat", Objects.requireNonNull(no_plat.getEditableText()).toString());
                i.putExtra("sendOdo", Objects.requireNonNull(no_odo.getEditableText()).toString());
                i.putExtra("sendJam", jam.getText().toString());
                i.putExtra("sendProduk", sp_produk.getText().toString());
                i.putExtra("sendHarga", hargaSet);
                if (input_liter) {
                    String literStr = Objects.requireNonNull(liter.getEditableText()).toString();
                    String literRupiahStr = liter_tv.getText().toString();

                    i.putExtra("sendLiter", literStr);
                    i.putExtra("sendRupiah", literRupiahStr);
                }
                if (input_rupiah) {
                    rupiahStr = rupiah_tv.getText().toString();
                    String rupiah_edittext = Objects.requireNonNull(rupiah.getEditableText()).toString();
                    if (rupiah_edittext != null && !rupiah_edittext.isEmpty()) {
                        longRupiahval = Long.parseLong(rupiah_edittext);

                        formatDecimal.applyPattern("#,###,###,###");
                        rupiahStr = formatDecimal.format(longRupiahval);

                        i.putExtra("sendLiter", rupiah_tv.getText().toString());
                        i.putExtra("sendRupiah", rupiahStr);
                    }
                }
                startActivity(i);
                break;

            case 7:
                // Sends every optional field like format 5, but with dateSend and timeSend instead
                // of the displayed texts.
                i = new Intent(getActivity(), PreviewStruk4.class);
                i.putExtra("tempPos", positionTemp);
                i.putExtra("sendTglB", switcher_tgl.isChecked());
                i.putExtra("sendPompaB", switcher_pompa.isChecked());
                i.putExtra("sendSelangB", switcher_selang.isChecked());
                i.putExtra("sendStrukB", switcher_struk.isChecked());
                i.putExtra("sendOpB", switcher_op.isChecked());
                i.putExtra("sendPlatB", switcher_plat.isChecked());
                i.putExtra("sendOdoB", switcher_odo.isChecked());
                i.putExtra("sendTanggal", dateSend);
                i.putExtra("sendNoPompa", Objects.requireNonNull(no_pompa.getEditableText()).toString());
                i.putExtra("sendNoSelang", Objects.requireNonNull(no_selang.getEditableText()).toString());
                i.putExtra("sendNoStruk", Objects.requireNonNull(no_struk.getEditableText()).toString());
                i.putExtra("sendOp", Objects.requireNonNull(operator.getEditableText()).toString());
                i.putExtra("sendNoPlat", Objects.requireNonNull(no_plat.getEditableText()).toString());
                i.putExtra("sendOdo", Objects.requireNonNull(no_odo.getEditableText()).toString());
                i.putExtra("sendJam", timeSend);
                i.putExtra("sendProduk", sp_produk.getText().toString());
                i.putExtra("sendHarga", hargaSet);
                if (input_liter) {
                    String literStr = Objects.requireNonNull(liter.getEditableText()).toString();
                    String literRupiahStr = liter_tv.getText().toString();

                    i.putExtra("sendLiter", literStr);
                    i.putExtra("sendRupiah", literRupiahStr);
                }
                if (input_rupiah) {
                    rupiahStr = rupiah_tv.getText().toString();
                    String rupiah_edittext = Objects.requireNonNull(rupiah.getEditableText()).toString();
                    if (rupiah_edittext != null && !rupiah_edittext.isEmpty()) {
                        longRupiahval = Long.parseLong(rupiah_edittext);

                        formatDecimal.applyPattern("#,###,###,###");
                        rupiahStr = formatDecimal.format(longRupiahval);

                        i.putExtra("sendLiter", rupiah_tv.getText().toString());
                        i.putExtra("sendRupiah", rupiahStr);
                    }
                }
                startActivity(i);
                break;
        }
    }

    /* Get Nama data from sqlite */
    private void getNamaList() {
        // Fills the product spinner from the database names; any exception is only logged, leaving
        // the spinner as it was. An empty list also leaves the old items in place.
        try {
            listName = MainActivity.dbHandler.getName();

            List<IconSpinnerItem> list = new ArrayList<>();

            if(!listName.isEmpty()) {
                for (String s : listName) { list.add(new IconSpinnerItem(s)); }

                // A new adapter is attached on each reload before the items are set.
                IconSpinnerAdapter adapter = new IconSpinnerAdapter(sp_produk);
                sp_produk.setSpinnerAdapter(adapter);

                sp_produk.setItems(list);
                // Height is only resized once the popup list has been measured. Each row gets the
                // spinner's own height minus 9 pixels, for example 4 items with a 60-pixel spinner
                // give 4 × 51 = 204.
                if (sp_produk.getSpinnerRecyclerView().getMeasuredHeight() > 0) {
                    sp_produk.setSpinnerPopupHeight(list.size() * (sp_produk.getMeasuredHeight() - 9));
                }
                Log.d(TAG + " Produk", "listNama=" + listName);
            }

        } catch (Exception e) {
            Log.d(TAG + " Produk", "Exception=" + e);
        }
    }

    /* Set harga produk */
    private void setHargaListener (int position) {
        // A negative position, such as the initial -1, or any failure (index out of range, null or
        // non-numeric price) sets hargaData to 0 and clears the price text.
        if(position > -1) {
            try {
                // Fetches every product on each call and uses the spinner index directly, so the
                // order must match the names loaded in getNamaList.
                List<ProdukData> produkList = MainActivity.dbHandler.getAll();
                produkData = produkList.get(position);
                Log.d(TAG + " Produk", "price=" + produkData.getHarga());
                Log.d(TAG + " Produk", "list=" + produkList);
                /**
                 * Harga
                 */
                formatDecimal.applyPattern("#,###,###,###");
                String price = produkData.getHarga();
                // Stored prices may contain grouping commas, for example "10,000" becomes "10000"
                // before parsing.
                if (price.contains(",")) {
                    price = price.replaceAll(",", "");
                }

                // Parsed as an int, so prices above Integer.MAX_VALUE fail and fall into the catch
                // below.
                hargaData = Integer.parseInt(price, 10);
                // Stored as the grouped string, for example 10000 gives "10,000"; previewPrint
                // sends this exact text as sendHarga.
                hargaSet = formatDecimal.format(hargaData);
                hargaProduk.setText(hargaSet);

            } catch (Exception e) {
                hargaData = 0;
                hargaProduk.setText("");
            }

        } else {
            hargaData = 0;
            hargaProduk.setText("");
        }
    }

    /* Format standard date */
    private static String formatDate(Date date, String pattern, Locale locale) {
        // A null locale makes SimpleDateFormat use the device default locale; otherwise names such
        // as months follow the given locale.
        SimpleDateFormat sdf;
        if(locale == null) {
            sdf = new SimpleDateFormat(pattern);
        } else {
            sdf = new SimpleDateFormat(pattern, locale);
        }
        return sdf.format(date);
    }

    /* Initialize View */
    private void initView (View view) {
        // Looks up every view once; all other methods assume these fields are set, so this must
        // run before them.
        txtPrinterStatus = view.findViewById(R.id.txtPrinerStatus1); /* Display Format Struk */
        choices_switch = view.findViewById(R.id.choices_switch); /* Switch Liter-rupiah */

        tanggal = view.findViewById(R.id.tanggal);
        jam = view.findViewById(R.id.jam);

        no_pompa = view.findViewById(R.id.no_pompa);
        // Null transformation keeps these number fields readable even when their input type is a
        // password variation.
        no_pompa.setTransformationMethod(null);
        no_selang = view.findViewById(R.id.no_selang);
        no_selang.setTransformationMethod(null);
        no_struk = view.findViewById(R.id.no_struk);
        no_struk.setTransformationMethod(null);
        no_plat = view.findViewById(R.id.no_plat);
        operator = view.findViewById(R.id.operator);

        /* Show/Hide Layout following printer Format */
        pompa_lay = view.findViewById(R.id.pompa_lay);
        selang_lay = view.findViewById(R.id.selang_lay);
        plat_lay = view.findViewById(R.id.plat_lay);
        op_lay = view.findViewById(R.id.op_lay);
        odo_lay = view.findViewById(R.id.odo_lay);

        no_odo = view.findViewById(R.id.no_odo);
        no_odo.setTransformationMethod(null);
        // Its error text is used in updateText to show the grouped rupiah amount under the field.
        rupiah_lay = view.findViewById(R.id.rupiah_lay);
        sp_produk = view.findViewById(R.id.produk);
        hargaProduk = view.findViewById(R.id.harga);
        liter = view.findViewById(R.id.liter_liter);
        rupiah = view.findViewById(R.id.rupiah_rupiah);
        liter_tv = view.findViewById(R.id.liter_rupiah);
        rupiah_tv = view.findViewById(R.id.rupiah_liter);
        llLiter = view.findViewById(R.id.literlay);
        llRupiah = view.findViewById(R.id.rupiahlay);
        switcher_tgl = view.findViewById(R.id.switcher_tgl);
        switcher_struk = view.findViewById(R.id.switcher_no);
        switcher_pompa = view.findViewById(R.id.switcher_pompa);
        switcher_selang = view.findViewById(R.id.switcher_selang);
        switcher_plat = view.findViewById(R.id.switcher_plat);
        switcher_op = view.findViewById(R.id.switcher_op);
        switcher_odo = view.findViewById(R.id.switcher_odo);

        buttonPrint = view.findViewById(R.id.print_struk_button);

        /* Show/Hide TextView following printer Format */
        no_pompa_text = view.findViewById(R.id.no_pompa_text);
        no_selang_text = view.findViewById(R.id.no_selang_text);
        no_struk_text = view.findViewById(R.id.no_struk_text);
        no_plat_text = view.findViewById(R.id.no_plat_text);

        menu_button = view.findViewById(R.id.menu_button);
        // The listener field is already initialised at this point, because field initialisers run
        // before any method call.
        menu_button.setOnClickListener(menuButtonOnClickListener);
    }

    /**
     * Lets the user choose a receipt format from the struk_entries array. The choice is only kept
     * in memory until confirmed.
     */
    private final View.OnClickListener menuButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] stringArrayPrinter = getResources().getStringArray(R.array.struk_entries);
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(CONTEXT)
                    .title("Pilih Format Struk")
                    .onPositive((dialog, which) -> {
                        // Saves before re-applying, because switchListener reloads the format from
                        // preferences and would otherwise undo the new choice.
                        saveFormatStruk(); /* Save to preference */
                        switchListener();
                        dialog.dismiss();
                    })
                    .onNeutral((dialog, which) -> {
                        // Cancel reloads the saved values, undoing the in-memory change the tap
                        // callback already made.
                        getFormatStruk();  /* Get preference data */
                        dialog.dismiss();
                    })
                    .alwaysCallSingleChoiceCallback() /* Update checked to position selected */
                    .positiveText("Pilih")
                    .neutralText("Cancel")
                    .autoDismiss(false);

            builder.items(stringArrayPrinter);
            // Opens with the current format checked; alwaysCallSingleChoiceCallback runs this on
            // every tap, so formatStruk and formatStrukString change before any button is pressed.
            builder.itemsCallbackSingleChoice(formatStruk, (dialog, itemView, p, t) -> {
                formatStruk = p;
                formatStrukString = stringArrayPrinter[p];
                return true;
            });
            builder.show();
        }
    };

    /* Save to preference */
    private void saveFormatStruk() {
        // Both values go in the private "FormatStruk" file; apply() writes asynchronously, but the
        // in-memory values are already set.
        SharedPreferences printer = CONTEXT.getSharedPreferences("FormatStruk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = printer.edit();

        editor.putInt("formatStruk", formatStruk); /* Keys (Position) */
        editor.putString("formatStrukString", formatStrukString); /* Values (Text) */
        editor.apply();
    }

    /* Retrieve data from preference */
    private void getFormatStruk() {
        // Defaults to index 0 and its name when nothing has been saved yet.
        final SharedPreferences printer = CONTEXT.getSharedPreferences("FormatStruk", Context.MODE_PRIVATE);

        formatStruk = printer.getInt("formatStruk", 0); /* Position */
        formatStrukString = printer.getString("formatStrukString","Format Pertamina"); /* Text */
    }

    /* Set Initial Value */
    private void setData() {
        /**
         * Tanggal & Jam
         */
        dateSet = formatDate(date, formatdate, new Locale("id"));
        // Starts both the displayed and the sent date and time from the captured creation time,
        // using the Indonesian locale.
        dateSend = formatDate(date, "dd-MM-yyyy", new Locale("id"));
        timeSend = timeSet = formatDate(date, "HH:mm:ss", new Locale("id"));

        // Shows the date and time before the product list loads, so they appear even if the
        // product steps fail.
        updateDate();

        /**
         * Produk & Harga
         */
        getNamaList();
        // sp_produkPos is -1 on first load, so this clears the price; after recreation it restores
        // the stored index's price.
        setHargaListener(sp_produkPos);
    }

    /* Set Standard Tanggal & Jam */
    private void updateDate() {
        /**
         * Set Tanggal & Jam
         */
        tanggal.setText(dateSet);
        // Copies the current display strings into the date and time views; callers set dateSet and
        // timeSet first.
        jam.setText(timeSet);
    }

    /**
     * Called by the date picker; monthOfYear is zero-based, so 0 becomes month 1 before parsing.
     * Unpadded parts such as "5" still parse with the yyyy-MM-dd pattern.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        final @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String dateString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch(ParseException e) {
            e.printStackTrace();
        }

        // Only the date changes here; the time set earlier is kept.
        dateSet = formatDate(date, formatdate, new Locale("id"));
        dateSend = formatDate(date, "dd-MM-yyyy", new Locale("id"));
        updateDate();
    }

    /**
     * Pads each part to two digits, for example 9, 5 and 7 become "09:05:07"; the same text goes
     * to the display and to timeSend.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        String hourString = hourOfDay < 10 ? "0"+hourOfDay : ""+hourOfDay;
        String minuteString = minute < 10 ? "0"+minute : ""+minute;
        String secondString = second < 10 ? "0"+second : ""+second;
        timeSend = timeSet = hourString+":"+minuteString+":"+secondString;
        updateDate();
    }

    /** ****************************** TEXTWATCHER ****************************** **/
    private TextWatcher onTextChangedListener() {
        // Rupiah watcher; the actual conversion happens in afterTextChanged through updateText.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field is skipped here, but afterTextChanged still runs and updateText
                // then clears the liter result.
                if (s.length() == 0) return;
                // Detaches itself while saving the text and re-attaches afterwards.
                rupiah.removeTextChangedListener(this);
                try {
                    rupiah_ori = s.toString();

                } catch (NumberFormatException e) {
                    Log.d("rupiah", "rupiah_tv1=" + e);
                    e.printStackTrace();

                } catch (IllegalArgumentException e) {
                    Log.d("rupiah", "rupiah_tv1=" + e);
                    e.printStackTrace();
                }

                rupiah.addTextChangedListener(this);

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes liters from the current field text and the product price after every
                // edit.
                updateText();
            }
        };
    }

    /**
     * Liter watcher, the mirror of the rupiah one; afterTextChanged converts the liters to an
     * amount through updateTextLiter.
     */
    private TextWatcher onLiterChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text leaves liter_ori unchanged, while updateTextLiter still runs and
                // clears the amount.
                if (s.length() == 0) return;
                liter.removeTextChangedListener(this);
                try {
                    liter_ori = s.toString();

                } catch (NumberFormatException e) {
                    Log.d("rupiah", "rupiah_tv1=" + e);
                    e.printStackTrace();

                } catch (IllegalArgumentException e) {
                    Log.d("rupiah", "rupiah_tv1=" + e);
                    e.printStackTrace();
                }

                liter.addTextChangedListener(this);

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTextLiter();
            }
        };
    }

    /**
     * Multiplies the typed liters by hargaData and shows the result with grouping and no decimals,
     * for example 2.5 × 10000 = 25000 becomes "25,000". Unparseable or empty text clears the
     * result.
     */
    private void updateTextLiter() {
        double liter, rupiah;

        try {
            String str = this.liter.getEditableText().toString();
            liter = Double.parseDouble(str);
            // With no product chosen hargaData is 0, so any input gives 0.
            rupiah = liter * hargaData;

            try {
                // The integer pattern rounds away any fractional rupiah, for example 2.25 × 10000
                // = 22500 stays "22,500".
                formatDecimal.applyPattern("#,###,###,###");
                liter_tv.setText(formatDecimal.format(rupiah));

                Log.d(TAG + " Produk", "liter_tv=" + rupiah);
                Log.d(TAG + " Produk", "liter_tv2=" + liter_ori);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                liter_tv.setText("");
            } catch (Exception e) {
                e.printStackTrace();
                liter_tv.setText("");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            liter_tv.setText("");
        } catch (Exception e) {
            e.printStackTrace();
            liter_tv.setText("");
        }
    }

    /**
     * Converts the typed amount to liters with hargaData and shows it with literFormat. It also
     * puts the grouped amount in the input layout's error line. An empty field makes parsing fail
     * and clears the liter result.
     */
    private void updateText() {
        double rupiah, liter;

        try {
            String str = this.rupiah.getEditableText().toString();
            // Every non-digit is removed first, so "50.000" or "50,000" both become "50000".
            str = str.replaceAll("[^\\d]", "");
            rupiah = Double.parseDouble(str);
            // For example 50000 / 10000 = 5.0 liters, then formatted with literFormat.
            liter = rupiah / hargaData;

            try {
                formatDecimal.applyPattern(literFormat);
                rupiah_tv.setText(formatDecimal.format(liter));
                Log.d("Produk", "rupiah_tv5=" + formatDecimal.format(liter));

                // The digit-only string is parsed again as a whole number, for example "50000"
                // becomes "50,000" in the error line.
                longRupiahval = Long.parseLong(str);
                formatDecimal.applyPattern("#,###,###,###");
                String formattedString = formatDecimal.format(longRupiahval);

                rupiah_lay.setError(formattedString);
            } catch (NumberFormatException e) {
                Log.d("Produk", "rupiah_tv1=" + e);
                rupiah_tv.setText("");
            } catch (Exception e) {
                Log.d("Produk", "rupiah_tv1=" + e);
                rupiah_tv.setText("");
            }
        } catch (NumberFormatException e) {
            Log.d("Produk", "rupiah_tv1=" + e);
            rupiah_tv.setText("");
        } catch (Exception e) {
            Log.d("Produk", "rupiah_tv1=" + e);
            rupiah_tv.setText("");
        }
    }
}
