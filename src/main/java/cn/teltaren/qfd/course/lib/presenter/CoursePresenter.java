/*
 * Presenter for a course home screen that fills the view with ads, a list of pending courses and a
 * paged list of sketches, caching each list in the local database. onStart first shows whatever
 * CacheLoadTask reads from the database and registers a local broadcast receiver. loadData then
 * sends the remote requests, whose callbacks merge results into the shared lists and push them to
 * the view. Pending courses are fetched ten per request but revealed five at a time from a local
 * buffer, and sketches are fetched twenty per page. Clicks open detail, web, timetable,
 * appointment or search screens as split fragments on pad builds or as activities otherwise.
 */
package cn.teltaren.qfd.course.lib.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.datamanager.CourseDbHelper;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ApiCallBackInterface;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.BaseDataApilImpl;
import cn.teltaren.android.qtapplib.http.api.Course1V1Api;
import cn.teltaren.android.qtapplib.http.api.Course1V1ApiImpl;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.AdListReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CourseStayReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.Sketch1v1ListReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.ViewChangeStatusReq;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AdListResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Course1V1ListResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.IsAppointmentResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1ListResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.ViewChangeStatusResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.LevelResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.FragmentUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.course.lib.ResourceIds;
import cn.teltaren.qfd.course.lib.adapter.SketchAdapter;
import cn.teltaren.qfd.course.lib.contract.CourseHomeContract;
import cn.teltaren.qfd.course.lib.fragment.CourseDetailFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * Implements ApiCallBackInterface only so that BaseDataApilImpl.getLevel in loadAll can report its
 * result through onSuccess and onFail below.
 */
public class CoursePresenter implements ApiCallBackInterface, CourseHomeContract.Presenter {

    /**
     * Only MODE_INITIAL is tested anywhere; any other value makes loadSketchList advance to the
     * next page.
     */
    public static final int MODE_INITIAL = 1;
    public static final int MODE_REFRESH = 2;
    public static final int MODE_LOAD_MORE = 3;

    /**
     * Read both when a sketch request is built and again when its response arrives, so a later
     * call that changes the mode also changes how an in-flight response is merged.
     */
    private int sketchLoadMode = MODE_INITIAL;
    private final BaseContextInterface baseContext;
    private final Activity activity;
    private final CourseHomeContract.View2 courseView;
    /**
     * Kept so onDestroy can cancel the cache read; a cancelled AsyncTask never reaches
     * onPostExecute.
     */
    private CacheLoadTask cacheTask;

    private List<AdBean> adList = new ArrayList<>();
    /**
     * The same instance is passed to the view and to the database on every update, so it is always
     * cleared and refilled in place rather than replaced.
     */
    private List<Sketch1V1Bean> sketchList = new ArrayList<>();
    /**
     * The pending courses currently revealed, always a prefix of stayCourseList after a remote
     * load; the cache task may instead fill it directly from the database.
     */
    private List<Course1V1Bean> shownStayCourses = new ArrayList<>();
    /**
     * Holds the current sketch selection in pad layouts; selectCurrentSketch reads it and the pad
     * navigation paths clear it.
     */
    private final SketchAdapter splitController;

    private int sketchPageNo = 1;
    /**
     * True once a sketch page returns fewer than 20 items; loadMoreSketches then only stops the
     * refresh indicator.
     */
    boolean sketchListEnded = false;

    private int stayPageNo = 1;
    /**
     * A remote response shorter than this marks the remote list as exhausted in updateStayHasMore.
     */
    private int stayPageSize = 10;
    /**
     * How many buffered courses each reveal step adds to shownStayCourses.
     */
    private int stayShowSize = 5;
    /**
     * Every pending course received from the server since the last resetStayState, in page order.
     */
    private List<Course1V1Bean> stayCourseList = new ArrayList<>();
    private boolean stayCanLoadRemote = true;
    /**
     * Set by appendStayPage when it revealed at least one course, so that a following remote
     * response does not reveal a second chunk for the same request.
     */
    private boolean stayHasMoreShown = false;
    /**
     * Acts as a lock: loadStayCourses sends nothing while it is false, and every callback outcome
     * sets it back to true.
     */
    private boolean stayRequestDone = true;

