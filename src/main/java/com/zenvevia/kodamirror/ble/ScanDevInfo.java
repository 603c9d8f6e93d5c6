/*
 * Holds one scanned device with a type string and a connection state. The device-based constructor
 * copies the name and address at creation, so setName() changes only this copy.
 */
package com.zenvevia.kodamirror.ble;

import android.bluetooth.BluetoothDevice;

public class ScanDevInfo {

	/**设备实例*/
	private BluetoothDevice mBtDevice;
	/**设备名称*/
	private String name = null;
	/**设备地址*/
	private String  address=null;
	
	 /**设备类型*/
	private String lightType = null;
	
	 /** 连接状态 */
	private int ConnState = 0;

	public ScanDevInfo() {
	}

	/**
	 * device must be non-null; getName() can return null for an unnamed device.
	 */
	public ScanDevInfo(BluetoothDevice device, String lightType, int ConnState) {
		name = device.getName();
		address = device.getAddress();
		mBtDevice = device;
		this.lightType = lightType;
		this.ConnState = ConnState;
	}

	
	public BluetoothDevice getBluetoothDevice(){
		return  mBtDevice;
	}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public String getLightType() {
			return lightType;
		}



		public void setLightType(String lightType) {
			this.lightType = lightType;
		}



		public int getConnState() {
			return ConnState;
		}



		public void setConnState(int connState) {
			this.ConnState = connState;
		}
		
		
}
