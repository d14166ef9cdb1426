/*
 * Shows the orders for the user named by the "userID" intent extra in a pull-to-refresh list that
 * can be narrowed by keyword or by status. On create and on every pull, loadOrderList empties the
 * lists and calls OrderQueryAction.queryAll; the reply comes back on MyHandler, which hands it to
 * loadOrderListCallback to parse the JSON into orderList. orderList keeps every loaded order,
 * while filterOrderList is the subset on screen. MyBaseAdapter holds that same list object, so
 * each filter refills it in place and then calls notifyDataSetChanged. Tapping a row opens
 * OrderActivity with the order's fields as extras, and rows matching the keyword get red
 * highlights.
 */
package com.evrobex.transporter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrobex.transporter.R;
import com.evrobex.transporter.action.OrderQueryAction;
import com.evrobex.transporter.application.TransporterApplication;
import com.evrobex.transporter.data.OrderEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the two lists, filterContent is state shared with the adapter: getView reads it on every
 * bind to decide what to highlight, so it must always hold the keyword the current filterOrderList
 * was built from, or "" for none.
 */
public class OrderListActivity extends Activity {

    /**
     * Receives the query reply and the image messages on the thread that created it. Here that is
     * onCreate, so the callbacks run on the UI thread and may touch views.
     */
    private MyHandler myHandler;
    private MyViewOnClickListener myViewOnClickListener;
    private MyAdapterOnItemClickListener myAdapterOnItemClickListener;
    private MyAdapterOnItemLongClickListener myAdapterOnItemLongClickListener;
    private MyBaseAdapter myBaseAdapter;

    /**
     * The "what" codes MyHandler switches on. MESSAGE_ORDER_QUERY_ACTION is the one passed to
     * queryAll in loadOrderList; the two image codes expect an Object[] payload.
     */
    private static final int MESSAGE_ORDER_QUERY_ACTION = 1;
    private static final int MESSAGE_LOAD_IMAGE_ACTION = 2;
    private static final int MESSAGE_LOAD_IMAGE_ERROR_ACTION = 3;

    /**
     * Each code names one of the five filter tabs, with code n highlighting filternTextView. These
     * codes are not the status numbers: the click listener sends tab 3 to status 4, tab 4 to
     * status 5 and tab 5 to status 0, which means all orders.
     */
    private static final int FILTER_CODE_1 = 1;
    private static final int FILTER_CODE_2 = 2;
    private static final int FILTER_CODE_3 = 3;
    private static final int FILTER_CODE_4 = 4;
    private static final int FILTER_CODE_5 = 5;

