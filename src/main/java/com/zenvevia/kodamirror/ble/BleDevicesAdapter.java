/*
 * Backs a list view of scanned Bluetooth LE devices through one shared adapter instance.
 * initAdapter must run before any other method, because it creates the device list and the
 * inflater. addDevice fills the list, and setDeviceConnState, setDeviceName and setAllDevState
 * update entries. Connection state is kept as a code (0 disconnected, 1 connecting, 2 connected),
 * which getView turns into a label and a colour. tidyAdapter shrinks the list to the device behind
 * WriteToFw's current GATT and closes the service's other GATT connections.
 */
package com.zenvevia.kodamirror.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvevia.kodamirror.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleDevicesAdapter extends BaseAdapter {
	/**
	 * Static, but every initAdapter call creates it anew, so reinitialising drops all listed
	 * devices.
	 */
	private static ArrayList<ScanDevInfo> leDevices;
	private LayoutInflater inflater;
	private Context context;
	private int imgId;
	private Handler handler;
	protected static final int CLICK_INDEX_COUNTRY = 1;
	protected static final int CLICK_INDEX_NAME = 2;
	protected static final int CLICK_INDEX_ITEM = 0;
	private static BluetoothLeService bluetoothLeService;
	/**
	 * reName and addr keep the address and name passed to the latest setDeviceName call.
	 */
	private static String reName = null;
	private static String addr = null;
	private ScanDevInfo deviceInfo;

	private static BleDevicesAdapter instance;

	/**
	 * Created lazily on first call with no fields set, so initAdapter must follow before the list
	 * or any view is touched.
	 */
	public static BleDevicesAdapter getInstance() {
		if (instance == null) {
			instance = new BleDevicesAdapter();
		}
		return instance;
	}

	public void initAdapter(Context context, Handler handler, int imgId) {
		this.context = context;
		this.imgId = imgId;
		this.handler = handler;
		leDevices = new ArrayList<ScanDevInfo>();
		inflater = LayoutInflater.from(context);
		if (bluetoothLeService == null) {
			bluetoothLeService = BluetoothLeService.getInstance();
		}
	}

	/**
	 * Entries are unique by device address, so a repeat scan of a known address keeps the first
	 * entry and its state. New entries start at state 0, and the view is not refreshed here.
	 */
	public void addDevice(BluetoothDevice device, String bleUUID) {
		deviceInfo = new ScanDevInfo(device, bleUUID, 0);
		boolean isContains = false;
		for (int i = 0; i < leDevices.size(); i++) {
			ScanDevInfo info = leDevices.get(i);
			if (info != null&&info.getAddress().equals(device.getAddress())) {
				isContains = true;
				break;
			}
		}
		if (!isContains) {
			leDevices.add(deviceInfo);
		}
	}

	/**
	 * Updates without refreshing the view, so the change shows only on the next
	 * notifyDataSetChanged.
	 */
	public void setDeviceConnState(String address, int connState) {
		for (int i = 0; i < leDevices.size(); i++) {
			ScanDevInfo info = leDevices.get(i);
			if (info != null && info.getAddress().equals(address)) {
				info.setConnState(connState);
			}
		}

	}

	public void setDeviceName(String address, String name) {
		addr = address;
		reName = name;
		for (int i = 0; i < leDevices.size(); i++) {
			ScanDevInfo info = leDevices.get(i);
			if (info != null && info.getAddress().equals(address)) {
				info.setName(name);
			}
		}
		BleDevicesAdapter.this.notifyDataSetChanged();
	}

	public void setAllDevState(int connState) {
		for (int i = 0; i < leDevices.size(); i++) {
			ScanDevInfo info = leDevices.get(i);
			info.setConnState(connState);
		}
		BleDevicesAdapter.this.notifyDataSetChanged();
	}

	/**
	 * Clears the list, then puts the device of WriteToFw's GATT back, if that GATT exists, with
	 * code 2, 1 or 0 from the service's state and the UUID string FFE3. Example: with connections
	 * to A and B and A current, the list shows only A, and B is disconnected and closed. With no
	 * current GATT, the service is asked to disconnect all devices.
	 */
	@SuppressLint("NewApi")
	public void tidyAdapter() {
		clear();
		BleDevicesAdapter.this.notifyDataSetChanged();
		if (bluetoothLeService != null) {
			WriteToFw mFw = WriteToFw.getInstance(context);
			BluetoothGatt mGatt = mFw.getGatt();
			if (mGatt != null) {
				BluetoothDevice device = mGatt.getDevice();
				String addr = device.getAddress();
				int connState = bluetoothLeService.getDevState(device);
				ScanDevInfo mScanDevInfo;
				if (BluetoothProfile.STATE_CONNECTED == connState) {
					mScanDevInfo = new ScanDevInfo(device, "FFE3", 2);
				} else if (BluetoothProfile.STATE_CONNECTING == connState) {
					mScanDevInfo = new ScanDevInfo(device, "FFE3", 1);
				} else {
					mScanDevInfo = new ScanDevInfo(device, "FFE3", 0);
				}
				if (mScanDevInfo != null) {
					leDevices.add(mScanDevInfo);
					BleDevicesAdapter.this.notifyDataSetChanged();
				}
				// 断开除当前设备外的其他所有连接
				HashMap<String, BluetoothGatt> mHashMap = bluetoothLeService
						.getGattMap();
				Set<String> s = mHashMap.keySet();
				// Keys are compared with the local addr, which hides the static field of the same
				// name.
				for (String r : s) {
					if (!r.equals(addr)) {
						BluetoothGatt tempGatt = mHashMap.get(r);
						if (tempGatt != null) {
							tempGatt.disconnect();
							tempGatt.close();
						}
					}
				}
			} else {
				bluetoothLeService.disConnAllDev();
			}
		}
	}

	/**
	 * Addresses come out in list order, so index i matches getItem(i).
	 */
	public String[] getDevAddr() {
		String[] list = new String[leDevices.size()];
		for (int i = 0; i < leDevices.size(); i++) {
			list[i] = getItem(i).getBluetoothDevice().getAddress();
		}
		return list;
	}

	public void clear() {
		leDevices.clear();
	}

	@Override
	public int getCount() {
		return leDevices.size();
	}

	@Override
	public ScanDevInfo getItem(int position) {
		return leDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled through the ViewHolder kept in the view's tag. A null or empty name shows
	 * the unknown-device string. Codes 1 and 2 are drawn in blue, and 0 in WhiteSmoke.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_scan_dev, null);
			viewHolder = new ViewHolder();
			viewHolder.deviceName = view.findViewById(R.id.device_name);
			viewHolder.connState = view.findViewById(R.id.device_connstate);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		ScanDevInfo device = leDevices.get(position);

		if (device != null) {
			final String deviceName = device.getName();
			if (deviceName != null && deviceName.length() > 0) {
				viewHolder.deviceName.setText(deviceName);
			} else {
				viewHolder.deviceName.setText(R.string.unknown_device);
			}
	
			final int connState = device.getConnState();
			if (2 == connState || 1 == connState) {
				if (2 == connState) {
					viewHolder.connState.setText(context.getResources()
							.getString(R.string.State_Connected));
				} else if (1 == connState) {
					viewHolder.connState.setText(context.getResources()
							.getString(R.string.State_Connecting));
				}
				viewHolder.deviceName.setTextColor(Color.BLUE);
				viewHolder.connState.setTextColor(Color.BLUE);
			} else if (0 == connState) {
				viewHolder.connState
						.setText(context.getResources().getString(
								R.string.State_Disconnected));
				viewHolder.deviceName.setTextColor(context.getResources().getColor(R.color.WhiteSmoke));
				viewHolder.connState.setTextColor(context.getResources()
						.getColor(R.color.WhiteSmoke));
			}				
		}
		return view;
	}

	private static class ViewHolder {
		TextView deviceName;
		TextView connState;
	}
}
