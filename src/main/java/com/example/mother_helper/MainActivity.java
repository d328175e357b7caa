/*
 * Launcher screen: a grid of helper entries where a tap starts the activity at the same index in
 * mActivities, so grid position alone links an icon to its screen.
 */
package com.example.mother_helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.mother_helper.hight.HightActivity;
import com.example.mother_helper.joke.JokeActivity;
import com.example.mother_helper.no_radiation.NoRadiationActivity;
import com.example.mother_helper.sex.SexGetActivity;

public class MainActivity extends Activity {

	//与MainGridviewAdapter中的图标顺序一致
	private Class<?>[] mActivities = { SexGetActivity.class, HightActivity.class,
			NoRadiationActivity.class, JokeActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new MainGridviewAdapter(this));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(MainActivity.this, mActivities[position]));
			}
		});
	}
}
