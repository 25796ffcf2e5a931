/*
 * Shows one teacher's profile page: onCreate inflates the layout, reads the teacher id from the
 * arguments and requests the teacher's info. When that info arrives it fills the header and follow
 * button, then chains loadOtmSchedule, which fetches up to six courses, and loadCourseDyncList,
 * whose live status fields mergeCourseStatus copies into the shared sketchList that the adapter
 * displays. followFlag is shared by the info callback and toggleFollow and holds the value the
 * next follow request sends. A local broadcast only marks the course list stale, and onResume
 * reloads it, while scrolling fades in the title bar.
 */
package cn.teltaren.qfd.setting.myfocusteachers.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.OTMScheduleReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.TeacherFollowReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.TeacherInfoIdReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TeacherFollowResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TeacherInfoResp;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.CourseUtil;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.BorderCircleImageView;
import cn.teltaren.android.qtapplib.view.CollapsibleTextView;
import cn.teltaren.android.qtapplib.view.NoScrollListView;
import cn.teltaren.android.qtapplib.view.ObservableScrollView;
import cn.teltaren.qfd.setting.ResourceIds;
import cn.teltaren.qfd.setting.myfocusteachers.adapter.CourseListAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * Acts as the click listener for the back arrow and the course status row, and as the scroll
 * listener that drives the title bar fade.
 */
