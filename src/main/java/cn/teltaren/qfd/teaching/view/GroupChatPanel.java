/*
 * Builds and drives the landscape side panel from a list of tab descriptions. For each item at
 * index i, the constructor creates a tab icon and a hidden content frame, both stored at index i,
 * so setContentView, expand and collapse all take that same index. The panel is added to the
 * parent hidden; show and hide toggle it as a whole, while each frame keeps its own visibility.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The landscape side panel: a column of tab icons and, when a tab is expanded, that tab's content
 * beside them. State 0 is collapsed, 1 expanded.
 */
public class GroupChatPanel {

    private final List<GroupChatItem> items;
    private final LinearLayout panelLayout;
    /**
     * tabs and contents line up with items by index; an index outside the list makes get throw.
     */
    private final List<ImageView> tabs = new ArrayList<ImageView>();
    private final List<FrameLayout> contents = new ArrayList<FrameLayout>();
    /**
     * One flag covers all tabs: expand does not collapse the other tabs, so after two tabs are
     * expanded and one collapsed, this reads 0 while one frame is still visible.
     */
    private int state = 0;

    public GroupChatPanel(ViewGroup parent, List<GroupChatItem> items, int screenHeight, int screenWidth) {
        Context context = parent.getContext();
        this.items = items;
        panelLayout = new LinearLayout(context);
        panelLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout tabColumn = new LinearLayout(context);
        tabColumn.setOrientation(LinearLayout.VERTICAL);
        for (GroupChatItem item : items) {
            ImageView tab = new ImageView(context);
            tab.setImageResource(item.getCollapsedIcon());
            tab.setOnClickListener(item.getClickListener());
            tabColumn.addView(tab);
            tabs.add(tab);
            FrameLayout content = new FrameLayout(context);
            content.setVisibility(View.GONE);
            contents.add(content);
            // Each frame is a third of the screen height wide, for example 240 px for a height of
            // 720, and fills the panel's height.
            panelLayout.addView(content, new LinearLayout.LayoutParams(screenHeight / 3, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The tab column is inserted at index 0 after the loop, so it sits left of every content
        // frame.
        panelLayout.addView(tabColumn, 0);
        panelLayout.setVisibility(View.GONE);
        parent.addView(panelLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContentView(int index, View contentView) {
        // Clearing first keeps exactly one content view in the frame when it is replaced.
        contents.get(index).removeAllViews();
        contents.get(index).addView(contentView);
    }

    public int getState() {
        return state;
    }

    public void expand(int index) {
        contents.get(index).setVisibility(View.VISIBLE);
        tabs.get(index).setImageResource(items.get(index).getExpandedIcon());
        state = 1;
    }

    public void collapse(int index) {
        contents.get(index).setVisibility(View.GONE);
        tabs.get(index).setImageResource(items.get(index).getCollapsedIcon());
        state = 0;
    }

    public void show() {
        panelLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        panelLayout.setVisibility(View.GONE);
    }
}
