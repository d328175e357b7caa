/*
 * Handles a broadcast by recording in the "mother_helper" preferences that a call is in progress,
 * then attaching a call-state listener. While the phone rings or is off the hook, the listener
 * cancels four scheduled broadcast alarms. When the call returns to idle, the listener clears the
 * flag, schedules one alarm five minutes ahead and optionally a daily one at 23:00, and then
 * detaches itself. The listener reads mContext and am, so onReceive must run before it is called.
 */
package com.example.mother_helper.no_radiation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.example.mother_helper.MyApplication;

import java.util.Calendar;

/**
 * 接受来自系外的电话
 * 
 */

public class PhoneReceiver extends BroadcastReceiver {

	/**
	 * Set in onReceive and read by the listener and the scheduling helpers, so it is null until a
	 * broadcast has been received.
	 */
	AlarmManager am;
	
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		mContext = MyApplication.getInstance().getApplicationContext();

		System.out.println("action" + intent.getAction());
		System.out.println("有电话");

		am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);	
		
		SharedPreferences settings = mContext.getSharedPreferences(
				"mother_helper", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("phone_state", true);
		editor.commit();
		
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Registers this receiver's own listener field; the idle branch unregisters the same
		// object with LISTEN_NONE.
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		
	}
	
	PhoneStateListener listener = new PhoneStateListener(){
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			PendingIntent sender;
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				System.out.println("挂断");
				SharedPreferences settings = mContext.getSharedPreferences(
						"mother_helper", Context.MODE_PRIVATE);		
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("phone_state", false);
				editor.commit();
				
				restartAm();
				// 通话结束后不再监听，下次来电的广播会重新注册
				((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				System.out.println("接听");
				 // Each getPendingIntent call builds an Intent from the action alone, with request
				 // code 0. AlarmManager.cancel removes alarms whose intent matches by action, so
				 // every alarm set for these four actions is dropped while the call is answered.
				 sender = getPendingIntent("com.cunzhang.open_no_radiation_all_off");
					am.cancel(sender);
				 sender = getPendingIntent("com.cunzhang.open_no_radiation_all_on");
					am.cancel(sender);	
				 sender = getPendingIntent("com.cunzhang.open_no_radiation_off");
					am.cancel(sender);	
				 sender = getPendingIntent("com.cunzhang.open_no_radiation_on");
					am.cancel(sender);	
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				System.out.println("响铃:来电号码"+incomingNumber);
				//响铃时,取消操作.
				 sender = getPendingIntent("com.cunzhang.open_no_radiation_all_off");
					am.cancel(sender);
				 sender = getPendingIntent("com.cunzhang.open_no_radiation_all_on");
					am.cancel(sender);	
				 sender = getPendingIntent("com.cunzhang.open_no_radiation_off");
					am.cancel(sender);	
				 sender = getPendingIntent("com.cunzhang.open_no_radiation_on");
					am.cancel(sender);	
				break;
			default:
				break;
			}
		}	
	};

	/**
	 * With request code 0 and an action-only Intent, every call for the same action matches the
	 * same PendingIntent; FLAG_CANCEL_CURRENT cancels any existing one before returning a new one.
	 */
	private PendingIntent getPendingIntent(String action) {
		Intent it = new Intent(action);
		return PendingIntent.getBroadcast(mContext, 0, it,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	private void restartAm() {
		SharedPreferences settings = mContext.getSharedPreferences(
				"mother_helper", Context.MODE_PRIVATE);
		airPlanModeOn();
		// "night_on" defaults to true, so the nightly alarm is set unless that key was stored as
		// false.
		if(settings.getBoolean("night_on", true)){
			closeAll();
		}
	}

	private void airPlanModeOn() {
		PendingIntent sender = getPendingIntent("com.cunzhang.open_no_radiation_on");
		// Fires once, 5*60*1000 = 300000 ms from now, waking the device if needed.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5*60*1000, sender);
	}
	
	private void closeAll() {
		PendingIntent sender = getPendingIntent("com.cunzhang.open_no_radiation_all_off");
		
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// Uses today's date at 23:00:00.000; if this runs at 22:10, the first broadcast comes at
		// 23:00 today and repeats every INTERVAL_DAY (24 hours) after that.
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		
		am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);

	}
}
