/*
 * Debug screen that fires single backend calls for one-to-one course endpoints and user study
 * endpoints, one per button. onCreateView builds the page inside a PageTemplate and caches the
 * input and result views, and onClick routes a button id to one private method. Most of those
 * methods read text from the shared input fields, wrap a request object in BaseRequestT with
 * ProjectConfig.REQUEST_STYLE, and send it with the user token through Retrofit's asynchronous
 * enqueue. Each shows a progress dialog first, which both the success and code-error callbacks
 * hide. Results go to the log, to a result text view, or to a parse-failure toast when the payload
 * is missing; two calls go through Course1V1ApiImpl helpers instead of building the call here.
 */
package cn.teltaren.qkx.test;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.ImageBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ApiCallBackInterface;
import cn.teltaren.android.qtapplib.http.api.Course1V1Api;
import cn.teltaren.android.qtapplib.http.api.Course1V1ApiImpl;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.AppointmentReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CalanderReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.Course1v1ListReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CourseIdAllReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CourseIdReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.PostEvaluateReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.SketchIdReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AppointmentResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Course1V1ListResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.CourseListByMonthResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares1V1Resp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudent;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByTeacher;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluteResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1DetailResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1ListResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.LevelResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.StudyInfoResp;
import cn.teltaren.android.qtapplib.ui.template.PageTemplate;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qkx.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 1对1课程相关接口测试
 */
public class Course1V1TestFragment extends BaseFragment implements View.OnClickListener {
    private static String logTag = Course1V1TestFragment.class.getName();
    /**
     * Shared id field whose meaning depends on the button: a sketch id for the sketch buttons, a
     * course id for remind, coursewares and evaluation, and a month number for the calendar
     * request.
     */
    private EditText courseIdInput;
    /**
     * resultView1 receives the toString form of most payloads, and resultView2 receives only the
     * teacher-side evaluation in loadEvaluateByTeacher.
     */
    private TextView resultView1;
    private TextView resultView2;
    private TextView resultView3;
    private TextView resultView4;
    /**
     * Generic inputs whose meaning changes per button; for example, inputText1 is the grade id in
     * submitAppointment, the classroom score in postEvaluate2 and the subject id in
     * loadAdminSketchList.
     */
    private EditText inputText1;
    private EditText inputText2;
    private EditText inputText3;
    private EditText inputText4;
    private EditText inputText5;
    private EditText inputText6;
    private EditText inputText7;
    /**
     * Created in onCreateView and used again in onActivityCreated to set the title, so
     * onCreateView must run before that callback.
     */
    private PageTemplate pageHelper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The template owns the root view and the inflated layout becomes its content, which is
        // why getRootView() rather than view is returned at the end.
        pageHelper = PageTemplate.create(getBaseActivity(), inflater, viewGroup);
        View view = inflater.inflate(R.layout.course1v1_test_fragment, viewGroup, false);
        pageHelper.setContent(view);
        // Every button uses this fragment as its listener, so all clicks arrive in onClick and are
        // told apart by view id.
        view.findViewById(R.id.bt_1).setOnClickListener(this);
        view.findViewById(R.id.bt_2).setOnClickListener(this);
        view.findViewById(R.id.bt_3).setOnClickListener(this);
        view.findViewById(R.id.bt_4).setOnClickListener(this);
        view.findViewById(R.id.bt_5).setOnClickListener(this);
        view.findViewById(R.id.bt_6).setOnClickListener(this);
        view.findViewById(R.id.bt_7).setOnClickListener(this);
        view.findViewById(R.id.bt_8).setOnClickListener(this);
        view.findViewById(R.id.bt_9).setOnClickListener(this);
        view.findViewById(R.id.bt_10).setOnClickListener(this);
        view.findViewById(R.id.bt_11).setOnClickListener(this);
        // Views are cached in fields because the request methods and their later async callbacks
        // read and write them after this method has returned.
        courseIdInput = (EditText) view.findViewById(R.id.course_id_text);
        inputText1 = (EditText) view.findViewById(R.id.input_text_1);
        inputText2 = (EditText) view.findViewById(R.id.input_text_2);
        inputText3 = (EditText) view.findViewById(R.id.input_text_3);
        inputText4 = (EditText) view.findViewById(R.id.input_text_4);
        inputText5 = (EditText) view.findViewById(R.id.input_text_5);
        inputText6 = (EditText) view.findViewById(R.id.input_text_6);
        inputText7 = (EditText) view.findViewById(R.id.input_text_7);
        resultView1 = (TextView) view.findViewById(R.id.result1);
        resultView2 = (TextView) view.findViewById(R.id.result2);
        resultView3 = (TextView) view.findViewById(R.id.result3);
        resultView4 = (TextView) view.findViewById(R.id.result4);
        return pageHelper.getRootView();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title can only be set here because pageHelper is assigned in onCreateView, which
        // runs earlier in the fragment lifecycle.
        pageHelper.setTitleText("测试页", null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id; an id that matches no case falls through the switch and does
        // nothing.
        switch (view.getId()) {
            case R.id.bt_1:
                submitAppointment();
                break;
            case R.id.bt_2:
                sendRemind();
                break;
            case R.id.bt_3:
                loadSketchDetail();
                break;
            case R.id.bt_4:
                loadSketchList();
                break;
            case R.id.bt_5:
                loadCalendarMonth();
                break;
            case R.id.bt_6:
                loadCoursewares();
                break;
            case R.id.bt_7:
                postEvaluate2();
                break;
            case R.id.bt_8:
                loadEvaluateByTeacher();
                break;
            case R.id.bt_9:
                loadStudyInfo();
                break;
            case R.id.bt_10:
                loadLevel();
                break;
            case R.id.bt_11:
                break;
            case R.id.bt_12:
                loadAdminSketchList();
                break;
        }
    }

