/*
 * Robolectric tests for the list of carriers who applied for order 100002: its rows, its medal
 * rating, confirming an applicant, leaving before the reply and sorting. openApplicants reaches
 * the list through OrderActivityTest.openOrder and waits until three rows are bound, so every test
 * starts from the same three applicants. column and medals ask the adapter for a fresh view of
 * each row, so they read what the adapter binds now. The server's data is read only inside
 * synchronized (server).
 */
package com.evrobex.transporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrobex.transporter.AppTestBase;
import com.evrobex.transporter.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class ApplicantListActivityTest extends AppTestBase {

    private ApplicantListActivity openApplicants() {
        OrderActivity order = OrderActivityTest.openOrder(this, "100002");
        click(order, R.id.order_button_applicant);
        final ApplicantListActivity applicants = startNext(order, ApplicantListActivity.class);
        // The list fills asynchronously; waiting for three car IDs makes sure the reply was bound
        // before any test reads rows.
        waitFor(() -> 3 == column(applicants, R.id.item_applicant_text_carID).size());
        return applicants;
    }

    /** One text of each row, in the order the list shows them. */
    private static List<String> column(ApplicantListActivity applicants, int id) {
        ListView listView = (ListView) applicants.findViewById(R.id.applicant_list_wrapper_list);
        List<String> texts = new ArrayList<String>();
        // The null check lets waitFor poll before an adapter is set; the list then counts as
        // empty. Each row is inflated anew with a null convertView.
        for (int i = 0; null != listView.getAdapter() && i < listView.getAdapter().getCount(); i++) {
            texts.add(((TextView) listView.getAdapter().getView(i, null, listView).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** How many of its five medals each row lights. */
    private static List<Integer> medals(ApplicantListActivity applicants) {
        int[] medals = {R.id.item_applicant_image_medal_1, R.id.item_applicant_image_medal_2, R.id.item_applicant_image_medal_3, R.id.item_applicant_image_medal_4, R.id.item_applicant_image_medal_5};
        ListView listView = (ListView) applicants.findViewById(R.id.applicant_list_wrapper_list);
        List<Integer> lit = new ArrayList<Integer>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            int count = 0;
            for (int medal : medals) {
                // A medal counts as lit only when its alpha is exactly 1, so any dimmed value
                // counts as unlit; a row that lights the first three medals yields 3.
                count += 1F == row.findViewById(medal).getAlpha() ? 1 : 0;
            }
            lit.add(count);
        }
        return lit;
    }

    @Test
    public void confirmingAnApplicantPutsTheOrderOnItsWayWithThatCar() throws Exception {
        ApplicantListActivity applicants = openApplicants();
        assertEquals(List.of("京A12345", "京B23456", "京C34567"), column(applicants, R.id.item_applicant_text_carID));
        assertEquals(List.of("已安装GPS", "未安装GPS", "已安装GPS"), column(applicants, R.id.item_applicant_text_device));
        assertEquals(List.of(3, 5, 1), medals(applicants));// 250, 1200 and 20 transports
        ListView listView = (ListView) applicants.findViewById(R.id.applicant_list_wrapper_list);
        // Position 2 is the third applicant, 京C34567, whose apply button opens the confirm popup
        // naming that car.
        View row = listView.getAdapter().getView(2, null, listView);
        assertTrue(row.findViewById(R.id.item_applicant_text_apply).performClick());
        assertEquals("您确定委托由京C34567运送这单货物？", ((TextView) popupView(R.id.popup_confirm_text_message)).getText().toString());
        assertTrue(popupView(R.id.popup_confirm_text_confirm).performClick());
        waitFor(() -> "承运成功".equals(((TextView) popupView(R.id.popup_message_text_message)).getText().toString()));
        // Index 1 of the server's orders array is order 100002; status 4 together with the chosen
        // car and its device shows the confirmation reached the server.
        synchronized (server) {
            JSONObject order = server.data().getJSONArray("orders").getJSONObject(1);
            assertEquals("100002", order.getString("orderID"));
            assertEquals(4, order.getInt("status"));
            assertEquals("京C34567", order.getString("carID"));
            assertEquals("GPS0003", order.getString("deviceID"));
        }

        // Position 1 is passed with row 2's view, yet the vehicle screen opens for 京B23456, so the
        // car comes from the position, not the view.
        listView.performItemClick(row, 1, 1);
        Intent vehicle = shadowOf(applicants).getNextStartedActivity();
        assertEquals(VehicleActivity.class.getName(), vehicle.getComponent().getClassName());
        assertEquals("京B23456", vehicle.getStringExtra("carID"));
    }

    @Test
    public void leavingBeforeTheReplyStillConfirmsAndTheClosedScreenShowsNothing() throws Exception {
        ApplicantListActivity applicants = openApplicants();
        ListView listView = (ListView) applicants.findViewById(R.id.applicant_list_wrapper_list);
        assertTrue(listView.getAdapter().getView(0, null, listView).findViewById(R.id.item_applicant_text_apply).performClick());
        // The confirm popup's content is kept so the end of the test can prove that no later popup
        // replaced it.
        View confirm = popup().getContentView();
        assertTrue(popupView(R.id.popup_confirm_text_confirm).performClick());
        // Going back right after confirming closes the screen before the server answers.
        click(applicants, R.id.applicant_list_image_goback);
        // The status reaching 4 shows the request was still sent and handled even though the
        // screen closed.
        waitFor(() -> {
            synchronized (server) {
                return 4 == server.data().optJSONArray("orders").optJSONObject(1).optInt("status");
            }
        });
        // The pause and the looper idle let any reply callback run on the main thread; the popup
        // content being unchanged then shows the closed screen displayed no message.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(confirm, popup().getContentView());
    }

    @Test
    public void sortsByPriceDaysAndGpsBothWays() {
        ApplicantListActivity applicants = openApplicants();
        // The first click sorts ascending and adds ↑ to the label; a second click on the same
        // column reverses the order and shows ↓.
        click(applicants, R.id.applicant_list_text_sort_price);
        assertEquals(List.of("¥2500元", "¥3000元", "¥3500元"), column(applicants, R.id.item_applicant_text_price));
        assertEquals("报价↑", ((TextView) applicants.findViewById(R.id.applicant_list_text_sort_price)).getText().toString());
        click(applicants, R.id.applicant_list_text_sort_price);
        assertEquals(List.of("¥3500元", "¥3000元", "¥2500元"), column(applicants, R.id.item_applicant_text_price));
        assertEquals("报价↓", ((TextView) applicants.findViewById(R.id.applicant_list_text_sort_price)).getText().toString());
        // Sorting by days returns the price label to no arrow, so only the active column shows a
        // direction.
        click(applicants, R.id.applicant_list_text_sort_day);
        assertEquals(List.of("预计2天可送达", "预计3天可送达", "预计5天可送达"), column(applicants, R.id.item_applicant_text_day));
        assertEquals("报价", ((TextView) applicants.findViewById(R.id.applicant_list_text_sort_price)).getText().toString());
        click(applicants, R.id.applicant_list_text_sort_day);
        assertEquals(List.of("预计5天可送达", "预计3天可送达", "预计2天可送达"), column(applicants, R.id.item_applicant_text_day));
        // The first GPS click puts cars with GPS installed first; the second click puts them last.
        click(applicants, R.id.applicant_list_text_sort_gps);
        assertEquals(List.of("已安装GPS", "已安装GPS", "未安装GPS"), column(applicants, R.id.item_applicant_text_device));
        click(applicants, R.id.applicant_list_text_sort_gps);
        assertEquals(List.of("未安装GPS", "已安装GPS", "已安装GPS"), column(applicants, R.id.item_applicant_text_device));
    }
}
