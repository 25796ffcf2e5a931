/*
 * Supplies tab views and page fragments for a tabbed pager of order lists. Each tab is a map with
 * a "NAME" String and a "TYPE" int. For TYPE 2, the label's characters from index 3 onward are
 * colored course_color_fa4848. Fragments come from the caller's FragmentProvider.
 * refreshSelectedTab redraws the tab at index 2 in place from the current map contents, which
 * requires setIndicator to have been called.
 */
package cn.teltaren.qfd.setting.myorder.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.qfd.setting.ResourceIds;
import com.shizhefei.view.indicator.c;

import java.util.List;
import java.util.Map;

public class OrderTabAdapter extends c.a_2 {
    private Activity activity;
    /**
     * Read again on every bind and refresh, so editing a map entry and calling refreshSelectedTab
     * updates that label.
     */
    private List<Map<String, Object>> tabData;
    private c indicator;
    private FragmentProvider fragmentProvider;

    public OrderTabAdapter(Activity activity, List<Map<String, Object>> tabData, FragmentManager fragmentManager,
                           FragmentProvider fragmentProvider) {
        super(fragmentManager);
        this.activity = activity;
        this.tabData = tabData;
        this.fragmentProvider = fragmentProvider;
    }

    public void setIndicator(c indicator){
        this.indicator = indicator;
    }

    @Override
    public int getCount() {
        return tabData == null ? 0 : tabData.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        View v;
        if (convertView == null) {
            // The layout is inflated without attaching it to the container. Its root must be a
            // TextView, because the view is cast to one below.
            v = activity.getLayoutInflater().inflate(ResourceIds.LayoutIds.setting_my_order_tab, container, false);
        } else {
            v = convertView;
        }

        Map<String, Object> tab = tabData.get(position);
        if (tab != null) {
            TextView textView = (TextView) v;
            String name = (String) tab.get("NAME");
            // TYPE must be present as an Integer; a missing entry fails on unboxing.
            int type = (int) tab.get("TYPE");
            textView.setText(name);
            if(type==2){
                SpannableStringBuilder builder = new SpannableStringBuilder(
                        textView.getText().toString());
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(activity.getResources().getColor(ResourceIds.ColorIds.course_color_fa4848));
                int end = textView.getText().toString().length();
                // Coloring starts at index 3: a five-character name gets characters 3 and 4
                // colored, and names of three or fewer characters stay plain.
                if(end>3){
                    builder.setSpan(foregroundSpan, 3, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                }
                textView.setText(builder);
            }
        }
        return v;
    }

    @Override
    public Fragment getFragmentForPage(int position) {

        // With no provider, every page gets a null fragment.
        return fragmentProvider != null ? fragmentProvider.createFragment(position) : null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat each existing page as gone on notifyDataSetChanged,
        // so all pages are rebuilt.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void ReportClick(int position) {

    }

    /**
     * 刷新第三个tab的文字
     */
    public void refreshSelectedTab(){
        // After this guard the method reads the entry at index 2, so tabData must hold at least
        // three entries whenever data and indicator are both set.
        if(tabData == null  || tabData.size()==0 || indicator==null){
            return;
        }
        // The view obtained for index 2 is cast to a TextView and styled with the same rules as
        // getViewForTab.
        View v = indicator.i().b(2);
        if (v != null) {
            Map<String, Object> tab = tabData.get(2);
            if (tab != null) {
                String name = (String) tab.get("NAME");
                int type = (int) tab.get("TYPE");
                TextView textView = (TextView) v;
                if(textView!=null){
                    textView.setText(name);
                    if(type==2){
                        SpannableStringBuilder builder = new SpannableStringBuilder(
                                textView.getText().toString());
                        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(activity.getResources().getColor(ResourceIds.ColorIds.course_color_fa4848));
                        int end = textView.getText().toString().length();
                        if(end>3){
                            builder.setSpan(foregroundSpan, 3, end,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                        }
                        textView.setText(builder);
                    }
                }

            }
        }
    }

    /**
     * Builds the page fragment for a given tab position; getFragmentForPage calls it for each
     * page.
     */
    public interface FragmentProvider {
        Fragment createFragment(int position);
    }
}
