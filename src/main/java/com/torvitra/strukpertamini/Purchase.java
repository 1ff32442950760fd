/*
 * Offers two in-app products and records each one the user owns as a true boolean in the default
 * SharedPreferences. onCreate wires each button to beli() with its product id, builds the
 * BillingProcessor and draws the status line. When billing is ready, onBillingInitialized unlocks
 * whatever is already owned. A new purchase comes back through onActivityResult and then
 * onProductPurchased, which unlock the matching key and redraw the status. The processor is
 * released in onDestroy.
 */
package com.torvitra.strukpertamini;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Pembelian dalam aplikasi: Pro (strukpertaminipro) dan Shell (strukpertaminipro1).
 * BillingProcessor dibuat seperti MainActivity.cekpay(), dari "merch" dan "license" yang disimpan MainActivity.
 */
public class Purchase extends BaseActivity implements BillingProcessor.IBillingHandler {
    /**
     * Mapped to the preference key strukPro; PRODUCT_ID1 is mapped to strukShell, both in
     * onProductPurchased and in onBillingInitialized.
     */
    private static final String PRODUCT_ID = "strukpertaminipro";
    private static final String PRODUCT_ID1 = "strukpertaminipro1";
    BillingProcessor bp;
    String MERCH;
    String LICENSE_KEY;
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        tvStatus = findViewById(R.id.purchase_status);
        Button bPro = findViewById(R.id.buy_pro);
        Button bShell = findViewById(R.id.buy_shell);
        bPro.setOnClickListener(v -> beli(PRODUCT_ID));
        bShell.setOnClickListener(v -> beli(PRODUCT_ID1));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        MERCH = prefs.getString("merch", "");
        LICENSE_KEY = prefs.getString("license", "");
        if ((MERCH != null) && (LICENSE_KEY != null)) {
            bp = new BillingProcessor(this, LICENSE_KEY, MERCH, this);
        }
        showStatus();
    }

    private void beli(String productId) {
        // A missing processor, or a purchase flow that could not start, both end in the same
        // "unavailable" toast, so the user gets feedback in either case.
        if (bp == null || !bp.purchase(this, productId)) {
            showToasty(getString(R.string.purchase_unavailable), 4);
        }
    }

    private void showStatus() {
        // strPro and strShell are read right after this call, so getSettingBoolean() has to run
        // first for the line to match the stored flags.
        getSettingBoolean();
        tvStatus.setText(getString(R.string.purchase_status,
                getString(strPro ? R.string.purchase_active : R.string.purchase_inactive),
                getString(strShell ? R.string.purchase_active : R.string.purchase_inactive)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The billing library gets the first chance at the result; only a result it does not
        // claim, or any result when there is no processor, goes to the superclass.
        if (bp == null || !bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        // A product id other than the two known ones unlocks nothing, but the status is still
        // redrawn.
        if (PRODUCT_ID.equals(productId))
            unlock("strukPro");
        if (PRODUCT_ID1.equals(productId))
            unlock("strukShell");
        showStatus();
    }

    /**
     * Left empty because owned products are already unlocked in onBillingInitialized.
     */
    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        showToasty(getString(R.string.purchase_error, errorCode), 1);
    }

    @Override
    public void onBillingInitialized() {
        // The owned purchases are reloaded before isPurchased is asked. Neither this method nor
        // onProductPurchased ever sets a flag back to false, so once a product is unlocked it
        // stays unlocked.
        bp.loadOwnedPurchasesFromGoogle();
        if (bp.isPurchased(PRODUCT_ID))
            unlock("strukPro");
        if (bp.isPurchased(PRODUCT_ID1))
            unlock("strukShell");
        showStatus();
    }

    @Override
    public void onDestroy() {
        // bp is null when onCreate did not build it, so it is released only when it exists.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    // as MainActivity.saveStruk()/saveShell(): the purchase unlocks its feature
    private void unlock(String key) {
        SharedPreferences.Editor prefsPrivate = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // apply() writes the change to disk in the background. showStatus(), called right after
        // unlock, still sees the new value.
        prefsPrivate.putBoolean(key, true);
        prefsPrivate.apply();
    }
}
