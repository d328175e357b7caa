/*
 * Activity that only runs the base onCreate; it sets no layout or views.
 */
package com.example.mother_helper.help;

import android.app.Activity;
import android.os.Bundle;

public class MotherHelpActivity extends Activity {
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

}
