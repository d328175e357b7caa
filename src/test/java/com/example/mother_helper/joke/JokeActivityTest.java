/*
 * Runs JokeActivity against a JokeServer holding the jokes in stubs/jokes.txt and checks the first
 * page, paging through the footer, pull-to-refresh, voting, the new-joke notification and the
 * failure message. Each test starts a fresh server on its own port and routes HTTP through it via
 * the proxy properties, which stopServer clears.
 */
package com.example.mother_helper.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.example.mother_helper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.Arrays;

import stubs.JokeServer;

/** The jokes list against the stub server, whose GET replies come gzipped. */
@RunWith(RobolectricTestRunner.class)
public class JokeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private JokeServer server;
    private MyListView list;

    @Before
    public void startServer() throws Exception {
        server = new JokeServer(0, Paths.get("stubs", "jokes.txt"), null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // The tasks' background work runs on the calling thread; their results still come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh activity each time; idling lets the first page load and bind before the
     * caller looks at the list.
     */
    private void open() {
        list = (MyListView) Robolectric.buildActivity(JokeActivity.class).setup().get()
                .findViewById(R.id.activity_joke_list_lv);
        idle();
    }

    private JokeListAdapter jokes() {
        // MyListView added a header, so the list's adapter is a HeaderViewListAdapter wrapping the
        // JokeListAdapter.
        return (JokeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private int firstId() {
        return ((JokeBean) jokes().getItem(0)).getId();
    }

    private void clickFooter() {
        // The last position of the wrapped list is the footer; clicking its view asks for the
        // next, older page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        idle();
    }

    private void pull(int distance) {
        // Down at y 0, one move to y distance, then up; MyListView halves the distance, so 20
        // gives a 10 px pull and 2000 gives 1000 px.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, distance, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, distance, 0));
    }

    @Test
    public void listShowsTheNewestPageThenOlderOnesThenTheEnd() {
        open();
        assertEquals(10, jokes().getCount());
        assertEquals(12, firstId());
        assertEquals("镜子", ((JokeBean) jokes().getItem(0)).getTitle());
        assertEquals(12, app.getSharedPreferences(JokeActivity.JOKE_DATA, Context.MODE_PRIVATE).getInt("joke_first_id", 0));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Opening the list also schedules a new_joke_alert broadcast that repeats daily.
        ScheduledAlarm daily = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals("new_joke_alert", shadowOf(daily.operation).getSavedIntent().getAction());
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);

        // The next page brings the two remaining jokes, down to id 1, with no toast.
        clickFooter();
        assertEquals(12, jokes().getCount());
        assertEquals(1, ((JokeBean) jokes().getItem(11)).getId());
        assertNull(ShadowToast.getTextOfLatestToast());
        // With nothing older the list stays as it is and the end toast shows.
        clickFooter();
        assertEquals(12, jokes().getCount());
        assertEquals("已经见底了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingDownPastTheHeaderRefreshesTheList() {
        open();
        // Added on the server only; the list stays unchanged until a refresh.
        server.addJoke("新来的", "刚刚写好的笑话");
        View head = list.getAdapter().getView(0, null, list);
        // Too short to pass the header height, so releasing hides the header without a request.
        pull(20);
        idle();
        assertEquals(12, firstId());

        pull(2000);
        // The progress bar shows as soon as the finger lifts, before the reply has been handled on
        // the main looper.
        assertEquals(View.VISIBLE, head.findViewById(R.id.head_progressBar).getVisibility());
        idle();
        // A refresh replaces the list with the newest page, so the count stays at ten with id 13
        // first, and the stored newest id moves to 13; onRefreshComplete then hides the bar and
        // sets the stamp.
        assertEquals(13, firstId());
        assertEquals(10, jokes().getCount());
        assertEquals(13, app.getSharedPreferences(JokeActivity.JOKE_DATA, Context.MODE_PRIVATE).getInt("joke_first_id", 0));
        assertEquals(View.GONE, head.findViewById(R.id.head_progressBar).getVisibility());
        assertTrue(((TextView) head.findViewById(R.id.head_lastUpdatedTextView)).getText().toString().startsWith("最近更新"));
    }

    @Test
    public void votesReachTheServerAndRaiseTheShownCount() {
        open();
        View row = jokes().getView(0, null, list);
        // One like and two dislikes, each sent to the server as its own request.
        row.findViewById(R.id.joke_list_item_good).performClick();
        idle();
        row.findViewById(R.id.joke_list_item_fuck).performClick();
        row.findViewById(R.id.joke_list_item_fuck).performClick();
        idle();
        // votes gives the like count, then the dislike count, for joke 12.
        assertEquals("[1, 2]", Arrays.toString(server.votes(12)));
        // Rebinding the same row view shows the raised counts without reloading.
        row = jokes().getView(0, row, list);
        assertEquals("赞(1)", ((TextView) row.findViewById(R.id.joke_list_item_good)).getText().toString());
        assertEquals("踩(2)", ((TextView) row.findViewById(R.id.joke_list_item_fuck)).getText().toString());
    }

    @Test
    public void aNewerJokeIsNotifiedAndOpeningTheListClearsIt() {
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sent before the list has ever been opened, and no notification is posted.
        app.sendBroadcast(new Intent("new_joke_alert"));
        idle();
        assertNull(shadowOf(notices).getNotification(1));

        open();
        // The content is longer than twenty characters; the notification shows only the first
        // twenty.
        server.addJoke("新来的", "一二三四五六七八九十一二三四五六七八九十还有后面");
        app.sendBroadcast(new Intent("new_joke_alert"));
        idle();
        Notification notice = shadowOf(notices).getNotification(1);
        assertEquals("开心一刻", shadowOf(notice).getContentTitle().toString());
        assertEquals("一二三四五六七八九十一二三四五六七八九十", shadowOf(notice).getContentText().toString());
        assertEquals(R.drawable.joke, notice.getSmallIcon().getResId());
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS, notice.defaults);
        assertEquals(JokeActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

        // Opening the list again cancels notification 1.
        open();
        assertNull(shadowOf(notices).getNotification(1));
    }

    @Test
    public void anUnreachableServerShowsAFailureNotTheEnd() {
        // Stopped before the first load, so the list stays empty and the toast is JokesApi's
        // failure text rather than the end-of-list message.
        server.stop();
        open();
        assertEquals(0, jokes().getCount());
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
