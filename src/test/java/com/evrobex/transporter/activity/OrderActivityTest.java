/*
 * Drives the order detail screen the way a person reaches it. Each test logs in, opens the order
 * list and clicks the row whose order ID matches, then takes the OrderActivity that click starts.
 * It then taps the operate button, popups and row buttons, and checks both the screen and the
 * order records in the shared server data. Server data is read or changed only inside a block
 * synchronized on server. openOrder is static and takes the test as an argument, so any
 * AppTestBase can follow the same path to an order.
 */
package com.evrobex.transporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrobex.transporter.AppTestBase;
import com.evrobex.transporter.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrderActivityTest extends AppTestBase {

    /** Opens an order of user 10000000001 from the order list, as a person does. */
    static OrderActivity openOrder(AppTestBase test, String orderID) {
        // Logs in before starting the list, with the same ID the list is then given as its userID
        // extra.
        test.logIn("10000000001", "PASSWORD_PLACEHOLDER");
        final OrderListActivity orderList = start(OrderListActivity.class,
                new Intent(test.app(), OrderListActivity.class).putExtra("userID", "10000000001"));
        final ListView listView = ((PullToRefreshListView) orderList.findViewById(R.id.order_list_wrapper_list)).getRefreshableView();
        // The wrapped rows sit behind one header row, which is why rows are clicked at i + 1. A
        // count above 1 therefore means at least one order row has arrived.
        waitFor(() -> null != listView.getAdapter() && !listView.getAdapter().isEmpty() && 1 < listView.getAdapter().getCount());
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView.getAdapter();
        // Each row is built fresh from the wrapped adapter with no recycled view, so the text read
        // is the order ID bound to that position.
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            View row = adapter.getWrappedAdapter().getView(i, null, listView);
            if (orderID.equals(((TextView) row.findViewById(R.id.item_order_text_orderID)).getText().toString())) {
                // Positions are shifted by one for the header. There is no break, so every row
                // showing the ID gets clicked.
                listView.performItemClick(row, i + 1, i + 1);
            }
        }
        return startNext(orderList, OrderActivity.class);
    }

    /**
     * Scans the server's live orders array for a matching orderID while holding the server lock.
     * Returns null when no record matches, which is how the delete test proves the removal.
     */
    private static JSONObject serverOrder(String orderID) throws Exception {
        synchronized (server) {
            JSONArray orders = server.data().getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                if (orderID.equals(orders.getJSONObject(i).getString("orderID"))) {
                    return orders.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private static String text(OrderActivity order, int id) {
        return ((TextView) order.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmingReceiptWithARatingCompletesTheOrder() throws Exception {
        OrderActivity order = openOrder(this, "100004");
        assertEquals("食品 3吨", text(order, R.id.order_text_cargoType));
        assertEquals("京A12345", text(order, R.id.order_text_car));
        assertEquals("确认收货", text(order, R.id.order_menu_operate));
        // The operate button opens the completion popup, and its "well" option submits the receipt
        // with a rating.
        click(order, R.id.order_menu_operate);
        assertTrue(popupView(R.id.popup_order_complete_text_option_well).performClick());
        final TextView operate = (TextView) order.findViewById(R.id.order_menu_operate);
        // The label changes only after the server round trip, so the test waits for it before
        // checking that the button is disabled.
        waitFor(() -> "已收货".equals(operate.getText().toString()));
        assertFalse(operate.isEnabled());
        // The "well" option ends up on the server as status 5 with servicelevel 3.
        assertEquals(5, serverOrder("100004").getInt("status"));
        assertEquals(3, serverOrder("100004").getInt("servicelevel"));
    }

    @Test
    public void deletingAnOrderAndTheAuditFailure() throws Exception {
        final OrderActivity submitted = openOrder(this, "100001");
        assertEquals("删除", text(submitted, R.id.order_menu_operate));
        // Order 100001 still offers deletion, and its car row is gone.
        assertEquals(View.GONE, submitted.findViewById(R.id.order_row_car).getVisibility());
        click(submitted, R.id.order_menu_operate);
        assertTrue(popupView(R.id.popup_confirm_text_confirm).performClick());
        // Confirming the deletion in the confirm popup finishes the screen once the server has
        // removed the order.
        waitFor(submitted::isFinishing);
        assertEquals("货单删除成功！", ShadowToast.getTextOfLatestToast());
        assertNull(serverOrder("100001"));

        final OrderActivity failed = openOrder(this, "100003");
        // Order 100003 offers a details view instead, and the popup title carries the audit
        // reason.
        assertEquals("查看详情", text(failed, R.id.order_menu_operate));
        click(failed, R.id.order_menu_operate);
        assertTrue(((TextView) popupView(R.id.popup_confirm_text_title)).getText().toString().contains("货物描述不清"));
        // The server array began as 100001 to 100006 and 100001 is now deleted, so index 1 holds
        // 100003. Removing it while the popup is open makes the confirm target an order the server
        // no longer has.
        synchronized (server) {
            server.data().getJSONArray("orders").remove(1);
        }
        assertTrue(popupView(R.id.popup_confirm_text_confirm).performClick());
        // Waits for a failure toast specifically, because the deletion toast from above is still
        // the latest one.
        waitFor(() -> null != ShadowToast.getTextOfLatestToast() && ShadowToast.getTextOfLatestToast().startsWith("操作失败"));
        assertEquals("操作失败：货单不存在", ShadowToast.getTextOfLatestToast());
        // On failure the screen stays open.
        assertFalse(failed.isFinishing());
    }

    @Test
    public void eachStatusLeadsToItsApplicantsCarTrackAndReceiver() {
        OrderActivity open = openOrder(this, "100002");
        // Order 100002 shows its applicant count and has no operate button.
        assertEquals("3人", text(open, R.id.order_text_applicant));
        assertEquals(View.GONE, open.findViewById(R.id.order_menu_operate).getVisibility());
        click(open, R.id.order_button_applicant);
        // The applicant button passes the order ID on and finishes this screen.
        assertEquals("100002", shadowOf(open).getNextStartedActivity().getStringExtra("orderID"));
        assertTrue(open.isFinishing());

        OrderActivity tracked = openOrder(this, "100004");
        click(tracked, R.id.order_button_car);
        Intent track = shadowOf(tracked).getNextStartedActivity();
        // For 100004 the car button starts TrackActivity with the car ID.
        assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("京A12345", track.getStringExtra("carID"));
        // The receiver row opens the call popup with the receiver's number, and confirming it
        // fires ACTION_CALL with a tel: URI.
        click(tracked, R.id.order_row_receiver);
        assertEquals("13700000004", ((TextView) popupView(R.id.popup_call_text_telephone)).getText().toString());
        assertTrue(popupView(R.id.popup_call_text_confirm).performClick());
        Intent call = shadowOf(tracked).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000004", call.getDataString());

        OrderActivity untracked = openOrder(this, "100005");
        click(untracked, R.id.order_button_car);
        Intent vehicle = shadowOf(untracked).getNextStartedActivity();
        // For 100005 the same car button starts VehicleActivity instead.
        assertEquals(VehicleActivity.class.getName(), vehicle.getComponent().getClassName());
        assertEquals("京B23456", vehicle.getStringExtra("carID"));
    }
}
