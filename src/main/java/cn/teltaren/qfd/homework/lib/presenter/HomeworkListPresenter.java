/*
 * Loads the paged homework list, filtered by subject, grade and homework type, and builds the
 * filter options, whose tabs depend on the user's role. refreshList2, reached through
 * showEmptyView, checks the network, requests page 1 and loads the grade and subject options while
 * none are held. requestHomeworkPage and homeworkCallback share pageMode, pageIndex and
 * homeworkList: a refresh replaces the list, a load-more appends to it, and a page of fewer than
 * 20 items marks the last page. Picking a filter changes the selected ids and calls
 * view.clearFilter. Local refresh broadcasts call clearFilter at once or defer it until onResume
 * through needRefresh. The receiver is registered in onStart and unregistered in onDestroy.
 */
package cn.teltaren.qfd.homework.lib.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkAnswerBean;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkBean;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkListBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseConditionItemBean;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.http.api.ApiCallBackInterface;
import cn.teltaren.android.qtapplib.http.api.BaseDataApilImpl;
import cn.teltaren.android.qtapplib.http.api.response.baseData.CommonGradeAndSubjectResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.common.PublicSelectPopWindowView;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.CourseUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.FragmentUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.homework.lib.R;
import cn.teltaren.qfd.homework.lib.contract.HomeworkListContract;
import cn.teltaren.qfd.homework.lib.data.HomeworkDataCallbacks;
import cn.teltaren.qfd.homework.lib.data.HomeworkDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业列表的逻辑处理
 */
public class HomeworkListPresenter implements HomeworkListContract.ListView2 {
    /**
     *0是科目，1是类型
     */
    private static final int FILTER_COUNT_DEFAULT=2;
    /**
     *0是科目或年级
     */
    private static final int TAB_SUBJECT = 0;
    /**
     * Grade and subject share tab 0 because the two-tab layouts hold only one of them: role 4 puts
     * subject at 0, and role 1 puts grade at 0.
     */
    private static final int TAB_GRADE = 0;
    /**
     *1为类型
     */
    private static final int TAB_TYPE = 1;
    /**
     *三个筛选条件
     */
    private static final int FILTER_COUNT_ROLE_THREE=3;
    /**
     *0是年级，1是科目, 2是类型
     */
    private static final int FILTER_GRADE_INDEX = 0;
    /**
     * Used only for role 3, both as keys in filterDataMap and as slots in selectedThreeFilters.
     */
    private static final int FILTER_SUBJECT_INDEX = 1;
    private static final int FILTER_TYPE_INDEX = 2;
    /**
     *当前页面显示模式 1刷新 2 加载更多
     */
    private int pageMode=1;
    /**
     * 当前页面数据
     */
    private List<HomeworkListBean> homeworkList = new ArrayList<>();
    /**
     * 课程科目
     */
    private List<CourseConditionItemBean> subjectConditions = new ArrayList<>();
    /**
     * 课程年级
     */
    private List<CourseConditionItemBean> gradeConditions = new ArrayList<>();
    /**
     * 作业类型
     */
    private List<CourseConditionItemBean> typeConditions = CourseUtil.getHomeworkListFilterConditionByType();
    /**
     * 两个筛选条件的选中位置
     */
    private int[] selectedTwoFilters=new int[FILTER_COUNT_DEFAULT];
    /**
     * 三个筛选条件的选中位置
     */
    private int[] selectedThreeFilters=new int[FILTER_COUNT_ROLE_THREE];

    /**
     * Keys are tab positions and values are the option lists for those tabs. It is cleared and
     * refilled on each successful filter load.
     */
    private SparseArray<List<CourseConditionItemBean>> filterDataMap = new SparseArray<>();
    // MVP view

    private final HomeworkListContract.ListPresenter view;

    // data source

    private HomeworkDataManager homeworkApi;

    /**
     * 记录页面
     */
    private int pageIndex = 1;
    /**
     * Set by homeworkCallback after each page and read by loadMore to decide whether to request
     * another page.
     */
    boolean isLastPage = false;
    private final BaseContextInterface context;
    private final Activity activity;
    /**
     * 选中的科目id, 默认为0 全部
     */
    private int selectedSubjectId = 0;
    /**
     * 选中的年级id, 默认为0 全部
     */
    private int selectedGradeId = 0;
    /**
     * 选中的作业类型id, 默认为0 全部
     */
    private int selectedTypeId = 0;
    /**
     * 是否已加载过筛选条件数据
     */
    private boolean filterLoaded = false;