    /**
     * Only the value 3 matters: loadAll requests ads only while it holds 3, and the broadcast
     * receiver sets 2 until the next loadAll, refreshAll or cache load sets 3 again.
     */
    private int requestState = 3;
    /**
     * List positions below this value are not sketches; onSketchItemClick subtracts it, so
     * position 2 maps to sketchList index 0.
     */
    private int sketchIndexOffset = 2;

    /**
     * Records a refresh broadcast that arrived while the view was inactive, so onResume can
     * deliver it later.
     */
    boolean pendingRefresh = false;

    /**
     * Registered in onStart and removed in onDestroy through LocalBroadcastManager, so only
     * broadcasts sent inside this app reach it.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadCastUtil.REFRESH_MY_COURSE_LIST.equals(action) || BroadCastUtil.REFRESH_FOREGROUND_UI.equals(action)) {
                requestState = 2;
                // An inactive view does not get hideLoading right away; the call is deferred to
                // onResume through pendingRefresh.
                if (courseView.isActive()) {
                    courseView.hideLoading();
                } else {
                    pendingRefresh = true;
                }
            } else if (BroadCastUtil.REFRESH_MY_COURSE_LIST_CHANGESTATUSTEXT.equals(action)) {
                // The broadcast names the sketch through its "sketchId" extra; an empty or missing
                // id is ignored by refreshChangeStatus.
                refreshChangeStatus(intent.getStringExtra("sketchId"));
            }
        }
    };

    /**
     * Registers this presenter with the view before any other call, so view callbacks can reach it
     * straight away.
     */
    public CoursePresenter(CourseHomeContract.View2 view, BaseContextInterface baseContext, Activity activity, SketchAdapter splitController) {
        this.baseContext = baseContext;
        this.activity = activity;
        courseView = view;
        courseView.setPresenter(this);
        this.splitController = splitController;

    }

