/*
 * Shows the application's vehicle list. The user can narrow it by a route text and by three
 * bucketed pickers: type, length and tonnage. From any row they can open the vehicle's details or
 * call its owner. onCreate wires the views, builds each picker list inside its own dropdown
 * PopupWindow backed by MyFilterAdapter, then copies the application's vehicles into vehicleList.
 * Choosing a picker entry or pressing the filter button updates one filter field and calls
 * filter(), which rebuilds vehicleList from the application's list and refreshes MyBaseAdapter.
 * Each row's call area carries its telephone in the content description, which MyOnClickListener
 * reads back before opening a call confirmation popup.
 */
package com.evrobex.transporter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.utils.DistanceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrobex.transporter.R;
import com.evrobex.transporter.application.TransporterApplication;
import com.evrobex.transporter.data.TypeEntity;
import com.evrobex.transporter.data.VehicleEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps one set of filter criteria in fields and, in vehicleList, the subset of the application's
 * vehicles that currently passes them; both adapters read these fields directly.
 */
public class VehicleListActivity extends Activity {
    /**
     * Row adapter for vehicleListView; its getCount and getView read vehicleList, so every change
     * to that list must be followed by notifyDataSetChanged.
     */
    private MyBaseAdapter myBaseAdapter;
    private ListView vehicleListView;
    /**
     * Picker entries whose codes become the filter values; the first entry of each list has code
     * 0, meaning no restriction.
     */
    private List<TypeEntity> typeList = new ArrayList<TypeEntity>();
    private List<TypeEntity> lengthList = new ArrayList<TypeEntity>();
    private List<TypeEntity> tonnageList = new ArrayList<TypeEntity>();
    /**
     * Working copy that filter() clears and refills from the application's list, so the source
     * list itself is never modified here.
     */
    private List<VehicleEntity> vehicleList = new ArrayList<VehicleEntity>();
    private EditText contentFilterEditText;
    private TextView typeFilterTextView;
    private TextView tonnageFilterTextView;
    private TextView lengthFilterTextView;
    private PopupWindow typeFilterPopupWindow, tonnageFilterPopupWindow, lengthFilterPopupWindow;
    private MyOnClickListener myOnClickListener;
    /**
     * Route substring typed by the user; the empty default matches every route because
     * String.contains("") is true.
     */
    private String filterContent = "";
    /**
     * Selected type code, 0 for all types; compared for equality with VehicleEntity.getType().
     */
    private int filterType = 0;
    /**
     * Holds the code of the chosen length bucket rather than a length: 0 all, 1 under 4 m, 4 to 7
     * a one-metre band, 8 for 8 m and above.
     */
    private float filterLength = 0f;
    /**
     * Holds the code of the chosen tonnage bucket: 0 all, 1 under 5 t, 5 to 45 a five-tonne band,
     * 50 for 50 t and above.
     */
    private float filterTonnage = 0f;
    /**
     * Tells the shared MyFilterAdapter which of the three picker lists it serves.
     */
    private static final int FLAG_FILTER_TYPE = 1;
    private static final int FLAG_FILTER_LENGTH = 2;
    private static final int FLAG_FILTER_TONNAGE = 3;
    private LinearLayout filterLinearLayout;
    /**
     * Parent passed to every popup inflation so layout params resolve, and the anchor for centred
     * popups.
     */
    RelativeLayout mainRelativeLayout;