public class TeacherHomePageFragment extends BaseFragment implements View.OnClickListener ,ObservableScrollView.ScrollViewListener{
    private View rootView;
    private ObservableScrollView scrollView;
    private LinearLayout topInfoLayout;
    /**
     * Pixel distance over which the title bar fades in: the header height minus the title bar
     * height, measured once after the first layout pass.
     */
    private  int scrollRange;
    private String teacherId;
    private String teacherName;
    private ImageView backArrow;
    private RelativeLayout titleBar;
    private TextView allCourseButton;
    private NoScrollListView courseListView;
    private View emptyLayout;
    private LinearLayout bottomLayout;
    private BorderCircleImageView teacherHeadImage;
    private TextView teacherNameText;
    private TextView fansCountText;
    private TextView studentsCountText;
    private TextView  followButton;
    private TextView onceLessonCountText;
    private TextView multiLessonCountText;
    CourseListAdapter adapter;
    private TextView noMoreCourseText;
    private TextView titleNameText;
    /**
     * The adapter holds this list, so it is only changed in place (clear, addAll, per-item
     * setters) and never replaced; a new list would leave the adapter showing stale items.
     */
    private List<SketchBean> sketchList=new ArrayList<SketchBean>();
    private LinearLayout buttonLayout;
    private LinearLayout courseStatusLayout;
    private HomePageModel homePageModel;
    /**
     * Value sent as the follow field of the next toggle request: 1 while the teacher is not
     * followed (the tap follows), 0 while followed (the tap unfollows).
     */
    private int followFlag=1;
    /**
     * Taken from the optional "isActivity" argument; it decides whether "all courses" opens an
     * activity or a sub-fragment.
     */
    private boolean fromActivity=false;
    private TeacherCouseListFragment courseListFragment;
    /**
     * Local copy of the fan count, moved by one after each successful toggle so the label updates
     * without fetching the teacher info again.
     */
    private int fansCount=0;
    /**
     * Set by refreshReceiver and cleared in onResume, so a broadcast received in the background
     * causes one reload on return and not one per broadcast.
     */
    private boolean needRefresh = false;
    private CollapsibleTextView teacherDescView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the view already inflated in onCreate, where every view lookup is also done.
		return rootView;
	}
    /**
     * Only marks the page as stale; the reload itself waits for onResume.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BroadCastUtil.REFRESH_COURSE_INTRODUCE_VIEW.equals(action)){
               needRefresh = true;
            }
        }
    };
    private void registerRefreshReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastUtil.REFRESH_COURSE_INTRODUCE_VIEW);
        // Registered in onCreate and removed in onDestroy, so the receiver lives exactly as long
        // as the fragment instance.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, filter);
    }
    private void unregisterRefreshReceiver(){
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only the course list is reloaded here; the teacher info and follow state are kept as
        // they are.
        if(needRefresh){
          loadOtmSchedule();
            needRefresh=false;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRefreshReceiver();
    }


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating here rather than in onCreateView lets the views below be found and the
		// requests started as soon as the fragment is created.
		rootView = getLayoutInflater(savedInstanceState).inflate(ResourceIds.LayoutIds.setting_teacher_home_page_layout, null,false);
		Bundle bundle=getArguments();
		// The arguments must be present and carry "teacherId"; every request on this page uses it.
		teacherId=bundle.getString("teacherId");
		if(bundle.containsKey("isActivity")){
			fromActivity=bundle.getBoolean("isActivity");
		}
		// The callback of this request writes to views that are looked up further down in
		// onCreate, so it depends on the response being handled after onCreate returns.
		loadTeacherInfo(teacherId);
		homePageModel=new HomePageModel(getActivity());
		initViews();
		fansCountText=(TextView)rootView.findViewById(ResourceIds.ViewIds.tv_fans_count);
		studentsCountText=(TextView)rootView.findViewById(ResourceIds.ViewIds.tv_students_count);
		followButton=(TextView)rootView.findViewById(ResourceIds.ViewIds.tv_is_focus);
		onceLessonCountText=(TextView)rootView.findViewById(ResourceIds.ViewIds.tv_onceLessonCount);
		multiLessonCountText=(TextView)rootView.findViewById(ResourceIds.ViewIds.tv_multiLessonCount);
		noMoreCourseText=(TextView)rootView.findViewById(ResourceIds.ViewIds.tv_no_more_couse);
		// Stays disabled until the teacher info reports the current follow state; otherwise a tap
		// would send followFlag's default of 1 even for a teacher already followed.
		followButton.setEnabled(false);
		setListeners();
		setupCourseList();
        registerRefreshReceiver();
	}
	/**
	 * Looks up the views; it also calls updateEmptyView, which needs courseListView, emptyLayout
	 * and bottomLayout, so those lookups must come first.
	 */
	private void initViews() {
	   scrollView=(ObservableScrollView)rootView.findViewById(ResourceIds.ViewIds.scrollview);
	   allCourseButton=(TextView)rootView.findViewById(ResourceIds.ViewIds.bt_all_couse);
	   courseListView=(NoScrollListView)rootView.findViewById(ResourceIds.ViewIds.listview);
	   emptyLayout = rootView.findViewById(ResourceIds.ViewIds.data_empty_layout);
	   courseListView.setEmptyView(emptyLayout);
	   // The empty view is attached but hidden, so it shows only after a network check or a failed
	   // load asks for it.
	   courseListView.getEmptyView().setVisibility(View.GONE);
	   bottomLayout=(LinearLayout)rootView.findViewById(ResourceIds.ViewIds.linear_bottom);
	   updateEmptyView();
	   teacherHeadImage=(BorderCircleImageView)rootView.findViewById(ResourceIds.ViewIds.imageview);
	   topInfoLayout=(LinearLayout)rootView.findViewById(ResourceIds.ViewIds.ll_top_teacher_info);
	   buttonLayout=(LinearLayout)rootView.findViewById(ResourceIds.ViewIds.ll_but);
	   titleBar=(RelativeLayout)rootView.findViewById(ResourceIds.ViewIds.rl_title_bar);
	   teacherNameText=(TextView)rootView.findViewById(ResourceIds.ViewIds.tv_teacher_name);
	   titleNameText=(TextView)rootView.findViewById(ResourceIds.ViewIds.textview);
	   teacherDescView=(CollapsibleTextView)rootView.findViewById(ResourceIds.ViewIds.tv_teacher_desc);
	   backArrow=(ImageView)rootView.findViewById(ResourceIds.ViewIds.back_arrow);
	   courseStatusLayout=(LinearLayout)rootView.findViewById(ResourceIds.ViewIds.course_status_id);
	}
	private void setListeners() {
	 // Heights read before layout are zero, so scrollRange is computed on the first global layout
	 // and the listener removes itself right away. The scroll listener is attached only at that
	 // point, so onScrollChanged never runs with an unset range. Example: header 600 px and title
	 // bar 120 px give a range of 480.
	 topInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(  
             new ViewTreeObserver.OnGlobalLayoutListener() {  
                 @Override  
                 public void onGlobalLayout() {  
                     topInfoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
                     scrollRange= topInfoLayout.getHeight() - titleBar.getHeight();
                     scrollView.setScrollViewListener(TeacherHomePageFragment.this);
                 }  
             });  
	    followButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleFollow();
			}
		});
	    backArrow.setOnClickListener(this);
	    courseStatusLayout.setOnClickListener(this);
	}


	/**
     * 更新空视图
     */
    private boolean updateEmptyView() {
        boolean flag = false;
        // 无网络
        if (!DeviceUtils.isNetworkAvailable(AppGlobals.appContext)) {
            courseListView.getEmptyView().setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            hidenProgessDialog();
            ((TextView) emptyLayout.findViewById(ResourceIds.ViewIds.data_empty_text))
                    .setText(ResourceIds.StringIds.data_empty_txt_no_network);
            ((ImageView) emptyLayout.findViewById(ResourceIds.ViewIds.data_empty_image))
                    .setImageResource(ResourceIds.drawable.data_empty_icon_no_network);
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Retry reloads both the teacher info and the course list; loadTeacherInfo
                	// also starts loadOtmSchedule again once it succeeds.
                	loadTeacherInfo(teacherId);
                	loadOtmSchedule();
                }
            });
            flag = true;
        }
        // 无数据
        else {
        	((TextView) emptyLayout.findViewById(ResourceIds.ViewIds.data_empty_text))
            .setText("老师正在努力准备课程...");
            ((ImageView) emptyLayout.findViewById(ResourceIds.ViewIds.data_empty_image))
                    .setImageResource(ResourceIds.drawable.data_empty_recommend_icon);
            emptyLayout.setOnClickListener(null);
            flag = false;
        }
        return flag;
    }
	private void setupCourseList() {
		// The adapter shares sketchList and homePageModel with this fragment.
		adapter = new CourseListAdapter(getActivity(),sketchList,homePageModel);
		courseListView.setAdapter(adapter);
		scrollView.smoothScrollTo(0, 0);
		allCourseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both routes pass teacherId and teacherName; teacherName stays null until the
				// teacher info has loaded.
				if(fromActivity){
					Intent intent=new Intent(getActivity(),TeacherCouseListActivity.class);
					intent.putExtra("teacherId", teacherId);
					intent.putExtra("teacherName", teacherName);
					startActivity(intent);
				}else{
					courseListFragment=new TeacherCouseListFragment();
					 Bundle args = new Bundle();
					 args.putString("teacherId",teacherId);
					 args.putString("teacherName", teacherName);
					 courseListFragment.setArguments(args);
					 courseListFragment.ShowSubfragment(getSplitFragment(), courseListFragment, false);
				}
			}
		});
	}
	private void loadTeacherInfo(final String teacherId){
		TeacherInfoIdReq req=new TeacherInfoIdReq();
		req.setTeacherId(teacherId);
		BaseRequestT<TeacherInfoIdReq> baseReq = new BaseRequestT<TeacherInfoIdReq>(ProjectConfig.REQUEST_STYLE,req);
		Call tearcherInfoCall=BaseApiService.getService().getApiImp(ScheduleApi.class).teacherInfo(UserInfoHelper.getToken(),baseReq);
		// The loading dialog is closed by hidenProgessDialog in both the success and the error
		// callback.
		showProgessDialog(ResourceIds.StringIds.common_note, ResourceIds.StringIds.common_loading);
		tearcherInfoCall.enqueue(new BaseCallBackContext<TeacherInfoResp, ResponseT<TeacherInfoResp>>(this,tearcherInfoCall) {
			@Override
			public void onSucceed(ResponseT<TeacherInfoResp> body, Retrofit retrofit) {
				super.onSucceed(body, retrofit);
				hidenProgessDialog();
				// A null body or a null business payload shows a parse-failure toast and stops
				// here, so the course list is not requested and the follow button stays disabled.
				if (body == null) {
					Toast.makeText(context, ResourceIds.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
					return;
				}
				TeacherInfoResp teacherResp = body.getBizData();
				if (teacherResp == null) {
					Toast.makeText(context, ResourceIds.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
					return;
				}
				teacherName=teacherResp.getTeaName();
				teacherNameText.setText(teacherResp.getTeaName());
				fansCount=teacherResp.getFans();
				fansCountText.setText(StringUtils.CommonNumberTrans(teacherResp.getFans()));
				studentsCountText.setText(StringUtils.CommonNumberTrans(teacherResp.getStudents()));
				followButton.setEnabled(true);
				// An isFollowing value of 1 means already followed, so followFlag becomes 0 and
				// the next tap asks to unfollow; any other value sets the "follow" look and flag
				// 1.
				if(teacherResp.getIsFollowing()==1){
					followFlag=0;
					followButton.setText("取消关注");
					followButton.setTextColor(getResources().getColor(ResourceIds.ColorIds.color_c8d0ff));
					followButton.setCompoundDrawables(null, null, null, null);
					buttonLayout.setBackgroundResource(ResourceIds.drawable.public_white_border_oval_bg);
				}else{
					followFlag=1;
					Drawable drawableBlur = getResources().getDrawable(ResourceIds.drawable.setting_focus_icon); 
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// to its minimum size first, or the icon would not appear.
					drawableBlur.setBounds(0, 0, drawableBlur.getMinimumWidth(), drawableBlur.getMinimumHeight()); 
					followButton.setCompoundDrawables(drawableBlur, null, null, null);
					followButton.setText("关注");
					followButton.setTextColor(getResources().getColor(ResourceIds.ColorIds.white));
					buttonLayout.setBackgroundResource(ResourceIds.drawable.public_ff9000_oval_bg);
				}
				onceLessonCountText.setText(teacherResp.getOnceLessonCount()+"节");
				multiLessonCountText.setText(teacherResp.getMultiLessonCount()+"节");
				teacherDescView.setFlag(false);
				// The description view is hidden when the text is null or empty and shown
				// otherwise.
				if(teacherResp.getDescription()!=null&&teacherResp.getDescription().length()>0){
					teacherDescView.setVisibility(View.VISIBLE);
				}else{
					teacherDescView.setVisibility(View.GONE);
				}
				teacherDescView.setDesc(teacherResp.getDescription(), null);
				ImageLoaderTools.displayUserHeadImage(ImageUtil.getImageUrl(teacherResp.getTeaHeadImg(),1),teacherHeadImage);
				// The course list is requested only after the teacher info succeeds, which is what
				// chains the two loads.
				loadOtmSchedule();
			}
			@Override
			public void onCodeError(String errorCode, String message) {
				super.onCodeError(errorCode, message);
				hidenProgessDialog();
			}
		});
	}
	/**
	 * Sends the current followFlag; only a successful response flips the button, the flag and the
	 * fan count, while an error just closes the dialog and changes nothing.
	 */
	private void toggleFollow(){
		 final TeacherFollowReq req = new TeacherFollowReq();
		 req.setTeacherId(teacherId);
		 req.setFollow(followFlag);
		 BaseRequestT<TeacherFollowReq> baseReq = new BaseRequestT<TeacherFollowReq>(ProjectConfig.REQUEST_STYLE, req);
		 showProgessDialog(ResourceIds.StringIds.common_note, ResourceIds.StringIds.common_loading);
		 Call<ResponseT<TeacherFollowResp>> followCall = BaseApiService.getService().getApiImp(ScheduleApi.class).teacherFollow(UserInfoHelper.getToken(), baseReq);
		 followCall.enqueue(new BaseCallBackContext<TeacherFollowResp, ResponseT<TeacherFollowResp>>(this, followCall) {

	           @Override
	           public void onSucceed(ResponseT<TeacherFollowResp> body, Retrofit retrofit) {
	               super.onSucceed(body, retrofit);
	               hidenProgessDialog();
	               TeacherFollowResp attenResp=body.getBizData();
	               // followFlag still holds the value that was sent, because it changes only here.
	               // Example: with flag 1 and 10 fans, success sets flag 0, the label to unfollow
	               // and the count to 11.
	               if(followFlag==1){
	            	   followFlag=0;
	               	   followButton.setText("取消关注");
	               	   followButton.setCompoundDrawables(null, null, null, null);
	               	   followButton.setTextColor(getResources().getColor(ResourceIds.ColorIds.color_c8d0ff));
					   buttonLayout.setBackgroundResource(ResourceIds.drawable.public_white_border_oval_bg);
	               	   // Logs the follow with the teacher name read from the header text, using ""
	               	   // if that text is null.
	               	   homePageModel.logFocus(teacherId, teacherNameText.getText()== null ? "" : teacherNameText.getText().toString());
	               	   fansCount++;
	               	   fansCountText.setText(StringUtils.CommonNumberTrans(fansCount));
	               }else{
	            	   followFlag=1;
	            	   Drawable drawableBlur = getResources().getDrawable(ResourceIds.drawable.setting_focus_icon); 
	       			   drawableBlur.setBounds(0, 0, drawableBlur.getMinimumWidth(), drawableBlur.getMinimumHeight()); 
	       			   followButton.setCompoundDrawables(drawableBlur, null, null, null);
	       			   followButton.setText("关注");
	      			   followButton.setTextColor(getResources().getColor(ResourceIds.ColorIds.white));
	      			   fansCount--;
	    	           fansCountText.setText(StringUtils.CommonNumberTrans(fansCount));
	      			   buttonLayout.setBackgroundResource(ResourceIds.drawable.public_ff9000_oval_bg);
	      			   homePageModel.logBlur(teacherId, teacherNameText.getText()== null ? "" : teacherNameText.getText().toString());
	               }
	           }

	           @Override
	           public void onCodeError(String errorCode, String message) {
	               super.onCodeError(errorCode, message);
	               hidenProgessDialog();
	           }
	       });
	}
	private void loadOtmSchedule(){
		OTMScheduleReq req=new OTMScheduleReq();
        req.setPageNo(1);
        // Six items are asked for but at most five are shown; a sixth item only signals that more
        // courses exist.
        req.setPageSize(6);
        req.setTeacherId(teacherId);
        req.setSortBy(0);
        BaseRequestT<OTMScheduleReq> baseReq = new BaseRequestT<OTMScheduleReq>(ProjectConfig.REQUEST_STYLE, req);
        Call sketchListCall=BaseApiService.getService().getApiImp(ScheduleApi.class).getOTMStuList(UserInfoHelper.getToken(), baseReq);
        sketchListCall.enqueue(new BaseCallBackContext<SketchListResp, ResponseT<SketchListResp>>(this,sketchListCall) {
            @Override
            public void onSucceed(ResponseT<SketchListResp> body, Retrofit retrofit) {
                super.onSucceed(body, retrofit);
                SketchListResp sketchLisResp = body.getBizData();
                if (sketchLisResp == null||sketchLisResp.getItems()==null) {
                    Toast.makeText(context, ResourceIds.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                List<SketchBean> list=sketchLisResp.getItems();
                if(list!=null){
                	scrollView.smoothScrollTo(0, 0);
                	// Example: 0 items hides the bottom bar, 3 items shows the "no more courses"
                	// text, and 6 items shows the "all courses" button.
                	if(list.size()<=5){
                		if(list.size()==0){
                			bottomLayout.setVisibility(View.GONE);
                		}else{
                		bottomLayout.setVisibility(View.VISIBLE);
                		noMoreCourseText.setVisibility(View.VISIBLE);
                		allCourseButton.setVisibility(View.GONE);
                		}
                	}else{
                		bottomLayout.setVisibility(View.VISIBLE);
                		noMoreCourseText.setVisibility(View.GONE);
                		allCourseButton.setVisibility(View.VISIBLE);
                	}
                	if(list.size()==6){
                		// Drops the probe item, so the list keeps the first five.
                		list.remove(5);	
                	}
                	CourseUtil.discardFirstRequest(list);
                	// Replaces the contents in place so the adapter's reference stays valid, then
                	// refreshes once.
                	sketchList.clear();
                	sketchList.addAll(list);
                	adapter.notifyDataSetChanged();
                	if(sketchList!=null&&sketchList.size()>0){
                		List<CourseDyncReq> sketchIds=new ArrayList<CourseDyncReq>();
                		// Builds one status request per returned item, carrying its sketch id and
                		// its teachers' ids, for the follow-up status call.
                		for(SketchBean sb:sketchLisResp.getItems()){
                			CourseDyncReq courseDynReq=new CourseDyncReq();
                			courseDynReq.setSketchId(sb.getSketchId());
                			courseDynReq.setTeaId(sb.getAllTeachersId());
                			sketchIds.add(courseDynReq);
                		}
                		loadCourseDyncList(sketchIds);
                	}
                }
                teacherDescView.setFlag(false);
            }
            @Override
            public void onCodeError(String errorCode, String message) {
                super.onCodeError(errorCode, message);
                // On error the empty view appears only when no courses are shown yet, so courses
                // loaded earlier stay visible; the bottom bar is hidden in both cases.
                if(adapter.isEmpty()){
                	courseListView.getEmptyView().setVisibility(View.VISIBLE);
                }else{
                	courseListView.getEmptyView().setVisibility(View.GONE);
                }
                bottomLayout.setVisibility(View.GONE);
            }
        });
	}
    /**
     * Fetches the live status fields for the listed sketches; a null payload or item list shows a
     * parse-failure toast, and errors get only the base class handling.
     */
    public void loadCourseDyncList(List<CourseDyncReq> sketchIds) {
        CourseDyncListReq req = new CourseDyncListReq();
        req.setItems(sketchIds);
        BaseRequestT<CourseDyncListReq> baseReq = new BaseRequestT<CourseDyncListReq>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<SketchListResp>> sketchStatusListCall = BaseApiService.getService().getApiImp(ScheduleApi.class).
                getCourseDyncList(UserInfoHelper.getToken(), baseReq);
        sketchStatusListCall.enqueue(new BaseCallBackContext<SketchListResp, ResponseT<SketchListResp>>(this, sketchStatusListCall) {
            @Override
            public void onSucceed(ResponseT<SketchListResp> body, Retrofit retrofit) {
                super.onSucceed(body, retrofit);
                SketchListResp sketchListResp = body.getBizData();
                if (sketchListResp == null || sketchListResp.getItems() == null) {
                    Toast.makeText(context, ResourceIds.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                mergeCourseStatus(sketchListResp.getItems());
            }

            @Override
            public void onCodeError(String errorCode, String message) {
                super.onCodeError(errorCode, message);
            }
        });
    }

    /**
     * Matches each returned item to sketchList entries by sketch id and copies pay count, order
     * status, status, sale status and teachers. Entries with a null id never match, returned items
     * with no match are ignored, and the adapter is refreshed once at the end.
     */
    private void mergeCourseStatus(List<SketchBean> list) {
        for(SketchBean sb:list){
            for(SketchBean sl:sketchList){
                if(sl.getSketchId()!= null&&sl.getSketchId().equals(sb.getSketchId())) {
                    sl.setPayCount(sb.getPayCount());
                    sl.setOrderStatus(sb.getOrderStatus());
                    sl.setStatus(sb.getStatus());
                    sl.setSaleStatus(sb.getSaleStatus());
                    sl.setTeachers(sb.getTeachers());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
	@Override
	public void onScrollChanged(ObservableScrollView observableScrollView,
			int l, int t, int oldX, int oldY) {
		// t is the vertical scroll offset. At or above the top the bar is fully transparent;
		// inside the range the alpha grows linearly; past it the bar is opaque and shows the name.
		// Example: range 480 and t 240 give 127.5, drawn as alpha 127.
		if(t<=0){
		titleBar.setBackgroundColor(Color.argb(0, 247, 247, 247));
		titleNameText.setVisibility(View.GONE);
		backArrow.setImageResource(ResourceIds.drawable.public_back_white);
	}else if((t>0)&&(t<=scrollRange)){
		float percent = (float)t/(float)scrollRange * 255f;
		titleBar.setBackgroundColor(Color.argb((int)percent, 247, 247, 247));
		titleNameText.setVisibility(View.GONE);
		backArrow.setImageResource(ResourceIds.drawable.public_back_white);
	}else{
		titleBar.setBackgroundColor(Color.argb(255, 247, 247, 247));
		titleNameText.setVisibility(View.VISIBLE);
		// The title copies whatever the header name view shows at that moment, which is empty
		// until the teacher info has loaded.
		titleNameText.setText(teacherNameText.getText().toString());
		backArrow.setImageResource(ResourceIds.drawable.public_back_icon);
	}
	}
	 @Override
    public void onClick(View v) {
        // Back logs the step and then pops the split fragment if one is attached, otherwise
        // finishes the host activity; the status row only logs.
        int id = v.getId();
        if (id == ResourceIds.ViewIds.back_arrow) {
            homePageModel.logPrevious();
            if (getSplitFragment() != null) {
                getSplitFragment().onBackPressed();
            } else {
                getActivity().finish();
            }
        } else if (id == ResourceIds.ViewIds.course_status_id) {
            homePageModel.logHome();
        }
    }
    @Override
    public boolean onBackPressed() {
        // Logs before handing the back press to the base class, whose return value is passed on.
        homePageModel.logPrevious();
        return super.onBackPressed();
    }
}
