/*
 * Debug screen that inserts, queries and deletes stored course rows through CourseDbHelper, keyed
 * by a numeric course type typed into a field. Each of the three buttons first requires the type
 * field to be non-empty and otherwise shows a toast. Insert builds a one-element list of
 * OTMScheduleDto from the title and teacher name fields, and for types above 100 also attaches a
 * latest status holding a step title and a classroom id. Query logs those same fields back,
 * reading the status part only for types above 100.
 */
package cn.teltaren.qkx.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.teltaren.android.qtapplib.bean.schedule.CourseStatusBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseStepExtBean;
import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.datamanager.CourseDbHelper;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.qkx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库相关功能测试
 */
public class DbTestFragment extends BaseFragment implements View.OnClickListener {

    private static String logTag = DbTestFragment.class.getName();

    private EditText courseTitleInput;
    private EditText teaNameInput;
    private EditText courseTypeInput;
    private EditText courseStepExtInput;
    private EditText courseStatusInput;
    /**
     * One helper instance is created with the fragment and shared by all three button handlers.
     */
    CourseDbHelper courseDbHelper=new CourseDbHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.db_test_fragment, viewGroup, false);
        view.findViewById(R.id.insert_course_bt).setOnClickListener(this);
        view.findViewById(R.id.query_course_bt).setOnClickListener(this);
        view.findViewById(R.id.del_course_bt).setOnClickListener(this);
        courseTitleInput = (EditText) view.findViewById(R.id.course_title_text);
        teaNameInput=(EditText)view.findViewById(R.id.teaName_text);
        courseTypeInput=(EditText)view.findViewById(R.id.course_type_text);
        courseStepExtInput=(EditText)view.findViewById(R.id.course_step_ext);
        courseStatusInput=(EditText)view.findViewById(R.id.course_status_text);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.insert_course_bt:
                String type=courseTypeInput.getText().toString();
                if(type!=null && !type.equals("")){
                    // Non-numeric text throws NumberFormatException here; empty text has already
                    // been filtered out by the check above.
                    int courseType=Integer.parseInt(type);
                    List<OTMScheduleDto> resp=new ArrayList<OTMScheduleDto>();
                    OTMScheduleDto otmScheduleDto=new OTMScheduleDto();
                    otmScheduleDto.setTitle(courseTitleInput.getText().toString());
                    otmScheduleDto.setTeaName(teaNameInput.getText().toString());
                    // Only types above 100 carry a latest status. For example, type 101 stores the
                    // status field as the step title and the step-ext field as the classroom id,
                    // while type 100 stores only the title and teacher name.
                    if(courseType>100){
                        CourseStatusBean status = new CourseStatusBean();
                        status.setStepTitle(courseStatusInput.getText().toString());
                        CourseStepExtBean extBean=new CourseStepExtBean();
                        extBean.setClassroomId(courseStepExtInput.getText().toString());
                        status.setStepExt(extBean);
                        otmScheduleDto.setLatestStatus(status);
                    }
                    resp.add(otmScheduleDto);
                    // The type is passed alongside the list; query and delete below take only that
                    // type as their key.
                    courseDbHelper.insertCourseList(resp,courseType);
                }else{
                    ToastUtils.toastShort(getContext(), "请输入课程类型！");
                }
                break;
            case R.id.query_course_bt:
                String courseType1=courseTypeInput.getText().toString();
                if(courseType1!=null && !courseType1.equals("")){
                    int type1=Integer.parseInt(courseType1);
                    List<OTMScheduleDto> queryResp=courseDbHelper.queryCourseList(type1);
                    // A null result logs nothing.
                    if(queryResp!=null){
                        for(OTMScheduleDto otmBean: queryResp){
                            DebugUtils.printLogE(logTag ,"title:" + otmBean.getTitle());
                            DebugUtils.printLogE(logTag ,"teaName:" + otmBean.getTeaName());
                            // Status fields are read only for types above 100, the same threshold
                            // at which the insert branch sets them.
                            if(type1>100){
                                DebugUtils.printLogE(logTag ,"setpTitle:" + otmBean.getLatestStatus().getStepTitle());
                                DebugUtils.printLogE(logTag ,"ClassrooId:" + otmBean.getLatestStatus().getStepExt().getClassroomId());
                            }
                        }
                    }
                }else{
                    ToastUtils.toastShort(getContext(), "请输入课程类型！");
                }
                break;
            case R.id.del_course_bt:
                String courseType2=courseTypeInput.getText().toString();
                if(courseType2!=null && !courseType2.equals("")){
                    int type2=Integer.parseInt(courseType2);
                    // Deletes by type alone; the title, teacher and status fields play no part.
                    courseDbHelper.deleteCourseList(type2);
                }else{
                    ToastUtils.toastShort(getContext(), "请输入课程类型！");
                }
                break;
        }
    }
}
