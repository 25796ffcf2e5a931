/*
 * Per-instance send throttle. Within a 5-second window the first three sends pass, and later ones
 * return true until 5 seconds have passed since the last allowed send.
 */
package cn.teltaren.android.qtapplib.utils;

public class ChatSendClickUtils{

	private long mLastClickTime=0;
	
	private int sendIndex=0;
	
	public ChatSendClickUtils() {
		
	}
	/**
	 * answers whether event is fast
	 */
	public boolean isFastSendClick() {
		
		boolean isFast=false;
		
		
		long time = System.currentTimeMillis();
		long timeInterval = time - mLastClickTime;
		
		sendIndex++;
		
		if(0 <= timeInterval && timeInterval < 5000){
			
			if(sendIndex>=3){
				//消息发送太频繁
				isFast=true;
			}else{
				mLastClickTime = time;
			}
			
		}else{
			sendIndex=0;
			mLastClickTime =0;
			mLastClickTime = time;
		}

		return isFast;
	}
}
