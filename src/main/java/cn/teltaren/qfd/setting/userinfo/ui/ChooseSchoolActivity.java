/*
 * Lets the user pick a school during registration and hands the choice back through
 * UserRegisterInfo. onCreate loads the schools of the user's area for the registering grade. Each
 * edit of the search box reloads: by area when the box is empty, by name otherwise. Both loads go
 * through show, which rebuilds the schools list and the displayed names from the response in the
 * same order. A tap at a position picks the school at that index, stores its code and name, and
 * finishes the activity.
 */
package cn.teltaren.qfd.setting.userinfo.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.baseData.SchoolBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.SchoolByNameReq;
import cn.teltaren.android.qtapplib.http.api.request.baseData.SchoolReq;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SchoolResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * School choice (action cn.teltaren.qkx.login.activity.LoginSMSRegisterTwoChooseSchoolActivity):
 * lists the schools of the user's area, or those whose name holds the typed text; the chosen one is
 * left in UserRegisterInfo for the page that opened this one.
 */
public class ChooseSchoolActivity extends BaseActivity {

    /**
     * Holds the same order as the names given to the list adapter; item clicks index into it, so
     * both are rebuilt together in show.
     */
    private final List<SchoolBean> schools = new ArrayList<SchoolBean>();
    private ListView schoolList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_choose_school_activity);
        findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.actionbar_title)).setText("选择学校");
        schoolList = (ListView) findViewById(R.id.choose_school_list);
        schoolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equals an index into schools because show fills schools and names
                // in the same loop.
                SchoolBean school = schools.get(position);
                // The result goes back through the UserRegisterInfo singleton, not an activity
                // result, so the opening page reads code and name from there.
                UserRegisterInfo.getInstance().setRegisterSchoolCode(school.getSchoolCode());
                UserRegisterInfo.getInstance().setRegisterSchoolName(school.getSchoolName());
                finish();
            }
        });
        ((EditText) findViewById(R.id.choose_school_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search returns to the area list rather than searching for an empty
                // name.
                if (s.length() == 0) {
                    loadByArea();
                } else {
                    // A request is sent on every text change with no delay; replies are applied as
                    // they arrive, so the last to arrive sets the list.
                    loadByName(s.toString());
                }
            }
        });
        loadByArea();
    }

    private void loadByArea() {
        SchoolReq req = new SchoolReq();
        // The area comes from the cached user info, and the grade from UserRegisterInfo, as set
        // earlier in registration.
        req.setAreaCode(UserInfoHelper.getUserInfo().getAreaCode());
        req.setGradeId(UserRegisterInfo.getInstance().getRegisterGradeId());
        // Only the first page of at most 100 schools is asked for; no further pages are loaded.
        req.setPageNo(1);
        req.setPageSize(100);
        show(BaseApiService.getService().getApiImp(BaseDataApi.class)
                .getSchoolByAreaCode(new BaseRequestT<SchoolReq>(ProjectConfig.REQUEST_STYLE, req)));
    }

    private void loadByName(String name) {
        SchoolByNameReq req = new SchoolByNameReq();
        req.setSchoolName(name);
        show(BaseApiService.getService().getApiImp(BaseDataApi.class)
                .getSchoolByName(new BaseRequestT<SchoolByNameReq>(ProjectConfig.REQUEST_STYLE, req)));
    }

    /**
     * Shared by both loaders: whichever request answers replaces both the data and the adapter.
     */
    private void show(Call<ResponseT<SchoolResp>> call) {
        call.enqueue(new BaseCallBackContext<SchoolResp, ResponseT<SchoolResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<SchoolResp> result, Retrofit retrofit) {
                super.onSucceed(result, retrofit);
                // Cleared even when the reply has no items, so an empty reply shows an empty list.
                schools.clear();
                List<String> names = new ArrayList<String>();
                // A missing bizData or item list counts as no schools.
                if (result.getBizData() != null && result.getBizData().items != null) {
                    for (SchoolBean school : result.getBizData().items) {
                        schools.add(school);
                        names.add(school.getSchoolName());
                    }
                }
                schoolList.setAdapter(new ArrayAdapter<String>(ChooseSchoolActivity.this,
                        android.R.layout.simple_list_item_1, names));
            }
        });
    }
}
