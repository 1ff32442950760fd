/*
 * Fragment listing the receipt templates returned by MainActivity.dbHandler.getAllTemp, with a
 * delete link and a preview link on each row. Delete asks for confirmation, removes the template
 * by id, reloads the list and moves the second shared view model flag from false to true around
 * the change. Preview copies the row's positions, awal and akhir lines and logo string into
 * fields, saveData packs them into a one-element list, and showPreview sends that list to
 * PreviewTemplate as a parcelable extra. The list reloads on creation and on every resume.
 */
package com.torvitra.strukpertamini.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvitra.strukpertamini.BaseFragment;
import com.torvitra.strukpertamini.MainActivity;
import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.data.TemplateData;
import com.torvitra.strukpertamini.preview.PreviewTemplate;
import com.torvitra.strukpertamini.util.SharedViewModel2;

import java.util.ArrayList;
import java.util.List;

public class TableTemplateFragment extends BaseFragment {
    private final String TAG = this.getClass().getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Last list from showData; each adapter keeps its own reference to it.
     */
    private List<TemplateData> list = new ArrayList<>();
    private Context CONTEXT;
    private SharedViewModel2 sharedViewModel2;

    /**
     * Copies of the previewed row's values, written by the preview handler and read only by
     * saveData.
     */
    private int spLogoPos, spAwalPos, spAkhirPos;

    private String awal1, awal2, awal3, awal4, akhir1, akhir2, akhir3, imageString;

    /**
     * Holds at most one template: saveData clears it before adding.
     */
    ArrayList<TemplateData> templateData2 = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.table_template, container, false);
        CONTEXT = getActivity();
        initView(v);

        sharedViewModel2 = MainActivity.getViewModel2();

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(CONTEXT);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        showData();

        return v;
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so rows added or deleted while away appear.
        showData();
        super.onResume();
    }

    private void initView(View v) {
        recyclerView = v.findViewById(R.id.recycler_view);
    }

    private void showData() {
        try {
            // Each call replaces the adapter with one over the freshly loaded list.
            list = MainActivity.dbHandler.getAllTemp();
            Log.d(TAG + " Produk", "listNama1=" + list);
            Log.d(TAG + " Produk", String.valueOf(list));
            TemplateAdapter templateAdapter = new TemplateAdapter(list);
            recyclerView.setAdapter(templateAdapter);
            templateAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.d(TAG + " Produk", "listNama1=" + list);
        }
    }

    public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateHolder> {
        List<TemplateData> list;

        TemplateAdapter(List<TemplateData> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_table_list, parent, false);
            return new TemplateHolder(mView);
        }

        @Override
        public void onBindViewHolder(@NonNull TemplateHolder holder, final int position) {
            TemplateData data = list.get(position);

            final String setNama = data.getNamaTemp();
            holder.tv_name_temp.setText(setNama);

            holder.tv_delete_temp.setOnClickListener(view -> {
                // The flag goes false as soon as delete is tapped; choosing Tidak leaves it false,
                // and Ya sets it true after the reload.
                sharedViewModel2.setNameData(false);
                AlertDialog.Builder alertbox = new AlertDialog.Builder(CONTEXT);
                alertbox.setMessage("Yakin Menghapus " + setNama + " ?");
                alertbox.setPositiveButton("Ya", (dialogInterface, which) -> {
                    // Deletes by the row's id, not by its position.
                    MainActivity.dbHandler.deleteDataTemp(data.getId());
                    showData();
                    dialogInterface.dismiss();
                    notifyDataSetChanged();
                    sharedViewModel2.setNameData(true);
                });
                alertbox.setNegativeButton("Tidak", (dialogInterface, which) -> dialogInterface.dismiss());
                alertbox.show();
            });

            holder.tv_preview_temp.setOnClickListener(view -> {
                // Fields are copied one by one because saveData builds its TemplateData from these
                // members.
                spLogoPos = data.getSpLogoPos();
                spAwalPos = data.getSpAwalPos();
                awal1 = data.getAwal1();
                awal2 = data.getAwal2();
                awal3 = data.getAwal3();
                awal4 = data.getAwal4();
                spAkhirPos = data.getSpAkhirPos();
                akhir1 = data.getAkhir1();
                akhir2 = data.getAkhir2();
                akhir3 = data.getAkhir3();
                imageString = data.getLogoUrl();

                // saveData must run before showPreview, which sends whatever templateData2 holds.
                saveData();

                showPreview();
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class TemplateHolder extends RecyclerView.ViewHolder {
            TextView tv_name_temp, tv_delete_temp, tv_preview_temp;

            TemplateHolder(View v) {
                super(v);
                tv_name_temp = v.findViewById(R.id.tv_name_temp);
                tv_delete_temp = v.findViewById(R.id.tv_delete_temp);
                tv_preview_temp = v.findViewById(R.id.tv_preview_temp);
            }
        }
    }

    /**
     * Clearing first keeps a single entry, so repeated previews do not accumulate.
     */
    private void saveData() {
        templateData2.clear();

        // The copy is built from the positions, awal and akhir texts and logo string only; the
        // row's id and name are not passed.
        TemplateData templateData = new TemplateData(spLogoPos, spAwalPos,
                awal1, awal2, awal3,awal4, spAkhirPos, akhir1, akhir2,
                akhir3, imageString);
        templateData2.add(templateData);
    }

    private void showPreview() {
        Intent go = new Intent(CONTEXT, PreviewTemplate.class);
        // Sent under the key "Template"; the receiving activity must read it with the same key.
        go.putParcelableArrayListExtra("Template",templateData2);
        startActivity(go);
    }
}
