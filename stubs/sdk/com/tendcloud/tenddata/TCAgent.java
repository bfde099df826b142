package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the TalkingData analytics SDK: takes the calls and keeps nothing.
 */
public class TCAgent {

    public static void init(Context context) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
