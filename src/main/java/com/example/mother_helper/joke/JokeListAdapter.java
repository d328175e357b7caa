/*
 * Binds a list of JokeBean to rows showing title, content and two vote buttons, with alternating
 * background colours. Each vote button carries its JokeBean as a tag, and the two shared click
 * listeners start an UpdateTask with that joke. UpdateTask sends the vote through JokesApi. On
 * success it increments the joke's local count and redraws the list. The data list is the caller's
 * own list, so changes the caller makes appear after notifyDataSetChanged.
 */
package com.example.mother_helper.joke;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mother_helper.R;
import com.example.mother_helper.joke.api.JokesApi;

import java.util.ArrayList;
import java.util.List;

public class JokeListAdapter extends BaseAdapter {
    
    private Context mContext;
    private List<JokeBean> mData4Show = null;// 在屏幕上显示的ListView数据源
    private LayoutInflater mInflater = null;

    public JokeListAdapter(Context context, List<JokeBean> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // A null list is replaced with a private empty one; any other list is kept by reference,
        // not copied.
        if(data == null){
            mData4Show = new ArrayList<JokeBean>();
        }else{
            mData4Show = data;
        }
    }

    public int getCount() {
        return mData4Show.size();
    }

    public Object getItem(int position) {
        return mData4Show.get(position);
    }

    public long getItemId(int position) {
        // Row ids are positions, so they do not follow a joke when the list changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Row views are recycled: the child views are looked up once, then read back from the
        // ViewHolder stored as the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.joke_list_item, null);
            holder = new ViewHolder();
            holder.itemRl = (RelativeLayout) convertView.findViewById(R.id.joke_list_item_rl);
            holder.titleTv = (TextView) convertView.findViewById(R.id.joke_list_item_title);
            holder.contentTv = (TextView) convertView.findViewById(R.id.joke_list_item_content);
            holder.goodTv = (Button) convertView.findViewById(R.id.joke_list_item_good);
            holder.fuckTv = (Button) convertView.findViewById(R.id.joke_list_item_fuck);
            holder.shareTv = (TextView) convertView.findViewById(R.id.joke_list_item_share);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JokeBean jokeBean = mData4Show.get(position);
        holder.titleTv.setText(jokeBean.getTitle());
        holder.contentTv.setText(jokeBean.getContent());
        holder.goodTv.setText("赞(" + jokeBean.getGood() + ")");
        // The tag is reset on every bind, so a recycled button always votes for the joke it
        // currently shows.
        holder.goodTv.setTag(jokeBean);
        holder.goodTv.setOnClickListener(goodClickListener);
        holder.fuckTv.setText("踩(" + jokeBean.getFuck() + ")");
        holder.fuckTv.setTag(jokeBean);
        holder.fuckTv.setOnClickListener(fuckClickListener);
        // Even positions get the first colour and odd ones the second, so row 0 and row 2 match.
        if (position % 2 == 0) {
            holder.itemRl.setBackgroundColor(Color.parseColor("#feeeed"));
        } else {
            holder.itemRl.setBackgroundColor(Color.parseColor("#fedcbd"));
        }
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout itemRl;
        TextView contentTv;// 显示内容
        TextView titleTv;// 标题
        TextView timeTv;// 时间
        TextView authoTv;// 作者
        Button goodTv;// 赞个
        Button fuckTv;// 踩
        TextView shareTv;//分享
    }
    
    public void loadFlash(WebView mWebFlash){
        mWebFlash.loadUrl("file:///android_asset/abc.swf");
    }
    
    /**
     * 点赞
     */
    View.OnClickListener goodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JokeBean joke = (JokeBean)v.getTag();
            // Type 1 is the "good" vote and type 2 the other button; the joke id is passed as the
            // execute parameter.
            new UpdateTask(joke, 1).execute(joke.getId());
        }
    };
    /**
     * 踩一脚
     */
    View.OnClickListener fuckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JokeBean joke = (JokeBean)v.getTag();
            new UpdateTask(joke, 2).execute(joke.getId());
        }
        
    };
    
    class UpdateTask extends AsyncTask<Integer, String, Boolean> {
        
        JokeBean joke = null;
        int type = 1;
        JokesApi jokesApi = new JokesApi();
        
        public UpdateTask(JokeBean joke , int type){
            this.joke = joke;
            this.type = type;
        }
        
        @Override
        protected Boolean doInBackground(Integer... params) {
            // Returns the API's result; onPostExecute treats true as a recorded vote.
            return jokesApi.updateGoodOrFuck(params[0], type);
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            // On success, the count is raised by one locally without refetching; for example, good
            // 5 becomes 6, and the label reads 6 after the redraw.
            if(result){
                if(type == 1){
                    joke.setGood(joke.getGood()+1); 
                }else{
                    joke.setFuck(joke.getFuck()+1);
                }
                // The qualified outer instance is needed because this inner task has no
                // notifyDataSetChanged of its own.
                JokeListAdapter.this.notifyDataSetChanged();
            }
        }
        
    }

}
