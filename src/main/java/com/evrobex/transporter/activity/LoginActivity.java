/*
 * Runs a phone-number login that first proves the number by an SMS code through SMSSDK and then
 * logs in through UserAction. Text watchers enable the buttons step by step: an 11-character
 * number enables the verify button, and a 4-character code then enables the login button. Verify
 * opens a confirmation popup before a code is requested, and login submits the code. SMSSDK
 * results reach MySMSEventHandler, which uses smsStepFlag to turn them into message codes posted
 * to MyHandler. MyHandler starts the resend countdown, calls login() once the code is accepted,
 * and passes the UserAction reply to loginCallback.
 */
package com.evrobex.transporter.activity;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.evrobex.transporter.R;
import com.evrobex.transporter.action.UserAction;
import com.evrobex.transporter.application.TransporterApplication;
import com.evrobex.transporter.data.User;

import org.json.JSONObject;

public class LoginActivity extends Activity {

    private RelativeLayout mainRelativeLayout;
    private ImageView backImageView;
    private ImageView mapImageView;

    private EditText userIDEditText;
    private Button verifyButton;
    private EditText codeEditText;
    private Button loginButton;

    private MyHandler myHandler;
    private MyViewOnClickListener myViewOnClickListener;
    private MySMSEventHandler mySMSEventHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // MyHandler is created here on the UI thread, so messages sent from the SMS callbacks or
        // from UserAction are handled on that thread, where views may be changed.
        myHandler = new MyHandler(this);
        myViewOnClickListener = new MyViewOnClickListener();
        mySMSEventHandler = new MySMSEventHandler();

        mainRelativeLayout = (RelativeLayout) findViewById(R.id.login_layout_main);
        backImageView = (ImageView) findViewById(R.id.login_menu_back);
        mapImageView = (ImageView) findViewById(R.id.login_menu_map);

        userIDEditText = (EditText) findViewById(R.id.login_edit_userID);
        verifyButton = (Button) findViewById(R.id.login_button_verify);
        codeEditText = (EditText) findViewById(R.id.login_edit_code);
        loginButton = (Button) findViewById(R.id.login_button_login);

        // Every control except the number field starts disabled, and MyTextWatcher enables them as
        // the typed lengths become valid.
        verifyButton.setEnabled(false);
        codeEditText.setEnabled(false);
        loginButton.setEnabled(false);

        // Each field gets its own watcher instance, which switches on the id of the field it was
        // given to decide which rule to apply.
        userIDEditText.addTextChangedListener(new MyTextWatcher(userIDEditText));
        codeEditText.addTextChangedListener(new MyTextWatcher(codeEditText));

