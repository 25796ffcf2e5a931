/*
 * Builds a list of icon-and-text rows inside this LinearLayout from IconTextItemBean data, and
 * later changes single rows by their item id. Callers first set the divider, padding and spacing
 * fields, then call one of three builders. addLineGroupView wraps the rows between one-pixel
 * lines, addBorderGroupView wraps them in a container with a background, and addGroupView adds
 * them straight to this view. The setGroupViewDataFor methods fix those settings, fill in default
 * backgrounds and pick a builder. Every row built is kept in childViewList, which the update
 * methods search by the tag taken from the bean's item id.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.IconTextItemBean;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class IconTextLayoutView extends LinearLayout {

    private Context mContext;

    /**
     * Padding given to each row through setLayoutPadding when the row is built; changing it later
     * does not touch rows already made.
     */
    private int itemPaddingLeft;
    private int itemPaddingTop;
    private int itemPaddingRight;
    private int itemPaddingBottom;

    /**
     * Passed to each row's setMultViewMarginSpacing by addLineGroupView and addBorderGroupView;
     * addGroupView never applies it.
     */
    private int itemViewSpacing;

    /**
     * Divider settings read while building. When isDiliver is true, every row except the one at
     * the last list position shows its bottom line, moved by diliverMargin when that is above
     * zero. By default dividers are on and there is no margin.
     */
    private boolean isDiliver = true;
    private int diliverMargin;

    /**
     * Every row created by any builder, in creation order. It only grows, so rows from several
     * build calls all stay reachable by the update methods.
     */
    private List<IconTextItemView> childViewList = new ArrayList<IconTextItemView>();

    public IconTextLayoutView(Context context) {
        super(context);
        this.mContext = context;
    }

    public IconTextLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public IconTextLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Only stores the values, so it affects rows built after the call.
     */
    public void setDiliver(boolean isDiliver, int diliverMargin) {
        this.isDiliver = isDiliver;
        this.diliverMargin = diliverMargin;
    }

    /**
     * The setItemPadding overloads differ only in how the four sides are filled. The
     * three-argument form also sets the spacing between a row's inner views.
     */
    public void setItemPadding(int padding) {
        itemPaddingLeft = padding;
        itemPaddingTop = padding;
        itemPaddingRight = padding;
        itemPaddingBottom = padding;
    }

    public void setItemPadding(int paddingHor, int paddingVer) {
        itemPaddingLeft = paddingHor;
        itemPaddingRight = paddingHor;

        itemPaddingTop = paddingVer;
        itemPaddingBottom = paddingVer;
    }

    public void setItemPadding(int paddingHor, int paddingVer, int marginSpacing) {
        setItemPadding(paddingHor, paddingVer);
        setItemViewSpacing(marginSpacing);
    }

    public void setItemPadding(int paddingLeft, int paddingTop,
                               int paddingRight, int paddingBottom) {
        this.itemPaddingLeft = paddingLeft;
        this.itemPaddingTop = paddingTop;
        this.itemPaddingRight = paddingRight;
        this.itemPaddingBottom = paddingBottom;
    }

    public void setItemViewSpacing(int itemViewSpacing) {
        this.itemViewSpacing = itemViewSpacing;
    }

    /**
     * Phone preset: turns dividers on with margin 14, pads rows 14 horizontally and 12 vertically,
     * and sets spacing 14. Each bean that has neither a selected nor a click background above zero
     * gets public_white_click as its click background. The beans in mList are changed in place.
     * padLeft and padRight become the side margins of the lined group.
     */
    public void setGroupViewDataForPhone(List<IconTextItemBean> mList, int padLeft, int padRight) {
        setDiliver(true, 14);
        setItemPadding(14, 12, 14);
        // A null or empty list skips the defaults, and addLineGroupView then adds nothing.
        if (mList != null && mList.size() > 0) {
            for (IconTextItemBean bean : mList) {
                if (bean.getSelectedBgReseId() <= 0 && bean.getClickBgResId() <= 0) {
                    bean.setClickBgResId(AppResources.drawable.public_white_click);
                }
            }
        }
        addLineGroupView(mList, padLeft, padRight);
    }

    /**
     * The same phone preset with no side margins.
     */
    public void setGroupViewDataForPhone(List<IconTextItemBean> mList) {
        setGroupViewDataForPhone(mList, 0, 0);
    }

    /**
     * Pad preset: divider margin 15, row padding 20 by 12 and spacing 10. public_corners_bg serves
     * both as the default click background and as the background of a bordered group with no top
     * or bottom margin. Unlike the phone preset, it overwrites every bean's description size with
     * 16.
     */
    public void setGroupViewDataForPad(List<IconTextItemBean> mList) {
        setDiliver(true, 15);
        setItemPadding(20, 12, 10);
        if (mList != null && mList.size() > 0) {
            for (IconTextItemBean bean : mList) {
                bean.setDescTextSize(16);
                if (bean.getSelectedBgReseId() <= 0 && bean.getClickBgResId() <= 0) {
                    bean.setClickBgResId(AppResources.drawable.public_corners_bg);
                }
            }
        }

        addBorderGroupView(mList, 0, 0, AppResources.drawable.public_corners_bg);
    }

    /**
     * 范围：左、右，无边框
     *
     * @param mList
     */
    public void addLineGroupView(List<IconTextItemBean> mList,
                                 int padLeft, int padRight) {
        // Builds one vertical container holding a divider line, one row per non-null bean and a
        // closing divider, then adds that container as a single child of this view. A null or
        // empty list adds nothing.
        if (mList != null && mList.size() > 0) {
            // The margins go through DimensionUtil.dip2px, while row padding is handed to the rows
            // as stored.
            padLeft = DimensionUtil.dip2px(padLeft);
            padRight = DimensionUtil.dip2px(padRight);
            LinearLayout lineLayoutView = new LinearLayout(mContext);
            LayoutParams lineLayoutParam = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lineLayoutParam.setMargins(padLeft, 0, padRight, 0);
            lineLayoutView.setLayoutParams(lineLayoutParam);
            lineLayoutView.setOrientation(LinearLayout.VERTICAL);

            // Height 1 is in pixels here; the same params object serves both the top line and the
            // bottom line.
            LayoutParams lineParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    1);
            View lineView = new View(mContext);
            lineView.setLayoutParams(lineParam);
            lineView.setBackgroundColor(mContext.getResources().getColor(AppResources.color.common_divider_color));
            lineLayoutView.removeAllViews();
            lineLayoutView.addView(lineView);

            for (int i = 0; i < mList.size(); i++) {
                IconTextItemBean itemBean = mList.get(i);
                // Null beans get no row, but i still counts them, so the divider test below works
                // on positions in mList.
                if (itemBean == null)
                    continue;

                IconTextItemView itemView = new IconTextItemView(mContext);
                // This tag is the key the update methods compare against itemId.
                itemView.setTag(itemBean.getItemId());

                itemView.setLayoutPadding(itemPaddingLeft, itemPaddingTop,
                        itemPaddingRight, itemPaddingBottom);
                itemView.setMultViewMarginSpacing(itemViewSpacing);

                // The click background is set first, so that a selected bean's selected
                // background, set next, replaces it.
                if (itemBean.getClickBgResId() > 0) {
                    itemView.setLayoutBackgroundResource(itemBean.getClickBgResId());
                }
                // 选择中的背景
                if (itemBean.isSelected() && itemBean.getSelectedBgReseId() > 0) {
                    itemView.setLayoutBackgroundResource(itemBean.getSelectedBgReseId());
                }

                // Each optional field is applied only when it is set, meaning ids, colors and
                // sizes above zero and titles and descriptions that are non-null and non-empty.
                // Otherwise the row keeps what IconTextItemView gives it.
                if (itemBean.getIconImageResId() > 0) {
                    itemView.setIconImageResource(itemBean.getIconImageResId());
                }

                if (itemBean.getTitle() != null && itemBean.getTitle().length() > 0) {
                    itemView.setTitleText(itemBean.getTitle());
                }
                if (itemBean.getTitleTextColor() > 0) {
                    itemView.setTitleTextColor(itemBean.getTitleTextColor());
                }
                if (itemBean.getTitleTextSize() > 0) {
                    itemView.setTitleTextSize(itemBean.getTitleTextSize());
                }

                if (itemBean.getDesc() != null && itemBean.getDesc().length() > 0) {
                    itemView.setDescText(itemBean.getDesc());
                }
                if (itemBean.getDescTextColor() > 0) {
                    itemView.setDescTextColor(itemBean.getDescTextColor());
                }
                if (itemBean.getDescTextSize() > 0) {
                    itemView.setDescTextSize(itemBean.getDescTextSize());
                }
                if (itemBean.getDescImageResId() > 0) {
                    itemView.setDescImageResource(itemBean.getDescImageResId());
                }
                // The arrow is always set: shown when isArrow is true and gone otherwise.
                itemView.setRightArrowVisibility(itemBean.isArrow() ? VISIBLE : GONE);

                // With three beans, positions 0 and 1 show their bottom line and position 2 hides
                // it; a one-bean list shows none.
                if (isDiliver && mList.size() > 1 && i < mList.size() - 1) {
                    itemView.setBottomLineViewVisibility(VISIBLE);
                    if (diliverMargin > 0) {
                        itemView.setBottomLineViewMarginLeft(diliverMargin);
                    }
                } else {
                    itemView.setBottomLineViewVisibility(GONE);
                }

                if (itemBean.getOnClickListener() != null) {
                    itemView.setOnClickListener(itemBean.getOnClickListener());
                }
                childViewList.add(itemView);
                lineLayoutView.addView(itemView);
            }
            // The closing line below the last row matches the line above the first row.
            View lineViewBottom = new View(mContext);
            lineViewBottom.setLayoutParams(lineParam);
            lineViewBottom.setBackgroundColor(mContext.getResources().getColor(AppResources.color.common_divider_color));
            lineLayoutView.addView(lineViewBottom);
            addView(lineLayoutView);
        }
    }

    /**
     * 范围：上、下、左、右，有边框
     *
     * @param mList
     * @param groupBgResId 背景ID
     */
    public void addBorderGroupView(List<IconTextItemBean> mList,
                                   int topMargin, int bottomMargin, int groupBgResId) {
        // Builds rows the same way as addLineGroupView. The difference is that the container gets
        // top and bottom margins from dip2px instead of side margins, takes a background when
        // groupBgResId is above zero, and has no divider lines of its own.
        if (mList != null && mList.size() > 0) {

            topMargin = DimensionUtil.dip2px(topMargin);
            bottomMargin = DimensionUtil.dip2px(bottomMargin);

            LinearLayout itemlayout = new LinearLayout(mContext);
            LayoutParams headerParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerParam.setMargins(0, topMargin, 0, bottomMargin);
            itemlayout.setLayoutParams(headerParam);
            itemlayout.setOrientation(LinearLayout.VERTICAL);
            if (groupBgResId > 0) {
                itemlayout.setBackgroundResource(groupBgResId);
            }
            itemlayout.removeAllViews();

            for (int i = 0; i < mList.size(); i++) {
                IconTextItemBean itemBean = mList.get(i);
                if (itemBean == null)
                    continue;
                IconTextItemView itemView = new IconTextItemView(mContext);
                itemView.setTag(itemBean.getItemId());

                itemView.setLayoutPadding(itemPaddingLeft, itemPaddingTop,
                        itemPaddingRight, itemPaddingBottom);
                itemView.setMultViewMarginSpacing(itemViewSpacing);

                if (itemBean.getClickBgResId() > 0) {
                    itemView.setLayoutBackgroundResource(itemBean.getClickBgResId());
                }
                // 选择中的背景
                if (itemBean.isSelected() && itemBean.getSelectedBgReseId() > 0) {
                    itemView.setLayoutBackgroundResource(itemBean.getSelectedBgReseId());
                }

                if (itemBean.getIconImageResId() > 0) {
                    itemView.setIconImageResource(itemBean.getIconImageResId());
                }

                if (itemBean.getTitle() != null && itemBean.getTitle().length() > 0) {
                    itemView.setTitleText(itemBean.getTitle());
                }
                if (itemBean.getTitleTextColor() > 0) {
                    itemView.setTitleTextColor(itemBean.getTitleTextColor());
                }
                if (itemBean.getTitleTextSize() > 0) {
                    itemView.setTitleTextSize(itemBean.getTitleTextSize());
                }

                if (itemBean.getDesc() != null && itemBean.getDesc().length() > 0) {
                    itemView.setDescText(itemBean.getDesc());
                }
                if (itemBean.getDescTextColor() > 0) {
                    itemView.setDescTextColor(itemBean.getDescTextColor());
                }
                if (itemBean.getDescTextSize() > 0) {
                    itemView.setDescTextSize(itemBean.getDescTextSize());
                }
                if (itemBean.getDescImageResId() > 0) {
                    itemView.setDescImageResource(itemBean.getDescImageResId());
                }
                itemView.setRightArrowVisibility(itemBean.isArrow() ? VISIBLE : GONE);

                if (isDiliver && mList.size() > 1 && i < mList.size() - 1) {
                    itemView.setBottomLineViewVisibility(VISIBLE);
                    if (diliverMargin > 0) {
                        itemView.setBottomLineViewMarginLeft(diliverMargin);
                    }
                } else {
                    itemView.setBottomLineViewVisibility(GONE);
                }

                if (itemBean.getOnClickListener() != null) {
                    itemView.setOnClickListener(itemBean.getOnClickListener());
                }
                childViewList.add(itemView);
                itemlayout.addView(itemView);
            }

            addView(itemlayout);
        }
    }

    /**
     * Adds each row directly to this layout with no container or group lines, so the rows follow
     * this view's own orientation.
     */
    public void addGroupView(List<IconTextItemBean> mList) {
        if (mList != null && mList.size() > 0) {
            IconTextItemView itemView;
            for (int i = 0; i < mList.size(); i++) {
                IconTextItemBean itemBean = mList.get(i);
                if (itemBean == null)
                    continue;
                itemView = new IconTextItemView(mContext);
                itemView.setTag(itemBean.getItemId());

                itemView.setLayoutPadding(itemPaddingLeft, itemPaddingTop,
                        itemPaddingRight, itemPaddingBottom);

                if (itemBean.getClickBgResId() > 0) {
                    itemView.setLayoutBackgroundResource(itemBean.getClickBgResId());
                }
                // 选择中的背景
                if (itemBean.isSelected() && itemBean.getSelectedBgReseId() > 0) {
                    itemView.setLayoutBackgroundResource(itemBean.getSelectedBgReseId());
                }

                if (itemBean.getIconImageResId() > 0) {
                    itemView.setIconImageResource(itemBean.getIconImageResId());
                }

                if (itemBean.getTitle() != null && itemBean.getTitle().length() > 0) {
                    itemView.setTitleText(itemBean.getTitle());
                }
                if (itemBean.getTitleTextColor() > 0) {
                    itemView.setTitleTextColor(itemBean.getTitleTextColor());
                }
                if (itemBean.getTitleTextSize() > 0) {
                    itemView.setTitleTextSize(itemBean.getTitleTextSize());
                }

                if (itemBean.getDesc() != null && itemBean.getDesc().length() > 0) {
                    itemView.setDescText(itemBean.getDesc());
                }
                if (itemBean.getDescTextColor() > 0) {
                    itemView.setDescTextColor(itemBean.getDescTextColor());
                }
                if (itemBean.getDescTextSize() > 0) {
                    itemView.setDescTextSize(itemBean.getDescTextSize());
                }
                if (itemBean.getDescImageResId() > 0) {
                    itemView.setDescImageResource(itemBean.getDescImageResId());
                }
                itemView.setRightArrowVisibility(itemBean.isArrow() ? VISIBLE : GONE);

                if (isDiliver && mList.size() > 1 && i < mList.size() - 1) {
                    itemView.setBottomLineViewVisibility(VISIBLE);
                    if (diliverMargin > 0) {
                        itemView.setBottomLineViewMarginLeft(diliverMargin);
                    }
                } else {
                    itemView.setBottomLineViewVisibility(GONE);
                }

                if (itemBean.getOnClickListener() != null) {
                    itemView.setOnClickListener(itemBean.getOnClickListener());
                }

                childViewList.add(itemView);

                addView(itemView);
            }
        }
    }

    /**************************************************************************
     * 更新
     **************************************************************************/

    public void updateItemViewByDescText(int itemId, String descText) {
        // Updates the first recorded row whose tag equals itemId and stops there. If several build
        // calls used the same id, the later rows stay unchanged. If nothing matches, nothing
        // happens.
        if (childViewList != null && childViewList.size() > 0) {
            for (IconTextItemView item : childViewList) {
                int tag = (Integer) item.getTag();
                if (tag == itemId) {
                    item.setDescText(descText);
                    break;
                }
            }
        }
    }

    public void updateItemViewByDescImage(int itemId, int descImageResId) {
        if (childViewList != null && childViewList.size() > 0) {
            for (IconTextItemView item : childViewList) {
                int tag = (Integer) item.getTag();
                if (tag == itemId) {
                    // A descImageResId of zero or below still ends the search but leaves the image
                    // as it was.
                    if (descImageResId > 0) {
                        item.setDescImageResource(descImageResId);
                    }
                    break;
                }
            }
        }
    }

    public void updateItemViewByBackground(int itemId, int bgReseId) {
        if (childViewList != null && childViewList.size() > 0) {
            for (IconTextItemView item : childViewList) {
                int tag = (Integer) item.getTag();
                if (tag == itemId) {
                    // Unlike the image update, this sets the background whatever value bgReseId
                    // has.
                    item.setLayoutBackgroundResource(bgReseId);
                    break;
                }
            }
        }
    }

    public void updateItemViewByDescImage(int itemId, boolean isShow) {
        if (childViewList != null && childViewList.size() > 0) {
            for (IconTextItemView item : childViewList) {
                int tag = (Integer) item.getTag();
                if (tag == itemId) {
                    // Shows or hides the description image of the first matching row.
                    item.setDescImageVisibility(isShow ? VISIBLE : GONE);
                    break;
                }
            }
        }
    }

    public void updateItemByArrow(int itemId, boolean isShow) {
        if (childViewList != null && childViewList.size() > 0) {
            for (IconTextItemView item : childViewList) {
                int tag = (Integer) item.getTag();
                if (tag == itemId) {
                    // Shows or hides the right arrow of the first matching row only.
                    item.setRightArrowVisibility(isShow ? VISIBLE : GONE);
                    break;
                }
            }
        }
    }

    public void updateItemByArrow(int[] itemIds, boolean isShow) {
        if (itemIds != null && itemIds.length > 0) {
            if (childViewList != null && childViewList.size() > 0) {
                // Each recorded row is checked against all the ids. The inner break only leaves
                // the id loop, so every row whose tag appears in itemIds changes, repeated tags
                // included. For ids {3, 5}, all rows tagged 3 or 5 change and the rest stay as
                // they are.
                for (IconTextItemView item : childViewList) {
                    int tag = (Integer) item.getTag();
                    for (int id : itemIds) {
                        if (tag == id) {
                            item.setRightArrowVisibility(isShow ? VISIBLE : GONE);
                            break;
                        }
                    }

                }
            }
        }
    }

}
