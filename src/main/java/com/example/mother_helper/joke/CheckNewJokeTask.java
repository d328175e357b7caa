/*
 * Checks in the background for a joke newer than the one last shown and posts a notification with
 * its text. The constructor reads the id that JokeActivity stores under "joke_first_id" after each
 * refresh. doInBackground queries JokesApi only when that id is positive. onPostExecute builds the
 * notification from the first returned joke. The notification uses id 1, which JokeActivity
 * cancels when it opens, so opening the list clears it.
 */
package com.example.mother_helper.joke;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.example.mother_helper.MyApplication;
import com.example.mother_helper.R;
import com.example.mother_helper.joke.api.JokesApi;

import java.util.List;

public class CheckNewJokeTask extends AsyncTask<String, String, List<JokeBean>>{
    
    /**
     * Stays 0 until a refresh in JokeActivity has saved an id; with 0, no network call is made.
     */
    private int firstId = 0;
    JokesApi jokesApi = new JokesApi();
    
    public CheckNewJokeTask(){
        // Read at construction, before execute, so the id comes from the preferences as they are
        // when the task is created.
        SharedPreferences settings = MyApplication.getInstance().getSharedPreferences(JokeActivity.JOKE_DATA, Context.MODE_PRIVATE);
        firstId = settings.getInt("joke_first_id", 0);
    }
    
    @Override
    protected List<JokeBean> doInBackground(String... params) {
        if (firstId > 0) {
            return jokesApi.getJokesBylastId(firstId, 0, 1);
        }
        // A null result makes onPostExecute skip the notification entirely.
        return null;
    }
    
    @Override
    protected void onPostExecute(List<JokeBean> result) {
        super.onPostExecute(result);
        if (result != null && result.size() > 0) {
            String content = result.get(0).getContent();
            
            NotificationManager mNotificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Service.NOTIFICATION_SERVICE);
            // This object only carries the icon, ticker, time and defaults, which are copied into
            // the builder below and then replaced.
            Notification notification = new Notification(R.drawable.joke, "开心一刻", System.currentTimeMillis());
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            CharSequence contentTitle = "开心一刻";
            // Caps the text at 20 chars: a 35-char joke shows its first 20, and a 12-char joke is
            // shown whole.
            if (content.length() > 20) {
                content = content.substring(0,20);
            }
            Intent notificationIntent = new Intent(MyApplication.getInstance(), JokeActivity.class); // 点击该通知后要跳转的Activity
            PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, notificationIntent, 0);
            notification = new Notification.Builder(MyApplication.getInstance()).setSmallIcon(notification.icon)
                    .setTicker(notification.tickerText).setWhen(notification.when).setDefaults(notification.defaults)
                    .setContentTitle(contentTitle).setContentText(content).setContentIntent(contentIntent).build();
            // Posting again with id 1 replaces any earlier joke notification instead of stacking a
            // second one.
            mNotificationManager.notify(1, notification);// 把Notification传递给NotificationManager
        }
    }

}