    /**
     * Registers itself with the view through setPresenter before anything else is loaded.
     */
    public HomeworkListPresenter(HomeworkListContract.ListPresenter view,BaseContextInterface context,Activity activity){

        this.context = context;
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        filterLoaded = filterLoaded;
        homeworkApi = new HomeworkDataManager();

    }


    /**
     * 加载年级和科目刷选条件数据
     */
    @SuppressWarnings("unchecked")
    private void loadFilterData() {

        // Runs asynchronously. If the response or either list is null, the current options stay as
        // they were. Roles other than 4, 1 and 3 build the lists but never pass them to
        // applyFilter.
        BaseDataApilImpl.getCommonGradeAndSubject(activity, context,new ApiCallBackInterface() {
            @Override
            public void onSuccess(Object obj) {
                CommonGradeAndSubjectResp resp = (CommonGradeAndSubjectResp)obj;
                if(null != resp){
                    List<GradeBean> grades = resp.getGrades();
                    List<SubjectBean> subjects = resp.getSubjects();
                    if(null != grades && null != subjects){
                        buildSubjectConditions(subjects);
                        buildGradeConditions(grades);

                        filterDataMap.clear();
                        // Role 4 gets subject and type, role 1 gets grade and type, and role 3
                        // gets all three. The selection array passed in has the matching length.
                        if (UserInfoHelper.getUserInfo().getRole() == 4) {
                            filterDataMap.append(TAB_SUBJECT, subjectConditions);
                            filterDataMap.append(TAB_TYPE, typeConditions);
                            view.applyFilter(filterDataMap, selectedTwoFilters,filterSelectCallback);
                        } else if (UserInfoHelper.getUserInfo().getRole() == 1) {
                            filterDataMap.append(TAB_GRADE, gradeConditions);
                            filterDataMap.append(TAB_TYPE, typeConditions);
                            view.applyFilter(filterDataMap, selectedTwoFilters, filterSelectCallback);
                        } else if (UserInfoHelper.getUserInfo().getRole() == 3) {
                            filterDataMap.append(FILTER_GRADE_INDEX, gradeConditions);
                            filterDataMap.append(FILTER_SUBJECT_INDEX, subjectConditions);
                            filterDataMap.append(FILTER_TYPE_INDEX, typeConditions);
                            view.applyFilter(filterDataMap, selectedThreeFilters, filterSelectCallback);
                        }



                    }

                }
            }

            @Override
            public void onFail() {

            }
        });

    }

    /**
     * 构建年级列表
     *
     *
     * @param grades 年级列表
     */
    private void buildGradeConditions(List<GradeBean> grades) {
        gradeConditions.clear();
        // “全部” 用0表示
        CourseConditionItemBean totalOne = new CourseConditionItemBean();
        // Id 0 stands for "all", matching the default of selectedGradeId and selectedSubjectId, so
        // picking this entry clears that filter.
        totalOne.setId(0);
        totalOne.setName(AppGlobals.appContext.getApplicationContext().getResources().getString(R.string.total)+
                AppGlobals.appContext.getApplicationContext().getResources().getString(R.string.grade));
        gradeConditions.add(totalOne);
        for (GradeBean cb : grades) {
            CourseConditionItemBean item = new CourseConditionItemBean();
            long gradeId = 0;
            try {
                // Grade ids arrive as strings. A value that fails to parse is logged and gives id
                // 0, the same as "all". For example, "abc" becomes 0.
                gradeId = Long.parseLong(cb.getId());

            } catch (Throwable t) {
                DebugUtils.printLogD("gradeId parseLong err!");
            }
            item.setId(gradeId);
            item.setName(cb.getName());
            gradeConditions.add(item);
        }
    }

    /**
     * 构建科目列表
     *
     * @param subjects 科目列表
     */
    private void buildSubjectConditions(List<SubjectBean> subjects) {
        subjectConditions.clear();
        // “全部” 用0表示
        CourseConditionItemBean totalOne = new CourseConditionItemBean();
        totalOne.setId(0);
        totalOne.setName(AppGlobals.appContext.getApplicationContext().getResources().getString(R.string.total)+
                AppGlobals.appContext.getApplicationContext().getResources().getString(R.string.subject));
        subjectConditions.add(totalOne);

        for (SubjectBean sb : subjects) {
            CourseConditionItemBean item = new CourseConditionItemBean();
            item.setId(sb.getId());
            item.setName(sb.getName());
            subjectConditions.add(item);
        }
    }

