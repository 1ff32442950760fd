/*
 * Builds the tabs once in the constructor: it resolves the colour, reads the attributes and adds
 * one equal-width TextView per entry. showSelected then colours every tab from selectedTab. A
 * click calls selectTab, which updates selectedTab, recolours all tabs and reports the position
 * and the tab text to the listener. selectedTab and warna are the shared state that every repaint
 * reads.
 */
package com.torvitra.strukpertamini.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvitra.strukpertamini.R;

/**
 * Row of tabs of which one is selected (e.g. Liter | Rupiah). Tab texts come from app:smbTabs (a string-array),
 * the first selected tab from app:smbSelectedTab. A click on another tab selects it and tells the listener.
 */
public class SwitchMultiButton extends LinearLayout {

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    /**
     * The theme's colorAccent, or 0xFF1976D2 when the theme has no such attribute or it does not
     * resolve to a colour. It is used for the border, the selected fill and the text of unselected
     * tabs.
     */
    private final int warna;
    private int selectedTab;
    private OnSwitchListener onSwitchListener;

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedValue tv = new TypedValue();
        // With resolveRefs set to true, references are followed. The type check then rejects
        // values that resolve to something other than a colour integer, such as a colour state
        // list file.
        warna = context.getTheme().resolveAttribute(android.R.attr.colorAccent, tv, true)
                && tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? tv.data : 0xFF1976D2;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchMultiButton);
        CharSequence[] tabs = a.getTextArray(R.styleable.SwitchMultiButton_smbTabs);
        // The value is not range-checked. A value outside 0..tabs-1 leaves every tab unselected
        // until the first click.
        selectedTab = a.getInt(R.styleable.SwitchMultiButton_smbSelectedTab, 0);
        a.recycle();

        // An 8 dp padding converted to pixels, for example 16 px on a density-2 screen.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // Without app:smbTabs the view has no children and shows nothing.
        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                final int position = i;
                TextView tab = new TextView(context);
                tab.setText(tabs[i]);
                tab.setGravity(Gravity.CENTER);
                tab.setPadding(pad, pad, pad, pad);
                tab.setOnClickListener(v -> selectTab(position));
                // A width of 0 with weight 1 gives every tab an equal share of the row.
                addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
        showSelected();
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }

    private void selectTab(int position) {
        // A click on the tab that is already selected changes nothing and does not call the
        // listener.
        if (position == selectedTab) return;
        selectedTab = position;
        showSelected();
        if (onSwitchListener != null) {
            // getChildAt(position) is this tab because the children are only the tabs, added in
            // array order.
            onSwitchListener.onSwitch(position, ((TextView) getChildAt(position)).getText().toString());
        }
    }

    private void showSelected() {
        // The border is 1 dp wide, for example 2 px at density 2.
        int garis = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean dipilih = i == selectedTab;
            // Each tab gets its own drawable because the fill differs between the selected tab and
            // the others.
            GradientDrawable bg = new GradientDrawable();
            bg.setStroke(garis, warna);
            bg.setColor(dipilih ? warna : Color.TRANSPARENT);
            tab.setBackground(bg);
            tab.setTextColor(dipilih ? Color.WHITE : warna);
            // Sets the view's selected state so that state-based drawables and accessibility see
            // which tab is chosen.
            tab.setSelected(dipilih);
        }
    }
}
