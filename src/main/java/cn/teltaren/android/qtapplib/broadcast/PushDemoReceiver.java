/*
 * Handles broadcasts from the push SDK, branching on the integer "action" extra. Payload
 * broadcasts (10001) are posted to a Handler; when they run, they send a feedback receipt and pass
 * the payload text to a PushNotifier. Client-id (10002), online-state (10007) and tag-result
 * (10009) broadcasts are only logged. The notifier is built lazily on the first broadcast, using
 * the application context.
 */
package cn.teltaren.android.qtapplib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.teltaren.android.qtapplib.chatnotice.PushNotifier;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import com.igexin.sdk.PushManager;

/**
 * 个推的消息接收器
 */
public class PushDemoReceiver extends BroadcastReceiver {
	private PushNotifier mImpl;

	private Handler mHandler;

	/**
	 * Replaces any existing notifier with a fresh one bound to the given handler, then resets it.
	 */
	public void setUpUMengMsgExtraImpl(Context context, Handler handler) {
		mHandler = handler;
		mImpl = new PushNotifier(context, mHandler);
		mImpl.reset();
	}

	/**
	 * 处理收到的消息
	 * 
	 * @param context
	 * @param bundle
	 */
	private void handlerMsg(Context context, Bundle bundle) {
		byte[] payload = bundle.getByteArray("payload");
		String taskid = bundle.getString("taskid");
		String messageid = bundle.getString("messageid");

		// 第三方应用自己添加的回执调用
		boolean result = PushManager.getInstance().sendFeedbackMessage(context,
				taskid, messageid, 90001);
		DebugUtils.printLogD("GetuiSdkDemo", "第三方回执接口调用"
				+ (result ? "成功" : "失败"));

		// The feedback receipt is sent before this check, so it goes out even when the payload is
		// missing.
		if (payload != null) {
			// Decoded with the platform default charset, which is UTF-8 on Android.
			String data = new String(payload);
			Log.d("GetuiSdkDemo", "receiver payload : " + data);
			// 第三方解释消息内容
			if (mImpl != null) {
				mImpl.onPushMessage(data);
			}
		}
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final Bundle bundle = intent.getExtras();
		// The Handler created here binds to the looper of the thread running onReceive.
		if (mImpl == null) setUpUMengMsgExtraImpl(context.getApplicationContext(), new Handler());
		DebugUtils.printLogD("GetuiSdkDemo",
				"onReceive() action="
						+ bundle.getInt("action"));
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {
		// 获取透传（payload）
		case 10001: {
			// Posting defers handling until after onReceive returns; exceptions thrown there are
			// caught and printed so they don't propagate out of the looper.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					try {
						handlerMsg(context, bundle);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("exception...");
					}
				}
			});
			break;
		}
		// 获取ClientID(cid)
		case 10002: {
			String cid = bundle.getString("clientid");

			DebugUtils.printLogD("GetuiSdkDemo", "rec get cid = " + cid);
			Log.d("GetuiSdkDemo", "rec get cid = " + cid);
			break;
		}
		case 10007:
			boolean online = bundle.getBoolean("onlineState");
			DebugUtils.printLogD("GetuiSdkDemo", "rec online = " + online);
			break;
		case 10009:
			String sn = bundle.getString("sn");
			String code = bundle.getString("code");

			DebugUtils.printLogD("GetuiSdkDemo", "rec set tag ret  ="
					+ code);

			String reason = "设置标签失败, 未知异常";

			// Integer.valueOf throws NumberFormatException for a null or non-numeric code, and
			// that exception escapes onReceive; numeric codes not listed keep the default reason.
			switch (Integer.valueOf(code)) {
			case 0:
				reason = "设置标签成功";
				break;
			case 20001:
				reason = "设置标签失败, tag数量过大, 最大不能超过200个";
				break;
			case 20002:
				reason = "设置标签失败, 频率过快, 两次间隔应大于1s";
				break;
			case 20003:
				reason = "设置标签失败, 标签重复";
				break;
			case 20004:
				reason = "设置标签失败, 服务未初始化成功";
				break;
			case 20005:
				reason = "设置标签失败, 未知异常";
				break;
			case 20006:
				reason = "设置标签失败, tag 为空";
				break;
			case 20008:
				reason = "还未登陆成功";
				break;
			case 20009:
				reason = "该应用已经在黑名单中,请联系售后支持!";
				break;
			case 20010:
				reason = "已存 tag 超过限制";
				break;
			default:
				break;
			}

			DebugUtils.printLogD("GetuiSdkDemo", "settag result sn = " + sn
					+ ", code = " + code);
			DebugUtils.printLogD("GetuiSdkDemo", "settag result sn = " + reason);
			break;
		default:
			break;
		}
	}
}
