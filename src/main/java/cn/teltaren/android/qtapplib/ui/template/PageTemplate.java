/*
 * Builds a page skeleton for a BaseActivity: a root view holding a title bar, a content container,
 * and a cover container that overlays error or blank pages. create inflates everything once
 * through initViews and caches the title views; the activity then attaches getRootView and fills
 * the content area with setContent. The title setters make a slot visible and set its text or icon
 * and click listener, while resetTitle returns every slot to an empty, hidden state. Each cover
 * method clears the cover container before adding, so it holds at most one overlay.
 */
package cn.teltaren.android.qtapplib.ui.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;

public class PageTemplate {

    private BaseActivity activity;

    private ViewGroup rootView;
    private ViewGroup coverContainer, contentContainer;
    private View titleLayout, blankPage, errorPage;
    /**
     * This field is public and not final, so callers can replace it. setLeftIconListener reads it
     * at call time, so a replacement affects only later calls.
     */
    public               View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity != null) {
                activity.finish();
            }
        }
    };
    private ImageView titleRightIcon, titleLeftIcon, titleCenterIcon;
    private TextView  titleRightText, titleLeftText, titleCenterText;
    private TextView  errorMessage;

    private View      titleRight;


    /**
     * Private, so instances come only from create.
     */
    private PageTemplate(BaseActivity activity, LayoutInflater inflate, ViewGroup root) {
        this.activity = activity;
        initViews(inflate, root);
    }

    public static PageTemplate create(BaseActivity activity, LayoutInflater inflate, ViewGroup container) {
        return new PageTemplate(activity, inflate, container);
    }

    private void initViews(LayoutInflater inflater, ViewGroup container) {
        // Because attachToRoot is false, the container only supplies layout parameters and the
        // caller must add rootView itself. The RelativeLayout params set next replace those
        // parameters so the root fills its parent.
        rootView = (ViewGroup) inflater.inflate(R.layout.qtapplib_root_view, container, false);
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coverContainer = (ViewGroup) rootView.findViewById(R.id.jj_root_corver_content);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.jj_root_content);

        // The blank and error pages are two separate inflations of the same layout, so each is its
        // own view with its own parent. The message text is looked up only in the error copy.
        blankPage = inflater.inflate(R.layout.qtapplib_error_page, container, false);
        errorPage = inflater.inflate(R.layout.qtapplib_error_page, container, false);
        errorMessage = (TextView) errorPage.findViewById(R.id.jj_error_msg);

        bindTitleViews(rootView);

    }

    /**
     * 绑定标题栏控件
     */
    private void bindTitleViews(View root) {
        titleLayout = root.findViewById(R.id.jj_title_layout);
        titleCenterText = (TextView) root.findViewById(R.id.jj_title_center_text);
        titleCenterIcon = (ImageView) root.findViewById(R.id.jj_title_center_icon);
        titleRightIcon = (ImageView) root.findViewById(R.id.jj_title_right_icon);
        titleRightText = (TextView) root.findViewById(R.id.jj_title_right_text);
        titleLeftText = (TextView) root.findViewById(R.id.jj_title_left_text);
        titleLeftIcon = (ImageView) root.findViewById(R.id.jj_title_left_icon);
        titleRight = root.findViewById(R.id.jj_title_right);
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public View getContentContainer(){
        return contentContainer;
    }
    public View getTitleCenterText(){
        return titleCenterText;
    }
    public View getTitleCenterIcon(){
        return titleCenterIcon;
    }

    public void hideTitle() {
        titleLayout.setVisibility(View.GONE);
    }

    public void showTitle() {
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示错误页面
     */
    public void showErrorPage() {
        // Clearing first keeps a single overlay and avoids adding errorPage to a parent it already
        // has, which Android rejects with an exception.
        coverContainer.removeAllViews();
        coverContainer.setVisibility(View.VISIBLE);
        coverContainer.addView(errorPage);
    }

    public void showErrorMessage(int id){
        coverContainer.removeAllViews();
        coverContainer.setVisibility(View.VISIBLE);
        coverContainer.addView(errorPage);
        // Takes a string resource id. The text stays on errorPage, so later showErrorPage calls
        // display it too.
        errorMessage.setText(id);
    }

    /**
     * Has the same effect as hideCoverView: both drop the overlay and hide the container.
     */
    public void hideCover(){
        coverContainer.removeAllViews();
        coverContainer.setVisibility(View.GONE);
    }

    /**
     * 显示空白页
     */
    public void showBlankPage() {
        coverContainer.removeAllViews();
        coverContainer.setVisibility(View.VISIBLE);
        coverContainer.addView(blankPage);
    }

    /**
     * 隐藏覆盖页面
     */
    public void hideCoverView() {
        coverContainer.removeAllViews();
        coverContainer.setVisibility(View.GONE);
    }

    /**
     * Replaces whatever content was there with the single view v.
     */
    public void setContent(View v){
        contentContainer.removeAllViews();
        contentContainer.addView(v);
    }

    /**
     * 显示默认左图标
     */
    public void showLeftIconDefault() {
        titleLeftIcon.setVisibility(View.VISIBLE);
        setLeftIconListener((View.OnClickListener) null);
    }

    /**
     * 显示左图标
     */
    public void showLeftIcon(View.OnClickListener listener) {
        titleLeftIcon.setVisibility(View.VISIBLE);
        setLeftIconListener(listener);
    }

    /**
     * A null listener falls back to finishListener, so the default left icon closes the activity.
     */
    private void setLeftIconListener(View.OnClickListener listener) {
        if (listener != null) {
            titleLeftIcon.setOnClickListener(listener);
        } else {
            titleLeftIcon.setOnClickListener(finishListener);
        }
    }

    public void setRightText(int titleRes, View.OnClickListener listener) {
        applyText(titleRightText, titleRes, listener);
    }

    public void setTitleText(int titleRes, View.OnClickListener listener) {
        applyText(titleCenterText, titleRes, listener);
    }

    public void setTitleText(String title, View.OnClickListener listener) {
        applyText(titleCenterText, title, listener);
    }

    public void setLeftText(int titleRes, View.OnClickListener listener) {
        applyText(titleLeftText, titleRes, listener);
    }

    public void setRightIcon(int iconRes, View.OnClickListener listener) {
        applyIcon(titleRightIcon, iconRes, listener);
    }

    public void setTitleIcon(int iconRes, View.OnClickListener listener) {
        applyIcon(titleCenterIcon, iconRes, listener);
    }

    public void setLeftIcon(int iconRes, View.OnClickListener listener) {
        applyIcon(titleLeftIcon, iconRes, listener);
    }

    /**
     * Each setter makes the slot visible before filling it, and passing a null listener clears any
     * earlier click handler on that slot.
     */
    private void applyText(TextView textView, int titleRes, View.OnClickListener listener) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(titleRes);
        textView.setOnClickListener(listener);
    }

    private void applyText(TextView textView, String title, View.OnClickListener listener) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(title);
        textView.setOnClickListener(listener);
    }

    private void applyIcon(ImageView imageView, int iconRes, View.OnClickListener listener) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(iconRes);
        imageView.setOnClickListener(listener);
    }


    public View getTitleRight() {
        return titleRight;
    }

    /**
     * Texts are set INVISIBLE so they keep their space in the bar, while icons are set GONE.
     * Clearing bitmaps and listeners means a reused title keeps no earlier content or handler;
     * titleRight itself is not touched.
     */
    public void resetTitle(){
        showTitle();
        titleCenterText.setVisibility(View.INVISIBLE);
        titleCenterText.setText("");
        titleCenterText.setOnClickListener(null);
        titleCenterIcon.setVisibility(View.GONE);
        titleCenterIcon.setImageBitmap(null);
        titleCenterIcon.setOnClickListener(null);
        titleRightIcon.setVisibility(View.GONE);
        titleRightIcon.setImageBitmap(null);
        titleRightIcon.setOnClickListener(null);
        titleRightText.setVisibility(View.INVISIBLE);
        titleRightText.setText("");
        titleRightText.setOnClickListener(null);
        titleLeftIcon.setVisibility(View.GONE);
        titleLeftIcon.setImageBitmap(null);
        titleLeftIcon.setOnClickListener(null);
        titleLeftText.setVisibility(View.INVISIBLE);
        titleLeftText.setText("");
        titleLeftText.setOnClickListener(null);

    }



}
