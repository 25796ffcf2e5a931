/*
 * Provides a screen of test buttons, most of which send one backend request and show the outcome
 * through a progress dialog, toasts or error-level log lines. onCreateView inflates the layout
 * inside a PageTemplate, registers each button with onClick and keeps the text fields, which the
 * handlers read only when a button is pressed. Most handlers build a request bean, wrap it in
 * BaseRequestT with REQUEST_STYLE, get a Retrofit Call from BaseApiService and enqueue it with a
 * BaseCallBackContext whose success and code-error hooks close the dialog opened just before
 * enqueue. Login and logout write the current user through AppPreferences and UserInfoHelper, and
 * the token-bearing requests read the token from UserInfoHelper. The two report handlers use the
 * separate report service and a plain Retrofit Callback with no dialog.
 */
package cn.teltaren.qkx.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.bean.baseData.SchoolBean;
import cn.teltaren.android.qtapplib.bean.baseData.SectionBean;
import cn.teltaren.android.qtapplib.bean.schedule.ScheduleBean;
import cn.teltaren.android.qtapplib.bean.schedule.VideoReplayBean;
import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.ReportApi;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.SchoolByNameReq;
import cn.teltaren.android.qtapplib.http.api.request.baseData.SchoolReq;
import cn.teltaren.android.qtapplib.http.api.request.report.ReportInitReq;
import cn.teltaren.android.qtapplib.http.api.request.report.ReportPushReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ScheduleListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.VideoReplayCountReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.VideoReplayReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ChangePwdReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ResetPwdReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.StudentRegistReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.UserInfoReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.VerifyCodeReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SchoolResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SectionResp;
import cn.teltaren.android.qtapplib.http.api.response.report.ReportInitResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.LessoningResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ScheduleListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.VideoReplayResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.VerifyCodeResp;
import cn.teltaren.android.qtapplib.chatnotice.ProvinceDataLoader;
import cn.teltaren.android.qtapplib.chatnotice.ResultListener;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.template.PageTemplate;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qkx.R;
import cn.thinkjoy.common.protocol.ResponseT;
import cn.thinkjoy.common.utils.RtnCodeEnum;
import cn.thinkjoy.common.utils.StyleEnum;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import static cn.teltaren.android.qtapplib.utils.contants.ProjectConfig.REQUEST_STYLE;

public class TestFragment extends BaseFragment implements View.OnClickListener {

    private static String TAG = TestFragment.class.getName();

    /**
     * Holds the page template that wraps the inflated layout. onCreateView returns its root view,
     * not the layout itself, and onActivityCreated sets its title, so it must be created in
     * onCreateView before either use.
     */
    private PageTemplate titleBar;
    /**
     * Read at click time by verify-code sending, both login modes, registration, password reset
     * and password change. The text is passed on as a raw string, with no trimming or empty check.
     */
    private EditText accountText;
    /**
     * Its meaning depends on the button: the login password, the new password in resetPassword3
     * and the old password in changePassword.
     */
    private EditText passwordText;
    /**
     * Read only by changePassword, where it supplies the new password while passwordText supplies
     * the old one.
     */
    private EditText newPasswordText;
    private EditText verificationText;
    private EditText nickNameText;

    /**
     * Shared by both school searches. One button sends the text as a school name and the other
     * sends it as an area code.
     */
    private EditText searchText;

    private EditText isAllText;

    /**
     * Passed to every ProvinceDataLoader that onClick creates, so the same list instance is reused
     * across clicks.
     */
    private List<ProvinceBean> provinces = new ArrayList<>();

