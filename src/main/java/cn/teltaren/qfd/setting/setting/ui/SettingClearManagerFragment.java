/*
 * Shows the sizes of the app's video, picture and other cache directories and deletes the
 * directories of whichever categories the user ticks. Each check box keeps a 0/1 flag, which is
 * read both by the click handler and by the background clearTask. Clearing runs on the thread
 * pool, then posts MSG_CLEAR_DONE to a Handler. The Handler closes the dialog, unticks the boxes
 * and re-measures the sizes through refreshCacheSizes, which also runs on every resume.
 */
package cn.teltaren.qfd.setting.setting.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.GetFileSizeUtil;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.qfd.setting.ResourceIds.ColorIds;
import cn.teltaren.qfd.setting.ResourceIds.LayoutIds;
import cn.teltaren.qfd.setting.ResourceIds.ViewIds;

import java.io.File;

public class SettingClearManagerFragment extends BaseFragment implements
		OnClickListener {

	private static String TAG = SettingClearManagerFragment.class.getName();

	private LinearLayout backView;

	private View rootView;

	private TextView titleText;

	private CheckBox videoCheckBox;

	private CheckBox pictureCheckBox;

	private CheckBox otherCheckBox;

	private TextView clearButton;

    private RelativeLayout videoRow;
    private RelativeLayout pictureRow;
    private RelativeLayout otherRow;
    private TextView unfinishUploadText;

	private TextView videoSizeText;

	private TextView pictureSizeText;

	private TextView otherSizeText;
	
	private LinearLayout clearButtonLayout;

	/**
	 * 1 while the video box is ticked, 0 otherwise; written by its check-change listener and read
	 * by onClick and clearTask, as are clearPicture and clearOther.
	 */
	private int clearVideo = 0;

	private int clearPicture = 0;

	private int clearOther = 0;
	
	/**
	 * Sent by clearTask when deletion ends; handleMessage acts on this code only.
	 */
	private final static int MSG_CLEAR_DONE = 100;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the tree inflated once in onCreate.
		return this.rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-measures on each resume so sizes reflect files written while the screen was away.
		refreshCacheSizes();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater(savedInstanceState).inflate(
				LayoutIds.setting_clear_manager_fragment, null, false);
		backView = (LinearLayout) rootView.findViewById(ViewIds.backView);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSplitFragment().onBackPressed();
			}
		});
		titleText = (TextView) rootView.findViewById(ViewIds.actionbar_title);
		titleText.setText("清除缓存");

		videoCheckBox = (CheckBox) rootView
				.findViewById(ViewIds.setting_video_clear_id);
		pictureCheckBox = (CheckBox) rootView
				.findViewById(ViewIds.setting_picture_clear_id);
		otherCheckBox = (CheckBox) rootView
				.findViewById(ViewIds.setting_others_clear_id);
		clearButton = (TextView) rootView
				.findViewById(ViewIds.setting_clear_manager_button_id);
		clearButtonLayout = (LinearLayout) rootView
				.findViewById(ViewIds.but_clear);

        videoRow = (RelativeLayout) rootView.findViewById(ViewIds.rl_vidio);
        pictureRow = (RelativeLayout) rootView.findViewById(ViewIds.rl_picture);
        otherRow = (RelativeLayout) rootView.findViewById(ViewIds.rl_other);
		
		videoSizeText = (TextView) rootView
				.findViewById(ViewIds.tv_vedio_size);
		pictureSizeText = (TextView) rootView
				.findViewById(ViewIds.tv_picture_size);
		otherSizeText = (TextView) rootView
				.findViewById(ViewIds.tv_other_size);
        unfinishUploadText = (TextView) rootView
                .findViewById(ViewIds.setting_video_unfinish_upload_text);
		videoRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// performClick toggles the box, which fires its listener below, so tapping
				// anywhere on the row updates the flag the same way as tapping the box.
				videoCheckBox.performClick();
			}
		});
		pictureRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pictureCheckBox.performClick();
			}
		});
		otherRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				otherCheckBox.performClick();
			}
		});
		videoCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					// Ticking any box sets the clear button text to the active colour; unticking
					// leaves it unchanged.
					clearButton.setTextColor(getResources().getColor(ColorIds.content_color_black));
					clearVideo = 1;
				} else {
					clearVideo = 0;
				}
			}
		});
		pictureCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (isChecked) {
							clearButton.setTextColor(getResources().getColor(ColorIds.content_color_black));
							clearPicture = 1;
						} else {
							clearPicture = 0;
						}
					}
				});
		otherCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (isChecked) {
							clearButton.setTextColor(getResources().getColor(ColorIds.content_color_black));
							clearOther = 1;
						} else {
							clearOther = 0;
						}
					}
				});

		clearButton.setOnClickListener(this);
	}

	/**
	 * Sizes each directory after passing it to checkAndMakeDir and formats it for its label; the
	 * picture label covers only the account image cache and the other label only the audio cache.
	 */
	private void refreshCacheSizes(){
		try{
			FileUtil.checkAndMakeDir(FileUtil.getAccountCacheImageDir());
			String pictureSize = GetFileSizeUtil.getInstance().FormetFileSize(
					GetFileSizeUtil.getInstance().getFileSize(
							new File(FileUtil.getAccountCacheImageDir())));
			pictureSizeText.setText(pictureSize);

			FileUtil.checkAndMakeDir(FileUtil.getAccountCacheAudioDir());
			String otherSize = GetFileSizeUtil.getInstance().FormetFileSize(
					GetFileSizeUtil.getInstance().getFileSize(
							new File(FileUtil.getAccountCacheAudioDir())));
			otherSizeText.setText(otherSize);

			FileUtil.checkAndMakeDir(FileUtil.getAccountCacheCompleteMediaDir());
			String videoSize = GetFileSizeUtil.getInstance()
					.FormetFileSize(GetFileSizeUtil
							.getInstance().getFileSize(
									new File(
											FileUtil
													.getAccountCacheCompleteMediaDir())));
			videoSizeText.setText(videoSize);
            // For role 1 only, the unfinished-upload text becomes a link that sends the
            // upload-manager broadcast and is shown only when the unfinished media directory holds
            // more than 0 bytes.
            if (UserInfoHelper.getUserInfo().getRole() == 1) {
                unfinishUploadText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BroadCastUtil.sendChangeToUploadManageMenu();
                    }
                });
                long unCompleteVideoSize = GetFileSizeUtil
                        .getInstance().getFileSize(
                                new File(
                                        FileUtil
                                                .getAccountCacheUncompleteMediaDir()));
                DebugUtils.d("[app]","unCompleteVideoSize:"+unCompleteVideoSize);
                if (unCompleteVideoSize > 0L) {
                    unfinishUploadText.setVisibility(View.VISIBLE);
                } else {
                    unfinishUploadText.setVisibility(View.GONE);
                }
            }
		} catch (Exception e) {
			// Any exception stops the refresh, and labels not yet reached keep their earlier text.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View arg0) {
		// With nothing ticked, the user is asked to choose and no task is posted.
		if (clearVideo == 0 && clearPicture == 0 && clearOther == 0) {
			ToastUtils.showShortToast(getActivity(), "请选择清除对象！");
		} else {
			showProgessDialog("提示", "正在清除缓存");
			ThreadPoolManager.postShortTask(clearTask);
		}
	}

	ThreadPoolTask clearTask = new ThreadPoolTask("clear") {

		@Override
		public void doTask(Object object) {
			// Picture clearing removes both the temporary and the cached image directories; other
			// clearing removes five directories, of which only the audio cache is counted in the
			// displayed size.
			if (clearVideo == 1) {
				FileUtil.deleteDir(FileUtil.getAccountCacheCompleteMediaDir());
			}
			if (clearPicture == 1) {
				FileUtil.deleteDir(FileUtil.getCacheImageDir());// 临时文件
				FileUtil.deleteDir(FileUtil.getAccountCacheImageDir());// 缓存文件
			}
			if (clearOther == 1) {
				FileUtil.deleteDir(FileUtil.getAppTempDir());
				FileUtil.deleteDir(FileUtil.getAppCrashLogDir());
				FileUtil.deleteDir(FileUtil.getAppDownloadDir());
				FileUtil.deleteDir(FileUtil.getAppImageSaveDir());
				FileUtil.deleteDir(FileUtil.getAccountCacheAudioDir());
			}
			// Hands completion to the Handler so the dialog, toast and check boxes are updated
			// from its thread rather than the pool thread.
			handler.sendEmptyMessage(MSG_CLEAR_DONE);
		}
	};
	/**
	 * Created with the no-argument constructor, so it uses the Looper of the thread that builds
	 * the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_CLEAR_DONE) {
				hidenProgessDialog();
				ToastUtils.toastShort(getActivity(), "已清除缓存！");
				// Unticking fires the check-change listeners, which reset all three flags to 0
				// before the sizes are re-measured.
				videoCheckBox.setChecked(false);
				pictureCheckBox.setChecked(false);
				otherCheckBox.setChecked(false);
				refreshCacheSizes();
			}
		}
	};
}
