/*
 * Runs a login screen with two modes, phone number plus SMS code or account plus password, and the
 * tabs switch between them. Each login button checks its inputs, shows a progress dialog,
 * MD5-hashes the code or password and queues a request. The request's listener then either stores
 * the session and leaves the screen, or reports the failure. A successful code request starts a
 * 60-second countdown on mHandler that keeps the get-code button disabled. The countdown stops
 * when the phone login succeeds or the activity is destroyed.
 */
package com.calbedor.vendor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.utils.InputMethodUtil;
import com.android.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.HttpRequestUtil;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.IntentUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the launching intent's "BUNDLE" extra in initData, and false when that bundle is
	 * absent; when true, a successful login opens MyLoveCarListActivity.
	 */
	private boolean returnToMyCarList;
	//下一个界面跳转到选车界面标识
	private boolean goToSelectCar;

	private EditText mobileEdit;
	private ImageView clearButton;
	private EditText codeEdit;

	private View mobileLayout;
	private View accountLayout;

	private EditText accountEdit;
	private EditText passwordEdit;
	private EditText verifyCodeEdit;
	private ImageView accountCodeImage;

	//图片验证码
	private View accountCodeLayout, mobileTab, accountTab;
	private View mobileView, accountView;
	private TextView mobileTabText, accountTabText;
	/**
	 * The get-code button starts disabled and only this watcher enables it, so the button works
	 * only while the number field holds exactly 11 characters starting with "1".
	 */
	private int retryCount = 0;

	private TextView getCodeButton;
	TextWatcher mobileTextWatcher = new TextWatcher() {
		private CharSequence tempSeq;
		private int selectionStart;
		private int selectionEnd;

		private int max = 11;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			tempSeq = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = mobileEdit.getSelectionStart();
			selectionEnd = mobileEdit.getSelectionEnd();
			mobileEdit.setVisibility(View.VISIBLE);

			// i is how many characters tempSeq has beyond 11. For example, 13 characters with the
			// cursor at 13 give i = 2, so positions 11 to 13 are deleted, which removes the excess
			// just before the cursor. The trimmed text is then set back, and the cursor is
			// restored to its old end position.
			int i = tempSeq.length() - max;
			if (tempSeq.length() > max) {
				s = s.delete(selectionStart - i, selectionEnd);
				int tempSelection = selectionEnd;
				mobileEdit.setText(s);
				mobileEdit.setSelection(tempSelection);
			}

			String mobile = s.toString();
			if (mobile.startsWith("1") && mobile.length() == 11) {
				getCodeButton.setEnabled(true);
			} else {
				getCodeButton.setEnabled(false);
			}
		}

	};

	/**
	 * Runs countdownRunnable on the main thread; onDestroy removes pending posts so the runnable
	 * cannot touch views after the activity is gone.
	 */
	private final Handler mHandler = new Handler();
	private int countdown = 60;
	private String pendingText = null;
	/**
	 * Tracks which tab is active so switchLoginMode only redraws on a real change; findView resets
	 * it to true to match the phone tab being selected initially.
	 */
	private boolean isMobileLogin = true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(countdownRunnable);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	/**
	 * Fills 16 bytes from a random UUID, writing the low 64 bits before the high 64 bits. array()
	 * returns the whole backing array whatever flip does to the position.
	 */
	public static byte[] getUUID() {
		UUID uuid = UUID.randomUUID();
		ByteBuffer bf = ByteBuffer.allocate(16);
		bf.putLong(uuid.getLeastSignificantBits());
		bf.putLong(uuid.getMostSignificantBits());
		((Buffer) bf).flip();
		return bf.array();
	}

	public static String getHexUUID() {
		return bytes2Hex(getUUID());
	}

	/**
	 * Each byte becomes two uppercase hex digits, so the 16-byte UUID above yields a 32-character
	 * string.
	 */
	public static String bytes2Hex(byte[] value) {
		StringBuilder sb = new StringBuilder();
		for (byte b : value) {
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	@Override
	protected void findView() {
		findViewById(R.id.close_imageview).setOnClickListener(this);

		mobileView = findViewById(R.id.login_mobile_view);
		accountView = findViewById(R.id.login_autohome_account_view);

		mobileLayout = findViewById(R.id.logon_mobile_layout);
		accountLayout = findViewById(R.id.logon_autohome_layout);

		mobileEdit = (EditText) findViewById(R.id.logon_mobile_edittext);
		mobileEdit.addTextChangedListener(mobileTextWatcher);
		clearButton = (ImageView) findViewById(R.id.edit_delete_imageview);
		clearButton.setOnClickListener(this);
		codeEdit = (EditText) findViewById(R.id.logon_code_edittext);
		accountEdit = (EditText) findViewById(R.id.logon_account_edittext);
		passwordEdit = (EditText) findViewById(R.id.logon_password_edittext);
		verifyCodeEdit = (EditText) findViewById(R.id.logon_verify_code_edittext); //验证码
		accountCodeImage = (ImageView) findViewById(R.id.logon_account_code_img); //验证码图片
		accountCodeLayout = findViewById(R.id.logon_account_code_layout); //验证码布局
		mobileTab = findViewById(R.id.logon_mobile);
		mobileTab.setOnClickListener(this);
		accountTab = findViewById(R.id.logon_autohome_account);
		accountTab.setOnClickListener(this);
		mobileTabText = (TextView) findViewById(R.id.login_moblie_textview);
		mobileTabText.setSelected(true);
		accountTabText = (TextView) findViewById(R.id.login_autohome_account_textview);
		//忘记密码
		findViewById(R.id.logon_forget_password).setOnClickListener(this);
		//账户登录
		findViewById(R.id.logon_dologon_btn).setOnClickListener(this);

		getCodeButton = (TextView) findViewById(R.id.logon_mobile_get_code);
		getCodeButton.setOnClickListener(this);
		getCodeButton.setEnabled(false);
		mobileEdit.bringToFront();

		//手机登录
		findViewById(R.id.logon_mobile_btn).setOnClickListener(this);
		//账户实时更新图片验证码
		findViewById(R.id.logon_account_code_refresh).setOnClickListener(this);
		//账户实时更新图片验证码
		accountCodeImage.setOnClickListener(this);
		isMobileLogin = true;
	}

	/**
	 * Because findView starts in phone mode, tapping the phone tab first does nothing here. The
	 * separate layout visibility calls in onClick still run on every tap.
	 */
	private void switchLoginMode(boolean isMobile) {
		if (isMobile != isMobileLogin) {
			isMobileLogin = isMobile;
			mobileView.setVisibility(isMobileLogin ? View.VISIBLE : View.GONE);
			accountView
					.setVisibility(!isMobileLogin ? View.VISIBLE : View.GONE);
			mobileTabText.setSelected(isMobileLogin);
			accountTabText.setSelected(!isMobileLogin);
		}
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.hide();
	}

	@Override
	protected void initData(Bundle bundle) {
		Bundle paramsBundle = this.getIntent().getBundleExtra("BUNDLE");
		if (paramsBundle != null) {
			returnToMyCarList = paramsBundle
					.getBoolean("FLAG");
			goToSelectCar = paramsBundle
					.getBoolean("SHOULDGO_SELECTCAR");
		}

	}

	@Override
	public void onClick(View v) {
		// Each login path validates locally and returns early with a toast. Only when every check
		// passes does it show the progress dialog and queue a request whose listener dismisses the
		// dialog.
		switch (v.getId()) {
		//手机登录
		case R.id.logon_mobile: {
			mobileLayout.setVisibility(View.VISIBLE);
			accountLayout.setVisibility(View.GONE);
			switchLoginMode(true);
		}
			break;
		//账户登录
		case R.id.logon_autohome_account: {
			mobileLayout.setVisibility(View.GONE);
			accountLayout.setVisibility(View.VISIBLE);
			switchLoginMode(false);
		}
			break;

		case R.id.close_imageview: {
			finish();
		}
			break;
		case R.id.edit_delete_imageview: {
			mobileEdit.setText("");
		}
			break;
		case R.id.logon_mobile_get_code: {
			String mobile = mobileEdit.getText().toString();
			if (TextUtils.isEmpty(mobile)) {
				ToastUtils.showShortToast(this,
						R.string.logon_warning_mobile_empty);
				return;
			} else {
				// The get-code path checks only the prefix and the length. The login path below
				// also applies the regex.
				if (mobile.startsWith("1") && mobile.length() == 11) {
					showProgressDialog(0, true, true, null);
					appendToHttpQueue(HttpRequestBuilder.getCheckCodeRequest(mobile, getCodeListener));
				} else {
					ToastUtils.showShortToast(this,
							R.string.logon_warning_mobile_illegal);
					return;
				}
			}
		}
			break;
		case R.id.logon_mobile_btn: { //手机号登录按钮
			InputMethodUtil.hideInputMethod(getCurrentFocus());
			String mobile = mobileEdit.getText().toString();
			String code = codeEdit.getText().toString();

			if (TextUtils.isEmpty(mobile)) {
				ToastUtils.showShortToast(this,
						R.string.logon_warning_mobile_empty);
				return;
			} else {
				if (mobile.startsWith("1") && mobile.length() == 11) {
					if (mobile.length() == 11) {
						// The regex additionally requires all 11 characters to be digits. For
						// example, "1234567890a" passes the prefix and length test but fails here.
						Pattern p = Pattern
								.compile("^1\\d{10}$");
						Matcher m = p.matcher(mobile);
						boolean isMobileNumber = m.matches();
						if (!isMobileNumber) {
							// 不是手机号
							ToastUtils.showShortToast(this,
									R.string.logon_warning_mobile_illegal);
							return;
						}
					}
				} else {
					ToastUtils.showShortToast(this,
							R.string.logon_warning_mobile_illegal);
					return;
				}
			}

			if (TextUtils.isEmpty(code)) {
				ToastUtils.showShortToast(this,
						R.string.logon_warning_code_empty);
				return;
			} else {
				showProgressDialog(0, true, true, null);
				try {
					// The code is sent as its MD5 digest, not as typed; if MD5 is unavailable, the
					// stack trace is printed and no request is queued.
					code = HttpRequestUtil.getStringMD5(code);
					appendToHttpQueue(HttpRequestBuilder.getValidateRequest(mobile, code, validateCodeListener));
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
		}
			break;
		case R.id.logon_dologon_btn: {
			//获得验证码空 首先判断
			if (accountCodeLayout.getVisibility() == View.VISIBLE) {
				if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
					ToastUtils.showShortToast(this,
							getString(R.string.logon_verify_code_not_empty));
					return;
				}
			}
			InputMethodUtil.hideInputMethod(getCurrentFocus());
			String name = accountEdit.getText().toString();
			String pwd = passwordEdit.getText().toString();

			if (TextUtils.isEmpty(name)) {
				ToastUtils
						.showShortToast(this, R.string.logon_warning_account_empty);
				accountEdit.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(pwd)) {
				ToastUtils.showShortToast(this, R.string.logon_warning_pwd_empty);
				passwordEdit.requestFocus();
				return;
			}

			showProgressDialog(0, true, true, null);
			//账户登录 MD5一下
			try {
				// The password is MD5-hashed before it is passed to getLoginRequest.
				pwd = HttpRequestUtil.getStringMD5(pwd);
				appendToHttpQueue(HttpRequestBuilder.getLoginRequest(name, pwd, loginListener));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * A null result comes from a network error and always goes to onHttpResultNotOk. Return code
	 * 2123103 is reported only while the image-code layout is visible; otherwise the dialog is
	 * dismissed without a failure message.
	 */
	private void handleLoginFailure(CommonHttpResult result) {
		if (result != null && result.getReturnCode() == 2123103) {
			if (accountCodeLayout.getVisibility() == View.VISIBLE) {
				onHttpResultNotOk(result, R.string.logon_failed);
			} else {
				dismissProgressDialog();
			}
		} else {
			onHttpResultNotOk(result, R.string.logon_failed);
		}
	}
	private VendorJsonRequest.JsonHttpListener loginListener = new VendorJsonRequest.JsonHttpListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			handleLoginFailure(null);
		}

		/**
		 * @param result 标准json result
		 */
		@Override
		public void onReponse(CommonHttpResult result) {
			if (result.isSuccess()) {
				onLoginSuccess(result.getResultObj());
			} else {
				handleLoginFailure(result);
			}
		}
	};

	/**
	 * On success, resets countdown to 60 and removes any pending tick before posting a new one.
	 * This way a second code request restarts the timer instead of running two chains that would
	 * each decrement it.
	 */
	private VendorJsonRequest.JsonHttpListener getCodeListener = new VendorJsonRequest.JsonHttpListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			onHttpResultNotOk(null, R.string.logon_get_code_failed);
		}

		@Override
		public void onReponse(CommonHttpResult result) {
			if (result.isSuccess()) {
				dismissProgressDialog();
				ToastUtils.showShortToast(
						LoginActivity.this,
						R.string.logon_get_code_success);
				countdown = 60;
				mHandler.removeCallbacks(countdownRunnable);
				mHandler.postDelayed(countdownRunnable, 1000L);
			} else {
				onHttpResultNotOk(result, R.string.logon_get_code_failed);
			}
		}
	};

	/**
	 * Used for the phone-plus-code login. Success also cancels the countdown, since the activity
	 * is about to finish.
	 */
	private VendorJsonRequest.JsonHttpListener validateCodeListener = new VendorJsonRequest.JsonHttpListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			handleLoginFailure(null);
		}

		/**
		 * @param result 标准json result
		 */
		@Override
		public void onReponse(CommonHttpResult result) {
			if (result.isSuccess()) {
				mHandler.removeCallbacks(countdownRunnable);
				onLoginSuccess(result.getResultObj());
			} else {
				handleLoginFailure(result);
			}
		}
	};

	/**
	 * Each tick lowers countdown by one. From 60 the button shows "(59秒)" down to "(1秒)", and the
	 * 60th tick, about 60 seconds after the request, restores the label. At that point the button
	 * is re-enabled only if the current number is still 11 characters starting with "1".
	 */
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			countdown--;

			if (countdown == 0) {
				getCodeButton.setText(R.string.logon_mobile_get_code);
				String mobile = mobileEdit.getText().toString();
				if (mobile.length() == 11 && mobile.startsWith("1")) {
					getCodeButton.setEnabled(true);
				} else {
					getCodeButton.setEnabled(false);
				}
			} else {
				//*秒
				getCodeButton.setText("(" + countdown + "秒)");
				getCodeButton.setEnabled(false);
				mHandler.postDelayed(countdownRunnable, 1000L);
			}
		}
	};

	/**
	 * Casts the result object to JSONObject and copies its session id into the shared
	 * Const.USER_SESSION. Nickname, mobile and session are saved to settings and bound as a cookie
	 * only when the id differs from Const.NO_USER_SESSION. If settings or the object is null,
	 * Const.USER_SESSION keeps its earlier value, and that value decides the branch below.
	 */
	private void onLoginSuccess(Object obj) {
		dismissProgressDialog();
		CommonSetting commonSetting = VendorAppContext.getInstance().mSettings.Common();
		if (commonSetting != null)
		{		
			JSONObject res=(JSONObject) obj;
			if (res!=null)
			{
				Const.USER_SESSION=res.optString("athmcus-user-session-id");
				if (!Const.NO_USER_SESSION.equals(Const.USER_SESSION)) {
				commonSetting.setNickName(res.optString("unickname"));
				commonSetting.setMobile(res.optString("umobile"));
				commonSetting.setSession(Const.USER_SESSION);
				VendorAppContext.getInstance().bindCookie(Const.USER_SESSION, res.optString("unickname"), res.optString("umobile"));
				}
			}			
		}
		if ("no_session".equals(Const.USER_SESSION)) {
			ToastUtils.showShortToast(this, R.string.logon_failed);
		} else {
			// Both flags are checked independently, so both activities can be started. Each is
			// launched from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
			// passed.
			if (returnToMyCarList) {
				//跳转到我的爱车列表界面
				IntentUtils.activityJump(getApplicationContext(),
						MyLoveCarListActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if (goToSelectCar) {
				//进入选择车型界面
				Bundle bundle = new Bundle();
				bundle.putBoolean("FLAG", true);
				IntentUtils.activityJump(
						getApplicationContext(),
						SelectCarActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
			}

			// Broadcasts "EXCUTECOLLECTION" after a successful login, before this screen finishes.
			VendorAppContext.getInstance().getBroadcast().sendBroadcast("EXCUTECOLLECTION", 0, null);
			
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard from the focused view whenever the screen leaves the foreground.
		InputMethodUtil.hideInputMethod(getCurrentFocus());
	}


}
