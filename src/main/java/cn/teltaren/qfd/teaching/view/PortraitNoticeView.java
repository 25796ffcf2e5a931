/*
 * Portrait variant of the notice view: the same show, close and reopen rules, bound to the
 * portrait layout and its content and close ids through the protected constructor.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.ViewGroup;

import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.qfd.teaching.TeachingResources;

/**
 * The class notice over the member area in portrait; its close button hides it until the next
 * notice arrives.
 */
public class PortraitNoticeView extends LandscapeNoticeView {

    public PortraitNoticeView(ViewGroup container, OlineBean lessonState) {
        super(container, lessonState, TeachingResources.Layout.teaching_otm_notice_portrait_layout,
                TeachingResources.Id.tvNoticePortraitContent, TeachingResources.Id.tvNoticePortraitClose);
    }
}
