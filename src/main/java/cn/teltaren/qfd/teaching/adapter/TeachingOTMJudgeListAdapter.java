/*
 * Shows the answer statistics of a yes/no quiz in a one-to-many class, one row per answer with
 * label, count, a progress bar and a whole-number percentage. Results come in through
 * updateStatistics, which uses the bean's list or falls back to two zero rows. The total is set on
 * its own through setTotal and is the bar maximum and the percentage base, so it should be set
 * before the refresh. Row sizes depend on the pad flag and the phone fragment's orientation state.
 */
package cn.teltaren.qfd.teaching.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.QuizResultBean;
import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.android.qtapplib.chatnotice.QuizController;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.teaching.TeachingResources;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToManyPhoneFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 1对多课堂是非题回答状态列表适配器类
 */
public class TeachingOTMJudgeListAdapter extends BaseAdapter {

    private Context context = null;
    private List<QuizResultBean> results;
    /**
     * Shared by getView and adjustLayout: getView assigns the current row's holder first, and
     * adjustLayout reads it, so that order must stay.
     */
    private JudgeHolder holder;
    /**
     * Number of answers used as the percentage base and the bar maximum; zero is handled in
     * getView.
     */
    private int total;

    public TeachingOTMJudgeListAdapter(Context context) {
        this.context = context;
        this.results = new ArrayList<QuizResultBean>();
    }

    @Override
    public int getCount() {
        // The list from a statistics bean may be null, so a null list counts as no rows.
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new JudgeHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(TeachingResources.Layout.teaching_otm_judge_result_item, null);

            holder.valueView = (TextView) convertView.findViewById(TeachingResources.Id.tvAnswerValue);
            holder.progressBar = (ProgressBar) convertView.findViewById(
                    TeachingResources.Id.pbJudgeChoice);

            holder.countView = (TextView) convertView.findViewById(TeachingResources.Id.tvAnswerCount);
            holder.percentView = (TextView) convertView.findViewById(TeachingResources.Id.tvAnswerPerc);

            convertView.setTag(holder);
        } else {
            holder = (JudgeHolder) convertView.getTag();
        }

        adjustLayout(convertView);

        QuizResultBean result = results.get(position);

        try {
            // The label comes from the yes/no label array by row index, so row 0 is the first
            // label and row 1 the second.
            holder.valueView.setText(QuizController.YES_NO_LABELS[position]);

            // With the maximum set to the total, the bar fill equals count over total.
            holder.progressBar.setMax(total);
            holder.progressBar.setProgress(0);
            holder.progressBar.setProgress(result.getCount());

            holder.countView.setText(result.getCount() + "");

            // Percent is truncated, not rounded: count 3 of total 8 gives 3/8*100 = 37.5, shown as
            // "37"; a zero total shows "0" instead of dividing.
            if (total != 0) {
                holder.percentView.setText(
                        ((int) ((float) result.getCount() / total * 100.0F) + ""));
            } else {
                holder.percentView.setText("0");
            }
        } catch (Exception e) {
        }

        return convertView;
    }

    public void updateStatistics(StatisticsResultBean statisticsResultBean) {

        if (statisticsResultBean != null) {
            // Takes the bean's list itself, so later changes to that list show up here.
            this.results = statisticsResultBean.getQuizResultList();
        } else {
            // A null bean resets the list to two zero rows, so both answers still show with 0 and
            // 0%.
            fillEmptyResults();
        }

        notifyDataSetChanged();
    }

    /**
     * 填充是非题空结果列表数据
     */
    private void fillEmptyResults() {
        // Clears the list in place before adding answers 0 and 1, each with a count of zero.
        results.clear();

        for (int i = 0; i < 2; i++) {
            QuizResultBean qResultBean = new QuizResultBean();
            qResultBean.setAnswer(i);
            qResultBean.setCount(0);
            results.add(qResultBean);
        }
    }

    public void setTotal(int total) {
        this.total = total;
    }

    private void adjustLayout(View convertView) {
        LinearLayout.LayoutParams lullp = (LinearLayout.LayoutParams)
                holder.progressBar.getLayoutParams();

        // The sizes below are dp converted to pixels; the bottom padding values are raw pixels, as
        // setPadding takes them.
        if (ProjectConfig.IS_PAD_PROJECT) {
            lullp.height = DimensionUtil.dip2px(context, 20);
            lullp.width = DimensionUtil.dip2px(context, 278);
            convertView.setPadding(0, 0, 0, 60);
        } else {
            // On phones, state 1 gives a 180dp bar and state 0 a 220dp bar, both 14dp high; any
            // other state keeps the current parameters.
            if (TeachingOneToManyPhoneFragment.orientationState == 1) {
                lullp.height = DimensionUtil.dip2px(context, 14);
                lullp.width = DimensionUtil.dip2px(context, 180);
                convertView.setPadding(0, 0, 0, 26);
            } else if (TeachingOneToManyPhoneFragment.orientationState == 0) {
                lullp.height = DimensionUtil.dip2px(context, 14);
                lullp.width = DimensionUtil.dip2px(context, 220);
                convertView.setPadding(0, 0, 0, 30);
            }
        }
        holder.progressBar.setLayoutParams(lullp);
    }

    private class JudgeHolder {
        public TextView valueView;
        public ProgressBar progressBar;
        public TextView countView;
        public TextView percentView;
    }
}
