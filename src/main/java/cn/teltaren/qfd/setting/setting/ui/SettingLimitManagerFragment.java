/*
 * Message-permission page whose checkbox shows and toggles message push for the current user. The
 * box is set from MsgPreferences before its listener is attached, so opening the page never
 * changes push state. Each later toggle writes the flag, stores an IM info string of uid, role and
 * 0 or 1 in AppPreferences, and disables or enables push through PushMsgManager.
 */
package cn.teltaren.qfd.setting.setting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.chatnotice.PushMsgManager;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.utils.sp.MsgPreferences;
import cn.teltaren.qfd.setting.ResourceIds;

public class SettingLimitManagerFragment extends BaseFragment{
	private static String TAG = SettingLimitManagerFragment.class.getName();
	private View rootView;
	private LinearLayout backButton;
	private TextView titleText;
	private CheckBox msgCheckBox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Returns the view built in onCreate rather than inflating on each call.
		return rootView;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater(savedInstanceState);
		rootView = inflater.inflate(ResourceIds.LayoutIds.setting_limit_manager_fragment, null, false);

		backButton = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.backView);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back is delegated to the split pane that holds this page.
				getSplitFragment().onBackPressed();
			}
		});
		titleText = (TextView) rootView.findViewById(ResourceIds.ViewIds.actionbar_title);
		titleText.setText("权限管理");
		msgCheckBox = (CheckBox) rootView.findViewById(ResourceIds.ViewIds.setting_limit_manager_msg_id);

		if(MsgPreferences.getBooleanConfig()){
			msgCheckBox.setChecked(true);
		}else{
			msgCheckBox.setChecked(false);
		}
		msgCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(!isChecked){
					MsgPreferences.setBooleanConfig(false);
					// For uid 7 and role 2 this stores "7_2_0"; the trailing digit mirrors the
					// checkbox, 1 in the enabled branch below.
					AppPreferences.getInstance().setUserImInfo(UserInfoHelper.getUserInfo().getUid()
							+ "_" + UserInfoHelper.getUserInfo().getRole() + "_0");
					PushMsgManager.getInstance().disablePush(context);
				}else{
					MsgPreferences.setBooleanConfig(true);
					AppPreferences.getInstance().setUserImInfo(UserInfoHelper.getUserInfo().getUid()
							+ "_" + UserInfoHelper.getUserInfo().getRole() + "_1");
					PushMsgManager.getInstance().enablePush(context);
				}

			}
		});
	}
	

}
