/*
 * Loads the user's group courses once per view creation and lists them. The response fills a list
 * that the inline adapter reads directly; after each load the empty hint is shown or hidden. A tap
 * on a course hands it on under the key "courseBean": on a pad to a steps fragment in the split
 * screen, on a phone to GroupCourseStepsActivity, which turns its extras into the same argument.
 */
package cn.teltaren.qfd.course.lib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.MyCourseListReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.OTMScheduleResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.course.lib.R;
import cn.teltaren.qfd.course.lib.activity.GroupCourseStepsActivity;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * The user's group (one-to-many) courses: title, teacher and time of each. A tap opens the course's
 * steps, on a pad in the right pane, on a phone on their own screen.
 */
public class GroupCourseListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Backing list of the adapter; it is changed only in onSucceed, which then calls
     * notifyDataSetChanged so the list view sees the new size.
     */
    private final List<OTMScheduleDto> courses = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * Shown only when a load succeeds with no items; a failed request leaves it as the layout set
     * it.
     */
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_course_list_fragment, container, false);
        emptyText = (TextView) view.findViewById(R.id.group_course_empty);
        ListView listView = (ListView) view.findViewById(R.id.group_course_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return courses.size();
            }

            @Override
            public OTMScheduleDto getItem(int position) {
                return courses.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is refilled in full, so no text from another course stays.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.group_course_item, parent, false);
                OTMScheduleDto course = getItem(position);
                ((TextView) row.findViewById(R.id.group_course_title)).setText(course.getTitle());
                ((TextView) row.findViewById(R.id.group_course_teacher)).setText(course.getTeaName());
                ((TextView) row.findViewById(R.id.group_course_time)).setText(DateUtil.ConvertTimeForCourse4(course.getStartTime(), course.getEndTime()));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Runs on every onCreateView, so recreating the view sends a fresh request whose result
        // replaces the list.
        loadCourses();
        return view;
    }

    private void loadCourses() {
        // Sends an empty MyCourseListReq; the user is identified only by the token passed next to
        // it.
        BaseRequestT<MyCourseListReq> req = new BaseRequestT<MyCourseListReq>(ProjectConfig.REQUEST_STYLE, new MyCourseListReq());
        Call<ResponseT<OTMScheduleResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).getMyCourseList(UserInfoHelper.getToken(), req);
        call.enqueue(new BaseCallBackContext<OTMScheduleResp, ResponseT<OTMScheduleResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<OTMScheduleResp> t, Retrofit retrofit) {
                // The base handler runs first, before the list is touched.
                super.onSucceed(t, retrofit);
                // Cleared before adding, so a repeated load replaces the list instead of appending
                // duplicates.
                courses.clear();
                // A null body or null item list counts as no courses: the list stays empty and the
                // hint is shown.
                if (t.getBizData() != null && t.getBizData().getItems() != null) {
                    courses.addAll(t.getBizData().getItems());
                }
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fast repeated taps are dropped so one course is not opened twice.
        if (BtnClickUtils.isFastDoubleClick()) {
            return;
        }
        OTMScheduleDto course = courses.get(position);
        if (ProjectConfig.IS_PAD_PROJECT) {
            GroupCourseStepsFragment steps = new GroupCourseStepsFragment();
            Bundle args = new Bundle();
            // "courseBean" is the key the steps fragment reads; the phone path below uses the same
            // key as an intent extra.
            args.putParcelable("courseBean", course);
            steps.setArguments(args);
            // Opens the steps inside the split fragment that hosts this list on a pad.
            steps.ShowSubfragment(getSplitFragment(), true);
        } else {
            // The cast makes Java pick the Parcelable overload of putExtra, so the course arrives
            // in the same parcelable form as on the pad path.
            startActivity(new Intent(context, GroupCourseStepsActivity.class).putExtra("courseBean", (Parcelable) course));
        }
    }
}
