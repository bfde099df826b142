package com.rentato.qianbaocashloan;

import android.Manifest;

import com.rentato.qianbaocashloan.activity.GuideViewActivity;
import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.rentato.qianbaocashloan.activity.LoadingActivity;
import com.rentato.qianbaocashloan.base.UIApplication;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 start-up and J3 first-run guide, from the launcher. */
public class StartupTest extends AppTest {

    private static void awaitStarted(final LoadingActivity a) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
    }

    @Test
    public void splashRestoresTheSavedSessionAndOpensHome() {
        String mobile = loggedInUser();
        UIApplication.userInfo = null;
        UIApplication.isLogin = false;
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LoadingActivity a = start(LoadingActivity.class);
        awaitStarted(a);
        next(a, HomeActivity.class);
        assertTrue(UIApplication.isLogin);
        assertEquals(mobile, UIApplication.userInfo.getMobile());
        assertEquals("CASH01", UIApplication.productType);
    }

    @Test
    public void firstRunShowsTheGuide() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LoadingActivity a = start(LoadingActivity.class);
        awaitStarted(a);
        next(a, GuideViewActivity.class);
    }
}
