package com.rentato.qianbaocashloan;

import com.rentato.qianbaocashloan.activity.GuideViewActivity;
import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.rentato.qianbaocashloan.activity.LoadingActivity;
import com.rentato.qianbaocashloan.base.UIApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1 start-up and J3 first-run guide, from the launcher. */
public class StartupTest extends AppTest {

    @Test
    public void splashRestoresTheSavedSessionAndOpensHome() {
        String mobile = loggedInUser();
        UIApplication.userInfo = null;
        UIApplication.isLogin = false;
        grantStart();
        follow(start(LoadingActivity.class), HomeActivity.class);
        assertTrue(UIApplication.isLogin);
        assertEquals(mobile, UIApplication.userInfo.getMobile());
        assertEquals("CASH01", UIApplication.productType);
    }

    @Test
    public void firstRunShowsTheGuide() {
        grantStart();
        follow(start(LoadingActivity.class), GuideViewActivity.class);
    }
}
