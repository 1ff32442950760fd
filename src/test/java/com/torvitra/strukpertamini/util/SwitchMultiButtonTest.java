/*
 * Builds the switch from attributes, with tabs from a framework string array and tab 1
 * preselected. It then clicks the first child and expects selection 0 and a listener call.
 */
package com.torvitra.strukpertamini.util;

import static org.junit.Assert.assertEquals;

import com.torvitra.strukpertamini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwitchMultiButtonTest {

    @Test
    public void clickingATabSelectsItAndTellsTheListener() {
        SwitchMultiButton sw = new SwitchMultiButton(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.smbTabs, "@android:array/emailAddressTypes")
                .addAttribute(R.attr.smbSelectedTab, "1").build());
        assertEquals(1, sw.getSelectedTab());
        String[] dipilih = new String[1];
        sw.setOnSwitchListener((position, tabText) -> dipilih[0] = position + " " + tabText);
        sw.getChildAt(0).performClick();
        assertEquals(0, sw.getSelectedTab());
        // The first entry of the framework emailAddressTypes array is "Home", hence "0 Home".
        assertEquals("0 Home", dipilih[0]);
    }
}
