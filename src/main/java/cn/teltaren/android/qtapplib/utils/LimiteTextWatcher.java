/*
 * Limits an EditText's text to maxCount characters and strips emoji, then reports the resulting
 * length and text through optional callbacks. All work happens in afterTextChanged; setStrCallBack
 * can be called at any time to add the text callback.
 */
package cn.teltaren.android.qtapplib.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 用以限制字符长度的监听
 * 
  */
public class LimiteTextWatcher implements TextWatcher{
	private EditText editText;
	private int maxCount;
	private String toastString;
	private UpdateEditTextStringLength callBack;
	private UpdateEditTextString strCallBack;
	
	/**
	 * 
	 * @param editText editText
	 * @param maxCount int
	 * @param toastString String
	 * @param callBack UpdateEditTextStringLength
	 */
	public LimiteTextWatcher(EditText editText,int maxCount,String toastString,UpdateEditTextStringLength callBack){
		this.editText = editText;
		this.maxCount = maxCount;
		this.toastString = toastString;
		this.callBack = callBack;
	}
	
	public void setStrCallBack(UpdateEditTextString strCallBack) {
		this.strCallBack = strCallBack;
	}

	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Detaching first keeps the setText below from calling afterTextChanged again; the
		// listener is re-added at the end.
		editText.removeTextChangedListener(this);
		String str = editable.toString();
		// Length counts UTF-16 chars. Over-long text is only cut, not emoji-filtered: with
		// maxCount 5, "abcdefg" becomes "abcde" and the toast shows unless toastString is null.
		if(str.length() > maxCount){
			str = str.substring(0, maxCount);
			if(toastString != null){
				ToastUtils.showShortToast(editText.getContext(), toastString);
			}
		}else{
			str = StringUtils.filterEmoji(str);
		}
		// setText runs only if the text changed; setSelection then places the cursor after the
		// last character.
		if(!editable.toString().equals(str)){
			editText.setText(str);
			editText.setSelection(str.length());
		}
		if(callBack != null){
			callBack.updateEditTextStringLength(str.length());
		}
		if(strCallBack != null){
			strCallBack.updateEditTextString(str);
		}
		editText.addTextChangedListener(this);
	}

	public interface UpdateEditTextStringLength{
		
		void updateEditTextStringLength(int size);
	}
	
	public interface UpdateEditTextString{
		void updateEditTextString(String msg);
	}
}