    /**
     * 请求当前页数据
     */
    private void requestHomeworkPage() {
        // pageMode 1 restarts at page 1, and any other mode moves to the next page. For example, a
        // refresh followed by two loadMore calls requests pages 1, 2 and 3.
        if(pageMode==1){
            pageIndex=1;
        }else {
            pageIndex++;
        }


        // The page size is 20, the same threshold homeworkCallback uses to detect the last page.
        // Subject and grade ids are sent as strings, and 0 means all.
        homeworkApi.loadHomeworkList(activity,context,selectedTypeId,pageIndex, 20, "" + selectedSubjectId
                ,"" + selectedGradeId, homeworkCallback);
    }
    /**
     * 作业列表加载回调
     */
    HomeworkDataCallbacks.HomeworkListCallback homeworkCallback = new HomeworkDataCallbacks.HomeworkListCallback() {
        @Override
        public void onHomeworksLoaded(List<HomeworkListBean> list) {
            // showFilterPopup is called on both success and failure, and also where loadMore or
            // refreshList2 stop early.
            view.showFilterPopup();
            if(pageMode==1){
                // A refresh clears the old items first. The view always receives the whole
                // accumulated list, not just the new page.
                homeworkList.clear();
            }
            // For example, 20 items give isLastPage false and 7 give true. If the final page holds
            // exactly 20, the next loadMore returns an empty page and only then marks the last
            // page.
            isLastPage = list.size() >= 20 ? false : true;
            homeworkList.addAll(list);
            view.appendHomeworks(homeworkList, isLastPage);
        }

        @Override
        public void onDetailLoaded(List<HomeworkAnswerBean> answers, List<HomeworkBean> detailList, int correctedCount) {

        }

        @Override
        public void onSubmitSuccess(Object data, int id) {

        }

        @Override
        public void onSubmitFail(String info, String statrsErr, int id) {
            view.showFilterPopup();

        }
    };
    /**课程刷选回调**/
    PublicSelectPopWindowView.OnSelectedCallBack filterSelectCallback = new PublicSelectPopWindowView.OnSelectedCallBack() {
        @Override
        public void onSelected(int tab, int index) {
            // The meaning of tab depends on the role, and index points into the matching condition
            // list, so those lists must still be the ones given to applyFilter. The selection
            // arrays are not updated here.
            if (UserInfoHelper.getUserInfo().getRole() == 4) {
                if (tab == TAB_SUBJECT) {
                    selectedSubjectId = (int) subjectConditions.get(index).getId();
                } else if (tab == TAB_TYPE) {
                    selectedTypeId = (int) typeConditions.get(index).getId();
                }
            } else if (UserInfoHelper.getUserInfo().getRole() == 1) {
                if (tab == TAB_GRADE) {
                    selectedGradeId = (int) gradeConditions.get(index).getId();
                } else if (tab == TAB_TYPE) {
                    selectedTypeId = (int) typeConditions.get(index).getId();
                }
            } else if (UserInfoHelper.getUserInfo().getRole() == 3) {
                if (tab == FILTER_SUBJECT_INDEX) {
                    selectedSubjectId = (int) subjectConditions.get(index).getId();
                } else if (tab == FILTER_GRADE_INDEX) {
                    selectedGradeId = (int) gradeConditions.get(index).getId();
                } else if (tab == FILTER_TYPE_INDEX) {
                    selectedTypeId = (int) typeConditions.get(index).getId();
                }
            }



            view.clearFilter();

        }
    };
    @Override
    public void showEmptyView() {
        refreshList2();
    }

    /**
     * Set by refreshReceiver when view.hasMore() is false. onResume then calls clearFilter once
     * and resets it.
     */
    boolean needRefresh = false;
    /**
     * 加载下一页，已是最后一页则结束加载
     */
    @Override
    public void loadMore() {
        // On the last page, no request is made.
        if(isLastPage){
            view.showFilterPopup();
        }else{
            pageMode=2;
            requestHomeworkPage();
        }

    }

