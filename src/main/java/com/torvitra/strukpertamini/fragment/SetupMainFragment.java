/*
 * Fragment whose view holds a ViewPager with three setup pages: template editing, product setup
 * and the saved-template table, each added to a ViewPagerAdapter with its tab title. The page
 * fragments are built on every onCreateView and managed by the child fragment manager; the
 * lifecycle callbacks only log.
 */
package com.torvitra.strukpertamini.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.adapter.ViewPagerAdapter;

public class SetupMainFragment extends Fragment {

    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_bar_setup, container, false);

        Log.d("Setup", "+++ ON CREATE +++");
        // The pager must be found before setupViewPager, which sets its adapter.
        viewPager = view.findViewById(R.id.viewpagerset);
        setupViewPager();

        return view;
    }

    //Mendeklarasikan setupViewPager() yang berfungsi sebagai deklarasi adapter setting
    private void setupViewPager() {
        // The child fragment manager ties the pages to this fragment's lifecycle instead of the
        // activity's.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new SetupTemplateFragment(), "Template");
        adapter.addFrag(new SetupStrukFragment(), "Setup Produk");
        adapter.addFrag(new TableTemplateFragment(), "Table Template");
        viewPager.setAdapter(adapter);
        // With three pages, a limit of two keeps every page created while any one of them is
        // shown.
        viewPager.setOffscreenPageLimit(2);
    }

    //onResume berfungsi sebagai proses setelah onStop maupun onCreate
    @Override
    public void onResume() {
        super.onResume();
        Log.d("Setup", "+++ ON RESUME +++");
    }

    //onStop berfungsi sebagai proses apabila User melakukan pergantian tab maupun menutup applikasi
    @Override
    public void onStop() {
        super.onStop();
        Log.d("Setup", "+++ ON STOP +++");
    }

    //onDestroy akan berfungsi apabila applikasi Ditutup
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Setup", "+++ ON DESTROY +++");
    }
}
