/*
 * Starts a new CheckNewJokeTask for every broadcast it receives, without reading the intent's
 * action or extras.
 */
package com.example.mother_helper.joke;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GetNewJokeReceiver extends BroadcastReceiver {
        
    Context mContext;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        new CheckNewJokeTask().execute();
    }
}
