/*
 * Builds an about screen in onCreate: a version label plus a two-row IconTextLayoutView with a
 * version-update row and a service-hotline row. onCreate opens a progress dialog, sends the
 * sysService request and registers a NoticeManager listener. Results are stored in fields and
 * posted as handler messages: what 1 updates the version row and what 2 updates the hotline row,
 * and the handler also hides the dialog. Row clicks read the same fields, so the version row shows
 * the stored notice and the hotline row dials servicePhone.
 */
package cn.teltaren.qfd.setting.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.IconTextItemBean;
import cn.teltaren.android.qtapplib.bean.NoticeBean;
import cn.teltaren.android.qtapplib.chatnotice.NoticeManager;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.FuntionIntroResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.SysServiceResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.PhoneUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.IconTextLayoutView;
import cn.teltaren.qfd.setting.ResourceIds;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 关于页面：版本更新与客服热线
 */
public class SettingAboutQFDFragment extends BaseFragment implements View.OnClickListener {

    private static String TAG = SettingAboutQFDFragment.class.getName();

    private LinearLayout backView;
    private TextView titleView;

    private TextView versionView;

    private IconTextLayoutView listLayout;
    private NoticeManager noticeLoader;
    /**
     * Title of the notice picked through NoticeManager; while it is empty the version row keeps
     * the 已是最新版本 text.
     */
    private String versionName;

    private final int itemVersionId = 1;
    private final int itemHotlineId = 2;

    /**
     * Row keys that also serve as indexes into itemTitles, itemDescs and itemArrows and as the
     * keys passed to listLayout's update calls.
     */
    private final int itemVersionKey = 1;
    private final int itemHotlineKey = 2;

    private int[] itemIds = {itemVersionKey, itemHotlineKey};
    /**
     * Index 0 is padding so that keys 1 and 2 index directly; key 2, for example, yields the title
     * 客服热线, an empty description and an arrow.
     */
    private String[] itemTitles = {"", "版本更新", "客服热线"};
    private String[] itemDescs = {"", "已是最新版本", ""};
    private boolean[] itemArrows = {false, false, true};
    private List<IconTextItemBean> items = new ArrayList<IconTextItemBean>();

