/*
 * Keeps the list of Bluetooth devices shown in a scan list, storing each DeviceSetting both in
 * display order in items and by address in devices. addDevice treats pendingRemovals as its record
 * of known addresses: a repeat address cancels that address's DeviceRemoveTask on handler instead
 * of adding a duplicate row. DeviceRemoveTask later drops the entry from all three collections.
 * getView styles each row from its position, the device's enabled flag and interval, and
 * selectedPosition, and every close button calls back into the owning SettingBleFragment.
 */
package cn.teltaren.qfd.setting.setting.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.qfd.setting.ResourceIds;
import cn.teltaren.qfd.setting.lib.device.DeviceSetting;
import cn.teltaren.qfd.setting.lib.ui.SettingBleFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BleDeviceAdapter extends BaseAdapter {
	final int removeDelayMillis = 5000;

    /**
     * Maps an address to its device, so DeviceRemoveTask can find the entry to delete from items.
     */
    HashMap<String,DeviceSetting> devices = new HashMap<String,DeviceSetting>();
    /**
     * Maps an address to the removal task created for it; an entry here marks the address as
     * already listed.
     */
    HashMap<String,DeviceRemoveTask> pendingRemovals = new HashMap<String,DeviceRemoveTask>();
    /**
     * Created in the constructor with the no-argument Handler, so callbacks run on the looper of
     * the thread that built the adapter.
     */
    Handler handler;
	private ArrayList<DeviceSetting> items;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * -1 means no row is selected, because it never matches a position.
	 */
	private int selectedPosition = -1;

    /**
     * 从列表中移除该地址对应的设备
     */
	class DeviceRemoveTask implements Runnable {
		String deviceAddress;

		public DeviceRemoveTask(String deviceAddress) {
			this.deviceAddress = deviceAddress;
		}

		@Override
		public void run() {
			// Runs only on API 21 and above. The pending entry is dropped first, so a later
			// addDevice for this address counts as a new device. Then the row and the map entry
			// are removed and the list is refreshed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				pendingRemovals.remove(this.deviceAddress);

				DeviceSetting device = devices.get(this.deviceAddress);
				int index = items.indexOf(device);
				items.remove(index);
				devices.remove(this.deviceAddress);
				notifyDataSetChanged();
			}
		}
	}

	public BleDeviceAdapter(Context context, SettingBleFragment scanBleFragment) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = new ArrayList<DeviceSetting>();
		handler = new Handler();
		fragment = scanBleFragment;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getDevice(position);
	}

	public DeviceSetting getDevice(int position) {
		return items.get(position);
	}

	public void setSelectedPosition(int selectedPosition){
		this.selectedPosition = selectedPosition;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addDevice(DeviceSetting device) {
		String deviceAddress = device.getAddress();
		DeviceRemoveTask removeTask = pendingRemovals.get(deviceAddress);
		// Known address: its queued removal is cancelled with removeCallbacks and the method
		// returns. The earlier DeviceSetting stays in place and the new one is not stored.
		if (removeTask != null)
		{
			// 已存在的设备：取消移除，不重复添加
			handler.removeCallbacks( removeTask);
			Iterator<DeviceSetting> ite = items.iterator();
			int index = 0;
			
			while (ite.hasNext())
			{
				DeviceSetting deviceSetting = (DeviceSetting)ite.next();
				if(TextUtils.equals(deviceSetting.getAddress(),deviceAddress))
				{
					break;
				}
				index ++;
			}
			return;
		}		
		// New address: appended to the display list, indexed by address, and given its own removal
		// task.
		items.add(device);		
		devices.put(deviceAddress, device);
		DeviceRemoveTask newTask = new DeviceRemoveTask(deviceAddress);
		pendingRemovals.put(deviceAddress, newTask);
	}

	public void clearDevices() {
		
		items.clear();
	}
	private SettingBleFragment fragment ;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (DeviceViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(ResourceIds.LayoutIds.pen_adapter_item, null);
			viewHolder = new DeviceViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		DeviceSetting device = getDevice(position);
		viewHolder.nameView.setText(device.getName());
        viewHolder.addressView.setText(device.getAddress());
        
    	if(device.isEnabled()){
    		viewHolder.closeButton.setVisibility(View.VISIBLE);
    		// Corner backgrounds follow position. A lone row gets the fully rounded drawable;
    		// otherwise the last row gets bottom, row 0 gets top and the rest get center, so three
    		// rows read top, center, bottom. Enabled devices use the pressed variants and show the
    		// close button.
    		if(getCount() == 1) {
				convertView.setBackgroundResource(ResourceIds.drawable.public_ble_corners_bg2);
			}else if(position == getCount() - 1){
    			convertView.setBackgroundResource(ResourceIds.drawable.public_ble_corners_bottom_pressed_bg);
    		}else if(position == 0){
    			convertView.setBackgroundResource(ResourceIds.drawable.public_ble_corners_top_pressed_bg);
    		}else {
    			convertView.setBackgroundResource(ResourceIds.drawable.public_ble_corners_center_pressed_bg);
    		}
    	}else{
    		viewHolder.closeButton.setVisibility(View.GONE);
    		if(getCount() == 1) {
				convertView.setBackgroundResource(ResourceIds.drawable.public_corners_bg);
			}else if(position == getCount() - 1){
    			convertView.setBackgroundResource(ResourceIds.drawable.public_ble_corners_bottom_bg);
    		}else if(position == 0){
    			convertView.setBackgroundResource(ResourceIds.drawable.public_ble_corners_top_bg);
    		}else {
    			convertView.setBackgroundResource(ResourceIds.drawable.public_ble_corners_center_bg);
    		}
    	}
    	// With interval 0, only the selected row shows the loading animation and no row shows the
    	// status layout. Any other interval shows the status layout and hides the animation.
    	if(device.getInterval() == 0){
    		if(selectedPosition == position){
    			// The AnimationDrawable cast on the next line relies on DeviceViewHolder having
    			// set animation_script_loading as this view's image.
    			viewHolder.progressView.setVisibility(View.VISIBLE);
    	    	((AnimationDrawable) viewHolder.progressView.getDrawable()).start();
    	    	viewHolder.statusLayout.setVisibility(View.GONE);
    		}else{
    			viewHolder.progressView.setVisibility(View.GONE);
    	    	viewHolder.statusLayout.setVisibility(View.GONE);
    		}
    		
    	}else{
			viewHolder.progressView.setVisibility(View.GONE);
	    	viewHolder.statusLayout.setVisibility(View.VISIBLE);
    	}
    	// The divider is hidden on the last row, on the selected row and on the row above it. With
    	// five rows and selectedPosition 2, rows 1, 2 and 4 hide it and rows 0 and 3 show it.
    	if(position == getCount() - 1){
    		viewHolder.lineView.setVisibility(View.GONE);
    	}else{
    		if(selectedPosition == position || position == selectedPosition - 1){
    			viewHolder.lineView.setVisibility(View.GONE);
    		}else{
    			viewHolder.lineView.setVisibility(View.VISIBLE);
    		}
    		
    	}
        viewHolder.addressView.setText(device.getAddress());
        // One shared listener serves every row, so a close click does the same thing whichever
        // device was tapped.
        viewHolder.closeButton.setOnClickListener(clickListener);
		return convertView;
	}

	private ActionClickListener clickListener = new ActionClickListener();

	class ActionClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// fragment comes from the constructor and may be null, in which case clicks do
			// nothing.
			if(fragment != null){
				fragment.resetConnection();
			}
		}
	}

    public void release()
    {
        // Passing null removes every queued callback and message on this handler, including any
        // DeviceRemoveTask.
        handler.removeCallbacksAndMessages(null);
        pendingRemovals.clear();
    }

	private class DeviceViewHolder {
		public TextView nameView;
		public TextView addressView;
		private View lineView;
		public Button closeButton;
		public ImageView progressView;
		public LinearLayout statusLayout;
		public DeviceViewHolder(View v) {
			nameView = (TextView) v.findViewById(ResourceIds.ViewIds.deviceName);
			addressView = (TextView) v.findViewById(ResourceIds.ViewIds.deviceAddress);
			statusLayout = (LinearLayout) v.findViewById(ResourceIds.ViewIds.ble_item_status_id2);
			closeButton = (Button) v.findViewById(ResourceIds.ViewIds.ble_item_closed_id);
			progressView = (ImageView) v.findViewById(ResourceIds.ViewIds.ble_item_progressbar_id);
			// Sets the loading animation here so getView can start it as an AnimationDrawable.
			progressView.setImageResource(ResourceIds.drawable.animation_script_loading);
			lineView = v.findViewById(ResourceIds.ViewIds.item_line);

		}

	}
}
