package com.sensetime.bankcard;

import android.app.Activity;
import android.os.Bundle;

import com.sensetime.service.STService;

/**
 * Stand-in for the SenseTime bank card scanner (a camera device). Without an activated licence it
 * never opens: it finishes with result 3, the SDK's licence/account error.
 */
public class BankCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a licence, this stub still opens no camera.
        if (!STService.getInstance(getApplication()).isActivated()) {
            setResult(3);
            finish();
        }
    }
}