    private NoticeBean notice;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in onCreate, so this returns the same prebuilt instance on every call.
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater(savedInstanceState).inflate(ResourceIds.LayoutIds.setting_about_qfd_fragment, null, false);
        backView = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.backView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSplitFragment().onBackPressed();
            }
        });
        titleView = (TextView) rootView.findViewById(ResourceIds.ViewIds.actionbar_title);
        titleView.setText(ResourceIds.StringIds.about_qfd);


        versionView = (TextView) rootView.findViewById(ResourceIds.ViewIds.app_version_pad);
		String version = "v" + DeviceUtils.getVersionName(context);
        versionView.setText(version);

        listLayout = (IconTextLayoutView) rootView.findViewById(ResourceIds.ViewIds.about_qfd_list_layout);
        buildItems();
        // The dialog opened here is closed by the first sysService callback or handler message
        // that runs.
        showProgessDialog(ResourceIds.StringIds.common_note, ResourceIds.StringIds.common_loading);
        noticeLoader = new NoticeManager(context, this, null);
        loadServiceInfo();
        loadNotice();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    private void buildItems() {
        items.clear();
        if (itemIds != null && itemIds.length > 0) {
            // Each key takes its title, description and arrow flag from the parallel arrays and
            // gets a listener that remembers the key.
            for (int id : itemIds) {
                IconTextItemBean item = new IconTextItemBean(id, itemTitles[id], itemDescs[id], itemArrows[id]);
                item.setOnClickListener(new ItemClickListener(id));
                items.add(item);
            }
        }
        listLayout.setGroupViewDataForPad(items);
    }

    /**
     * 跳转到功能介绍
     */
    private void loadFunctionIntro() {
        // Asks the intro endpoint for a URL and opens it in BaseWebViewActivity, passing url and
        // the title 功能介绍 as extras.
        String token = UserInfoHelper.getToken();
        BaseReq req = new BaseReq();
        BaseRequestT<BaseReq> request = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<FuntionIntroResp>> call = BaseApiService.getService()
                .getApiImp(UserInfoApi.class).intro(token, request);
        showProgessDialog(ResourceIds.StringIds.common_note, ResourceIds.StringIds.common_loading);
        call.enqueue(new BaseCallBackContext<FuntionIntroResp, ResponseT<FuntionIntroResp>>(SettingAboutQFDFragment.this, call) {
            @Override
            public void onSucceed(ResponseT<FuntionIntroResp> data, Retrofit retrofit) {
                super.onSucceed(data, retrofit);
                FuntionIntroResp info = data.getBizData();
                String url = info.getUrl();
                Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", "功能介绍");
                intent.putExtras(bundle);
                startActivity(intent);
                hidenProgessDialog();
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                hidenProgessDialog();
            }
        });
    }


    /**
     * A field built with the no-argument constructor, so it is bound to the looper of the thread
     * that creates the fragment; callbacks route their results here before any row is touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message closes the progress dialog before updating a row.
            hidenProgessDialog();
            if (msg.what == 1) {
                if (listLayout != null) {
                    // A non-empty notice title adds an arrow to the version row and becomes its
                    // description; otherwise the row reads 已是最新版本.
                    if (!StringUtils.isEmpty(versionName)) {
                        listLayout.updateItemByArrow(itemVersionKey, true);
                    }
                    listLayout.updateItemViewByDescText(itemVersionKey, StringUtils.isEmpty(versionName) ? "已是最新版本" : versionName);
                }
            } else if (msg.what == 2) {
                if (listLayout != null) {
                    // servicePhone is assigned before message 2 is sent, so the row shows the
                    // number from the latest successful response.
                    listLayout.updateItemViewByDescText(itemHotlineKey, servicePhone);
                }
            }
        }

        ;
    };

    /**
     * Hotline number from sysService. It stays null until a response with a body arrives, and the
     * hotline click passes it on as is.
     */
    private String servicePhone;

    /**
     * 查询客服信息
     */
    private void loadServiceInfo() {
        BaseReq req = new BaseReq();
        String token = UserInfoHelper.getToken();
        BaseRequestT<BaseReq> request = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<SysServiceResp>> call = BaseApiService.getService()
                .getApiImp(UserInfoApi.class).sysService(token, request);
        call.enqueue(new BaseCallBackContext<SysServiceResp, ResponseT<SysServiceResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<SysServiceResp> data, Retrofit retrofit) {
                super.onSucceed(data, retrofit);

                SysServiceResp resp = data.getBizData();
                // The dialog is closed before the null check, so both paths below close it.
                hidenProgessDialog();

                // A missing bizData shows xml_parser_failed and returns before message 2, leaving
                // servicePhone and the hotline row unchanged.
                if (resp == null) {
                    Toast.makeText(context, ResourceIds.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    return;
                }

                servicePhone = resp.getTel();
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                hidenProgessDialog();
            }
        });
    }

    /**
     * 加载公告
     */
    public void loadNotice() {
        // Only registers the listener. Both a selected notice and the all-shown callback send
        // message 1, so the version row is refreshed either way.
        noticeLoader.setNoticeListener(new NoticeManager.NoticeListener() {
            @Override
            public void onNoticeSelected(NoticeBean bean) {
                // A null bean keeps any earlier title and notice, so the row falls back to 已是最新版本
                // only if none was recorded.
                if (bean != null) {
                    // 内容公告
                    versionName = bean.getTitle();
                    notice = bean;
                }
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onAllShown() {
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * 各Item的点击
     */
    private class ItemClickListener implements View.OnClickListener {
        private int itemId;

        public ItemClickListener(int itemId) {
            this.itemId = itemId;
        }

        @Override
        public void onClick(View v) {
            if (itemId == itemVersionKey) {
                // The version row does nothing until a titled notice and the loader are both
                // present.
                if (!StringUtils.isEmpty(versionName) && notice != null && noticeLoader != null) {
                    noticeLoader.showNotice(notice);
                }
            } else if (itemId == itemHotlineKey) {
                // servicePhone may still be null here if the hotline request has not succeeded.
                PhoneUtil.callPhone(getActivity(), servicePhone);
            }
        }
    }

}
