/*
 * Builds the personal tab: it inflates the layout, binds every row to this fragment's onClick and
 * puts the login-dependent header into frame_personal. onClick handles the service phone first,
 * since it needs no login. It then sends a logged-out user to LoginActivity for a result, and
 * otherwise maps the row id to the screen to open. resetView reads the login state from
 * UIApplication each time it runs, so it must be called again after that state changes.
 */
package com.rentato.qianbaocashloan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.activity.personfra.PersonalLoginFragment;
import com.rentato.qianbaocashloan.activity.personfra.PersonalNoLoginFragment;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseFragment;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.tools.CommUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

/**
 * Tab 3, 个人中心. The header in frame_personal is PersonalLoginFragment or PersonalNoLoginFragment
 * by login state; the rows below open the user's own screens. Every row but the service phone
 * needs a login first, as does the header's "还款".
 */
public class PersonalFragment extends BaseFragment {

    public Activity ctx;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The header fragments read ctx in their onCreateView.
        ctx = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personal, container, false);
        // Each of these ids must exist in fragment_personal; otherwise findViewById returns null
        // and setting the listener fails.
        int[] rows = {R.id.tv_bankcard, R.id.tv_trade_pwd, R.id.tv_repeat_loan, R.id.tv_bill, R.id.tv_message,
                R.id.tv_auth, R.id.tv_service};
        for (int id : rows) {
            v.findViewById(id).setOnClickListener(this);
        }
        ((TextView) v.findViewById(R.id.tv_service)).setText("客服电话：" + getString(R.string.service_phone));
        resetView();
        return v;
    }

    /**
     * Puts the header for the current login state in place. HomeActivity calls this each time the
     * tab is shown again, so a login or logout made elsewhere shows here.
     */
    public void resetView() {
        Fragment fra = new PersonalNoLoginFragment();
        // Both the login flag and the user info are required; if either is missing, the logged-out
        // header is used.
        if (UIApplication.isLogin && UIApplication.userInfo != null) {
            PersonalLoginFragment loginFra = new PersonalLoginFragment();
            Bundle b = new Bundle();
            b.putString("personName", UIApplication.userInfo.getPersonName());
            b.putString("mobile", UIApplication.userInfo.getMobile());
            b.putString("score", UIApplication.userInfo.getScore());
            // The header gets the name, mobile and score as they are at this moment, so a later
            // change to userInfo shows only after resetView runs again.
            loginFra.setBundle(b);
            fra = loginFra;
        }
        // A new fragment replaces the old one on every call. commitAllowingStateLoss lets this run
        // even after the host's state has been saved, where commit would throw.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_personal, fra).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_service) {
            // 客服电话: dialled without the dashes once CALL_PHONE is granted.
            final String phoneno = getString(R.string.service_phone);
            new RxPermissions(ctx).request(Manifest.permission.CALL_PHONE).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    // A refusal does nothing and shows no message.
                    if (granted) {
                        CommUtils.DialCall(ctx, phoneno.replace("-", ""));
                    }
                }
            });
            // Returning here keeps the login check below from ever blocking a call to customer
            // service.
            return;
        }
        // Same test as resetView, so the rows and the header agree on who counts as logged in.
        if (!UIApplication.isLogin || UIApplication.userInfo == null) {
            // Same request code as the header fragments' login links.
            ActivityJumpManager.gotoActivityFromFragmentForResult(this, LoginActivity.class, false, null,
                    R.anim.right_in, R.anim.right_out, LOGOUT_CALLBACK_TAG);
            return;
        }
        Bundle b = new Bundle();
        Class<? extends Activity> clz = null;
        switch (v.getId()) {
            case R.id.tv_repay:
                clz = BillDetailsActivity.class;
                break;
            case R.id.tv_bankcard:
                clz = BankCardActivity.class;
                break;
            case R.id.tv_trade_pwd:
                // With a trade password set, the chooser changes it; without one it is set by ID
                // number and SMS, as the loan and unbind screens do.
                clz = TextUtils.equals(UIApplication.userInfo.getBusinessPwd(), "1")
                        ? ForgetTradeActivity.class : ForgetTradePWDActivity.class;
                break;
            case R.id.tv_repeat_loan:
                clz = RepeatLoanActivity.class;
                break;
            case R.id.tv_bill:
                clz = BillActivity.class;
                break;
            case R.id.tv_message:
                // Type "01" = the user's messages ("02" are the notices of the loan tab).
                b.putString("title", "消息");
                b.putString("type", "01");
                clz = MessageActvity.class;
                break;
            case R.id.tv_auth:
                clz = AuthMSLQActivity.class;
                break;
        }
        // Every row except 消息 opens with an empty bundle.
        ActivityJumpManager.gotoActivity(ctx, clz, false, b, R.anim.right_in, R.anim.right_out);
    }

    @Override
    public void LogoutCallback(boolean islogin) {
    }

    @Override
    public String getCN() {
        return getClass().getName();
    }
}
