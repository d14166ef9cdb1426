/*
 * Lets a user reset a login password by phone. An 11-character number unlocks the code button, and
 * a confirmation popup asks the SMS SDK to send a code. A 4-character code plus a matching
 * password of 4 to 20 characters is then checked by the SDK before the new password is sent
 * through UserAction. Replies from both SDK and UserAction arrive as Message codes on myHandler,
 * which calls the matching activity method. smsStepFlag records which SMS request was sent last,
 * so a failure can be reported as a send error or a wrong code. Inputs stay locked while
 * verification or reset is pending.
 */
package com.evrobex.transporter.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.evrobex.transporter.R;
import com.evrobex.transporter.action.UserAction;

import org.json.JSONObject;

public class ResetPasswordActivity extends Activity {

	/**
	 * Steps of the SMS flow kept in smsStepFlag; while it is still NONE, an SMS failure posts no
	 * message at all.
	 */
	private static final int SMS_STEP_NONE = 0;
	private static final int SMS_STEP_GET_VERIFY_CODE = 1;
	private static final int SMS_STEP_SUBMIT_VERIFY_CODE = 2;
	
	/**
	 * "what" codes for myHandler: 1 to 4 are posted by MySMSEventHandler, and 5 is the code
	 * UserAction is told to reply with.
	 */
	private static final int MESSAGE_GET_VERIFY_CODE_OK = 1;
	private static final int MESSAGE_GET_VERIFY_CODE_ERROR = 2;
	private static final int MESSAGE_SUBMIT_VERIFY_CODE_OK = 3;
	private static final int MESSAGE_SUBMIT_VERIFY_CODE_ERROR = 4;
	private static final int MESSAGE_USER_RESET_PASSWORD_ACTION = 5;

	private RelativeLayout mainRelativeLayout; // 主布局
	private EditText userIDEditText; // 用手机作为用户名
	private EditText password1EditText; // 第一次输入的登录密码
	private EditText password2EditText; // 第二次输入的登录密码
	private EditText codeEditText; // 收到的验证码
	private Button codeButton; // 点击“验证码”按钮，发送验证码
	private Button submitButton; // 点击“重置密码”按钮，进行密码重置

	private MyViewOnClickListener myViewOnClickListener = new MyViewOnClickListener(); // 按钮监听器
	/**
	 * Created during field initialization on the main thread, so it is bound to the main looper;
	 * SDK callbacks reach the views only through it.
	 */
	private MyHandler myHandler = new MyHandler(this); // 消息处理Handler
	private MySMSEventHandler mySMSEventHandler = new MySMSEventHandler(); // 短信服务监听器
	private MyTextWatcher myTextWatcher = new MyTextWatcher();