    /**
     * The view lookups must run before the init calls because those inflate their popups against
     * mainRelativeLayout and need the adapter already created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_list);
        myBaseAdapter = new MyBaseAdapter(this);
        myOnClickListener = new MyOnClickListener();
        mainRelativeLayout = (RelativeLayout) findViewById(R.id.vehicle_list_layout_main);
        filterLinearLayout = (LinearLayout) findViewById(R.id.vehicle_list_layout_filter);
        contentFilterEditText = (EditText) findViewById(R.id.vehicle_list_edit_filter);
        typeFilterTextView = (TextView) findViewById(R.id.vehicle_list_text_type);
        lengthFilterTextView = (TextView) findViewById(R.id.vehicle_list_text_length);
        tonnageFilterTextView = (TextView) findViewById(R.id.vehicle_list_text_tonnage);
        vehicleListView = (ListView) findViewById(R.id.vehicle_list_list_wrapper);
        findViewById(R.id.vehicle_list_image_goback).setOnClickListener(myOnClickListener);
        findViewById(R.id.vehicle_list_image_filter).setOnClickListener(myOnClickListener);
        typeFilterTextView.setOnClickListener(myOnClickListener);
        lengthFilterTextView.setOnClickListener(myOnClickListener);
        tonnageFilterTextView.setOnClickListener(myOnClickListener);
        // The adapter is attached while vehicleList is still empty; initVehicleList fills it last
        // and notifies.
        vehicleListView.setAdapter(myBaseAdapter);
        vehicleListView.setOnScrollListener(new MyOnScrollListener());
        vehicleListView.setOnItemClickListener(new MyOnItemClickListener());
        initTypeFilter();
        initLengthFilter();
        initTonnageFilter();
        initVehicleList();
    }

    /**
     * 初始化车型过滤器。
     */
    private void initTypeFilter (){
        // Code 0 is the "all types" entry, which filter() treats as matching every vehicle.
        typeList.add(new TypeEntity(0, "所有车型"));
        // Each remaining entry pairs a type code with its display name from the application's type
        // map, so the codes line up with VehicleEntity.getType().
        for (Map.Entry<Integer, String> entry : ((TransporterApplication)getApplication()).getVehicleTypeMap().entrySet())
            typeList.add(new TypeEntity(entry.getKey(), entry.getValue()));
        // The content is inflated against the main layout without attaching it, so the PopupWindow
        // alone owns it.
        View contentView = getLayoutInflater().inflate(R.layout.popup_vehicle_list_filter, mainRelativeLayout, false);
        ListView typeListView = (ListView) contentView.findViewById(R.id.popup_vehicle_list_layout_list);
        // Full width and as tall as its list; the true flag makes the window focusable, so it
        // takes input while open.
        typeFilterPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // An empty drawable gives the window a background, which PopupWindow needs on older
        // platform versions before outside touches or the back key dismiss it.
        typeFilterPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // Each picker gets its own adapter instance, distinguished only by the flag.
        typeListView.setAdapter(new MyFilterAdapter(this, FLAG_FILTER_TYPE));
        // The listener keeps the popup so it can dismiss it after a choice.
        typeListView.setOnItemClickListener(new VehicleTypeOnItemClickListener(typeFilterPopupWindow));
    }

    /**
     * 初始化车长过滤器。
     */
    private void initLengthFilter (){
        // Seven entries in all: all, under 4, four one-metre bands, and 8 and above.
        lengthList.add(new TypeEntity(0, "所有车长"));
        lengthList.add(new TypeEntity(1, "4米以下"));
        // Builds codes 4 to 7 with labels such as "5--5.9米"; filter() matches code c to lengths in
        // [c, c+1).
        for (int i = 4; i < 8; i++)
            lengthList.add(new TypeEntity(i, i + "--" + i + ".9米"));
        // Code 8 is matched as any length of 8 or more, so it has no upper bound.
        lengthList.add(new TypeEntity(8, "8米以上"));
        View contentView = getLayoutInflater().inflate(R.layout.popup_vehicle_list_filter, mainRelativeLayout, false);
        ListView lengthListView = (ListView) contentView.findViewById(R.id.popup_vehicle_list_layout_list);
        lengthFilterPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        lengthFilterPopupWindow.setBackgroundDrawable(new ColorDrawable());
        lengthListView.setAdapter(new MyFilterAdapter(this, FLAG_FILTER_LENGTH));
        lengthListView.setOnItemClickListener(new VehicleLengthOnItemClickListener(lengthFilterPopupWindow));
    }

