package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import rx.Observable;
import rx.functions.Func0;
import rx.subjects.AsyncSubject;

/**
 * Stand-in for the RxPermissions library (RxJava 1): asks for runtime permissions through the
 * activity's own permission request, by a headless fragment, and emits true when all are granted.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private boolean logging;

    /**
     * The activity must be a FragmentActivity: the answer comes back through its onRequestPermissionsResult.
     */
    public RxPermissions(Activity activity) {
        // The library itself accepts any Activity; here any other kind throws ClassCastException.
        this.activity = (FragmentActivity) activity;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        if (logging) {
                            Log.d(TAG, "Requesting " + TextUtils.join(", ", permissions));
                        }
                        // All listed permissions are requested again, not only the missing ones as
                        // the library does.
                        return fragment().request(permissions);
                    }
                }
                return Observable.just(true);
            }
        });
    }

    private PermissionsFragment fragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    public static class PermissionsFragment extends Fragment {
        private final SparseArray<AsyncSubject<Boolean>> pending = new SparseArray<AsyncSubject<Boolean>>();
        private int nextCode = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        Observable<Boolean> request(String[] permissions) {
            AsyncSubject<Boolean> subject = AsyncSubject.create();
            int code = nextCode++;
            pending.put(code, subject);
            requestPermissions(permissions, code);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            AsyncSubject<Boolean> subject = pending.get(requestCode);
            if (subject == null) {
                return;
            }
            pending.remove(requestCode);
            // An interrupted request comes back with no results and counts as refused.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            subject.onNext(granted);
            subject.onCompleted();
        }
    }
}
