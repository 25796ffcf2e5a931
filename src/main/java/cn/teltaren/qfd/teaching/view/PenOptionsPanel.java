/*
 * Builds a popup of pen colour and line-size buttons into a given container and handles picks on
 * them. populate reads the user's role: roles 1 and 3 get eight items (four colours, four sizes)
 * in two rows, and any other role gets six items (three colours, three sizes). Each item's tag is
 * its index in the chosen array. A click turns the tag into a DoodleToolController call, keeps one
 * selected item per group and updates the colour preview for the full layout. It then hides the
 * popup and notifies the callback. syncSelection replays the selected items of the full layout
 * onto the controller.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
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

public class PenOptionsPanel {

    public interface PenOptionsCallback {
        void onOptionClicked2(View view);
    }

    private static final int PEN_COLOR_COUNT = 4;
    /**
     * Tags of the eight-item layout, reused as action codes by the click handler and
     * syncSelection: 0 to 3 are colours and 4 to 7 are line sizes. Tag 3 holds the green selector
     * and selects the green brush.
     */
    private static final int INDEX_RED = 0;
    private static final int INDEX_BLACK = 1;
    private static final int INDEX_BLUE = 2;
    private static final int INDEX_ERASE = 3;
    private static final int INDEX_SMALL = 4;
    private static final int INDEX_MID = 5;
    private static final int INDEX_LARGE = 6;
    private static final int INDEX_CLEAR = 7;
    private static final int PEN_SIZE_BASE = 4;
    /**
     * Length of the full layout. The click handler tells the two layouts apart by itemViews
     * holding fewer items than this.
     */
    private static final int PEN_ITEM_COUNT = 8;
    /** Colours at the start of the six-item layout: orange, green, purple. */
    private static final int LIMITED_COLOR_COUNT = 3;

    private View.OnClickListener optionClickListener;
    private LinearLayout container;
    private TextView colorPreview;
    private DoodleToolController brushController;
    private View panelToHide;
    private Context context;
    /**
     * Item views in tag order, so the index equals the tag; rebuilt by populate.
     */
    private List<View> itemViews = new ArrayList<>();
    private PenOptionsCallback callback;

    /**
     * Used for roles 1 and 3; the order must match the INDEX_ constants.
     */
    private int[] fullSelectorIds = {
            TeachingResources.DrawableIds.pen_color_red_selector,
            TeachingResources.DrawableIds.pen_color_black_selector,
            TeachingResources.DrawableIds.pen_color_blue_selector,
            TeachingResources.DrawableIds.pen_color_green_selector,
            TeachingResources.DrawableIds.pen_small_selector,
            TeachingResources.DrawableIds.pen_medium_selector,
            TeachingResources.DrawableIds.pen_big_selector,
            TeachingResources.DrawableIds.pen_max_selector};

    /**
     * Used for every other role: orange, green and purple, then the small, medium and big sizes,
     * as tags 0 to 5.
     */
    private int[] limitedSelectorIds = {
            TeachingResources.DrawableIds.pen_color_orange_selector,
            TeachingResources.DrawableIds.pen_color_green_selector,
            TeachingResources.DrawableIds.pen_color_purple_selector,
            TeachingResources.DrawableIds.pen_small_selector,
            TeachingResources.DrawableIds.pen_medium_selector,
            TeachingResources.DrawableIds.pen_big_selector};

    /**
     * Preview backgrounds indexed by action 0 to 3, the colours of the full layout.
     */
    private int[] colorIds = {
            TeachingResources.DrawableIds.pen_color_red,
            TeachingResources.DrawableIds.pen_color_black,
            TeachingResources.DrawableIds.pen_color_blue,
            TeachingResources.DrawableIds.pen_color_green};

    private View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int whichItem = ((Integer) v.getTag()).intValue();
            // The six-item layout has colours of its own, and its sizes stand one tag before
            // INDEX_SMALL; action is the INDEX_ constant a tag stands for, -1 for those colours.
            boolean limited = itemViews.size() < PEN_ITEM_COUNT;
            int colorCount = limited ? LIMITED_COLOR_COUNT : colorIds.length;
            // Worked example: in the six-item layout, tag 4 (medium) gives action 5 = INDEX_MID,
            // so onLineMid runs, while tag 1 gives -1. In the full layout the action equals the
            // tag, so tag 2 runs onBrushBlue.
            int action = !limited ? whichItem : whichItem < colorCount ? -1 : whichItem + 1;
            // The six-item colours are handled here because their action of -1 matches none of the
            // branches below.
            if (limited && whichItem == 0) {
                brushController.selectOrangeBrush();
            } else if (limited && whichItem == 1) {
                brushController.selectGreenBrush();
            } else if (limited && whichItem == 2) {
                brushController.selectPurpleBrush();
            }

            if (action == INDEX_RED) {
                brushController.onBrushRed();
            } else if (action == INDEX_BLACK) {
                brushController.onBrushBlack();
            } else if (action == INDEX_BLUE) {
                brushController.onBrushBlue();
            } else if (action == INDEX_ERASE) {
                brushController.selectGreenBrush();
            } else if (action == INDEX_SMALL) {
                brushController.onLineSmall();
            } else if (action == INDEX_MID) {
                brushController.onLineMid();
            } else if (action == INDEX_LARGE) {
                brushController.onLineLarge();
            }else if (action == INDEX_CLEAR) {
                brushController.setLineXLarge();
            }

            // Each group keeps its own single selection. A colour pick clears only the other
            // colours and a size pick only the other sizes, so one of each stays selected.
            if (whichItem < colorCount) {
                for (int i = 0; i < PEN_ITEM_COUNT; i++) {
                    if (i < colorCount) {
                        if (i == whichItem)
                            itemViews.get(i).setSelected(true);
                        else
                            itemViews.get(i).setSelected(false);
                    }
                }
            } else {
                // The size group runs from colorCount up to PEN_ITEM_COUNT, bounded by
                // itemViews.size() for the six-item layout.
                for (int i = colorCount; i < PEN_ITEM_COUNT && i < itemViews.size(); i++) {
                    if (i == whichItem)
                        itemViews.get(i).setSelected(true);
                    else
                        itemViews.get(i).setSelected(false);
                }
            }

            // Only the full layout's colour picks update the preview (the six-item colours have no
            // preview picture). Size picks leave it as it is.
            if (action >= 0 && action < colorIds.length) {
                colorPreview.setBackgroundResource(colorIds[action]);
            }

            // Every pick closes the options container and panelToHide before the callback runs.
            container.setVisibility(View.GONE);
            panelToHide.setVisibility(View.GONE);
            if (callback != null) {
                callback.onOptionClicked2(v);
            }
        }
    };

    /**
     * Only stores references; nothing is built until populate.
     */
    public PenOptionsPanel(Context context, LinearLayout container, TextView colorPreview, DoodleToolController brushController, View panelToHide) {
        this.context = context;
        this.container = container;
        this.colorPreview = colorPreview;
        this.brushController = brushController;
        this.panelToHide = panelToHide;
    }

    public void populate() {
        // Items are 48dp square with 6dp padding, and 1dp serves as both the divider size and the
        // row margin.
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
            // Only itemViews is reset. container keeps its earlier children, so another call
            // appends a second set.
            itemViews.clear();
            //add line
            TextView divider = new TextView(context);
            divider.setWidth(dividerSize);
            divider.setHeight(dividerSize);
            divider.setBackgroundColor(ContextCompat.getColor(context, TeachingResources.ColorIds.line_gray));
            container.addView(divider);

            LinearLayout parentLayout = null;
            for (int i = 0; i < selectorIds.length; i++) {
                LinearLayout itemWrapper = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // A row starts every fourth item. The full layout gets rows 0–3 and 4–7; the
                // six-item layout gets rows 0–3 and 4–5.
                if (i % 4 == 0) {
                    //new line
                    parentLayout = new LinearLayout(context);
                    parentLayout.setOrientation(LinearLayout.HORIZONTAL);
                    parentLayout.setBackgroundColor(ContextCompat.getColor(context, TeachingResources.ColorIds.line_gray));
                    LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    parentLayout.setLayoutParams(parentLayoutParams);
                    container.addView(parentLayout);
                    // True only when a row starts exactly four before the end. With eight items
                    // that is at i = 4, so the segment is added below the second row; with six
                    // items it never happens.
                    if (i + 4 == selectorIds.length) {
                        //add line segment
                        LineSegment lineSegment = new LineSegment(context);
                        container.addView(lineSegment, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DimensionUtil.dip2px(context,1)));
                    }
                    // The first item of a row gets a divider-wide left margin and the fourth a
                    // right one, and the row's gray background shows in these gaps. The short
                    // second row of the six-item layout gets no right margin.
                    params.setMargins(dividerSize,0,0,0);
                } else if ((i + 1) % 4 == 0){
                    params.setMargins(0,0,dividerSize,0);
                }
                itemWrapper.setLayoutParams(params);
                itemWrapper.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
                itemWrapper.setBackgroundColor(Color.WHITE);

                TextView item = new TextView(context);
                item.setWidth(width);
                item.setHeight(height);
                item.setClickable(true);
                item.setOnClickListener(itemClickHandler);
                item.setBackgroundResource(selectorIds[i]);
                // The tag is the index into the chosen selector array, and the click handler reads
                // it back.
                item.setTag(i);
                // Tags 1 and 5 start selected: black and medium in the full layout, green and big
                // in the six-item one.
                if (i == INDEX_BLACK || i == INDEX_MID) {
                    item.setSelected(true);
                }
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
            // The triangle is half an item wide and a quarter of one high, e.g. 24dp by 12dp for
            // the 48dp items.
            Triangle triangle = new Triangle(context);
            triangle.setWidth(width / 2);
            triangle.setHeight(height / 4);
            triangleLayout.addView(triangle);
            container.addView(triangleLayout);
        }
    }

    public PenOptionsCallback getCallback() {
        return callback;
    }

    public void setCallback(PenOptionsCallback callback) {
        this.callback = callback;
    }

    /**
     * For roles 1 and 3, calls the controller for every selected item in tag order, so the current
     * colour and size are applied again. Other roles do nothing.
     */
    public void syncSelection() {
        if (UserInfoHelper.getUserInfo().getRole() == 1 || UserInfoHelper.getUserInfo().getRole() == 3 ) {
            // Reads eight entries, so it needs populate to have built the full layout.
            for (int i = 0; i < PEN_ITEM_COUNT; i++) {
                if (itemViews.get(i).isSelected()) {
                    if (i == INDEX_RED) {
                        brushController.onBrushRed();
                    } else if (i == INDEX_BLACK) {
                        brushController.onBrushBlack();
                    } else if (i == INDEX_BLUE) {
                        brushController.onBrushBlue();
                    } else if (i == INDEX_ERASE) {
                        brushController.selectGreenBrush();
                    } else if (i == INDEX_SMALL) {
                        brushController.onLineSmall();
                    } else if (i == INDEX_MID) {
                        brushController.onLineMid();
                    } else if (i == INDEX_LARGE) {
                        brushController.onLineLarge();
                    } else if (i == INDEX_CLEAR) {
                        brushController.setLineXLarge();
                    }
                }
            }
        }
    }

}
