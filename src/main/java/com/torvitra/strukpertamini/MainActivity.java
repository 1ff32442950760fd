/*
 * Hosts the app's main screen: three fragments (connect, print, setup) in a ViewPager driven by a
 * SpaceTabLayout, plus a navigation drawer. It also handles unlocking two paid features by writing
 * true to the strukPro and strukShell default preferences. A flag is written when the FCM token
 * matches one of two fixed tokens, or when the billing library reports the matching product as
 * owned. The merchant ID and license key that BillingProcessor needs are read from preferences, or
 * from a Firestore document when preferences hold no merchant ID. onResume rereads these
 * credentials and flags, resumes any in-progress Play update and rebinds the drawer.
 */
package com.torvitra.strukpertamini;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.torvitra.strukpertamini.data.DBHandler;
import com.torvitra.strukpertamini.fragment.ConnectFragment;
import com.torvitra.strukpertamini.fragment.PrintMainFragment;
import com.torvitra.strukpertamini.fragment.SetupMainFragment;
import com.torvitra.strukpertamini.util.SQLiteExcel;
import com.torvitra.strukpertamini.util.SharedViewModel;
import com.torvitra.strukpertamini.util.SharedViewModel2;

import eu.long1.spacetablayout.SpaceTabLayout;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity
        implements BaseActivity.OnKeyboardVisibilityListener,
        NavigationView.OnNavigationItemSelectedListener,
        EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {
    /**
     * Request code passed to EasyPermissions for the write-storage request; EasyPermissions hands
     * it back to the rationale callbacks.
     */
    public static final int RC_STORAGE = 1;
    /**
     * Static, so one processor is shared by every instance; it is replaced on each cekpay call and
     * released in updatePurchase and onDestroy.
     */
    public static BillingProcessor bp;
    /**
     * Owning PRODUCT_ID unlocks strukPro and owning PRODUCT_ID1 unlocks strukShell (see
     * updatePurchase).
     */
    private static final String PRODUCT_ID = "strukpertaminipro";
    private static final String PRODUCT_ID1 = "strukpertaminipro1";
    private ViewPager viewPager;
    FirebaseFirestore db;
    /**
     * Filled by getsaveMerch from preferences (empty string when absent) or by getMerch from
     * Firestore (null on failure); cekpay needs both to be non-null.
     */
    String MERCH;
    String LICENSE_KEY;

    // Device tokens that are granted all features without purchase
    private final String token = "FCM_DEVICE_TOKEN_1";
    private final String token2 = "FCM_DEVICE_TOKEN_2";
    NavigationView navigationView;
    /**
     * Static so the static togelDrawer can reach it; it is only assigned in onCreate, so
     * togelDrawer must not run before that.
     */
    public static DrawerLayout mDrawer;
    MenuItem nav_Menu_item;
    private SpaceTabLayout tabLayout;
    /**
     * Static holders let fragments fetch the activity-scoped view models through getViewModel and
     * getViewModel2; they are reassigned on every onCreate.
     */
    private static SharedViewModel sharedViewModel;
    private static SharedViewModel2 sharedViewModel2;

    /**
     * Static and replaced each time onCreate runs.
     */
    public static DBHandler dbHandler;

    private static final String TAG = "MainActivity";

    // in app update
    AppUpdateManager appUpdateManager;

    /**
     * Tags the update flow so onActivityResult can pick out its result.
     */
    private static final int MY_REQUEST_CODE = 4567;

    /**
     * Stays null until the asynchronous FCM token callback succeeds.
     */
    String deviceToken;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dbHandler = new DBHandler(this);

        db = FirebaseFirestore.getInstance();

        try {
            // The token request is asynchronous, so any unlock it triggers lands after the strPro
            // and strShell test below has already run.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            deviceToken = task.getResult();
                            Log.d(TAG, "Get token: " + deviceToken);

                            // A match writes both unlock flags without any purchase; a failed task
                            // returns earlier and unlocks nothing.
                            if (deviceToken.equals(token) || deviceToken.equals(token2)) {
                                addPro();
                                addShell();
                            }

                        }
                    });
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Called before the test below, which reads the inherited strPro and strShell fields.
        getSettingBoolean();

        // Billing setup only runs while at least one feature is locked; onResume calls
        // getsaveMerch regardless.
        if (!strPro || !strShell) {
            getsaveMerch();
        }

        // Only shows the progress dialog. It is hidden later by updatePurchase, by the
        // immediate-update branch or in onDestroy.
        cekInternet();

        // List order fixes the tab positions: 0 is connect, 1 is print and 2 is setup. The click
        // switch and setCurrentItem(0) rely on this order.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new ConnectFragment());
        fragmentList.add(new PrintMainFragment());
        fragmentList.add(new SetupMainFragment());

        viewPager = findViewById(R.id.viewpager2);
        tabLayout = findViewById(R.id.spaceTabLayout);

        tabLayout.initialize(viewPager, getSupportFragmentManager(), fragmentList);
        // With three pages, a limit of 2 keeps all three fragments alive whichever tab is shown.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setOnClickListener(v -> {
            switch (tabLayout.getCurrentPosition()) {
                case 0:
                    showToasty("Connect",5);
                    break;
                case 1: {
                    showToasty("Print",5);
                    break;
                }
                case 2:
                    showToasty("Setup",5);
                    break;
                default:
                    break;
            }
        });

        // Navigation Drawer
        mDrawer = findViewById(R.id.drawerlayout);
        findViewById(R.id.menu_drawer).setOnClickListener(v -> togelDrawer());

        // This activity is its own listener, so keyboard changes arrive in onVisibilityChanged.
        setKeyboardVisibilityListener(this);

        // in app update

        appUpdateManager = AppUpdateManagerFactory.create(this);

        // Checks whether an update is available.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // The progress dialog is hidden before the immediate flow takes over the screen; the
            // flow's result arrives in onActivityResult under MY_REQUEST_CODE.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // Start an immediate update.
                hideProgressDialog();

                try {
                    appUpdateManager.startUpdateFlowForResult(
                            // Pass the info returned by 'getAppUpdateInfo()'.
                            appUpdateInfo,
                            // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                            AppUpdateType.IMMEDIATE,
                            // The current activity making the update request.
                            this,
                            // Include a request code to later monitor this update request.
                            MainActivity.MY_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });

        // NewInstanceFactory builds each model with its no-arg constructor, scoped to this
        // activity.
        sharedViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(SharedViewModel.class);
        sharedViewModel2 = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(SharedViewModel2.class);
    }

    // in app update
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == MY_REQUEST_CODE) {
            // A non-OK result is only logged; onResume restarts the flow when Play reports a
            // developer-triggered update still in progress.
            if (resultCode != RESULT_OK) {
                Log.d(TAG, "Update flow failed! Result code: " + resultCode);
            }
        }
    }

    /**
     * Each call replaces bp with a new processor. Once billing initialises, owned purchases are
     * loaded and updatePurchase sets the unlock flags.
     */
    private void cekpay() {
        if ((MERCH != null) && (LICENSE_KEY != null)) {
            bp = new BillingProcessor(this,
                    LICENSE_KEY,
                    MERCH,
                    new BillingProcessor.IBillingHandler() {
                        @Override
                        public void onProductPurchased(@NonNull String s, @Nullable TransactionDetails transactionDetails) {
                        }

                        @Override
                        public void onPurchaseHistoryRestored() {
                        }

                        @Override
                        public void onBillingError(int i, @Nullable Throwable throwable) {

                        }

                        @Override
                        public void onBillingInitialized() {
                            // Owned purchases are loaded before updatePurchase queries
                            // isPurchased.
                            bp.loadOwnedPurchasesFromGoogle();
                            updatePurchase();
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "+++ ON RESUME +++");
        getsaveMerch();
        // Coming back with the drawer open closes it and returns to the connect tab.
        if (MainActivity.mDrawer.isDrawerOpen(GravityCompat.START)) {
            MainActivity.mDrawer.closeDrawer(GravityCompat.START);
            viewPager.setCurrentItem(0, true);
        }

        // Flags are reread here because another screen may have set them while this one was
        // paused.
        getSettingBoolean();

        if (bp != null) {
            bp.loadOwnedPurchasesFromGoogle();
        }

        // in app update
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Only an update that is already in progress is resumed here; new updates are started
            // in onCreate.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // If an in-app update is already running, resume the update.
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            // Pass the info returned by 'getAppUpdateInfo()'.
                            appUpdateInfo,
                            // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                            AppUpdateType.IMMEDIATE,
                            // The current activity making the update request.
                            this,
                            // Include a request code to later monitor this update request.
                            MY_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });

        // Rebound on every resume, so the settings item's enabled state follows the strPro value
        // read at 256.
        setNavigationViewListener();
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    //hide the progressDialog on destroy.
    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        hideProgressDialog();
        super.onDestroy();
    }

    public void cekInternet() {
        showProgressDialog();
    }


    @Override
    public void onBackPressed() {

        // With the drawer open, Back closes it and returns to tab 0. Otherwise two presses within
        // 3000 ms are needed to exit.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
            viewPager.setCurrentItem(0);


        } else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            showToasty("Tekan sekali lagi untuk keluar", 5);
            // Clears the flag after 3 s. A second press before then reaches super.onBackPressed.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 3000);
        }
    }

    //----- Tabbed keyboard listener ----------------------------------------------------
    private void setKeyboardVisibilityListener(final OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
        // The first child of the content frame is the inflated layout root, whose visible frame is
        // measured.
        final View parentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private final int defaultKeyboardHeightDP = 100;
                    // The threshold is 100 dp, plus 48 dp on Lollipop and later. For example, 148
                    // dp at density 3.0 is 444 px. A 2400 px root with a 1600 px visible frame
                    // differs by 800 px, which is at least 444, so the keyboard counts as shown.
                    private final int EstimatedKeyboardDP = defaultKeyboardHeightDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
                    private final Rect rect = new Rect();
                    private boolean alreadyOpen;

                    @Override
                    public void onGlobalLayout() {
                        int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, parentView.getResources().getDisplayMetrics());
                        parentView.getWindowVisibleDisplayFrame(rect);
                        boolean isShown = parentView.getRootView().getHeight() - (rect.bottom - rect.top) >= estimatedKeyboardHeight;
                        // Layout passes fire often, so the listener is only told when the shown
                        // state actually flips.
                        if (isShown == alreadyOpen) {
                            Log.i("Keyboard state", "Ignoring global layout change...");
                            return;
                        }
                        alreadyOpen = isShown;
                        onKeyboardVisibilityListener.onVisibilityChanged(isShown);
                    }
                });
    }

    /**
     * When the keyboard is shown, the tab bar collapses to height 0 and the pager's bottom margin
     * drops to 0. When hidden, the tab bar wraps its content again and the margin goes back to 56
     * dp.
     */
    public void onVisibilityChanged(boolean visible) {
        CoordinatorLayout.LayoutParams params_view = (CoordinatorLayout.LayoutParams) tabLayout.getLayoutParams();
        CoordinatorLayout.LayoutParams params_view2 = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
        if (visible) {
            params_view.height = 0;
            params_view2.bottomMargin = 0;
        } else {
            params_view.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
            params_view2.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        }

        tabLayout.setLayoutParams(params_view);
        viewPager.setLayoutParams(params_view2);
    }

    //----- Payment IAP -----------------------------------------------------------------
    private void updatePurchase() {
        // Each product is checked on its own, so owning only PRODUCT_ID1 unlocks strukShell alone.
        if (bp.isPurchased(PRODUCT_ID))
            addPro();
        if (bp.isPurchased(PRODUCT_ID1))
            addShell();

        // One second later the processor is released and the dialog hidden; bp keeps pointing at
        // the released processor.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                bp.release();
                hideProgressDialog();
            }
        }, 1000);
    }

    /**
     * Only ever writes true; no code in this file clears the flag.
     */
    private void addPro() {
        saveStruk(this);
    }

    private void addShell() {
        saveShell(this);
    }

    private void saveStruk(Context ctx) {
        // apply commits asynchronously, so a read right after may still see the old value.
        SharedPreferences.Editor prefsPrivate = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        prefsPrivate.putBoolean("strukPro", true);
        prefsPrivate.apply();
    }

    private void saveShell(Context ctx) {
        SharedPreferences.Editor prefsPrivate = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        prefsPrivate.putBoolean("strukShell", true);
        prefsPrivate.apply();
    }

    /**
     * Reads the fields merch and license from Firestore document merchant/id and saves them only
     * when both exist. It does not call cekpay, so the fetched values reach billing on the next
     * getsaveMerch call, such as in onResume.
     */
    private void getMerch() {
        db.collection("merchant")
                .document("id")
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {

                        DocumentSnapshot document = task.getResult();
                        MERCH = document.getString("merch");
                        LICENSE_KEY = document.getString("license");

                        if ((MERCH != null) && (LICENSE_KEY != null)) {
                            Log.d("biliing_iap", MERCH);
                            Log.d("biliing_iap", LICENSE_KEY);

                            saveMerch();
                        }

                    } else {
                        Log.w(TAG, "Error getting documents.", task.getException());
                        MERCH = null;
                        LICENSE_KEY = null;
                    }
                });

        // These logs run right after the request is queued, before the callback, so they show the
        // values held before the fetch.
        Log.d("biliing_iap1", MERCH + "");
        Log.d("biliing_iap1", LICENSE_KEY + "");

    }

    private void saveMerch() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsPrivate = prefs.edit();
        prefsPrivate.putString("merch", MERCH);
        prefsPrivate.putString("license", LICENSE_KEY);
        prefsPrivate.apply();
    }

    /**
     * Firestore is only fetched when the stored merchant ID is empty. cekpay then runs immediately
     * with whatever values are held at that moment.
     */
    private void getsaveMerch() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        MERCH = prefs.getString("merch", "");
        LICENSE_KEY = prefs.getString("license", "");

        if (MERCH.isEmpty()) {
            getMerch();
        }
        cekpay();
        Log.d("MERCH", MERCH);
    }

    // Navigation Drawer
    private void setNavigationViewListener() {
        navigationView = findViewById(R.id.draw_view);
        navigationView.setNavigationItemSelectedListener(this);


        nav_Menu_item = navigationView.getMenu().findItem(R.id.menu_settings);
        // Settings can only be opened while strPro is set.
        nav_Menu_item.setEnabled(strPro); // disable itemMenu tanpa akses
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.menu_settings) {
            openSeting();
        }

        if (id == R.id.menu_about) {
            openAbout();
        }

        if (id == R.id.menu_pro) {
            openPurchase();
        }
        if (id == R.id.backup) {
            exportBackup();
        }

        if (id == R.id.restore) {
            restoreBackup();
        }

        return true;
    }

    // Backup Db to sdcard
    private void exportBackup() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Backup");
        builder.setMessage("Simpan database ke Memory Card menjadi file EXCEL");
        builder.setPositiveButton("Backup", (dialog, which) -> {
            // Exports at once if permission is held. onPermissionsGranted is empty, so after a
            // fresh grant the export starts only when Backup is chosen again.
            checkStoragePermissions();
        });
        builder.setNeutralButton("Batal", (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    private void startExportBackup() {
        SQLiteExcel sqLiteExcel = new SQLiteExcel(this);
        sqLiteExcel.BackupToExcel();
    }

    private void restoreBackup() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Restore");
        builder.setMessage("Restore database dari Memory Card");
        builder.setPositiveButton("Restore", (dialog, which) -> {
            startImportBackup();
        });
        builder.setNeutralButton("Batal", (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    private void startImportBackup() {
        SQLiteExcel sqLiteExcel = new SQLiteExcel(this);

        // Restore runs only when checkIfXlsCreated reports that a backup file exists; otherwise a
        // long toast says the restore failed.
        if (sqLiteExcel.checkIfXlsCreated())
            sqLiteExcel.RestoreFromExcel();
        else
            Toast.makeText(this, "Restore gagal, tidak ada FILE", Toast.LENGTH_LONG).show();
    }

    private void openSeting() {
        Intent vwSetting = new Intent(this, SettingActivity.class);
        startActivity(vwSetting);
    }

    private void openAbout() {
        Intent vwAbout = new Intent(this, About.class);
        startActivity(vwAbout);
    }

    private void openPurchase() {
        Intent vwPurchase = new Intent(this, Purchase.class);
        startActivity(vwPurchase);
    }

    //----- DRAWER ---------------------------------------------------------------------------------
    public static void togelDrawer() {
        // cek status drawerLayout show/hide
        if (MainActivity.mDrawer.isDrawerOpen(GravityCompat.START))
            MainActivity.mDrawer.closeDrawer(GravityCompat.START);
        else
            MainActivity.mDrawer.openDrawer(GravityCompat.START);
    }

    /**
     * Returns null until some MainActivity has run onCreate.
     */
    public static SharedViewModel getViewModel() {
        return sharedViewModel;
    }

    public static SharedViewModel2 getViewModel2() {
        return sharedViewModel2;
    }

    //EXTERNAL STORAGE Permission
    private void checkStoragePermissions() {
        if (hasStoragePermission()) {
            startExportBackup();
        } else {
            EasyPermissions.requestPermissions(this, "Aplikasi membutuhkan izin untuk akses EXTERNAL STORAGE", RC_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial opens the app-settings dialog; an ordinary denial shows nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("Butuh Perijinan")
                    .setRationale("App mungkin tidak berjalan sempurna tanpan perijinan\\n\\nMohon nyalakan perijinan di [Setting] > [Permission]")
                    .build()
                    .show();

        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        // Rationale callbacks only log the request code.
        Log.d("TAG", "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d("TAG", "onRationaleDenied:" + requestCode);
    }
}
