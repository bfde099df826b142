/*
 * Collects two emergency contacts for a loan account: a close relative (spouse, father, mother or
 * child) and one other relation (colleague, friend, other relative or classmate), each with a
 * Chinese name and a mobile number. On creation it wires up the views and attaches text watchers
 * that enable the submit button only while all six fields are non-empty. It then loads previously
 * saved contacts from the server to prefill the form. Relationships come from a selection dialog,
 * and numbers come from the system contact picker once READ_CONTACTS is granted, with the picked
 * contact read back in onActivityResult. Submission validates both slots locally, posts them, and
 * on success finishes with RESULT_AUTH.
 */
package com.rentato.qianbaocashloan.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.CommInfo;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.ContactInfo;
import com.rentato.qianbaocashloan.response.ContactResp;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.tools.MatchesTool;
import com.rentato.qianbaocashloan.view.CommAlertDialog;
import com.rentato.qianbaocashloan.view.CommAlertDialogInfo;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.rentato.qianbaocashloan.view.SelectContactDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.domain.BaseResponse;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;
import com.zl.mb.tools.log.LogTool;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ContactInfoActivity extends BaseCommActivity{

	/**
	 * Kept so that anonymous callbacks and dialogs can refer to the activity as their context
	 * without qualifying this.
	 */
	private ContactInfoActivity ctx;

	private TextView tv_guanxi_0,tv_guanxi_1;//关系

	private RelativeLayout rly_guanxi0, rly_guanxi1,rly_tel0, rly_tel1;

	private EditText et_contact_name0,et_contact_tel0;

	private EditText et_contact_name1,et_contact_tel1;

	private Button bt_contact_auth;

	private ImageView iv_back;

	private TextView tv_edit;

	private TextView tv_title ;

	private List<ContactInfo> guanxi0;

	private List<ContactInfo> guanxi1;

	/**
	 * Holds the last number read from the contact picker after it has been normalised, and is
	 * overwritten on each pick.
	 */
	private String phoneNumber;

	private String phoneName;
	
	/**
	 * Replaced wholesale by the server's contact list in getShowContactInformationAuth, so the
	 * initial empty list matters only before the first response.
	 */
	private List<ContactInfo> list = new ArrayList<ContactInfo>();
	
	/**
	 * For each slot, the type holds either a numeric code (loaded from the server) or a label (set
	 * by the selection dialog). getFillContactInformationAuth turns labels into codes before
	 * sending, and an empty string means no relationship has been chosen yet.
	 */
	private String contactTypeFirst = "",personNameFirst= "";
	
	/**
	 * Display name taken from the contact picker for slot 1. It is sent as contactNameFirst, and
	 * it stays empty unless a contact was picked for that slot.
	 */
	private String contactNameFirst = "";

	private String mobileFirst = "",contactTypeSecond= "";

	private String mobileSecond = "",personNameSecond= "";
	
	private String contactNameSecond = "";
	
	/**
	 * Current text lengths of the six inputs, kept up to date by the watchers so that
	 * checkEditText always sees every field, not just the one being edited.
	 */
	private int nameFirst = 0,telFirst = 0,nameSecond = 0,telSecond = 0,typeFirst = 0,typeSecond = 0;

	/**
	 * Tells the relationship dialog callback which slot to write: 0 is the relative row and 1 is
	 * the other-relation row.
	 */
	private int indextType;

	/**
	 * Target slot for the contact picker, which also serves as its request code. onActivityResult
	 * accepts only a result whose requestCode equals this value, and it fills slot 0 or slot 1 to
	 * match.
	 */
	private int indext =0;

	/**
	 * Result code handed back to the caller when submission succeeds, together with an authResult
	 * extra.
	 */
	private static final int RESULT_AUTH = 101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.act_contactinfo_auth);
		initView();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Make sure to call the super method so that the states of our views are saved
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Binds every view and sends taps on the back icon, both relationship rows, both phone rows
	 * and the submit button to this activity. Watchers must be attached before the server fetch,
	 * because filling the fields from the response is what enables the button.
	 */
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("联系人认证");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.GONE);
		rly_guanxi0 = (RelativeLayout) findViewById(R.id.rly_guanxi0);
		rly_guanxi0.setOnClickListener(this);
		rly_guanxi1 = (RelativeLayout) findViewById(R.id.rly_guanxi1);
		rly_guanxi1.setOnClickListener(this);
		rly_tel0 = (RelativeLayout) findViewById(R.id.rly_tel0);
		rly_tel0.setOnClickListener(this);
		rly_tel1 = (RelativeLayout) findViewById(R.id.rly_tel1);
		rly_tel1.setOnClickListener(this);
		bt_contact_auth = (Button) findViewById(R.id.bt_contact_auth);
		bt_contact_auth.setOnClickListener(this);

		tv_guanxi_0 = (TextView) findViewById(R.id.tv_guanxi_0);
		tv_guanxi_1 = (TextView) findViewById(R.id.tv_guanxi_1);
		et_contact_name0 = (EditText) findViewById(R.id.et_contact_name0);
		et_contact_tel0 = (EditText) findViewById(R.id.et_contact_tel0);
		et_contact_name1 = (EditText) findViewById(R.id.et_contact_name1);
		et_contact_tel1 = (EditText) findViewById(R.id.et_contact_tel1);
		
		// Each watcher records the length in both beforeTextChanged and onTextChanged. The later
		// onTextChanged call leaves the length after the edit. For example, clearing a 3-character
		// name first records 3, then 0, which disables the button.
		et_contact_name0.addTextChangedListener(new TextWatcher() {  
			  
            @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
            	nameFirst = s.toString().length();
            	checkEditText(nameFirst, telFirst,nameSecond,telSecond,typeFirst,typeSecond);
            } 
              
            @Override
			public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            	nameFirst = s.toString().length();
            	checkEditText(nameFirst, telFirst,nameSecond,telSecond,typeFirst,typeSecond);
            }


            @Override
			public void afterTextChanged(Editable s) { 
            }  
        });
		et_contact_tel0.addTextChangedListener(new TextWatcher() {  
			  
            @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
            	telFirst = s.toString().length();
            	checkEditText(nameFirst, telFirst,nameSecond,telSecond,typeFirst,typeSecond);
            } 
              
            @Override
			public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            	telFirst = s.toString().length();
            	checkEditText(nameFirst, telFirst,nameSecond,telSecond,typeFirst,typeSecond);
            }


            @Override
			public void afterTextChanged(Editable s) { 
            }  
        });
		et_contact_name1.addTextChangedListener(new TextWatcher() {  
			  
            @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
            	nameSecond = s.toString().length();
            	checkEditText(nameFirst, telFirst,nameSecond,telSecond,typeFirst,typeSecond);
            } 
              
            @Override
			public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            	nameSecond = s.toString().length();
            	checkEditText(nameFirst, telFirst,nameSecond,telSecond,typeFirst,typeSecond);
            }


            @Override
			public void afterTextChanged(Editable s) { 
            }  
        });
		et_contact_tel1.addTextChangedListener(new TextWatcher() {  
			  
            @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
            	telSecond = s.toString().length();
            	checkEditText(nameFirst, telFirst,nameSecond,telSecond,typeFirst,typeSecond);
            } 
              
            @Override
			public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            	telSecond = s.toString().length();
            	checkEditText(nameFirst, telFirst,nameSecond,telSecond,typeFirst,typeSecond);
            }


            @Override
			public void afterTextChanged(Editable s) { 
            }  
        });
		// The relationship labels are watched as well, so filling them in, whether from the dialog
		// or from the server prefill, counts toward enabling submit.
		tv_guanxi_0.addTextChangedListener(new TextWatcher() {  
			  
            @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
            	typeFirst = s.toString().length();
            	checkEditText(nameFirst, telFirst,nameSecond,telSecond,typeFirst,typeSecond);
            } 
              
            @Override
			public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            	typeFirst = s.toString().length();
            	checkEditText(nameFirst, telFirst,nameSecond,telSecond,typeFirst,typeSecond);
            }


            @Override
			public void afterTextChanged(Editable s) { 
            }  
        });
		tv_guanxi_1.addTextChangedListener(new TextWatcher() {  
			  
            @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
            	typeSecond = s.toString().length();
            	checkEditText(nameFirst, telFirst,nameSecond,telSecond,typeFirst,typeSecond);
            } 
              
            @Override
			public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            	typeSecond = s.toString().length();
            	checkEditText(nameFirst, telFirst,nameSecond,telSecond,typeFirst,typeSecond);
            }


            @Override
			public void afterTextChanged(Editable s) { 
            }  
        });

		// Started last, after the watchers exist, so the prefilled values go through them and
		// update the button state.
		getShowContactInformationAuth();
	}
	
	/**
	 * Enables submit only when every length is above zero. Content is checked later, in
	 * getFillContactInformationAuth, so an enabled button does not mean the input is valid.
	 */
	public void checkEditText(int nameFirst,int telFirst,int nameSecond,int telSecond,int typeFirst,int typeSecond){
		bt_contact_auth.setEnabled(nameFirst > 0 && telFirst > 0 && nameSecond > 0 && telSecond > 0 && typeFirst > 0 && typeSecond > 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getCN() {
		return getClass().getName();
	}
	
	/**
	 * Fetches the saved contacts and fills both slots from them. The LoadingDialog returned by
	 * onStart is cancelled in onFinish, and no dialog is created if the activity is already
	 * finishing.
	 */
	private void getShowContactInformationAuth(){
		// 获取已保存的联系人信息
		List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
		params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
		OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL043,
				new OkHttpClientManager.ResultCallback<ContactResp>() {

					@Override
					public void onError(Request request, final Exception e) {
						e.printStackTrace();
						// 请求异常
						AssistTool.ToastManager.showNDebug(
								ctx, "请求超时，请稍后再试");
						return;
					}

					@Override
					public void onResponse(final ContactResp resp) {
						if (resp == null) {
							// 服务端返回空
							AssistTool.ToastManager.showNDebug(
									ctx, "请求超时，请稍后再试");
							return;
						}
						// Any code other than the success code is treated as a failure. The logout
						// code also triggers a re-login before the server message is shown.
						if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
							// 请求失败
							if(resp.getResultCode().equals(UIApplication.LOGOUT_TAG)){
								reLogin();//重新登录
							}
							CustomToastManager.showNDebug(ctx,resp.getResultMessage());
							return;
						}
						
						list.clear();
						list = resp.getContactPersonList();
						
						// Prefilling needs at least two entries, and only the first two are
						// examined, so a response with one contact leaves the form empty.
						if(list.size() > 1){
							for(int i=0;i<2;i++){
								String contactType = list.get(i).getContactType();
								// Codes 2, 3, 4 and 9 belong to the relative slot, and the label
								// is chosen to match the code. A recognised entry overwrites
								// whatever an earlier entry put in that slot.
								if(contactType.equals("2") || contactType.equals("3") || contactType.equals("4") || contactType.equals("9")){
									contactTypeFirst = contactType;
									personNameFirst = list.get(i).getPersonName();
									mobileFirst = list.get(i).getMobile();
									if(contactTypeFirst.equals("2")){
										tv_guanxi_0.setText("配偶");
									}else if(contactTypeFirst.equals("3")){
										tv_guanxi_0.setText("父亲");
									}else if(contactTypeFirst.equals("4")){
										tv_guanxi_0.setText("母亲");
									}else if(contactTypeFirst.equals("9")){
										tv_guanxi_0.setText("子女");
									}
									et_contact_name0.setText(personNameFirst);
									et_contact_tel0.setText(mobileFirst);
									
								}
								
								// Codes 1, 6, 5 and 7 belong to the other-relation slot. An entry
								// with any other code is ignored.
								if(contactType.equals("1") || contactType.equals("6") || contactType.equals("5") || contactType.equals("7")){
									contactTypeSecond = contactType;
									personNameSecond = list.get(i).getPersonName();
									mobileSecond = list.get(i).getMobile();
									if(contactTypeSecond.equals("1")){
										tv_guanxi_1.setText("同事");
									}else if(contactTypeSecond.equals("6")){
										tv_guanxi_1.setText("朋友");
									}else if(contactTypeSecond.equals("5")){
										tv_guanxi_1.setText("其他亲属");
									}else if(contactTypeSecond.equals("7")){
										tv_guanxi_1.setText("同学");
									}
									et_contact_name1.setText(personNameSecond);
									et_contact_tel1.setText(mobileSecond);
								}
								
							}
							
						}
						
					}

					@Override
					public void onFinish(Dialog pro) {
						pro.cancel();
					}

					@Override
					public Dialog onStart() {
						return !ctx.isFinishing() ? new LoadingDialog(
								ctx, false) : null;
					}
				}, params, getCN());
	}
	
	/**
	 * Reads both slots from the fields and checks them in order: relationship, Chinese name of at
	 * least 2 characters and valid mobile for slot 1, then the same for slot 2, then that the two
	 * numbers differ. The first failing check shows a toast and stops without sending.
	 */
	private void getFillContactInformationAuth(){
		mobileFirst = et_contact_tel0.getText().toString();
		personNameFirst = et_contact_name0.getText().toString();
		personNameSecond = et_contact_name1.getText().toString();
		mobileSecond = et_contact_tel1.getText().toString();
		
		if(contactTypeFirst.equals("")){
			AssistTool.ToastManager.showNDebug(ctx,"紧急联系人1，请选择关系类型");
			return;
		}
		// Turns a label chosen in the dialog into its code. A value that is already a code, such
		// as "2" from the prefill, matches no branch and is sent unchanged.
		if(contactTypeFirst.equals("配偶")){
			contactTypeFirst = "2";
		}else if(contactTypeFirst.equals("父亲")){
			contactTypeFirst = "3";
		}else if(contactTypeFirst.equals("母亲")){
			contactTypeFirst = "4";
		}else if(contactTypeFirst.equals("子女")){
			contactTypeFirst = "9";
		}
		// isChinese decides the character check. The separate length test rejects single-character
		// names, so a one-character name fails even if it is Chinese.
		if(!MatchesTool.isChinese(personNameFirst) || personNameFirst.length() < 2){
			AssistTool.ToastManager.showNDebug(ctx,"紧急联系人1，请输入有效中文姓名");
			return;
		}
		if(!MatchesTool.isMobile(mobileFirst)){
			AssistTool.ToastManager.showNDebug(ctx,"紧急联系人1，请输入有效手机号");
			return;
		}
		
		if(contactTypeSecond.equals("")){
			AssistTool.ToastManager.showNDebug(ctx,"紧急联系人2，请选择关系类型");
			return;
		}
		// Same label-to-code mapping for the second slot: colleague 1, friend 6, other relative 5,
		// classmate 7.
		if(contactTypeSecond.equals("同事")){
			contactTypeSecond = "1";
		}else if(contactTypeSecond.equals("朋友")){
			contactTypeSecond = "6";
		}else if(contactTypeSecond.equals("其他亲属")){
			contactTypeSecond = "5";
		}else if(contactTypeSecond.equals("同学")){
			contactTypeSecond = "7";
		}
		
		if(!MatchesTool.isChinese(personNameSecond) || personNameSecond.length() < 2){
			AssistTool.ToastManager.showNDebug(ctx,"紧急联系人2，请输入有效中文姓名");
			return;
		}
		if(!MatchesTool.isMobile(mobileSecond)){
			AssistTool.ToastManager.showNDebug(ctx,"紧急联系人2，请输入有效手机号");
			return;
		}
		// Exact string comparison, done after both numbers have passed isMobile.
		if(mobileFirst.equals(mobileSecond)){
			AssistTool.ToastManager.showNDebug(ctx,"两个手机号相同，请重新输入");
			return;
		}
		
		
		// 提交数据
		List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
		params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
		params.add(new OkHttpClientManager.Param("mobileFirst", mobileFirst));
		params.add(new OkHttpClientManager.Param("personNameFirst", personNameFirst));
		params.add(new OkHttpClientManager.Param("contactTypeFirst", contactTypeFirst));
		// contactNameFirst and contactNameSecond carry the picker's display name, so they are sent
		// as empty strings when the numbers were typed by hand.
		params.add(new OkHttpClientManager.Param("contactNameFirst", contactNameFirst));
		params.add(new OkHttpClientManager.Param("mobileSecond", mobileSecond));
		params.add(new OkHttpClientManager.Param("personNameSecond", personNameSecond));
		params.add(new OkHttpClientManager.Param("contactTypeSecond", contactTypeSecond));
		params.add(new OkHttpClientManager.Param("contactNameSecond", contactNameSecond));

		OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL042,
				new OkHttpClientManager.ResultCallback<BaseResponse>() {

					@Override
					public void onError(Request request, final Exception e) {
						e.printStackTrace();
						AssistTool.ToastManager.showNDebug(
								ctx, "请求超时，请稍后再试");
						return;
					}

					@Override
					public void onResponse(final BaseResponse resp) {
						if (resp == null) {
							// 服务端返回空
							AssistTool.ToastManager.showNDebug(
									ctx, "请求超时，请稍后再试");
							return;
						}

						if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
							// 请求失败
							if(resp.getResultCode().equals(UIApplication.LOGOUT_TAG)){
								reLogin();//重新登录
							}
							CustomToastManager.showNDebug(ctx,resp.getResultMessage());
							return;
						}
						// On success the server's result code goes back in the authResult extra,
						// and the activity closes with the slide animation used by the back
						// button.
						Intent intent = new Intent();  
						intent.putExtra("authResult", resp.getResultCode());  
					    setResult(RESULT_AUTH, intent);  
						CustomToastManager.showNDebug(ctx,"认证成功");
						ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
					}

					@Override
					public void onFinish(Dialog pro) {
						pro.cancel();
					}

					@Override
					public Dialog onStart() {
						return !ctx.isFinishing() ? new LoadingDialog(
								ctx, false) : null;
					}
				}, params, getCN());
	}
	
	/**
	 *检查敏感权限
	 * @param indext 
	 */
	private void applyDevicePermission(final int indext){
		// Asks for READ_CONTACTS when a phone row is tapped. If granted, it opens the system
		// contact picker with the slot index as request code. If denied, it offers the settings
		// dialog.
		rxPermissions.request(Manifest.permission.READ_CONTACTS).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean granted) {
				if (granted) {
					// 已经允许该权限
					LogTool.i("Permission", "允许读取联系人信息");
					//利用系统自带的选择联系人界面选择联系人
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, indext);
				} else {
					// 拒绝权限请求
					LogTool.i("Permission", "拒绝读取联系人信息");
					permissionsDialog();
				}
			}

		});
	}

	/**
	 * Non-cancellable dialog whose confirm button opens a permission settings screen chosen by
	 * device brand. One brand gets a vendor permission manager component, another gets security
	 * settings plus a hint toast, and all others get this app's details page.
	 */
	public void permissionsDialog(){

		CommAlertDialogInfo info =new CommAlertDialogInfo();
		info.setBt_submit_visible(true);
		info.setBt_cancel_visible(true);
		info.setSubmitText("修改设置");
		info.setContent("需通过通讯录获取联系人信息，\n请修改联系人访问设置！");
		CommAlertDialog dialog = new CommAlertDialog(ctx,info);
		dialog.show();
		dialog.setCancelable(false);
		dialog.setOnSelectListener(new CommAlertDialog.OnSelectListener() {
			@Override
			public void onSubmit(CommAlertDialogInfo info) {
				if (CommInfo.getInstance().getBRAND() != null && CommInfo.getInstance().getBRAND().equalsIgnoreCase("Huawei")) {
					Intent intent = new Intent("demo.example.tiaozhuan");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
					intent.setComponent(comp);
					startActivity(intent);
				} else if (CommInfo.getInstance().getBRAND() != null && CommInfo.getInstance().getBRAND().equalsIgnoreCase("samsung")) {
					Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
					startActivity(intent);
					CustomToastManager.showNDebug(ctx, "请在(应用程序许可)设置权限");
				} else {
					// The package: URI points the settings app at this application's own details
					// page.
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.parse("package:" + getPackageName()));
					startActivity(intent);
				}
			}
			@Override
			public void onCancel() {

			}
		});

	}
	
	/**
	 * Tells the user that the picked contact has no number that passes isMobile. It has only a
	 * confirm button.
	 */
	public void isMobileDialog(){

		CommAlertDialogInfo info =new CommAlertDialogInfo();
		info.setBt_cancel_visible(false);
		info.setSubmitText("确定");
		info.setContent("您选的手机号码格式错误，\n请重新选择");
		CommAlertDialog dialog = new CommAlertDialog(ctx,info);
		dialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only a successful pick whose request code matches the slot last set in indext.
		if (data != null & resultCode==Activity.RESULT_OK & requestCode == indext) {
			//获取uri
			Uri uri = data.getData();
			if (uri != null) {
				Cursor cursor = getContentResolver().query(uri,
						null, null, null,null);
				Log.i("slack", cursor.moveToFirst()+" "+cursor.getColumnCount()+" "+cursor.getCount());
				// Calling moveToFirst again here is what positions the cursor for the reads below.
				// An empty cursor falls through to the permissions dialog.
				if(cursor.moveToFirst()){
					//获取联系人名字
					phoneName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
					Log.i("slack", "phoneName:"+phoneName);
					// HAS_PHONE_NUMBER is read as text, and "1" means the contact has at least one
					// number. The contact _ID is then used to look up that contact's phone rows.
					String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					String id = cursor.getString(cursor.getColumnIndex(Phone._ID));
					if(hasPhone.equalsIgnoreCase("1")){
						hasPhone = "true";
					}else{
						hasPhone = "false";
					}
					// Both cached numbers are cleared before the search, so an empty value for the
					// target slot after the loop means no usable number was found.
					mobileFirst = "";
					mobileSecond= "";
					if (Boolean.parseBoolean(hasPhone)){//判断联系人是否有手机号
						// 查询此联系人的电话号码（一个或多个）
						Cursor phones = getContentResolver().query(Phone.CONTENT_URI,
								null, Phone.CONTACT_ID + " = ?", new String[]{id}, null);
						while (phones.moveToNext()) {
							 phoneNumber = phones.getString(phones
									.getColumnIndex(Phone.NUMBER));
							 
							 // If the stored number is the same as the display name, the contact
							 // was saved without a name, so the name is dropped instead of being
							 // put in the name field.
							 if(phoneNumber.equals(phoneName)){
								 phoneName = "";
							 }
							 
							 // Strips spaces, dashes and a +86 prefix, then a bare leading 86. For
							 // example, "+86 139-1234-5678" becomes "+86139-1234-5678", then
							 // "+8613912345678", then "13912345678". Its first two characters are
							 // "13", so nothing more is removed.
							 phoneNumber = phoneNumber.replaceAll(" ", "");
							 phoneNumber = phoneNumber.replaceAll("-", "");
							 phoneNumber = phoneNumber.replace("+86", "");
							 // Math.min guards against numbers shorter than two characters, so
							 // substring cannot go out of range.
							 String strSub = phoneNumber.substring(0, Math.min(2, phoneNumber.length()));
							 LogTool.e("strSub","=========="+strSub);
							 if(strSub.equals("86")){
								phoneNumber = phoneNumber.substring(2, phoneNumber.length()); 
							 }
							 LogTool.e("phoneNumber","=========="+phoneNumber);
							 
							 // Numbers that fail the mobile check, such as landlines, are skipped,
							 // and the next phone row for the contact is tried.
							 if(!MatchesTool.isMobile(phoneNumber)){
								continue; 
							}
							
							// The first valid number fills only the slot that requested the pick.
							// The person name is set only if that slot had no name yet, while the
							// field and contactName always take the picked name.
							if(indext == 0){
								if(personNameFirst.equals("")){
									personNameFirst = phoneName;
								}
								contactNameFirst = phoneName;
								mobileFirst = phoneNumber;
								et_contact_name0.setText(phoneName);
								et_contact_tel0.setText(mobileFirst);
							}
							if(indext == 1){
								if(personNameSecond.equals("")){
									personNameSecond = phoneName;
								}
								contactNameSecond = phoneName;
								mobileSecond = phoneNumber;
								et_contact_name1.setText(phoneName);
								et_contact_tel1.setText(mobileSecond);
							}
							// Stops at the first valid number, so a contact with several mobiles
							// gives the earliest row the provider returns.
							break;
						}
						
						// The number for the slot being filled is still empty, which means no
						// phone row passed validation.
						if(indext == 0){
							if(mobileFirst.equals("")){
								isMobileDialog(); 
							}
						}
						if(indext == 1){
							if(mobileSecond.equals("")){
								isMobileDialog(); 
							}
						}
						phones.close();
					}else{
						// The contact has no phone number at all.
						isMobileDialog();
					}
				}else{
					permissionsDialog();
				}
				cursor.close();
			}
		}
	}

	/**
	 * 弹出关系类型选择框
	 * @param list 可选的关系类型
	 * @param contactType 当前选择的关系类型
	 */
	private void showContactDialog(List<ContactInfo> list, String contactType) {
		// The dialog opens with the label currently shown for the slot. Its callback writes the
		// chosen type into the slot named by indextType, where getFillContactInformationAuth will
		// later turn it into a code.
		final SelectContactDialog dialog = new SelectContactDialog(ctx, list,contactType);
		dialog.setOnDialogCancel(new SelectContactDialog.OnDialogtContactCancel() {

			@Override
			public void onCancel(ContactInfo info) {
				// 设置用户选择的纪录
				if(indextType == 0){
					contactTypeFirst = info.getContactType();
					tv_guanxi_0.setText(contactTypeFirst);
				}
				if(indextType == 1){
					contactTypeSecond = info.getContactType();
					tv_guanxi_1.setText(contactTypeSecond);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onNoDoubleClick(View v) {
		// Handles the views given this activity as click listener in initView.
		switch (v.getId()) {
		case R.id.rly_guanxi0:
			guanxi0 = new ArrayList<ContactInfo>();
			guanxi0.add(new ContactInfo("配偶"));
			guanxi0.add(new ContactInfo("父亲"));
			guanxi0.add(new ContactInfo("母亲"));
			guanxi0.add(new ContactInfo("子女"));
			// indextType is set before the dialog opens, so the dialog callback writes to the
			// correct slot.
			indextType = 0;
			showContactDialog(guanxi0,tv_guanxi_0.getText().toString());
			break;
		case R.id.rly_tel0:
			// indext is assigned after the permission request starts. The picker result is
			// compared with it only when it comes back, so the slot is already set by then.
			applyDevicePermission(0);
			indext = 0;
			break;
		case R.id.rly_guanxi1:
			guanxi1 = new ArrayList<ContactInfo>();
			guanxi1.add(new ContactInfo("同事"));
			guanxi1.add(new ContactInfo("朋友"));
			guanxi1.add(new ContactInfo("其他亲属"));
			guanxi1.add(new ContactInfo("同学"));
			indextType = 1;
			showContactDialog(guanxi1,tv_guanxi_1.getText().toString());
			break;
		case R.id.rly_tel1:
			applyDevicePermission(1);
			indext = 1;
			break;
		// Validation and submission both happen in getFillContactInformationAuth, and the enabled
		// state of the button only shows that every field is non-empty.
		case R.id.bt_contact_auth:
			getFillContactInformationAuth();
			break;
		case R.id.iv_back:
			ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
			break;
		default:
			break;
		}
	}

}
