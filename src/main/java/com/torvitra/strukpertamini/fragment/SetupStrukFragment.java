/*
 * Fragment for managing the product list stored through MainActivity.dbHandler: a form adds a name
 * and price, a RecyclerView lists all products, a tap on a row opens an edit dialog and a delete
 * link asks for confirmation. Price fields reformat themselves with thousands separators as the
 * user types, and list rows reformat stored prices the same way. Each change sets the shared view
 * model flag to false before and true after the database write, then showData reloads the whole
 * list into a new adapter. onResume also reloads, so changes show on return.
 */
package com.torvitra.strukpertamini.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.torvitra.strukpertamini.BaseFragment;
import com.torvitra.strukpertamini.MainActivity;
import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.data.ProdukData;
import com.torvitra.strukpertamini.util.SharedViewModel;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class SetupStrukFragment extends BaseFragment {
    private final String TAG = this.getClass().getSimpleName();
    private TextInputEditText et_name, et_harga;
    private Button add;
    private RecyclerView recyclerView;
    private String name, harga;
    /**
     * Last list loaded by showData; InitUpdateDialog indexes into it by adapter position, so it
     * must be the same list the current adapter shows.
     */
    private List<ProdukData> list = new ArrayList<>();
    /**
     * Activity context taken in onCreateView, used for the layout manager, toasts and dialogs.
     */
    private Context CONTEXT;
    private AlertDialog.Builder builder;
    /**
     * Holds the open edit dialog so its Update and Cancel buttons can dismiss it.
     */
    private AlertDialog dialog;
    private TextInputEditText et_update_name, et_update_harga;
    /**
     * Obtained from MainActivity; only setNameData is called on it here.
     */
    private SharedViewModel sharedViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setup_produk, container, false);
        CONTEXT = getActivity();
        initView(v);

        sharedViewModel = MainActivity.getViewModel();

        // Tells RecyclerView that content changes do not alter its own size, so it can skip
        // re-measuring.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(CONTEXT);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        showData();

        add.setOnClickListener(view -> {
            // The flag goes false on every tap and returns to true only when an insert happens; a
            // rejected form leaves it false.
            sharedViewModel.setNameData(false);

            name = et_name.getText().toString();
            // The price is read with its separators, e.g. "15,000", and stored that way; the
            // display code strips the commas before parsing.
            harga = et_harga.getText().toString();

            if (name.isEmpty()) {
                et_name.setError("Isi nama dulu");
                et_name.requestFocus();
            } else if (harga.isEmpty()) {
                et_harga.setError("Isi nama dulu");
                et_harga.requestFocus();
            } else {
                MainActivity.dbHandler.insertData(name, harga);

                // Reloaded before the fields are cleared, so the new row appears at once.
                showData();
                Toast.makeText(CONTEXT, "Success...", Toast.LENGTH_SHORT).show();
                // Clearing et_harga fires its watcher; the empty check there skips parsing.
                et_name.setText("");
                et_harga.setText("");

                sharedViewModel.setNameData(true);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        showData();
    }

    private void initView(View v) {
        et_name = v.findViewById(R.id.et_name);
        et_harga = v.findViewById(R.id.et_harga);
        et_harga.setTransformationMethod(null);
        // Registered once per view creation; the watcher reformats every edit of the add form's
        // price.
        et_harga.addTextChangedListener(onHargaChangedListener());

        add = v.findViewById(R.id.btn_add);
        recyclerView = v.findViewById(R.id.recycler_view);
    }

    private TextWatcher onHargaChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detached while it rewrites the text, since setText would otherwise call
                // afterTextChanged again; re-added after the try block in all cases.
                et_harga.removeTextChangedListener(this);
                try {
                    String origin = s.toString();
                    if (origin.contains(",")){
                        origin = origin.replaceAll(",", "");
                    }
                    // An empty field, e.g. after the form is cleared, is left alone instead of
                    // reaching parseLong.
                    if (!origin.isEmpty()){
                        // Example: typing 5 after "1,234" gives "1,2345", stripped to "12345" and
                        // shown as "12,345".
                        long longval = Long.parseLong(origin);
                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        formatter.applyPattern("#,###,###,###");
                        String formattedString = formatter.format(longval);

                        et_harga.setText(formattedString);
                        et_harga.setSelection(Objects.requireNonNull(et_harga.getText()).length());
                    }
                } catch (NumberFormatException nfe) {
                    // Input that is not a plain number, such as a lone minus sign, ends here and
                    // the text stays unformatted.
                    nfe.printStackTrace();
                }

                et_harga.addTextChangedListener(this);
            }
        };
    }

    /**
     * Same formatting for the edit dialog's price field, but without the empty check: clearing the
     * field throws NumberFormatException, which is printed and leaves the field empty.
     */
    private TextWatcher onHargaUpChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                et_update_harga.removeTextChangedListener(this);

                try {
                    String origin = s.toString();
                    if (origin.contains(",")){
                        origin = origin.replaceAll(",", "");
                    }

                    long longval = Long.parseLong(origin);
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);

                    et_update_harga.setText(formattedString);
                    et_update_harga.setSelection(Objects.requireNonNull(et_update_harga.getText()).length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                et_update_harga.addTextChangedListener(this);
            }
        };
    }

    private void showData() {
        try {
            // Each call fetches the full list and replaces the adapter instead of updating the old
            // one.
            list = MainActivity.dbHandler.getAll();

            Log.d(TAG + " Produk", "listNama1=" + list);

            ProdukAdapter produkAdapter = new ProdukAdapter(list);
            recyclerView.setAdapter(produkAdapter);
            produkAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.d(TAG + " Produk", "listNama1=" + list);
        }
    }

    /**
     * Fills the edit dialog for the product at pos in list, formats its stored price and wires its
     * buttons. It runs before builder.create, so the button lambdas read the dialog field only
     * when clicked, by which time it holds the new dialog. The flag set false here returns to true
     * only on Update; Cancel leaves it false.
     */
    private void InitUpdateDialog(int pos, View alert) {
        sharedViewModel.setNameData(false);
        et_update_name = alert.findViewById(R.id.et_update_name);
        et_update_harga = alert.findViewById(R.id.et_update_harga);
        et_update_harga.setTransformationMethod(null);
        et_update_harga.addTextChangedListener(onHargaUpChangedListener());

        Button update = alert.findViewById(R.id.btn_update_produk);
        Button cancel = alert.findViewById(R.id.btn_update_cancel);

        final ProdukData data = list.get(pos);
        String setName = data.getNama();
        String setHarga = data.getHarga();
        // Stored prices may contain separators, so they are stripped before parsing; a price that
        // still fails to parse is shown as stored.
        if (setHarga.contains(",")){
            setHarga = setHarga.replaceAll(",", "");
        }
        try {
            long longval = Long.parseLong(setHarga);
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            formatter.applyPattern("#,###,###,###");
            setHarga = formatter.format(longval);
        } catch (NumberFormatException ignored) {
        }

        et_update_name.setText(setName);
        // This setText already passes through the watcher added above.
        et_update_harga.setText(setHarga);

        update.setOnClickListener(view -> {
            name = Objects.requireNonNull(et_update_name.getText()).toString();
            harga = Objects.requireNonNull(et_update_harga.getText()).toString();

            // The dialog's price keeps its separators, matching what the add form stores.
            MainActivity.dbHandler.updateData(data.getId(), name, harga);
            sharedViewModel.setNameData(true);
            showData();

            Toast.makeText(CONTEXT, "Produk Updated.." + data.getId(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        });

        cancel.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Adapter over the list given at construction; showData builds a new one on every reload.
     */
    public class ProdukAdapter extends RecyclerView.Adapter<ProdukAdapter.ProdukHolder> {
        List<ProdukData> list;

        ProdukAdapter(List<ProdukData> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public ProdukHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.produk_list, parent, false);
            return new ProdukHolder(mView);
        }

        @Override
        public void onBindViewHolder(@NonNull ProdukHolder holder, final int position) {
            ProdukData data = list.get(position);

            String setNama = data.getNama();
            holder.tv_name.setText(setNama);

            String setHarga = data.getHarga();
            // Prices stored with or without commas are shown the same way, e.g. "2500" and "2,500"
            // both as "2,500".
            if (setHarga.contains(",")){
                setHarga = setHarga.replaceAll(",", "");
            }
            try {
                long longval = Long.parseLong(setHarga);
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                formatter.applyPattern("#,###,###,###");
                setHarga = formatter.format(longval);
            } catch (NumberFormatException ignored) {
            }
            holder.tv_harga.setText(setHarga);

            // The position captured at bind time picks the product; since every change installs a
            // new adapter, positions are rebound against the reloaded list.
            holder.itemView.setOnClickListener(view -> {
                builder = new AlertDialog.Builder(CONTEXT);
                builder.setTitle("Update Daftar Produk");
                builder.setCancelable(false);

                // Inflated without a parent because the dialog supplies its own container.
                View v = LayoutInflater.from(CONTEXT).inflate(R.layout.dialog_edit_produk, null, false);
                InitUpdateDialog(position, v);
                builder.setView(v);

                dialog = builder.create();
                dialog.show();
            });

            // The delete handler uses the data object bound to this row, so it deletes by that
            // product's id.
            holder.tv_delete.setOnClickListener(view -> {
                sharedViewModel.setNameData(false);
                AlertDialog.Builder alertbox = new AlertDialog.Builder(CONTEXT);
                alertbox.setMessage("Yakin Menghapus Data?");
                alertbox.setPositiveButton("Ya", (dialogInterface, which) -> {
                    MainActivity.dbHandler.deleteData(data.getId());
                    // showData installs a fresh adapter holding the reloaded list.
                    showData();
                    sharedViewModel.setNameData(true);
                    dialogInterface.dismiss();
                    notifyDataSetChanged();
                });
                alertbox.setNegativeButton("Tidak", (dialogInterface, which) -> dialogInterface.dismiss());
                alertbox.show();
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Caches the three row views so binding does not search the layout each time.
         */
        class ProdukHolder extends RecyclerView.ViewHolder {
            TextView tv_delete, tv_name, tv_harga;

            ProdukHolder(View v) {
                super(v);

                tv_name = v.findViewById(R.id.tv_name_item);
                tv_harga = v.findViewById(R.id.tv_harga_item);
                tv_delete = v.findViewById(R.id.tv_delete_item);
            }
        }
    }
}
