/*
 * Edits a list of answer rows, each with a description box capped at MAX_DESC_LENGTH characters
 * and a picture slot. Each row view owns one AnswerTextWatcher. getView points that watcher at the
 * current position, and the watcher then writes typed text back into answerBeans and refreshes the
 * remaining-character label. Picture taps are passed to PicClickListener by position, and
 * updateItemPic stores the chosen file path. focusedPosition records the last touched row so that
 * rebinding can restore focus to it.
 */
package cn.teltaren.qfd.homework.lib.a;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.homework.BaseHomeworkAnswerBean;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.qfd.homework.lib.R;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

public class HomeworkSubmitAnswerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BaseHomeworkAnswerBean> answerBeans;
	/**
	 * If no listener is set, picture taps do nothing.
	 */
	private PicClickListener listener;

	/*
	 * EditText当前获焦点的项的position
	 */
	private int focusedPosition = -1;

	/*
	 * 每个上传图片框所允许输入的最大字数
	 */
	public static final int MAX_DESC_LENGTH = 70;

	public HomeworkSubmitAnswerAdapter(Context context, ArrayList<BaseHomeworkAnswerBean> answerBeans) {
		this.context = context;
		this.answerBeans = answerBeans;
	}

	/**
	 * 设置item中按钮的监听
	 */
	public void setOnPicClickListener(PicClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return answerBeans == null ? 0 : answerBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return answerBeans == null ? null : answerBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		SubmitItemHolder holder = null;
		if(convertView == null){
			holder = new SubmitItemHolder();
			
			if ( ProjectConfig.IS_PAD_PROJECT ) {
				convertView = LayoutInflater.from(context).inflate(R.layout.homework_submit_answer_item_pad_layout, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.homework_submit_answer_item_layout, null);
			}
			holder.countView = (TextView) convertView.findViewById(R.id.homework_answer_count_tip);
			holder.editText = (EditText) convertView.findViewById(R.id.homework_answer_ed);
			holder.picView = (ImageView) convertView.findViewById(R.id.homework_add_pic_btn);
			convertView.setTag(holder);
			
			// Reads the position tag set during binding so a later getView can give focus back to
			// this row. It returns false so the normal touch handling still runs.
			holder.editText.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					focusedPosition = (Integer) v.getTag();
					return false;
				}
			});
			// The watcher is attached once per row view, so recycled views do not collect extra
			// watchers.
			holder.watcher = new AnswerTextWatcher();
			holder.editText.addTextChangedListener(holder.watcher);
		} else {
			holder = (SubmitItemHolder) convertView.getTag();
		}
		
		// The watcher must point at this position before setText below, because setText calls
		// afterTextChanged, which writes into answerBeans at the watcher's position.
		holder.setPosition(position);
		holder.setCountView((TextView)holder.countView);
		holder.setEditText(holder.editText);
		
		BaseHomeworkAnswerBean bean = (BaseHomeworkAnswerBean) getItem(position);
		if(bean != null ) {
			holder.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_DESC_LENGTH) });
			String editText = holder.editText.getText().toString();
			if ("".equals(editText)) {
				holder.countView.setText(MAX_DESC_LENGTH + "字");
			} else {
				// Remaining count is the limit minus the current length; for example, 12
				// characters give "58字".
				int count = MAX_DESC_LENGTH - editText.length();
				holder.countView.setText(count + "字");
			}

			holder.picView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onPicClick(position);
					}
				}
			});

			String picUrl = bean.getPicUrl();
			if (FileUtil.isFileExist(picUrl)) {
				holder.picView.setScaleType(ImageView.ScaleType.CENTER);
				ImageLoaderTools.displayImage("file://" + picUrl, holder.picView);
			} else {
				holder.picView.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.loadPicture(ImageDownloader.Scheme.DRAWABLE.wrap("" + R.drawable.add_no_pic_icon));
			}
			holder.editText.setText(bean.getPicDesc());
			holder.editText.setTag(Integer.valueOf(position));
			
			// Gives focus back to the last touched row and puts the caret at the end of its text.
			if (focusedPosition == position) {
				holder.editText.requestFocus();
				
				holder.editText.setSelection(holder.editText.getText().length());
			} else {
				holder.editText.clearFocus();
			}
		}
		return convertView;
	}
	
	/**
	 * The view must be a row view from this adapter so its tag is a SubmitItemHolder. A null view
	 * skips everything, including the bean update. The path is stored even when the file does not
	 * exist, but only an existing file is displayed.
	 */
	public void updateItemPic(View view, int position, String picUrl) {
		if (view != null) {
			SubmitItemHolder holder = (SubmitItemHolder) view.getTag();
			if (FileUtil.isFileExist(picUrl)) {
				holder.picView.setScaleType(ImageView.ScaleType.CENTER);
				ImageLoaderTools.displayImage("file://" + picUrl, holder.picView);
			}
			answerBeans.get(position).setPicUrl(picUrl);
		}
	}
	
	/**
	 * 判断字符是否需要过滤（xml文本不允许的字符等）
	 */
	public static boolean isInvalidXmlChar(char c) {
		// True for control characters below 0x20 except tab, LF and CR, for surrogate halves,
		// and for 0xFFFE and 0xFFFF. For example, 0x1F gives true, 'A' gives false, and each
		// surrogate half of an emoji gives true.
		return !((c == 0x9) || (c == 0xA) || (c == 0xD)
				|| ((c >= 0x20) && (c <= 0xD7FF))
				|| ((c >= 0xE000) && (c <= 0xFFFD))
				|| ((c >= 0x10000) && (c <= 0x10FFFF)));
	}

	/**
	 * These setters only forward to the watcher, so the watcher must exist before they are called.
	 */
	static class SubmitItemHolder {
		private TextView countView;
		private EditText editText;
		private ImageView picView;
		AnswerTextWatcher watcher;
		
		public void setPosition(int position) {
			watcher.setPosition(position);
		}
		
		public void setCountView(TextView countView) {
			watcher.setCountView(countView);
		}
		
		public void setEditText(EditText editText){
			watcher.setEditText(editText);
		}
		
		/**
		 * Uses the add-picture drawable as a fallback image.
		 */
		public void loadPicture(String path) {
			ImageLoaderTools.displayImage(path, picView, R.drawable.add_no_pic_icon);
		}
	}
	
	/**
	 * Inner class, so it reads and replaces entries in the adapter's answerBeans.
	 */
	class AnswerTextWatcher implements TextWatcher{
		/**
		 * 上次记录EditText中输入的字符个数
		 */
		private int oldCharCount = 0;
		
		private int position;
		private TextView countView;
		/**
		 * Time of the last label refresh, used to limit refreshes to at most one per 500 ms.
		 */
		private long lastRefreshTime = 0;
		
		private EditText editText;
		
		void setPosition(int position) {
			this.position = position;
		}
		
		void setCountView(TextView countView) {
			this.countView = countView;
		}
		
		public void setEditText(EditText editText) {
			this.editText = editText;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Only the character just before the caret is checked, and only when the caret is at
			// index 2 or later. Deleting it fires afterTextChanged again, so an emoji typed at the
			// end loses its second surrogate half on one pass and its first on the next.
			int cursorPosition = editText.getSelectionStart();
			if ((cursorPosition - 1) > 0 && isInvalidXmlChar(s.charAt(cursorPosition - 1))) {
				editText.getText().delete(cursorPosition - 1,cursorPosition);
			} else {
				// The position is checked against the list size; a null entry is replaced by a new
				// bean with an empty picture URL.
				if(answerBeans.size() > position){
					BaseHomeworkAnswerBean bean = answerBeans.get(position);
					if(bean != null){
						bean.setPicDesc(s.toString());
						answerBeans.set(position, bean);
					} else {
						bean = new BaseHomeworkAnswerBean();
						bean.setPicDesc(s.toString());
						bean.setPicUrl("");
						answerBeans.set(position, bean);
					}
					if(countView != null){
						String str = s.toString();
						/**
						 * 根据EditText当前得到的字数，判断是否与上次相等。不等再进行操作
						 */
						if(editText.isFocusable() && editText.getText().toString().length() != oldCharCount){
							// Extra logging for the first row only.
							if (position == 0) {
								DebugUtils.printLogE("HomeworkSubmit", "editText.length() = " + editText.getText().toString().length() + " oldCharCount = "+ oldCharCount +" mPosition = " + position);
							}
							
							/**
							 * 判断新字符个数是否跟老字符个数相等，且距上次刷新超过500毫秒
							 */
							if(oldCharCount != str.length() && (System.currentTimeMillis() - lastRefreshTime > 500)){
								if (TextUtils.isEmpty(str)) {
									countView.setText(MAX_DESC_LENGTH	+ "字");
									oldCharCount = 0;
								} else {
									int count = MAX_DESC_LENGTH	- str.length();
									countView.setText(count + "字");
									oldCharCount = str.length();
								}
								DebugUtils.printLogE("HomeworkSubmit",  " resh ui: " + str +" mPosition = " + position	+ " editText = " + editText.getText().toString() +" oldCharCount = " + oldCharCount);
								lastRefreshTime = System.currentTimeMillis();
							}	
						}
					}
				}
			}
		}
		
	}

	/**
	 * 图片框按钮监听器
	 *
	 */
	public interface PicClickListener {
		/**
		 * Receives the position of the row whose picture button was tapped.
		 */
		public void onPicClick(int position);
	}
}
