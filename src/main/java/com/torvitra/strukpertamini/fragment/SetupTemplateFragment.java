/*
 * Lets the user edit one printable template: a logo, four awal text rows with a shared alignment,
 * and three akhir rows with their own alignment. Stored values come in through inherited *get
 * fields, which setData pushes into the views. getData reads the views back into fields, and those
 * fields either go into templateData for PreviewTemplate or are inserted into the database through
 * the save dialog. A preview that returns RESULT_OK overwrites the *get fields, and the views are
 * reloaded from them. Logo positions are kept in LOGO2's index space. A custom logo is picked from
 * storage once the permission is granted, then drawn grey on a white banner.
 */
package com.torvitra.strukpertamini.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.torvitra.strukpertamini.BaseFragment;
import com.torvitra.strukpertamini.MainActivity;
import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.data.GlideApp;
import com.torvitra.strukpertamini.data.TemplateData;
import com.torvitra.strukpertamini.preview.PreviewTemplate;
import com.torvitra.strukpertamini.util.SharedViewModel2;
import com.skydoves.powerspinner.IconSpinnerAdapter;
import com.skydoves.powerspinner.IconSpinnerItem;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import com.skydoves.powerspinner.PowerSpinnerView;

import gun0912.tedbottompicker.TedBottomPicker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions callbacks so that a storage permission result can re-run the method
 * annotated with RC_STORAGE. Uses inherited state such as positionTemp, strShell, strPro,
 * logo_size and the *get fields.
 */
