/*
 * Fills a supplied LinearLayout with image-source entries (camera, album, browsing history) and
 * then a triangle pointer row. Roles 1 and 3 get all three entries and any other role gets the
 * first two. A tap hides the menu and the anchor view and reports the entry's index to the
 * optional SourceSelectListener. Index 0 opens the camera, possibly after a confirmation dialog,
 * and index 1 opens the single-image album picker, each through the fragment with its own request
 * code.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.view.Triangle;
import cn.teltaren.qfd.teaching.TeachingResources;

import java.util.ArrayList;

public class ImageSourceMenu {
	private Context context;
	private BaseFragment fragment;
	private ArrayList<String> selectedPaths;
	private LinearLayout menuLayout;
	private View anchorView;
	private SourceSelectListener listener;

	public ImageSourceMenu(BaseFragment fragment, LinearLayout menu, View anchorView) {
		this.context = anchorView.getContext();
		this.fragment = fragment;
		this.anchorView = anchorView;
		this.menuLayout = menu;
	}

	public void buildMenu() {
		int width = DimensionUtil.dip2px(context, 144);
		int height = DimensionUtil.dip2px(context, 48);
		int stokeSize = DimensionUtil.dip2px(context, 1);
		int padding = DimensionUtil.dip2px(context, 1);
		
		String[] sources = new String[]{
				"拍照",
				"从相册选择",
				"浏览记录"
		};
		
		String[] studentsSources = new String[]{
				"拍照",
				"从相册选择",
		};
		
		// Each entry's tag is its array index, so 0 goes to the camera, 1 to the album picker, and
		// 2 only hides the menu and reaches the listener.
		View.OnClickListener itemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (int) v.getTag();
				if(tag == 0) {
					//拍照
					if (TeachingConstant.IS_LOCAL_VIDEO_OPEN) {
						AlertDialogUtil.showAlertDialog(context, TeachingResources.StringIds.teaching_confirm_use_camera_take_photo, TeachingResources.StringIds.teaching_confirm_use_camera_take_photo_hint, TeachingResources.StringIds.cancle, TeachingResources.StringIds.sure, null,
								new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										takePhoto();
									}
								});
					} else {
						takePhoto();
					}
				} else if(tag == 1) {
					//从相册选择
					Intent intent = new Intent(context, MultiImageSelectorActivity.class);
					// 是否显示照相机
					intent.putExtra("show_camera", false);
					// 设置最大多选图片张数
					intent.putExtra("max_select_count", 1);
					// 单选
					intent.putExtra("select_count_mode", 0);
					// 默认选择
					selectedPaths = new ArrayList<String>();
					if (selectedPaths != null && selectedPaths.size() > 0) {
						intent.putExtra("default_list", selectedPaths);
					}
					
					// CameraState is a static on the picker and is set before each launch: 2 for
					// the album here, 0 in takePhoto(). Request codes 3 (album) and 4 (camera) let
					// the fragment tell the results apart.
					MultiImageSelectorActivity.CameraState = 2;
					fragment.startActivityForResult(intent, 3);
				} 				
				// Hiding and the listener call happen on every tap, before the user answers the
				// confirmation dialog or the camera opens.
				menuLayout.setVisibility(View.GONE);
				anchorView.setVisibility(View.GONE);
				if(getListener() != null) {
					getListener().onSourceSelected(tag);
				}				
			}
		};

		// With no user info, no entries are added, although the pointer row below still is.
		if (UserInfoHelper.getUserInfo() != null ) {
			if(UserInfoHelper.getUserInfo().getRole() != 1) {
				if(UserInfoHelper.getUserInfo().getRole() != 3) {
					sources = studentsSources;
				}
			}
		
			// Each call appends more rows, because menuLayout isn't cleared first.
			for (int index = 0; index < sources.length; index++) {
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.setBackgroundColor(Color.parseColor("#dfdfdf"));
				// The gray wrapper shows through the 1dp left, top and right padding as a border,
				// and the next entry's top padding forms the line below each entry.
				ll.setPadding(padding, padding, padding, 0);
				ll.setLayoutParams(params);

				TextView tv = new TextView(context);
				tv.setWidth(width);
				tv.setGravity(Gravity.CENTER);
				tv.setHeight(height);
				tv.setTextColor(Color.parseColor("#888888"));
				tv.setBackgroundColor(context.getResources().getColor(TeachingResources.ColorIds.white));
				tv.setClickable(true);
				tv.setText(sources[index]);
				tv.setTag(index);
				tv.setOnClickListener(itemClickListener);
				ll.addView(tv);
				menuLayout.addView(ll);
			}
		}
		
		//添加三角形指向
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		android.widget.LinearLayout.LayoutParams trianLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(trianLayoutParams);
		
		// The pointer size comes from Triangle's dp constants, and the row centres it under the
		// entries.
		int tWidth = DimensionUtil.dip2px(context, Triangle.triangleWidth);
		int tHeight = DimensionUtil.dip2px(context, Triangle.triangleHeight);
		Triangle trian = new Triangle(context);
		trian.setWidth(tWidth);
		trian.setHeight(tHeight);
		ll.addView(trian);
		menuLayout.addView(ll);
	}

	public void setListener(SourceSelectListener listener) {
		this.listener = listener;
	}

	public SourceSelectListener getListener() {
		return listener;
	}
	
	public interface SourceSelectListener {
		void onSourceSelected(int tag);
	}
	
	private void takePhoto(){
		// Sets the global camera flag and disables video before the camera activity is requested.
		TeachingConstant.IS_OPEN_CAMERA_TAKE_PHOTO = true;
		MediaController.disableVideo();
		fragment.showProgessDialog("", "正在打开相机");
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, MultiImageSelectorActivity.class);
				
				MultiImageSelectorActivity.CameraState = 0;
				fragment.startActivityForResult(intent, 4);		
				fragment.hidenProgessDialog();
			}
		};
				
		// The launch runs 600 ms later on the anchor's message queue, so the progress dialog stays
		// up at least that long and is hidden right after the camera activity is requested.
		anchorView.postDelayed(runnable, 600);
	}
}
