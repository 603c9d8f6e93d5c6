/*
 * Drives the main screen of a Bluetooth LE device with two brightness channels, R and G. It binds
 * BluetoothLeService, then turns button taps, seek bar moves and shake gestures into text commands
 * written to the device, and Send queues a follow-up command 200 ms after each one. The receiver,
 * the shake callback and the static update helpers share state through static fields (the bound
 * service, the views, the on/off and channel flags) and through the SharedPreferencesHelper keys
 * DisR, DisG, isswitch and AT. Broadcasts update the views, and because setProgress fires
 * onProgressChanged, device knob events are written back through the same path. At start a
 * background check fetches version JSON; GetParseJson hands a Bean to myHandler, which either
 * shows a toast or offers a download that saves and opens a package file.
 */
package com.zenvevia.kodamirror.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.zenvevia.kodamirror.R;
import com.zenvevia.kodamirror.appdownload.Appversion;
import com.zenvevia.kodamirror.appdownload.Bean;
import com.zenvevia.kodamirror.appdownload.CustomDialog;
import com.zenvevia.kodamirror.appdownload.HttpUtils;
import com.zenvevia.kodamirror.appdownload.Network;
import com.zenvevia.kodamirror.ble.BluetoothLeService;
import com.zenvevia.kodamirror.ble.WriteToFw;
import com.zenvevia.kodamirror.tool.Conversion;
import com.zenvevia.kodamirror.tool.ShakeListener;
import com.zenvevia.kodamirror.tool.Staticvariable;
import com.zenvevia.kodamirrorl.sharedpreferenceshelper.SharePreferenceUtil;
import com.zenvevia.kodamirrorl.sharedpreferenceshelper.SharedPreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private ImageView but_main_set;
	private ImageButton but_main_shake;
	/**
	 * Static so the receiver and the static helpers can move it; its progress is the level of
	 * whichever channel swbooean selects.
	 */
	private static SeekBar myseekbar;
	public static ImageView but_open;
	/**
	 * APK and url are filled by myHandler when the server version differs; onupdate downloads url.
	 */
	private static String APK=null;
	private static String url=null;
	private ImageView sw_white;
	/**
	 * Set in onCreate; every static helper (shake, update dialog, install) uses it, so they need
	 * onCreate to have run first.
	 */
	public static Context context;
	public static BluetoothLeService bluetoothLeService;
	private SharePreferenceUtil sharePreferenceUtil;
	private String versionUrl = "http://update-server.example/android/APP/ble/kodamirror ver_info.json";
	/**
	 * Tick counter of the shake timer; reaching 2 reopens TimeNumber.
	 */
	static int W = 0;
	/**
	 * Shake gate: true lets the next shake act; onShake clears it and the timer task sets it
	 * again.
	 */
	private static boolean TimeNumber = true;
	public static ShakeListener mShakeListener = null;
	public static int INPUT_LENGTH = 80;
	public static int CONN_DEV_SIZE = 16;
	public static int DEV_TAG = 16;
	/**
	 * True while the light is shown as off (img_open); the seek bar and sw_white only send levels
	 * while it is false.
	 */
	public static boolean but_openbooean = true;
	/**
	 * True selects the R channel and DisR, false the G channel and DisG; mirrored in the isswitch
	 * preference.
	 */
	private boolean swbooean = true;
	/**
	 * True means shake control is off; a tap on but_main_shake then starts a ShakeListener and
	 * clears it.
	 */
	public static boolean shakebooean=true;
	public static Dialog mDialog;
	/**
	 * Time of the last seek bar update taken from a Key broadcast, used to drop Key updates under
	 * 100 ms apart.
	 */
	private long time;
	private boolean isFirst = true;

	/**
	 * Receives the what-300 messages from GetParseJson. If the app info string from Appversion
	 * contains the server version, only a toast appears; otherwise the name and download location
	 * are kept and the update dialog opens.
	 */
	private static Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bean bean=(Bean) msg.obj;
			if(Appversion.getAppInfo(context).contains(bean.getApkversion())){
				Toast.makeText(context, context.getString(R.string.str_update_tip), Toast.LENGTH_SHORT).show();
			}else{
				APK=bean.getApkname();
				url=bean.getApkurl();
				showUpdateDialog();
			}
			super.handleMessage(msg);
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.activity_main);
		// Must precede anything static that uses context, including the version check started at
		// the end of onCreate.
		context = this;
		
		sharePreferenceUtil = SharePreferenceUtil.getInstance(this);
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		// Binding is asynchronous; bluetoothLeService is set only when onServiceConnected runs,
		// which also reconnects to the saved device.
		bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
		findViews();
		bindEvents();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.Zenvevia.disconnect");// 断开上传
		intentFilter.addAction("com.Zenvevia.connect");// 连接上传
		intentFilter.addAction("com.Zenvevia.Key");
		intentFilter.addAction("com.Zenvevia.KeyValue");
		intentFilter.addAction("com.Zenvevia.V");
		registerReceiver(receiver, intentFilter);
		isversionupdate();
	}

	// version update new thread
	private void isversionupdate() {
		// Skipped when no network is available; otherwise a worker thread waits 600 ms and then
		// asks HttpUtils for the version file, keeping the request off the UI thread.
		boolean available = Network.isNetworkAvailable(MainActivity.this);
		if (available) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(600);
						new HttpUtils().getAPPversion(versionUrl);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			});
			thread.start();
		}
	}

	private void findViews() {
		but_main_set = findViewById(R.id.but_main_set);
		but_main_shake = findViewById(R.id.but_main_shake);
		but_open = findViewById(R.id.but_open);
		sw_white = findViewById(R.id.sw_white);
		myseekbar = findViewById(R.id.myseekbar);
		}

	private void bindEvents() {
		but_main_set.setOnClickListener(this);
		but_main_shake.setOnClickListener(this);
		but_open.setOnClickListener(this);
		sw_white.setOnClickListener(this);
		myseekbar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_main_shake:
			if(shakebooean){
			 init_shake();		
				but_main_shake.setImageResource(R.drawable.img_shake_down);
				shakebooean=false;
			}else{
				if (mShakeListener != null) {
					mShakeListener.stop();
				}
				but_main_shake.setImageResource(R.drawable.img_shake_on);
				shakebooean=true;
			}		
			break;
		case R.id.but_open:
			
			// Clears the four Staticvariable key flags before writing, as the other write paths
			// here do.
			reset();
			// 拿到 是换色还是换亮度
			Boolean is = SharedPreferencesHelper.getBoolean(this, 1, "isswitch");
			// 亮度的默认值
			int disr = SharedPreferencesHelper.getInt(this, 1, "DisR");
			int disg = SharedPreferencesHelper.getInt(this, 1, "DisG");
			// Turning on restores the saved level of the current channel. A stored 10 sends 245,
			// which equals 255 - 10, so both branches send 255 minus the level; DisR 100 sends
			// 155. setProgress runs while but_openbooean is still true, so onProgressChanged does
			// not write a second time.
			if (but_openbooean) {
				if (is) {// 换亮度 红
					if (disr != 10) {
						bluetoothLeService.write(0,Conversion.getHexStringR(255 - disr));
					} else {
						bluetoothLeService.write(0,Conversion.getHexStringR(245));
					}
					myseekbar.setProgress(disr);
				} else {
					if (disg != 10) {
						bluetoothLeService.write(0,Conversion.getHexStringG(255 - disg));
					} else {
						bluetoothLeService.write(0,Conversion.getHexStringG(245));
					}
					myseekbar.setProgress(disg);
				}
				but_open.setImageResource(R.drawable.img_close);
				but_openbooean = false;
				// AT "0" makes a shake repeat this button; see init_shake.
				SharedPreferencesHelper.setString(this, 1, "AT", "0");
			} else {
				but_open.setImageResource(R.drawable.img_open);
				bluetoothLeService.write(0, "AT+PWMV<FFFFFFFF>\r\n");
				but_openbooean = true;
			}
			Send();
			break;
		case R.id.sw_white:
			// A channel switch only happens while the light is on.
			if (! but_openbooean) {
			reset();
			switchChannel();
			}
			break;
		case R.id.but_main_set:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the command 200 ms later through a Handler on the calling thread's looper, so it
	 * follows the write just sent; each call schedules its own post.
	 */
	public static void Send() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				bluetoothLeService.write(0, "AT+SPWMV\r\n");
			}
		}, 200);
	}
	
	private static void reset() {
		Staticvariable.iskey1 = true;
		Staticvariable.iskey2 = true;
		Staticvariable.iskey3 = true;
		Staticvariable.iskey4 = true;
	}

	/**
	 * swbooean flips before setProgress, so if the bar moves, onProgressChanged also writes the
	 * new channel and schedules its own Send in addition to the one at the end.
	 */
	private void switchChannel() {
		int disr = SharedPreferencesHelper.getInt(this, 1, "DisR");
		int disg = SharedPreferencesHelper.getInt(this, 1, "DisG");
		if (swbooean) {// 怎换亮度
			if (disg != 10) {
				bluetoothLeService.write(0,Conversion.getHexStringG(255 - disg));
				} else {
				bluetoothLeService.write(0,Conversion.getHexStringG(245));
				}
			sw_white.setImageResource(R.drawable.img_switch_down);
			swbooean = false;
			myseekbar.setProgress(disg);
			// Persisted so that onResume and the but_open path pick up the chosen channel.
			SharedPreferencesHelper.setBoolean(this, 1, "isswitch", swbooean);
		} else {// 换色
			if (disr != 10) {
				bluetoothLeService.write(0,Conversion.getHexStringR(255 - disr));
				} else {
				bluetoothLeService.write(0,Conversion.getHexStringR(245));
				}
			sw_white.setImageResource(R.drawable.img_switch_on);
			swbooean = true;
			myseekbar.setProgress(disr);
			SharedPreferencesHelper.setBoolean(this, 1, "isswitch", swbooean);
		}
		Send();
		}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the home screen instead of finishing, so the activity, its receiver and its
		// service binding stay alive; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			return true;
			}
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops shake sensing while the screen is hidden; onResume starts it again if it is
		// enabled.
		if (mShakeListener != null) {
			mShakeListener.stop();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// A new ShakeListener replaces the stopped one only if shake control is on (shakebooean
		// false).
		if(! shakebooean)
			init_shake();
		// Restores the channel icon and swbooean from isswitch, which the receiver also writes.
		Boolean is = SharedPreferencesHelper.getBoolean(this, 1, "isswitch");
		
		if (is) {
			sw_white.setImageResource(R.drawable.img_switch_on);
			swbooean = true;
		} else {
			sw_white.setImageResource(R.drawable.img_switch_down);
			swbooean = false;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver and bindService calls in onCreate.
		unregisterReceiver(receiver);
		unbindService(serviceConnection);
	}

	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The first broadcast of any action starts the 100 ms throttle clock.
			if (isFirst) {
				time = System.currentTimeMillis();
				isFirst = false;
			}
			final String action = intent.getAction();
			if (action.equals("com.Zenvevia.V")) {
				intent.getExtras().getString("V");
			}
			if (action.equals("com.Zenvevia.Key")) {
				// Byte 0 selects the event: 0 shows the light off, 1 sets the R level from byte 1,
				// 2 sets the G level from byte 2; other values only clear the key flags.
				byte[] Key = intent.getExtras().getByteArray("Key");// 滚轮
				reset();
				if (Key[0] == 0) {// 开关灯
					but_open.setImageResource(R.drawable.img_open);
					but_openbooean = true;
				}
				if (Key[0] == 1) {// 涨亮度
					but_open.setImageResource(R.drawable.img_close);
					but_openbooean = false;
					sw_white.setImageResource(R.drawable.img_switch_on);
					swbooean = true;
					SharedPreferencesHelper.setBoolean(MainActivity.this, 1,
							"isswitch", swbooean);
					// A level applies only if more than 100 ms have passed since the last applied
					// one; dropped events are not replayed.
					if (System.currentTimeMillis() - time > 100) {
						int ss;
						// Maps the signed byte to a bar position: -56 gives 256 - 200 = 56, and
						// 100 gives 256 - 100 = 156. A byte of -128 matches neither branch, so the
						// bar stays put. The flags were set above, so a changed progress is
						// written back to the device by onProgressChanged.
						if (Key[1] >= -127 && Key[1] < 0) {
							ss = 256 - (Key[1] + 256);
							myseekbar.setProgress(ss);
						}
						if (Key[1] >= 0 && Key[1] < 128) {
							ss = -(Key[1] - 256);
							myseekbar.setProgress(ss);
						}
						time = System.currentTimeMillis();
					}
				}
				// Same decoding as the R case, applied to byte 2 for the G channel.
				if (Key[0] == 2) {// 涨色
					but_open.setImageResource(R.drawable.img_close);
					but_openbooean = false;
					sw_white.setImageResource(R.drawable.img_switch_down);
					swbooean = false;
					SharedPreferencesHelper.setBoolean(MainActivity.this, 1,
							"isswitch", swbooean);
					if (System.currentTimeMillis() - time > 100) {
						int ss;
						if (Key[2] > -127 && Key[2] < 0) {
							ss = 256 - (Key[2] + 256);
							myseekbar.setProgress(ss);
						}
						if (Key[2] >= 0 && Key[1] < 128) {
							ss = -(Key[2] - 256);
							myseekbar.setProgress(ss);
						}
						time = System.currentTimeMillis();
					}
				}
			}
			// Stores the status string and shows the light off, so the next tap on but_open starts
			// from the off state.
			if (action.equals("com.Zenvevia.disconnect")) {// 断开连接状态
				final String Disconnect = intent.getExtras().getString(
						"Disconnect");
				Staticvariable.Connect = Disconnect;
				// 图片变化
				but_open.setImageResource(R.drawable.img_open);
				but_openbooean = true;
			}
			// Only records the status string; the views are left unchanged.
			if (action.equals("com.Zenvevia.connect")) {// 已经连接
				final String Connect = intent.getExtras().getString("Connect");
				Staticvariable.Connect = Connect;
			}

			// Same decoding as Key, but without the 100 ms throttle, so every KeyValue event moves
			// the bar.
			if (action.equals("com.Zenvevia.KeyValue")) {
				byte[] KeyValue = intent.getExtras().getByteArray(
						"KeyValue");
				reset();
				if (KeyValue[0] == 0) {// 开关灯
					but_open.setImageResource(R.drawable.img_open);
					but_openbooean = true;
				}
				if (KeyValue[0] == 1) {// 涨亮度
					System.out.println("1111111------------>"+KeyValue[0]);
					but_open.setImageResource(R.drawable.img_close);
					but_openbooean = false;
					sw_white.setImageResource(R.drawable.img_switch_on);
					swbooean = true;
					SharedPreferencesHelper.setBoolean(MainActivity.this, 1,
							"isswitch", swbooean);
					int ss;
					if (KeyValue[1] >= -127 && KeyValue[1] < 0) {
						ss = 256 - (KeyValue[1] + 256);
						myseekbar.setProgress(ss);
					}
					if (KeyValue[1] >= 0 && KeyValue[1] < 128) {
						ss = -(KeyValue[1] - 256);
						myseekbar.setProgress(ss);
					}
				}
				if (KeyValue[0] == 2) {// 涨色
					System.out.println("-222222222----------->"+KeyValue[0]);
					but_open.setImageResource(R.drawable.img_close);
					but_openbooean = false;
					sw_white.setImageResource(R.drawable.img_switch_down);
					swbooean = false;
					SharedPreferencesHelper.setBoolean(MainActivity.this, 1,
							"isswitch", swbooean);
					int ss;
					if (KeyValue[2] > -127 && KeyValue[2] < 0) {
						ss = 256 - (KeyValue[2] + 256);
						myseekbar.setProgress(ss);
					}
					if (KeyValue[2] >= 0 && KeyValue[1] < 128) {
						ss = -(KeyValue[2] - 256);
						myseekbar.setProgress(ss);
					}
				}
			}
		}
	};

	// 管理生命周期
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// Initializes the service and connects to the address saved under
			// WriteToFw.DEFAULT_CONNECTED; with no saved address nothing connects here.
			bluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			// Automatically connects to the device upon successful start-up
			// initialization.
			if (bluetoothLeService.initialize()) {
				String addr = sharePreferenceUtil.getString(
						WriteToFw.DEFAULT_CONNECTED, null);
				if (addr != null) {
					if (bluetoothLeService != null) {
						bluetoothLeService.connect(addr);
					}
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Writes made after this point have no service to go to until the service binds again.
			bluetoothLeService = null;
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Writes only while the light is on. Levels at or below 10 become 10, so the device gets
		// at most 245: progress 4 sends 255 - 10 = 245 and stores 10. fromUser is ignored, so
		// setProgress calls from restore, channel switch and knob broadcasts also reach the
		// device.
		if (! but_openbooean) {
		reset();
		if (swbooean) {
			if (progress <= 10) {
				progress = 10;
			}
			bluetoothLeService.write(0,Conversion.getHexStringR(255 - progress));
			SharedPreferencesHelper.setInt(this, 1, "DisR", progress);
		} else {
			if (progress <= 10) {
				progress = 10;
			}
			bluetoothLeService.write(0,Conversion.getHexStringG(255 - progress));
			SharedPreferencesHelper.setInt(this, 1, "DisG", progress);
			}
			Send();
		}
		}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	//摇一摇
	public static void init_shake() {
		// Each call makes a new ShakeListener on the static context, and only the latest is kept
		// in mShakeListener.
		mShakeListener = new ShakeListener(MainActivity.context);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				// Shakes during the lockout started by startShakeTimer are ignored.
				if (TimeNumber) {
					TimeNumber = false;
					startShakeTimer();
					// AT picks the button a shake clicks: an empty value or "0" clicks but_open
					// here, and "1" to "4" click static buttons of SettingActivity; any other
					// value clicks nothing.
					String at = SharedPreferencesHelper.getString(context, 1,
							"AT");
					if (!"".equals(at)) {
						if (at.equals("0")) {
							but_open.performClick();
						}
						if (at.equals("1")) {
							SettingActivity.but_day.performClick();
						}
						if (at.equals("2")) {
							SettingActivity.but_night.performClick();
						}
						if (at.equals("3")) {
							SettingActivity.but_home.performClick();
						}
						if (at.equals("4")) {
							SettingActivity.but_makeup.performClick();
						}

					} else {
						but_open.performClick();
					}
				}
			}
		});
	}

	private static Timer timer = null;
	private static TimerTask timerTask = null;

	/**
	 * Cancels any running timer, then ticks at once and every 600 ms. The second tick, about 600
	 * ms in, brings W to 2, stops the timer and reopens TimeNumber, which sets the shake lockout
	 * window.
	 */
	public static void startShakeTimer() {
	if (timer != null) {
		timer.purge();
		timer.cancel();
		timer = null;
		timerTask = null;
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				W++;
				if (W == 2) {
					W = 0;
					stopShakeTimer();
					TimeNumber = true;
				}
			}
		};
		timer.schedule(timerTask, 0, 600);
	}

	/**
	 * Does nothing when no timer is running.
	 */
	public static void stopShakeTimer() {
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
			timerTask = null;
		}
	}
	
	/**
	 * Reads name, version, update_time and appurl into a Bean and sends it to myHandler.
	 * new_features is read after the send, and each feature string is added to a list set on the
	 * same Bean. Bad JSON or a missing key ends the method in the empty catch: before the send no
	 * message goes out, and after it only the feature list is missing.
	 */
	public static void GetParseJson(String result) {
		
		try {
			Bean bean=new Bean();
			JSONObject json = new JSONObject(result);
			String apkname = json.getString("name");
			String apkversion = json.getString("version");
			String apkupdatatime = json.getString("update_time");
			String apkurl = json.getString("appurl");
			System.out.println("apkname==========" + apkname);
			System.out.println("apkversion==========" + apkversion);
			System.out.println("apkupdatatime==========" + apkupdatatime);
			System.out.println("apkurl==========" + apkurl);
			bean.setApkname(apkname);
			bean.setApkversion(apkversion);
			bean.setApkupdatatime(apkupdatatime);
			bean.setApkurl(apkurl);					
			myHandler.sendMessage(myHandler.obtainMessage(300, bean));
			
			JSONArray Features = json.getJSONArray("new_features");
			List<String> list = new ArrayList<>();
			if (Features.length() > 0) {
				for (int i = 0; i < Features.length(); i++) {
					list.add(Features.getJSONObject(i).getString("feature"));
					System.out.println("feature==========" + i + ": "
							+ Features.getJSONObject(i).getString("feature"));
					bean.setList(list);
					
				}
			}
		} catch (Exception e) {
		} 
	}
	
	
	
	
	/**
	 * Confirm starts onupdate with the url that myHandler kept and closes the dialog; cancel only
	 * closes it.
	 */
	private static void showUpdateDialog(){
		 final CustomDialog dialog = new CustomDialog(context);
		 dialog.show();
		 LinearLayout confirm = dialog.findViewById(R.id.positiveButton);
		 LinearLayout cancel = dialog.findViewById(R.id.negativeButton);
		 confirm.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View arg0) {  
				  onupdate(url);
			   dialog.dismiss();			  
		 }		  });
		 cancel.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View arg0) {
		   dialog.dismiss();
		  }
		 });
		 }

	
	
	/**
	 * Shows the progress dialog on the calling thread. A worker thread then downloads into
	 * download_cache/APK on external storage, 8 KB at a time with 5 s connect and read timeouts,
	 * overwriting any earlier file. On success installApk opens the file; on an exception the
	 * dialog is dismissed and nothing is opened.
	 */
	public static void onupdate(final  String urls ) {
		   
			showRoundProcessDialog(context,R.layout.loading_process_uddate);
			new Thread(new Runnable() {
				public void run() {
					String pathStr = Environment.getExternalStorageDirectory().getPath() + "/download_cache";
					File appDir = new File(pathStr);
					if (!appDir.exists()) {
						appDir.mkdir();
					}
					HttpURLConnection connection = null;
					try {
						URL url = new URL(urls);
						connection = (HttpURLConnection) url.openConnection();
						connection.setRequestMethod("GET");
						connection.setConnectTimeout(5000);
						connection.setReadTimeout(5000);
						try (InputStream is = connection.getInputStream();
								FileOutputStream fos = new FileOutputStream(pathStr + "/APK")) {
						byte[] buffer = new byte[8192];
						int count;
						while ((count = is.read(buffer)) != -1) {
							fos.write(buffer, 0, count);
							}
						}
						installApk(pathStr + "/APK");
					} catch (Exception e) {
						e.printStackTrace();
						mDialog.dismiss();
					} finally {
						if (connection != null) {
							connection.disconnect();
						}
					}
				}
			}).start();		
	}
		
	/**
	 * Asks the system to view the file with the package-archive MIME type, which opens the package
	 * installer, then dismisses the progress dialog.
	 */
	private static void installApk(String filename) {
			File file = new File(filename);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String type = "application/vnd.android.package-archive";
			intent.setDataAndType(Uri.fromFile(file), type);
			context.startActivity(intent);
			mDialog.dismiss();
		}
	
	/**
	 * Keeps the dialog in mDialog so that onupdate and installApk can dismiss it. The key listener
	 * swallows HOME and SEARCH, and other keys get default handling. setContentView comes after
	 * show so the layout replaces the one AlertDialog installs when it is created.
	 */
	public static void showRoundProcessDialog(Context mContext, int layout) {
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		};
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		mDialog.setContentView(layout);
	}
	
}