        backImageView.setOnClickListener(myViewOnClickListener);
        mapImageView.setOnClickListener(myViewOnClickListener);
        verifyButton.setOnClickListener(myViewOnClickListener);
        loginButton.setOnClickListener(myViewOnClickListener);
        findViewById(R.id.login_button_register).setOnClickListener(myViewOnClickListener);
    }

    @Override
    protected void onResume() {
        // The SMS handler is registered only while the activity is resumed, so SMS results that
        // arrive while it is paused are not delivered here.
        SMSSDK.registerEventHandler(mySMSEventHandler);
        super.onResume();
    }

    @Override
    protected void onPause() {
        SMSSDK.unregisterEventHandler(mySMSEventHandler);
        super.onPause();
    }

    /**
     * These are the message codes MyHandler switches on: 201 to 204 are posted by
     * MySMSEventHandler, and 100 is the what value passed to UserAction.login so that its reply
     * can be recognised.
     */
    private static final int FLAG_GET_VERIFICATION_CODE_OK = 201;
    private static final int FLAG_GET_VERIFICATION_CODE_ERROR = 202;
    private static final int FLAG_SUBMIT_VERIFICATION_CODE_OK = 203;
    private static final int FLAG_SUBMIT_VERIFICATION_CODE_ERROR = 204;

    private static final int FLAG_LOGIN_ACTION = 100;

    private static final int STEP_NONE = 0;
    private static final int STEP_GET_VERIFICATION_CODE = 1;
    private static final int STEP_SUBMIT_VERIFICATION_CODE = 2;

    /**
     * Records which SMS request was issued last, because a failed event is told apart only by this
     * flag. It is set in the confirm popup and in submitVerificationCode and is not reset in this
     * class; while it is still STEP_NONE, a failure posts no message.
     */
    private int smsStepFlag = STEP_NONE;

    /**
     * The same country value is passed to both SMSSDK requests.
     */
    private String country = "86";

    /**
     * On success the event type shows which request completed. On failure data is cast to
     * Throwable, and smsStepFlag chooses between the send-error and verify-error messages.
     */
    private class MySMSEventHandler extends EventHandler {
        @Override
        public void afterEvent(int event, int result, Object data) {
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {  // 验证成功
                    myHandler.sendEmptyMessage(FLAG_SUBMIT_VERIFICATION_CODE_OK);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {  // 发送成功
                    myHandler.sendEmptyMessage(FLAG_GET_VERIFICATION_CODE_OK);
                }
            } else {
                ((Throwable) data).printStackTrace();
                // A failure result carries no usable event distinction here, so the step recorded
                // before the request decides the message.
                if (STEP_GET_VERIFICATION_CODE == smsStepFlag) {  // 发送失败
                    myHandler.sendEmptyMessage(FLAG_GET_VERIFICATION_CODE_ERROR);
                } else if (STEP_SUBMIT_VERIFICATION_CODE == smsStepFlag) {  // 验证失败
                    myHandler.sendEmptyMessage(FLAG_SUBMIT_VERIFICATION_CODE_ERROR);
                }
            }
        }
    }

    /**
     * Builds a full-screen, focusable popup whose single confirm text dismisses it. Any exception
     * from showAtLocation is caught and dropped, so when showing fails there is no popup and
     * nothing is reported.
     */
    private void showAlertPopupWindow(String information) {
        final View view = getLayoutInflater().inflate(R.layout.popup_message, mainRelativeLayout, false);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        ((TextView) view.findViewById(R.id.popup_message_text_message)).setText(information);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.popup_message_text_confirm:
                        popupWindow.dismiss();
                        break;
                }
            }
        };
        view.findViewById(R.id.popup_message_text_confirm).setOnClickListener(onClickListener);
        try {
            popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
    }

    private void showOptionalPopupWindow() {
        // The number is read once, when the popup is built, so the code is requested for the
        // number shown in the message even if the field changes afterwards.
        final String userID = userIDEditText.getText().toString();

        final View view = getLayoutInflater().inflate(R.layout.popup_confirm, mainRelativeLayout, false);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        ((TextView) view.findViewById(R.id.popup_confirm_text_message)).setText(String.format("将发送验证码到：\n%s", userID));

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.popup_confirm_text_cancel:
                        popupWindow.dismiss();
                        break;
                    case R.id.popup_confirm_text_confirm:
                        // The step is set before the request so that a failure callback is
                        // reported as a send error.
                        smsStepFlag = STEP_GET_VERIFICATION_CODE;
                        SMSSDK.getVerificationCode(country, userID);
                        // Verify stays disabled until MyHandler either starts the countdown on
                        // success or re-enables it on a send error.
                        verifyButton.setEnabled(false);
                        popupWindow.dismiss();
                        break;
                }
            }
        };
        view.findViewById(R.id.popup_confirm_text_cancel).setOnClickListener(onClickListener);
        view.findViewById(R.id.popup_confirm_text_confirm).setOnClickListener(onClickListener);

        popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Requires exactly 11 characters; for example, a 10-character entry shows the alert and moves
     * the cursor to the end of the field. The watcher already enables verify only at length 11, so
     * this is a second check.
     */
    private void getVerificationCode() {
        if (11 != userIDEditText.getText().toString().length()) {
            showAlertPopupWindow("请输入正确的手机号码\n以便进行身份验证");
            userIDEditText.requestFocus();
            userIDEditText.setSelection(userIDEditText.getText().length());
        } else {
            showOptionalPopupWindow();
        }
    }

    /**
     * Checks for an empty number, then an empty code. On success it records the submit step and
     * locks the login button and the number field, so the number cannot change while the code is
     * checked. They are unlocked by the verify-error case in MyHandler or at the end of
     * loginCallback.
     */
    private void submitVerificationCode() {
        String userID = userIDEditText.getText().toString();
        String code = codeEditText.getText().toString();
        if (userID.isEmpty()) {
            showAlertPopupWindow("请输入需要登录验证的手机号码");
        } else if (code.isEmpty()) {
            showAlertPopupWindow("请输入验证码");
            userIDEditText.requestFocus();
        } else {
            smsStepFlag = STEP_SUBMIT_VERIFICATION_CODE;
            SMSSDK.submitVerificationCode(country, userID, code);
            loginButton.setEnabled(false);
            userIDEditText.setEnabled(false);
            loginButton.setText("正在验证");
        }
    }

    /**
     * Called only after MyHandler receives FLAG_SUBMIT_VERIFICATION_CODE_OK. UserAction later
     * posts FLAG_LOGIN_ACTION to myHandler, with the reply string as msg.obj.
     */
    private void login() {

        String userID = userIDEditText.getText().toString();
        String password = "PASSWORD_PLACEHOLDER";

        loginButton.setText("正在登录");

        UserAction.getInstance().login(myHandler, FLAG_LOGIN_ACTION, userID, password);
    }

    /**
     * A null reply is treated as a network problem. Otherwise the reply must be JSON with code 0,
     * and the default of -999 makes a missing code count as failure. The fields of the message
     * object are copied into a User, with empty strings or 0 for absent keys, stored on the
     * application, and AccountActivity is opened. Any exception, such as message not being an
     * object, ends in the failure alert.
     */
    private void loginCallback(String callback) {
        if (null == callback) {
            showAlertPopupWindow("请检查您的网络连接状态是否正常");
        } else {
            JSONObject replyJsonObject;
            try {
                replyJsonObject = new JSONObject(callback);
                if (replyJsonObject.optInt("code", -999) == 0) {

                    JSONObject userJsonObject = replyJsonObject.getJSONObject("message");

                    User user = new User();
                    user.setUserID(userJsonObject.optString("userID", ""));
                    user.setName(userJsonObject.optString("name", ""));
                    user.setTelephone(userJsonObject.optString("telephone", ""));
                    user.setMail(userJsonObject.optString("mail", ""));
                    user.setFax(userJsonObject.optString("fax", ""));
                    user.setAddress(userJsonObject.optString("address", ""));
                    user.setPortrait(userJsonObject.optString("icon", ""));
                    user.setPoint(userJsonObject.optInt("point", 0));

                    // 登录成功
                    ((TransporterApplication) getApplication()).setUser(user);

                    Intent accountIntent = new Intent(this, AccountActivity.class);
                    startActivity(accountIntent);
                    finish();
                } else {
                    showAlertPopupWindow("登录失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // login error
                showAlertPopupWindow("登录失败");
            }
        }

        // This restore runs on every path, including after a successful finish(), so the controls
        // are never left locked.
        loginButton.setEnabled(true);
        userIDEditText.setEnabled(true);
        loginButton.setText("验证登录");
    }

    private class MyViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Back and map replace this screen with a fade transition, verify and login start the
            // SMS steps, and register opens LoginActivity_ on top without finishing.
            switch (v.getId()) {
                case R.id.login_menu_back:
                    Intent accountIntent = new Intent(LoginActivity.this, AccountActivity.class);
                    startActivity(accountIntent);
                    finish();
                    overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
                    break;
                case R.id.login_menu_map:
                    Intent mapIntent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(mapIntent);
                    finish();
                    overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
                    break;
                case R.id.login_button_verify:
                    getVerificationCode();
                    break;
                case R.id.login_button_login:
                    submitVerificationCode();
                    break;
                case R.id.login_button_register:
                    startActivity(new Intent(LoginActivity.this, LoginActivity_.class));
                    break;
            }
        }
    }

    /**
     * A static class holding an explicit activity reference. The isFinishing check drops messages
     * that arrive after the activity has navigated away, such as a late login reply.
     */
    private static class MyHandler extends Handler {

        LoginActivity loginActivity;

        public MyHandler(LoginActivity loginActivity) {
            this.loginActivity = loginActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (loginActivity.isFinishing()) return;
            switch (msg.what) {
                case FLAG_GET_VERIFICATION_CODE_OK:
                    // Counts down 60000 ms with a tick every 1000 ms, and verify stays disabled
                    // until onFinish.
                    loginActivity.new MyCountDownTimer(1000 * 60, 1000).start();
                    break;
                case FLAG_GET_VERIFICATION_CODE_ERROR:
                    loginActivity.showAlertPopupWindow("验证码发送失败");
                    loginActivity.verifyButton.setEnabled(true);
                    break;
                case FLAG_SUBMIT_VERIFICATION_CODE_OK:
                    loginActivity.login();
                    break;
                case FLAG_SUBMIT_VERIFICATION_CODE_ERROR:
                    loginActivity.showAlertPopupWindow("验证失败");
                    // Restores the state that submitVerificationCode locked, so the user can
                    // correct the code and try again.
                    loginActivity.loginButton.setText("验证登录");
                    loginActivity.userIDEditText.setEnabled(true);
                    loginActivity.loginButton.setEnabled(true);
                    break;
                case FLAG_LOGIN_ACTION:
                    loginActivity.loginCallback((String) msg.obj);
                    break;
            }
        }
    }

    private class MyTextWatcher implements TextWatcher {

        private EditText editText;

        public MyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * For the number field, 11 characters enables verify and the code field, and login is
         * enabled only if the code already has 4 characters; any other length disables all three.
         * For example, a valid number with code "123" leaves login disabled until a fourth
         * character is typed.
         */
        @Override
        public void afterTextChanged(Editable s) {
            switch (editText.getId()) {
                case R.id.login_edit_userID:
                    if (11 == s.length()) {
                        verifyButton.setEnabled(true);
                        codeEditText.setEnabled(true);
                        if (4 == codeEditText.getText().length()) {
                            loginButton.setEnabled(true);
                        } else {
                            loginButton.setEnabled(false);
                        }
                    } else {
                        verifyButton.setEnabled(false);
                        codeEditText.setEnabled(false);
                        loginButton.setEnabled(false);
                    }
                    break;
                case R.id.login_edit_code:
                    if (4 == s.length()) {
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setEnabled(false);
                    }
                    break;
            }
        }
    }

    /**
     * onTick shows the whole seconds left, using integer division, so 59500 ms displays as 59.
     * onFinish restores the label and enables verify again.
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval in millis between {@link #onTick(long)} calls.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            verifyButton.setText(String.valueOf(millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            verifyButton.setText("获取验证码");
            verifyButton.setEnabled(true);
        }
    }

}
