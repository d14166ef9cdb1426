/*
 * Robolectric tests for password login, SMS-code login, registration and password reset, each
 * driven through the screens' own fields and buttons. Codes are not typed by hand: requestCode
 * presses a screen's code button, confirms the popup, and reads the newest code for that phone
 * from the log under the SMSSDK tag. Every screen that asks for a code passes through sms, which
 * records it so that the @After method can pause it. Messages are read immediately with message
 * when the screen checks input itself, or with waitForMessage when the answer comes from the
 * server.
 */
package com.evrobex.transporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.TextView;

import com.evrobex.transporter.AppTestBase;
import com.evrobex.transporter.R;
import com.evrobex.transporter.data.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Password login, SMS login, register and reset password, against the stub server and the SMS stand-in. */
public class LoginTest extends AppTestBase {

    /** Screens that registered with the SMS stand-in, whose handler list outlives the test. */
    private final List<Activity> smsScreens = new ArrayList<Activity>();

    /**
     * Runs performPause by reflection on every recorded screen after each test, a lifecycle step
     * the tests never reach themselves.
     */
    @After
    public void pauseSmsScreens() {
        for (Activity activity : smsScreens) {
            ReflectionHelpers.callInstanceMethod(activity, "performPause");
        }
    }

    @Test
    public void passwordLoginStoresTheServersUserAndOpensTheAccount() {
        LoginActivity_ login = start(LoginActivity_.class);
        type(login, R.id.login_edit_userID, "13800000000");
        type(login, R.id.login_edit_password, "123456");
        click(login, R.id.login_button_login);
        // Login answers asynchronously; the user is stored only once the reply arrives.
        waitFor(() -> null != app().getUser());
        User user = app().getUser();
        assertEquals("13800000000", user.getUserID());
        assertEquals("李明", user.getName());
        assertEquals("北京市朝阳区建国路88号", user.getAddress());
        // The name, address and points all come from the server's record for this phone.
        assertEquals(30, user.getPoint());
        assertEquals("李明", ((TextView) startNext(login, AccountActivity.class).findViewById(R.id.account_text_account)).getText().toString());
    }

    @Test
    public void passwordLoginNeedsAnElevenDigitIDAndFourToTwentyCharactersAndShowsTheServersRefusal() {
        LoginActivity_ login = start(LoginActivity_.class);
        // Only the last pair enables the button: the first ID has ten digits, and the passwords of
        // three and of twenty-one characters fall outside four to twenty.
        String[][] inputs = {{"1380000000", "123456"}, {"13800000000", "123"}, {"13800000000", "123456789012345678901"}, {"13800000000", "1234"}};
        for (String[] input : inputs) {
            type(login, R.id.login_edit_userID, input[0]);
            type(login, R.id.login_edit_password, input[1]);
            assertEquals(input[1].equals("1234"), login.findViewById(R.id.login_button_login).isEnabled());
        }
        // The one enabled pair has password 1234, which this account refuses, so the server's
        // message is awaited.
        click(login, R.id.login_button_login);
        assertEquals("密码错误", waitForMessage());
        // Changing only the ID keeps the button enabled and reaches the unknown-user answer.
        type(login, R.id.login_edit_userID, "13811111111");
        click(login, R.id.login_button_login);
        assertEquals("用户不存在", waitForMessage());
        assertEquals(null, app().getUser());
    }

    @Test
    public void smsLoginWithTheTextedCodeStoresTheUserAndOpensTheAccount() {
        LoginActivity login = sms(start(LoginActivity.class));
        type(login, R.id.login_edit_userID, "13900000000");
        // The code must be requested for the same number that is typed, since the newest code for
        // that phone is the one read back.
        type(login, R.id.login_edit_code, requestCode(login, R.id.login_button_verify, "13900000000"));
        click(login, R.id.login_button_login);
        waitFor(() -> null != app().getUser());
        assertEquals("赵强", app().getUser().getName());
        startNext(login, AccountActivity.class);
    }

    @Test
    public void smsLoginRefusesAWrongCodeAndAMissingOneForEveryNumber() {
        LoginActivity login = sms(start(LoginActivity.class));
        type(login, R.id.login_edit_userID, "13900000000");
        // wrong turns the issued code into a different value, so the server's check must fail.
        type(login, R.id.login_edit_code, wrong(requestCode(login, R.id.login_button_verify, "13900000000")));
        click(login, R.id.login_button_login);
        assertEquals("验证失败", waitForMessage());
        assertEquals(null, app().getUser());
        // With an empty code the screen refuses on its own, so message reads the popup at once
        // without waiting.
        type(login, R.id.login_edit_userID, "10000000002");
        type(login, R.id.login_edit_code, "");
        click(login, R.id.login_button_login);
        assertEquals("请输入验证码", message());
        assertEquals(null, app().getUser());
    }

