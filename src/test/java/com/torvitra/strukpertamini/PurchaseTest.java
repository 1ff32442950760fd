/*
 * Robolectric tests of the Purchase screen. Without Google Play, clicking either buy button ends
 * in the purchase_unavailable toast and leaves both unlock flags false. A purchase reported
 * through onProductPurchased sets only the flag for that product id.
 */
package com.torvitra.strukpertamini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * The app's default preferences, where the unlock flags strukPro and strukShell are read after
     * each action.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void askingToBuyWithoutGooglePlayLeavesProLocked() {
        // merch and license are stored before the activity is built, so it can read them during
        // setup.
        prefs.edit().putString("merch", "01234567890123456789").putString("license", "KEY").commit();
        Purchase p = Robolectric.buildActivity(Purchase.class).setup().get();
        p.findViewById(R.id.buy_pro).performClick();
        p.findViewById(R.id.buy_shell).performClick();
        // Runs posted callbacks and the toast before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(p.getString(R.string.purchase_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("strukPro", false));
        assertFalse(prefs.getBoolean("strukShell", false));
    }

    @Test
    public void purchaseReportedByBillingUnlocksOnlyThatProduct() {
        Purchase p = Robolectric.buildActivity(Purchase.class).setup().get();
        // The id "strukpertaminipro" sets only strukPro; "strukpertaminipro1" then sets
        // strukShell. A null second argument is enough for the flag to change.
        p.onProductPurchased("strukpertaminipro", null);
        assertTrue(prefs.getBoolean("strukPro", false));
        assertFalse(prefs.getBoolean("strukShell", false));
        p.onProductPurchased("strukpertaminipro1", null);
        assertTrue(prefs.getBoolean("strukShell", false));
    }
}
