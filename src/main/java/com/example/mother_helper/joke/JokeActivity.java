/*
 * Shows jokes in a pull-to-refresh list with a footer that loads more. Every load runs through
 * LoadJokeTask, which fills mShowDataList, the same list the adapter displays. The loading flag
 * keeps a pull or footer tap from starting a second load while one is running. After a refresh,
 * the first joke's id is saved for CheckNewJokeTask. On the first run, a daily repeating alarm is
 * scheduled, guarded by a stored flag.
 */
package com.example.mother_helper.joke;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mother_helper.MyApplication;
import com.example.mother_helper.R;
import com.example.mother_helper.joke.api.JokesApi;

import java.util.ArrayList;
import java.util.List;

public class JokeActivity extends Activity {
    
    private MyListView myListView;
    private JokeListAdapter mJokeListAdapter = null;
    /**
     * The adapter holds this same list by reference, so changing it and calling
     * notifyDataSetChanged updates the screen.
     */
    List<JokeBean> mShowDataList = new ArrayList<JokeBean>();// 在屏幕上显示的ListView数据源
    private final int REFRESH = 0x1;
    private final int MORE = 0x2;
    private LayoutInflater inflater = null;
    private LinearLayout moreLl;
    private TextView  moreTv;
    /**
     * Set in onPreExecute and cleared at the end of onPostExecute; only the refresh listener and
     * the footer click check it, not the initial load.
     */
    private boolean loading = false;
    /**
     * Also the preferences file name that CheckNewJokeTask reads, so both classes share
     * "joke_first_id".
     */
    public final static String JOKE_DATA= "joke_data";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_joke_list);
        //清除之前的通知
        NotificationManager mNotificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Service.NOTIFICATION_SERVICE);
        // Id 1 is the one CheckNewJokeTask posts with, so opening the list removes a pending joke
        // notification.
        mNotificationManager.cancel(1);
        inflater = LayoutInflater.from(this);
        // The footer holds both a loading row and a "more" text; LoadJokeTask switches which of
        // the two is visible.
        View foot = inflater.inflate(R.layout.joke_listview_foot, null);
        moreLl = (LinearLayout) foot.findViewById(R.id.joke_list_foot_more_ll);
        moreTv = (TextView) foot.findViewById(R.id.joke_list_foot_more_tv);
        
        myListView = (MyListView) findViewById(R.id.activity_joke_list_lv);
        myListView.addFooterView(foot);
        mJokeListAdapter = new JokeListAdapter(this, mShowDataList);
        myListView.setAdapter(mJokeListAdapter);
        
        myListView.setOnItemClickListener(null);
        // 初始化加载列表
        new LoadJokeTask().execute(new Integer[] { 0,  REFRESH , 0}); // 查询开心一刻
        //刷新监听
        myListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!loading){
                    // init is 1 here, so a successful refresh shows no toast for the API message.
                    new LoadJokeTask().execute(new Integer[] { 0,  REFRESH , 1}); // 查询开心一刻
                }
            }
        });
        
        myListView.setDivider(null);
        
        //加载更多
        foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!loading){
                    // The cursor is the id of the last shown joke; with an empty list it stays 0.
                    // For example, a list ending with id 120 sends {120, MORE, 1}.
                    int id = 0;
                    int len = mShowDataList.size();
                    if(len > 0){
                        id = mShowDataList.get(len-1).getId();
                    }
                    new LoadJokeTask().execute(new Integer[] { id,  MORE , 1}); // 查询开心一刻（更多）
                }
            }
        });
        //是否需要初始化设置定时任务
        SharedPreferences settings = getSharedPreferences(JokeActivity.JOKE_DATA, Context.MODE_PRIVATE);
        // False until the block below runs, so the alarm is scheduled only while this flag has not
        // been stored.
        boolean alert = settings.getBoolean("joke_alert", false);
        if(!alert){
            //设置定时任务
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("joke_alert", true);
            // The flag is committed before the alarm is set, so later launches skip scheduling.
            editor.commit();
            
            AlarmManager am=(AlarmManager) getSystemService(Context.ALARM_SERVICE);  
            // First broadcast a day from now, then every day. RTC_WAKEUP also fires while the
            // device sleeps.
            PendingIntent sender = getPendingIntent("new_joke_alert");
            // 一天后发送广播，之后每天发送一次
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, sender);
        }
    }
    
    /**
     * 定时任务设置
     */
    public static PendingIntent getPendingIntent(String action) {     
        // 准备Intent对象，action用于接收处理的广播
        Intent intent = new Intent(action);
        // Request code 0 and FLAG_CANCEL_CURRENT: an existing matching PendingIntent for the same
        // action is cancelled and replaced by a new one.
        return PendingIntent.getBroadcast(MyApplication.getInstance().getApplicationContext(), 0, 
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
    
    /**
     * Params are {cursor id, type, init}: type REFRESH replaces the list, type MORE appends to it.
     * init is 0 only for the load started in onCreate.
     */
    class LoadJokeTask extends AsyncTask<Integer, String, String> {
        List<JokeBean> tempDataList = null;
        JokesApi jokesApi = new JokesApi();
        /**
         * Keeps the REFRESH default until doInBackground reads the real type from params[1].
         */
        int type = REFRESH;  //1.刷新 2.加载更多
        int init = 0;
        @Override
        protected void onPreExecute() {
            // Shows the loading row in the footer and hides the "more" text until onPostExecute
            // swaps them back.
            moreLl.setVisibility(View.VISIBLE);
            moreTv.setVisibility(View.GONE);
            loading = true;
            super.onPreExecute();
        }
        
        @Override
        protected String doInBackground(Integer... params) {
            // Params are read as [0] cursor, [1] type, [2] init; the API receives the cursor, a
            // fixed 1, and init.
            init = params[2];
            tempDataList = jokesApi.getJokesBylastId(params[0], 1, init);
            type = params[1];
            // The API's message is read after the call and returned as the result; null means
            // there is no message to show.
            return jokesApi.getMsg();
        }
        
        @Override
        protected void onPostExecute(String result) {
            moreLl.setVisibility(View.GONE);
            moreTv.setVisibility(View.VISIBLE);
            // A refresh clears the list before checking tempDataList, so a refresh that returns
            // null leaves the list empty.
            if(type == REFRESH){
                mShowDataList.clear();
                myListView.onRefreshComplete();
            }
            if (tempDataList != null) {
                mShowDataList.addAll(tempDataList);
                mJokeListAdapter.notifyDataSetChanged();
                if(type == REFRESH){
                    int len = mShowDataList.size();
                    if(len > 0){
                        SharedPreferences settings = getSharedPreferences(JokeActivity.JOKE_DATA, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        // Index 0 is the first joke after a refresh; CheckNewJokeTask later uses
                        // this id as its starting point.
                        editor.putInt("joke_first_id", mShowDataList.get(0).getId());
                        editor.commit();
                    }
                }
                // Only the initial load from onCreate toasts the API message when data arrived.
                if(init == 0 && result != null){
                    Toast.makeText(JokeActivity.this, result, Toast.LENGTH_LONG).show();
                }
            } else {
                // With no data, the API message is shown if there is one, otherwise a fixed
                // fallback text.
                if (result != null) {
                    Toast.makeText(JokeActivity.this, result, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(JokeActivity.this, "已经见底了", Toast.LENGTH_LONG).show();
                }
            }
            super.onPostExecute(result);
            // Cleared last, after the list and footer are updated, so a new load can start only
            // once this one has finished.
            loading = false;
        }
    }
}
