/*
 * Process-wide singleton that caches Context.getSystemService results by service name. Each result
 * sits behind a SoftReference, so the collector may reclaim it under memory pressure, and the next
 * lookup then fetches and caches it again.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SystemServiceManager {
	
	/**
	 * volatile makes double-checked locking publish a fully constructed instance to other threads.
	 */
	private volatile static SystemServiceManager sInstance = null;

	private Map<String, SoftReference<Object>> mSystemService = new HashMap<String, SoftReference<Object>>();
	
	private SystemServiceManager() {
		
	}
	
	public static SystemServiceManager getInstance() {
		if (sInstance == null) {
			synchronized (SystemServiceManager.class) {
				if (sInstance == null) {
					sInstance = new SystemServiceManager();
				}
			}
		}
		return sInstance;
	}
	
	// 获取系统服务
	public synchronized Object getSystemService(Context context, String serviceName) {
		// The context is used only on a miss. A hit returns the object obtained through whichever
		// context first asked for that name.
		SoftReference<Object> objServiceRef = mSystemService.get(serviceName);
		Object objService = objServiceRef == null ? null : objServiceRef.get();
		if (objService == null) {
			// 第一次获取内存中不存在，引用缓存
			objService = context.getSystemService(serviceName);
			objServiceRef = new SoftReference<Object>(objService);
			mSystemService.put(serviceName, objServiceRef);
		}
		return objService;
	}
	
	public void getCurrentSystemServiceTote() {
		// The count includes entries whose referents have already been cleared.
		DebugUtils.printLogE("SystemServiceManager.getCurrentSystemServiceTote()->", mSystemService.size()+"");
	}
}
