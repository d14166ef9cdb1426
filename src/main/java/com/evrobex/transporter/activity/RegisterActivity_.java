/*
 * Drives a two-step phone registration screen: an SMS verification code is requested and then
 * checked through SMSSDK, and only after the check passes is the account created through
 * UserAction. A shared TextWatcher enables the code and submit buttons from the four field
 * lengths. SMSSDK results arrive in MySMSEventHandler, which turns them into messages for
 * MyHandler, and MyHandler runs the next step on the activity. smsStepFlag records which SDK
 * request was sent last, so a failure callback can be routed to the right error message. Input
 * fields stay disabled from submit until either the code check fails or the server's register
 * reply has been processed.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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

/**
 * @功能 注册
 */
public class RegisterActivity_ extends Activity {
	/**
	 * Step markers for smsStepFlag. The failure branch of MySMSEventHandler does not look at the
	 * event type, so these decide which error message is sent.
	 */
	private static final int SMS_STEP_NONE = 0;
	private static final int SMS_STEP_GET_VERIFY_CODE = 1;
	private static final int SMS_STEP_SUBMIT_VERIFY_CODE = 2;
	
	/**
	 * Values for Message.what handled by MyHandler. Value 5 is handed to UserAction.register, so
	 * its reply comes back under the same what.
	 */
	private static final int MESSAGE_GET_VERIFY_CODE_OK = 1;
	private static final int MESSAGE_GET_VERIFY_CODE_ERROR = 2;
	private static final int MESSAGE_SUBMIT_VERIFY_CODE_OK = 3;
	private static final int MESSAGE_SUBMIT_VERIFY_CODE_ERROR = 4;
	private static final int MESSAGE_USER_REGISTER_ACTION = 5;
	
	private RelativeLayout mainRelativeLayout;
	private EditText userIDEditText;
	private Button codeButton;
	private EditText codeEditText;
	private EditText password1EditText;
	private EditText password2EditText;
	private Button submitButton;
	