    /**
     * 初始化吨位过滤器。
     */
    private void initTonnageFilter (){
        // Twelve entries in all: all, under 5, nine five-tonne bands, and 50 and above.
        tonnageList.add(new TypeEntity(0, "所有吨位"));
        tonnageList.add(new TypeEntity(1, "5吨以下"));
        // i runs 5, 10, … 45, so labels run from "5--9.9吨" to "45--49.9吨"; filter() matches code c
        // to tonnage in [c, c+5).
        for (int i = 5; i < 50; i = i + 5)
            tonnageList.add(new TypeEntity(i, i + "--" + (i + 4) + ".9吨"));
        // Code 50 matches any tonnage of 50 or more.
        tonnageList.add(new TypeEntity(50, "50吨以上"));
        View contentView = getLayoutInflater().inflate(R.layout.popup_vehicle_list_filter, mainRelativeLayout, false);
        ListView tonnageListView = (ListView) contentView.findViewById(R.id.popup_vehicle_list_layout_list);
        tonnageFilterPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        tonnageFilterPopupWindow.setBackgroundDrawable(new ColorDrawable());
        tonnageListView.setAdapter(new MyFilterAdapter(this, FLAG_FILTER_TONNAGE));
        tonnageListView.setOnItemClickListener(new VehicleTonnageOnItemClickListener(tonnageFilterPopupWindow));
    }

    /**
     * 初始化车辆信息列表。
     */
    private void initVehicleList (){
        // Starts unfiltered, showing every vehicle the application holds.
        vehicleList.addAll(((TransporterApplication)getApplication()).getVehicleList());
        myBaseAdapter.notifyDataSetChanged();
    }

