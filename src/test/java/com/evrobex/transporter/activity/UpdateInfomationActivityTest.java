/*
 * Drives the profile edit screen reached from the account screen: choosing a portrait through the
 * image source popup and a crop step, typing fields, picking an address in the district popup, and
 * submitting. A submit shows a progress popup when there is a portrait, then a message popup, and
 * awaitMessage waits for that swap. Results are checked on the server's users record, on the
 * portrait fetched back from its URL, and on the account screen once the edit screen's result is
 * handed to it. The photo, district and message helpers are static and package-visible for reuse.
 */
package com.evrobex.transporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrobex.transporter.AppTestBase;
import com.evrobex.transporter.R;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class UpdateInfomationActivityTest extends AppTestBase {

    @Test
    public void newPortraitNameAndPickedAddressReachTheServerAndTheAccount() throws Exception {
        logIn("13800000000", "123456");
        // The account screen is started from the intent the app started last, after the login.
        AccountActivity account = start(AccountActivity.class, shadowOf(app()).getNextStartedActivity());
        click(account, R.id.account_text_account);
        UpdateInfomationActivity update = startNext(account, UpdateInfomationActivity.class);
        assertEquals("李明", text(update.findViewById(R.id.update_infomation_edit_name)));
        choosePhoto(update, R.id.update_infomation_layout_portrait, false);
        type(update, R.id.update_infomation_edit_name, "李明远");

        click(update, R.id.update_infomation_layout_address);
        // Two taps go two levels deep. After the delete icon and the right option, the field holds
        // only the province.
        pickDistricts(0, 1);
        assertTrue(popupView(R.id.popup_district_image_delete).performClick());
        assertTrue(popupView(R.id.popup_district_option_right).performClick());
        assertEquals("江苏省", text(update.findViewById(R.id.update_infomation_edit_address)));
        click(update, R.id.update_infomation_layout_address);
        // One tap followed by the left option leaves the field as it was, so the left option
        // closes the popup without applying the pick.
        pickDistricts(1);
        assertTrue(popupView(R.id.popup_district_option_left).performClick());
        assertEquals("江苏省", text(update.findViewById(R.id.update_infomation_edit_address)));
        click(update, R.id.update_infomation_layout_address);
        // Three taps complete province, city and district, and the field fills without any option
        // tap.
        pickDistricts(2, 1, 2);
        assertEquals("广东省深圳市南山区", text(update.findViewById(R.id.update_infomation_edit_address)));

        click(update, R.id.update_infomation_image_submit);
        View progress = popup().getContentView();
        // The progress popup first reports the portrait upload. The message popup that replaces it
        // reports success, while the progress text ends at 100%.
        assertEquals("正在上传头像资源", text(progress.findViewById(R.id.popup_progress_text_message_top)));
        assertEquals("资料修改成功！", awaitMessage(progress));
        assertEquals("100%", text(progress.findViewById(R.id.popup_progress_text_message_bottom)));
        String icon = "http://portrait-bucket.oss.example/13800000000-icon.jpg";
        synchronized (server) {
            JSONObject user = find(server.data().getJSONArray("users"), "userID", "13800000000");
            assertEquals("李明远", user.getString("name"));
            assertEquals("广东省深圳市南山区", user.getString("address"));
            assertEquals(icon, user.getString("icon"));
        }
        // The bytes served at the stored URL decode to a 240-pixel-wide image, matching the 240 x
        // 240 bitmap the crop returned.
        byte[] served = new URL(icon).openStream().readAllBytes();
        assertEquals(240, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());

        update.onBackPressed();
        // Going back sets RESULT_OK, and the result is then handed to the account screen by hand
        // so its name field updates.
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        shadowOf(account).receiveResult(update.getIntent(), shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        assertEquals("李明远", text(account.findViewById(R.id.account_text_account)));
    }

    @Test
    public void withoutAPortraitTheTypedFieldsAreSubmittedAllTheSame() throws Exception {
        logIn("13800000000", "123456");
        AccountActivity account = start(AccountActivity.class, shadowOf(app()).getNextStartedActivity());
        click(account, R.id.account_text_account);
        UpdateInfomationActivity update = startNext(account, UpdateInfomationActivity.class);
        type(update, R.id.update_infomation_edit_name, "李明远");
        type(update, R.id.update_infomation_edit_mail, "liming@example.com");
        type(update, R.id.update_infomation_edit_fax, "010-65550003");
        click(update, R.id.update_infomation_image_submit);
        // With no portrait there is no progress popup, so null is passed as the popup to wait
        // past.
        assertEquals("资料修改成功！", awaitMessage(null));
        synchronized (server) {
            JSONObject user = find(server.data().getJSONArray("users"), "userID", "13800000000");
            assertEquals("李明远", user.getString("name"));
            assertEquals("liming@example.com", user.getString("mail"));
            assertEquals("010-65550003", user.getString("fax"));
        }
        update.onBackPressed();
        shadowOf(account).receiveResult(update.getIntent(), shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        assertEquals("李明远", text(account.findViewById(R.id.account_text_account)));
    }

    @Test
    public void withoutALoginTheProfileIsRefusedWithOrWithoutAPortrait() throws Exception {
        // The screen is started without any login.
        UpdateInfomationActivity update = start(UpdateInfomationActivity.class);
        type(update, R.id.update_infomation_edit_name, "李明远");
        click(update, R.id.update_infomation_image_submit);
        assertEquals("资料提交失败！", awaitMessage(null));
        choosePhoto(update, R.id.update_infomation_layout_portrait, false);
        click(update, R.id.update_infomation_image_submit);
        // Passes whatever popup shows after the second tap, so the first failure message cannot
        // satisfy the wait.
        assertEquals("资料提交失败！", awaitMessage(popup().getContentView()));
    }

    /** Chooses a photo as a person does: the image source popup's gallery, or its camera, which writes into EXTRA_OUTPUT and returns no data; then the crop's bitmap. */
    static void choosePhoto(Activity activity, int tapId, boolean camera) throws Exception {
        click(activity, tapId);
        assertTrue(popupView(camera ? R.id.popup_image_source_text_camera : R.id.popup_image_source_text_gallery).performClick());
        // The image source popup starts the picker or camera for a result.
        Intent source = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picked;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, source.getAction());
            picked = source.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Writes two bytes into the file EXTRA_OUTPUT names, then returns no data, so the
            // activity must read the photo from that URI.
            Files.write(new File(picked.getPath()).toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8});
            shadowOf(activity).receiveResult(source, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, source.getAction());
            picked = Uri.parse("content://media/external/images/media/7");
            // The gallery returns a content URI as the result data.
            shadowOf(activity).receiveResult(source, Activity.RESULT_OK, new Intent().setData(picked));
        }
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop must be asked for exactly the picked URI.
        assertEquals(picked, crop.getData());
        // The crop returns a 240 x 240 bitmap in its data extra, and the upload check later relies
        // on that width.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
    }

    /** Taps the district picker's rows at these positions, one level after another. */
    static void pickDistricts(int... positions) {
        // Every tap goes to the same list view, in the order the positions are given.
        ListView list = (ListView) popupView(R.id.popup_district_list_district);
        for (int position : positions) {
            list.performItemClick(null, position, position);
        }
    }

    /** Waits until a message popup replaces the given one and returns its message. */
    static String awaitMessage(View before) {
        // Compares content views by identity, so only a different popup that is showing and has a
        // message text ends the wait.
        waitFor(() -> popup().getContentView() != before && popup().isShowing()
                && null != popupView(R.id.popup_message_text_message));
        assertFalse(popup().getContentView() == before);
        return text(popupView(R.id.popup_message_text_message));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static JSONObject find(JSONArray array, String key, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            // optString does not throw for a record without the key, so such records are passed
            // over. Returns null when no record matches.
            if (value.equals(array.getJSONObject(i).optString(key))) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }
}
