/*
 * Fills a list of account rows, one per UserInfoBean, each showing avatar, name, school, a role
 * tag, a check mark on the selected account and a divider between rows. The selected index is read
 * once from AppPreferences in the constructor and compared with each row position in getView.
 * getView recycles row views through the AccountViewHolder kept in each view's tag.
 */
package cn.teltaren.qfd.setting.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.setting.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends BaseAdapter {

	private Context context;
	private List<UserInfoBean> accounts;
	/**
	 * Position of the row that gets the check mark. It is loaded once at construction and has no
	 * setter, so a preference change shows only in a newly built adapter.
	 */
	private int selectedIndex;
	
	private UserInfoBean currentUser;

	public AccountAdapter(Context context, List<UserInfoBean> accounts) {
		this.context = context;
		this.accounts = accounts;
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		if (this.accounts == null) {
			this.accounts = new ArrayList<UserInfoBean>();
		}
		
		this.currentUser = UserInfoHelper.getUserInfo();
		selectedIndex = AppPreferences.getInstance().getSelectedUserIndex();
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return getAccount(position);
	}
	
	public UserInfoBean getAccount(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id does not follow an account if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AccountViewHolder viewHolder = null;
		// A fresh row is inflated and its child views looked up once. Recycled rows reuse the
		// holder stored in the tag, which relies on every row coming from this same layout.
		if(convertView == null) {
			convertView = View.inflate(context, ResourceIds.LayoutIds.setting_account_manager_accounts_item, null);
			viewHolder = new AccountViewHolder();
			viewHolder.avatarView = (CircleImageView) convertView.findViewById(ResourceIds.ViewIds.item_role_image);
			viewHolder.nameView = (TextView) convertView.findViewById(ResourceIds.ViewIds.item_name);
			viewHolder.roleView = (TextView) convertView.findViewById(ResourceIds.ViewIds.item_role);
			viewHolder.schoolView = (TextView) convertView.findViewById(ResourceIds.ViewIds.item_name_school);
			viewHolder.selectedView = (ImageView) convertView.findViewById(ResourceIds.ViewIds.item_selected);
			viewHolder.dividerView = convertView.findViewById(ResourceIds.ViewIds.item_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AccountViewHolder)convertView.getTag();
		}
		
		UserInfoBean account  = getAccount(position);
		if(account != null) {
			viewHolder.nameView.setText(account.getName());
			viewHolder.schoolView.setText(account.getSchoolName());
			
			int role = account.getRole();
			// Role codes 1, 3 and 8 get public_role_tag_tea and codes 2 and 4 get
			// public_role_tag_stu, each with its own label text; any other code sets neither the
			// text nor the background.
			if(1 == role){
				viewHolder.roleView.setText("老师");
				viewHolder.roleView.setBackgroundResource(ResourceIds.drawable.public_role_tag_tea);
			}else if(2 == role){
				viewHolder.roleView.setText("家长");
				viewHolder.roleView.setBackgroundResource(ResourceIds.drawable.public_role_tag_stu);
			}else if(3 == role){
				viewHolder.roleView.setText("辅导员");
				viewHolder.roleView.setBackgroundResource(ResourceIds.drawable.public_role_tag_tea);
			}else if(4 == role){
				viewHolder.roleView.setText("学生");
				viewHolder.roleView.setBackgroundResource(ResourceIds.drawable.public_role_tag_stu);
			}else if(8 == role){
				viewHolder.roleView.setText("教育机构");
				viewHolder.roleView.setBackgroundResource(ResourceIds.drawable.public_role_tag_tea);
			}
			
			// Loads the avatar from the URL that ImageUtil builds for headImg, with default_head
			// passed to the loader as the fallback drawable.
			ImageLoaderTools.displayImage(
					ImageUtil.getImageUrl(account.getHeadImg(), 1),
					viewHolder.avatarView, ResourceIds.drawable.default_head);
			if(selectedIndex == position) {
				viewHolder.selectedView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.selectedView.setVisibility(View.GONE);
			}
			
			// The divider is hidden on the last row and on a lone row. For example, with three
			// accounts rows 0 and 1 show it and row 2 hides it.
			if (getCount() > 1) {
				if (position + 1 == getCount())
					viewHolder.dividerView.setVisibility(View.GONE);
				else
					viewHolder.dividerView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.dividerView.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so getView skips findViewById on recycled rows.
	 */
	class AccountViewHolder {
		private CircleImageView avatarView;
		private TextView nameView;
		private TextView roleView;
		private TextView schoolView;
		private ImageView selectedView;
		private View dividerView;
	}

}
