/*
 * Collects a user's employment details (company name, yearly salary, position, company address,
 * home area, home address and whether they own a house) and submits them to the server. Each text
 * watcher, picker callback and radio tap passes the current field state into checkEditText, which
 * enables the submit button only when all four text fields and both picker labels are non-empty.
 * Tapping the home area first fetches the open provinces from the server and joins them with the
 * bundled area.json hierarchy loaded in initView, then opens the picker, whose selection stores
 * the province, city and district codes. Submitting reads the trimmed fields, maps the position
 * label to a numeric type, posts everything and closes the screen on the success result code.
 */
package com.rentato.qianbaocashloan.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.AreaListInfo;
import com.rentato.qianbaocashloan.domain.ProvinceInfo;
import com.rentato.qianbaocashloan.domain.ShengInfo;
import com.rentato.qianbaocashloan.response.ProvinceInfoResp;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.tools.JsonUtil;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.rentato.qianbaocashloan.view.SelectAreaDialog;
import com.rentato.qianbaocashloan.view.SelectDutyDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.domain.BaseResponse;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作认证
 */
public class AuthWorkActivity extends BaseCommActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_edit;
    private Button bt_work_auth;
    private ImageView im_select_radio_yes;
    private ImageView im_select_radio_no;
    private LinearLayout ll_select_radio_yes;
    private LinearLayout ll_select_radio_no;
    private TextView tv_wu_name;
    private TextView tv_wu_salary;
    private ImageView im_wu_credit;
    private ImageView im_wu_insurance;
    private TextView sp_wu_duty;
    private TextView sp_personal_area;
    private EditText et_wu_name;
    private EditText et_wu_salary;
    private EditText et_wu_address;
    private EditText et_personal_address;
    /**
     * These four values are read from the trimmed inputs only when the user submits, in
     * getAuthCertInfo.
     */
    private String companyName;
    private String yearSalary;
    private String companyAddress;
    private String homeAddress;
    /**
     * The home codes are set only by a completed area picker selection, so they stay null until
     * the user picks an area.
     */
    private String homeProvinceCode;
    private String homeCityCode;
    private String homeDistrictCode;
    private AuthWorkActivity ctx;
    /**
     * Position labels from R.array.dutyList, filled once in initView and shown by the position
     * picker.
     */
    private ArrayList<String> dutyList = new ArrayList<String>();
    private String dutyInfo;
    /**
     * Last character counts reported by the text watchers; the button gating only checks whether
     * each one is above zero.
     */
    private int authCompany = 0;
    private int authSalary = 0;
    private int authCompanyAddress = 0;
    private int authHomeAddress = 0;
    private String areaInfo;
    /**
     * True means the "yes" house option is selected, so haveHouse is sent as 1 unless the user
     * taps the "no" option.
     */
    private boolean selectRadioFlag = true;
    /**
     * Local province and city hierarchy parsed from area.json; getAuthAreaInfo uses it to supply
     * city lists for the provinces the server returns.
     */
    private AreaListInfo area;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the context for the dialogs, toasts and HTTP callbacks created below.
        ctx = this;
        setContentView(R.layout.act_score_work_auth);
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Finds the views and wires the listeners before seeding the button state. It then loads the
     * position list and the area hierarchy, which must be ready before the pickers are opened.
     */
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("工作认证");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.GONE);
        bt_work_auth = (Button) findViewById(R.id.bt_work_auth);
        bt_work_auth.setOnClickListener(this);
        im_select_radio_yes = (ImageView) findViewById(R.id.im_select_radio_yes);
        im_select_radio_no = (ImageView) findViewById(R.id.im_select_radio_no);
        ll_select_radio_no = (LinearLayout) findViewById(R.id.ll_select_radio_no);
        ll_select_radio_no.setOnClickListener(this);
        ll_select_radio_yes = (LinearLayout) findViewById(R.id.ll_select_radio_yes);
        ll_select_radio_yes.setOnClickListener(this);
        tv_wu_name = (TextView) findViewById(R.id.tv_wu_name);
        tv_wu_salary = (TextView) findViewById(R.id.tv_wu_salary);
        et_wu_name = (EditText) findViewById(R.id.et_wu_name);
        et_wu_salary = (EditText) findViewById(R.id.et_wu_salary);
        sp_wu_duty = (TextView) findViewById(R.id.sp_wu_duty);
        et_wu_address = (EditText) findViewById(R.id.et_wu_address);
        et_personal_address = (EditText) findViewById(R.id.et_personal_address);
        sp_personal_area = (TextView) findViewById(R.id.sp_personal_area);
        sp_wu_duty.setOnClickListener(this);
        sp_personal_area.setOnClickListener(this);
        // Each watcher records the field length in both before and on callbacks and rechecks the
        // button. onTextChanged runs after beforeTextChanged and sees the new text. For example,
        // deleting the only character of "A" records 1, then 0, which leaves the button disabled.
        et_wu_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                authCompany = s.toString().length();
                checkEditText(authCompany, authSalary, dutyInfo, authCompanyAddress, authHomeAddress, areaInfo);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                 authCompany = s.toString().length();
                checkEditText(authCompany, authSalary, dutyInfo, authCompanyAddress, authHomeAddress, areaInfo);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_wu_salary.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 authSalary = s.toString().length();
                checkEditText(authCompany, authSalary, dutyInfo, authCompanyAddress, authHomeAddress, areaInfo);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                authSalary = s.toString().length();
                checkEditText(authCompany, authSalary, dutyInfo, authCompanyAddress, authHomeAddress, areaInfo);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_wu_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 authCompanyAddress = s.toString().length();
                checkEditText(authCompany, authSalary, dutyInfo, authCompanyAddress, authHomeAddress, areaInfo);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                authCompanyAddress = s.toString().length();
                checkEditText(authCompany, authSalary, dutyInfo, authCompanyAddress, authHomeAddress, areaInfo);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_personal_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 authHomeAddress = s.toString().length();
                checkEditText(authCompany, authSalary, dutyInfo, authCompanyAddress, authHomeAddress, areaInfo);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               authHomeAddress = s.toString().length();
                checkEditText(authCompany, authSalary, dutyInfo, authCompanyAddress, authHomeAddress, areaInfo);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Seeds the picker values from the labels' initial text. If the layout leaves these labels
        // empty, the button starts disabled.
        dutyInfo = sp_wu_duty.getText().toString();
        areaInfo = sp_personal_area.getText().toString();
        checkEditText(authCompany, authSalary, dutyInfo, authCompanyAddress, authHomeAddress, areaInfo);
        String[] dutyInfoList = getResources().getStringArray(R.array.dutyList);
        for (String str : dutyInfoList) {
            dutyList.add(str);
        }
        // The parsed hierarchy is also published on UIApplication.areaListInfo for use outside
        // this screen.
        String areaStr = JsonUtil.readAssets(this, "area.json");
        area = JsonUtil.parseJsonToBean(areaStr, AreaListInfo.class);
        UIApplication.areaListInfo = area;
    }

    /**
     * The parameters shadow the fields of the same names, and every caller passes the current
     * field values.
     */
    public void checkEditText(int authCompany, int authSalary, String dutyInfo, int authCompanyAddress,
                              int authHomeAddress, String areaInfo) {
        // Example: name "ABC" (3), salary "50000" (5), both addresses typed and an area picked,
        // but no position chosen, so dutyInfo is "" and the button stays disabled.
        if (authCompany > 0 && authSalary > 0 &&  authCompanyAddress > 0 &&authHomeAddress > 0
                && !TextUtils.equals(areaInfo, "") && !TextUtils.equals(dutyInfo, "")) {
            bt_work_auth.setEnabled(true);
        } else {
            bt_work_auth.setEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The class name is passed to every postAsyn call below as its last argument.
     */
    @Override
    public String getCN() {
        return getClass().getName();
    }

    /**
     * Dispatches clicks by view id to the pickers, the house radio pair, submit and back.
     */
    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.sp_wu_duty:
                // The current label is passed in with the list, along with the picker title.
                showDutyDialog(dutyList, sp_wu_duty.getText().toString(), "请选择职务");
                break;
            case R.id.sp_personal_area:
                // The area picker is not opened directly: it first needs the server's list of open
                // provinces, fetched in getAuthAreaInfo.
                getAuthAreaInfo();
                break;
            // Whatever the previous state, this marks "yes" as selected and sets the flag to true.
            // The "no" case below mirrors it.
            case R.id.ll_select_radio_yes:
                if (selectRadioFlag == true) {
                    im_select_radio_yes.setImageResource(R.mipmap.select_radio_yes);
                    im_select_radio_no.setImageResource(R.mipmap.select_radio_no);
                    selectRadioFlag = true;
                } else {
                    im_select_radio_yes.setImageResource(R.mipmap.select_radio_yes);
                    im_select_radio_no.setImageResource(R.mipmap.select_radio_no);
                    selectRadioFlag = true;
                }
                checkEditText(authCompany, authSalary, dutyInfo, authCompanyAddress, authHomeAddress, areaInfo);
                break;
            case R.id.ll_select_radio_no:
                if (selectRadioFlag == true) {
                    im_select_radio_no.setImageResource(R.mipmap.select_radio_yes);
                    im_select_radio_yes.setImageResource(R.mipmap.select_radio_no);
                    selectRadioFlag = false;
                } else {
                    im_select_radio_no.setImageResource(R.mipmap.select_radio_yes);
                    im_select_radio_yes.setImageResource(R.mipmap.select_radio_no);
                    selectRadioFlag = false;
                }
                checkEditText(authCompany, authSalary, dutyInfo, authCompanyAddress, authHomeAddress, areaInfo);
                break;
            // Submit is only clickable once checkEditText has enabled it.
            case R.id.bt_work_auth:
                getAuthCertInfo();
                break;
            case R.id.iv_back:
                // Closes the screen with the right-slide enter and exit animations.
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                break;
        }
    }

    /**
     * The dialog reports the chosen label through its OnDialogCancel callback. The callback writes
     * the label to the view, caches it in dutyInfo, rechecks the button and then dismisses the
     * dialog.
     */
    private void showDutyDialog(List<String> list, String contactType, String pageType) {
        final SelectDutyDialog dialog = new SelectDutyDialog(ctx, list, contactType, pageType);
        dialog.setOnDialogCancel(new SelectDutyDialog.OnDialogCancel() {

            @Override
            public void onCancel(String info) {
                sp_wu_duty.setText(info);
                dutyInfo = sp_wu_duty.getText().toString();
                checkEditText(authCompany, authSalary, dutyInfo, authCompanyAddress, authHomeAddress, areaInfo);
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Opens the address picker over the given hierarchy. When a selection completes, it stores the
     * three home codes, shows the address text and rechecks the button. Dismissing without a
     * selection changes nothing.
     */
    public void SelectAreaDialog(AreaListInfo area) {
        SelectAreaDialog.createBuilder(this, getSupportFragmentManager(), area).setHeight(2800.0F)
                .setListener(new SelectAreaDialog.AddressPickerListener() {
                    @Override
                    public void onDismiss(SelectAreaDialog actionSheet) {

                    }
                    @Override
                    public void onSelectedComplete(String address, String provinceStr, String cityStr,
                                                   String districtStr, String provinceCodeStr, String cityCodeStr,
                                                   String districtCodeStr) {
                        homeProvinceCode = provinceCodeStr;
                        homeCityCode = cityCodeStr;
                        homeDistrictCode = districtCodeStr;
                        sp_personal_area.setText(address);
                        areaInfo = sp_personal_area.getText().toString();
                        checkEditText(authCompany, authSalary, dutyInfo, authCompanyAddress, authHomeAddress, areaInfo);
                    }
                }).show();

    }

    /**
     * Builds the submit parameters in a fixed set. The home codes come from the last area
     * selection rather than from any text field.
     */
    private void getAuthCertInfo() {
        companyName = et_wu_name.getText().toString().trim();
        yearSalary = et_wu_salary.getText().toString().trim();
        companyAddress = et_wu_address.getText().toString().trim();
        homeAddress = et_personal_address.getText().toString().trim();
        List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(new OkHttpClientManager.Param("companyName", companyName));
        // The position label is mapped to positionType 1 to 5. A label that matches none of the
        // five strings sends no positionType parameter at all.
        String dutyCode = sp_wu_duty.getText().toString();
        if ("高层管理人员".equals(dutyCode)) {
            params.add(new OkHttpClientManager.Param("positionType", "1"));
        } else if ("次高层管理人员".equals(dutyCode)) {
            params.add(new OkHttpClientManager.Param("positionType", "2"));
        } else if ("中层管理人员".equals(dutyCode)) {
            params.add(new OkHttpClientManager.Param("positionType", "3"));
        } else if ("初级管理人员".equals(dutyCode)) {
            params.add(new OkHttpClientManager.Param("positionType", "4"));
        } else if ("普通员工".equals(dutyCode)) {
            params.add(new OkHttpClientManager.Param("positionType", "5"));
        }
        params.add(new OkHttpClientManager.Param("salaryYear", yearSalary));
        params.add(new OkHttpClientManager.Param("companyAddress", companyAddress));
        params.add(new OkHttpClientManager.Param("homeAddress", homeAddress));
        params.add(new OkHttpClientManager.Param("homeProvinceCode", homeProvinceCode));
        params.add(new OkHttpClientManager.Param("homeCityCode", homeCityCode));
        params.add(new OkHttpClientManager.Param("homeDistrictCode", homeDistrictCode));
        // Maps the radio flag to haveHouse "1" or "0".
        if (selectRadioFlag == true) {
            params.add(new OkHttpClientManager.Param("haveHouse", "1"));
        } else if (selectRadioFlag == false) {
            params.add(new OkHttpClientManager.Param("haveHouse", "0"));
        }
        // The organization number is taken from the application-wide value.
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL045,
                new OkHttpClientManager.ResultCallback<BaseResponse>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                    }

                    @Override
                    public void onResponse(BaseResponse resp) {
                        if (resp == null) {
                            AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                            return;
                        }
                        // "00000000" is the success code. Any other code shows the server's
                        // message, and if it equals LOGOUT_TAG, reLogin runs first.
                        if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                            // 是否重新登录
                            if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                                reLogin();
                            }
                            CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                        } else {
                            CustomToastManager.showNDebug(ctx, "认证成功");
                            // On success the screen closes, returning to the caller.
                            finish();
                        }
                    }

                    /* 对于每一次发送的请求所提供的loading */
                    @Override
                    public void onFinish(Dialog pro) {
                        pro.cancel();
                    }
                    @Override
                    public Dialog onStart() {
                        // No loading dialog is created while the activity is finishing. Otherwise
                        // a fresh LoadingDialog is returned, and the dialog handed to onFinish is
                        // cancelled there.
                        return ctx.isFinishing() ? null : new LoadingDialog(ctx, false);
                    }

                }, params, getCN());
    }

    /**
     * Requests the provinces with openFlag "1". On success it opens the area picker limited to
     * those provinces.
     */
    private void getAuthAreaInfo() {
        List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(new OkHttpClientManager.Param("openFlag", "1"));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL046,
                new OkHttpClientManager.ResultCallback<ProvinceInfoResp>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                    }

                    @Override
                    public void onResponse(ProvinceInfoResp resp) {
                        if (resp == null) {
                            AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                            return;
                        }
                        // A failing result code other than LOGOUT_TAG shows nothing, and the
                        // picker is not opened.
                        if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                            // 是否重新登录
                            if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                                reLogin();
                            }
                        } else {
                            // Each server province becomes a ShengInfo with its name and code. It
                            // is added to the picker list once for every local area.json province
                            // with the same code, taking that entry's city list. For example, if
                            // the server returns 3 provinces and only 2 codes exist locally, the
                            // picker shows 2. A server province whose code is absent from
                            // area.json is dropped.
                            List<ProvinceInfo> provinceList = resp.getProvinceList();
                            AreaListInfo areaListInfo = new AreaListInfo();
                            for (int i = 0; i < provinceList.size(); i++) {
                                ShengInfo shengInfo = new ShengInfo();
                                shengInfo.setProcinceame(provinceList.get(i).getName());
                                shengInfo.setProvincecode(provinceList.get(i).getCode());
                                for (int j = 0; j < area.getAreaInfo().size(); j++) {
                                    if (shengInfo.getProvincecode().equals(area.getAreaInfo().get(j).getProvincecode())) {
                                        shengInfo.setCityList(area.getAreaInfo().get(j).getCityList());
                                        areaListInfo.getAreaInfo().add(shengInfo);
                                    }
                                }
                            }
                            // The joined list, not the full local hierarchy, is what the user can
                            // pick from.
                            SelectAreaDialog(areaListInfo);
                        }
                    }

                    /* 对于每一次发送的请求所提供的loading */
                    @Override
                    public void onFinish(Dialog pro) {
                        pro.cancel();
                    }

                    @Override
                    public Dialog onStart() {
                        return ctx.isFinishing() ? null : new LoadingDialog(ctx, false);
                    }

                }, params, getCN());
    }


}
