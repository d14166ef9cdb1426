/*
 * Robolectric tests for the consignment form: creating an order from the main map screen, the
 * checks made on submit, and the district picker for the address fields. The first test gives the
 * location manager a last known GPS fix, waits for MainActivity's address bar to fill, then opens
 * the form, fills it, attaches a photo and submits. It follows the progress popup, reads the new
 * order back from the server by receiver phone, and checks that the form resets. submit returns
 * the message shown after one click by waiting for a popup other than the one visible before.
 */
package com.evrobex.transporter.activity;

import static com.evrobex.transporter.activity.UpdateInfomationActivityTest.awaitMessage;
import static com.evrobex.transporter.activity.UpdateInfomationActivityTest.choosePhoto;
import static com.evrobex.transporter.activity.UpdateInfomationActivityTest.find;
import static com.evrobex.transporter.activity.UpdateInfomationActivityTest.pickDistricts;
import static com.evrobex.transporter.activity.UpdateInfomationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.evrobex.transporter.AppTestBase;
import com.evrobex.transporter.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ConsignActivityTest extends AppTestBase {

    @Test
    public void consignFromTheMapUploadsThePhotoCreatesTheOrderAndResets() throws Exception {
        logIn("13800000000", "123456");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.90);
        fix.setLongitude(116.40);
        // The fix is set before MainActivity starts, giving the map screen a location to work
        // from; the test then waits for the address bar to fill.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = start(MainActivity.class);
        View bar = main.findViewById(R.id.main_menu_consign_address);
        // The address arrives asynchronously, and the form copies it as its start address, so it
        // must be present before consign is clicked.
        waitFor(() -> !text(bar).isEmpty());
        click(main, R.id.main_layout_consign);
        ConsignActivity consign = startNext(main, ConsignActivity.class);
        assertEquals(text(bar), text(consign.findViewById(R.id.consign_text_startAddress)));
        Spinner cargoTypes = (Spinner) consign.findViewById(R.id.consign_spinner_cargoType);
        // The spinner position is what the order stores: selecting index 2 below yields cargoType
        // 2 on the server.
        assertEquals(Arrays.asList("其他", "普通货物", "电子产品", "建材", "食品"), items(cargoTypes.getAdapter()));
        cargoTypes.setSelection(2);
        type(consign, R.id.consign_text_endAddress, "浙江省杭州市西湖区");
        type(consign, R.id.consign_edit_amount, "2.5");
        type(consign, R.id.consign_edit_receiver, "15500000001");
        // The quotes in the description check that the text survives the round trip to the server
        // unchanged.
        type(consign, R.id.consign_edit_description, "易碎 \"轻放\"");
        choosePhoto(consign, R.id.consign_image_photo, true);

        click(consign, R.id.consign_button_submit);
        // Submit first shows a progress popup; its content view is kept because the same view
        // later shows the success message and the final percentage.
        View progress = popup().getContentView();
        assertEquals("正在上传图片资源", text(progress.findViewById(R.id.popup_progress_text_message_top)));
        assertEquals("货单创建成功！", awaitMessage(progress));
        assertEquals("100%", text(progress.findViewById(R.id.popup_progress_text_message_bottom)));
        ProgressBar uploaded = (ProgressBar) progress.findViewById(R.id.popup_progress_bar_progress);
        // A positive max with progress equal to it shows the upload was reported complete.
        assertTrue(0 < uploaded.getMax());
        assertEquals(uploaded.getMax(), uploaded.getProgress());
        JSONObject order = order("15500000001");
        assertEquals("13800000000", order.getString("userID"));
        assertEquals(text(bar), order.getString("startAddr"));
        assertEquals("浙江省杭州市西湖区", order.getString("endAddr"));
        assertEquals(2, order.getInt("cargoType"));
        assertEquals(2.5, order.getDouble("amount"), 0);
        assertEquals("易碎 \"轻放\"", order.getString("description"));
        // The start time must lie within a minute of now, matching a send date left at today.
        assertTrue(Math.abs(System.currentTimeMillis() - order.getLong("startTime")) < 60000);
        String photo = order.getString("photo");
        // The photo name must contain the user ID, a number, and a six-digit number beginning with
        // 1, ending in .jpg.
        assertTrue(photo, photo.matches("http://photos\\.oss\\.example/13800000000-\\d+-1\\d{5}\\.jpg"));
        // The stored photo is fetched back and decoded; its width must be 240 pixels.
        assertEquals(240, BitmapFactory.decodeStream(new URL(photo).openStream()).getWidth());
        // After success the form is cleared: the start address, the receiver and the photo.
        assertEquals("", text(consign.findViewById(R.id.consign_text_startAddress)));
        assertEquals("", text(consign.findViewById(R.id.consign_edit_receiver)));
        assertNull(((ImageView) consign.findViewById(R.id.consign_image_photo)).getDrawable());

        // A second submit from the cleared form, this time with no photo, must give an order whose
        // photo is an empty string.
        View message = popup().getContentView();
        type(consign, R.id.consign_text_startAddress, "江苏省南京市玄武区");
        type(consign, R.id.consign_text_endAddress, "广东省广州市天河区");
        type(consign, R.id.consign_edit_amount, "1");
        type(consign, R.id.consign_edit_receiver, "15500000002");
        click(consign, R.id.consign_button_submit);
        assertEquals("货单创建成功！", awaitMessage(message));
        order = order("15500000002");
        assertEquals("", order.getString("photo"));
        assertEquals(5, order.getInt("cargoType"));
    }

    @Test
    public void submitChecksLoginDateAddressesAmountAndReceiver() throws Exception {
        ConsignActivity consign = start(ConsignActivity.class);
        // Before login, submit stops at the login check and reaches no other check.
        assertEquals("请先登录！", submit(consign));
        logIn("13800000000", "123456");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        click(consign, R.id.consign_text_sendDate);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to yesterday and confirmed, so the form holds a past send date.
        dialog.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();	// the dialog posts its button click
        // The field shows the year, month and day, with 1 added to Calendar's zero-based month.
        assertEquals(yesterday.get(Calendar.YEAR) + "年" + (yesterday.get(Calendar.MONTH) + 1) + "月" + yesterday.get(Calendar.DAY_OF_MONTH) + "日",
                text(consign.findViewById(R.id.consign_text_sendDate)));
        assertEquals("发货日期不能为过去时间\n请重新设置发货日期", submit(consign));
        // Confirming the reopened picker unchanged clears the past-date error, so the next submit
        // reaches the address checks. Each submit stops at the first failing check, in the order
        // date, start, end, amount, receiver.
        click(consign, R.id.consign_text_sendDate);
        assertTrue(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发货地点不能为空", submit(consign));
        type(consign, R.id.consign_text_startAddress, "江苏省南京市玄武区");
        assertEquals("送达地点不能为空", submit(consign));
        type(consign, R.id.consign_text_endAddress, "浙江省杭州市西湖区");
        // A non-numeric amount fails the weight check even though both addresses are filled.
        type(consign, R.id.consign_edit_amount, "两吨");
        assertEquals("重量(吨)输入错误", submit(consign));
        type(consign, R.id.consign_edit_amount, "2");
        assertEquals("收货电话不能为空", submit(consign));

        View checked = popup().getContentView();// leaving before the reply: the order is made, the closed screen shows nothing
        type(consign, R.id.consign_edit_receiver, "15500000003");
        click(consign, R.id.consign_button_submit);
        // Going back right after submitting closes the form before the reply arrives.
        click(consign, R.id.consign_image_back);
        // The order still appears on the server; the pause and idle that follow then show the
        // closed form displayed nothing.
        waitFor(() -> null != order("15500000003"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(checked, popup().getContentView());
    }

    @Test
    public void districtPickerStepsBackALevelPerDeleteAndFillsTheChosenField() {
        ConsignActivity consign = start(ConsignActivity.class);
        // The picker fills whichever address field has focus, so focus is set before it opens.
        focus(consign, R.id.consign_text_endAddress);
        click(consign, R.id.consign_image_endAddress);
        // The picker is driven one level at a time: province index 1, then city index 0.
        pickDistricts(1, 0);
        assertEquals("浙江省杭州市", text(popupView(R.id.popup_district_text_address)));
        assertEquals(Arrays.asList("上城区", "拱墅区", "西湖区"), districts());
        // Each delete steps back one level, city to province to nothing, and the list switches to
        // that level's choices.
        assertTrue(popupView(R.id.popup_district_image_delete).performClick());
        assertEquals("浙江省", text(popupView(R.id.popup_district_text_address)));
        assertEquals(Arrays.asList("杭州市", "宁波市"), districts());
        assertTrue(popupView(R.id.popup_district_image_delete).performClick());
        assertEquals("", text(popupView(R.id.popup_district_text_address)));
        assertEquals(Arrays.asList("江苏省", "浙江省", "广东省"), districts());
        // Choosing all three levels closes the popup and writes the full address into the focused
        // field.
        pickDistricts(1, 1, 2);
        assertFalse(popup().isShowing());
        assertEquals("浙江省宁波市鄞州区", text(consign.findViewById(R.id.consign_text_endAddress)));

        focus(consign, R.id.consign_text_startAddress);
        click(consign, R.id.consign_image_startAddress);
        pickDistricts(2, 0, 1);
        assertEquals("广东省广州市越秀区", text(consign.findViewById(R.id.consign_text_startAddress)));
        // Filling the start address leaves the end address untouched, so only the focused field
        // changes.
        assertEquals("浙江省宁波市鄞州区", text(consign.findViewById(R.id.consign_text_endAddress)));
    }

    private static String submit(ConsignActivity consign) {
        // The popup visible before the click, or null when there is none, lets awaitMessage wait
        // for a newer message.
        View before = null == popup() ? null : popup().getContentView();
        click(consign, R.id.consign_button_submit);
        return awaitMessage(before);
    }

    /** Focuses an address field as a tap does; Robolectric's getCurrentFocus answers only what the test sets. */
    private static void focus(ConsignActivity consign, int id) {
        // requestFocus must succeed, because a field that cannot take focus would be skipped by
        // the picker.
        assertTrue(consign.findViewById(id).requestFocus());
        shadowOf(consign).setCurrentFocus(consign.findViewById(id));
    }

    private static List<Object> districts() {
        return items(((ListView) popupView(R.id.popup_district_list_district)).getAdapter());
    }

    private static List<Object> items(Adapter adapter) {
        List<Object> items = new ArrayList<Object>();
        // Items are collected in adapter order, so the lists compared above must match exactly.
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    private static JSONObject order(String receiver) {
        // The lookup holds the server's lock and rethrows JSON exceptions unchecked so that
        // lambdas passed to waitFor can call it; the wait for order 15500000003 relies on it
        // returning null until that order exists.
        synchronized (server) {
            try {
                return find(server.data().getJSONArray("orders"), "receiver", receiver);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
