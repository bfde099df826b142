/*
 * Starts LoadingActivity in a new task each time this broadcast arrives. The bundle carries
 * open_flag plus four string fields copied from the notification's JSON extra. LoadingActivity is
 * still started when that JSON fails to parse.
 */
package com.rentato.qianbaocashloan.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rentato.qianbaocashloan.activity.LoadingActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the app when a push notification is tapped (cn.jpush.android.intent.NOTIFICATION_OPENED).
 * The notification's extras come as one JSON object in the String extra "cn.jpush.android.EXTRA";
 * its contenttype, content, url and title go with open_flag 1 to LoadingActivity, which hands them
 * on to HomeActivity.goToJPushPage.
 */
public class PushOpenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // open_flag is put before parsing, so it is in the bundle even when the JSON is malformed.
        Bundle b = new Bundle();
        b.putInt("open_flag", 1);
        try {
            JSONObject extras = new JSONObject(intent.getStringExtra("cn.jpush.android.EXTRA"));
            // optString never returns null, so each of the four keys is always present: a key
            // missing from the JSON comes through as empty text.
            for (String key : new String[]{"contenttype", "content", "url", "title"}) {
                b.putString(key, extras.optString(key));
            }
        } catch (JSONException e) {
            // Keys put before the JSONException stay in the bundle, and the activity start below
            // still runs.
            e.printStackTrace();
        }
        // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // one from here.
        ActivityJumpManager.gotoActivity(context, LoadingActivity.class, b, Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
