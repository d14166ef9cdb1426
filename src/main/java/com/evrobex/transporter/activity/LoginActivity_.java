/*
 * Runs a password login for an 11-character user ID. One shared watcher enables the login button
 * only when the user ID length and the 4 to 20 character password length are both valid. login()
 * locks the button and calls UserAction.login, which replies through MyHandler to loginCallback.
 * loginCallback parses the JSON reply and then either stores the User and opens AccountActivity,
 * shows the server's message, or shows a generic failure. Other controls open registration,
 * password reset, the account screen or the map.
 */
package com.evrobex.transporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import com.evrobex.transporter.R;
import com.evrobex.transporter.action.UserAction;
import com.evrobex.transporter.application.TransporterApplication;
import com.evrobex.transporter.data.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity_ extends Activity {

    /**
     * These are created with the activity instance, so MyHandler is bound to the thread that
     * constructs the activity.
     */
    private MyViewOnClickListener myViewOnClickListener = new MyViewOnClickListener();
    private MyHandler myHandler = new MyHandler(this);
    private MyTextWatcher myTextWatcher = new MyTextWatcher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_);

        ((EditText) findViewById(R.id.login_edit_userID)).addTextChangedListener(myTextWatcher);
        ((EditText) findViewById(R.id.login_edit_password)).addTextChangedListener(myTextWatcher);

        findViewById(R.id.login_image_back).setOnClickListener(myViewOnClickListener);
        findViewById(R.id.login_image_map).setOnClickListener(myViewOnClickListener);
        findViewById(R.id.login_button_login).setOnClickListener(myViewOnClickListener);
        findViewById(R.id.login_button_register).setOnClickListener(myViewOnClickListener);
        findViewById(R.id.login_label_reset).setOnClickListener(myViewOnClickListener);

        // The watcher runs only when text changes, so the button has to start disabled here.
        findViewById(R.id.login_button_login).setEnabled(false);

        setTextUnderline();
    }

    private void showAlertPopupWindow(String message) {
        // The popup is inflated against login_layout_main, which is looked up again for both
        // inflating and anchoring.
        final View view = getLayoutInflater().inflate(R.layout.popup_message, (ViewGroup) findViewById(R.id.login_layout_main), false);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        ((TextView) view.findViewById(R.id.popup_message_text_message)).setText(message);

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
            popupWindow.showAtLocation(findViewById(R.id.login_layout_main), Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
    }

    private void setTextUnderline() {
        ((TextView) findViewById(R.id.login_label_reset)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * This what value lets MyHandler recognise the UserAction reply.
     */
    private static final int MESSAGE_USER_LOGIN = 1;

    private void login() {
        String userID = ((EditText) findViewById(R.id.login_edit_userID)).getText().toString();
        String password = ((EditText) findViewById(R.id.login_edit_password)).getText().toString();

        // The empty checks repeat the watcher's length rule as a second guard before the request
        // is sent.
        if (userID.isEmpty()) {
            ((EditText) findViewById(R.id.login_edit_userID)).requestFocus();
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
        } else if (password.isEmpty()) {
            ((EditText) findViewById(R.id.login_edit_userID)).requestFocus();
            Toast.makeText(this, "登录密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The button stays locked until loginCallback re-enables it, whatever the outcome.
            findViewById(R.id.login_button_login).setEnabled(false);
            ((Button) findViewById(R.id.login_button_login)).setText("正在登录");
            UserAction.getInstance().login(myHandler, MESSAGE_USER_LOGIN, userID, password);
        }
    }

    /**
     * A null reply means no response. The code defaults to -1, so a missing code counts as
     * failure. Code 0 copies the message object into a User with empty or 0 defaults, and a
     * positive code shows the message string; for example, code 2 shows the server's text and code
     * -3 shows the generic alert. Only JSONException is caught.
     */
    private void loginCallback(String callback) {
        if (null == callback) {
            showAlertPopupWindow("请检查您的网络连接状态是否正常");
        } else {
            JSONObject replyJsonObject;
            try {
                replyJsonObject = new JSONObject(callback);
                if (replyJsonObject.optInt("code", -1) == 0) { // - 登录成功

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

                } else if (replyJsonObject.optInt("code", -1) > 0) { // - 登录无效
                    showAlertPopupWindow(replyJsonObject.optString("message", ""));
                } else { // - 登录失败
                    showAlertPopupWindow("登录失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showAlertPopupWindow("登录失败");
            }
        }
        ((Button) findViewById(R.id.login_button_login)).setText("登    录");
        findViewById(R.id.login_button_login).setEnabled(true);
    }

    private static class MyHandler extends Handler {

        LoginActivity_ loginActivity_;

        private MyHandler(LoginActivity_ loginActivity_) {
            this.loginActivity_ = loginActivity_;
        }

        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after finish() are dropped. Unmatched messages fall through to
            // the default handling.
            if (loginActivity_.isFinishing()) return;
            switch (msg.what) {
                case MESSAGE_USER_LOGIN:
                    loginActivity_.loginCallback((String) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher is shared by both fields, so it reads both fields rather than s. For
            // example, an 11-character ID with a 3-character or 21-character password keeps login
            // disabled.
            if (11 == ((EditText) findViewById(R.id.login_edit_userID)).getText().length() &&
                    4 <= ((EditText) findViewById(R.id.login_edit_password)).getText().length() &&
                    20 >= ((EditText) findViewById(R.id.login_edit_password)).getText().length()) {
                findViewById(R.id.login_button_login).setEnabled(true);
            } else {
                findViewById(R.id.login_button_login).setEnabled(false);
            }
        }
    }

    private class MyViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Register and reset open on top of this screen, while back and map replace it with a
            // fade.
            switch (v.getId()) {
                case R.id.login_button_login:
                    login();
                    break;
                case R.id.login_button_register:
                    startActivity(new Intent(LoginActivity_.this, RegisterActivity_.class));
                    break;
                case R.id.login_label_reset:
                    startActivity(new Intent(LoginActivity_.this, ResetPasswordActivity.class));
                    break;
                case R.id.login_image_back:
                    startActivity(new Intent(LoginActivity_.this, AccountActivity.class));
                    LoginActivity_.this.finish();
                    overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
                    break;
                case R.id.login_image_map:
                    startActivity(new Intent(LoginActivity_.this, MainActivity.class));
                    LoginActivity_.this.finish();
                    overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
                    break;
            }
        }
    }
}
