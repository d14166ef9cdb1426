/*
 * Robolectric tests for the account settings screen and three other screens, driven through the
 * AppTestBase helpers logIn, start, startNext and click. The first test logs in and opens the
 * profile editor from settings, checking that it shows the logged-in user's name. It then logs out
 * and expects the app to hold no user and the settings screen to finish with RESULT_OK. The second
 * test checks that each screen resolves through the package manager, then starts each one and
 * inspects its title or web page.
 */
package com.evrobex.transporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrobex.transporter.AppTestBase;
import com.evrobex.transporter.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountSettingActivityTest extends AppTestBase {

    @Test
    public void settingsOpenTheProfileUpdateAndLogOut() {
        // The profile editor shows the logged-in user's name, so the name checked below comes from
        // this account's record on the server.
        logIn("13800000000", "123456");
        AccountSettingActivity settings = start(AccountSettingActivity.class);
        click(settings, R.id.account_setting_button_updata_infomation);
        UpdateInfomationActivity update = startNext(settings, UpdateInfomationActivity.class);
        assertEquals("李明", ((TextView) update.findViewById(R.id.update_infomation_edit_name)).getText().toString());
        click(settings, R.id.account_setting_button_logout);
        assertNull(app().getUser());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void loginTypeApplicantAndApkDownloadScreensOpen() {
        // resolveActivity returns null for an activity the manifest does not declare; the class
        // name becomes the failure message, so the message names the missing screen.
        for (Class<? extends Activity> screen : new Class[] {LoginTypeActivity.class, ApplicantActivity.class, ApkDownloadActivity.class}) {
            assertNotNull(screen.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(new Intent(RuntimeEnvironment.getApplication(), screen), 0));
        }
        ArrayList<View> title = new ArrayList<View>();
        // findViewsWithText collects every view in the window whose text matches, so exactly one
        // match means the title appears once.
        start(LoginTypeActivity.class).getWindow().getDecorView().findViewsWithText(title, "登录方式", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        start(ApplicantActivity.class);
        WebView page = (WebView) start(ApkDownloadActivity.class).findViewById(R.id.apk_download_web);
        // The shadow records the last URL passed to loadUrl, so this shows which page the download
        // screen opened, not what the page contains.
        assertEquals("http://www.app-host.example:8080/transporter/AppDownLoad.jsp", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }
}
