/*
 * Hosts the main screen, where a three-button footer RadioGroup switches among three fragments
 * that share the frame_main container. The current tab is kept in the static mIndex (1, 2 or 3,
 * default 2). On creation it uploads device info, posts location data when a login or background
 * flag is set, and queues a JPush tag (Develop or Product) through mHandler. If tagging times out,
 * mTagsCallback retries after 60 seconds. Fragments are created on first selection and afterwards
 * only hidden and shown, and onResume shows the current index again. A launch with open_flag set
 * to FROM_JPUSH forwards the intent extras to a screen chosen by contenttype.
 */
package com.rentato.qianbaocashloan.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseFragmentActivity;
import com.rentato.qianbaocashloan.base.CollectDeviceInfo;
import com.rentato.qianbaocashloan.base.CommInfo;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.squareup.okhttp.Request;
import com.zl.mb.domain.BaseResponse;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.assist.NetworkTool;
import com.zl.mb.tools.core.OkHttpClientManager;
import com.zl.mb.tools.log.LogTool;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HomeActivity extends BaseFragmentActivity {

    private RadioButton rb_footer1, rb_footer2, rb_footer3;
    /**
     * Static, so the selected tab carries over to later instances of this activity. showFragment
     * accepts only 1, 2 and 3; any other value hides all three and shows nothing.
     */
    public static int mIndex = 2;

    /**
     * Set in onCreate and used by goToJPushPage as the context the next activity is started from.
     */
    private HomeActivity ctx;

    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Time of the last back press that showed the exit toast; onKeyDown compares each new press
     * against it.
     */
    private long firstTime = 0;

    private static final String JPUSH_DEVELOP = "Develop";
    private static final String JPUSH_PRODUCT = "Product";

    /**
     * Values of the contenttype extra in a push launch, matched in goToJPushPage to pick the
     * target screen.
     */
    private static final String CT_TEXT = "01";
    private static final String CT_URL = "02";
    private static final String CT_APP = "03";

    /**
     * Values of the open_flag extra; when the extra is missing the launch counts as FROM_APP.
     */
    private static final int FROM_JPUSH = 1;
    private static final int FROM_APP = 2;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LogTool.d(TAG, "------------onCreate---------------");

		// Drops the window's own background drawable, so only the layout draws behind the content.
		getWindow().setBackgroundDrawable(null);

        // 上传设备信息
        CollectDeviceInfo device = new CollectDeviceInfo(this);
        device.getDeviceInfo();

        // The location upload and the permission request run only when one of these UIApplication
        // flags is set; otherwise onResume can still request permission after login.
        if (UIApplication.isLogin || UIApplication.isBackground) {
            // 发送位置信息
            collectLocationInfo();
            applyLocatePermission();
        }
        // 调用HANDLER给极光推送设置 TAG(标签)
        // 测试环境中设置为 Develop， 生产环境中设置为product
        String tagName = JPUSH_PRODUCT;
        if (UIApplication.isDevelop) {
            tagName = JPUSH_DEVELOP;
        }
        Set<String> tagSet = new LinkedHashSet<String>();
        tagSet.add(tagName);
        // The tags go through mHandler rather than straight to JPush, so the timeout branch in
        // mTagsCallback can post the same message again with a delay.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));

        ctx = this;
        RadioGroup rg_footer = (RadioGroup) findViewById(R.id.rg_footer);
        rb_footer1 = (RadioButton) findViewById(R.id.rb1);
        rb_footer2 = (RadioButton) findViewById(R.id.rb2);
        rb_footer3 = (RadioButton) findViewById(R.id.rb3);

        // The index extra overrides the static mIndex on every creation; without the extra the tab
        // falls back to 2.
        mIndex = getIntent().getIntExtra("index", 2);
        showFragment(mIndex);

        rg_footer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checked ids other than rb1 to rb3 leave mIndex and the shown fragment unchanged.
                int itemid = group.getCheckedRadioButtonId();
                switch (itemid) {
                    case R.id.rb2:
                        mIndex = 2;
                        showFragment(mIndex);
                        break;
                    case R.id.rb1:
                        mIndex = 1;
                        showFragment(mIndex);
                        break;
                    case R.id.rb3:
                        mIndex = 3;
                        showFragment(mIndex);
                        break;

                    default:
                        break;
                }
            }
        });

        // 从极光推送页面打开本应用
        int flag = getIntent().getIntExtra("open_flag", FROM_APP);
        // Only a launch flagged FROM_JPUSH forwards; the home tab above is already set up before
        // it leaves.
        if (flag == FROM_JPUSH) {
            goToJPushPage();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Hides every fragment created so far, so that the one shown afterwards is the only visible
     * child of frame_main.
     */
    private void hideFragment(FragmentTransaction ft) {

        if (developFragment != null) {
            ft.hide(developFragment);
        }
        if (loanFragment != null) {
            ft.hide(loanFragment);
        }
        if (personalFragment != null) {
            ft.hide(personalFragment);
        }
    }

    /**
     * Reuses an existing fragment by showing it and calling its resetView, or creates and adds it
     * on first use. For example, index 3 on the first call adds a new PersonalFragment; on later
     * calls it shows that same instance and resets its view. commitAllowingStateLoss lets the
     * transaction commit from onResume or a listener even after state has been saved, without
     * throwing.
     */
    public void showFragment(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideFragment(ft);
        switch (index) {
            case 1:

                if (developFragment != null) {
                    ft.show(developFragment);
                    developFragment.resetView();
                } else {
                    developFragment = new DevelopScoreFragment();
                    ft.add(R.id.frame_main, developFragment);
                }
                break;
            case 2:

                if (loanFragment != null) {
                    ft.show(loanFragment);
                    loanFragment.resetView();
                } else {
                    loanFragment = new LoanFragment();
                    ft.add(R.id.frame_main, loanFragment);
                }
                break;
            case 3:

                if (personalFragment != null) {
                    ft.show(personalFragment);
                    personalFragment.resetView();
                } else {
                    personalFragment = new PersonalFragment();
                    ft.add(R.id.frame_main, personalFragment);
                }
                break;
        }

        ft.commitAllowingStateLoss();
    }

    /**
     * Created by showFragment when their tab is first selected and set back to null in onDestroy;
     * null means the fragment has not been added yet.
     */
    private DevelopScoreFragment developFragment;
    private LoanFragment loanFragment;
    private PersonalFragment personalFragment;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit the app. The first press shows a toast and records
        // its time. For example, presses at 10000 and 11500 ms exit, while presses at 10000 and
        // 12500 ms only show the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
                AssistTool.ToastManager.showNDebug(
                        getActivity(),
                        "再按一次返回键退出" + getString(R.string.app_name)
                );
                firstTime = secondTime;// 更新firstTime
                return true;
            } else {
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                ActivityJumpManager.finishApplication();
                // Ends the process after ActivityJumpManager has finished the activities, so the
                // super call below is not reached on this path.
                System.exit(0);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isLoginLocation works as a one-shot flag: after a login the permission request runs on
        // the next resume, then the flag is cleared so later resumes skip it.
        if (UIApplication.isLogin && UIApplication.isLoginLocation) {
            applyLocatePermission();
            UIApplication.isLoginLocation = false;
        }
        // Shows the current tab again on every resume, which also calls resetView when that
        // fragment already exists.
        showFragment(mIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNoDoubleClick(View v) {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        LogTool.e(TAG, "onDestroy-------------");
        developFragment = null;
        loanFragment = null;
        personalFragment = null;
        // Removes pending messages, including a delayed 60-second tag retry, so none is handled
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public String getCN() {
        return getClass().getName();
    }

    /**
     * Posts terminal identifiers and subOrganizationNo to URL037 asynchronously with no dialog,
     * since onStart returns null. Errors are only printed, and a result code other than "00000000"
     * shows the server message in a toast.
     */
    public void collectLocationInfo() {
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("terminalId", CommInfo.getInstance().getANDROID_IMEI()));
        params.add(new OkHttpClientManager.Param("terminalNo", CommInfo.getInstance().getJPUSH_ALIAS()));
        params.add(new OkHttpClientManager.Param("terminalType", CommInfo.getInstance().getTERMINALTYPE()));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(
                HttpUrl.getInstance().URL037,
                new OkHttpClientManager.ResultCallback<BaseResponse>() {
                    @Override
                    public Dialog onStart() {
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(BaseResponse resp) {

                        if (resp != null) {
                            if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                                if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {

                                }
                                AssistTool.ToastManager.showNDebug(
                                        getApplicationContext(),
                                        resp.getResultMessage());
                            } else {
                                LogTool.e(TAG, "上传设备信息成功");

                            }
                        }
                    }

                    @Override
                    public void onFinish(Dialog dialog) {
                    }
                },
                params,
                getClass().getName());
    }

    /**
     * Picks the target from contenttype: 01 opens MsgTextActivity and 02 opens OtherWebActivity.
     * For 03 it reads the content extra and opens AuthMSLQActivity for auth_items or this activity
     * for index. Any other value, or empty content, leaves clz null and nothing is opened. The
     * target receives all of this intent's extras and FLAG_ACTIVITY_NEW_TASK.
     */
    private void goToJPushPage() {
        String contenttype = getIntent().getStringExtra("contenttype");
        Bundle b = getIntent().getExtras();

        int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        Class<? extends Activity> clz = null;
        if (TextUtils.equals(contenttype, CT_TEXT)) {
            clz = MsgTextActivity.class;

        } else if (TextUtils.equals(contenttype, CT_URL)) {
            clz = OtherWebActivity.class;

        } else if (TextUtils.equals(contenttype, CT_APP)) {
            String content = b.getString("content");

            if (!TextUtils.isEmpty(content)) {
                if (TextUtils.equals(content, "auth_items")) {

                    clz = AuthMSLQActivity.class; // --------认证列表
                } else if (TextUtils.equals(content, "index")) {
                    clz = HomeActivity.class;  //------------首页

                }
            }
        }

        if (clz != null) {
            ActivityJumpManager.gotoActivity(ctx, clz, b, flags);
        }

    }

    // 应用极光推送功能
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Code 0 is success. For 6002 (timeout), the same tags are posted again after 60 seconds when
     * checkNetWorkType returns 0; otherwise "No network" is logged. Any other code is only logged.
     */
    private final TagAliasCallback mTagsCallback =
            new TagAliasCallback() {

                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                    String logs;
                    switch (code) {
                        case 0:
                            logs = "Set tag and alias success";
                            Log.i(TAG, logs);
                            break;

                        case 6002:
                            logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                            Log.i(TAG, logs);
                            if (NetworkTool.getInstance(getApplicationContext()).checkNetWorkType() == 0) {
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                            } else {
                                Log.i(TAG, "No network");
                            }
                            break;

                        default:
                            logs = "Failed with errorCode = " + code;
                            Log.e(TAG, logs);
                    }

                }

            };
    /**
     * Created with the activity, so messages are handled on the main thread. A MSG_SET_TAGS
     * message carries the tag set in obj and hands it to JPush with mTagsCallback. A timeout retry
     * therefore repeats until another result code arrives, the network check fails or onDestroy
     * clears the queue.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    JPushInterface.setTags(getApplicationContext(), (Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

}
