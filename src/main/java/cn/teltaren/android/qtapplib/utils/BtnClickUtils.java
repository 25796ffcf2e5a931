package cn.teltaren.android.qtapplib.utils;

/**
 * All overloads share one static mLastClickTime. A click checked with any interval, from any
 * button, moves the reference time for every later check.
 */
public class BtnClickUtils {

    // last click event's millisecond
    private static long mLastClickTime = 0;
    // checks made while handling one tap (a listener and the presenter it calls) come this close
    // together; they are the same tap, not a second one
    private static final long SAME_TAP_MILLIS = 50;

    // constructor
    private BtnClickUtils() {

    }

    /**
     * whether the time since the last click is within the given interval
     *
     * @param intervalMillis interval in milliseconds
     */
    public static boolean isFastDoubleClick(long intervalMillis) {
        // A zero or negative interval always returns false and leaves mLastClickTime unchanged.
        if (intervalMillis > 0) {
            long time = System.currentTimeMillis();
            long timeInterval = time - mLastClickTime;
            // The time is recorded even when the click is rejected. Clicks every 500 ms against a
            // 600 ms interval are therefore all rejected after the first.
            mLastClickTime = time;

            // wrong operation!
            if (SAME_TAP_MILLIS < timeInterval && timeInterval < intervalMillis) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }
    
    
    
    public static boolean isFastDoubleClick(){
    	long time = System.currentTimeMillis();
    	long timeInterval = time-mLastClickTime;
    	mLastClickTime = time;
    	
    	//wrong operation
    	if(SAME_TAP_MILLIS<timeInterval&&timeInterval< 600){
    		return true;
    	}
    	return false;
    }
    
    
    
    
    public static boolean isFastDoubleClick2(){
    	long time = System.currentTimeMillis();
    	long timeInterval = time-mLastClickTime;
    	mLastClickTime = time;
    	
    	//wrong operation
    	if(SAME_TAP_MILLIS<timeInterval&&timeInterval< 800){
    		return true;
    	}
    	return false;
    }
    
    
    public static boolean isFastDoubleClick3(){
    	long time = System.currentTimeMillis();
    	long timeInterval = time-mLastClickTime;
    	mLastClickTime = time;
    	
    	//wrong operation
    	if(SAME_TAP_MILLIS<timeInterval&&timeInterval< 1000){
    		return true;
    	}
    	return false;
    }
}
