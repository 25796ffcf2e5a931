/*
 * Shows a pull-to-refresh list of replay course sketches that a SketchListPresenter drives. The
 * presenter calls back into the SketchListContract.View2 methods. Most of those methods post a
 * message to the fragment's Handler, so list and empty-view changes run later on that Handler's
 * looper. The root view is built in onCreate, not in onCreateView. onCreate runs the setup steps
 * in a fixed order, and the presenter exists only once initData has run. Filter choices start in
 * filterSelections and filterItems, pass to a PublicSelectPopWindowView, and come back through
 * selectedCallBack to the presenter.
 */
package cn.teltaren.qfd.course.lib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseConditionItemBean;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.common.PublicSelectPopWindowView;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.CourseUtil;
import cn.teltaren.android.qtapplib.utils.FragmentUtil;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.course.lib.R;
import cn.teltaren.qfd.course.lib.adapter.SketchReplayAdapter;
import cn.teltaren.qfd.course.lib.allreplaysearch.SettingAllReplaySearchActivity;
import cn.teltaren.qfd.course.lib.contract.SketchListContract;
import cn.teltaren.qfd.course.lib.presenter.SketchListPresenter;

import java.util.ArrayList;
import java.util.List;

public class AllCourseReplayFragment extends BaseFragment implements View.OnClickListener, BaseFragment.CommonInitMethod, SketchListContract.View2 {

    private static final int MSG_RESERVED_1 = 1;
    private static final int MSG_RESERVED_2 = 2;
    /**
     * Message codes read by the handler below; each presenter callback posts exactly one of these.
     */
    private static final int MSG_SHOW_COURSES = 3;
    private static final int MSG_FINISH_REFRESH = 4;
    private static final int MSG_SHOW_EMPTY = 5;
    private static final int MSG_SHOW_NO_NETWORK = 6;
    private static final int MSG_START_REFRESH = 7;
    private View rootView;
    private ImageView rightButton;
    /**
     * 结合ptr框架Listview
     */
    private PullToRefreshListView listView;
    private SketchReplayAdapter adapter;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private View bottomLayout;
    private LinearLayout topFilterLayout;
    private SketchListContract.Presenter presenter;
    /**
     * Backing list shared with the adapter from setAdapter; updateList changes it in place and
     * then notifies, so the field must not be reassigned.
     */
    private List<Sketch1V1Bean> courses = new ArrayList<>();
    /**
     * One selected index per filter, indexed by the AppConstants filter constants; the same array
     * is handed to every popup built in setFilterConditions.
     */
    private int[] filterSelections = new int[AppConstants.SKETCHLIST_FILTER_COUNT];

