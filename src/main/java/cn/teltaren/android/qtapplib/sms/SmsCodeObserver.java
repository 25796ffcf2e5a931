/*
 * Watches a content URI. On each change it reads the newest inbox SMS from the single sender
 * address in SELECTION_ARGS, extracts a six-digit code from the body, and posts the code to the
 * Handler as a MSG_SMS_CODE message. The same Handler is passed to ContentObserver's constructor,
 * so onChange callbacks are also dispatched on it.
 */
package cn.teltaren.android.qtapplib.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 说明 监听短信的短信内容监听器 1. 根据目标短信发送号码查询收件箱中最新的短信 2. 查询完成后关闭查询的数据库游标 3. 发送消息 返回短信验证码.
 */
public class SmsCodeObserver extends ContentObserver {
	public static final int MSG_SMS_CODE = 999;
	private Context mContext;
	private Handler mHandler;
	private final String INBOX_URI = "content://sms/inbox";
	private final String[] PROJECTION = new String[] { "address", "read",
			"body" };
	private final String SELECTION = "address=?";
	private final String[] SELECTION_ARGS = new String[] { "10650000000000" };
	/**
	 * Sorts newest first, so the first moveToNext on the cursor lands on the latest message.
	 */
	private final String SORT_ORDER = "date desc";
	private final String BODY_COLUMN = "body";

	public SmsCodeObserver(Context ctx, Handler h) {
		super(h);
		this.mContext = ctx;
		mHandler = h;
	}

	@Override
	public void onChange(boolean slefChange) {
		Uri uri = Uri.parse(INBOX_URI);
		Cursor cursor = mContext.getContentResolver().query(uri, PROJECTION,
				SELECTION, SELECTION_ARGS, SORT_ORDER);
		// If the query returns null or no message matches, the empty body yields an empty code,
		// and a message is still sent.
		String body = "";
		if (null != cursor) {
			if (cursor.moveToNext()) {
				body = cursor.getString(cursor.getColumnIndex(BODY_COLUMN));
			}
			cursor.close();
		}
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SMS_CODE;
		msg.obj = extractCode(body);
		mHandler.sendMessage(msg);
	}

	/**
	 * 提取验证码 规则：1.提取的验证码不能做更长数字（如电话号码）的一部分 2.有多个时取最后一个
	 */
	public String extractCode(String text) {
		// The lookarounds reject a six-digit run that touches other digits. In "code 123456, call
		// 1234567890" only 123456 matches, and because the loop keeps overwriting res, the last
		// match wins.
		String phoneReg = "(?<![0-9])([0-9]{6})(?![0-9])";
		Pattern p = Pattern.compile(phoneReg);
		Matcher m = p.matcher(text);
		String res = "";
		while (m.find()) {
			res = m.group();
		}
		return res;
	}
}
