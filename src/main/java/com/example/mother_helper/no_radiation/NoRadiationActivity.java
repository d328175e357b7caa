/*
 * Settings screen with one checkbox mirroring the boolean night_on in the private "mother_helper"
 * preferences.
 */
package com.example.mother_helper.no_radiation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.example.mother_helper.R;

/**
 * 防辐射设置：night_on 决定挂断电话后 PhoneReceiver 是否设置每晚23:00的全部关闭
 */
public class NoRadiationActivity extends Activity {

	CheckBox closeAllCb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_no_radiation);

		final SharedPreferences settings = getSharedPreferences("mother_helper", Context.MODE_PRIVATE);
		closeAllCb = (CheckBox) findViewById(R.id.close_all_cb);
		// Unset means on, so a fresh install shows the box checked.
		closeAllCb.setChecked(settings.getBoolean("night_on", true));
		// Attached after the initial setChecked, so loading the stored value does not write it
		// back.
		closeAllCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("night_on", isChecked);
				// commit writes synchronously, so a receiver reading the setting right afterwards
				// sees the new value.
				editor.commit();
			}
		});
	}
}
