/*
 * A ListView whose header hides above the first row behind a negative top padding equal to its
 * content height; a downward drag that starts at the top shrinks that padding to reveal it.
 * Dragging moves the state between PULL_TO_REFRESH and RELEASE_TO_REFRESH, lifting past the header
 * switches to REFRESHING and calls the listener, and only onRefreshComplete returns it to DONE.
 * setState keeps arrow, progress bar, tip and padding in step with the state.
 */
package com.example.mother_helper.joke;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.mother_helper.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的ListView：头部隐藏在列表上方，在顶部下拉超过头部高度后松开即刷新
 */
public class MyListView extends ListView {

    private final static int RELEASE_TO_REFRESH = 0;
    private final static int PULL_TO_REFRESH = 1;
    private final static int REFRESHING = 2;
    private final static int DONE = 3;
    // 手指移动距离与头部移动距离之比
    private final static int RATIO = 2;

    private LinearLayout headView;
    private ImageView arrowImageView;
    private ProgressBar progressBar;
    private TextView tipsTextView;
    private TextView lastUpdatedTextView;
    /**
     * Measured once; it is both the hidden offset and the pull distance that arms a refresh.
     */
    private int headContentHeight;
    private boolean isRecorded;
    private int startY;
    private int state = DONE;
    private OnRefreshListener refreshListener;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.joke_listview_head, null);
        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

        View content = headView.findViewById(R.id.head_contentLayout);
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural height before
        // any layout has happened.
        content.measure(0, 0);
        headContentHeight = content.getMeasuredHeight();
        headView.setPadding(0, -headContentHeight, 0, 0);
        // Non-selectable, so the header takes position 0 of the wrapped adapter but never counts
        // as a clicked item.
        addHeaderView(headView, null, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (getFirstVisiblePosition() == 0) {
                isRecorded = true;
                startY = y;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // A drag that began lower down starts pulling once the list reaches its top, measured
            // from that point.
            if (!isRecorded && getFirstVisiblePosition() == 0) {
                isRecorded = true;
                startY = y;
            }
            if (isRecorded && state != REFRESHING) {
                // Integer division by RATIO: a 200 px move gives 100; with an 80 px header that
                // arms release and leaves 20 px of padding, while a 100 px move gives 50 and a
                // padding of -30.
                int pulled = (y - startY) / RATIO;
                if (pulled > 0) {
                    setState(pulled >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                    headView.setPadding(0, pulled - headContentHeight, 0, 0);
                } else if (state != DONE) {
                    setState(DONE);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            // Lifting short of the header only hides it again.
            if (state == RELEASE_TO_REFRESH) {
                setState(REFRESHING);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            } else if (state == PULL_TO_REFRESH) {
                setState(DONE);
            }
            isRecorded = false;
            break;
        }
        // Always passed on, so ordinary scrolling and item clicks still work alongside the pull
        // handling.
        return super.onTouchEvent(event);
    }

    private void setState(int newState) {
        state = newState;
        arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        if (state == RELEASE_TO_REFRESH) {
            tipsTextView.setText("松开刷新");
        } else if (state == REFRESHING) {
            headView.setPadding(0, 0, 0, 0);
            tipsTextView.setText("正在刷新...");
        } else {
            tipsTextView.setText("下拉刷新");
            if (state == DONE) {
                headView.setPadding(0, -headContentHeight, 0, 0);
            }
        }
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * Until this is called the state stays REFRESHING and pulls are ignored; the stamp uses the
     * default time zone.
     */
    public void onRefreshComplete() {
        setState(DONE);
        lastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
    }
}
