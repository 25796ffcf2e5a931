/*
 * Fixed description of one side-panel tab, which GroupChatPanel reads when it builds and toggles
 * the tab icons.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.View;

/**
 * One tab of the landscape group-chat panel: its icon when collapsed and expanded, and its click.
 */
public class GroupChatItem {

    /**
     * Drawable resource ids: GroupChatPanel passes the collapsed one to setImageResource at build
     * time and on collapse, and the expanded one on expand.
     */
    private final int collapsedIcon;
    private final int expandedIcon;
    private final View.OnClickListener clickListener;

    public GroupChatItem(int collapsedIcon, int expandedIcon, View.OnClickListener clickListener) {
        this.collapsedIcon = collapsedIcon;
        this.expandedIcon = expandedIcon;
        this.clickListener = clickListener;
    }

    public int getCollapsedIcon() {
        return collapsedIcon;
    }

    public int getExpandedIcon() {
        return expandedIcon;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