public class SetupTemplateFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks{
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Request code for the preview activity; onActivityResult only handles results carrying this
     * code.
     */
    private static final int OPEN_PREVIEW = 1920;
    /**
     * The order matters: both alignment listeners and setGetPosListener map index 0 to CENTER, 1
     * to START and 2 to END gravity.
     */
    private static final String[] LIGN = {"Tengah", "Kiri", "Kanan"};
    /**
     * Shown when strShell is false; its last entry is mapped onto LOGO2's index 5 by logoPos, so
     * stored logo positions use one index space.
     */
    private static final String[] LOGO = {"logo1", "logo2", "logo3", "logo4", "empty"};
    /**
     * Shown when strShell is true; index 6 is the only position that lets the logo image open the
     * picker and that shows tv_info.
     */
    private static final String[] LOGO2 = {"logo1", "logo2", "logo3", "logo4", "logo5", "empty", "mylogo"};
    /**
     * Error text that cekData sets on every field that is over its length limit.
     */
    private static final String INVALID = "Max Text 30 huruf";
    private Context CONTEXT;
    private TextInputEditText awalBaris1, awalBaris2, awalBaris3, awalBaris4,
            akhirBaris1, akhirBaris2, akhirBaris3,
            et_name_temp;
    /**
     * Snapshot of the edit fields taken by getData; saveData and saveDataTemp read these, not the
     * views.
     */
    private String awal1, awal2, awal3, awal4, akhir1, akhir2, akhir3, namaTemp;
    /**
     * Logo position in LOGO2 index space, set by the logo listener and by getData;
     * logoClickListener checks it for 6.
     */
    private int spLogoPos;
    private int spAwalPos = 0;
    private int spAkhirPos = 0;
    /**
     * URI string of the custom logo, where empty means none; set from logoUrlGet in setLogo and by
     * the picker callback, and saved with every template.
     */
    private String imageString="";
    private PowerSpinnerView spLogo, spAwal, spAkhir, spSetup;
    private ImageView iLogo;
    private LinearLayout logopro, setup_ll;
    TextView tv_info;
    private RecyclerView recyclerTempView;
    /**
     * Save dialog built in saveTempDialog; both of its buttons dismiss this reference.
     */
    private AlertDialog dialog;
    private final int RC_STORAGE = 123;
    /**
     * Holds exactly one entry after saveData, and that list is the one sent to PreviewTemplate.
     */
    ArrayList<TemplateData> templateData = new ArrayList<>();
    /**
     * Replaced by the list PreviewTemplate returns; getTempPre copies from it into the *get
     * fields.
     */
    ArrayList<TemplateData> templateData2 = new ArrayList<>();
    SharedViewModel2 sharedViewModel2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setup_template_fragment, container, false);
        CONTEXT = getActivity();
        initView(view);
        // positionTemp is passed to getTemp here and again in the spSetup listener, and each time
        // this happens before setData applies the *get fields to the views.
        getTemp(CONTEXT, positionTemp);
        getSettingBoolean(CONTEXT);

        IconSpinnerAdapter iconSpinnerAdapter1 = new IconSpinnerAdapter(spSetup);
        spSetup.setSpinnerAdapter(iconSpinnerAdapter1);
        spSetup.setOnSpinnerItemSelectedListener((OnSpinnerItemSelectedListener<IconSpinnerItem>) (oldIndex, oldItem, newIndex, item) -> {
            // Stores the chosen saved-template index, then reloads and reapplies that template's
            // values to the form.
            positionTemp = newIndex;
            getTemp(CONTEXT,  positionTemp);
            setData();
            awalBaris1.setFocusable(true);
        });

        List<IconSpinnerItem> items2 = new ArrayList<>();
        // strShell decides whether the logo spinner offers the seven LOGO2 entries or the five
        // LOGO entries.
        if (strShell) {
            for (String s : LOGO2) {
                items2.add(new IconSpinnerItem(s));
            }
        } else {
            for (String s : LOGO) {
                items2.add(new IconSpinnerItem(s));
            }
        }
        IconSpinnerAdapter iconSpinnerAdapter2 = new IconSpinnerAdapter(spLogo);
        spLogo.setSpinnerAdapter(iconSpinnerAdapter2);
        spLogo.setItems(items2);
        spLogo.setLifecycleOwner(this);
        spLogo.setOnSpinnerItemSelectedListener((OnSpinnerItemSelectedListener<IconSpinnerItem>) (oldIndex, oldItem, newIndex, item) -> {
            // Settings are refreshed before drawing, since createImageCenter reads logo_size2 and
            // logo_size.
            getpref(CONTEXT);
            // Converts the spinner index to LOGO2 space. For example, without strShell, picking
            // "empty" at index 4 gives 5, so it takes the empty-logo branch and not logo5.
            newIndex = logoPos(newIndex);
            spLogoPos = newIndex;
            switch (newIndex){
                case 0:
                    showImage(R.drawable.logo1, "");
                    break;
                case 1:
                    showImage(R.drawable.logo2, "");
                    break;
                case 2:
                    showImage(R.drawable.logo3, "");
                    break;
                case 3:
                    showImage(R.drawable.logo4, "");
                    break;
                case 4:
                    showImage(R.drawable.logo5, "");
                    break;
                case 5:
                    showImage(R.drawable.logo_empty, "");
                case 6:
                    // With index 6 an existing custom URI is redrawn; otherwise the empty logo
                    // resource is drawn.
                    if (imageString!=null){
                        showImage(R.drawable.logo_empty, imageString);
                    }else {
                        showImage(R.drawable.logo_empty, "");
                    }
                    break;
            }
            // tv_info is shown only for the custom logo (6), and the logo image is hidden only for
            // "empty" (5).
            if (newIndex==6){
                tv_info.setVisibility(View.VISIBLE);
            }else{tv_info.setVisibility(View.GONE);}
            if (newIndex==5){
                iLogo.setVisibility(View.GONE);
            }else{iLogo.setVisibility(View.VISIBLE);}
        });
        List<IconSpinnerItem> items3 = new ArrayList<>();
        for (String s : LIGN) {
                items3.add(new IconSpinnerItem(s));
        }
        IconSpinnerAdapter iconSpinnerAdapter3 = new IconSpinnerAdapter(spAwal);
        spAwal.setSpinnerAdapter(iconSpinnerAdapter3);
        spAwal.setItems(items3);
        spAwal.setLifecycleOwner(this);
        spAwal.setOnSpinnerItemSelectedListener((OnSpinnerItemSelectedListener<IconSpinnerItem>) (oldIndex, oldItem, newIndex, item) -> {
            // The stored position is also read back by getData; the switch aligns all four awal
            // rows together.
            spAwalPos = newIndex;
            switch(spAwalPos){
                case 0:
                    awalBaris1.setGravity(Gravity.CENTER);
                    awalBaris2.setGravity(Gravity.CENTER);
                    awalBaris3.setGravity(Gravity.CENTER);
                    awalBaris4.setGravity(Gravity.CENTER);
                    break;
                case 1:
                    awalBaris1.setGravity(Gravity.START);
                    awalBaris2.setGravity(Gravity.START);
                    awalBaris3.setGravity(Gravity.START);
                    awalBaris4.setGravity(Gravity.START);
                    break;
                case 2:
                    awalBaris1.setGravity(Gravity.END);
                    awalBaris2.setGravity(Gravity.END);
                    awalBaris3.setGravity(Gravity.END);
                    awalBaris4.setGravity(Gravity.END);
                    break;
            }
        });

        List<IconSpinnerItem> items4 = new ArrayList<>();
        for (String s : LIGN) {
            items4.add(new IconSpinnerItem(s));
        }
        IconSpinnerAdapter iconSpinnerAdapter4 = new IconSpinnerAdapter(spAkhir);
        spAkhir.setSpinnerAdapter(iconSpinnerAdapter4);
        spAkhir.setItems(items4);
        spAkhir.setLifecycleOwner(this);
        spAkhir.setOnSpinnerItemSelectedListener((OnSpinnerItemSelectedListener<IconSpinnerItem>) (oldIndex, oldItem, newIndex, item) -> {
            // Same mapping as the awal spinner, applied to the three akhir rows.
            spAkhirPos = newIndex;
            switch(spAkhirPos){
                case 0:
                    akhirBaris1.setGravity(Gravity.CENTER);
                    akhirBaris2.setGravity(Gravity.CENTER);
                    akhirBaris3.setGravity(Gravity.CENTER);
                    break;
                case 1:
                    akhirBaris1.setGravity(Gravity.START);
                    akhirBaris2.setGravity(Gravity.START);
                    akhirBaris3.setGravity(Gravity.START);
                    break;
                case 2:
                    akhirBaris1.setGravity(Gravity.END);
                    akhirBaris2.setGravity(Gravity.END);
                    akhirBaris3.setGravity(Gravity.END);
                    break;
            }
        });
        // Runs after every spinner has its items, because setData selects items by index on them.
        updatePro();
        setData();
        getNamaTempList();
        sharedViewModel2 = MainActivity.getViewModel2();
        // When the shared flag turns true, settings and preferences are reloaded and the
        // saved-template list is rebuilt; false values are only logged.
        sharedViewModel2.getNameData().observe(getViewLifecycleOwner(), name -> {
            Log.d(TAG, String.valueOf(name));
            if (name) {
                getSettingBoolean(CONTEXT);
                getpref(CONTEXT);
                showData();
            }
        });
        return view;
    }

    /**
     * Binds every view used later and attaches the button and logo click listeners; it must run
     * before any spinner setup in onCreateView.
     */
    private void initView(View view){
        //template
        spSetup = view.findViewById(R.id.sp_setup);
        setup_ll = view.findViewById(R.id.setup_ll);
        //setup
        spLogo = view.findViewById(R.id.sp_logo);
        iLogo = view.findViewById(R.id.logo);
        //awal
        spAwal = view.findViewById(R.id.sp_awal);
        awalBaris1 = view.findViewById(R.id.awal_baris1);
        awalBaris2 = view.findViewById(R.id.awal_baris2);
        awalBaris3 = view.findViewById(R.id.awal_baris3);
        awalBaris4 = view.findViewById(R.id.awal_baris4);
        //akhir
        spAkhir = view.findViewById(R.id.sp_akhir);
        akhirBaris1 = view.findViewById(R.id.akhir_baris1);
        akhirBaris2 = view.findViewById(R.id.akhir_baris2);
        akhirBaris3 = view.findViewById(R.id.akhir_baris3);
        //button
        Button saveTemplate = view.findViewById(R.id.saveTemplate);
        Button previewTemplate = view.findViewById(R.id.previewTemplate);
        saveTemplate.setOnClickListener(saveClickListener);
        previewTemplate.setOnClickListener(previewClickListener);
        iLogo.setOnClickListener(logoClickListener);
        logopro = view.findViewById(R.id.logopro);
        tv_info = view.findViewById(R.id.tv_info);

    }

    /**
     * Uses the system display density and truncates the result; for example, 70 dp at density 2.0
     * gives 140 px and at 1.5 gives 105 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The logopro block is visible only when strPro is true; onResume calls this again so a
     * changed setting takes effect.
     */
    private void updatePro() {
        if (strPro){
            logopro.setVisibility(View.VISIBLE);
        }else {
            logopro.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    // LOGO's last entry is "empty", which is LOGO2's index 5
    private int logoPos(int index) {
        // Every other index passes through unchanged, and with strShell all indices pass through.
        return !strShell && index == LOGO.length - 1 ? 5 : index;
    }

    /**
     * Copies spinner indices and text into the fields that the save and preview paths use. The
     * logo index is converted with logoPos, and requireNonNull throws if a field returns null
     * text.
     */
    private void getData() {
        spLogoPos = logoPos(spLogo.getSelectedIndex());
        spAwalPos = spAwal.getSelectedIndex();
        awal1 = Objects.requireNonNull(awalBaris1.getText()).toString();
        awal2 = Objects.requireNonNull(awalBaris2.getText()).toString();
        awal3 = Objects.requireNonNull(awalBaris3.getText()).toString();
        awal4 = Objects.requireNonNull(awalBaris4.getText()).toString();
        spAkhirPos = spAkhir.getSelectedIndex();
        akhir1 = Objects.requireNonNull(akhirBaris1.getText()).toString();
        akhir2 = Objects.requireNonNull(akhirBaris2.getText()).toString();
        akhir3 = Objects.requireNonNull(akhirBaris3.getText()).toString();
    }
    /**
     * Clearing first keeps exactly one TemplateData in the list, built from the current fields and
     * imageString.
     */
    private void saveData() {
        templateData.clear();
        TemplateData tempdata = new TemplateData(spLogoPos, spAwalPos, awal1, awal2, awal3, awal4, spAkhirPos, akhir1, akhir2, akhir3, imageString);
        templateData.add(tempdata);
    }

    /**
     * Inserts the current field values under namaTemp. An SQLiteException shows an error toast and
     * is logged; other exceptions are not caught here.
     */
    private void saveDataTemp() {
        try {
            MainActivity.dbHandler.insertDataTemp(namaTemp, spLogoPos, spAwalPos, awal1, awal2, awal3, awal4, spAkhirPos, akhir1, akhir2, akhir3, imageString);
            showToasty(CONTEXT, "Success...", 2);
        } catch (SQLiteException e) {
            showToasty(CONTEXT, "tidak dapat menyimpan data", 1);
            Log.d(TAG, "SQLiteException "+e);
        }
    }

    /**
     * InitSaveDialog runs before showData because showData fills recyclerTempView, which is bound
     * there. The dialog is not cancelable, so it closes only through its buttons.
     */
    private void saveTempDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CONTEXT);
        dialogBuilder.setTitle("Set Save Template");
        dialogBuilder.setCancelable(false);
        View layoutView = LayoutInflater.from(CONTEXT).inflate(R.layout.save_template, null, false);
        InitSaveDialog(layoutView);
        showData();
        dialogBuilder.setView(layoutView);
        dialog = dialogBuilder.create();
        dialog.show();
        // set lebar dan panjang
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        double y = displayMetrics.heightPixels;
        double x = displayMetrics.widthPixels;

        int width = (int) (x * .9);
        int height = (int) (y * .9);
        // The size is set after show(); for example, on a 1080x2340 display the window becomes
        // 972x2106 px.
        Objects.requireNonNull(dialog.getWindow()).setLayout(width, height);
    }
    /**
     * Binds the dialog's name field, buttons and list. The add button requires a non-empty name
     * and shows an error on the name field when it is empty.
     */
    private void InitSaveDialog(View layoutView) {
        et_name_temp = layoutView.findViewById(R.id.et_name_temp);
        Button btn_add_temp = layoutView.findViewById(R.id.btn_add_temp);
        Button btn_close_temp = layoutView.findViewById(R.id.btn_close_temp);
        recyclerTempView = layoutView.findViewById(R.id.recycler_temp);
        recyclerTempView.setHasFixedSize(true);
        recyclerTempView.setLayoutManager(new LinearLayoutManager(CONTEXT));
        recyclerTempView.setItemAnimator(new DefaultItemAnimator());
        btn_add_temp.setOnClickListener(v -> {
            namaTemp = Objects.requireNonNull(et_name_temp.getText()).toString();
            if (namaTemp.isEmpty()){
                et_name_temp.setError("Isi nama dulu");
                et_name_temp.requestFocus();
            }else {
                // The order is: read the form, mark over-long fields, insert under the name,
                // refresh the list, clear the name, dismiss, and then open the preview with the
                // same values.
                getData();
                cekData();
                saveDataTemp();
                showData();
                et_name_temp.setText("");
                dialog.dismiss();
                saveData();
                showPreview();
            }
        });
        btn_close_temp.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Lists saved templates by name. Each row's delete action asks for confirmation, deletes by
     * the row's id, and then showData rebuilds the list with a new adapter.
     */
    public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateHolder> {
        List<TemplateData> list = new ArrayList<>();

        TemplateAdapter(List<TemplateData> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_list, parent, false);
            return new TemplateHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TemplateHolder holder, int position) {
            TemplateData getData = list.get(position);
            String nama = getData.getNamaTemp();
            holder.tv_name_temp.setText(nama);
            holder.tv_delete_temp.setOnClickListener(v -> {
                AlertDialog.Builder b = new AlertDialog.Builder(CONTEXT);
                b.setMessage("Yakin Menghapus "+nama+" ?");
                b.setPositiveButton("Ya", (dialog, which) -> {
                    // Deletes the record behind this row's TemplateData id; showData then reloads
                    // both the list and the spSetup names from the database.
                    MainActivity.dbHandler.deleteDataTemp(getData.getId());
                    showData();
                    dialog.dismiss();
                    notifyDataSetChanged();
                });
                b.setNegativeButton("Tidak", (dialog, which) -> dialog.dismiss());
                b.show();
            });
        }

        @Override
        public int getItemCount() {return list.size();}

        class TemplateHolder extends RecyclerView.ViewHolder {

            TextView tv_name_temp, tv_delete_temp;

            TemplateHolder(@NonNull View itemView) {
                super(itemView);
                tv_name_temp = itemView.findViewById(R.id.tv_name_temp);
                tv_delete_temp = itemView.findViewById(R.id.tv_delete_temp);
            }
        }

    }

    /**
     * Reads every saved template, attaches a new TemplateAdapter to recyclerTempView and refreshes
     * spSetup. Any exception, including one raised while recyclerTempView has not been bound, is
     * logged and ignored.
     */
    private void showData(){
        try{
            List<TemplateData> listNama1 = MainActivity.dbHandler.getAllTemp();
            Log.d(TAG+" Produk", "listNama1="+listNama1);
            TemplateAdapter adapter = new TemplateAdapter(listNama1);
            recyclerTempView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            getNamaTempList();
        }catch (Exception e){
            Log.d(TAG+" Produk", "Exception="+e);
        }
    }
    /**
     * Fills spSetup with saved template names and shows setup_ll only when at least one name
     * exists; with no names the block is hidden.
     */
    private void getNamaTempList(){
        try{
            ArrayList<String> listNama1 = MainActivity.dbHandler.getNameTemp();
            List<IconSpinnerItem> items1 = new ArrayList<>();
            if (!listNama1.isEmpty()){
                setup_ll.setVisibility(View.VISIBLE);
                for (String s : listNama1) {
                    items1.add(new IconSpinnerItem(s));
                }
                spSetup.setItems(items1);
                spSetup.setLifecycleOwner(this);
                // The popup height is changed only after the spinner's list has been measured. For
                // example, with 4 names and a 57 px spinner the height is 4 × 48 = 192 px.
                if (spSetup.getSpinnerRecyclerView().getMeasuredHeight() >0){
                spSetup.setSpinnerPopupHeight(items1.size()*(spSetup.getMeasuredHeight()-9));
                    }
            }else{
                setup_ll.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Log.d(TAG+" Produk", "Exception="+e);
        }
    }
    /**
     * Applies the *get fields to the form. A position of -1 leaves that spinner's selection
     * unchanged, and an empty string clears the matching row.
     */
    private void setData() {
        setLogo();
        Log.d(TAG+" awal1get", String.valueOf(spAwalPosget));
        if (spAwalPosget > -1){
            spAwal.selectItemByIndex(spAwalPosget);
        }
        if (awal1get.length()>0){
            awalBaris1.setText(awal1get, TextView.BufferType.EDITABLE);
        }else {
            awalBaris1.setText("");
        }
        if (awal2get.length()>0){
            awalBaris2.setText(awal2get, TextView.BufferType.EDITABLE);
        }else {
            awalBaris2.setText("");
        }
        if (awal3get.length()>0){
            awalBaris3.setText(awal3get, TextView.BufferType.EDITABLE);
        }else {
            awalBaris3.setText("");
        }
        if (awal4get.length()>0){
            awalBaris4.setText(awal4get, TextView.BufferType.EDITABLE);
        }else {
            awalBaris4.setText("");
        }
        if (spAkhirPosget > -1){
            spAkhir.selectItemByIndex(spAkhirPosget);
        }
        if (akhir1get.length()>0){
            akhirBaris1.setText(akhir1get, TextView.BufferType.EDITABLE);
        }else {
            akhirBaris1.setText("");
        }
        if (akhir2get.length()>0){
            akhirBaris2.setText(akhir2get, TextView.BufferType.EDITABLE);
        }else {
            akhirBaris2.setText("");
        }
        if (akhir3get.length()>0){
            akhirBaris3.setText(akhir3get, TextView.BufferType.EDITABLE);
        }else {
            akhirBaris3.setText("");
        }
        // Gravity is applied from the stored positions directly, after the spinner selections
        // above.
        setGetPosListener();
    }

    /**
     * Restores imageString and the logo selection. A stored 5 selects LOGO's last entry when
     * strShell is false; for example, a stored 5 selects index 4 ("empty").
     */
    private void setLogo() {
        imageString = logoUrlGet;
        if (spLogoget > -1){
            spLogo.selectItemByIndex(!strShell && spLogoget == 5 ? LOGO.length - 1 : spLogoget);
        }
        // Uses the raw stored value, so tv_info is shown only for a stored 6.
        if (spLogoget==6){
            tv_info.setVisibility(View.VISIBLE);
        }else{tv_info.setVisibility(View.GONE);}
    }

    /**
     * Same index-to-gravity mapping as the spinner listeners, driven by spAwalPosget and
     * spAkhirPosget; any value outside 0 to 2 leaves the gravity as it was.
     */
    private void setGetPosListener(){
        switch(spAwalPosget){
            case 0:
                awalBaris1.setGravity(Gravity.CENTER);
                awalBaris2.setGravity(Gravity.CENTER);
                awalBaris3.setGravity(Gravity.CENTER);
                awalBaris4.setGravity(Gravity.CENTER);
                break;
            case 1:
                awalBaris1.setGravity(Gravity.START);
                awalBaris2.setGravity(Gravity.START);
                awalBaris3.setGravity(Gravity.START);
                awalBaris4.setGravity(Gravity.START);
                break;
            case 2:
                awalBaris1.setGravity(Gravity.END);
                awalBaris2.setGravity(Gravity.END);
                awalBaris3.setGravity(Gravity.END);
                awalBaris4.setGravity(Gravity.END);
                break;
        }
        switch(spAkhirPosget){
            case 0:
                akhirBaris1.setGravity(Gravity.CENTER);
                akhirBaris2.setGravity(Gravity.CENTER);
                akhirBaris3.setGravity(Gravity.CENTER);
                break;
            case 1:
                akhirBaris1.setGravity(Gravity.START);
                akhirBaris2.setGravity(Gravity.START);
                akhirBaris3.setGravity(Gravity.START);
                break;
            case 2:
                akhirBaris1.setGravity(Gravity.END);
                akhirBaris2.setGravity(Gravity.END);
                akhirBaris3.setGravity(Gravity.END);
                break;
        }
    }

    /**
     * The first awal row allows 15 characters and every other row allows 32. Each longer field
     * gets INVALID, and since requestFocus runs in order, focus ends on the last flagged field.
     */
    private void cekData() {
        if (awal1.length() > 15){
            awalBaris1.setError(INVALID);
            awalBaris1.requestFocus();
        }
        if (awal2.length() > 32){
            awalBaris2.setError(INVALID);
            awalBaris2.requestFocus();
        }
        if (awal3.length() > 32){
            awalBaris3.setError(INVALID);
            awalBaris3.requestFocus();
        }
        if (awal4.length() > 32){
            awalBaris4.setError(INVALID);
            awalBaris4.requestFocus();
        }
        if (akhir1.length() > 32){
            akhirBaris1.setError(INVALID);
            akhirBaris1.requestFocus();
        }
        if (akhir2.length() > 32){
            akhirBaris2.setError(INVALID);
            akhirBaris2.requestFocus();
        }
        if (akhir3.length() > 32){
            akhirBaris3.setError(INVALID);
            akhirBaris3.requestFocus();
        }
    }
    /**
     * Takes a fresh snapshot and marks over-long fields before opening the save dialog.
     */
    private final View.OnClickListener saveClickListener = view -> {
        Log.d(TAG, "onClick = saveClickListener");
        getData();
        cekData();
        saveTempDialog();
    };
    /**
     * Builds the one-entry templateData from the current form and opens the preview without
     * writing to the database.
     */
    private final View.OnClickListener previewClickListener = view -> {
        Log.d(TAG, "onClick = previewClickListener");
        getData();
        cekData();
        saveData();
        showPreview();
    };
    /**
     * Only the custom logo position (6) opens the picker; the permission check runs 500 ms after
     * the tap.
     */
    private final View.OnClickListener logoClickListener = v -> {
        if (spLogoPos==6){
            new Handler().postDelayed(()-> storagePermissions(), 500);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Preferences and settings are reloaded each time the fragment resumes, so logopro's
        // visibility follows strPro.
        getpref(CONTEXT);
        getSettingBoolean(CONTEXT);
        updatePro();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * The list travels under the "Template" key, and the edited version comes back through
     * onActivityResult with OPEN_PREVIEW.
     */
    private void showPreview() {
        Intent i = new Intent(CONTEXT, PreviewTemplate.class);
        i.putParcelableArrayListExtra("Template", templateData);
        startActivityForResult(i, OPEN_PREVIEW);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the preview changes anything; any other result leaves the form as
        // it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == OPEN_PREVIEW) {
                templateData2.clear();
                // The old list is cleared and then replaced by the returned list, which getTempPre
                // copies into the *get fields before setData redraws the form.
                templateData2 = data.getParcelableArrayListExtra("Template");
                getTempPre();
                setData();
            }
        }
    }

    /**
     * Copies each entry's values into the *get fields, so with several entries the last one wins.
     * An empty list leaves the fields unchanged.
     */
    private void getTempPre() {
        for (TemplateData tempdata : templateData2) {
             spLogoget = tempdata.getSpLogoPos();
             spAwalPosget = tempdata.getSpAwalPos();
             awal1get = tempdata.getAwal1();
             awal2get = tempdata.getAwal2();
             awal3get = tempdata.getAwal3();
             awal4get = tempdata.getAwal4();
             spAkhirPosget = tempdata.getSpAkhirPos();
             akhir1get = tempdata.getAkhir1();
             akhir2get = tempdata.getAkhir2();
             akhir3get = tempdata.getAkhir3();
             logoUrlGet = tempdata.getLogoUrl();
            }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Left empty: when permission is granted, EasyPermissions re-invokes storagePermissions
     * through its RC_STORAGE annotation.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Left empty, so a denial just leaves the logo as it is.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what triggers the RC_STORAGE annotated
        // method after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Opens the picker when WRITE_EXTERNAL_STORAGE is already held; otherwise it requests that
     * permission with RC_STORAGE.
     */
    @AfterPermissionGranted(RC_STORAGE)
    private void storagePermissions() {
        if (EasyPermissions.hasPermissions(CONTEXT, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPictureModeChooseDialog();
        } else {
            EasyPermissions.requestPermissions(this, "Aplikasi membutuhkan izin untuk akses CAMERA", RC_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


    private void showPictureModeChooseDialog() {

        // Shows gallery images only, with no camera tile. The chosen URI becomes imageString,
        // which is drawn at once and saved with the next template.
        TedBottomPicker.with(getActivity())
                .showCameraTile(false)
                .setPeekHeight(1000)
                .setTitle("Pilih Gambar")
                .show(uri -> {
                    Log.d("TedBottomPicker", "uri: " + uri);
                    Log.d("TedBottomPicker", "uri.getPath(): " + uri.getPath());
                    imageString = uri.toString();
                    showImage(R.drawable.logo_empty, imageString);
                });
    }

    /**
     * For a non-empty URI string the image is decoded from its path; if that fails, imageRes is
     * drawn and a toast is shown. An empty string draws imageRes instead. Every call that
     * completes ends by setting a zero-saturation filter, so the logo is shown in grey.
     */
    private void showImage(int imageRes, String imageString) {
        if (!imageString.isEmpty() && imageString!=null){
            Uri myImage = Uri.parse(imageString);
            Bitmap bitmap = uriToBitmap(CONTEXT, myImage);
            if (bitmap==null){
                bitmap = BitmapFactory.decodeResource(getResources(), imageRes);
                showToasty(CONTEXT, "Tidak dapat menampilkan LOGO", 1);
            }
            // The banner is a new bitmap, so the decoded source can be recycled once Glide has
            // been given the banner.
            Bitmap centered = createImageCenter(bitmap);
            GlideApp.with(this)
                    .load(centered)
                    .fitCenter()
                    .placeholder(R.drawable.logo_empty)
                    .into(iLogo);
            if (bitmap != null)
            {
                bitmap.recycle();
                System.gc();
            }
        }else {
            if (imageRes!=0){
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageRes);
                bitmap = createImageCenter(bitmap);
                GlideApp.with(this)
                        .load(bitmap)
                        .fitCenter()
                        .placeholder(R.drawable.logo_empty)
                        .into(iLogo);
            }else if(imageRes==0 && imageString.isEmpty()){
                GlideApp.with(this)
                        .load(imageString)
                        .fitCenter()
                        .placeholder(R.drawable.logo_empty)
                        .into(iLogo);

            }
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0F);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        iLogo.setColorFilter(filter);
    }
    /**
     * Scales both axes by reqHeight divided by the height, which keeps the aspect ratio. For
     * example, 200x100 scaled to 140 gives a factor of 1.4 and a result of 280x140.
     */
    private static Bitmap scaleToRequiredHeight(Bitmap bitmap, int reqHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale(((float) reqHeight) / bitmap.getHeight(), ((float) reqHeight) / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Draws the logo on a white 270x70 dp canvas, centred horizontally and aligned to the bottom
     * edge. Its height is logo_size dp when logo_size2 is true, otherwise 70 dp. For example, at
     * density 2 the canvas is 540x140, and a 280x140 logo sits at x = 130, y = 0.
     */
    public  Bitmap createImageCenter(Bitmap bm) {
        Bitmap bitmap = bm;
        if (logo_size2){
             bitmap = scaleToRequiredHeight(bitmap, dpToPx(logo_size));
        }else {
             bitmap = scaleToRequiredHeight(bitmap, dpToPx(70));
        }
        Paint paint = new Paint();
        Bitmap mutableBitmap = Bitmap.createBitmap(dpToPx(270), dpToPx(70), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, mutableBitmap.getWidth(), mutableBitmap.getHeight(), paint);
        canvas.drawBitmap(bitmap, (mutableBitmap.getWidth()-bitmap.getWidth())/2, mutableBitmap.getHeight()-bitmap.getHeight(), paint);
        return mutableBitmap;
    }

    /**
     * Builds a file URI from the given URI's path and decodes it with
     * MediaStore.Images.Media.getBitmap. It returns null for a null context or URI, and on
     * IOException after printing the stack trace.
     */
    public static Bitmap uriToBitmap(Context context, Uri selectedFileUri) {
        if (context!=null && selectedFileUri!=null){
            try {
                File imgf = new File(selectedFileUri.getPath());
                Uri uri = Uri.fromFile(imgf);
                return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }



}
