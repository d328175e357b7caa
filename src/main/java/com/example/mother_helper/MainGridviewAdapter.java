/*
 * Supplies a GridView with tiles, each an icon above a caption, from two parallel arrays indexed
 * by position. getCount uses the icon array's length, so the title array must be at least as long.
 * Each tile is built once in code and later refilled by child index.
 */
package com.example.mother_helper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//继承与BaseAdapter的子类。GridView的数据适配器
public class MainGridviewAdapter extends BaseAdapter {

	private Context mContext; 
    
    public MainGridviewAdapter(Context c) { 
       mContext = c; 
    } 
    //要显示在gridview上的所有图片资源 
    private Integer[] mImageIds = { 
        R.drawable.sex_icon,R.drawable.babyhight_icon, 
        R.drawable.radiation_icon,R.drawable.joke_icon
    }; 
    /**
     * Paired with mImageIds by index; a shorter array would throw in getView.
     */
    private String[] mTitels = {"预测性别","预测身高","防辐射","每日开心"};
    //返回Item的数目 
    public int getCount() { 
       return mImageIds.length; 
    } 

    //返回item项
    public Object getItem(int position) { 
       // The position itself stands in as the item.
       return position; 
    } 

    //返回项的id
    public long getItemId(int position) { 
       return position; 
    } 

    //创建或复用包含图片和标题的Item视图
    public View getView(int position, View convertView, ViewGroup parent) { 
    	// The layout is built only when no recycled view is passed in. The image must be child 0
    	// and the title child 1 for the lookups below.
    	if (convertView == null) {
    		LinearLayout ll = new LinearLayout(mContext);
    		ll.setGravity(Gravity.CENTER);
    		ll.setOrientation(LinearLayout.VERTICAL);
    		
    		ImageView imgV = new ImageView(mContext);
    		// Fixed 120x120 size, in pixels.
    		AbsListView.LayoutParams param = new AbsListView.LayoutParams(120,120);
    		imgV.setLayoutParams(param);
    		imgV.setScaleType(ImageView.ScaleType.FIT_CENTER);
    		ll.addView(imgV);
    		
    		TextView title = new TextView(mContext);
    		title.setGravity(Gravity.CENTER);
    		title.setTextSize(15);
    		title.setTextColor(Color.parseColor("#00000f"));
    		ll.addView(title);
    		
    		convertView = ll;
		}
    	
    	// Both new and recycled views are refilled here, so a reused tile never keeps an earlier
    	// position's icon or text.
    	LinearLayout ll = (LinearLayout) convertView;
    	ImageView imgV = (ImageView) ll.getChildAt(0);
    	imgV.setImageResource(mImageIds[position]);
    	
    	TextView title = (TextView) ll.getChildAt(1);
    	title.setText(mTitels[position]);
       
       return convertView; 
    } 
}
