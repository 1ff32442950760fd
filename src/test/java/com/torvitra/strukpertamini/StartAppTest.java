package com.torvitra.strukpertamini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import eu.long1.spacetablayout.SpaceTabLayout;

/** Starts the app's main window; also saves its picture as target/main-window.png (see README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    private static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(a).clearNextStartedActivities(); // the Connect tab's Bluetooth permission request
        return a;
    }

    @Test
    public void mainWindowHasThreeTabsAndTheDrawerWithSettingsLockedWithoutPro() throws Exception {
        MainActivity a = start();
        View decor = a.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-window.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        SpaceTabLayout tabs = a.findViewById(R.id.spaceTabLayout);
        ViewPager pager = a.findViewById(R.id.viewpager2);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, tabs.getChildCount());
        assertEquals("Setup", ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());

        // the drawer slides while it is drawn: draw once after the slide's time, then let it settle
        a.findViewById(R.id.menu_drawer).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        decor.draw(new Canvas(picture));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.mDrawer.isDrawerOpen(GravityCompat.START));

        NavigationView nav = a.findViewById(R.id.draw_view);
        assertFalse(nav.getMenu().findItem(R.id.menu_settings).isEnabled());
        nav.getMenu().performIdentifierAction(R.id.menu_settings, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        nav.getMenu().performIdentifierAction(R.id.menu_about, 0);
        assertEquals(About.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.menu_pro, 0);
        assertEquals(Purchase.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void proUnlocksSettingsInTheDrawer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("strukPro", true).commit();
        MainActivity a = start();
        NavigationView nav = a.findViewById(R.id.draw_view);
        nav.getMenu().performIdentifierAction(R.id.menu_settings, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