    /**
     * Given to ProvinceDataLoader as its result callback. Both methods are empty, so success or
     * failure of that load changes nothing on this screen.
     */
    ResultListener resultListener = new ResultListener() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFail() {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creates the template first so that the layout inflated next can be placed inside it.
        titleBar = PageTemplate.create(getBaseActivity(), inflater, container);
        // Inflates with attachToRoot false because setContent places the view. The fragment
        // manager receives the template root, which contains this layout.
        View view = inflater.inflate(R.layout.test_fragment, container, false);
        titleBar.setContent(view);
        // Each button registers this fragment as its listener, so every click is routed into
        // onClick's chain of id comparisons.
        view.findViewById(R.id.login_test_bt).setOnClickListener(this);
        view.findViewById(R.id.logout_test_bt).setOnClickListener(this);
        view.findViewById(R.id.verification_bt).setOnClickListener(this);
        view.findViewById(R.id.verification_login_bt).setOnClickListener(this);
        view.findViewById(R.id.regist_student).setOnClickListener(this);
        view.findViewById(R.id.find_password).setOnClickListener(this);
        view.findViewById(R.id.change_password).setOnClickListener(this);
        view.findViewById(R.id.search_by_school).setOnClickListener(this);
        view.findViewById(R.id.search_by_area).setOnClickListener(this);
        view.findViewById(R.id.search_province_area).setOnClickListener(this);
        view.findViewById(R.id.get_section).setOnClickListener(this);
        view.findViewById(R.id.get_schedule_teacher).setOnClickListener(this);
        view.findViewById(R.id.video_replay).setOnClickListener(this);
        view.findViewById(R.id.video_replay_count).setOnClickListener(this);
        view.findViewById(R.id.course_lessoning).setOnClickListener(this);
        view.findViewById(R.id.report_init).setOnClickListener(this);
        view.findViewById(R.id.report_push).setOnClickListener(this);
        // These lookups finish before onCreateView returns, and the click handlers read the fields
        // directly when a button is pressed.
        accountText = (EditText) view.findViewById(R.id.account_text);
        passwordText = (EditText) view.findViewById(R.id.password_text);
        newPasswordText = (EditText) view.findViewById(R.id.password_text_new);
        verificationText = (EditText) view.findViewById(R.id.verification_text);
        nickNameText = (EditText) view.findViewById(R.id.nick_name_text);
        searchText = (EditText) view.findViewById(R.id.search_text);
        isAllText = (EditText) view.findViewById(R.id.is_all_text);
        return titleBar.getRootView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so titleBar already exists here. The second argument is passed
        // as null.
        titleBar.setTitleText("测试页", null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clicks are dispatched by comparing view ids in an if/else chain. A button whose id has no
     * branch here does nothing, even though onCreateView registered it.
     */
    @Override
    public void onClick(View v) {
        // Only the view id decides the branch. A click on any other view falls through every
        // comparison and does nothing.
        int i = v.getId();
        if (i == R.id.login_test_bt) {
            // false selects the password login endpoint. The same method is called with true for
            // verify-code login, and both modes first fetch the server time before logging in.
            fetchTimeAndLogin(false);

        } else if (i == R.id.logout_test_bt) {
            logout2();

        } else if (i == R.id.verification_bt) {
            sendVerifyCode();

        } else if (i == R.id.verification_login_bt) {
            fetchTimeAndLogin(true);

        } else if (i == R.id.regist_student) {
            // All four strings are captured now from the text fields. Later edits do not reach a
            // request that has already been enqueued.
            registerStudent(accountText.getText().toString(), passwordText.getText().toString(),
                    nickNameText.getText().toString(), verificationText.getText().toString());

        } else if (i == R.id.find_password) {
            resetPassword3(accountText.getText().toString(),
                    passwordText.getText().toString(), verificationText.getText().toString());

        } else if (i == R.id.change_password) {
            changePassword(accountText.getText().toString(), passwordText.getText().toString(),
                    newPasswordText.getText().toString());

        } else if (i == R.id.search_by_school) {
            searchSchoolByName(searchText.getText().toString());

        } else if (i == R.id.search_by_area) {
            searchSchoolByAreaCode(searchText.getText().toString());

        } else if (i == R.id.search_province_area) {
            // Each click builds a fresh loader, passing this fragment, the shared provinces list
            // and the no-op resultListener, and then calls loadWhenReady.
            ProvinceDataLoader provinceDataLoader = new ProvinceDataLoader(getContext(), this, provinces, resultListener);
            provinceDataLoader.loadWhenReady();

        } else if (i == R.id.get_section) {
            loadSections();

        } else if (i == R.id.get_schedule_teacher) {
            // The current token from UserInfoHelper becomes loadTeacherSchedule's homePageId
            // argument, which is passed unchanged to findTeacherSchedule.
            loadTeacherSchedule(UserInfoHelper.getToken());

        } else if (i == R.id.video_replay) {
            // The clicked view is passed along, but none of the handlers that take a View read it.
            loadVideoReplay(v);

        } else if (i == R.id.video_replay_count) {
            reportVideoReplayCount(v);

        } else if (i == R.id.course_lessoning) {
            loadLessoning(v);

        } else if (i == R.id.report_init) {
            reportInit2(v);

        } else if (i == R.id.report_push) {
            report_push(v);

        }
    }


    /*发送验证码*/
    private void sendVerifyCode() {
        // Sends the local clock in milliseconds as a decimal string, produced by concatenating the
        // long value with an empty string, together with the account.
        String timestamp = System.currentTimeMillis() + "";
        String accountString = accountText.getText().toString();
        VerifyCodeReq verifyCodeReq = new VerifyCodeReq(accountString, timestamp);
        BaseRequestT<VerifyCodeReq> baseRequestPlain = new BaseRequestT<>(REQUEST_STYLE, verifyCodeReq);
        Call<ResponseT<VerifyCodeResp>> getVerifyCodeCall = BaseApiService.getService()
                .getApiImp(UserInfoApi.class)
                .getVerifyCode(baseRequestPlain);
        // The dialog opens before enqueue so that the success hook or the code-error hook can
        // close it when the reply arrives.
        showProgessDialog(R.string.common_note, R.string.common_loading);
        // BaseCallBackContext is given this fragment and the call itself. Each override first runs
        // the base handling through super and then closes the dialog.
        getVerifyCodeCall.enqueue(new BaseCallBackContext<VerifyCodeResp, ResponseT<VerifyCodeResp>>(this, getVerifyCodeCall) {
            @Override
            public void onSucceed(ResponseT<VerifyCodeResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
            }

            @Override
            public void onCodeError(String rtnCode, String msg) {
                super.onCodeError(rtnCode, msg);
                hidenProgessDialog();
            }

        });

    }

    /*获取系统时间*/
    private void fetchTimeAndLogin(final boolean isValidateCodeLogin) {
        // Login takes two chained requests. This one sends an empty BaseReq to get the server
        // time, and doLogin then sends that time along with the credentials.
        BaseRequestT<BaseReq> timeRequest = new BaseRequestT<>(REQUEST_STYLE, new BaseReq());
        Call<ResponseT<ServerTime>> timeCall = BaseApiService.getService()
                .getApiImp(UserInfoApi.class)
                .getTime(timeRequest);
        // This dialog stays up across both requests. It is closed by doLogin's callbacks or by
        // this call's onCodeError.
        showProgessDialog(R.string.common_note, R.string.common_loading);
        // Unlike the other handlers, this uses BaseCallBack bound to the activity, and onSucceed
        // does not call super. Only the code below runs on success.
        timeCall.enqueue(new BaseCallBack<ResponseT<ServerTime>>(getBaseActivity()) {
            @Override
            public void onSucceed(ResponseT<ServerTime> responseT, Retrofit retrofit) {
                ServerTime serverTime = responseT.getBizData();
                // A null bizData shows the parse-failure toast, and no login request is sent.
                if (null == serverTime) {
                    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                } else {
                    // Account and password are read when the time reply arrives, not when the
                    // button was pressed. An edit made while the time request is pending is used
                    // for login.
                    String account = accountText.getText().toString();
                    String password = passwordText.getText().toString();
                    // isValidateCodeLogin is a final parameter so the anonymous callback can
                    // capture it and pass it on to choose the endpoint.
                    doLogin(account, password, isValidateCodeLogin, serverTime.getSystemCurrTime());
                }
            }

            @Override
            public void onCodeError(String rtnCode, String msg) {
                super.onCodeError(rtnCode, msg);
                hidenProgessDialog();
            }
        });

    }

    /*登录接口*/
    private void doLogin(String account, String password, boolean isValidateCodeLogin, String systemCurrentTime) {
        // Both modes send the same UserInfoReq built from the account, the password text and the
        // server time string. Only the endpoint below differs.
        UserInfoReq userInfoReq = new UserInfoReq(account, password, systemCurrentTime);
        BaseRequestT<UserInfoReq> loginRequest = new BaseRequestT<>(REQUEST_STYLE, userInfoReq);
        Call<ResponseT<UserInfoResp>> loginCall;
        if (!isValidateCodeLogin)
            loginCall = BaseApiService.getService().getApiImp(UserInfoApi.class).login(loginRequest);
        else
            loginCall = BaseApiService.getService().getApiImp(UserInfoApi.class).verifyLogin(loginRequest);
        loginCall.enqueue(new BaseCallBackContext<UserInfoResp, ResponseT<UserInfoResp>>(this, loginCall) {
            @Override
            public void onSucceed(ResponseT<UserInfoResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                UserInfoResp userInfoResp = responseT.getBizData();
                // A null body or null items shows the parse-failure toast and leaves the stored
                // users, the selection and the current user as they were.
                if (null == userInfoResp || null == userInfoResp.items) {
                    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                } else {
                    // Each returned user is written to the error log and shown in a long toast,
                    // one toast per user.
                    for (UserInfoBean bean : userInfoResp.items) {
                        DebugUtils.printLogE("test", bean.toString());
                        ToastUtils.toastLong(context, bean.toString());
                    }
                    // Stores the whole response, selects index 0 and sets the login-complete flag
                    // to false. setUserInfo then makes item 0 the current user, whose uid and role
                    // loadTeacherSchedule reads later.
                    AppPreferences.getInstance().setUserInfoItems(userInfoResp);
                    AppPreferences.getInstance().setSelectedUserIndex(0);
                    AppPreferences.getInstance().setIsLoginComplete(false);
                    UserInfoHelper.setUserInfo(userInfoResp.items.get(0));
                }
            }

            @Override
            public void onCodeError(String rtnCode, String msg) {
                super.onCodeError(rtnCode, msg);
                hidenProgessDialog();
            }
        });
    }

    /*退出登录*/
    private void logout2() {
        // The token is read before the request is built and sent as its own argument, apart from
        // the empty request body.
        String token = UserInfoHelper.getToken();
        BaseRequestT<BaseReq> logoutRequest = new BaseRequestT<>(REQUEST_STYLE, new BaseReq());
        Call<ResponseT<BaseResp>> logoutCall = BaseApiService.getService()
                .getApiImp(UserInfoApi.class)
                .logout(token, logoutRequest);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        logoutCall.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this, logoutCall) {
            @Override
            public void onSucceed(ResponseT<BaseResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();

                // Local login state is cleared only on success: the flag is reset, the stored
                // users are removed and the current user is set to null. After a code error the
                // local state is kept.
                AppPreferences.getInstance().setIsLoginComplete(false);
                AppPreferences.getInstance().clearUserInfoItems();
                UserInfoHelper.setUserInfo(null);
            }

            @Override
            public void onCodeError(String rtnCode, String msg) {
                super.onCodeError(rtnCode, msg);
                hidenProgessDialog();
            }
        });
    }