    /**
     * Option lists for each filter, keyed by the same constants as filterSelections; rebuilt on
     * every setFilterConditions call.
     */
    private SparseArray<List<CourseConditionItemBean>> filterItems = new SparseArray<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView was built in onCreate, so every call returns that same instance, stretched to
        // MATCH_PARENT on both axes.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pad and phone layouts must both contain every id that initView and setListener look
        // up.
        if (ProjectConfig.IS_PAD_PROJECT) {
            rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.all_course_replay_fragment_layout_pad, null, false);
        } else {
            rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.all_course_replay_fragment_layout, null, false);
        }
        // Order matters: initView creates listView before setAdapter attaches to it, and the
        // presenter used by the listeners only exists after initData.
        beforeInit();
        initView(rootView);
        setAdapter();
        setListener();
        initData();
    }

    public void beforeInit() {
    }

    @Override
    public void initView(View view) {
        rightButton = (ImageView) view.findViewById(R.id.actionbar_right_button);
        rightButton.setVisibility(View.VISIBLE);
        // The phone layout shows the back arrow and the phone search icon; the pad layout hides
        // the arrow and uses the pad icon.
        if (!ProjectConfig.IS_PAD_PROJECT) {
            view.findViewById(R.id.back_arrow).setVisibility(View.VISIBLE);
            rightButton.setImageResource(R.drawable.replay_search_bt);
        } else {
            view.findViewById(R.id.back_arrow).setVisibility(View.GONE);
            rightButton.setImageResource(R.drawable.replay_search_bt_pad);
        }
        ((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.all_course_replay_title);
        topFilterLayout = (LinearLayout) view.findViewById(R.id.linear_top_filter);
        // The filter bar stays hidden until the presenter supplies conditions through
        // setFilterConditions.
        topFilterLayout.setVisibility(View.GONE);

        bottomLayout = view.findViewById(R.id.linear_bottom);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.all_courses_replay_listview);

        // BOTH enables pull-down (refresh) and pull-up (loadMore), both wired in setListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        emptyView = rootView.findViewById(R.id.data_empty_layout);
        // The list shows emptyView whenever its adapter has no rows.
        listView.setEmptyView(emptyView);

        emptyText = (TextView) emptyView.findViewById(R.id.data_empty_text);
        emptyImage = (ImageView) emptyView.findViewById(R.id.data_empty_image);

        // This only posts MSG_SHOW_EMPTY; the empty view's text and icon are set after onCreate
        // returns, once the handler runs.
        hideNetworkError();
    }

    @Override
    public void initData() {

        // Subject and grade start at index 0, while type starts at -1, and the popup receives
        // these values.
        filterSelections[AppConstants.SKETCHLIST_FILTER_SUBJECT] = 0;
        filterSelections[AppConstants.SKETCHLIST_FILTER_GRADE] = 0;
        filterSelections[AppConstants.SKETCHLIST_FILTER_TYPE] = -1;

        // The fragment is passed as both view arguments. onStart runs right away, before any
        // onResume forwards to presenter.onResume.
        presenter = new SketchListPresenter(this, this, context, false);
        presenter.onStart();
    }

    @Override
    public void setAdapter() {
        adapter = new SketchReplayAdapter(context, courses);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Ignores a second tap that comes too soon after the first, so the search screen is not
        // opened twice.
        if (!BtnClickUtils.isFastDoubleClick()) {
            int id = v.getId();
            if (id == R.id.backView) {
                context.onBackPressed();
            } else if (id == R.id.rightView) {
                if (ProjectConfig.IS_PAD_PROJECT) {
                    // The pad build loads the search fragment by class name and shows it inside
                    // the split fragment. The phone build opens a separate activity instead.
                    FragmentUtil.getFragment("cn.teltaren.qfd.course.lib.allreplaysearch.SettingAllReplaySearchFragment")
                            .ShowSubfragment(getSplitFragment(), false);
                } else {
                    startActivity(new Intent(context, SettingAllReplaySearchActivity.class));
                }
            }
        }
    }

    @Override
    public void setListener() {
        // The back button is wired only on phones, which matches initView hiding the back arrow on
        // pads.
        if (!ProjectConfig.IS_PAD_PROJECT) {
            rootView.findViewById(R.id.backView).setOnClickListener(this);
        }
        rootView.findViewById(R.id.rightView).setOnClickListener(this);
        listView.setOnItemClickListener(itemClickListener);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                presenter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                presenter.loadMore();
            }

        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reaches the presenter while emptyView is enabled. That happens in the
                // network-error state, because a disabled View does not fire its click listener.
                presenter.reloadList();
            }
        });
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The raw list position is forwarded unchanged; the presenter maps it to a sketch.
            presenter.onItemClick(position);
        }

    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     * Presenter callbacks post here, so widget changes happen there, after the current callback
     * returns.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_COURSES:
                    // arg1 carries the haveData flag as 1 or 0, and obj carries the sketch list
                    // set by showSketches.
                    updateList((List<Sketch1V1Bean>) msg.obj, msg.arg1 == 1);
                    break;
                case MSG_FINISH_REFRESH:
                    listView.onRefreshComplete();
                    break;
                case MSG_SHOW_EMPTY:
                    showEmptyView();
                    break;
                case MSG_SHOW_NO_NETWORK:
                    showNetworkErrorState();
                    break;
                case MSG_START_REFRESH:
                    // Any running refresh is completed first, then the refreshing indicator is
                    // shown again.
                    listView.onRefreshComplete();
                    listView.setRefreshing();
                    break;
            }
        }
    };

    @Override
    public boolean isActive() {
        // Reports the resumed flag kept by BaseFragment, which lets the presenter tell whether the
        // screen is in the foreground.
        return this.isOnResume;
    }

    @Override
    public void showSketches(List<Sketch1V1Bean> sketches, boolean haveData) {
        Message msg = handler.obtainMessage(MSG_SHOW_COURSES);
        msg.obj = sketches;
        // A Message carries no boolean, so true becomes 1 and false becomes 0 for the handler.
        msg.arg1 = haveData ? 1 : 0;
        handler.sendMessage(msg);
    }

    PublicSelectPopWindowView.OnSelectedCallBack selectedCallBack = new PublicSelectPopWindowView.OnSelectedCallBack() {
        @Override
        public void onSelected(int type, int index) {
            // Any type other than the three filter constants is ignored.
            if (type == AppConstants.SKETCHLIST_FILTER_SUBJECT) {
                presenter.selectSubject(index);
            } else if (type == AppConstants.SKETCHLIST_FILTER_GRADE) {
                presenter.selectGrade(index);
            } else if (type == AppConstants.SKETCHLIST_FILTER_TYPE) {
                presenter.selectSketchType(index);
            }
        }
    };

    @Override
    public void setFilterConditions(List<CourseConditionItemBean> sujects,
                                    List<CourseConditionItemBean> grades, List<CourseConditionItemBean> types) {
        topFilterLayout.setVisibility(View.VISIBLE);
        // Clearing and re-adding fresh lists means repeated calls replace the options rather than
        // append to them. A null argument makes addAll throw NullPointerException.
        filterItems.clear();

        filterItems.append(AppConstants.SKETCHLIST_FILTER_SUBJECT, new ArrayList<CourseConditionItemBean>());
        filterItems.append(AppConstants.SKETCHLIST_FILTER_GRADE, new ArrayList<CourseConditionItemBean>());
        filterItems.append(AppConstants.SKETCHLIST_FILTER_TYPE, new ArrayList<CourseConditionItemBean>());

        filterItems.get(AppConstants.SKETCHLIST_FILTER_SUBJECT).addAll(sujects);
        filterItems.get(AppConstants.SKETCHLIST_FILTER_GRADE).addAll(grades);
        filterItems.get(AppConstants.SKETCHLIST_FILTER_TYPE).addAll(types);

        // A new popup is built on every call around topFilterLayout and is not stored. It shares
        // filterSelections and reports choices through selectedCallBack.
        new PublicSelectPopWindowView(context, topFilterLayout,
                filterItems,
                filterSelections, selectedCallBack);

    }

    @Override
    public void hideNetworkError() {
        // Despite the name, this does not hide the empty view; it resets it to the "no courses"
        // look, with tapping disabled.
        handler.sendEmptyMessage(MSG_SHOW_EMPTY);
    }

    @Override
    public void showNetworkError() {
        handler.sendEmptyMessage(MSG_SHOW_NO_NETWORK);
    }

    private void showEmptyView() {
        emptyText.setText(R.string.course_no);
        emptyImage.setImageResource(R.drawable.data_empty_icon);
        // Disabled so that tapping an ordinary empty result does not trigger a reload.
        emptyView.setEnabled(false);
    }

    private void showNetworkErrorState() {
        emptyText.setText(R.string.data_empty_txt_no_network);
        emptyImage.setImageResource(R.drawable.data_empty_icon_no_network);
        // Enabled so that tapping the empty view calls presenter.reloadList as a retry.
        emptyView.setEnabled(true);
    }

    @Override
    public void hideLoading() {
        // Stops the pull-to-refresh indicator once the presenter finishes loading.
        handler.sendEmptyMessage(MSG_FINISH_REFRESH);
    }

    @Override
    public void refreshList() {
        handler.sendEmptyMessage(MSG_START_REFRESH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is non-null here because onCreate built it before the fragment could resume;
        // the same holds for onPause and onDestroy.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void setInitialSavedState(Fragment.SavedState state) {
    }

    private void updateList(List<Sketch1V1Bean> courses, boolean haveData) {
    	// haveData is passed straight to the list's no-more-data mode before the rows are
    	// replaced.
    	listView.setNoMoreDataMode(haveData);
        // Replaces the shared list's contents; a null argument leaves it empty, so the empty view
        // appears.
        this.courses.clear();
        if (courses != null) {
            this.courses.addAll(courses);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setPresenter(SketchListContract.Presenter presenter) {
        // initData assigns presenter directly, so a presenter set here before onCreate is
        // overwritten.
        this.presenter = presenter;
    }

    /**
     * 过滤文字显示特殊短语
     */
    private void setFilterText(TextView filterView, String str) {
        // A value equal to one of the three placeholder labels (subject, grade, type) is drawn in
        // the dark text color, and any other value in the theme color. A null name takes the theme
        // color and sets null text.
        String filterText = CourseUtil.getRealName(str);
        if (filterText != null && (filterText.equals(AppGlobals.appContext.getApplicationContext().getResources().getString(R.string.subject))
                || filterText.equals(AppGlobals.appContext.getApplicationContext().getResources().getString(R.string.grade))
                || filterText.equals(AppGlobals.appContext.getApplicationContext().getResources().getString(R.string.type)))) {
            filterView.setTextColor(getResources().getColor(R.color.color_blackest1_text));
        } else {
            filterView.setTextColor(getResources().getColor(R.color.app_theme_color));
        }
        filterView.setText(filterText);
    }
}
