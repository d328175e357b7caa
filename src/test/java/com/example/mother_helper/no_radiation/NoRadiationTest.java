/*
 * Covers NoRadiationActivity's checkbox and what a phone-state broadcast does to the toggle
 * alarms: hanging up schedules them, while ringing or an answered call cancels them. Each call
 * sets the shadow TelephonyManager's state, broadcasts the change and idles the main looper so the
 * receiver has run before anything is asserted.
 */
package com.example.mother_helper.no_radiation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.example.mother_helper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

/** The night switch and what a call does to the toggle alarms. */
@RunWith(RobolectricTestRunner.class)
public class NoRadiationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /** action -> alarm, as AlarmManager holds them */
    private Map<String, ScheduledAlarm> scheduled() {
        // A TreeMap keeps the actions sorted, so keySet's string form is stable for comparison;
        // two alarms with one action would keep only the last.
        Map<String, ScheduledAlarm> byAction = new TreeMap<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            byAction.put(shadowOf(alarm.operation).getSavedIntent().getAction(), alarm);
        }
        return byAction;
    }

    private void call(int state) {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nightSwitchShowsAndStoresNightOn() {
        CheckBox box = (CheckBox) Robolectric.buildActivity(NoRadiationActivity.class).setup().get()
                .findViewById(R.id.close_all_cb);
        // Nothing is stored yet, so the box follows the true default.
        assertTrue(box.isChecked());
        // The click unchecks the box, and the listener stores false at once.
        box.performClick();
        assertFalse(app.getSharedPreferences("mother_helper", Context.MODE_PRIVATE).getBoolean("night_on", true));
        // A new activity reads the stored false back.
        assertFalse(((CheckBox) Robolectric.buildActivity(NoRadiationActivity.class).setup().get()
                .findViewById(R.id.close_all_cb)).isChecked());
    }

    @Test
    public void hangingUpSetsTheAlarmsAndACallCancelsThem() {
        // Taken before the broadcast, so the measured delay can only be longer than the one the
        // receiver used.
        long before = System.currentTimeMillis();
        call(TelephonyManager.CALL_STATE_IDLE);
        // After hanging up, phone_state is stored as false.
        assertFalse(app.getSharedPreferences("mother_helper", Context.MODE_PRIVATE).getBoolean("phone_state", true));
        Map<String, ScheduledAlarm> set = scheduled();
        assertEquals("[com.cunzhang.open_no_radiation_all_off, com.cunzhang.open_no_radiation_on]", set.keySet().toString());
        long on = set.get("com.cunzhang.open_no_radiation_on").triggerAtTime - before;
        // Five minutes after hanging up, allowing ten seconds for the broadcast to run.
        assertTrue(on >= 5 * 60 * 1000 && on < 5 * 60 * 1000 + 10000);
        ScheduledAlarm night = set.get("com.cunzhang.open_no_radiation_all_off");
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(night.triggerAtTime);
        // The night alarm fires at 23 o'clock local time and repeats daily.
        assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, night.interval);

        // Ringing cancels both alarms.
        call(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(scheduled().isEmpty());
        // Hanging up again re-arms them, and answering then cancels them too.
        call(TelephonyManager.CALL_STATE_IDLE);
        call(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(scheduled().isEmpty());
    }

    @Test
    public void withNightOffHangingUpSetsOnlyTheFiveMinuteAlarm() {
        // Stored before the broadcast, so the receiver sees night off and skips the 23 o'clock
        // alarm.
        app.getSharedPreferences("mother_helper", Context.MODE_PRIVATE).edit().putBoolean("night_on", false).commit();
        call(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("[com.cunzhang.open_no_radiation_on]", scheduled().keySet().toString());
    }
}