    /*注册学生*/
    private void registerStudent(String account, String password, String nickName, String validateCode) {
        // Maps the account field to phone and the nickname field to username, and sends no token.
        // On success the dialog is closed and the reply body is not read.
        StudentRegistReq studentRegistReq = new StudentRegistReq();
        studentRegistReq.setPhone(account);
        studentRegistReq.setPassword(password);
        studentRegistReq.setUsername(nickName);
        studentRegistReq.setVerifyCode(validateCode);
        BaseRequestT<StudentRegistReq> registerRequest = new BaseRequestT<>(REQUEST_STYLE, studentRegistReq);
        Call<ResponseT<BaseResp>> registerCall = BaseApiService.getService().getApiImp(UserInfoApi.class).studentRegist(registerRequest);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        registerCall.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this, registerCall) {
            @Override
            public void onSucceed(ResponseT<BaseResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
            }

            @Override
            public void onCodeError(String rtnCode, String msg) {
                super.onCodeError(rtnCode, msg);
                hidenProgessDialog();
            }
        });
    }

    /**
     * Resets a password by phone number and verify code, with no token. passwordText supplies the
     * new password, and the reply only closes the dialog, with the body left unread.
     */
    private void resetPassword3(String account, String password, String validateCode) {
        ResetPwdReq resetPwdReq = new ResetPwdReq();
        resetPwdReq.setPhone(account);
        resetPwdReq.setVerifyCode(validateCode);
        resetPwdReq.setPassword(password);
        BaseRequestT<ResetPwdReq> resetPasswordRequest = new BaseRequestT<>(REQUEST_STYLE, resetPwdReq);
        Call<ResponseT<BaseResp>> resetPasswordCall = BaseApiService.getService().getApiImp(UserInfoApi.class).resetPassword(resetPasswordRequest);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        resetPasswordCall.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this, resetPasswordCall) {
            @Override
            public void onSucceed(ResponseT<BaseResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();

            }

            @Override
            public void onCodeError(String rtnCode, String msg) {
                super.onCodeError(rtnCode, msg);
                hidenProgessDialog();
            }
        });
    }

    /*修改密码*/
    private void changePassword(String account, String oldPassword, String newPassword) {
        // The phone comes from accountText, the old password from passwordText and the new one
        // from newPasswordText. The token is read from UserInfoHelper when the request is built.
        ChangePwdReq changePwdReq = new ChangePwdReq();
        changePwdReq.setPhone(account);
        changePwdReq.setOldPassword(oldPassword);
        changePwdReq.setPassword(newPassword);
        BaseRequestT<ChangePwdReq> changePasswordRequest = new BaseRequestT<>(REQUEST_STYLE, changePwdReq);
        Call<ResponseT<BaseResp>> changePasswordCall = BaseApiService.getService().getApiImp(UserInfoApi.class).changePwd(UserInfoHelper.getToken(), changePasswordRequest);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        changePasswordCall.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this, changePasswordCall) {
            @Override
            public void onSucceed(ResponseT<BaseResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
            }

            @Override
            public void onCodeError(String rtnCode, String msg) {
                super.onCodeError(rtnCode, msg);
                hidenProgessDialog();
            }
        });
    }

    /**
     * Sends searchText as a school name and logs each returned SchoolBean. A null body or null
     * items shows the parse-failure toast, and an empty list logs nothing.
     */
    private void searchSchoolByName(String keyword) {
        SchoolByNameReq schoolReq = new SchoolByNameReq();
        schoolReq.setSchoolName(keyword);
        BaseRequestT<SchoolByNameReq> schoolRequest = new BaseRequestT<>(REQUEST_STYLE, schoolReq);
        Call<ResponseT<SchoolResp>> schoolCall = BaseApiService.getService().getApiImp(BaseDataApi.class).getSchoolByName(schoolRequest);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        schoolCall.enqueue(new BaseCallBackContext<SchoolResp, ResponseT<SchoolResp>>(this, schoolCall) {
            @Override
            public void onSucceed(ResponseT<SchoolResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                SchoolResp schoolResp = responseT.getBizData();
                // Checks the body before the list, so a body whose items field is null never
                // reaches the loop.
                if (null == schoolResp || null == schoolResp.items) {
                    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                } else {
                    for (SchoolBean bean : schoolResp.items) {
                        DebugUtils.printLogE("test", bean.toString());
                    }
                }
            }

            @Override
            public void onCodeError(String rtnCode, String msg) {
                super.onCodeError(rtnCode, msg);
                hidenProgessDialog();
            }
        });
    }

    /**
     * Follows the same flow as searchSchoolByName, except that the text goes into SchoolReq's area
     * code and the call is getSchoolByAreaCode. The null handling is the same.
     */
    private void searchSchoolByAreaCode(String keyword) {
        SchoolReq schoolReq = new SchoolReq();
        schoolReq.setAreaCode(keyword);
        BaseRequestT<SchoolReq> schoolRequest = new BaseRequestT<>(REQUEST_STYLE, schoolReq);
        Call<ResponseT<SchoolResp>> schoolCall = BaseApiService.getService().getApiImp(BaseDataApi.class).getSchoolByAreaCode(schoolRequest);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        schoolCall.enqueue(new BaseCallBackContext<SchoolResp, ResponseT<SchoolResp>>(this, schoolCall) {
            @Override
            public void onSucceed(ResponseT<SchoolResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                SchoolResp schoolResp = responseT.getBizData();
                if (null == schoolResp || null == schoolResp.items) {
                    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                } else {
                    for (SchoolBean bean : schoolResp.items) {
                        DebugUtils.printLogE("test", bean.toString());
                    }
                }
            }

            @Override
            public void onCodeError(String rtnCode, String msg) {
                super.onCodeError(rtnCode, msg);
                hidenProgessDialog();
            }

        });
    }

    /**
     * Replaces the stored provinces and cities with provinceList in a pool task posted through
     * postLongTask, so this method returns before any database work. The list is read on the pool
     * thread, so the caller must not change it until the task has run.
     */
    private void insertProvinceData(final List<ProvinceBean> provinceList) {
        ThreadPoolManager.postLongTask(new ThreadPoolTask("insertProvinceData") {
            @Override
            public void doTask(Object param) {
                BundleDbHelper dbHelper = new BundleDbHelper();
                // Deletes cities before provinces, then inserts each province before its own
                // cities. Each city is given its parent province through setProvinceBean just
                // before it is inserted.
                dbHelper.deleteAllNoRole(CityBean.class);
                dbHelper.deleteAllNoRole(ProvinceBean.class);
                for (ProvinceBean provinceBean : provinceList) {
                    dbHelper.insertDataNoRole(ProvinceBean.class, provinceBean);
                    // A province with a null area list is stored without cities, and the loop
                    // skips it instead of failing.
                    if (provinceBean.getAreaList() != null) {
                        for (CityBean cityBean : provinceBean.getAreaList()) {
                            cityBean.setProvinceBean(provinceBean);
                            dbHelper.insertDataNoRole(CityBean.class, cityBean);
                        }
                    }
                }
                // Reads every stored province back and logs it along with its area list as loaded.
                // A null result is logged, not thrown.
                List<ProvinceBean> resDataList = dbHelper.queryForAllNoRole(ProvinceBean.class);
                if (resDataList == null) {
                    DebugUtils.printLogE("test", "province Data == null ?");
                } else {
                    for (ProvinceBean bean : resDataList) {
                        DebugUtils.printLogE("test", bean.toString());
                        if (bean.getAreaList() != null) {
                            for (CityBean cityBean : bean.getAreaList()) {
                                DebugUtils.printLogE("test", cityBean.toString());
                            }
                        }
                    }
                }

            }

        });

    }

    /**
     * Requests all sections with an empty BaseReq and logs each SectionBean. A null body or null
     * items shows the parse-failure toast.
     */
    private void loadSections() {
        BaseRequestT<BaseReq> sectionRequest = new BaseRequestT<>(REQUEST_STYLE, new BaseReq());
        Call<ResponseT<SectionResp>> sectionCall = BaseApiService.getService().getApiImp(BaseDataApi.class).getSection(sectionRequest);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        sectionCall.enqueue(new BaseCallBackContext<SectionResp, ResponseT<SectionResp>>(this, sectionCall) {
            @Override
            public void onSucceed(ResponseT<SectionResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                SectionResp sectionResp = responseT.getBizData();
                if (null == sectionResp || null == sectionResp.items) {
                    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                } else {
                    for (SectionBean bean : sectionResp.items) {
                        DebugUtils.printLogE("test", bean.toString());
                    }
                }
            }

            @Override
            public void onCodeError(String rtnCode, String msg) {
                super.onCodeError(rtnCode, msg);
                hidenProgessDialog();
            }

        });
    }

    private void loadTeacherSchedule(String homePageId) {
        UserInfoBean userInfoBean = UserInfoHelper.getUserInfo();
        // With no current user, for example after logout2 has run, it returns before any dialog or
        // request.
        if (userInfoBean == null) {
            return;
        }
        ScheduleListReq scheduleListReq = new ScheduleListReq();
        // Asks for page 1 with a page size of 10, so at most the first ten schedules come back.
        // The request also carries the current user's uid and role and a complete value of 1.
        scheduleListReq.setPageNo(1L);
        scheduleListReq.setPageSize(10L);
        scheduleListReq.setUid(userInfoBean.getUid());
        scheduleListReq.setRole(userInfoBean.getRole());
        scheduleListReq.setComplete(1);
        BaseRequestT<ScheduleListReq> scheduleListRequest = new BaseRequestT<>(REQUEST_STYLE, scheduleListReq);
        Call<ResponseT<ScheduleListResp>> scheduleListCall = BaseApiService.getService().getApiImp(ScheduleApi.class).findTeacherSchedule(homePageId, scheduleListRequest);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        scheduleListCall.enqueue(new BaseCallBackContext<ScheduleListResp, ResponseT<ScheduleListResp>>(this, scheduleListCall) {
            @Override
            public void onSucceed(ResponseT<ScheduleListResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                ScheduleListResp scheduleResp = responseT.getBizData();
                if (null == scheduleResp || null == scheduleResp.getItems()) {
                    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                } else {
                    for (ScheduleBean bean : scheduleResp.getItems()) {
                        DebugUtils.printLogE("test", bean.toString());
                    }
                    // After the schedules are logged, the whole list is inserted through a new
                    // BundleDbHelper. Nothing here deletes previously stored schedules first.
                    new BundleDbHelper().insertData(ScheduleBean.class, scheduleResp.getItems());
                }
            }

            @Override
            public void onCodeError(String rtnCode, String msg) {
                super.onCodeError(rtnCode, msg);
                hidenProgessDialog();
            }
        });
    }

    public void loadVideoReplay(View view) {
        VideoReplayReq replayReq = new VideoReplayReq();
        // Requests replays for section id "1" with the current token, and logs each
        // VideoReplayBean or shows the parse-failure toast on a null body or null items.
        replayReq.setSectionId("1");
        BaseRequestT<VideoReplayReq> replayRequest = new BaseRequestT<>(REQUEST_STYLE, replayReq);
        Call<ResponseT<VideoReplayResp>> replayCall = BaseApiService.getService().getApiImp(ScheduleApi.class).videoReplay(UserInfoHelper.getToken(), replayRequest);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        replayCall.enqueue(new BaseCallBackContext<VideoReplayResp, ResponseT<VideoReplayResp>>(this, replayCall) {
            @Override
            public void onSucceed(ResponseT<VideoReplayResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                VideoReplayResp replayResp = responseT.getBizData();
                if (null == replayResp || null == replayResp.getItems()) {
                    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                } else {
                    for (VideoReplayBean bean : replayResp.getItems()) {
                        DebugUtils.printLogE("test", bean.toString());
                    }
                }
            }

            @Override
            public void onCodeError(String rtnCode, String msg) {
                super.onCodeError(rtnCode, msg);
                hidenProgessDialog();
            }
        });
    }

    public void reportVideoReplayCount(View view) {
        VideoReplayCountReq replayCountReq = new VideoReplayCountReq();
        // Sends one playback record with fixed type, video id, start, end and play-time values
        // under the current token. The reply only closes the dialog.
        replayCountReq.setType(1);
        replayCountReq.setVideoId("123");
        replayCountReq.setPlayStart(123456666L);
        replayCountReq.setPlayEnd(123214324L);
        replayCountReq.setPlayTime(123214324L);
        BaseRequestT<VideoReplayCountReq> replayCountRequest = new BaseRequestT<>(REQUEST_STYLE, replayCountReq);
        Call<ResponseT<BaseResp>> replayCountCall = BaseApiService.getService().getApiImp(ScheduleApi.class).videoReplayCount(UserInfoHelper.getToken(), replayCountRequest);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        replayCountCall.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this, replayCountCall) {
            @Override
            public void onSucceed(ResponseT<BaseResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
            }

            @Override
            public void onCodeError(String rtnCode, String msg) {
                super.onCodeError(rtnCode, msg);
                hidenProgessDialog();
            }
        });
    }

    /**
     * Sends an empty BaseReq with the current token. Only the body is null-checked here, since the
     * response is logged whole through toString rather than as a list.
     */
    public void loadLessoning(View view) {
        BaseRequestT<BaseReq> lessoningRequest = new BaseRequestT<>(REQUEST_STYLE, new BaseReq());
        Call<ResponseT<LessoningResp>> lessoningCall = BaseApiService.getService().getApiImp(ScheduleApi.class).lessoning(UserInfoHelper.getToken(), lessoningRequest);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        lessoningCall.enqueue(new BaseCallBackContext<LessoningResp, ResponseT<LessoningResp>>(this, lessoningCall) {
            @Override
            public void onSucceed(ResponseT<LessoningResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                LessoningResp lessoningResp = responseT.getBizData();
                if (null == lessoningResp) {
                    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                } else {
                    DebugUtils.printLogE("test", lessoningResp.toString());
                }
            }

            @Override
            public void onCodeError(String rtnCode, String msg) {
                super.onCodeError(rtnCode, msg);
                hidenProgessDialog();
            }
        });
    }

    public void reportInit2(View view) {
        // Uses StyleEnum.PLAIN instead of REQUEST_STYLE and the report service from
        // getApiImpReport. With a bare Retrofit Callback, no dialog is shown and no BaseCallBack
        // handling runs.
        BaseRequestT<ReportInitReq> reportRequest1 = new BaseRequestT<>(StyleEnum.PLAIN, new ReportInitReq());
        Call<ResponseT<ReportInitResp>> reportCall1 = BaseApiService.getService().getApiImpReport(ReportApi.class).reportInit(reportRequest1);
        reportCall1.enqueue(new Callback<ResponseT<ReportInitResp>>() {
            @Override
            public void onResponse(Response<ResponseT<ReportInitResp>> response, Retrofit retrofit) {
                ResponseT<ReportInitResp> responseT = response.body();
                // The guid is shown only if all three checks pass: a non-null body, a successful
                // HTTP status and a return code equal to RtnCodeEnum.SUCCESS. Any other reply is
                // ignored silently.
                if (null != responseT && response.isSuccess() && RtnCodeEnum.SUCCESS.getValue().equals(response.body().getRtnCode())) {
                    ReportInitResp reportInitResp = responseT.getBizData();
                    if (null != reportInitResp) {
                        ToastUtils.toastShort(getContext(), "guid:" + reportInitResp.getGuid());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    public void report_push(View view) {
        // Builds a push record stamped with the current time in milliseconds and a platform value
        // of 1. The wrapper is declared without type arguments so it fits reportPush.
        ReportPushReq reportRequest = new ReportPushReq<>();
        reportRequest.setCreateTime(System.currentTimeMillis());
        reportRequest.setPlatform(1);
        BaseRequestT reportRequest2 = new BaseRequestT<>(StyleEnum.PLAIN, reportRequest);
        Call<ResponseT<BaseResp>> reportCall2 = BaseApiService.getService().getApiImpReport(ReportApi.class).reportPush(reportRequest2);
        reportCall2.enqueue(new Callback<ResponseT<BaseResp>>() {
            @Override
            public void onResponse(Response<ResponseT<BaseResp>> response, Retrofit retrofit) {
                ResponseT<BaseResp> responseT = response.body();
                // The success check has an empty body, so the outcome of the push is not acted on,
                // and onFailure below is empty as well.
                if (null != responseT && response.isSuccess() && RtnCodeEnum.SUCCESS.getValue().equals(response.body().getRtnCode())) {
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
}