	private MyViewOnClickListener myViewOnClickListener = new MyViewOnClickListener();
	private MyHandler myHandler = new MyHandler(this);
	private MySMSEventHandler mySMSEventHandler = new MySMSEventHandler();
	private MyTextWatcher myTextWatcher = new MyTextWatcher();
	/**
	 * Set just before each SMSSDK request so that a later failure callback knows which step
	 * failed.
	 */
	private int smsStepFlag = SMS_STEP_NONE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_);
		
		mainRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.register_layout_main);
		userIDEditText = (EditText) this.findViewById(R.id.register_edit_userID);
		codeButton = (Button) this.findViewById(R.id.register_button_code);
		codeEditText = (EditText) this.findViewById(R.id.register_edit_code);
		password1EditText = (EditText) this
				.findViewById(R.id.register_edit_password_1);
		password2EditText = (EditText) this
				.findViewById(R.id.register_edit_password_2);
		submitButton = (Button) this.findViewById(R.id.register_button_submit);

		// One watcher serves all four fields because it recomputes both buttons from every field,
		// not just the one that changed.
		userIDEditText.addTextChangedListener(myTextWatcher);
		codeEditText.addTextChangedListener(myTextWatcher);
		password1EditText.addTextChangedListener(myTextWatcher);
		password2EditText.addTextChangedListener(myTextWatcher);
		
		this.findViewById(R.id.register_image_back).setOnClickListener(myViewOnClickListener);
		codeButton.setOnClickListener(myViewOnClickListener);
		submitButton.setOnClickListener(myViewOnClickListener);
		
		// Both buttons start disabled because the fields start empty; afterTextChanged enables
		// them once the lengths fit.
		codeButton.setEnabled(false);
		submitButton.setEnabled(false);
	}
	
	@Override
	protected void onResume() {
		// The event handler is registered here and removed in onPause, so SDK results are only
		// taken while the screen is in front.
		SMSSDK.registerEventHandler(mySMSEventHandler);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		SMSSDK.unregisterEventHandler(mySMSEventHandler);
		super.onPause();
	}

	/**
	 * 弹出警告框
	 * 
	 * @param message
	 *            警告消息
	 */ 
	private void showAlertPopupWindow(final String message) {
		// Builds a full-screen focusable popup showing the message with one confirm button.
		View contentView = getLayoutInflater().inflate(
				R.layout.popup_message, mainRelativeLayout, false);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		// A background drawable is set so the popup can be dismissed by an outside touch or the
		// back key.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		((TextView) contentView.findViewById(R.id.popup_message_text_message))
				.setText(message);
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.popup_message_text_confirm:
					popupWindow.dismiss();
					// Only the exact success text closes the activity after confirmation; every
					// other alert just dismisses.
					if (message.equals("注册成功！")) {
						RegisterActivity_.this.finish();
					}
					break;
				}
			}
		};
		contentView.findViewById(R.id.popup_message_text_confirm).setOnClickListener(onClickListener);
		// Any exception from showing the popup is swallowed, so the caller's flow goes on without
		// the alert.
		try {
			popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * 弹出选项框
	 */
	private void showOptionalPopupWindow() {
		// The number is captured when the popup is built, so confirm sends this value even if the
		// field changes later.
		final String userID = userIDEditText.getText().toString();
		
		View contentView = getLayoutInflater().inflate(
				R.layout.popup_confirm, mainRelativeLayout, false);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		((TextView) contentView.findViewById(R.id.popup_confirm_text_message))
				.setText(String.format("将发送验证码到：\n\n%s", userID));
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.popup_confirm_text_cancel:
					popupWindow.dismiss();
					break;
				case R.id.popup_confirm_text_confirm:
					// The flag is set before the request so that a failure callback raised for it
					// is routed to MESSAGE_GET_VERIFY_CODE_ERROR.
					smsStepFlag = SMS_STEP_GET_VERIFY_CODE;
					SMSSDK.getVerificationCode("86", userID);//获取验证码
					// The button stays disabled until the countdown finishes or the error message
					// re-enables it.
					codeButton.setEnabled(false);
					popupWindow.dismiss();
					break;
				}
			}
		};
		contentView.findViewById(R.id.popup_confirm_text_cancel).setOnClickListener(onClickListener);// 取消
		contentView.findViewById(R.id.popup_confirm_text_confirm).setOnClickListener(onClickListener);// 确认
		try {
			popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			// ignore
		}
	}
	
	// 获取验证码
	private void getCode() {
		// Only the length is checked: any 11-character text passes on to the confirmation popup.
		if (11 != userIDEditText.getText().toString().length()){
			showAlertPopupWindow("请输入正确的手机号码\n以便进行身份验证");
			userIDEditText.requestFocus();
			userIDEditText.setSelection(userIDEditText.getText().length());
		}else {
			showOptionalPopupWindow();
		}
	}
	
	private void submit(){
		String userID = userIDEditText.getText().toString();
		String code = codeEditText.getText().toString();
		String password1 = password1EditText.getText().toString();
		String password2 = password2EditText.getText().toString();
		//验证账号格式
		if (11 != userID.length()){
			showAlertPopupWindow("请输入11位数手机号码");
			userIDEditText.setSelection(password1.length());
			userIDEditText.requestFocus();
			return;
		}
		//验证验证码格式
		if (4 != code.length()) {
			showAlertPopupWindow("请输入4位数短信验证码");
			codeEditText.setSelection(password1.length());
			codeEditText.requestFocus();
			return;
		}
		//验证输入密码格式
		if (4 > password1.length() || 20 < password1.length()){
			showAlertPopupWindow("请输入4至20位登录密码");
			password1EditText.setSelection(password1.length());
			password1EditText.requestFocus();
			return;
		}
		//验证输入密码是否一致
		if (!password2.equals(password1)){
			showAlertPopupWindow("两次输入的登录密码不一致");
			password2EditText.setSelection(password2.length());
			password2EditText.requestFocus();
			return;
		}
		//关键代码，先校验验证码。
		smsStepFlag = SMS_STEP_SUBMIT_VERIFY_CODE;
		SMSSDK.submitVerificationCode("86", userID, code);
		userIDEditText.setEnabled(false);
		codeEditText.setEnabled(false);
		password1EditText.setEnabled(false);
		password2EditText.setEnabled(false);
		submitButton.setEnabled(false);
		submitButton.setText("正在验证");
	}
	
	private void register(){
		// Fields are read again here; they are still disabled from submit, so they hold the values
		// checked earlier.
		String userID = userIDEditText.getText().toString();
		String password = password1EditText.getText().toString();
		
		submitButton.setText("正在注册");
		// The reply returns through myHandler as MESSAGE_USER_REGISTER_ACTION with the response
		// text in msg.obj.
		UserAction.getInstance().register(myHandler, MESSAGE_USER_REGISTER_ACTION, userID, password);
	}
	
	private void registerCallback(String response){
		// A null response is treated as a network failure rather than as a server answer.
		if(response == null){
			showAlertPopupWindow("请检查您的网络连接状态是否正常");
		}else{
			try {
				JSONObject jsonObject = new JSONObject(response);
				// A missing or non-numeric "code" reads as -1 and falls to the generic failure
				// branch, as does a body that is not valid JSON.
				if (jsonObject.optInt("code", -1) == 0) {//注册成功
					showAlertPopupWindow("注册成功！");
				}else if (1 == jsonObject.optInt("code", -1)) {//用户名已存在
					showAlertPopupWindow("用户名已存在");
					userIDEditText.setSelection(userIDEditText.getText().length());
					userIDEditText.requestFocus();
				}else {//其他情况
					showAlertPopupWindow("注册失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showAlertPopupWindow("注册失败");
			}
		}
		// Inputs are re-enabled on every outcome, including success, where the popup's confirm
		// then closes the activity.
		userIDEditText.setEnabled(true);
		codeEditText.setEnabled(true);
		password1EditText.setEnabled(true);
		password2EditText.setEnabled(true);
		submitButton.setEnabled(true);
		submitButton.setText("注    册");
	}

	/**
	 * @功能 监听按钮事件
	 */
	private class MyViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_image_back:
				RegisterActivity_.this.finish();
				break;
			case R.id.register_button_code:
				getCode();
				break;
			case R.id.register_button_submit:
				submit();
				break;
			}
		}
	}

	/**
	 * @功能 消息处理
	 */
	private static class MyHandler extends Handler {
		RegisterActivity_ registerActivity;
		/**
		 * Keeps a direct reference to the activity so that handleMessage can reach its views and
		 * methods.
		 */
		public MyHandler(RegisterActivity_ registerActivity){
			this.registerActivity = registerActivity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity has begun finishing are dropped, so no
			// popups are shown on a closing screen.
			if (registerActivity.isFinishing()) return;
			switch (msg.what) {
			case MESSAGE_GET_VERIFY_CODE_OK:
				/**
				 * 验证码发送成功，初始化Timer，
				 */
				registerActivity.new MyCountDownTimer(60000, 1000).start();
				break;
			case MESSAGE_GET_VERIFY_CODE_ERROR:
				/**
				 * 验证码发送失败，启用获取验证码按钮
				 */
				registerActivity.showAlertPopupWindow("验证码发送失败");
				registerActivity.codeButton.setEnabled(true);
				break;
			case MESSAGE_SUBMIT_VERIFY_CODE_OK:
				/**
				 * 验证码正确
				 */
				registerActivity.register();
				break;
			case MESSAGE_SUBMIT_VERIFY_CODE_ERROR:
				/**
				 * 验证码错误
				 */
				registerActivity.codeEditText.setSelection(registerActivity.codeEditText.getText().length());
				registerActivity.codeEditText.requestFocus();
				registerActivity.showAlertPopupWindow("验证码错误");
				registerActivity.submitButton.setText("注    册");
				registerActivity.userIDEditText.setEnabled(true);
				registerActivity.codeEditText.setEnabled(true);
				registerActivity.password1EditText.setEnabled(true);
				registerActivity.password2EditText.setEnabled(true);
				registerActivity.submitButton.setEnabled(true);
				break;
			case MESSAGE_USER_REGISTER_ACTION:
				registerActivity.registerCallback((String)msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	private class MyTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The submit button also needs an 11-character number; password equality is left to
			// submit().
			if (11 == userIDEditText.getText().length()) {
				codeButton.setEnabled(true);
				if(4 == codeEditText.getText().length()
						&& (4 <= password1EditText.getText().length()
								&& 20 >= password1EditText.getText().length())
						&& (4 <= password2EditText.getText().length()
								&& 20 >= password2EditText.getText().length())){
					submitButton.setEnabled(true);
				}else{
					submitButton.setEnabled(false);
				}
			}else{
				codeButton.setEnabled(false);
				submitButton.setEnabled(false);
			}
		}
		
	}
	
	/**
	 * 计时器
	 */
	private class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, e.g. 45300 ms becomes "45秒".
			codeButton.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			// Restores the button label and allows a new code request.
			codeButton.setText("验证码");
			codeButton.setEnabled(true);
		}
	}
	
	private class MySMSEventHandler extends EventHandler{

		public void afterEvent(int event, int result, Object data) {
			// Success is routed by event type. Failure is routed by smsStepFlag, and when the flag
			// is still SMS_STEP_NONE no message is sent.
			if(result == SMSSDK.RESULT_COMPLETE){ //回调完成
				if(event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
					//提交验证码成功
					myHandler.sendEmptyMessage(MESSAGE_SUBMIT_VERIFY_CODE_OK);
				}else if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
					//获取验证码成功
					myHandler.sendEmptyMessage(MESSAGE_GET_VERIFY_CODE_OK);
				}
			}else{
				((Throwable)data).printStackTrace();
				//根据当前步骤发送失败消息
				if (SMS_STEP_GET_VERIFY_CODE == smsStepFlag) {
					myHandler.sendEmptyMessage(MESSAGE_GET_VERIFY_CODE_ERROR);
				} else if (SMS_STEP_SUBMIT_VERIFY_CODE == smsStepFlag) {
					myHandler.sendEmptyMessage(MESSAGE_SUBMIT_VERIFY_CODE_ERROR);
				}
			}
		}
	}
}
