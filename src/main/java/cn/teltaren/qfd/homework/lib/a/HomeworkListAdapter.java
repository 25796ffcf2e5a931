/*
 * Shows a list of homework entries, reusing row views through a tag-cached holder. What a row
 * shows depends on the current user's role. Role 4 uses the student state names and the teacher's
 * name. Other roles use the teacher state names and the student's name, and a homework type of 2
 * colours the status text.
 */
package cn.teltaren.qfd.homework.lib.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.homework.HomeworkListBean;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.homework.lib.R;

import java.util.List;

public class HomeworkListAdapter extends BaseAdapter{
	
	private Context context;
	private List<HomeworkListBean> items;
	
	public HomeworkListAdapter(Context context, List<HomeworkListBean> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder holder = null;
		// Inflates and looks up the three views only once per row view; recycled views reuse the
		// holder kept in the tag.
		if(convertView == null){
			holder = new ListItemHolder();
			// Both layouts must contain the three ids looked up below, or the holder fields stay
			// null.
			if ( ProjectConfig.IS_PAD_PROJECT ) {
				convertView = LayoutInflater.from(context).inflate(R.layout.homework_list_item_layout_pad, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.homework_list_item_layout, null);
			}
			holder.titleView = (TextView) convertView.findViewById(R.id.homework_course_title);
			holder.timeView = (TextView)convertView.findViewById(R.id.course_time_and_tea_name);
			holder.statusView = (TextView)convertView.findViewById(R.id.homework_status_text);
			
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}
		HomeworkListBean bean = (HomeworkListBean) getItem(position);
		if(bean != null){
			holder.titleView.setText(bean.getTitle() + " " +bean.getSubTitle());
			String mTeacherName;
			String[] mStateName;
			// role 4: student
			if(UserInfoHelper.getUserInfo().getRole() == 4){
				mStateName =  context.getResources().getStringArray(R.array.HomeworkTypeStringStu);
				mTeacherName = bean.getTeaName();
			} else {
				mStateName =  context.getResources().getStringArray(R.array.HomeworkTypeStringTea);
				mTeacherName = bean.getStuName();
			}
			// The formatted date is followed by the counterpart's name, which depends on the role
			// chosen above.
			holder.timeView.setText(DateUtil.getMillisecondFormatDate1(bean.getDt()) + " " + mTeacherName);
			String mState = "";
			// Out-of-range types fall back to the first name. For example, with three state names,
			// types -1 or 5 both show mStateName[0].
			if(bean.getHomeworkType() >= 0 && bean.getHomeworkType() < mStateName.length) {
				mState = mStateName[bean.getHomeworkType()];
			} else {
				mState = mStateName[0];
			}
			
			holder.statusView.setText(mState);
			
			// The colour is set in both branches so a recycled row does not keep the other colour.
			if (UserInfoHelper.getUserInfo().getRole() != 4 && bean.getHomeworkType() == 2) {
				holder.statusView.setTextColor(context.getResources().getColor(R.color.teaching_right_answer));				
			} else {
				holder.statusView.setTextColor(context.getResources().getColor(R.color.color_black1_text));				
			}
			
		}
		return convertView;
	}

	/**
	 * Caches the row's text views in the convertView tag.
	 */
	static class ListItemHolder{
		private TextView timeView;
		private TextView titleView;
		private TextView statusView;
	}
}