    @Test
    public void registerWithTheTextedCodeMakesAUserWhoCanLogIn() {
        RegisterActivity_ register = register("13700000009");
        type(register, R.id.register_edit_code, requestCode(register, R.id.register_button_code, "13700000009"));
        click(register, R.id.register_button_submit);
        assertEquals("注册成功！", waitForMessage());
        // The password set at registration logs in, showing the new user was stored.
        logIn("13700000009", "secret1");
        assertEquals("13700000009", app().getUser().getUserID());
    }

    @Test
    public void registerChecksThePasswordsTheCodeAndAnExistingPhone() {
        RegisterActivity_ register = register("13700000009");
        // Mismatched passwords are caught on the screen before any request, so the message is read
        // at once.
        type(register, R.id.register_edit_code, "1234");
        type(register, R.id.register_edit_password_2, "secret2");
        click(register, R.id.register_button_submit);
        assertEquals("两次输入的登录密码不一致", message());
        // A three-character second password disables submit outright.
        type(register, R.id.register_edit_password_2, "sec");
        assertFalse(register.findViewById(R.id.register_button_submit).isEnabled());
        type(register, R.id.register_edit_password_2, "secret1");
        type(register, R.id.register_edit_code, wrong(requestCode(register, R.id.register_button_code, "13700000009")));
        click(register, R.id.register_button_submit);
        assertEquals("验证码错误", waitForMessage());
        // An existing phone is refused even with a valid code for it.
        type(register, R.id.register_edit_userID, "13800000000");
        type(register, R.id.register_edit_code, requestCode(register, R.id.register_button_code, "13800000000"));
        click(register, R.id.register_button_submit);
        assertEquals("用户名已存在", waitForMessage());
    }

    @Test
    public void resetPasswordWithTheTextedCodeLetsTheNewPasswordLogIn() {
        ResetPasswordActivity reset = reset("13800000000");
        type(reset, R.id.reset_password_edit_code, requestCode(reset, R.id.reset_password_button_code, "13800000000"));
        click(reset, R.id.reset_password_button_submit);
        assertEquals("密码重置成功！", waitForMessage());
        // The new password logs in, so the reset was stored on the server.
        logIn("13800000000", "newpass");
        assertEquals("李明", app().getUser().getName());
    }

    @Test
    public void resetPasswordRefusesAnUnknownUser() {
        ResetPasswordActivity reset = reset("13811111111");
        type(reset, R.id.reset_password_edit_code, requestCode(reset, R.id.reset_password_button_code, "13811111111"));
        click(reset, R.id.reset_password_button_submit);
        assertEquals("用户名不存在", waitForMessage());
    }

    private RegisterActivity_ register(String userID) {
        LoginActivity_ login = start(LoginActivity_.class);
        click(login, R.id.login_button_register);
        // The screen is recorded through sms before it requests any code, so the @After pause
        // always reaches it.
        RegisterActivity_ register = sms(startNext(login, RegisterActivity_.class));
        type(register, R.id.register_edit_userID, userID);
        type(register, R.id.register_edit_password_1, "secret1");
        // Both passwords get the same value, so a test only has to add a code, or change one
        // password to provoke a mismatch.
        type(register, R.id.register_edit_password_2, "secret1");
        return register;
    }

    private ResetPasswordActivity reset(String userID) {
        LoginActivity_ login = start(LoginActivity_.class);
        click(login, R.id.login_label_reset);
        ResetPasswordActivity reset = sms(startNext(login, ResetPasswordActivity.class));
        type(reset, R.id.reset_password_edit_userID, userID);
        type(reset, R.id.reset_password_edit_password_1, "newpass");
        type(reset, R.id.reset_password_edit_password_2, "newpass");
        return reset;
    }

    private <T extends Activity> T sms(T activity) {
        smsScreens.add(activity);
        return activity;
    }

    /** Asks for a code through the screen's button and its confirm popup; returns the code the stand-in issued. */
    private static String requestCode(Activity activity, int buttonID, String phone) {
        click(activity, buttonID);
        assertTrue(popupView(R.id.popup_confirm_text_confirm).performClick());
        String prefix = "verification code for " + phone + ": ";
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        // The log is searched from its end, so when a test requests several codes for one phone,
        // the newest wins.
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith(prefix)) {
                return logs.get(i).msg.substring(prefix.length());
            }
        }
        // fail throws, so the null return is never reached.
        fail("no code for " + phone);
        return null;
    }

    private static String wrong(String code) {
        // 1234 maps to 4321 and anything else maps to 1234, so the result always differs from the
        // given code.
        return code.equals("1234") ? "4321" : "1234";
    }

    private static String message() {
        return ((TextView) popupView(R.id.popup_message_text_message)).getText().toString();
    }

    /** Waits for a message popup that comes after the one shown now, and returns its message. */
    private static String waitForMessage() {
        // The popup object shown now, possibly null, is kept so that only a different popup
        // carrying a message view ends the wait.
        final Object before = popup();
        waitFor(() -> popup() != before && null != popup().getContentView().findViewById(R.id.popup_message_text_message));
        return message();
    }
}
