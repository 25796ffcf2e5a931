/*
 * Drives a list of unfinished uploads, where each row's button starts or pauses the upload of its
 * UploadItem through one shared UploadManager. Running uploads are tracked in a map from item to
 * handler, and a click checks that map to decide between cancelling and starting a request.
 * Progress callbacks write straight into the row views captured at bind time. A progress of
 * exactly 100.0 takes the item out of the list and redraws it.
 */
package cn.teltaren.qfd.setting.uploadmanage.upload;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.qfd.setting.ResourceIds;
import cn.teltaren.qfd.setting.lib.adapter.AdapterViewHolder;
import cn.teltaren.qfd.setting.lib.adapter.BaseListAdapter;
import cn.teltaren.qfd.setting.uploadmanage.model.UploadItem;
import cn.thinkjoy.startup.blockupload.upload.IUploadCallBack;
import cn.thinkjoy.startup.blockupload.upload.IUploadHandler;
import cn.thinkjoy.startup.blockupload.upload.UploadErrorType;
import cn.thinkjoy.startup.blockupload.upload.UploadManager;
import cn.thinkjoy.startup.blockupload.upload.api.response.JinShanYunUploadResponse;
import cn.thinkjoy.startup.blockupload.upload.moudle.JinShanCloundData;
import cn.thinkjoy.startup.blockupload.upload.moudle.UploadData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnfinishedUploadAdapter extends BaseListAdapter<UploadItem> {
	private Context context;
	private List<Integer> positions = new ArrayList<Integer>();
	private Button uploadButton;
	/**
	 * Not used; each row's running upload is kept in uploadHandlers.
	 */
	private IUploadHandler uploadHandler;
	/**
	 * Running uploads by item. Pause, success or error remove the item's entry.
	 */
	private Map<UploadItem, IUploadHandler> uploadHandlers = new HashMap<UploadItem, IUploadHandler>();

	/**
	 * bindView uses its own position parameter, which hides this field; the field is read and
	 * written only through these accessors.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	private int position = 0;

	public UnfinishedUploadAdapter(Context context, List<UploadItem> items) {
		super(context, items);
		this.context = context;
	}

	@Override
	public int getItemWidth(int pos) {
		return 0;
	}

	@Override
	public int getItemHeight(int pos) {
		return 0;
	}


    @Override
	public int getItemLayoutId(View view, int pos) {
		return ResourceIds.LayoutIds.setting_upload_list_unfinish_item;
	}


	@Override
	public AdapterViewHolder.SizeHolder getItemSize() {
		return null;
	}

    /**
     * One manager per adapter, shared by every row; each start click makes a fresh
     * requestUploadFile call on it.
     */
    final UploadManager uploadManager = UploadManager.newInstance();

    /**
     * These are adapter-wide, not per row: with several rows uploading, they hold the values from
     * whichever row's callback ran last.
     */
    private double uploadProgress = 0.0;
    private double uploadSpeed = 0.0;

    @Override
    public void bindView(AdapterViewHolder holder, final int position, ViewGroup parent) {

        final Button uploadButton = (Button) holder.findView(
                ResourceIds.ViewIds.upload_course_btn);
        ImageView playIcon=(ImageView)holder.findView(ResourceIds.ViewIds.play_course);
        final UploadItem uploadItem = getItem(position);
        final ProgressBar progressBar= (ProgressBar) holder.findView(
                ResourceIds.ViewIds.progressbar);
        final TextView currentSizeText= (TextView) holder.findView(
                ResourceIds.ViewIds.current_size);
        // Size, speed and state texts are cleared on every bind, so a row shows them blank until a
        // click or a progress callback fills them.
        currentSizeText.setText("");
        final TextView speedText= (TextView) holder.findView(
                ResourceIds.ViewIds.upload_speed);
        speedText.setText("");
        final TextView stateText= (TextView) holder.findView(
                ResourceIds.ViewIds.upload_state);
        stateText.setText("");
        TextView totalSizeText= (TextView) holder.findView(
                ResourceIds.ViewIds.course_total_size);
        
        
        // The map, not the button label, decides the action: an entry means an upload is running
        // and gets paused, while no entry starts a new request.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UploadItem overrides neither equals nor hashCode, so the lookup matches the
                // exact object taken from the list at bind time.
                IUploadHandler uploadHandler = uploadHandlers.get(uploadItem);
                if (uploadHandler != null) {
                    uploadHandler.cancel();
                    // Dropping the entry after cancel lets the next click take the start branch.
                    uploadHandlers.remove(uploadItem);
                    uploadButton.setText("继续");
                    stateText.setText("已暂停");
                    stateText.setTextColor(context.getResources().getColor(ResourceIds.ColorIds.app_theme_color));
                    applyButtonStyle(uploadButton);
                    speedText.setText("");
                    DebugUtils.printLogD("[app]","暂停了");
                } else {
                	uploadButton.setText("暂停");
                	stateText.setText("上传中");
                    stateText.setTextColor(context.getResources().getColor(ResourceIds.ColorIds.color_black_text));
                    DebugUtils.printLogD("[app]","正常的");
                	applyButtonStyle(uploadButton);
                    // The handler returned for the new request is stored under the item, so a
                    // later click finds it and can cancel it.
                    uploadHandlers.put(uploadItem, uploadManager.requestUploadFile(context, new UploadData(uploadItem.getName(), uploadItem.getFilePath(), new IUploadCallBack() {
                        @Override
                        public void onSuccee(JinShanYunUploadResponse.FileEntity entity) {
                            DebugUtils.printLogD("[app]", "fileName===>" + entity.getFileName());
                            // Only the map entry is cleared here; the row's texts and button keep
                            // what they showed last.
                            uploadHandlers.remove(uploadItem);
                        }

                        @Override
                        public void onProgress(double progress, double speed) {
                            // An exact 100.0 counts as completion. This row's item is
                            // removed from the list and the list is redrawn.
                            if (progress == 100.0) {
                                //当上传完毕的时候，把item中的该对象删除
                            	getItems().remove(uploadItem);
                            	notifyDataSetChanged();
                            	// These updates go to the button captured when this row was bound,
                            	// after the item has already left the list.
                            	uploadButton.setText("完成");
                            	uploadButton.setTextColor(context.getResources().getColor(ResourceIds.ColorIds.gray));
                            	uploadButton.setBackgroundResource(ResourceIds.drawable.shape_corner_white_bg);
                               
                           
                            } else {
                                //刷新UI-进度
                                progressBar.setProgress((int)progress);
                                
                                // Shows the raw progress followed by a slash; for example, 42.9
                                // gives "42.9/".
                                currentSizeText.setText(progress+"/");
                                uploadSpeed = speed;
                                // Speed is multiplied by 1000 and truncated: a speed of 0.3456
                                // shows as "345k/b".
                                speedText.setText((int)(uploadSpeed*1000)+"k/b");
                                uploadProgress = progress;
                            }
                        }

                        @Override
                        public void onError(UploadErrorType type) {
                            // As on success, only the entry is removed, and the next click takes
                            // the start branch again.
                            uploadHandlers.remove(uploadItem);
                            DebugUtils.printLogD("[app]", "错误的type=" + type.name());
                        }
                    },new JinShanCloundData("1", "qfd", "qfd"))));
                }

            }
        });
        // The play icon only shows a short toast; no navigation happens here.
        playIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(context.getApplicationContext(), "跳去播放页面", Toast.LENGTH_SHORT).show();
			}
		});

    }

    /**
     * 设置按钮的黄色背景样式
     */
    private void applyButtonStyle(Button button){
    	// Used for both the paused and the running states, so the two look alike apart from their
    	// text.
    	button.setBackgroundResource(ResourceIds.drawable.shape_corner_yellow_bg);
    	button.setTextColor(context.getResources().getColor(ResourceIds.ColorIds.app_theme_color));
    }
    
}