    @Override
    public void refreshList() {
        view.clearFilter();

    }
    /**
     * 重新加载第一页，必要时加载筛选条件
     */
    private void refreshList2() {
        // checkNetwork also informs the view, with refreshHomeworks when offline or loadNextPage
        // when online, before this branch runs.
        if(!this.checkNetwork()){
            view.showFilterPopup();
        }else{
            pageMode=1;
            requestHomeworkPage();

            // Filter data is requested only while gradeConditions is empty. Because
            // buildGradeConditions runs for every role, refreshes after a successful load skip the
            // request.
            if (gradeConditions.isEmpty() && !filterLoaded) {
                loadFilterData();
            }
        }
    }

    @Override
    public boolean isFilterSelected(int position) {
        // A fast repeated tap is rejected and reported as not handled.
        if (BtnClickUtils.isFastDoubleClick()) {
            return false;
        }
        // Positions are offset by one. For example, position 1 opens homeworkList item 0, while
        // position 0 or a position past the end returns false without navigating.
        int index = position - 1;
        if (index >= 0 && index < homeworkList.size()) {
            HomeworkListBean homework = homeworkList.get(index);
            if (homework != null) {
                Bundle bundle = new Bundle();
                bundle.putString("homeworkId",homework.getHomeworkId());
                // The pad build shows a detail fragment inside the split fragment, and the phone
                // build starts an activity. Both receive the homework id under "homeworkId".
                if (ProjectConfig.IS_PAD_PROJECT) {
                    BaseFragment fragment=	FragmentUtil.getFragment("cn.teltaren.qfd.homework.fragment.OTODetailHWPadFragment");
                    fragment.setArguments(bundle);
                    fragment.ShowSubfragment(view.getSplitFragment(),false);

                }else {
                    Intent intent=new Intent("cn.teltaren.qkx.homework.activity.OTODetailHWPhoneActivity");
                    intent.putExtra("homeworkId",homework.getHomeworkId());
                    activity.startActivity(intent);
                }
                return true;

            }
        }
        return false;
    }

    @Override
    public void onStart() {

        // Zeroes the selection positions of the arrays that this role uses.
        if (UserInfoHelper.getUserInfo().getRole() == 4) {
            selectedTwoFilters[TAB_SUBJECT] = 0;
            selectedTwoFilters[TAB_TYPE] = 0;

        } else if (UserInfoHelper.getUserInfo().getRole() == 1) {
            selectedTwoFilters[TAB_GRADE] = 0;
            selectedTwoFilters[TAB_TYPE] = 0;
        } else if (UserInfoHelper.getUserInfo().getRole() == 3) {
            selectedThreeFilters[FILTER_GRADE_INDEX] = 0;
            selectedThreeFilters[FILTER_SUBJECT_INDEX] = 0;
            selectedThreeFilters[FILTER_TYPE_INDEX] = 0;

        }
        view.clearFilter();
        // Paired with the unregister call in onDestroy.
        registerRefreshReceiver();
    }

    @Override
    public void onResume() {
        if (needRefresh) {
            view.clearFilter();
            needRefresh = false;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        unregisterRefreshReceiver();
    }


    public boolean checkNetwork() {
        // Returns whether a network is available and, as a side effect, calls the view with either
        // refreshHomeworks or loadNextPage.
        boolean flag = DeviceUtils.isNetworkAvailable(AppGlobals.appContext.getApplicationContext());
        if (!flag) {
            view.refreshHomeworks();
        } else {
            view.loadNextPage();
        }
        return flag;
    }




    /***********************************************registerRefreshReceiver 作业列表刷新广播*******************************************************************/
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions are handled the same way.
            if (BroadCastUtil.REFRESH_HOMEWORK_LIST.equals(action) || BroadCastUtil.HOMEWORK_MSG_HANDLE.equals(action)) {
                // 刷新当前页
                if(view.hasMore()&&true){
                    view.clearFilter();
                }else{
                    needRefresh = true;
                }

            }
        }
    };

    /**
     * 注册刷新页面的广播
     */
    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastUtil.REFRESH_HOMEWORK_LIST);
        intentFilter.addAction(BroadCastUtil.HOMEWORK_MSG_HANDLE);
        // LocalBroadcastManager delivers only broadcasts sent within this app process.
        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * 解除注册的广播
     */
    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
    }

}
