/*
 * Process-wide singleton that holds the current device's GATT handle and its four write
 * characteristics, and maps an integer tag to one of them. BluetoothLeService calls initChanel()
 * after service discovery. That call also stores the address as the default device and sets
 * MainActivity's size fields from the device name. writeMethod() then sends strings until another
 * initChanel() replaces the handle, and isReConn tells the disconnect callback whether to
 * reconnect.
 */
package com.zenvevia.kodamirror.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.zenvevia.kodamirror.activity.MainActivity;
import com.zenvevia.kodamirrorl.sharedpreferenceshelper.SharePreferenceUtil;

@SuppressLint("NewApi")
public class WriteToFw {
	
	private  static WriteToFw instance = null;
	private static BluetoothLeService bluetoothLeService = null;
	public static String DEFAULT_CONNECTED="DEFUALT_CONNECTED";
	private boolean isReConn = true;///是否当断开连接时重新连接
	private static SharePreferenceUtil sharePreferenceUtil;
	
	private static Context mcontext;
	
	/**
	 * Each call replaces the stored context. The service reference is cached only once it is
	 * non-null, so calls made before BluetoothLeService.initialize() leave it null for
	 * getConnState().
	 */
	public static WriteToFw getInstance(Context context){
		mcontext =context;
		if (instance == null) {
			instance = new WriteToFw();
		}
		if (bluetoothLeService == null) {
			bluetoothLeService = BluetoothLeService.getInstance();
		}
		if (sharePreferenceUtil== null) {
			sharePreferenceUtil = SharePreferenceUtil.getInstance(context);
		}
		
		return instance;
	}
	private BluetoothGatt myGatt = null;
	
	private BluetoothGattCharacteristic  CN_TEXT_DATA = null;
	private BluetoothGattCharacteristic  CN_SPECIAL_EFFECTS = null;
	private BluetoothGattCharacteristic  CN_EFFECT_TIME = null;
	private BluetoothGattCharacteristic  CN_SYNC_TIME = null;
	
	public void initChanel(BluetoothGatt gatt,BluetoothGattService service){
		myGatt = gatt;
		isReConn = true;
		
		if (gatt != null) {
			BluetoothDevice device = gatt.getDevice();
			if (device != null) {
				String addr = device.getAddress();
				String name = device.getName();
				// Example: a name starting C1272 gives size 12, tag 121, input length 40; any
				// other C12 name gives 12, 12, 80; any other or null name gives 16, 16, 80.
				if (name != null && name.startsWith("C12", 0)) {
					MainActivity.CONN_DEV_SIZE = 12 ;
					if(name.startsWith("C1272", 0)){
						MainActivity.DEV_TAG = 121;
						MainActivity.INPUT_LENGTH = 40;
					}else{
					MainActivity.DEV_TAG = 12;
					MainActivity.INPUT_LENGTH = 80;
					}
				} else {
					MainActivity.CONN_DEV_SIZE = 16;
					MainActivity.DEV_TAG = 16;
					MainActivity.INPUT_LENGTH = 80;
				}
				if (addr != null) {
					// Saved under DEFAULT_CONNECTED so it can be read back as the default device.
					sharePreferenceUtil.setString(DEFAULT_CONNECTED, addr);
				}
			}
			
		}
		
		// A null service keeps the previous characteristics; a characteristic missing from the
		// service is stored as null, and writeMethod skips it.
		if (service != null) {
			CN_TEXT_DATA = service.getCharacteristic(BleUUIDs.CharacteristicUUID.TEXT_DATA);
			CN_SPECIAL_EFFECTS = service.getCharacteristic(BleUUIDs.CharacteristicUUID.SPECIAL_EFFECTS);
			CN_EFFECT_TIME = service.getCharacteristic(BleUUIDs.CharacteristicUUID.EFFECT_TIME);
			CN_SYNC_TIME = service.getCharacteristic(BleUUIDs.CharacteristicUUID.SYNC_TIME);
		}
		
	}
	
	public String getCurrentDevAddr(){
		// getDevice() still answers on a closed handle, so this returns the last device's address
		// after a disconnect, which the reconnect path relies on.
		return myGatt ==  null ? null :   myGatt.getDevice().getAddress(); 
		
	}
	
	public boolean isReConn(){
		return isReConn;
	}
	
	public void setReConn(boolean isReConn){
		this.isReConn = isReConn;
	}
	
	/**
	 * @category 获取连接状态
	 * @return
	 */
	 @SuppressLint("NewApi") 
	public boolean getConnState(){
		if (myGatt != null) {
			BluetoothDevice dev = myGatt.getDevice();
			// Delegates to the service's BluetoothManager query, so -1 from an uninitialized
			// manager reads as false.
			int state = bluetoothLeService.getDevState(dev);
			if(state == BluetoothProfile.STATE_CONNECTED){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}

	 
	 
	 public boolean  writeMethod(int tag,String data){
		 // Tags 0 to 3 select text, effects, effect time and sync time. An unknown tag, an unbound
		 // characteristic, null data or no gatt returns false without writing. setValue(String)
		 // stores the string's bytes, and true only means the write was queued.
		 boolean isNotNull = false;
		 if (myGatt == null) {
			 return isNotNull;
		 }
		 if (data == null) {
			 return isNotNull;
		}
		 if (tag == 0&&CN_TEXT_DATA != null) {
				CN_TEXT_DATA.setValue(data);
				isNotNull = myGatt.writeCharacteristic(CN_TEXT_DATA);
			}else if(tag == 1&&CN_SPECIAL_EFFECTS != null){
				CN_SPECIAL_EFFECTS.setValue(data);
				isNotNull = myGatt.writeCharacteristic(CN_SPECIAL_EFFECTS);
			}else if(tag == 2&&CN_EFFECT_TIME != null){
				CN_EFFECT_TIME.setValue(data);
				isNotNull = myGatt.writeCharacteristic(CN_EFFECT_TIME);
			}else if(tag == 3&&CN_SYNC_TIME != null){
				CN_SYNC_TIME.setValue(data);
				isNotNull = myGatt.writeCharacteristic(CN_SYNC_TIME);
			}
		 
		 return isNotNull;
	 }
	
	public void disconn(){
		// Does not clear myGatt, so getCurrentDevAddr() still reports this device afterwards.
		if (myGatt != null) {
			myGatt.disconnect();
			myGatt.close();
		}
	}

	public BluetoothGatt getGatt() {
		if (myGatt != null ) {
			return myGatt;
		}else{
			return null;
		}
		
	}

}