    private ImageView backImageView;
    private ImageView createImageView;
    private EditText filterEditText;
    private ImageView filterImageView;
    private TextView filter1TextView;
    private TextView filter2TextView;
    private TextView filter3TextView;
    private TextView filter4TextView;
    private TextView filter5TextView;
    private PullToRefreshListView orderListView;
    private TextView loadTextView;
    /**
     * The last keyword applied by filterOrderListByKeyword. loadOrderList resets it to "", which
     * turns off highlighting in getView.
     */
    private String filterContent;
    /**
     * Every order parsed from the latest successful query. Both filters rebuild their result from
     * this list and never change it.
     */
    private List<OrderEntity> orderList = new ArrayList<OrderEntity>();
    /**
     * The adapter keeps this exact object as its data. Code must clear and refill it, never assign
     * a new list, or the adapter keeps showing the old one.
     */
    private List<OrderEntity> filterOrderList = new ArrayList<OrderEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        myViewOnClickListener = new MyViewOnClickListener();
        myHandler = new MyHandler(this);
        // The adapter gets the filterOrderList reference, so any later clear or add followed by
        // notifyDataSetChanged updates the screen.
        myBaseAdapter = new MyBaseAdapter(this, filterOrderList);
        myAdapterOnItemClickListener = new MyAdapterOnItemClickListener();
        myAdapterOnItemLongClickListener = new MyAdapterOnItemLongClickListener();
        backImageView = (ImageView) findViewById(R.id.order_list_image_back);
        createImageView = (ImageView) findViewById(R.id.order_list_image_create);
        filterEditText = (EditText) findViewById(R.id.order_list_edit_filter);
        filterImageView = (ImageView) findViewById(R.id.order_list_image_filter);
        filter1TextView = (TextView) findViewById(R.id.order_list_text_filter1);
        filter2TextView = (TextView) findViewById(R.id.order_list_text_filter2);
        filter3TextView = (TextView) findViewById(R.id.order_list_text_filter3);
        filter4TextView = (TextView) findViewById(R.id.order_list_text_filter4);
        filter5TextView = (TextView) findViewById(R.id.order_list_text_filter5);
        loadTextView = (TextView) findViewById(R.id.order_list_text_load);
        orderListView = (PullToRefreshListView) findViewById(R.id.order_list_wrapper_list);
        backImageView.setOnClickListener(myViewOnClickListener);
        createImageView.setOnClickListener(myViewOnClickListener);
        filterImageView.setOnClickListener(myViewOnClickListener);
        filter1TextView.setOnClickListener(myViewOnClickListener);
        filter2TextView.setOnClickListener(myViewOnClickListener);
        filter3TextView.setOnClickListener(myViewOnClickListener);
        filter4TextView.setOnClickListener(myViewOnClickListener);
        filter5TextView.setOnClickListener(myViewOnClickListener);
        orderListView.setAdapter(myBaseAdapter);
        orderListView.setOnItemClickListener(myAdapterOnItemClickListener);
        // A pull repeats the whole load. loadOrderListCallback calls onRefreshComplete to end the
        // pull indicator.
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadOrderList();
            }
        });
        // The first load runs at once, so the list fills without a pull.
        loadOrderList();
    }

    /**
     * Resets all five tabs to the default colors, then gives only the tab for filterCode the focus
     * pair. The focus pair is the default pair swapped: default background becomes focus text and
     * default text becomes focus background. A code outside 1–5 hits default and leaves every tab
     * unhighlighted.
     */
    private void setOrderFilterTextColor(int filterCode) {
        int orderFilterDefaultBackgroundColor = Color.parseColor("#DFDFDF");
        int orderFilterFocusBackgroundColor = Color.parseColor("#9C9C9C");
        int orderFilterDefaultTextColor = Color.parseColor("#9C9C9C");
        int orderFilterFocusTextColor = Color.parseColor("#DFDFDF");
        filter1TextView.setBackgroundColor(orderFilterDefaultBackgroundColor);
        filter2TextView.setBackgroundColor(orderFilterDefaultBackgroundColor);
        filter3TextView.setBackgroundColor(orderFilterDefaultBackgroundColor);
        filter4TextView.setBackgroundColor(orderFilterDefaultBackgroundColor);
        filter5TextView.setBackgroundColor(orderFilterDefaultBackgroundColor);
        filter1TextView.setTextColor(orderFilterDefaultTextColor);
        filter2TextView.setTextColor(orderFilterDefaultTextColor);
        filter3TextView.setTextColor(orderFilterDefaultTextColor);
        filter4TextView.setTextColor(orderFilterDefaultTextColor);
        filter5TextView.setTextColor(orderFilterDefaultTextColor);
        switch (filterCode) {
        case FILTER_CODE_1:
            filter1TextView.setBackgroundColor(orderFilterFocusBackgroundColor);
            filter1TextView.setTextColor(orderFilterFocusTextColor);
            break;
        case FILTER_CODE_2:
            filter2TextView.setBackgroundColor(orderFilterFocusBackgroundColor);
            filter2TextView.setTextColor(orderFilterFocusTextColor);
            break;
        case FILTER_CODE_3:
            filter3TextView.setBackgroundColor(orderFilterFocusBackgroundColor);
            filter3TextView.setTextColor(orderFilterFocusTextColor);
            break;
        case FILTER_CODE_4:
            filter4TextView.setBackgroundColor(orderFilterFocusBackgroundColor);
            filter4TextView.setTextColor(orderFilterFocusTextColor);
            break;
        case FILTER_CODE_5:
            filter5TextView.setBackgroundColor(orderFilterFocusBackgroundColor);
            filter5TextView.setTextColor(orderFilterFocusTextColor);
            break;
        default:
            break;
        }
    }

    /**
     * Runs in this order so the screen empties at once, before the reply arrives. The keyword box
     * and filter button stay disabled until a successful reply enables them again, so no filter
     * runs on the empty lists. After a failed reply they stay disabled until a later refresh
     * succeeds.
     */
    private void loadOrderList() {
        orderList.clear();
        filterOrderList.clear();
        myBaseAdapter.notifyDataSetChanged();
        filterContent = "";
        filterEditText.setText("");
        filterEditText.setEnabled(false);
        filterImageView.setEnabled(false);
        // Returns without waiting for the result; it later arrives on myHandler as a message with
        // what set to MESSAGE_ORDER_QUERY_ACTION. getStringExtra returns null when the launching
        // intent has no "userID" extra.
        OrderQueryAction.getInstance().queryAll(myHandler, MESSAGE_ORDER_QUERY_ACTION,
                getIntent().getStringExtra("userID"));
    }

    /**
     * Handles the query reply. msg.obj is either null or a JSON string holding an integer "code"
     * and, when code is 0, an array "message" of order objects.
     */
    private void loadOrderListCallback(Message msg) {
        // Runs first, on every path, so the pull indicator never stays spinning after a failed or
        // bad reply.
        orderListView.onRefreshComplete();
        // A null payload means the request produced no body; the user is told to refresh and both
        // lists stay empty.
        if (null == msg.obj) {
            Toast.makeText(this, "获取货单列表失败，请尝试页面刷新。", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject orderResultJsonObject = new JSONObject((String) msg.obj);
                // A nonzero code is treated as a failure with the same kind of toast; no orders
                // are added.
                if (0 == orderResultJsonObject.getInt("code")) {
                    OrderEntity orderEntity = null;
                    JSONObject orderJsonObject = null;
                    JSONArray orderJsonArray = orderResultJsonObject.getJSONArray("message");
                    // Each array element becomes one OrderEntity appended to orderList in array
                    // order, which is also the display order.
                    for (int i = 0; i < orderJsonArray.length(); i++) {
                        orderJsonObject = orderJsonArray.getJSONObject(i);
                        if (null == orderJsonObject) {
                            continue;
                        }
                        orderEntity = new OrderEntity();
                        // Each field follows the same rule: a missing key or a JSON null gives ""
                        // for strings and 0 for numbers. So string fields are never null, which
                        // the contains and isEmpty calls in the filters and in getView rely on.
                        orderEntity.setOrderID(orderJsonObject.isNull("orderID") ? "" : orderJsonObject.optString(
                                "orderID", ""));
                        orderEntity.setUserID(orderJsonObject.isNull("userID") ? "" : orderJsonObject
                                .optString("userID"));
                        orderEntity.setCarID(orderJsonObject.isNull("carID") ? "" : orderJsonObject.optString("carID"));
                        orderEntity.setDeviceID(orderJsonObject.isNull("deviceID") ? "" : orderJsonObject
                                .optString("deviceID"));
                        orderEntity.setStartAddr(orderJsonObject.isNull("startAddr") ? "" : orderJsonObject
                                .optString("startAddr"));
                        // Times are kept as long values and later passed to
                        // SimpleDateFormat.format, which reads a Number as milliseconds since the
                        // epoch. A missing startTime therefore shows as the epoch date.
                        orderEntity.setStartTime(orderJsonObject.isNull("startTime") ? 0 : orderJsonObject.optLong(
                                "startTime", 0));
                        orderEntity.setEndAddr(orderJsonObject.isNull("endAddr") ? "" : orderJsonObject.optString(
                                "endAddr", ""));
                        orderEntity.setEndTime(orderJsonObject.isNull("endTime") ? 0 : orderJsonObject.optLong(
                                "endTime", 0));
                        // cargoType is an integer key; its display name comes from the
                        // application's cargo type map in the keyword filter and in getView.
                        orderEntity.setCargoType(orderJsonObject.isNull("cargoType") ? 0 : orderJsonObject.optInt(
                                "cargoType", 0));
                        // amount is a double so fractional amounts survive; getView prints whole
                        // values without the decimal part.
                        orderEntity.setAmount(orderJsonObject.isNull("amount") ? 0 : orderJsonObject.optDouble(
                                "amount", 0));
                        orderEntity.setPhoto(orderJsonObject.isNull("photo") ? "" : orderJsonObject.optString("photo",
                                ""));
                        orderEntity.setReceiver(orderJsonObject.isNull("receiver") ? "" : orderJsonObject.optString(
                                "receiver", ""));
                        orderEntity.setDescription(orderJsonObject.isNull("description") ? "" : orderJsonObject
                                .optString("description", ""));
                        orderEntity.setRemark(orderJsonObject.isNull("remark") ? "" : orderJsonObject.optString(
                                "remark", ""));
                        orderEntity.setMemo(orderJsonObject.isNull("memo") ? "" : orderJsonObject.optString("memo", ""));
                        orderEntity.setReader(orderJsonObject.isNull("reader") ? 0 : orderJsonObject.optInt("reader",
                                0));
                        orderEntity.setApplicant(orderJsonObject.isNull("applicant") ? 0 : orderJsonObject.optInt(
                                "applicant", 0));
                        orderEntity.setStatus(orderJsonObject.isNull("status") ? 0 : orderJsonObject.optInt("status", 0));
                        orderEntity.setCreateTime(orderJsonObject.isNull("createTime") ? 0 : orderJsonObject.optLong(
                                "createTime", 0));
                        orderList.add(orderEntity);
                    }
                    // Copied only after the loop finishes. A JSONException partway through leaves
                    // the earlier entries in orderList but filterOrderList empty, and the filter
                    // controls stay disabled.
                    filterOrderList.addAll(orderList);
                    // The list is revealed and filtering re-enabled only on this success path.
                    loadTextView.setVisibility(View.INVISIBLE);
                    orderListView.setVisibility(View.VISIBLE);
                    myBaseAdapter.notifyDataSetChanged();
                    filterEditText.setEnabled(true);
                    filterImageView.setEnabled(true);
                } else {
                    Toast.makeText(this, "加载货单信息失败，请尝试页面刷新。", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A malformed reply is only logged; no toast is shown. The tab highlight below
                // still runs.
                e.printStackTrace();
            }
        }
        // Runs on every reply, because the list has just been reset to show all orders, and tab 5
        // is the "all" tab (status 0).
        setOrderFilterTextColor(FILTER_CODE_5);
    }

    /**
     * Rebuilds filterOrderList from the full orderList, not from the current status subset. It
     * saves the keyword in filterContent so getView can highlight matches. An empty keyword
     * restores every order.
     */
    private void filterOrderListByKeyword() {
        filterImageView.setEnabled(false);
        filterOrderList.clear();
        filterContent = filterEditText.getText().toString();
        if (null == filterContent || filterContent.isEmpty()) {
            filterOrderList.addAll(orderList);
        } else {
            for (int i = 0; i < orderList.size(); i++) {
                // An order is kept when the first of four tests passes: the cargo type name equals
                // the keyword exactly, or the start address, end address or description contains
                // it. The else-if chain adds each order at most once. Example: with keyword
                // "Port", an order whose start and end addresses both contain "Port" is added
                // once, by the start-address test.
                if (((TransporterApplication) getApplication()).getCargoTypeMap().get(orderList.get(i).getCargoType())
                        .equals(filterContent)) {
                    filterOrderList.add(orderList.get(i));
                } else if (orderList.get(i).getStartAddr().contains(filterContent)) {
                    filterOrderList.add(orderList.get(i));
                } else if (orderList.get(i).getEndAddr().contains(filterContent)) {
                    filterOrderList.add(orderList.get(i));
                } else if (orderList.get(i).getDescription().contains(filterContent)) {
                    filterOrderList.add(orderList.get(i));
                }
            }
        }
        // The adapter reads filterContent during this refresh, so the keyword had to be stored
        // before this point.
        myBaseAdapter.notifyDataSetChanged();
        filterImageView.setEnabled(true);
    }

    /**
     * Maps a status code to a subset of orderList. 0 keeps all orders, 1 keeps status 1 or 3, and
     * 2 through 5 keep only exact matches. Any other value leaves the list empty. filterContent is
     * left as it was, so an earlier keyword still drives highlighting in getView.
     */
    private void filterOrderListByStatus(int status) {
        filterOrderList.clear();
        switch (status) {
        case 0:
            filterOrderList.addAll(orderList);
            break;
        case 1:
            for (int i = 0; i < orderList.size(); i++) {
                // Status filter 1 is the only one that covers two statuses; an order with status 3
                // appears under it as well as under exact filter 3.
                if (1 == orderList.get(i).getStatus() || 3 == orderList.get(i).getStatus()) {
                    filterOrderList.add(orderList.get(i));
                }
            }
            break;
        case 2:
            for (int i = 0; i < orderList.size(); i++) {
                if (2 == orderList.get(i).getStatus()) {
                    filterOrderList.add(orderList.get(i));
                }
            }
            break;
        case 3:
            for (int i = 0; i < orderList.size(); i++) {
                if (3 == orderList.get(i).getStatus()) {
                    filterOrderList.add(orderList.get(i));
                }
            }
            break;
        case 4:
            for (int i = 0; i < orderList.size(); i++) {
                if (4 == orderList.get(i).getStatus()) {
                    filterOrderList.add(orderList.get(i));
                }
            }
            break;
        case 5:
            for (int i = 0; i < orderList.size(); i++) {
                if (5 == orderList.get(i).getStatus()) {
                    filterOrderList.add(orderList.get(i));
                }
            }
            break;
        default:
            break;
        }
        myBaseAdapter.notifyDataSetChanged();
    }

    /**
     * Static, with an explicit activity reference, so the nested class has no hidden outer
     * reference; every case reaches the activity through orderListActivity.
     */
    private static class MyHandler extends Handler {

        private OrderListActivity orderListActivity;

        private MyHandler(OrderListActivity orderListActivity) {
            this.orderListActivity = orderListActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_ORDER_QUERY_ACTION:
                orderListActivity.loadOrderListCallback(msg);
                break;
            // Payload layout: index 0 is the row position as an Integer, index 1 the target
            // ImageView, index 2 the loaded Drawable.
            case MESSAGE_LOAD_IMAGE_ACTION:
                Object[] images = (Object[]) msg.obj;
                int imagePosition = (Integer) images[0];
                ImageView orderPhotoImageView = (ImageView) images[1];
                Drawable orderPhotoDrawable = (Drawable) images[2];
                // Any exception is swallowed. For example, the position may point past the end of
                // a list that a refresh or filter has since shrunk.
                try {
                    // Rows are recycled, so the ImageView may now show a different order. getView
                    // stores each row's photo URL as the content description, and the drawable is
                    // applied only when that still matches the order at this position. It is
                    // stored on the entity either way.
                    if (orderPhotoImageView.getContentDescription().equals(
                            orderListActivity.myBaseAdapter.orderList.get(imagePosition).getPhoto())) {
                        orderPhotoImageView.setImageDrawable(orderPhotoDrawable);
                    }
                    orderListActivity.myBaseAdapter.orderList.get(imagePosition).setDrawable(orderPhotoDrawable);
                } catch (Exception e) {
                    // The list may have changed since the image was requested; ignore.
                }
                break;
            // Uses the same array layout as the success case but ignores the position: the
            // drawable at index 2 is set on the view at index 1 with no recycling check.
            case MESSAGE_LOAD_IMAGE_ERROR_ACTION:
                Object[] photo = (Object[]) msg.obj;
                ImageView imageView = (ImageView) photo[1];
                Drawable drawable = (Drawable) photo[2];
                imageView.setImageDrawable(drawable);
                break;
            default:
                break;
            }
            // Runs after every case, including unknown codes.
            super.handleMessage(msg);
        }
    }

    /**
     * One listener serves the back, create and filter buttons and all five tabs, telling them
     * apart by view id.
     */
    private class MyViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.order_list_image_back:
                // The slide transition is set right after finish so it replaces the default exit
                // animation.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.order_list_image_create:
                // This screen is finished after starting ConsignActivity, so returning from there
                // does not come back to this list.
                startActivity(new Intent(OrderListActivity.this, ConsignActivity.class));
                finish();
                break;
            case R.id.order_list_image_filter:
                filterOrderListByKeyword();
                break;
            case R.id.order_list_text_filter1:
                // Each tab first updates its highlight, then filters. Note the tab-to-status
                // mapping: tabs 1 and 2 use statuses 1 and 2, tab 3 uses 4, tab 4 uses 5, and tab
                // 5 uses 0 for all.
                setOrderFilterTextColor(FILTER_CODE_1);
                filterOrderListByStatus(1);
                break;
            case R.id.order_list_text_filter2:
                setOrderFilterTextColor(FILTER_CODE_2);
                filterOrderListByStatus(2);
                break;
            case R.id.order_list_text_filter3:
                setOrderFilterTextColor(FILTER_CODE_3);
                filterOrderListByStatus(4);
                break;
            case R.id.order_list_text_filter4:
                setOrderFilterTextColor(FILTER_CODE_4);
                filterOrderListByStatus(5);
                break;
            case R.id.order_list_text_filter5:
                setOrderFilterTextColor(FILTER_CODE_5);
                filterOrderListByStatus(0);
                break;
            default:
                break;
            }
        }
    }

    private class MyAdapterOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Position 0 is the pull-to-refresh header.
            if (position != 0) {
                // Indexes into filterOrderList, the same list the adapter shows, shifted by one
                // for the header. Example: the first order row is position 1 and reads index 0.
                OrderEntity orderEntity = filterOrderList.get(position - 1);
                Intent orderIntent = new Intent(OrderListActivity.this, OrderActivity.class);
                // Every parsed field is passed as a separate extra under the same key as its JSON
                // field; the entity's drawable is not passed.
                Bundle orderBundle = new Bundle();
                orderBundle.putString("orderID", orderEntity.getOrderID());
                orderBundle.putString("userID", orderEntity.getUserID());
                orderBundle.putString("carID", orderEntity.getCarID());
                orderBundle.putString("deviceID", orderEntity.getDeviceID());
                orderBundle.putString("startAddr", orderEntity.getStartAddr());
                orderBundle.putLong("startTime", orderEntity.getStartTime());
                orderBundle.putString("endAddr", orderEntity.getEndAddr());
                orderBundle.putLong("endTime", orderEntity.getEndTime());
                orderBundle.putInt("cargoType", orderEntity.getCargoType());
                orderBundle.putDouble("amount", orderEntity.getAmount());
                orderBundle.putString("photo", orderEntity.getPhoto());
                orderBundle.putString("receiver", orderEntity.getReceiver());
                orderBundle.putString("description", orderEntity.getDescription());
                orderBundle.putString("remark", orderEntity.getRemark());
                orderBundle.putString("memo", orderEntity.getMemo());
                orderBundle.putInt("status", orderEntity.getStatus());
                orderBundle.putInt("reader", orderEntity.getReader());
                orderBundle.putInt("applicant", orderEntity.getApplicant());
                orderBundle.putLong("createTime", orderEntity.getCreateTime());
                orderIntent.putExtras(orderBundle);
                startActivity(orderIntent);
            }
        }
    }

    private class MyAdapterOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
            // Returns false, so the long click is not marked as consumed and the framework's
            // default handling goes on.
            OrderEntity orderEntity = filterOrderList.get(position);
            return false;
        }
    }

    /**
     * orderList here is the activity's filterOrderList under another name, not the activity's
     * orderList field, so positions in getView index the filtered subset.
     */
    private class MyBaseAdapter extends BaseAdapter {

        private Context context;
        private List<OrderEntity> orderList;
        @SuppressLint("SimpleDateFormat")
        private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        /**
         * Loaded once per adapter and reused for every row; order statuses 1 to 5 map to drawables
         * 1 to 5.
         */
        private Drawable orderStatusDrawable_1 = getResources().getDrawable(R.drawable.order_status_a_1);
        private Drawable orderStatusDrawable_2 = getResources().getDrawable(R.drawable.order_status_a_2);
        private Drawable orderStatusDrawable_3 = getResources().getDrawable(R.drawable.order_status_a_3);
        private Drawable orderStatusDrawable_4 = getResources().getDrawable(R.drawable.order_status_a_4);
        private Drawable orderStatusDrawable_5 = getResources().getDrawable(R.drawable.order_status_a_5);

        public MyBaseAdapter(Context context, List<OrderEntity> orderList) {
            this.context = context;
            this.orderList = orderList;
        }

        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public Object getItem(int i) {
            return orderList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids change whenever a filter reorders or shrinks
            // the list.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A recycled row keeps whatever the last bind left on it. That is why the lines below
            // reset the photo, the GPS icon and the applicant count before setting them for this
            // order.
            if (null == view) {
                view = ((LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.item_order, viewGroup, false);
            }
            // Setting the content description to the photo URL tags the row with its order's
            // image, which MyHandler checks before applying a loaded drawable.
            OrderEntity orderEntity = orderList.get(position);
            ((ImageView) view.findViewById(R.id.item_order_image_photo)).setContentDescription(orderEntity.getPhoto());
            ((ImageView) view.findViewById(R.id.item_order_image_gps)).setVisibility(View.INVISIBLE);
            ((TextView) view.findViewById(R.id.item_order_text_orderID)).setText(orderEntity.getOrderID());
            // Whole amounts drop the decimal part. Example: 12.0 shows as "12" and 12.5 as "12.5",
            // each after the cargo type name and a space and followed by the unit.
            if (orderEntity.getAmount() == (int) orderEntity.getAmount()) {
                ((TextView) view.findViewById(R.id.item_order_text_cargo)).setText(((TransporterApplication) getApplication()).getCargoTypeMap().get(orderEntity.getCargoType())
                        + " " + (int) orderEntity.getAmount() + "吨");
            } else {
                ((TextView) view.findViewById(R.id.item_order_text_cargo)).setText(((TransporterApplication) getApplication()).getCargoTypeMap().get(orderEntity.getCargoType())
                        + " " + orderEntity.getAmount() + "吨");
            }
            ((TextView) view.findViewById(R.id.item_order_text_route)).setText(String.format("%s --> %s", orderEntity.getStartAddr(), orderEntity.getEndAddr()));
            ((TextView) view.findViewById(R.id.item_order_text_descreption)).setText(orderEntity.getDescription());
            ((TextView) view.findViewById(R.id.item_order_text_receiver)).setText(orderEntity.getReceiver());
            ((TextView) view.findViewById(R.id.item_order_text_time)).setText(String.format("%s", simpleDateFormat.format(orderEntity.getStartTime())));
            ((ImageView) view.findViewById(R.id.item_order_image_photo)).setImageDrawable(null);
            // Only non-empty URLs are loaded. ImageLoader fetches the image asynchronously into
            // this row's photo view, using RGB_565 bitmaps and caching in memory and on disk.
            if (null != orderEntity.getPhoto() && !orderEntity.getPhoto().isEmpty()) {
                ImageLoader.getInstance().displayImage(orderEntity.getPhoto(), (ImageView) view.findViewById(R.id.item_order_image_photo),
                        new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()
                                .cacheOnDisc().build());
            }
            // Hidden by default each time, and shown only by the status 2 branch, so a recycled
            // row never keeps another order's count.
            view.findViewById(R.id.item_order_text_applicant).setVisibility(View.GONE);
            if (1 == orderEntity.getStatus()) {
                ((ImageView) view.findViewById(R.id.item_order_image_status)).setImageDrawable(orderStatusDrawable_1);
            } else if (2 == orderEntity.getStatus()) {
                ((ImageView) view.findViewById(R.id.item_order_image_status)).setImageDrawable(orderStatusDrawable_2);
                // The applicant count appears only for status 2 orders that have at least one
                // applicant.
                if (orderEntity.getApplicant() > 0) {
                    ((TextView) view.findViewById(R.id.item_order_text_applicant)).setText(""
                            + orderEntity.getApplicant());
                    view.findViewById(R.id.item_order_text_applicant).setVisibility(View.VISIBLE);
                }
            } else if (3 == orderEntity.getStatus()) {
                ((ImageView) view.findViewById(R.id.item_order_image_status)).setImageDrawable(orderStatusDrawable_3);
            } else if (4 == orderEntity.getStatus()) {
                ((ImageView) view.findViewById(R.id.item_order_image_status)).setImageDrawable(orderStatusDrawable_4);
                // The GPS icon appears only for status 4 orders that have a device ID; the earlier
                // INVISIBLE reset covers every other case.
                if (!orderEntity.getDeviceID().isEmpty()) {
                    ((ImageView) view.findViewById(R.id.item_order_image_gps)).setVisibility(View.VISIBLE);
                }
            } else if (5 == orderEntity.getStatus()) {
                ((ImageView) view.findViewById(R.id.item_order_image_status)).setImageDrawable(orderStatusDrawable_5);
            }
            // Uses the same tests, in the same order, as filterOrderListByKeyword, so the field
            // that let the order through is the one highlighted. Only that field is highlighted,
            // even when a later field also contains the keyword.
            if (null != filterContent && !filterContent.isEmpty()) {
                if (((TransporterApplication) getApplication()).getCargoTypeMap().get(orderEntity.getCargoType())
                        .equals(filterContent)) {
                    ((TextView) view.findViewById(R.id.item_order_text_cargo)).setText(getFilterSpannable(
                            ((TextView) view.findViewById(R.id.item_order_text_cargo)).getText().toString(),
                            filterContent));
                } else if (orderEntity.getStartAddr().contains(filterContent)) {
                    ((TextView) view.findViewById(R.id.item_order_text_route)).setText(getFilterSpannable(
                            ((TextView) view.findViewById(R.id.item_order_text_route)).getText().toString(),
                            filterContent));
                } else if (orderEntity.getEndAddr().contains(filterContent)) {
                    ((TextView) view.findViewById(R.id.item_order_text_route)).setText(getFilterSpannable(
                            ((TextView) view.findViewById(R.id.item_order_text_route)).getText().toString(),
                            filterContent));
                } else if (orderEntity.getDescription().contains(filterContent)) {
                    ((TextView) view.findViewById(R.id.item_order_text_descreption)).setText(getFilterSpannable(
                            ((TextView) view.findViewById(R.id.item_order_text_descreption)).getText().toString(),
                            filterContent));
                }
            }
            return view;
        }

        // Highlights every occurrence of filter within source in red.
        private SpannableStringBuilder getFilterSpannable(String source, String filter) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);
            // When the whole text equals the keyword, a single span covers all of it, since
            // indexOf gives 0 and end is the full length.
            if (source.equals(filter)) {
                int start = source.indexOf(filter);
                int end = start + filter.length();
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                int length = source.length();
                int filterLength = filter.length();
                int index = 0;
                // Each search starts at the end of the previous match, so matches never overlap.
                // Example: source "aXbXc" with filter "X" gives spans [1,2) and [3,4); the next
                // search from 4 returns -1 and breaks. The loop also ends when a match finishes
                // exactly at the end of the text.
                while (index != length) {
                    int start = source.indexOf(filter, index);
                    if (-1 == start) {
                        break;
                    }
                    int end = start + filterLength;
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    index = end;
                }
            }
            return spannableStringBuilder;
        }
    }
}
