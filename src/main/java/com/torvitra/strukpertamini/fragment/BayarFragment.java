/*
 * Activity screen that takes a payment amount against a total passed in the launching Intent,
 * shows the change as the user types, and stores both strings in the "shareBayar" preferences.
 * onCreate reads the total and then wires the views. Each edit of the pay field is reformatted
 * with thousands separators and calls kembaliListener, which parses pay and total into ints and
 * writes the difference to the change view. OK saves only when the last computed pay is at least
 * the total; Cancel wipes the preferences and closes.
 */
package com.torvitra.strukpertamini.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.textfield.TextInputEditText;
import com.torvitra.strukpertamini.BaseActivity;
import com.torvitra.strukpertamini.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

public class BayarFragment extends BaseActivity {
    private static final String TAG = "BayarFragment";
    TextInputEditText bayar_value;
    /**
     * bayarString and kembaliString hold the displayed, comma-formatted texts captured on OK, and
     * are what saveData writes.
     */
    String bayarString;
    String kembaliString;
    /**
     * Total as received, e.g. "50,000"; kembaliListener strips its commas in place, so after the
     * first edit it holds "50000".
     */
    String totalGet;
    /**
     * Pay text with commas removed, set by the watcher and parsed again by kembaliListener.
     */
    String bayar_ori;
    /**
     * bayarInt, kembaliInt and totalInt come from the last successful kembaliListener run; all
     * start at 0.
     */
    int bayarInt;
    int kembaliInt;
    int totalInt;
    TextView tag;
    TextView kembali;
    Button bBatal;
    Button bOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bayar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("BayarFragment");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // getBundle must run before initView, since initView shows totalGet in the tag view.
        getBundle();
        initView();
    }

    private void getBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Stays null when the launching Intent carries no extras.
            totalGet = extras.getString("sendTotal");
        }
    }

    private void initView() {
        tag = findViewById(R.id.tag);
        bayar_value = findViewById(R.id.bayar_value);
        kembali = findViewById(R.id.kembali);

        tag.setText(totalGet);

        // Clears any transformation so the digits show as typed.
        bayar_value.setTransformationMethod(null);
        bayar_value.addTextChangedListener(onTextChangedListener());

        bBatal = findViewById(R.id.batal);
        bOk = findViewById(R.id.ok);

        bBatal.setOnClickListener(view -> {
            clearBayar();
            finish();
        });

        bOk.setOnClickListener(view -> {
            // Both texts are read for saving; the comparison below uses bayarInt and totalInt as
            // last set by kembaliListener, not these strings.
            bayarString = Objects.requireNonNull(bayar_value.getText()).toString();
            kembaliString = kembali.getText().toString();

            if (bayarInt >= totalInt) {
                saveData();

                finish();
            } else {
                showToasty("Nilai Bayar lebih kecil dari Total", 3);
            }
        });
    }

    private void saveData() {
        SharedPreferences preferences = getSharedPreferences("shareBayar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Clearing first leaves exactly the two keys below in the file.
        editor.clear();
        editor.putString("bayarString", bayarString);
        editor.putString("kembaliString", kembaliString);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    private void clearBayar() {
        SharedPreferences preferences = getSharedPreferences("shareBayar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.clear();
        editor.apply();
    }

    private TextWatcher onTextChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detached during setText so reformatting does not re-enter this callback;
                // re-added at the end whether or not parsing succeeded.
                bayar_value.removeTextChangedListener(this);
                try {
                    bayar_ori = s.toString();
                    // Drops separators from the previous formatting, e.g. "12,345" plus a typed 6
                    // gives "12,3456", which becomes "123456" and is shown as "123,456".
                    if (bayar_ori.contains(",")) {
                        bayar_ori = bayar_ori.replaceAll(",", "");
                    }
                    long longval = Long.parseLong(bayar_ori);
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedBayar = formatter.format(longval);

                    bayar_value.setText(formattedBayar);
                    // Puts the cursor after the last digit of the new text.
                    bayar_value.setSelection(Objects.requireNonNull(bayar_value.getText()).length());
                    kembaliListener();
                } catch (NumberFormatException nfe) {
                    // Empty or non-numeric text lands here: bayarInt becomes 0 but the change view
                    // keeps its last value.
                    bayarInt = 0;
                    nfe.printStackTrace();
                }

                bayar_value.addTextChangedListener(this);
            }
        };
    }

    private void kembaliListener() {
        if (bayar_value.length() > 0) {
            try {
                // A pay value beyond the int range fails here and is only logged, leaving bayarInt
                // at its previous value.
                bayarInt = Integer.parseInt(bayar_ori);
            } catch (NumberFormatException e) {
                Log.d(TAG, e.toString());
            }

            if (totalGet.contains(",")) totalGet = totalGet.replaceAll(",", "");

            totalInt = Integer.parseInt(totalGet);

            // Example: pay 75,000 and total 50,000 give 25,000; a smaller pay gives a negative
            // number shown with a minus sign, e.g. -5,000.
            kembaliInt = (bayarInt - totalInt);

            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            formatter.applyPattern("#,###,###,###");
            String formattedKembali = formatter.format(kembaliInt);
            kembali.setText(formattedKembali);
        }
    }
}