    /**
     * Sends the appointment form built from inputText1 to inputText4 and shows the returned
     * payload's string form in resultView1.
     */
    private void submitAppointment() {
        AppointmentReq req = new AppointmentReq();
        //年级
        req.setGradeId(inputText1.getText().toString());
        //电话
        req.setPhone(inputText2.getText().toString());
        //学生姓名
        req.setStudentName(inputText3.getText().toString());
        // The subject id comes from inputText4; all four fields are sent as raw text without
        // validation.
        req.setSubjectId(inputText4.getText().toString());
        // Each request in this class is built the same way: the typed payload is wrapped with the
        // configured request style using the raw BaseRequestT constructor, so the generic
        // assignment is unchecked.
        BaseRequestT<AppointmentReq> request = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
        // The token is passed as a separate argument, alongside the wrapped body, to the Retrofit
        // interface obtained from the shared service.
        Call<ResponseT<AppointmentResp>> call = BaseApiService.getService().getApiImp(Course1V1Api.class).appointment(UserInfoHelper.getToken(),request);
        // The dialog is shown before enqueue so that whichever callback runs later has a dialog to
        // hide.
        showProgessDialog(R.string.common_note, R.string.common_loading);
        // Each override calls super first, so BaseCallBackContext's own handling runs before the
        // dialog is hidden and the result is shown.
        call.enqueue(new BaseCallBackContext<AppointmentResp, ResponseT<AppointmentResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<AppointmentResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                // The payload is logged and then shown as text in resultView1.
                DebugUtils.printLogE("wlj", responseT.getBizData().toString());
                resultView1.setText(responseT.getBizData().toString());
            }

            @Override
            public void onCodeError(String code, String info) {
                super.onCodeError(code, info);
                hidenProgessDialog();
            }
        });
    }

    /**
     * Delegates to Course1V1ApiImpl.remind, with the course id as the trailing argument; both
     * callbacks only hide the dialog, so the outcome is not shown on screen.
     */
    private void sendRemind() {
        showProgessDialog(R.string.common_note, R.string.common_loading);
        Course1V1ApiImpl.remind(context, this, new ApiCallBackInterface() {
            @Override
            public void onSuccess(Object obj) {
                hidenProgessDialog();
            }

            @Override
            public void onFail() {
                hidenProgessDialog();
            }
        }, courseIdInput.getText().toString());
    }

    /**
     * Follows the same flow as submitAppointment, but sends the shared field as a sketch id to the
     * detail endpoint.
     */
    private void loadSketchDetail() {
        SketchIdReq req = new SketchIdReq();
        req.setSketchId(courseIdInput.getText().toString());
        BaseRequestT<SketchIdReq> request = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<Sketch1V1DetailResp>> call = BaseApiService.getService().getApiImp(Course1V1Api.class).getSketch1V1Detail(UserInfoHelper.getToken(), request);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        call.enqueue(new BaseCallBackContext<Sketch1V1DetailResp, ResponseT<Sketch1V1DetailResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<Sketch1V1DetailResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                DebugUtils.printLogE("wlj", responseT.getBizData().toString());
                resultView1.setText(responseT.getBizData().toString());
            }

            @Override
            public void onCodeError(String code, String info) {
                super.onCodeError(code, info);
                hidenProgessDialog();
            }
        });
    }

    /**
     * Fetches the course list for the sketch id in the shared field and logs each item; nothing is
     * written to a result view.
     */
    private void loadSketchList() {
        Course1v1ListReq req = new Course1v1ListReq();
        req.setSketchId(courseIdInput.getText().toString());
        BaseRequestT<Course1v1ListReq> request = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<Course1V1ListResp>> call = BaseApiService.getService().getApiImp(Course1V1Api.class).getSketchDetailList(UserInfoHelper.getToken(), request);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        call.enqueue(new BaseCallBackContext<Course1V1ListResp, ResponseT<Course1V1ListResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<Course1V1ListResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                // When the payload or its item list is null, the parse-failure toast is shown
                // instead; an empty list logs nothing and shows no toast.
                if (responseT.getBizData() != null && responseT.getBizData().getItems() != null) {
                    for (Course1V1Bean course1V1Bean : responseT.getBizData().getItems()) {
                        DebugUtils.printLogE("wlj", course1V1Bean.toString());
                    }
                } else {
                    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeError(String code, String info) {
                super.onCodeError(code, info);
                hidenProgessDialog();
            }
        });
    }

    /**
     * Requests the dates that have courses for one month. The shared field must hold text that
     * Long.parseLong accepts; for example "12" is sent as 12L, while empty text throws
     * NumberFormatException before the dialog or request.
     */
    private void loadCalendarMonth() {
        CalanderReq req = new CalanderReq();
        req.setMonth(Long.parseLong(courseIdInput.getText().toString()));
        BaseRequestT<CalanderReq> request = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<CourseListByMonthResp>> call = BaseApiService.getService().getApiImp(Course1V1Api.class).calander(UserInfoHelper.getToken(), request);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        call.enqueue(new BaseCallBackContext<CourseListByMonthResp, ResponseT<CourseListByMonthResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<CourseListByMonthResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                if (responseT.getBizData() != null && responseT.getBizData().getDates() != null) {
                    // Each returned date is a primitive long, logged as its decimal text by
                    // concatenating it with an empty string.
                    for (long day : responseT.getBizData().getDates()) {
                        DebugUtils.printLogE("wlj",  "" + day);
                    }
                } else {
                    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeError(String code, String info) {
                super.onCodeError(code, info);
                hidenProgessDialog();
            }
        });
    }

    /**
     * Loads the courseware lists for the course id through Course1V1ApiImpl. onSuccess logs every
     * image of the teacher list first, then every image of the assistant list.
     */
    private void loadCoursewares() {
        showProgessDialog(R.string.common_note, R.string.common_loading);
        Course1V1ApiImpl.getCoursewares(context, this, new ApiCallBackInterface() {
            @Override
            public void onSuccess(Object obj) {
                hidenProgessDialog();
                // The cast relies on the helper passing a Coursewares1V1Resp as the untyped
                // result; any other type throws ClassCastException here.
                Coursewares1V1Resp resp = (Coursewares1V1Resp) obj;
                Coursewares teacher = resp.getTeacher();
                Coursewares assistant = resp.getAssistant();
                for (ImageBean url : teacher.getCoursewares()) {
                    DebugUtils.printLogE("wlj", url.toString());
                }
                for (ImageBean url : assistant.getCoursewares()) {
                    DebugUtils.printLogE("wlj", url.toString());
                }
            }

            @Override
            public void onFail() {
                hidenProgessDialog();
            }
        }, courseIdInput.getText().toString());
    }

    /**
     * Posts an evaluation for the course id. The scores come from inputText1, 2, 4 and 5 and the
     * free text from inputText3.
     */
    private void postEvaluate2() {
        PostEvaluateReq req = new PostEvaluateReq();
        req.setCourseId(courseIdInput.getText().toString());
        // Each score field must hold an integer: Integer.parseInt throws on empty or non-numeric
        // text, which ends the click before any request or dialog.
        req.setClassroomExp(Integer.parseInt(inputText1.getText().toString()));
        req.setComboExp(Integer.parseInt(inputText2.getText().toString()));
        req.setEvaluate(inputText3.getText().toString());
        req.setExp(Integer.parseInt(inputText4.getText().toString()));
        req.setKnowledgeExp(Integer.parseInt(inputText5.getText().toString()));
        // The target uid is taken from inputText6 as text.
        req.setTargetUid(inputText6.getText().toString());
        BaseRequestT<PostEvaluateReq> request = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(Course1V1Api.class).postEvaluate(UserInfoHelper.getToken(), request);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        call.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<BaseResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                // Only a null payload is reported, as a toast; a non-null payload produces no
                // visible output.
                if (responseT.getBizData() == null) {
                    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeError(String code, String info) {
                super.onCodeError(code, info);
                hidenProgessDialog();
            }
        });
    }

    /**
     * Fetches both sides of a course's evaluations. getReceive is typed as the student evaluation
     * and shown in resultView1, and getSend is typed as the teacher evaluation and shown in
     * resultView2.
     */
    private void loadEvaluateByTeacher() {
        CourseIdReq req = new CourseIdReq();
        req.setCourseId(courseIdInput.getText().toString());
        BaseRequestT<CourseIdReq> request = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<EvaluteResp>> call = BaseApiService.getService().getApiImp(Course1V1Api.class).getEvaluateByTeacher(UserInfoHelper.getToken(), request);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        call.enqueue(new BaseCallBackContext<EvaluteResp, ResponseT<EvaluteResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<EvaluteResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                if (responseT.getBizData() != null) {
                    EvaluateByStudent evaluateByStudent = responseT.getBizData().getReceive();
                    EvaluateByTeacher evaluateByTeacher = responseT.getBizData().getSend();
                    DebugUtils.printLogE("wlj", evaluateByStudent.toString());
                    DebugUtils.printLogE("wlj", evaluateByTeacher.toString());
                    resultView1.setText(evaluateByStudent.toString());
                    resultView2.setText(evaluateByTeacher.toString());
                } else {
                    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeError(String code, String info) {
                super.onCodeError(code, info);
                hidenProgessDialog();
            }
        });
    }

    /**
     * Takes no input; it sends an empty BaseReq to UserInfoApi.studyInfo and shows the payload in
     * resultView1, or the parse-failure toast when the payload is null.
     */
    private void loadStudyInfo() {
        BaseRequestT<BaseReq> request = new BaseRequestT(ProjectConfig.REQUEST_STYLE, new BaseReq());
        Call<ResponseT<StudyInfoResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).studyInfo(UserInfoHelper.getToken(), request);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        call.enqueue(new BaseCallBackContext<StudyInfoResp, ResponseT<StudyInfoResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<StudyInfoResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                if (responseT.getBizData() != null) {
                    resultView1.setText(responseT.getBizData().toString());
                } else {
                    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeError(String code, String info) {
                super.onCodeError(code, info);
                hidenProgessDialog();
            }
        });
    }

    /**
     * Same flow as loadStudyInfo, but against UserInfoApi.getLevel.
     */
    private void loadLevel() {
        BaseRequestT<BaseReq> request = new BaseRequestT(ProjectConfig.REQUEST_STYLE, new BaseReq());
        Call<ResponseT<LevelResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getLevel(UserInfoHelper.getToken(), request);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        call.enqueue(new BaseCallBackContext<LevelResp, ResponseT<LevelResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<LevelResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                if (responseT.getBizData() != null) {
                    resultView1.setText(responseT.getBizData().toString());
                } else {
                    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeError(String code, String info) {
                super.onCodeError(code, info);
                hidenProgessDialog();
            }
        });
    }

    /**
     * Builds a filtered query for the first page of all sketches. Empty subject and grade fields
     * become "0", an empty keyword becomes "", and the type falls back to -1.
     */
    private void loadAdminSketchList() {
        CourseIdAllReq req = new CourseIdAllReq();
        if (TextUtils.isEmpty(inputText1.getText().toString())) {
            req.setSubjectId("0");
        } else {
            req.setSubjectId(inputText1.getText().toString());
        }
        if (TextUtils.isEmpty(inputText2.getText().toString())) {
            req.setGradeId("0");
        } else {
            req.setGradeId(inputText2.getText().toString());
        }
        // -1 stays when the type field is empty or not an integer, because the
        // NumberFormatException is caught and ignored; for example "3" gives 3 and "abc" gives -1.
        int type = -1;
        String typestr = inputText3.getText().toString();
        if (!TextUtils.isEmpty(typestr)) {
            try {
                type = Integer.parseInt(typestr);
            } catch (NumberFormatException e) {
            }
        }
        req.setSketchType(type);
        if (TextUtils.isEmpty(inputText4.getText().toString())) {
            req.setKeyword("");
        } else {
            req.setKeyword(inputText4.getText().toString());
        }
        // Paging is fixed at page 0 with 10 items per page, so only the first page is ever
        // requested.
        req.setPageNo(0);
        req.setPageSize(10);
        BaseRequestT<CourseIdAllReq> request = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<Sketch1V1ListResp>> call = BaseApiService.getService().getApiImp(Course1V1Api.class).adminAll(UserInfoHelper.getToken(), request);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        call.enqueue(new BaseCallBackContext<Sketch1V1ListResp, ResponseT<Sketch1V1ListResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<Sketch1V1ListResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                if (responseT.getBizData() != null) {
                    // The whole list response is shown as one string in resultView1.
                    resultView1.setText(responseT.getBizData().toString());
                } else {
                    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeError(String code, String info) {
                super.onCodeError(code, info);
                hidenProgessDialog();
            }
        });
    }
}
