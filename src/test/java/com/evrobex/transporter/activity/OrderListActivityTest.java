/*
 * Checks the order list screen reached from the account screen. It covers the six orders of the
 * logged-in user, a pull-down reload that picks up server changes, opening an order, keyword
 * search with highlighting, and the status tabs. Rows are read straight from the adapter that the
 * pull-to-refresh header wraps, so the checks see what the adapter holds. The reload is triggered
 * with synthesized MotionEvents, so it goes through the list's own gesture handling.
 */
package com.evrobex.transporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrobex.transporter.AppTestBase;
import com.evrobex.transporter.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OrderListActivityTest extends AppTestBase {

    /** Opens the order list as the account screen does after a login. */
    private OrderListActivity openOrderList() {
        logIn("10000000001", "PASSWORD_PLACEHOLDER");
        AccountActivity account = start(AccountActivity.class);
        click(account, R.id.account_label_orderlist);
        final OrderListActivity orderList = startNext(account, OrderListActivity.class);
        // Every test starts only once all six rows are present.
        waitFor(() -> 6 == orderIDs(orderList).size());
        return orderList;
    }

    private static ListView list(OrderListActivity orderList) {
        return ((PullToRefreshListView) orderList.findViewById(R.id.order_list_wrapper_list)).getRefreshableView();
    }

    /** The order IDs of the rows the list shows, in order. */
    private static List<String> orderIDs(OrderListActivity orderList) {
        ListView listView = list(orderList);
        List<String> orderIDs = new ArrayList<String>();
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView.getAdapter();
        // A null adapter yields an empty list, so callers can poll this before the list is first
        // filled.
        for (int i = 0; null != adapter && i < adapter.getWrappedAdapter().getCount(); i++) {
            View row = adapter.getWrappedAdapter().getView(i, null, listView);
            orderIDs.add(((TextView) row.findViewById(R.id.item_order_text_orderID)).getText().toString());
        }
        return orderIDs;
    }

    /** A finger pulling the list down from its top and letting go. */
    private static void pullDown(View view) {
        // All events share one down time, and each later event comes 50 ms after the one before.
        // The y value goes 100, 140, 180, then 1000, where the finger is released, for a 900 px
        // downward drag.
        long time = SystemClock.uptimeMillis();
        float[] ys = {100, 140, 180, 1000, 1000};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void listsTheUsersOrdersReloadsOnPullAndOpensAnOrder() throws Exception {
        final OrderListActivity orderList = openOrderList();
        assertEquals(List.of("100001", "100002", "100003", "100004", "100005", "100006"), orderIDs(orderList));
        synchronized (server) {
            // Under the lock, 100001 gets status 2 and the third record, 100003, is removed. The
            // list shows neither change until it reloads.
            server.data().getJSONArray("orders").getJSONObject(0).put("status", 2);
            server.data().getJSONArray("orders").remove(2);
        }
        pullDown(orderList.findViewById(R.id.order_list_wrapper_list));
        assertEquals(list(orderList).getAdapter().getCount(), list(orderList).getCount());// told of the emptied list
        // After the reload, 100003 is gone and the other rows keep their order.
        waitFor(() -> List.of("100001", "100002", "100004", "100005", "100006").equals(orderIDs(orderList)));
        // Position 1 is the first order row after the header, which is 100001.
        list(orderList).performItemClick(null, 1, 1);
        Intent intent = shadowOf(orderList).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("100001", intent.getStringExtra("orderID"));
        // The status extra carries the value set on the server before the pull, so the intent is
        // built from the reloaded data.
        assertEquals(2, intent.getIntExtra("status", 0));
        assertEquals("上海市浦东新区世纪大道100号", intent.getStringExtra("endAddr"));
    }

    @Test
    public void keywordAndStatusTabsFilterTheListAndTheKeywordIsHighlighted() {
        OrderListActivity orderList = openOrderList();
        type(orderList, R.id.order_list_edit_filter, "食品");
        // A search is applied when the filter image is tapped, not while typing.
        click(orderList, R.id.order_list_image_filter);
        assertEquals(List.of("100004", "100006"), orderIDs(orderList));
        type(orderList, R.id.order_list_edit_filter, "上海");
        click(orderList, R.id.order_list_image_filter);
        assertEquals(List.of("100001", "100004"), orderIDs(orderList));
        ListView listView = list(orderList);
        View row = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getView(0, null, listView);
        Spanned route = (Spanned) ((TextView) row.findViewById(R.id.item_order_text_route)).getText();
        ForegroundColorSpan[] spans = route.getSpans(0, route.length(), ForegroundColorSpan.class);
        // The route text of the first match carries exactly one colour span, and that span covers
        // exactly the keyword.
        assertEquals(1, spans.length);
        assertEquals("上海", route.subSequence(route.getSpanStart(spans[0]), route.getSpanEnd(spans[0])).toString());
        type(orderList, R.id.order_list_edit_filter, "钢材");
        click(orderList, R.id.order_list_image_filter);
        assertEquals(List.of("100005"), orderIDs(orderList));

        click(orderList, R.id.order_list_text_filter1);
        // The keyword search just above left one row, yet this tab shows two. A tab click
        // therefore replaces the keyword result rather than narrowing it.
        assertEquals(List.of("100001", "100003"), orderIDs(orderList));
        click(orderList, R.id.order_list_text_filter2);
        assertEquals(List.of("100002"), orderIDs(orderList));
        click(orderList, R.id.order_list_text_filter3);
        assertEquals(List.of("100004", "100005"), orderIDs(orderList));
        click(orderList, R.id.order_list_text_filter4);
        assertEquals(List.of("100006"), orderIDs(orderList));
        // Tabs 1 to 4 each keep one status group; tab 5 brings back all six orders.
        click(orderList, R.id.order_list_text_filter5);
        assertEquals(6, orderIDs(orderList).size());
        // The selected tab is drawn in a different colour from an unselected one.
        assertTrue(((TextView) orderList.findViewById(R.id.order_list_text_filter5)).getCurrentTextColor() != ((TextView) orderList.findViewById(R.id.order_list_text_filter1)).getCurrentTextColor());
    }
}
