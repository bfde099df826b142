/*
 * Starts the app from LoadingActivity and follows where the splash leads: home with a restored
 * session, the loan tab's rotating notices, or the guide when no user has been set up. Each test
 * grants the start-up permissions first, so the splash goes straight on to its next screen.
 */
package com.rentato.qianbaocashloan;

import android.os.Looper;

import com.rentato.qianbaocashloan.activity.GuideViewActivity;
import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.rentato.qianbaocashloan.activity.LoadingActivity;
import com.rentato.qianbaocashloan.base.UIApplication;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 start-up (the loan tab's notice rotation among it) and J3 first-run guide, from the launcher. */
public class StartupTest extends AppTest {

    @Test
    public void splashRestoresTheSavedSessionAndOpensHome() {
        String mobile = loggedInUser();
        // Clearing the in-memory session means the splash has to restore it from what loggedInUser
        // saved.
        UIApplication.userInfo = null;
        UIApplication.isLogin = false;
        grantStart();
        follow(start(LoadingActivity.class), HomeActivity.class);
        assertTrue(UIApplication.isLogin);
        assertEquals(mobile, UIApplication.userInfo.getMobile());
        assertEquals("CASH01", UIApplication.productType);
    }

    @Test
    public void loanTabNoticesRotateFromStart() {
        server.message(null, "通知一", "内容一");
        server.message(null, "通知二", "内容二");
        loggedInUser();
        grantStart();
        HomeActivity h = follow(start(LoadingActivity.class), HomeActivity.class);
        awaitQuiet();
        String first = text(h, R.id.tv_notice);
        // With two notices, 5 seconds moves to the other one and another 5 seconds comes back:
        // first, second, first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals(first, text(h, R.id.tv_notice));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(first, text(h, R.id.tv_notice));
    }

    @Test
    public void firstRunShowsTheGuide() {
        grantStart();
        follow(start(LoadingActivity.class), GuideViewActivity.class);
    }
}
