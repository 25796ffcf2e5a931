/*
 * Shows a class notice in a view inflated into the given container, which starts hidden. setNotice
 * stores the text and reopens a closed notice, but only show makes it visible, and only when there
 * is text and no close since the last setNotice. A close is recorded both here and on the shared
 * lesson state.
 */
package cn.teltaren.qfd.teaching.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.qfd.teaching.TeachingResources;

/**
 * The class notice over the course area in landscape; its close button hides it until the next
 * notice arrives.
 */
public class LandscapeNoticeView implements View.OnClickListener {

    private final OlineBean lessonState;
    private final LinearLayout noticeLayout;
    private final TextView contentText;
    private boolean closed = false;

    public LandscapeNoticeView(ViewGroup container, OlineBean lessonState) {
        this(container, lessonState, TeachingResources.Layout.teaching_otm_notice_landscape_layout,
                TeachingResources.Id.tvNoticeLandscapeContent, TeachingResources.Id.tvNoticeLandscapeClose);
    }

    /**
     * The layout and view ids are parameters so a subclass can reuse this behaviour with another
     * layout; the close view's click comes back to onClick here.
     */
    protected LandscapeNoticeView(ViewGroup container, OlineBean lessonState, int layoutId, int contentId, int closeId) {
        this.lessonState = lessonState;
        // The view is inflated without attaching so it takes the container's layout params, then
        // added last, above the container's earlier children.
        noticeLayout = (LinearLayout) LayoutInflater.from(container.getContext())
                .inflate(layoutId, container, false);
        container.addView(noticeLayout);
        contentText = (TextView) noticeLayout.findViewById(contentId);
        noticeLayout.findViewById(closeId).setOnClickListener(this);
        noticeLayout.setVisibility(View.GONE);
    }

    public void setNotice(String notice) {
        contentText.setText(notice);
        // A new notice clears the closed flag, so the next show displays it even after the user
        // closed the previous one.
        closed = false;
    }

    /**
     * Shows the notice if there is one and it was not closed.
     */
    public void show() {
        if (!closed && !TextUtils.isEmpty(contentText.getText())) {
            noticeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        noticeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        closed = true;
        lessonState.setNoticeClose(true);
        hide();
    }
}
