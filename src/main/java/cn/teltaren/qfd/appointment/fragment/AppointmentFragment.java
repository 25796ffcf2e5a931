/*
 * Shows a course appointment form with a rotating ad banner, grade and subject wheel pickers, and
 * student name and phone fields, and submits it through a presenter. onCreateView inflates the
 * layout, finds the views, prefills the name and phone from stored user info, wires the click
 * handlers, then asks the presenter for ads and for the subject and grade lists. The presenter
 * answers through showAds and showSubjectsAndGrades, which store the lists and build both wheel
 * popups. Both popups report back through getIndex, and the gradePicking flag set on click decides
 * which list the index belongs to. A validated submit ends in onAppointmentSuccess, which swaps in
 * AppointmentResultFragment.
 */
package cn.teltaren.qfd.appointment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.contract.appointment.AppointmentContract;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AppointmentResp;
import cn.teltaren.android.qtapplib.splash.appointment.CourseAppointmentPresenter;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewFragment;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.WheelPopupWindow;
import cn.teltaren.qfd.course.config.CourseResources;

import com.gc.flashview.MultiFlashView;

import java.util.ArrayList;
import java.util.List;

public class AppointmentFragment extends BaseFragment implements View.OnClickListener, AppointmentContract.View2, WheelPopupWindow.WheelCallback {
    private View rootView;
    private TextView gradeText;
    private TextView subjectText;
    private EditText studentNameEdit;
    private EditText phoneEdit;
    private TextView titleText;
    private LinearLayout backLayout;
    private Button submitButton;
    private MultiFlashView flashView;

    private AppointmentContract.Presenter presenter;

    /**
     * Set true when the grade field is tapped and false when the subject field is tapped. getIndex
     * reads it to route a wheel index to grades or to subjects, since both popups share this
     * fragment as their callback.
     */
    private boolean gradePicking;
    private WheelPopupWindow subjectPopup;
    private WheelPopupWindow gradePopup;
    private List<SubjectBean> subjects;
    private List<GradeBean> grades;
    private List<AdBean> ads;
    /**
     * null means no grade is chosen yet; submit refuses until getIndex, or a match with the user's
     * own grade in showSubjectsAndGrades, sets it.
     */
    private String gradeId = null;
    /**
     * -100 marks that no subject is chosen; submit checks for exactly this value before sending.
     */
    private long subjectId = -100;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(CourseResources.LayoutIds.fragment_appointment,container,false);

        // Views must be found before setupFlashView and bindListeners use them, and the presenter
        // must exist before loadData calls it.
        initViews();
        setupFlashView();
        bindListeners();

        initPresenter();
        loadData();

