/*
 * Checks the account screen in both login states, reaching it each time from the main menu through
 * account(). Logged in, it checks the name, points, version, the points popup, the call
 * confirmation, the order list and consign links, and that logout clears the user. Logged out,
 * each protected item only shows a toast, and only the account name opens the login screen.
 */
package com.evrobex.transporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrobex.transporter.AppTestBase;
import com.evrobex.transporter.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountActivityTest extends AppTestBase {

    @Test
    public void loggedInAccountShowsTheUserAndItsPointsCallLogoutAndLinks() {
        // Logs in through the login screen first, so app().getUser() holds this account before
        // MainActivity starts.
        logIn("10000000001", "PASSWORD_PLACEHOLDER");
        // Starts MainActivity with the package's launcher intent, the same way the home screen
        // would.
        MainActivity main = start(MainActivity.class, RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.evrobex.transporter"));
        AccountActivity account = account(main);
        assertEquals("王建国", text(account, R.id.account_text_account));
        assertEquals("120", text(account, R.id.account_text_point));
        assertEquals("V1.0", text(account, R.id.account_label_version));

        click(account, R.id.account_layout_point);
        assertEquals("您当前的积分是：120", ((TextView) popupView(R.id.popup_point_text_own)).getText().toString());
        click(account, R.id.account_label_call);
        assertTrue(popupView(R.id.popup_call_text_confirm).performClick());
        Intent call = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4005550100", call.getDataString());
        click(account, R.id.account_label_orderlist);
        // The order list is started with the logged-in user's ID as its userID extra.
        assertEquals("10000000001", startNext(account, OrderListActivity.class).getIntent().getStringExtra("userID"));
        click(account, R.id.account_image_map);
        assertTrue(account.isFinishing());

        // Each step that finishes the account screen is followed by opening a fresh one from the
        // main menu.
        account = account(main);
        click(account, R.id.account_label_consign);
        startNext(account, ConsignActivity.class);

        account = account(main);
        click(account, R.id.account_label_logout);
        assertTrue(popupView(R.id.popup_logout_text_confirm).performClick());
        // Confirming logout clears the user in the Application at once and resets the name text
        // before the screen finishes.
        assertNull(app().getUser());
        assertEquals("点击登录", text(account, R.id.account_text_account));
        assertTrue(account.isFinishing());
    }

    @Test
    public void loggedOutAccountAsksForLoginAndOpensTheLoginScreen() {
        MainActivity main = start(MainActivity.class, RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.evrobex.transporter"));
        AccountActivity account = account(main);
        assertEquals("点击登录", text(account, R.id.account_text_account));
        assertEquals(View.INVISIBLE, account.findViewById(R.id.account_layout_point).getVisibility());
        int[] ids = {R.id.account_layout_point, R.id.account_label_call, R.id.account_label_orderlist, R.id.account_label_logout};
        String[] toasts = {"请先登录", "请先登录", "请先登录", "尚未登录"};
        for (int i = 0; i < ids.length; i++) {
            click(account, ids[i]);
            // The toast count rises by one per click, so each click shows exactly one toast, in
            // the order of ids.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // None of the four clicks may start an activity; only the account name click below does.
        assertNull(shadowOf(account).getNextStartedActivity());
        click(account, R.id.account_text_account);
        startNext(account, LoginActivity_.class);
    }

    private static AccountActivity account(MainActivity main) {
        click(main, R.id.main_menu_personal);
        return startNext(main, AccountActivity.class);
    }

    private static String text(AccountActivity account, int id) {
        return ((TextView) account.findViewById(id)).getText().toString();
    }
}
