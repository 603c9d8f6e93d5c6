/*
 * Sends app broadcasts through the given Context for connection events; the action strings and
 * extra keys are the contract with receivers. Only the three-argument broadcastUpdate attaches
 * data, a single string extra; the other overloads send the bare action.
 */
package com.zenvevia.kodamirror.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

public class MBroadcast {
	
	public final static String ACTION_GATT_CONNECTED = "com.zenvevia.led.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.zenvevia.led.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.zenvevia.led.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_WRITE_BREAKE = "com.zenvevia.led.ACTION_WRITE_bREAKE";
	/**
	 * Extra key under which BluetoothLeService puts the device address.
	 */
	public final static String TAG_DEV_ADDR = "TAG_DEV_ADDR";
	public static final String TAG_DEV_MODEL = "TAG_DEV_MODEL";
	public final static String TAG_LAMP_ISOPEN ="TAG_LAMP_ISOPEN";
	
	private Context context;
	
	public  MBroadcast(Context context){
		this.context = context;
	}

	public void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		context.sendBroadcast(intent);
	}

	
	
	public void swBroadcastUpdate(final String action,String data) {
		final Intent intent = new Intent(action);
		context.sendBroadcast(intent);
	}
	/**
	 * tag is the extra key and addr its value; BluetoothLeService always passes TAG_DEV_ADDR with
	 * the device address.
	 */
	public void broadcastUpdate(final String action, String tag, String addr) {
		final Intent intent = new Intent(action);
		intent.putExtra(tag, addr);
		context.sendBroadcast(intent);
	}

	public void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);

		context.sendBroadcast(intent);
	}
}
