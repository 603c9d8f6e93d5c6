/*
 * An Android screen that drives a Bluetooth device by writing text commands through
 * MainActivity.bluetoothLeService: four mode buttons each send a mode command, and a five-step
 * seek bar sends a timer command. The selected mode lives in the shared Staticvariable.iskey1 to
 * iskey4 flags, where false means selected, and the seek bar step is saved as "progress" in
 * SharedPreferencesHelper. A mode press writes the mode command, then the timer command for the
 * current step, then a follow-up command 200 ms later. onResume restores the bar step and redraws
 * the mode indicators from the shared flags.
 */
package com.zenvevia.kodamirror.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zenvevia.kodamirror.R;
import com.zenvevia.kodamirror.tool.Staticvariable;
import com.zenvevia.kodamirrorl.sharedpreferenceshelper.SharedPreferencesHelper;

/**
 * 设置界面
 */

public class SettingActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/* 返回键 */
	private ImageView byt_set_back;
	/* 扫描键 */
	private ImageView byt_set_sca;

	/**
	 * The four mode buttons sit in static fields, so they are readable as SettingActivity.but_day
	 * and so on, and each onCreate assigns them again.
	 */
	public static RelativeLayout but_day, but_night, but_home, but_makeup;

	private SeekBar myseekbar_set;

	/**
	 * One image per seek bar step: step 0 lights lview1 and step 4 lights lview5, as the sendtime1
	 * to sendtime5 methods show.
	 */
	private ImageView lview1, lview2, lview3, lview4, lview5;

	/**
	 * Mode indicators: img4 marks the selected mode and img_buton marks an unselected one.
	 */
	ImageView lvbut_day, lvbut_night, lvbut_home, lvbut_makeup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		// findViews must run first, because bindEvents attaches listeners to the fields it fills;
		// in the other order those fields would still be null.
		findViews();
		bindEvents();
	}// end onCreate

	private void findViews() {
		byt_set_back = findViewById(R.id.byt_set_back);
		byt_set_sca = findViewById(R.id.byt_set_sca);

		but_day = findViewById(R.id.but_day);
		but_night = findViewById(R.id.but_night);
		but_home = findViewById(R.id.but_home);
		but_makeup = findViewById(R.id.but_makeup);

		myseekbar_set = findViewById(R.id.myseekbar_set);

		lview1 = findViewById(R.id.lview1);
		lview2 = findViewById(R.id.lview2);
		lview3 = findViewById(R.id.lview3);
		lview4 = findViewById(R.id.lview4);
		lview5 = findViewById(R.id.lview5);

		lvbut_day = findViewById(R.id.lvbut_day);
		lvbut_night = findViewById(R.id.lvbut_night);
		lvbut_home = findViewById(R.id.lvbut_home);
		lvbut_makeup = findViewById(R.id.lvbut_makeup);
		

	}

	private void bindEvents() {
		byt_set_back.setOnClickListener(this);
		byt_set_sca.setOnClickListener(this);

		but_day.setOnClickListener(this);
		but_night.setOnClickListener(this);
		but_home.setOnClickListener(this);
		but_makeup.setOnClickListener(this);

		myseekbar_set.setOnSeekBarChangeListener(this);
	}// end bindEvents

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 返回键 点击事件 */
		case R.id.byt_set_back:
			finish();
			// Called right after finish so the closing screen uses the push-right animations.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); // 切换动画
			break;
		/* 扫描键 点击事件 */
		case R.id.byt_set_sca:
			Intent intent = new Intent(SettingActivity.this, DevScanActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); // 入场动画
			break;
		/* key点击事件 */
		case R.id.but_day:
			
			// Every mode press, whether it turns a mode on or off, marks MainActivity's open
			// button as on.
			MainActivity.but_open.setImageResource(R.drawable.img_open);
			MainActivity.but_openbooean = true;
			// A true flag means day mode is not active, so this press selects it. The other three
			// flags become true, leaving day mode as the only selected mode.
			if (Staticvariable.iskey1) {
				MainActivity.bluetoothLeService.write(0, "AT+PWMV<0101FFFF>\r\n");
				// The timer command for the current bar step follows the mode command.
				sendtime();
				lvbut_day.setImageResource(R.drawable.img4);
				lvbut_night.setImageResource(R.drawable.img_buton);
				lvbut_home.setImageResource(R.drawable.img_buton);
				lvbut_makeup.setImageResource(R.drawable.img_buton);
				Staticvariable.iskey1 = false;
				Staticvariable.iskey2 = true;
				Staticvariable.iskey3 = true;
				Staticvariable.iskey4 = true;
				// The chosen mode is saved as "1" to "4" under "AT"; the other buttons save "2",
				// "3" and "4".
				SharedPreferencesHelper.setString(SettingActivity.this, 1, "AT", "1");
			} else {
				// Pressing the active mode again sends the same all-F command for every mode and
				// clears only this flag. The saved "AT" value is left as it was.
				MainActivity.bluetoothLeService.write(0, "AT+PWMV<FFFFFFFF>\r\n");
				lvbut_day.setImageResource(R.drawable.img_buton);
				Staticvariable.iskey1 = true;
			}
			// Runs in both branches, so the follow-up command is sent after a mode is turned on
			// and after it is turned off.
			Send();
			break;
		// Same pattern as day mode, with its own command string and the value "2".
		case R.id.but_night:
			
			MainActivity.but_open.setImageResource(R.drawable.img_open);
			MainActivity.but_openbooean = true;
			if (Staticvariable.iskey2) {
				MainActivity.bluetoothLeService.write(0, "AT+PWMV<9B9BFFFF>\r\n");
				sendtime();
				lvbut_day.setImageResource(R.drawable.img_buton);
				lvbut_night.setImageResource(R.drawable.img4);
				lvbut_home.setImageResource(R.drawable.img_buton);
				lvbut_makeup.setImageResource(R.drawable.img_buton);
				Staticvariable.iskey2 = false;
				Staticvariable.iskey1 = true;
				Staticvariable.iskey3 = true;
				Staticvariable.iskey4 = true;
				SharedPreferencesHelper.setString(SettingActivity.this, 1, "AT", "2");
			} else {
				MainActivity.bluetoothLeService.write(0, "AT+PWMV<FFFFFFFF>\r\n");
				lvbut_night.setImageResource(R.drawable.img_buton);
				Staticvariable.iskey2 = true;
			}
			Send();
			break;
		case R.id.but_home:
			MainActivity.but_open.setImageResource(R.drawable.img_open);
			MainActivity.but_openbooean = true;
			if (Staticvariable.iskey3) {
				MainActivity.bluetoothLeService.write(0, "AT+PWMV<3737FFFF>\r\n");
				sendtime();
				lvbut_day.setImageResource(R.drawable.img_buton);
				lvbut_night.setImageResource(R.drawable.img_buton);
				lvbut_home.setImageResource(R.drawable.img4);
				lvbut_makeup.setImageResource(R.drawable.img_buton);
				Staticvariable.iskey3 = false;
				Staticvariable.iskey1 = true;
				Staticvariable.iskey2 = true;
				Staticvariable.iskey4 = true;
				SharedPreferencesHelper.setString(SettingActivity.this, 1, "AT", "3");
			} else {
				MainActivity.bluetoothLeService.write(0, "AT+PWMV<FFFFFFFF>\r\n");
				lvbut_home.setImageResource(R.drawable.img_buton);
				Staticvariable.iskey3 = true;
			}
			Send();
			break;
		case R.id.but_makeup:
			MainActivity.but_open.setImageResource(R.drawable.img_open);
			MainActivity.but_openbooean = true;
			if (Staticvariable.iskey4) {
				MainActivity.bluetoothLeService.write(0, "AT+PWMV<019BFFFF>\r\n");
				sendtime();
				lvbut_day.setImageResource(R.drawable.img_buton);
				lvbut_night.setImageResource(R.drawable.img_buton);
				lvbut_home.setImageResource(R.drawable.img_buton);
				lvbut_makeup.setImageResource(R.drawable.img4);
				Staticvariable.iskey4 = false;
				Staticvariable.iskey1 = true;
				Staticvariable.iskey2 = true;
				Staticvariable.iskey3 = true;
				SharedPreferencesHelper.setString(SettingActivity.this, 1, "AT", "4");
			} else {
				MainActivity.bluetoothLeService.write(0, "AT+PWMV<FFFFFFFF>\r\n");
				lvbut_makeup.setImageResource(R.drawable.img_buton);
				Staticvariable.iskey4 = true;
			}
			Send();
			break;
		default:
			break;
		}
	}// end onclick

	/**
	 * The Handler is bound to the calling thread's Looper, here the main thread, so the follow-up
	 * write runs there 200 ms after the mode command.
	 */
	public void Send() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				MainActivity.bluetoothLeService.write(0, "AT+SPWMV\r\n");
			}
		}, 200);
	}

	private void sendtime() {
		// The timer bar's steps 0 to 4, as in onProgressChanged.
		int dis = myseekbar_set.getProgress();
		// These are separate ifs, but at most one can match; a progress outside 0 to 4 writes
		// nothing.
		if (dis == 0) {
			MainActivity.bluetoothLeService.write(0, "AT+CLT<0>\r\n");
		}
		if (dis == 1) {
			MainActivity.bluetoothLeService.write(0, "AT+CLT<900000>\r\n");
		}
		if (dis == 2) {
			MainActivity.bluetoothLeService.write(0, "AT+CLT<1800000>\r\n");
		}
		if (dis == 3) {
			MainActivity.bluetoothLeService.write(0, "AT+CLT<3600000>\r\n");

		}
		if (dis == 4) {
			MainActivity.bluetoothLeService.write(0, "AT+CLT<7200000>\r\n");
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The step is saved before any command is written, so onResume can restore it later.
		SharedPreferencesHelper.setInt_(SettingActivity.this, 1, "progress", progress);
		// The active mode command is sent again before the timer command. Because fromUser is not
		// checked, a change made by setProgress in onResume also resends both commands.
		sendpw();
		if (progress == 0) {
			sendtime1();
		}
		if (progress == 1) {
			sendtime2();
		}
		if (progress == 2) {
			sendtime3();
		}
		if (progress == 3) {
			sendtime4();
		}
		if (progress == 4) {
			sendtime5();
		}
	}

	/**
	 * Writes the command of each mode whose flag is false. After onClick selects a mode, only that
	 * flag is false, so one command is sent; if no mode is selected, nothing is sent.
	 */
	private void sendpw() {
		if (!Staticvariable.iskey1) {
			MainActivity.bluetoothLeService.write(0, "AT+PWMV<0101FFFF>\r\n");
			System.out.println("aaaaaaaaa");
		}
		if (!Staticvariable.iskey2) {
			MainActivity.bluetoothLeService.write(0, "AT+PWMV<9B9BFFFF>\r\n");
			System.out.println("bbbbbbbb");
		}
		if (!Staticvariable.iskey3) {
			MainActivity.bluetoothLeService.write(0, "AT+PWMV<3737FFFF>\r\n");
			System.out.println("ccccccc");
		}
		if (!Staticvariable.iskey4) {
			MainActivity.bluetoothLeService.write(0, "AT+PWMV<019BFFFF>\r\n");
			System.out.println("dddddddddddd");

		}
	}

	/**
	 * Each of sendtime1 to sendtime5 shows one "on" image and plain images for the other four,
	 * then sends the same timer command that sendtime gives for that step.
	 */
	private void sendtime1() {
		lview1.setImageResource(R.drawable.img_1on);
		lview2.setImageResource(R.drawable.img_4);
		lview3.setImageResource(R.drawable.img_5);
		lview4.setImageResource(R.drawable.img_2);
		lview5.setImageResource(R.drawable.img_3);
		MainActivity.bluetoothLeService.write(0, "AT+CLT<0>\r\n");
	}

	private void sendtime2() {
		lview1.setImageResource(R.drawable.img_1);
		lview2.setImageResource(R.drawable.img_4on);
		lview3.setImageResource(R.drawable.img_5);
		lview4.setImageResource(R.drawable.img_2);
		lview5.setImageResource(R.drawable.img_3);
		MainActivity.bluetoothLeService.write(0, "AT+CLT<900000>\r\n");
	}

	private void sendtime3() {
		lview1.setImageResource(R.drawable.img_1);
		lview2.setImageResource(R.drawable.img_4);
		lview3.setImageResource(R.drawable.img_5on);
		lview4.setImageResource(R.drawable.img_2);
		lview5.setImageResource(R.drawable.img_3);
		MainActivity.bluetoothLeService.write(0, "AT+CLT<1800000>\r\n");

	}

	private void sendtime4() {
		lview1.setImageResource(R.drawable.img_1);
		lview2.setImageResource(R.drawable.img_4);
		lview3.setImageResource(R.drawable.img_5);
		lview4.setImageResource(R.drawable.img_2on);
		lview5.setImageResource(R.drawable.img_3);
		MainActivity.bluetoothLeService.write(0, "AT+CLT<3600000>\r\n");

	}

	private void sendtime5() {
		lview1.setImageResource(R.drawable.img_1);
		lview2.setImageResource(R.drawable.img_4);
		lview3.setImageResource(R.drawable.img_5);
		lview4.setImageResource(R.drawable.img_2);
		lview5.setImageResource(R.drawable.img_3on);
		MainActivity.bluetoothLeService.write(0, "AT+CLT<7200000>\r\n");

	}

	/**
	 * Both touch callbacks are empty; only onProgressChanged acts.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The shake listener belongs to MainActivity and may not exist yet, hence the null check.
		if (MainActivity.mShakeListener != null)
			MainActivity.mShakeListener.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts shake detection again if MainActivity reports it is not running, pairing with the
		// stop in onPause.
		if (!MainActivity.shakebooean) {
			MainActivity.init_shake();
		}
		int progress = SharedPreferencesHelper.getInt_(SettingActivity.this, 1, "progress");
		System.out.println("progress==============" + progress);
		// A stored 1000 is replaced by step 2, and any other value is passed to the bar unchanged.
		// For example, stored 3 selects step 3, and onProgressChanged then fires only if the bar
		// was not already at 3.
		if (progress != 1000) {
			myseekbar_set.setProgress(progress);
		}else if (progress == 1000) {
			myseekbar_set.setProgress(2);
		}
		
		// The indicators are redrawn from the shared flags each time the screen returns, so they
		// match the flags even though onCreate does not set them.
		if (!Staticvariable.iskey1) {
			lvbut_day.setImageResource(R.drawable.img4);
		}else{
			lvbut_day.setImageResource(R.drawable.img_buton);
		}
		if (!Staticvariable.iskey2) {
			lvbut_night.setImageResource(R.drawable.img4);
		}else{
			lvbut_night.setImageResource(R.drawable.img_buton);
		}
		if (!Staticvariable.iskey3) {
			lvbut_home.setImageResource(R.drawable.img4);
		}else{
			lvbut_home.setImageResource(R.drawable.img_buton);
		}
		if (!Staticvariable.iskey4) {
			lvbut_makeup.setImageResource(R.drawable.img4);
		}else{
			lvbut_makeup.setImageResource(R.drawable.img_buton);
		}
	}

}// end class