	/**
	 * Set just before each SMS SDK call and read only in the failure branch of afterEvent to pick
	 * the error message.
	 */
	private int smsStepFlag = SMS_STEP_NONE; // 短信服务的执行步骤状态

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);

		mainRelativeLayout = (RelativeLayout) findViewById(R.id.reset_password_layout_main);
		userIDEditText = (EditText) findViewById(R.id.reset_password_edit_userID);
		codeButton = (Button) findViewById(R.id.reset_password_button_code);
		codeEditText = (EditText) findViewById(R.id.reset_password_edit_code);
		password1EditText = (EditText) findViewById(R.id.reset_password_edit_password_1);
		password2EditText = (EditText) findViewById(R.id.reset_password_edit_password_2);
		submitButton = (Button) findViewById(R.id.reset_password_button_submit);

		userIDEditText.addTextChangedListener(myTextWatcher);
		codeEditText.addTextChangedListener(myTextWatcher);
		password1EditText.addTextChangedListener(myTextWatcher);
		password2EditText.addTextChangedListener(myTextWatcher);

		findViewById(R.id.reset_password_image_back).setOnClickListener(
				myViewOnClickListener);
		codeButton.setOnClickListener(myViewOnClickListener);
		submitButton.setOnClickListener(myViewOnClickListener);

		// Both buttons start disabled; MyTextWatcher enables them once the field lengths qualify.
		codeButton.setEnabled(false);
		submitButton.setEnabled(false);
	}

	protected void onResume() {
		// The SDK handler is registered only between onResume and onPause, so results that arrive
		// while paused are not delivered to this screen.
		SMSSDK.registerEventHandler(mySMSEventHandler);
		super.onResume();
	}

	protected void onPause() {
		SMSSDK.unregisterEventHandler(mySMSEventHandler);
		super.onPause();
	}

	private class MyViewOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reset_password_image_back:
				finish();
				break;
			case R.id.reset_password_button_code:
				getCode();
				break;
			case R.id.reset_password_button_submit:
				submit();
				break;
			}
		}
	}

	private static class MyHandler extends Handler {
		ResetPasswordActivity resetPasswordActivity;

		public MyHandler(ResetPasswordActivity resetPasswordActivity) {
			this.resetPasswordActivity = resetPasswordActivity;
		}

		public void handleMessage(Message msg) {

			// Messages that arrive after finish() are dropped so no popup is shown on a closing
			// activity.
			if (resetPasswordActivity.isFinishing()) return;
			switch (msg.what) {
			case MESSAGE_SUBMIT_VERIFY_CODE_OK: // 验证码验证成功
				resetPasswordActivity.resetPassword(); // 进行密码重置
				break;
			case MESSAGE_SUBMIT_VERIFY_CODE_ERROR: // 验证码验证失败
				// Cursor to the end of the code field with focus so the user can retype, then undo
				// every lock that submit() applied.
				resetPasswordActivity.codeEditText
						.setSelection(resetPasswordActivity.codeEditText
								.getText().length());
				resetPasswordActivity.codeEditText.requestFocus();
				resetPasswordActivity.showAlertPopupWindow("验证码错误");
				resetPasswordActivity.submitButton.setText("重置密码");
				resetPasswordActivity.userIDEditText.setEnabled(true);
				resetPasswordActivity.codeEditText.setEnabled(true);
				resetPasswordActivity.password1EditText.setEnabled(true);
				resetPasswordActivity.password2EditText.setEnabled(true);
				resetPasswordActivity.submitButton.setEnabled(true);
				break;
			case MESSAGE_GET_VERIFY_CODE_OK: // 验证码发送成功
				// The countdown lasts about 60 seconds in 1-second ticks; codeButton stays
				// disabled until onFinish.
				resetPasswordActivity.new MyCountDownTimer(60000, 1000).start();
				break;
			case MESSAGE_GET_VERIFY_CODE_ERROR: // 验证码发送失败
				resetPasswordActivity.showAlertPopupWindow("验证码发送失败");
				// Re-enabled so the user can request another code.
				resetPasswordActivity.codeButton.setEnabled(true);
				break;

			case MESSAGE_USER_RESET_PASSWORD_ACTION: // 密码重置回调
				// msg.obj is the reply string from UserAction, or null, which
				// resetPasswordCallback treats as a network problem.
				resetPasswordActivity.resetPasswordCallback((String) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	}

	private class MySMSEventHandler extends EventHandler {

		/**
		 * Success is told apart by event type; on failure data holds the Throwable, so smsStepFlag
		 * decides which error to post. No views are touched here.
		 */
		public void afterEvent(int event, int result, Object data) {

			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) { // 验证码验证成功
					myHandler.sendEmptyMessage(MESSAGE_SUBMIT_VERIFY_CODE_OK);
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) { // 验证码发送成功
					myHandler.sendEmptyMessage(MESSAGE_GET_VERIFY_CODE_OK);
				}
			} else {
				((Throwable) data).printStackTrace();
				if (SMS_STEP_GET_VERIFY_CODE == smsStepFlag) {
					myHandler.sendEmptyMessage(MESSAGE_GET_VERIFY_CODE_ERROR);
				} else if (SMS_STEP_SUBMIT_VERIFY_CODE == smsStepFlag) {
					myHandler
							.sendEmptyMessage(MESSAGE_SUBMIT_VERIFY_CODE_ERROR);
				}
			}
		}
	}

	private class MyTextWatcher implements TextWatcher {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		/**
		 * Shared by all four fields, so every edit recomputes both buttons from all of them.
		 * Example: an 11-digit number, code "1234" and passwords "abcd" and "wxyz" enable submit;
		 * password equality is left to submit().
		 */
		public void afterTextChanged(Editable s) {

			if (11 == userIDEditText.getText().length()) {
				/*
				 * 当手机号长度为11位时才启用 codeButton， 当验证码及两次输入密码都满足条件时， 才启用 submitButton
				 */
				codeButton.setEnabled(true);
				if (4 == codeEditText.getText().length()
						&& 4 <= password1EditText.getText().length()
						&& 20 >= password1EditText.getText().length()
						&& 4 <= password2EditText.getText().length()
						&& 20 >= password2EditText.getText().length()) {
					submitButton.setEnabled(true);
				} else {
					submitButton.setEnabled(false);
				}
			} else {
				codeButton.setEnabled(false);
				submitButton.setEnabled(false);
			}
		}
	}

	/**
	 * Shows a full-screen focusable popup with one confirm control. Confirm closes it, and
	 * finishes the activity only when the message equals the success text that
	 * resetPasswordCallback uses. The two literals must stay identical.
	 */
	private void showAlertPopupWindow(final String message) {

		View view = getLayoutInflater().inflate(R.layout.popup_message,
				mainRelativeLayout, false);

		/*
		 * 创建一个包含指定View的popupWindow，
		 */
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());

		TextView textView = (TextView) view
				.findViewById(R.id.popup_message_text_message);
		textView.setText(message);

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.popup_message_text_confirm:
					popupWindow.dismiss();
					if (message.equals("密码重置成功！")) {
						finish();
					}
					break;
				}
			}
		};

		view.findViewById(R.id.popup_message_text_confirm).setOnClickListener(
				onClickListener);
		// If showing fails, the exception is swallowed and no alert appears.
		try {
			// 在主布局中居中显示popupWindow
			popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER,
					0, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Asks the user to confirm the number before a code is sent. The number is read once when the
	 * popup opens, and confirm uses that value.
	 */
	private void showOptionalPopupWindow() {

		final String userID = userIDEditText.getText().toString();

		View view = getLayoutInflater().inflate(R.layout.popup_confirm,
				mainRelativeLayout, false);

		/*
		 * 创建一个包含指定View的popupWindow，
		 */
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());

		TextView textView = (TextView) view
				.findViewById(R.id.popup_confirm_text_message);
		textView.setText(String.format("将发送验证码到：\n\n%s", userID));

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.popup_confirm_text_cancel:
					popupWindow.dismiss();
					break;
				case R.id.popup_confirm_text_confirm:
					// The flag is set before the request so a failing callback counts as a send
					// error. codeButton stays off until an error re-enables it or the countdown
					// ends.
					smsStepFlag = SMS_STEP_GET_VERIFY_CODE;
					// 调用发送验证码方法
					SMSSDK.getVerificationCode("86", userID);
					codeButton.setEnabled(false); // 使 codeButton 按钮不可用
					popupWindow.dismiss();
					break;
				}
			}
		};

		view.findViewById(R.id.popup_confirm_text_cancel).setOnClickListener(
				onClickListener);

		view.findViewById(R.id.popup_confirm_text_confirm).setOnClickListener(
				onClickListener);
		try {
			// 在主布局中居中显示popupWindow
			popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER,
					0, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Started only on MESSAGE_GET_VERIFY_CODE_OK; as an inner class it drives codeButton's label
	 * and re-enables it when time runs out.
	 */
	private class MyCountDownTimer extends CountDownTimer {
		// /  CountDownTimer任务：
		// /  在 millisInFuture 毫秒之前开始发送消息直至结束；
		// /  每隔 countDownInterval 毫秒会调用一次 onTick() 函数。
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			codeButton.setText("验证码");
			codeButton.setEnabled(true);
		}

		public void onTick(long millisUntilFinished) {
			// Whole seconds left: 45000 ms left gives 45 followed by the seconds suffix.
			codeButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Repeats the 11-character check because the button can be clicked from the initial layout
	 * state as well. A valid number goes to the confirmation popup instead of sending directly.
	 */
	private void getCode() {

		if (11 != userIDEditText.getText().toString().length()) {
			showAlertPopupWindow("请输入正确的手机号码\n以便进行身份验证");
			userIDEditText.requestFocus();
			userIDEditText.setSelection(userIDEditText.getText().length());
		} else {
			showOptionalPopupWindow();
		}
	}

	/**
	 * Checks run in a fixed order: phone length, code length, password range, then equality. The
	 * first failure shows an alert and focuses that field, and nothing is sent to the SDK.
	 */
	private void submit() {

		final String userID = userIDEditText.getText().toString(); // 获取用户名【手机号】
		final String code = codeEditText.getText().toString(); // 获取验证码
		final String password1 = password1EditText.getText().toString(); // 第一次输入的登录密码
		final String password2 = password2EditText.getText().toString(); // 第二次输入的登录密码

		if (11 != userID.length()) { // 不满足手机号要求
			showAlertPopupWindow("请输入11位数手机号码");
			userIDEditText.setSelection(password1.length());
			userIDEditText.requestFocus();
		} else if (4 != code.length()) { // 不满足验证码要求
			showAlertPopupWindow("请输入4位数短信验证码");
			codeEditText.setSelection(password1.length());
			codeEditText.requestFocus();
		} else if (!(4 <= password1.length() && 20 >= password1.length())) { // 不满足登录密码要求
			showAlertPopupWindow("请输入4至20位登录密码");
			password1EditText.setSelection(password1.length());
			password1EditText.requestFocus();
		} else if (!password2.equals(password1)) { // 两次输入的密码不一致
			showAlertPopupWindow("两次输入的登录密码不一致");
			password2EditText.setSelection(password2.length());
			password2EditText.requestFocus();
		} else { // 检验通过
			// After all checks pass, the inputs are locked until MyHandler gets a verify OK, which
			// leads to resetPassword, or a verify error, which unlocks them.
			smsStepFlag = SMS_STEP_SUBMIT_VERIFY_CODE;
			SMSSDK.submitVerificationCode("86", userID, code); // 调用短信验证
			userIDEditText.setEnabled(false);
			codeEditText.setEnabled(false);
			password1EditText.setEnabled(false);
			password2EditText.setEnabled(false);
			submitButton.setEnabled(false);
			submitButton.setText("正在验证");
		}
	}

	/**
	 * Reached only after the SDK accepts the code. The first password is used because submit()
	 * already required both to match. UserAction replies through myHandler with
	 * MESSAGE_USER_RESET_PASSWORD_ACTION, and the inputs stay locked meanwhile.
	 */
	private void resetPassword() {

		final String userID = userIDEditText.getText().toString();// 获取用户名【手机号】
		final String password = password1EditText.getText().toString(); // 获取登录密码
		
		submitButton.setText("正在重置密码");
		UserAction.getInstance().resetPassword(myHandler,
				MESSAGE_USER_RESET_PASSWORD_ACTION, userID, password);
	}

	/**
	 * A missing "code" reads as -1. {"code":0} gives the success alert, whose confirm finishes the
	 * activity; {"code":1} means an unknown user; any other value, or JSON that fails to parse,
	 * gives the failure alert.
	 */
	private void resetPasswordCallback(String jsonString) { // {"code":0}

		if (null == jsonString) {
			showAlertPopupWindow("请检查您的网络连接状态是否正常");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				if (0 == jsonObject.optInt("code", -1)) {
					showAlertPopupWindow("密码重置成功！");
				} else if (1 == jsonObject.optInt("code", -1)) {
					showAlertPopupWindow("用户名不存在");
					userIDEditText.setSelection(userIDEditText.getText().length());
					userIDEditText.requestFocus();
				} else {
					showAlertPopupWindow("密码重置失败");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				showAlertPopupWindow("密码重置失败");
			}
		}
		// Runs on every outcome, success included, undoing the locks applied by submit().
		userIDEditText.setEnabled(true);
		codeEditText.setEnabled(true);
		password1EditText.setEnabled(true);
		password2EditText.setEnabled(true);
		submitButton.setEnabled(true);
		submitButton.setText("重置密码");
	}
}
