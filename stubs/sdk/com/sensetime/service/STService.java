package com.sensetime.service;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the SenseTime licence service. Licence activation always fails here: no key is
 * made and none is accepted, so the scan activities answer with the licence error.
 */
public class STService {
    private static STService instance;

    private STService() {
    }

    public static synchronized STService getInstance(Application application) {
        if (instance == null) {
            instance = new STService();
        }
        return instance;
    }

    /**
     * appKey and appSecret are ignored; only a warning is logged.
     */
    public void activateInBackground(String appKey, String appSecret) {
        Log.w("STService", "licence activation refused");
    }

    public boolean isActivated() {
        return false;
    }
}
