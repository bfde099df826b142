/*
 * Fills the static location field for bound clients. locate first takes a cached fix and only asks
 * for a fresh one when none exists; the listener writes that fix later. A reader may therefore
 * still see null or an old value right after locate returns.
 */
package com.rentato.qianbaocashloan.tools;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

/**
 * 定位服务：通过 LocationManager 取位置，结果存在 location
 */
public class LocateService extends Service {

    /**
     * Static and unsynchronized; written by locate or by the listener on the main looper, and null
     * until some fix arrives.
     */
    public static Location location;

    /**
     * Hands bound clients this service instance itself, which works only for clients in the same
     * process.
     */
    private final MyBinder binder = new MyBinder();

    public class MyBinder extends Binder {
        public LocateService getService() {
            return LocateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 先取最近一次已知位置，没有时请求一次定位更新
     */
    public void locate() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            // GPS is tried first for a cached fix; the first enabled provider with a non-null last
            // location wins and ends the call.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null) {
                        location = last;
                        return;
                    }
                }
            }
            // For a fresh fix the order is reversed, with network first, and only one provider is
            // asked; if none is enabled, nothing is requested and location stays as it was.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    // The callback runs on the main looper, and the request ends after one update.
                    manager.requestSingleUpdate(provider, listener, getMainLooper());
                    return;
                }
            }
        } catch (SecurityException e) {
            // 未授予定位权限
            e.printStackTrace();
        }
    }

    /**
     * Only onLocationChanged acts; status and provider changes are ignored.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location loc) {
            location = loc;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
}
