/*
 * Builds a popup of three eraser-size buttons into a given container and handles picks on them.
 * populate reads the current user's role, chooses a selector array and lays the items out as one
 * row, framed by a divider, a line segment and a centred triangle; each item's tag is its index. A
 * click maps the tag to a small, mid or large eraser on the DoodleToolController, marks only that
 * item selected and shows the matching icon in the preview. It then hides the container and the
 * given panel and notifies the optional callback. populate must run before clicks or
 * clearSelection have any items to act on.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.justalk.DoodleToolController;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.view.LineSegment;
import cn.teltaren.android.qtapplib.view.Triangle;
import cn.teltaren.qfd.teaching.TeachingResources;

import java.util.ArrayList;
import java.util.List;

public class EraserOptionsPanel {

    private static final int ITEM_COUNT = 3;
    /**
     * Tags of the three items, in the same order as the selector and icon arrays.
     */
    private static final int INDEX_SMALL = 0;
    private static final int INDEX_MID = 1;
    private static final int INDEX_BIG = 2;

    public interface EraserOptionsCallback {
        void onOptionClicked(View view);
    }
    private LinearLayout container;

    private DoodleToolController eraserController;
    private View hideTarget;
    private Context context;
    private ImageView preview;
    private EraserOptionsCallback callback;
    /**
     * Item views in tag order, so the index equals the tag; filled by populate.
     */
    private List<View> itemViews = new ArrayList<View>();

    /**
     * Used when the role is 1 or 3; limitedSelectorIds serves any other role. Both must keep the
     * small, mid, big order that the tags assume.
     */
    int[] fullSelectorIds = {
            TeachingResources.DrawableIds.style_erase_small_selector,
            TeachingResources.DrawableIds.style_erase_mid_selector,
            TeachingResources.DrawableIds.style_erase_big_selector
    };

    int[] limitedSelectorIds = {
            TeachingResources.DrawableIds.style_erase_small_selector,
            TeachingResources.DrawableIds.style_erase_mid_selector,
            TeachingResources.DrawableIds.style_erase_big_selector
    };

    /**
     * Preview images indexed by tag, e.g. tag 2 shows erase_big.
     */
    private int[] iconIds = {
            TeachingResources.DrawableIds.erase_small,
            TeachingResources.DrawableIds.erase_mid,
            TeachingResources.DrawableIds.erase_big
    };

    private View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int whichItem = ((Integer) v.getTag()).intValue();

            if (whichItem == INDEX_SMALL) {
                eraserController.setEraserSmall();
            } else if (whichItem == INDEX_MID) {
                eraserController.setEraserMid();
            } else if (whichItem == INDEX_BIG) {
                eraserController.setEraserLarge();
            }

            // Exclusive selection: only the clicked item stays selected, e.g. tag 1 leaves items 0
            // and 2 cleared.
            for (int i = 0; i < itemViews.size(); i++) {
                if (i == whichItem)
                    itemViews.get(i).setSelected(true);
                else
                    itemViews.get(i).setSelected(false);
            }

            preview.setImageResource(iconIds[whichItem]);

            // Both the options container and hideTarget close after every pick, before the
            // callback runs.
            container.setVisibility(View.GONE);
            hideTarget.setVisibility(View.GONE);

            if (callback != null) {
                callback.onOptionClicked(v);
            }
        }
    };

    /**
     * Only stores references; no views exist until populate. The brushController argument becomes
     * the eraser controller.
     */
    public EraserOptionsPanel(Context context, LinearLayout container, ImageView preview, DoodleToolController brushController, View panelToHide) {
        this.context = context;
        this.container = container;
        this.preview = preview;

        this.eraserController = brushController;
        this.hideTarget = panelToHide;

    }

    public void populate() {


        // Items are 48dp square with 6dp padding around each, and 1dp serves as both the divider
        // size and the row margin.
        int itemPaddingInDp = 6;
        int dividerSizeInDp = 1;
        int width = DimensionUtil.dip2px(context, 48);
        int height = DimensionUtil.dip2px(context, 48);
        int itemPadding = DimensionUtil.dip2px(context, itemPaddingInDp);
        int dividerSize = DimensionUtil.dip2px(context, dividerSizeInDp);

        UserInfoBean userInfo = UserInfoHelper.getUserInfo();
        // Without user info nothing is added and itemViews keeps whatever it held.
        if (userInfo != null) {
            int[] selectorIds;
            int role = userInfo.getRole();
            if(role == 1 || role == 3) {
                selectorIds = fullSelectorIds;
            }else {
                selectorIds = limitedSelectorIds;
            }

            // Only itemViews is reset. container keeps its earlier children, so a second call
            // appends another full set below them.
            itemViews.clear();
            TextView divider = new TextView(context);
            divider.setWidth(dividerSize);
            divider.setHeight(dividerSize);
            divider.setBackgroundColor(ContextCompat.getColor(context, TeachingResources.ColorIds.line_gray));
            container.addView(divider);

            LinearLayout parentLayout = null;
            for (int i = 0; i < selectorIds.length; i++) {
                LinearLayout itemWrapper = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // A row starts every third item. With three selectors only i = 0 starts one, so
                // all items share a single row.
                if (i % 3 == 0) {
                    //new line
                    parentLayout = new LinearLayout(context);
                    parentLayout.setOrientation(LinearLayout.HORIZONTAL);
                    parentLayout.setBackgroundColor(ContextCompat.getColor(context, TeachingResources.ColorIds.line_gray));
                    LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    parentLayout.setLayoutParams(parentLayoutParams);
                    container.addView(parentLayout);
                    // True when the row starts three before the end, here at i = 0, so the line
                    // segment goes directly below the only row.
                    if (i + 3 == selectorIds.length) {
                        //add line segment
                        LineSegment lineSegment = new LineSegment(context);
                        container.addView(lineSegment, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DimensionUtil.dip2px(context,1)));
                    }
                    // The first item of a row gets a divider-wide left margin and the third, via
                    // the branch below, a right one. The row's gray background shows through these
                    // margins as a border.
                    params.setMargins(dividerSize,0,0,0);
                } else if ((i + 1) % 3 == 0){
                    params.setMargins(0,0,dividerSize,0);
                }
                itemWrapper.setLayoutParams(params);
                itemWrapper.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
                itemWrapper.setBackgroundColor(Color.WHITE);

                ImageView item = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
                item.setLayoutParams(layoutParams);
                item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                item.setClickable(true);
                item.setOnClickListener(itemClickHandler);
                item.setImageResource(selectorIds[i]);
                // The tag is the index into the selector array and iconIds, and the click handler
                // reads it back.
                item.setTag(i);
                itemViews.add(item);
                itemWrapper.addView(item);
                parentLayout.addView(itemWrapper);
            }
            //triangle  触屏触发展开后要显示的三角形
            LinearLayout triangleLayout = new LinearLayout(context);
            triangleLayout.setOrientation(LinearLayout.HORIZONTAL);
            triangleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            triangleLayout.setLayoutParams(parentLayoutParams);
            Triangle triangle = new Triangle(context);
            // The triangle is half an item wide and a quarter of one high, e.g. 24dp by 12dp for
            // the 48dp items.
            triangle.setWidth(width / 2);
            triangle.setHeight(height / 4);
            triangleLayout.addView(triangle);
            container.addView(triangleLayout);
        }

    }
    /**
     * Deselects every item without touching the eraser size or the preview image.
     */
    public void clearSelection() {
        for (int i = 0; i < itemViews.size(); i++) {
                itemViews.get(i).setSelected(false);
        }
    }

    public EraserOptionsCallback getCallback() {
        return callback;
    }

    public void setCallback(EraserOptionsCallback callback) {
        this.callback = callback;
    }
}
