/*
 * Builds a row of filter buttons, one per condition list in conditionArray, inside a given
 * LinearLayout, and opens a shared popup list when one is tapped. The constructor inflates the
 * buttons with dividers and marks the default choices. A tap stores the button's index in
 * selectIndex, which the popup's dismiss listener and item click listener read to know which
 * button and list they belong to. Picking an item writes its name on the button and reports the
 * button index and item position through OnSelectedCallBack. Pad and phone builds use different
 * button layouts, popup widths and anchors.
 */
package cn.teltaren.android.qtapplib.ui.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.schedule.CourseConditionItemBean;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.utils.CourseUtil;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.PublicSelectPopupWindow;

import java.util.List;

public class PublicSelectPopWindowView {
    private Context context;
    private LinearLayout parentLinearLayout;
    /**
     * Equals conditionArray.size(); buttons are numbered 0 to this minus one, and that number is
     * also the key used in conditionArray.
     */
    private int selectBtCount;
    private View[] selectBtArray;
    private TextView[] selectBtTextViewArray;
    private ImageView[] selectBtImageViewArray;
    /**
     * Index of the button whose popup was opened last; shared by the click, item and dismiss
     * listeners.
     */
    private int selectIndex = 0;
    private SparseArray<List<CourseConditionItemBean>> conditionArray = new SparseArray<List<CourseConditionItemBean>>();
    private PublicSelectPopupWindow popupListView;
    private OnSelectedCallBack selectedCallBack;
    /**
     * Default item id per button, compared with CourseConditionItemBean.getId().
     */
    private int[] selectIdArray;

    public PublicSelectPopWindowView(Context context, LinearLayout parentLinearLayout,
            SparseArray<List<CourseConditionItemBean>> conditionArray, int[] defaultSelected,
            OnSelectedCallBack callBack) {
        this.context = context;
        this.parentLinearLayout = parentLinearLayout;
        this.conditionArray = conditionArray;
        this.selectIdArray = defaultSelected;
        selectBtCount = conditionArray.size();
        this.selectedCallBack = callBack;
        initView();
        initConditionData();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectBtArray = new View[selectBtCount];
        selectBtTextViewArray = new TextView[selectBtCount];
        selectBtImageViewArray = new ImageView[selectBtCount];
        // Example: three conditions give three buttons and two dividers, five children in the row.
        // Each button has width 0 and weight 1 so they share the row evenly, and its tag holds its
        // index for the click listener.
        for (int i = 0; i < selectBtCount; i++) {
            if (ProjectConfig.IS_PAD_PROJECT) {
                selectBtArray[i] = inflater.inflate(
                        AppResources.LayoutRes.public_select_bt_layout_pad, null, false);
            } else {
                selectBtArray[i] = inflater.inflate(
                        AppResources.LayoutRes.public_select_bt_layout, null, false);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            layoutParams.gravity = Gravity.CENTER;
            selectBtArray[i].setLayoutParams(layoutParams);
            selectBtArray[i].setTag(i);
            selectBtArray[i].setOnClickListener(onSelectBtClickListener);
            selectBtTextViewArray[i] = (TextView) selectBtArray[i]
                    .findViewById(AppResources.IdRes.public_select_bt_text);
            selectBtImageViewArray[i] = (ImageView) selectBtArray[i]
                    .findViewById(AppResources.IdRes.public_select_bt_arrow);
            parentLinearLayout.addView(selectBtArray[i]);
            // No divider follows the last button; dividers are 1 px wide, and on phone they get 10
            // dp top and bottom margins.
            if (i != selectBtCount - 1) {
                View viewLine = new View(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                viewLine.setBackgroundColor(context.getResources().getColor(
                        AppResources.ColorRes.border_color));
                if (!ProjectConfig.IS_PAD_PROJECT) {
                    params.bottomMargin = DimensionUtil.dip2px(10);
                    params.topMargin = DimensionUtil.dip2px(10);

                }
                viewLine.setLayoutParams(params);
                parentLinearLayout.addView(viewLine);
            }
        }
    }

    /**
     * For each button, marks every item whose id equals the default and writes its name on the
     * button; if several match, the last name wins, and if none does the button keeps its layout
     * text. Expects conditionArray keys 0 to selectBtCount minus one and defaultSelected at least
     * that long.
     */
    private void initConditionData() {
        for (int i = 0; i < selectBtCount; i++) {
            for (CourseConditionItemBean bean : conditionArray.get(i)) {
                if (bean.getId() == selectIdArray[i]) {
                    bean.setIsSelected(true);
                    filterTextViewSetText(selectBtTextViewArray[i], bean.getName());
                }
            }
        }
    }

    /**
     * The popup is created on the first open and reused for all buttons; on pad its width is the
     * first button's width measured at that moment.
     */
    protected void showSelectPopupWindow() {
        selectBtImageViewArray[selectIndex].setSelected(true);
        if (popupListView == null) {
            if (ProjectConfig.IS_PAD_PROJECT) {
                popupListView = new PublicSelectPopupWindow(context, selectBtArray[0].getWidth(),
                        onSelectItemClickListener);
            } else {
                popupListView = new PublicSelectPopupWindow(context,
                        LinearLayout.LayoutParams.MATCH_PARENT, onSelectItemClickListener);
            }
            // selectIndex is read when the popup closes, so the arrow cleared is the one of the
            // button that opened it.
            popupListView.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // 恢复小箭头的样式
                    selectBtImageViewArray[selectIndex].setSelected(false);
                }
            });
        }
        // Phone passes the whole row with offsets 0 and 1, pad the tapped button, each together
        // with the list for selectIndex.
        if (!ProjectConfig.IS_PAD_PROJECT) {
            popupListView.showAsDropDown(conditionArray.get(selectIndex), parentLinearLayout, 0, 1);
        } else {
            popupListView.showAsDropDown(conditionArray.get(selectIndex),
                    selectBtArray[selectIndex]);
        }

    }

    View.OnClickListener onSelectBtClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectIndex = (Integer) v.getTag();
            showSelectPopupWindow();

        }
    };
    AdapterView.OnItemClickListener onSelectItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the list for selectIndex, so the popup must show items in that
            // list's order.
            filterTextViewSetText(selectBtTextViewArray[selectIndex],
                    conditionArray.get(selectIndex).get(position).getName());
            if (selectedCallBack != null) {
                selectedCallBack.onSelected(selectIndex, position);
            }
        }
    };

    /**
     * The text first goes through CourseUtil.getRealName; if the result equals the subject, grade
     * or type string resource the button uses color_blackest1_text, and any other value, null
     * included, uses app_theme_color.
     */
    private void filterTextViewSetText(TextView textView, String text) {
        text = CourseUtil.getRealName(text);
        if (text != null
                && (text.equals(AppGlobals.appContext.getApplicationContext().getResources().getString(
                        AppResources.String.subject))
                        || text.equals(AppGlobals.appContext.getApplicationContext().getResources().getString(
                                AppResources.String.grade)) || text.equals(AppGlobals.appContext
                        .getApplicationContext().getResources().getString(AppResources.String.type)))) {
            textView.setTextColor(AppGlobals.appContext.getApplicationContext().getResources().getColor(
                    AppResources.ColorRes.color_blackest1_text));
        } else {
            textView.setTextColor(AppGlobals.appContext.getApplicationContext().getResources().getColor(
                    AppResources.ColorRes.app_theme_color));
        }

        textView.setText(text);
    }

    public interface OnSelectedCallBack {
        /**
         * id receives the item's position in its list, as passed by the item click listener.
         */
        public void onSelected(int index, int id);
    }

}
