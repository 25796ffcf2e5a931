/*
 * Keeps volume readings in a HashMap keyed by time string, plus a separate total. Nothing here
 * ties totalVolume to the map, so setting one never updates the other.
 */
package cn.teltaren.android.qtapplib.bean;

import java.util.HashMap;
import java.util.Map;

public class VolumnBean {
	
	// 保存时间和音量大小
	private Map<String, Integer> volumnMaps = new HashMap<String, Integer>();

	private int totalVolume = 0;// 音量总和
	
	public Map<String, Integer> getVolumnMaps() {
		return volumnMaps;
	}
 
	public void setVolumnMaps(Map<String, Integer> volumnMaps) {
		this.volumnMaps = volumnMaps;
	}

	public int getTotalVolume() {
		return totalVolume;
	}

	public void setTotalVolume(int totalVolume) {
		this.totalVolume = totalVolume;
	}
}