    /**
     * Requests type-1 ads for the user's section; a valid response goes through updateAdList,
     * which redraws and caches only when the ad set changed.
     */
    private void loadAds() {
        AdListReq req = new AdListReq();
        req.setType(1);
        req.setSectionId(UserInfoHelper.getUserInfo().getSectionId());
        BaseRequestT t = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<AdListResp>> call = BaseApiService.getService().getApiImp(BaseDataApi.class).getAdList(t);// 发起请求
        BaseCallBackContext<AdListResp, ResponseT<AdListResp>> baseCallBack = new BaseCallBackContext<AdListResp, ResponseT<AdListResp>>(activity, baseContext, call) {
            @Override
            public void onSucceed(ResponseT<AdListResp> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                AdListResp resp = response.getBizData();
                if (resp != null && resp.getItems() != null) {
                    updateAdList(resp.getItems());
                } else {
                    // A response without business data or items shows a short toast (duration 0 is
                    // Toast.LENGTH_SHORT) and leaves the current ads untouched.
                    Toast.makeText(activity, ResourceIds.StringIds.xml_parser_failed, 0).show();
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
            }
        };
        call.enqueue(baseCallBack);
    }

    /**
     * Resets paging to the first remote page and empties the buffer before loadAll reloads pending
     * courses, so page 1 is treated as a fresh list in showStayPage.
     */
    private void resetStayState() {
        stayPageNo = 1;
        stayPageSize = 10;
        stayCourseList.clear();
        stayCanLoadRemote = true;
        stayHasMoreShown = false;
        stayRequestDone = true;
    }

    private void loadStayCourses() {
        DebugUtils.d("showStayCourseFromCache", "mStayListPageNum:" + stayPageNo + " mStayCourseDataRequestFinish:" + stayRequestDone);
        // The request is sent only when no earlier one is still in flight; otherwise the call does
        // nothing and the pending response supplies the data.
        boolean stayRequestPending = stayRequestDone;
        if (stayRequestPending) {
            // The course list stays hidden while the request runs and is shown again in all three
            // outcomes below.
            courseView.setCourseListVisible(false);
            stayRequestDone = false;//请求进行中
            CourseStayReq req = new CourseStayReq();
            req.setPageNo(stayPageNo);
            req.setPageSize(stayPageSize);
            BaseRequestT t = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
            Call<ResponseT<Course1V1ListResp>> call = BaseApiService.getService().getApiImp(Course1V1Api.class).getCourseStayList(UserInfoHelper.getToken(), t);//发起请求
            BaseCallBackContext<Course1V1ListResp, ResponseT<Course1V1ListResp>> baseCallBack = new BaseCallBackContext<Course1V1ListResp, ResponseT<Course1V1ListResp>>(activity, baseContext, call) {
                @Override
                public void onSucceed(ResponseT<Course1V1ListResp> response, Retrofit retrofit) {
                    super.onSucceed(response, retrofit);
                    Course1V1ListResp resp = response.getBizData();
                    if (resp != null && resp.getItems() != null) {
                        List<Course1V1Bean> newCourses = resp.getItems();
                        int nCount = newCourses.size();
                        // These steps must run in this order: the exhausted flag must be set
                        // before appendStayPage checks it, and the buffer must hold the new items
                        // before showStayPage reveals from it.
                        updateStayHasMore(nCount);
                        appendStayCourses(newCourses);
                        showStayPage(nCount);
                        BundleDbHelper bundleDbHelper = new BundleDbHelper();
                        // Only the revealed courses are cached, so the next cache load shows
                        // exactly what was on screen.
                        bundleDbHelper.saveDbData(Course1V1Bean.class, shownStayCourses); // 把用到缓存的数据添加到缓存
                        // Advanced only on success, so a failed request asks for the same page
                        // next time.
                        stayPageNo++;
                        courseView.setCourseListVisible(true);
                        stayRequestDone = true;
                    } else {
                        Toast.makeText(activity, ResourceIds.StringIds.xml_parser_failed, 0).show();
                        courseView.setCourseListVisible(true);
                        stayRequestDone = true;
                    }
                }

                @Override
                public void onCodeError(String code, String msg) {
                    super.onCodeError(code, msg);
                    courseView.setCourseListVisible(true);
                    stayRequestDone = true;
                }
            };
            call.enqueue(baseCallBack);
        }
    }

    /**
     * A short page means no more remote data; for example, 7 items against a page size of 10
     * clears stayCanLoadRemote.
     */
    private void updateStayHasMore(int nCount) {
        if (nCount < stayPageSize) {
            stayCanLoadRemote = false;
            DebugUtils.d("showStayCourseFromCache", "mCanLoadRemoteStayCourseListData:" + stayCanLoadRemote + " nomore:" + nCount);
        } else {
            DebugUtils.d("showStayCourseFromCache", "mCanLoadRemoteStayCourseListData:" + stayCanLoadRemote + " more:" + nCount);
        }
    }

    private void appendStayCourses(List<Course1V1Bean> courses) {
        stayCourseList.addAll(courses);
    }

    private void showStayPage(int nCount) {
        // On the first page the display is rebuilt from the buffer's first five items; on later
        // pages a chunk is revealed only if loadMoreStayCourses did not already reveal one before
        // this request.
        if (stayPageNo == 1) {
            shownStayCourses.clear();
            for (int i = 0; i < stayShowSize && i < stayCourseList.size(); i++) {
                shownStayCourses.add(stayCourseList.get(i));
                DebugUtils.d("showStayCourseFromCache", "mStayListPageNum:" + stayPageNo + " i:" + i);
            }
            courseView.showCourses(shownStayCourses);
            // More than five buffered courses means some remain hidden after the first reveal.
            if (stayCourseList.size() > stayShowSize) {
                courseView.setSketchListVisible(true);
            }
        } else {
            if (!stayHasMoreShown) {
                appendStayPage();
            }
        }
    }

    /**
     * Reveals the next chunk of up to five buffered courses after those already shown. For
     * example, with 10 shown and 13 buffered it adds items 10 to 12; if the remote list is
     * exhausted, everything is now shown, so setSketchListVisible(false) is called.
     */
    private void appendStayPage() {
        stayHasMoreShown = false;
        // With an empty buffer, as after a cache-only start, nothing changes and the view is not
        // redrawn.
        if (stayCourseList.size() != 0) {
            int nAdded = shownStayCourses.size();
            for (int i = nAdded; i < nAdded + stayShowSize && i < stayCourseList.size(); i++) {
                shownStayCourses.add(stayCourseList.get(i));
                stayHasMoreShown = true;
                DebugUtils.d("showStayCourseFromCache", "mStayListPageNum:" + stayPageNo + " i:" + i);
            }
            if (!stayCanLoadRemote && shownStayCourses.size() == stayCourseList.size()) {
                courseView.setSketchListVisible(false);
            }
            courseView.showCourses(shownStayCourses);
        }

    }

    /**
     * Page 1 is requested in MODE_INITIAL and the next page in any other mode; for example, after
     * pages 1 and 2 a load-more requests page 3 and rolls back to 2 if it fails.
     */
    private void loadSketchList() {
        if (sketchLoadMode == MODE_INITIAL) {
            sketchPageNo = 1;
        } else {
            sketchPageNo = sketchPageNo + 1;
        }
        Sketch1v1ListReq req = new Sketch1v1ListReq();
        req.setPageNo(sketchPageNo);
        req.setPageSize(20);
        BaseRequestT t = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<Sketch1V1ListResp>> call = BaseApiService.getService().getApiImp(Course1V1Api.class).getSketch1V1List(UserInfoHelper.getToken(), t);
        BaseCallBackContext<Sketch1V1ListResp, ResponseT<Sketch1V1ListResp>> baseCallBack = new BaseCallBackContext<Sketch1V1ListResp, ResponseT<Sketch1V1ListResp>>(activity, baseContext, call) {
            @Override
            public void onSucceed(ResponseT<Sketch1V1ListResp> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                courseView.stopRefreshing();
                Sketch1V1ListResp resp = response.getBizData();
                if (resp != null && resp.getItems() != null) {
                    // An initial load replaces the list, while later pages are appended to what is
                    // already shown.
                    if (sketchLoadMode == MODE_INITIAL) {
                        sketchList.clear();
                    }
                    List<Sketch1V1Bean> _list = resp.getItems();
                    sketchListEnded = _list.size() < 20;
                    sketchList.addAll(_list);
                    // Status texts and selection are fixed on the merged list before it is drawn
                    // and cached, so the view and the database hold the same data.
                    fillSketchStatusText();

                    selectCurrentSketch();
                    courseView.showSketches(sketchList, sketchListEnded);

                    BundleDbHelper bundleDbHelper = new BundleDbHelper();
                    bundleDbHelper.saveDbData(Sketch1V1Bean.class, sketchList); // 把用到缓存的数据添加到缓存
                } else {
                    Toast.makeText(activity, ResourceIds.StringIds.xml_parser_failed, 0).show();
                    if (sketchLoadMode != MODE_INITIAL) {
                        sketchPageNo--;
                    }
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                courseView.stopRefreshing();
                if (sketchLoadMode != MODE_INITIAL) {
                    sketchPageNo--;
                }
            }
        };
        call.enqueue(baseCallBack);
    }

    /**
     * Sketches with status 3 or 4 show their past course count as their course count, and an empty
     * change-status text is replaced by the default hint string; onSketchItemClick compares
     * against that same hint.
     */
    private void fillSketchStatusText() {
        for (Sketch1V1Bean item : sketchList) {
            if (item.getStatus() == 4 || item.getStatus() == 3) {//已结束
                item.setCourseCount(item.getPastCourseCount());
            }
            if (StringUtils.isEmpty(item.getChangeStatusText())) {
                item.setChangeStatusText(activity.getResources().getString(ResourceIds.StringIds.couse_detail_hint));
            }
        }
    }

    /**
     * Reapplies the adapter's selection to the reloaded list and reopens its detail. If no sketch
     * has the selected id, the first sketch is selected instead; with no selection at all nothing
     * is opened.
     */
    private void selectCurrentSketch() {
        //        补算isSelected状态
        Sketch1V1Bean currentItem = splitController.getSelectedItem();
        if (currentItem != null) {
            boolean found = false;
            for (Sketch1V1Bean item : sketchList) {
                if (item.getSketchId() != null && item.getSketchId().equals(currentItem.getSketchId())) {
                    item.setIsSelected(true);
                    openSketchDetail(item);
                    found = true;
                }
            }
            if (!found) {
                if (!sketchList.isEmpty()) {
                    sketchList.get(0).setIsSelected(true);
                    openSketchDetail((sketchList.get(0)));
                }
            }
        }
    }

    @Override
    public void loadData() {
        loadAll();
    }

    /**
     * Any mode other than MODE_INITIAL makes loadSketchList request the next page.
     */
    @Override
    public void loadMoreSketches() {
        if (sketchListEnded) {
            courseView.stopRefreshing();
        } else {
            sketchLoadMode = MODE_REFRESH;
            loadSketchList();
        }
    }

    /**
     * Only resets requestState to 3 and calls hideLoading on the view; no request is sent from
     * here.
     */
    @Override
    public void refreshAll() {
        requestState = 3;
        courseView.hideLoading();
    }

    /**
     * When there is no network, only the refresh indicator is stopped and nothing is requested.
     */
    private void loadAll() {
        boolean networkConnected = checkNetwork();
        if (!networkConnected) {
            courseView.stopRefreshing();
        } else {
            // Ads are requested only while requestState is 3 and the user role is 4.
            if (requestState == 3 && UserInfoHelper.getUserInfo().getRole() == 4) {
                loadAds();
            }
            // The level result arrives in this class's onSuccess, which toggles ad visibility.
            BaseDataApilImpl.getLevel(activity, baseContext, this);
            resetStayState();
            loadStayCourses();
            sketchLoadMode = MODE_INITIAL;
            loadSketchList();
            requestState = 3;
        }
    }

    /**
     * Returns true when the click was handled as a sketch. Clicks within the double-click guard,
     * positions before the first sketch and sketches of type 0 return false.
     */
    @Override
    public boolean onSketchItemClick(int i) {
        if (BtnClickUtils.isFastDoubleClick()) {
            return false;
        }
        int _i = i - sketchIndexOffset;
        if (_i >= 0 && _i < sketchList.size()) {
            Sketch1V1Bean sketchBean = sketchList.get(_i);
            if (sketchBean == null) {
                return false;
            }
            if (sketchBean.getSketchType() != 0) {
                if (ProjectConfig.IS_PAD_PROJECT) {
                    // On pad builds the adapter decides whether the selection changes; if it does
                    // not, the click is still handled but no detail opens and no status refresh is
                    // sent.
                    boolean itemSelected = splitController.selectItem(_i);
                    if (itemSelected) {
                        openSketchDetail(sketchBean);
                    } else {
                        return true;//do not change change status
                    }
                } else {

                    // Phone builds open the detail screen through an implicit intent action
                    // carrying the sketch id and publicFromWhere 0.
                    Intent intent = new Intent("cn.teltaren.qkx.course1v1.activity.CourseDetailActivity");
                    intent.putExtra("sketchId", sketchBean.getSketchId());
                    intent.putExtra("publicFromWhere", 0);
                    activity.startActivity(intent);
                }
                // The server is asked to refresh the status only when the sketch shows a text
                // other than the default hint set by fillSketchStatusText.
                if (!StringUtils.isEmpty(sketchBean.getChangeStatusText()) && !sketchBean.getChangeStatusText().equals(activity.getResources().getString(ResourceIds.StringIds.couse_detail_hint))) {
                    refreshChangeStatus(sketchBean.getSketchId());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 课表被点的时候，通知服务器刷新
     *
     * @param sketchId
     */
    private void refreshChangeStatus(final String sketchId) {
        // On success every sketch with this id takes the returned change-status text, then the
        // list is redrawn and cached again.
        if (!StringUtils.isEmpty(sketchId)) {
            ViewChangeStatusReq req = new ViewChangeStatusReq();
            req.setSketchId(sketchId);
            BaseRequestT t = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
            Call<ResponseT<ViewChangeStatusResp>> call = BaseApiService.getService().getApiImp(Course1V1Api.class).getViewChangeStatus(UserInfoHelper.getToken(), t);//发起请求
            BaseCallBackContext<ViewChangeStatusResp, ResponseT<ViewChangeStatusResp>> baseCallBack = new BaseCallBackContext<ViewChangeStatusResp, ResponseT<ViewChangeStatusResp>>(activity, baseContext, call) {
                @Override
                public void onSucceed(ResponseT<ViewChangeStatusResp> response, Retrofit retrofit) {
                    super.onSucceed(response, retrofit);
                    if (response != null && response.getBizData() != null) {
                        for (Sketch1V1Bean bean : sketchList) {
                            if (bean.getSketchId().equals(sketchId)) {
                                bean.setChangeStatusText(response.getBizData().getChangeStatusText());
                            }
                        }
                        courseView.showSketches(sketchList, sketchListEnded);
                        BundleDbHelper bundleDbHelper = new BundleDbHelper();
                        bundleDbHelper.saveDbData(Sketch1V1Bean.class, sketchList); // 把用到缓存的数据添加到缓存
                    }
                }

                @Override
                public void onCodeError(String code, String msg) {
                    super.onCodeError(code, msg);
                }
            };
            call.enqueue(baseCallBack);
        }
    }

    /**
     * A buffered chunk is revealed at once, and another remote page is fetched while the server
     * may still have more; the response then reveals its own chunk only if this reveal added
     * nothing.
     */
    @Override
    public void loadMoreStayCourses() {
        appendStayPage();
        if (stayCanLoadRemote) {
            loadStayCourses();
        }
        if (stayCanLoadRemote) {
            DebugUtils.d("showStayCourseFromCache", "mCanLoadRemoteStayCourseListData:" + stayCanLoadRemote);
        } else {
            DebugUtils.d("showStayCourseFromCache", "mCanLoadRemoteStayCourseListData:" + stayCanLoadRemote);
        }
    }

    /**
     * Reuses the detail fragment already held by the split container when there is one, so
     * repeated opens load into the same fragment.
     */
    private void openSketchDetail(Sketch1V1Bean sketchBean) {
        CourseDetailFragment f = (CourseDetailFragment) courseView.getSplitFragment().getFragment(CourseDetailFragment.class.getName());
        if (f == null) {
            f = new CourseDetailFragment();
        }
        f.loadCourse(sketchBean.getSketchId(), 0);
        f.ShowSubfragment(courseView.getSplitFragment(), true);
    }

    /**
     * The cache read runs first so the screen can show stored data before any remote request
     * completes.
     */
    @Override
    public void onStart() {
        startCacheLoad();
        registerRefreshReceiver();
    }

    @Override
    public void onResume() {
        // A refresh deferred by the broadcast receiver is delivered here once, then cleared.
        courseView.refreshList();
        if (pendingRefresh) {
            courseView.hideLoading();
            pendingRefresh = false;
        }
    }

    @Override
    public void onPause() {
        courseView.showEmptyView();
    }

    /**
     * Unregisters the receiver registered in onStart and cancels an unfinished cache read so its
     * onPostExecute cannot touch the view afterwards.
     */
    @Override
    public void onDestroy() {
        unregisterRefreshReceiver();
        if (cacheTask != null) {
            cacheTask.cancel(true);
            cacheTask = null;
        }
    }

    @Override
    public void onAdClick(int position) {
        if (BtnClickUtils.isFastDoubleClick()) {
            return;
        }
        final int adSize = adList.size();
        if (adSize == 0) {
            return;
        }
        // The position wraps around the ad count; for example, position 7 with 3 ads opens ad 1.
        position = position % adSize;
        AdBean ad = adList.get(position);
        if (ad == null) {
            return;
        }
        // On pad builds a web fragment already held by the split container reloads the new URL;
        // otherwise a new one receives it through its "url" argument.
        if (ProjectConfig.IS_PAD_PROJECT) {
            BaseWebViewFragment f = (BaseWebViewFragment) courseView.getSplitFragment().getFragment(BaseWebViewFragment.class.getName());
            if (f == null) {
                f = new BaseWebViewFragment();
                Bundle args = new Bundle();
                args.putString("url", ad.getAdUrl());
                f.setArguments(args);
            } else {
                f.reLoad(null, ad.getAdUrl());
            }
            f.ShowSubfragment(courseView.getSplitFragment(), true);
            splitController.clearSelection();
        } else {
            Intent intent = new Intent(activity, BaseWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", ad.getAdUrl());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    @Override
    public void openTimetable() {
        if (!BtnClickUtils.isFastDoubleClick()) {
            if (ProjectConfig.IS_PAD_PROJECT) {
                // The timetable screen is looked up by class name, so this code does not depend on
                // its type at compile time; phone builds use an implicit intent action instead.
                BaseFragment fragment = courseView.getSplitFragment().getFragment("cn.teltaren.qfd.timetable.lib.calendar.ui.fragment.TimetableFragment");
                if (fragment == null) {
                    fragment = FragmentUtil.getFragment("cn.teltaren.qfd.timetable.lib.calendar.ui.fragment.TimetableFragment");
                }
                fragment.ShowSubfragment(courseView.getSplitFragment(), true);
                splitController.clearSelection();
            } else {
                String url = "cn.teltaren.qkx.timetable.lib.activity.TimetableActivity";
                Intent intent = new Intent(url);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void openAppointment() {
        if (!BtnClickUtils.isFastDoubleClick()) {
            // The progress dialog is closed in both onSuccess and onFail, so every outcome of the
            // check dismisses it.
            courseView.showProgessDialog(ResourceIds.StringIds.common_note, ResourceIds.StringIds.common_loading);
            Course1V1ApiImpl.isAppointment(activity, baseContext, new ApiCallBackInterface() {
                @Override
                public void onSuccess(Object obj) {
                    IsAppointmentResp isAppointmentResp = (IsAppointmentResp) obj;
                    courseView.hidenProgessDialog();
                    // An isAppointment value of 1 shows a toast instead of opening the appointment
                    // screen; a null response opens the screen.
                    if (isAppointmentResp != null && isAppointmentResp.getIsAppointment() == 1) {
                        ToastUtils.showShortToast(activity, activity.getResources().getString(ResourceIds.StringIds.course_appointment_already_hint));
                    } else {
                        if (ProjectConfig.IS_PAD_PROJECT) {
                            BaseFragment fragment = courseView.getSplitFragment().getFragment("cn.teltaren.qfd.appointment.fragment.AppointmentFragment");
                            if (fragment == null) {
                                fragment = FragmentUtil.getFragment("cn.teltaren.qfd.appointment.fragment.AppointmentFragment");
                            }
                            fragment.ShowSubfragment(courseView.getSplitFragment(), true);
                            splitController.clearSelection();
                        } else {
                            Intent intent = new Intent("cn.teltaren.qkx.appointmentphone.activity.AppointmentActivity");
                            activity.startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFail() {
                    courseView.hidenProgessDialog();
                }
            });

        }
    }

    /**
     * Returns whether DeviceUtils reports an available network and tells the view the result
     * through its network-error methods.
     */
    public boolean checkNetwork() {
        boolean connected = DeviceUtils.isNetworkAvailable(AppGlobals.appContext);
        if (!connected) {
            courseView.hideNetworkError();
        } else {
            courseView.showNetworkError();
        }
        return connected;
    }

    /**
     * Shows the ads only when the first one is not closed; the remote path in updateAdList passes
     * its list to the view without this check.
     */
    private void showAds(List<AdBean> adList) {
        if (adList != null && !adList.isEmpty()) {
            AdBean adBean = adList.get(0);
            if (!adBean.isClosed()) {
                courseView.showAds(adList);
            }
        }
    }

    /**
     * Redraws and caches only when the ad set changed. Lists of equal size match when every new ad
     * finds an equal ad with the same id, whatever the order, so [A,B] then [B,A] changes nothing.
     * A new ad with a null id always counts as a change.
     */
    private void updateAdList(List<AdBean> newAdList) {
        boolean needUpdate = false;
        if (newAdList.size() > 0) {
            if (adList.isEmpty() || newAdList.size() != adList.size()) {
                needUpdate = true;
            } else {
                for (AdBean tempBean : newAdList) {
                    boolean itemHasContained = false;
                    for (AdBean adBean : adList) {
                        if (tempBean.getAdId() != null && tempBean.getAdId().equals(adBean.getAdId())) {
                            itemHasContained = true;
                            if (!tempBean.equals(adBean)) {
                                needUpdate = true;
                            }
                            break;
                        }
                    }
                    if (!itemHasContained) {
                        needUpdate = true;
                    }
                    if (needUpdate) {
                        break;
                    }
                }
            }
        } else {
            // An empty response after some ads were shown counts as a change, so the view, the
            // cache and adList are all emptied.
            if (!adList.isEmpty()) {
                needUpdate = true;
            }
        }
        // The view gets the new list before adList is refilled, and the comparison above uses
        // adList, so the next response is compared with this one.
        if (needUpdate) {
            courseView.showAds(newAdList);
            new CourseDbHelper().insertAdList(newAdList, 1);
            this.adList.clear();
            this.adList.addAll(newAdList);
        }
    }

    private void startCacheLoad() {
        cacheTask = new CacheLoadTask();
        cacheTask.execute();
    }

    /**
     * Receives the getLevel result from loadAll; a level of 4 makes the ads visible and any other
     * level hides them. Other result types are ignored.
     */
    @Override
    public void onSuccess(Object obj) {
        if (obj != null && (obj instanceof LevelResp)) {
            LevelResp resp = (LevelResp) obj;
            boolean isDemo = resp.getLevel() == 4;
            courseView.setAdVisible(isDemo);
        }
    }

    @Override
    public void onFail() {
    }

    /**
     * All three actions are handled by refreshReceiver; actions not registered here never reach
     * it.
     */
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(BroadCastUtil.REFRESH_MY_COURSE_LIST);
        filter.addAction(BroadCastUtil.REFRESH_MY_COURSE_LIST_CHANGESTATUSTEXT);
        filter.addAction(BroadCastUtil.REFRESH_FOREGROUND_UI);
        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, filter); // 动态注册一个

    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
    }

    /**
     * Does nothing on phone builds; pad builds show the search fragment and clear the adapter
     * selection.
     */
    @Override
    public void openSearch() {
        if (!BtnClickUtils.isFastDoubleClick()) {
            if (ProjectConfig.IS_PAD_PROJECT) {
                BaseFragment f = courseView.getSplitFragment().getFragment("cn.teltaren.qfd.course.lib.fragment.SearchFragment");
                if (f == null) {
                    f = FragmentUtil.getFragment("cn.teltaren.qfd.course.lib.fragment.SearchFragment");
                }
                f.ShowSubfragment(courseView.getSplitFragment(), true);
                splitController.clearSelection();
            }
        }
    }

    /**
     * Reads the cached ads, sketches and shown courses on a background thread and applies them on
     * the main thread, so the results stay in fields between the two steps.
     */
    private class CacheLoadTask extends AsyncTask<String, Integer, Boolean> {

        private List<AdBean> dbAdList;
        private List<Sketch1V1Bean> dbSketchList;
        private List<Course1V1Bean> dbStayList;

        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs on a background thread and reads the cache; onPostExecute refills the shared lists
         * in place. An empty ad query
         * keeps the current ads, while an empty but non-null sketch or course query empties those
         * lists.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            CourseDbHelper helper = new CourseDbHelper();
            dbAdList = helper.queryAdList(1);
            dbSketchList = (List<Sketch1V1Bean>) helper.queryForAll(Sketch1V1Bean.class);
            dbStayList = (List<Course1V1Bean>) helper.queryForAll(Course1V1Bean.class);
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Ads are replaced only by a non-empty cache, while the sketch and course lists are
            // replaced by any non-null result, even an empty one.
            if (dbAdList != null && dbAdList.size() > 0) {
                adList.clear();
                adList.addAll(dbAdList);
            }
            if (dbSketchList != null) {
                sketchList.clear();
                sketchList.addAll(dbSketchList);
            }
            if (dbStayList != null) {
                shownStayCourses.clear();
                shownStayCourses.addAll(dbStayList);
            }
            if (adList.size() > 0) {
                showAds(adList);
            }
            if (shownStayCourses.size() > 0) {
                courseView.showCourses(shownStayCourses);
            }
            // Sketches are drawn even when empty, using sketchListEnded as it stands, which is
            // still false unless a remote page has set it.
            courseView.showSketches(sketchList, sketchListEnded);

            // Resets requestState to 3 so the next loadAll requests ads again, then calls
            // hideLoading on the view.
            requestState = 3;
            courseView.hideLoading();
        }

        @Override
        protected void onCancelled() {

        }

    }

}
