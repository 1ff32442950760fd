// Stand-in for eu.long1:spacetablayout (no version is served): a bottom tab bar with one tab per page; it fills the
// given ViewPager with the given fragments, a tap on a tab shows that page and then calls the click listener.
// Tab texts: XML attributes app:text_one / text_two / text_three, else "Connect", "Print", "Setup".
package eu.long1.spacetablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torvitra.strukpertamini.R;

import java.util.List;

public class SpaceTabLayout extends LinearLayout {

    private final String[] texts = new String[3];
    private ViewPager viewPager;
    private OnClickListener tabClickListener;

    public SpaceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpaceTabLayout);
        texts[0] = text(a, R.styleable.SpaceTabLayout_text_one, "Connect");
        texts[1] = text(a, R.styleable.SpaceTabLayout_text_two, "Print");
        texts[2] = text(a, R.styleable.SpaceTabLayout_text_three, "Setup");
        a.recycle();
    }

    private static String text(TypedArray a, int index, String fallback) {
        String s = a.getString(index);
        return s != null ? s : fallback;
    }

    @SuppressWarnings("deprecation")
    public void initialize(ViewPager pager, FragmentManager fragmentManager, final List<Fragment> fragments) {
        viewPager = pager;
        pager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        removeAllViews();
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        for (int i = 0; i < fragments.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(texts[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> {
                viewPager.setCurrentItem(position);
                if (tabClickListener != null) {
                    tabClickListener.onClick(this);
                }
            });
            addView(tab, new LayoutParams(0, height, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        markTab(pager.getCurrentItem());
    }

    private void markTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(i == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tab.setAlpha(i == position ? 1f : 0.6f);
        }
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    /** The listener is called after a tap on a tab has selected its page. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        tabClickListener = listener;
    }
}