        return rootView;
    }

    private void initViews() {
        gradeText = (TextView) rootView.findViewById(CourseResources.ViewIds.tv_appointment_grade);
        subjectText = (TextView) rootView.findViewById(CourseResources.ViewIds.tv_appointment_subject);
        studentNameEdit = (EditText) rootView.findViewById(CourseResources.ViewIds.edit_student_name);
        // Prefills the name with the nickname, or with the account name when the nickname is
        // empty.
        String nickName = StringUtils.isEmpty(UserInfoHelper.getUserInfo().getNickname())?UserInfoHelper.getUserInfo().getName():UserInfoHelper.getUserInfo().getNickname();
        studentNameEdit.setText(nickName);
        phoneEdit = (EditText) rootView.findViewById(CourseResources.ViewIds.edit_telephone_number);

        // The phone prefill prefers the profile mobile number, then the stored account id; an
        // empty result leaves the field blank.
        String account = StringUtils.isEmpty(UserInfoHelper.getUserInfo().getMobile())?AppPreferences.getInstance().getAccountId():UserInfoHelper.getUserInfo().getMobile();
        phoneEdit.setText((StringUtils.isEmpty(account))?"":account);

        titleText = (TextView) rootView.findViewById(CourseResources.ViewIds.actionbar_title);
        titleText.setText(CourseResources.StringIds.appointment_course);
        backLayout = (LinearLayout) rootView.findViewById(CourseResources.ViewIds.backView);
        submitButton = (Button) rootView.findViewById(CourseResources.ViewIds.bt_appointment_course);
        flashView = (MultiFlashView) rootView.findViewById(CourseResources.ViewIds.appontment_flashview);
    }

    private void loadData() {
        presenter.loadAds();
        presenter.loadSubjectsAndGrades();
    }

    private void setupFlashView(){
        flashView.setSwitchDuration(3000);
        flashView.setCloseBtVisible(false);
    }

    private void bindListeners(){
        gradeText.setOnClickListener(this);
        subjectText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Page click index i selects the ad whose image sits at that position, since showAds
        // builds the image list in ad order. An ad with an empty URL does nothing. Otherwise the
        // URL is passed under the "url" key to a web view, shown as a sub-fragment inside the
        // split fragment or as a new activity.
        flashView.setOnPageClickListener(new com.gc.flashview.b.a_2() {
            @Override
            public void onClick(int i) throws Exception {
                if(!StringUtils.isEmpty(ads.get(i).getAdUrl())){
                    if (isSubFragment()) {
                        BaseWebViewFragment baseWebViewFragment = new BaseWebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", ads.get(i).getAdUrl());
                        baseWebViewFragment.setArguments(bundle);
                        baseWebViewFragment.ShowSubfragment(getSplitFragment(), false);
                    } else {
                        Intent intent = new Intent(context, BaseWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", ads.get(i).getAdUrl());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    private void initPresenter() {
        presenter = new CourseAppointmentPresenter(this,getContext(),this);

    }

    private void showSubjectPopup(){
        // Popups stay null until showSubjectsAndGrades builds them, so a tap before the lists
        // arrive shows nothing. The isShowing check keeps a second tap from showing the popup
        // twice.
        if(subjectPopup != null && !subjectPopup.isShowing()){
            subjectPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        }
    }

    private void showGradePopup(){
        if(gradePopup != null && !gradePopup.isShowing()){
            gradePopup.showAtLocation(rootView,Gravity.BOTTOM | Gravity.RIGHT,0,0);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps flagged as fast double clicks are dropped entirely. Other taps first close the soft
        // keyboard, then act on the tapped view's id.
        if(!BtnClickUtils.isFastDoubleClick()){
            KeyboardUtil.closeKeyboard(context);
            if(v.getId() == CourseResources.ViewIds.tv_appointment_grade){
                gradePicking = true;
                // The arrow switches to the pack-up icon here; the popup's dismiss listener, set
                // in showSubjectsAndGrades, switches it back.
                gradeText.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(CourseResources.DrawableIds.gray_pack_up_icon),null);
                showGradePopup();
            } else if(v.getId() == CourseResources.ViewIds.tv_appointment_subject){
                gradePicking = false;
                subjectText.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(CourseResources.DrawableIds.gray_pack_up_icon),null);
                showSubjectPopup();
            } else if (v.getId() == CourseResources.ViewIds.bt_appointment_course){
                // Checks run in order, and the first failure shows a toast and stops: name
                // present, no sensitive words in the name, phone present, phone format valid,
                // grade chosen, subject chosen. The appointment is sent only when all of them
                // pass.
                String name = studentNameEdit.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    ToastUtils.showShortToast(getContext(),"请填写学生姓名");
                } else if(StringUtils.isContainSensitive(getContext(),name)){
                    ToastUtils.showShortToast(getContext(),"学生姓名含有敏感字眼");
                } else{
                    String phone = phoneEdit.getText().toString().trim();
                    if(TextUtils.isEmpty(phone)){
                        ToastUtils.showShortToast(getContext(),"请填写手机号码");
                    } else if(!StringUtils.isPhone(phone)){
                        ToastUtils.showShortToast(getContext(),"手机号码格式不正确");
                    } else {
                        if (gradeId == null) {
                            ToastUtils.showShortToast(getContext(), "请选择年级");
                        } else if (subjectId == -100) {
                            ToastUtils.showShortToast(getContext(), "请选择学科");
                        } else {
                            // The numeric subject id is sent as its decimal string, so 7 becomes
                            // "7".
                            presenter.submitAppointment(name,phone,gradeId, String.valueOf(subjectId));
                        }

                    }
                }
            } else if(v.getId() == CourseResources.ViewIds.backView){
                context.onBackPressed();
            }
        }
    }

    /**
     * Wheel text is not used; the selection is handled by position in getIndex.
     */
    public void onWheelText(int i, String s) {

    }

    @Override
    public void getIndex(int i) {
        // Negative indexes are ignored, as are picks made before the matching list is stored.
        // Example: with gradePicking true and i = 2, gradeId becomes the third grade's id, and its
        // name is shown in the darker text color that marks a chosen value.
        if(i>=0) {
            if (gradePicking) {
                if(grades!=null) {
                    gradeId = grades.get(i).getId();
                    gradeText.setText(grades.get(i).getName());
                    gradeText.setTextColor(context.getResources().getColor(CourseResources.ColorIds.color_blackest1_text));
                }
            } else {
                if(subjects!=null) {
                    subjectId = subjects.get(i).getId();
                    subjectText.setText(subjects.get(i).getName());
                    subjectText.setTextColor(context.getResources().getColor(CourseResources.ColorIds.color_blackest1_text));
                }
            }
        }
    }

    /**
     * 加载给位信息
     */
    @Override
    public void showAds(List<AdBean> ads) {
        // Ads are kept so that a banner click at position i can read the URL of the i-th ad. Image
        // URLs are gathered in the same order, and the banner is made visible once the ads arrive.
        this.ads = ads;
        List<String> usrs = new ArrayList<>();
        for(AdBean adBean:ads){
            usrs.add(adBean.getImgUrl());
        }
        flashView.setImageUris(usrs);
        flashView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAppointmentSuccess(AppointmentResp response) {
        // Inside a split fragment, the current page is popped first and the result page is then
        // pushed as a sub-fragment. Otherwise the result page replaces this fragment in its
        // container, using commitAllowingStateLoss so the commit is allowed even after the
        // activity has saved its state.
        if (getSplitFragment() != null) {
            getSplitFragment().onBackPressed();
        }

        String notice = response.getNotice();//提示信息
        String tips =  response.getTips();
        String assistantWX = response.getAssistantWX();//（顾问微信号）

        // notice, tips and assistantWX from the response travel to the result page as arguments
        // under those same keys.
        AppointmentResultFragment appointmentResultFragment = new AppointmentResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("notice",notice);
        bundle.putString("tips",tips);
        bundle.putString("assistantWX",assistantWX);
        appointmentResultFragment.setArguments(bundle);

        if (getSplitFragment() != null) {
            appointmentResultFragment.ShowSubfragment(getSplitFragment(),false);
        } else {
            getFragmentManager().beginTransaction().replace(getId(), appointmentResultFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void showSubjectsAndGrades(List<SubjectBean> subjects,List<GradeBean> grades) {
        List<String> gradeTexts = new ArrayList<>();
        List<String> subjectTexts = new ArrayList<>();
        this.subjects = subjects;
        this.grades = grades;
        for(SubjectBean subjectBean:subjects){
            subjectTexts.add(subjectBean.getName());
        }
        // This is the grade wheel's start position; it stays 0 unless a grade id equals the user's
        // grade code. Example: ids g1, g2, g3 with user grade g2 give index 1 and preselect g2 as
        // gradeId and label, so the user can submit without opening the grade wheel. If several
        // grades matched, the last would win.
        int index = 0;
        for(GradeBean gradeBean:grades){
            gradeTexts.add(gradeBean.getName());
            if(gradeBean.getId().equals(UserInfoHelper.getUserInfo().getGradeCode())){//年级与自己年级匹配
                index = gradeTexts.size()-1;
                gradeId = gradeBean.getId();
                gradeText.setText(gradeBean.getName());
                gradeText.setTextColor(context.getResources().getColor(CourseResources.ColorIds.color_blackest1_text));
            }
        }

        // Both popups take the fragment's current width. The subject wheel always starts at 0,
        // while the grade wheel starts at the matched index. This needs getView() to be non-null,
        // so the view must still exist when the presenter answers.
        subjectPopup = new WheelPopupWindow(getContext(),this,subjectTexts,getView().getWidth(),0);
        gradePopup = new WheelPopupWindow(getContext(),this,gradeTexts,getView().getWidth(),index);

        // Dismissing either popup restores the expand arrow that onClick switched to pack-up.
        subjectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                subjectText.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(CourseResources.DrawableIds.gray_expand_icon),null);
            }
        });
        gradePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                gradeText.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(CourseResources.DrawableIds.gray_expand_icon),null);
            }
        });
    }


}