    /**
     * 过滤车辆信息列表。
     */
    private void filter (){
        // Rebuilds from scratch on every call, so the result depends only on the current four
        // criteria, never on an earlier filter result.
        vehicleList.clear();
        for (int i = 0; i < ((TransporterApplication)getApplication()).getVehicleList().size(); i++){
            VehicleEntity vehicleEntity = ((TransporterApplication)getApplication()).getVehicleList().get(i);
            // All four tests must pass. Length code 1 means under 4, code 8 means at least 8, and
            // any other non-zero code c means c up to but not including c+1. For example, code 5
            // keeps 5.0 to 5.99 and rejects 6.0. Tonnage is alike with width 5: code 15 keeps 15
            // to 19.99.
            if (vehicleEntity.getRoute().contains(filterContent) &&
                    (0 == filterType || vehicleEntity.getType() == filterType) &&
                    (0f == filterLength || (1f == filterLength && 4f > vehicleEntity.getLength()) ||
                            (8f == filterLength && 8f <= vehicleEntity.getLength()) ||
                            (0f != filterLength && 1f != filterLength &&
                                    vehicleEntity.getLength() >= filterLength && vehicleEntity.getLength() < (filterLength + 1f))) &&
                    (0f == filterTonnage || (1f == filterTonnage && 5 > vehicleEntity.getTonnage()) ||
                            (50f == filterTonnage && 50 <= vehicleEntity.getTonnage()) ||
                            (0f != filterTonnage && 1f != filterTonnage &&
                                    vehicleEntity.getTonnage() >= filterTonnage && vehicleEntity.getTonnage() < (filterTonnage + 5f))))
                vehicleList.add(((TransporterApplication)getApplication()).getVehicleList().get(i));
        }
        // The adapter reads vehicleList live, so notifying is all it needs to redraw.
        myBaseAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化一个拨打电话专用的PopupWindow。
     */
    private void startCallIntent(final String telephone){
        // A fresh popup is built for every call request rather than reused.
        View contentView = getLayoutInflater().inflate(R.layout.popup_call, mainRelativeLayout, false);
        // Fills the whole screen, so it covers the list until the user chooses.
        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        ((TextView)contentView.findViewById(R.id.popup_call_text_telephone)).setText(telephone);
        // One listener serves both buttons and tells them apart by view id.
        View.OnClickListener viewOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.popup_call_text_cancel:
                        popupWindow.dismiss();
                        break;
                    // The popup is dismissed before the call activity starts, so it is not left
                    // open on return.
                    case R.id.popup_call_text_confirm:
                        popupWindow.dismiss();
                        // ACTION_CALL places the call directly, without first showing the dialer,
                        // and requires the CALL_PHONE permission to do so.
                        startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + telephone)));
                        break;
                    default:
                        break;
                }
            }
        };
        contentView.findViewById(R.id.popup_call_text_cancel).setOnClickListener(viewOnClickListener);
        contentView.findViewById(R.id.popup_call_text_confirm).setOnClickListener(viewOnClickListener);
        // Centred in the activity's main layout.
        popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * 车辆信息列表的专用适配器类。
     */
    private class MyBaseAdapter extends BaseAdapter {
        private Context context;

        private MyBaseAdapter (Context context){this.context = context;}

        @Override
        public int getCount(){return vehicleList.size();}

        @Override
        public Object getItem(int position){return vehicleList.get(position);}

        @Override
        public long getItemId (int position){return position;}

        /**
         * Binds every child view on each call, because convertView may be a recycled row still
         * showing another vehicle's data.
         */
        @Override
        public View getView (int position, View convertView, ViewGroup parent){
            if (convertView == null)
                convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_vehicle, parent,false);
            // Score is drawn as five medals, lit at full alpha and the rest dimmed to .15. Under
            // 30 lights one, under 100 two, under 500 three, under 1000 four, otherwise five; a
            // score of 250, for example, lights three.
            VehicleEntity vehicleEntity = vehicleList.get(position);
            //车主照。
            ((ImageView)convertView.findViewById(R.id.item_vehicle_image_photo)).setContentDescription(vehicleEntity.getPhoto());
            //车牌号。
            ((TextView)convertView.findViewById(R.id.item_vehicle_text_car)).setText(vehicleEntity.getCarID());
            //车型。
            ((TextView)convertView.findViewById(R.id.item_vehicle_text_type)).setText(((TransporterApplication)getApplication()).getVehicleTypeMap().get(vehicleEntity.getType()) + " " + vehicleEntity.getLength() + "米 " + vehicleEntity.getTonnage() + "吨");
            //路线。
            ((TextView)convertView.findViewById(R.id.item_vehicle_text_route)).setText(getFilterSpannableByContent(vehicleEntity.getRoute(), filterContent));
            //司机。
            ((TextView)convertView.findViewById(R.id.item_vehicle_text_driver)).setText(vehicleEntity.getDriver());
            //从网络加载车主照。
            ((ImageView)convertView.findViewById(R.id.item_vehicle_image_photo)).setImageDrawable(null);
            // The photo view was just cleared so a recycled row never shows the previous vehicle's
            // image; a load starts only for a non-empty URL, which is also stored as the view's
            // content description.
            if (null != vehicleEntity.getPhoto() && !vehicleEntity.getPhoto().isEmpty()){
                // RGB_565 halves bitmap memory compared with ARGB_8888, and the memory and disc
                // caches avoid refetching while the list scrolls.
                ImageLoader.getInstance().displayImage(vehicleEntity.getPhoto(), (ImageView)convertView.findViewById(R.id.item_vehicle_image_photo), new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc().build());
            }
            //距离出发点的距离。
            //-1f代表尚未计算。
            if (-1f == vehicleEntity.getDistance())vehicleEntity.setDistance(DistanceUtil.getDistance(((TransporterApplication)getApplication()).getMyLocation(), vehicleEntity.getLatLng()));
            // The distance is computed once and stored on the entity, so later bindings reuse it.
            // Below 1000 it shows whole metres; otherwise kilometres truncated by the int cast, so
            // 2560 shows as 2.
            if (1000 > vehicleEntity.getDistance())((TextView)convertView.findViewById(R.id.item_vehicle_text_distance)).setText(String.format("距离出发点%d米", (int)vehicleEntity.getDistance()));
            else ((TextView)convertView.findViewById(R.id.item_vehicle_text_distance)).setText(String.format("距离出发点%d公里", (int)(vehicleEntity.getDistance() / 1000)));
            //分数。
            if (30 > vehicleEntity.getScore()){
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_1)).setAlpha(1f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_2)).setAlpha(.15f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_3)).setAlpha(.15f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_4)).setAlpha(.15f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_5)).setAlpha(.15f);
            }else if (100 > vehicleEntity.getScore()){
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_1)).setAlpha(1f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_2)).setAlpha(1f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_3)).setAlpha(.15f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_4)).setAlpha(.15f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_5)).setAlpha(.15f);
            }else if (500 > vehicleEntity.getScore()){
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_1)).setAlpha(1f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_2)).setAlpha(1f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_3)).setAlpha(1f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_4)).setAlpha(.15f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_5)).setAlpha(.15f);
            }else if (1000 > vehicleEntity.getScore()){
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_1)).setAlpha(1f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_2)).setAlpha(1f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_3)).setAlpha(1f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_4)).setAlpha(1f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_5)).setAlpha(.15f);
            }else {
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_1)).setAlpha(1f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_2)).setAlpha(1f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_3)).setAlpha(1f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_4)).setAlpha(1f);
                ((ImageView)convertView.findViewById(R.id.item_vehicle_image_medal_5)).setAlpha(1f);
            }
            //是否有电话。
            if (null != vehicleList.get(position).getTelephone() && !vehicleList.get(position).getTelephone().isEmpty()) {
                // Visibility must be set in both branches because recycled rows keep their last
                // state.
                convertView.findViewById(R.id.item_vehicle_layout_call).setVisibility(View.VISIBLE);
                // The telephone rides in the content description, and MyOnClickListener reads it
                // back from there because the shared listener has no other link to the row.
                convertView.findViewById(R.id.item_vehicle_layout_call).setContentDescription(vehicleList.get(position).getTelephone());
                convertView.findViewById(R.id.item_vehicle_layout_call).setOnClickListener(myOnClickListener);
            } else convertView.findViewById(R.id.item_vehicle_layout_call).setVisibility(View.GONE);
            // The row's content description carries the car ID.
            convertView.setContentDescription(vehicleList.get(position).getCarID());
            return convertView;
        }

        /**
         * Returns the source text with every non-overlapping occurrence of the filter text
         * coloured red; an empty filter leaves it uncoloured.
         */
        private SpannableStringBuilder getFilterSpannableByContent (String filterSource, String filterContent){
            SpannableStringBuilder filterSpannable = new SpannableStringBuilder(filterSource);
            if (!filterContent.isEmpty()){
                // An exact match colours the whole string, since indexOf returns 0 here.
                if (filterSource.equals(filterContent)){
                    int start = filterSource.indexOf(filterContent), end = start + filterContent.length();
                    filterSpannable.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }else {
                    // indexStart moves past each match, so matches never overlap. For example,
                    // "aaa" with "aa" colours only 0 to 2, because the next search from 2 finds
                    // nothing.
                    int lengthSource = filterSource.length(), lengthContent = filterContent.length(), indexStart = 0;
                    do {
                        //得到将要变更颜色的文字的起始位置。
                        int start = filterSource.indexOf(filterContent, indexStart);
                        // Example: "上海-上海" with "上海" finds 0, then 3; indexStart reaches 5, the
                        // source length, and the loop stops.
                        if (-1 != start){
                            indexStart = start + lengthContent;
                            filterSpannable.setSpan(new ForegroundColorSpan(Color.RED), start, indexStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            continue;
                        }
                        // No further occurrence, so searching stops even when indexStart has not
                        // reached the end.
                        break;
                    }while (indexStart != lengthSource);//简单判断，是否循环到最后一位。
                }
            }
            return filterSpannable;
        }
    }

    /**
     * 过滤器专用的适配器类。
     */
    private class MyFilterAdapter extends BaseAdapter {
        /**
         * Used only to obtain the layout inflater.
         */
        Context context;
        /**
         * One of the FLAG_FILTER constants, fixed at construction; it decides which list every
         * method reads.
         */
        int filterFlag;

        /**
         * One class serves all three pickers, so each method switches on the flag.
         */
        public MyFilterAdapter (Context context, int filterFlag){
            this.context = context;
            this.filterFlag = filterFlag;
        }

        @Override
        public int getCount(){
            // An unknown flag gives 0 rows, so the list shows nothing.
            int count = 0;
            switch (filterFlag) {
                case FLAG_FILTER_TYPE:
                    count = typeList.size();
                    break;
                case FLAG_FILTER_LENGTH:
                    count = lengthList.size();
                    break;
                case FLAG_FILTER_TONNAGE:
                    count = tonnageList.size();
                    break;
                default:
                    break;
            }
            return count;
        }

        /**
         * An unknown flag yields null.
         */
        @Override
        public Object getItem(int position){
            Object object = null;
            switch (filterFlag){
                case FLAG_FILTER_TYPE:
                    object = typeList.get(position); break;
                case FLAG_FILTER_LENGTH:
                    object = lengthList.get(position); break;
                case FLAG_FILTER_TONNAGE:
                    object = tonnageList.get(position); break;
                default:
                    break;
            }
            return object;
        }

        @Override
        public long getItemId(int position){return position;}

        /**
         * The item layout has one text view per filter kind; all three are cleared and only the
         * one for this flag is filled.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row is inflated only when there is no view to recycle.
            if (convertView == null)convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_vehicle_list_filter, parent, false);
            ((TextView)convertView.findViewById(R.id.item_vehicle_list_filter_text_type)).setText("");
            ((TextView)convertView.findViewById(R.id.item_vehicle_list_filter_text_length)).setText("");
            ((TextView)convertView.findViewById(R.id.item_vehicle_list_filter_text_tonnage)).setText("");
            // The item click listeners later read the label back from the same view id that is
            // filled here.
            switch (filterFlag) {
                case FLAG_FILTER_TYPE:
                    ((TextView)convertView.findViewById(R.id.item_vehicle_list_filter_text_type)).setText(typeList.get(position).getName());
                    break;
                case FLAG_FILTER_LENGTH:
                    ((TextView)convertView.findViewById(R.id.item_vehicle_list_filter_text_length)).setText(lengthList.get(position).getName());
                    break;
                case FLAG_FILTER_TONNAGE:
                    ((TextView)convertView.findViewById(R.id.item_vehicle_list_filter_text_tonnage)).setText(tonnageList.get(position).getName());
                    break;
                default:
                    break;
            }
            return convertView;
        }
    }

    /**
     * 界面中所有按键的专用监听器。
     */
    private class MyOnClickListener implements View.OnClickListener{
        /**
         * Handles the header buttons, the three picker headers and every row's call area,
         * dispatching on view id.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                // Closes the screen; overridePendingTransition must follow finish() directly to
                // replace the exit animation with a slide to the right.
                case R.id.vehicle_list_image_goback:
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    break;
                case R.id.vehicle_list_image_filter:
                    // The route text is taken only when the filter button is pressed, not as the
                    // user types.
                    filterContent = contentFilterEditText.getText().toString();
                    // The picker criteria already held in the fields apply as well.
                    filter();
                    break;
                case R.id.vehicle_list_text_type:
                    // All three pickers drop down under the same filter bar.
                    typeFilterPopupWindow.showAsDropDown(filterLinearLayout);
                    break;
                case R.id.vehicle_list_text_length:
                    lengthFilterPopupWindow.showAsDropDown(filterLinearLayout);
                    break;
                case R.id.vehicle_list_text_tonnage:
                     tonnageFilterPopupWindow.showAsDropDown(filterLinearLayout);
                    break;
                // The call area is clicked on a row view; its telephone comes from the content
                // description set in getView.
                case R.id.item_vehicle_layout_call:
                    // Calling requires a logged-in user; otherwise only a toast is shown.
                    if (((TransporterApplication) getApplication()).getUser() == null){
                        Toast.makeText(VehicleListActivity.this, "请先登录", Toast.LENGTH_SHORT).show(); break;
                    }
                    //当电话的字符描述为空时提示。
                    if (null == view.getContentDescription() || view.getContentDescription().toString().trim().isEmpty())
                        Toast.makeText(VehicleListActivity.this, "车主留下的电话信息不可用", Toast.LENGTH_SHORT).show();
                    else startCallIntent(view.getContentDescription().toString().trim());
                    // The phone text is trimmed before the whitespace check and the call, so a
                    // blank number never reaches the dialler.
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * listView的滚动状态监听器。
     */
    private class MyOnScrollListener implements ListView.OnScrollListener{
        @Override
        public void onScrollStateChanged (AbsListView view, int scrollState){}

        @Override
        public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){}
    }

    /**
     * listView中item的点击监听器。
     */
    private class MyOnItemClickListener implements ListView.OnItemClickListener{
        /**
         * Opens the detail screen for the tapped vehicle.
         */
        @Override
        public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
            // Only a row whose root view has the id item_vehicle_layout_main is handled; any other
            // id does nothing.
            switch (view.getId()){
                case R.id.item_vehicle_layout_main:
                    //查看车辆详细信息时，携带的carID。
                    if (null == vehicleList.get(position).getCarID() || vehicleList.get(position).getCarID().trim().isEmpty())
                        Toast.makeText(VehicleListActivity.this, "该车辆没有可供查阅的信息", Toast.LENGTH_SHORT).show();
                    else startActivity(new Intent(VehicleListActivity.this, VehicleActivity.class).putExtra("carID", vehicleList.get(position).getCarID().trim()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 给车型过滤器listView设置的专用监听器。
     */
    private class VehicleTypeOnItemClickListener implements AdapterView.OnItemClickListener{
        /**
         * The popup this listener closes after a choice.
         */
        PopupWindow popupWindow;
        public VehicleTypeOnItemClickListener (PopupWindow popupWindow){this.popupWindow = popupWindow;}

        /**
         * Copies the chosen label to the header, closes the popup, stores the code and re-filters;
         * the code must be stored before filter() runs.
         */
        @Override
        public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
            // The label is read from the tapped row view, which MyFilterAdapter filled for the
            // type flag.
            typeFilterTextView.setText(((TextView)view.findViewById(R.id.item_vehicle_list_filter_text_type)).getText());
            popupWindow.dismiss();
            // Index 0 gives code 0, which clears the type restriction.
            filterType = typeList.get(position).getCode();
            filter();
        }
    }

    /**
     * 给车长过滤器listView设置的专用监听器。
     */
    private class VehicleLengthOnItemClickListener implements AdapterView.OnItemClickListener{
        PopupWindow popupWindow;
        public VehicleLengthOnItemClickListener (PopupWindow popupWindow){this.popupWindow = popupWindow;}

        @Override
        public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
            // Shows the chosen bucket label, such as "4--4.9米", on the length header.
            lengthFilterTextView.setText(((TextView)view.findViewById(R.id.item_vehicle_list_filter_text_length)).getText());
            popupWindow.dismiss();
            // The int code is widened to float, so the bucket comparisons in filter() use exact
            // whole values such as 4f.
            filterLength = lengthList.get(position).getCode();
            filter();
        }
    }

    /**
     * 给吨位过滤器listView设置的专用监听器。
     */
    private class VehicleTonnageOnItemClickListener implements AdapterView.OnItemClickListener{
        PopupWindow popupWindow;
        public VehicleTonnageOnItemClickListener (PopupWindow popupWindow){this.popupWindow = popupWindow;}

        @Override
        public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
            // Shows the chosen tonnage label on its header.
            tonnageFilterTextView.setText(((TextView)view.findViewById(R.id.item_vehicle_list_filter_text_tonnage)).getText());
            popupWindow.dismiss();
            // Stores the bucket code, for example 15 for "15--19.9吨", then re-filters the list.
            filterTonnage = tonnageList.get(position).getCode();
            filter();
        }
    }
}
