package com.rentato.qianbaocashloan;

import com.rentato.qianbaocashloan.activity.LoadingActivity;
import com.rentato.qianbaocashloan.base.UIApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UIApplication);
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertTrue(a != null);
    }
}
