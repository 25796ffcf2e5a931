/*
 * Multiple-choice statistics panel: all rendering comes from the parent, and only the layout id
 * and the single-instance bookkeeping differ. Its own static instance lets it and the
 * single-choice panel exist at once and be dismissed separately.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.View;
import android.view.ViewGroup;

import cn.teltaren.qfd.teaching.TeachingResources;

/**
 * Result panel of a multiple-choice quiz: the single-choice panel in the multiple-choice layout.
 * One instance at a time, built by getInstance and dropped by dismiss.
 */
public class TeachingOtmOptionResultView extends TeachingOtmMarkingResultView {

    /**
     * Hides the parent's field of the same name; the parent's getInstance and dismiss never touch
     * this one.
     */
    private static volatile TeachingOtmOptionResultView instance = null;

    private TeachingOtmOptionResultView(ViewGroup container, View onItemClickView) {
        super(container, onItemClickView, TeachingResources.Layout.teaching_otm_option_result_layout);
    }

    /**
     * Only the first call's container and click view are used until dismiss.
     */
    public static TeachingOtmOptionResultView getInstance(ViewGroup container, View onItemClickView) {
        if (instance == null) {
            synchronized (TeachingOtmOptionResultView.class) {
                if (instance == null) {
                    instance = new TeachingOtmOptionResultView(container, onItemClickView);
                }
            }
        }
        return instance;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The parent's dismiss removed the view but cleared only its own field, so this field is
        // cleared here.
        if (instance == this) {
            instance = null;
        }
    }
}
