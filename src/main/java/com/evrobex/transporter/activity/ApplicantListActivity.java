/*
 * Lists the carriers who applied to transport one order and lets the user sort them and confirm
 * one; the order comes from the orderID extra of the launching intent. Requests go through
 * ApplicantAction, and its replies arrive as Messages on MyHandler, which calls back into the
 * activity on the thread that created it. The reply is parsed into applicantList, the one list
 * that the adapter, the sort headers, row taps and the confirm flow all index by position. Tapping
 * a header re-sorts that list in place. Tapping a row's apply control opens a confirm popup;
 * confirming sends the request, and its reply shows a result popup.
 */
package com.evrobex.transporter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrobex.transporter.R;
import com.evrobex.transporter.action.ApplicantAction;
import com.evrobex.transporter.data.ApplicantEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicantListActivity extends Activity {

	/**
	 * Values of Message.what carried by ApplicantAction replies. MyHandler switches on them, so
	 * each request must pass the constant whose branch parses its reply.
	 */
	private static final int MESSAGE_GET_APPLICANT_LIST_ACTION = 1;

	/**
	 * For this value, obj is an Object[] of position, ImageView and Drawable, unpacked in
	 * MyHandler.
	 */
	private static final int MESSAGE_LOAD_IMAGE_ACTION = 2;

	private static final int MESSAGE_CONFIRM_APPLY_ACTION = 4;

	/**
	 * Sort columns. currentSortType holds one of these, or 0 before any header has been tapped.
	 */
	private static final int SORT_TYPE_PRICE = 1;

	private static final int SORT_TYPE_DAY = 2;

	private static final int SORT_TYPE_GPS = 3;

	/**
	 * Sort direction, used as a multiplier on comparator results: 1 keeps the natural order and -1
	 * reverses it.
	 */
	private static final int SORT_MODE_ASC = 1;

	private static final int SORT_MODE_DESC = -1;

	private MyBaseAdapter myBaseAdapter;

	private MyHandler myHandler;

	private ListView applicantListView;

	private TextView loadTextView;

	private RelativeLayout mainRelativeLayout;

	private MyViewOnClickListener myViewOnClickListener;

	private MyAdapterViewOnItemClickListener myAdapterViewOnItemClickListener;

	private List<ApplicantEntity> applicantList = new ArrayList<ApplicantEntity>();

	/**
	 * Last direction used per column. The DESC start value is never sorted with, because the first
	 * tap on a column assigns ASC before sorting.
	 */
	private int sortPriceMode = SORT_MODE_DESC;

	private int sortDayMode = SORT_MODE_DESC;

	private int sortGPSMode = SORT_MODE_DESC;

	/**
	 * 0 matches no column, so the first tap on any header takes the ascending branch.
	 */
	private int currentSortType = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applicant_list);
		myViewOnClickListener = new MyViewOnClickListener();
		myAdapterViewOnItemClickListener = new MyAdapterViewOnItemClickListener();
		myHandler = new MyHandler(this);
		myBaseAdapter = new MyBaseAdapter(this);
		mainRelativeLayout = (RelativeLayout) findViewById(R.id.applicant_list_layout_main);
		applicantListView = (ListView) findViewById(R.id.applicant_list_wrapper_list);
		loadTextView = (TextView) findViewById(R.id.applicant_list_text_load);
		loadTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		findViewById(R.id.applicant_list_image_goback).setOnClickListener(myViewOnClickListener);
		findViewById(R.id.applicant_list_text_sort_price).setOnClickListener(myViewOnClickListener);
		findViewById(R.id.applicant_list_text_sort_day).setOnClickListener(myViewOnClickListener);
		findViewById(R.id.applicant_list_text_sort_gps).setOnClickListener(myViewOnClickListener);
		loadTextView.setOnClickListener(myViewOnClickListener);
		// Row taps and the per-row apply control are handled separately: a row tap opens the
		// vehicle screen, while the apply control (wired in getView) opens the confirm popup.
		applicantListView.setOnItemClickListener(myAdapterViewOnItemClickListener);
		// Loads at once; the list stays hidden until a parsed reply is shown.
		getApplicantList();
	}

	/**
	 * Starts the asynchronous fetch. The reply comes back through
	 * MESSAGE_GET_APPLICANT_LIST_ACTION to getApplicantListCallback.
	 */
	private void getApplicantList() {
		// The loading label doubles as a retry button. Disabling it blocks a second request while
		// one is pending, and only the failure paths enable it again.
		loadTextView.setEnabled(false);
		// A missing extra gives null here, and that null is passed on unchanged.
		final String orderID = getIntent().getStringExtra("orderID");
		applicantListView.setVisibility(View.INVISIBLE);
		loadTextView.setText("正在获取承运申请人列表......");
		loadTextView.setVisibility(View.VISIBLE);
		ApplicantAction.getInstance().queryByOrderID(myHandler, MESSAGE_GET_APPLICANT_LIST_ACTION, orderID);
	}

	/**
	 * A null reply means the request failed. Otherwise the reply is JSON whose code 0 marks
	 * success and whose message array holds one object per applicant.
	 */
	private void getApplicantListCallback(final String reply) {
		if (reply == null) {
			loadTextView.setText("获取承运申请人列表失败，请点击此处尝试页面刷新。");
			loadTextView.setEnabled(true);
		} else {
			loadTextView.setText("正在加载承运申请人信息......");
			try {
				final JSONObject jsonObject = new JSONObject(reply);
				if (jsonObject.getInt("code") == 0) {
					// Cleared before refilling, so each successful load replaces the previous
					// contents rather than appending to them.
					applicantList.clear();
					final JSONArray jsonArray = jsonObject.getJSONArray("message");
					for (int index = 0; index < jsonArray.length(); index++) {
						// optJSONObject returns null for entries that are not objects; those
						// entries are skipped instead of failing the whole load.
						final JSONObject applicantJsonObject = jsonArray.optJSONObject(index);
						if (applicantJsonObject != null) {
							final ApplicantEntity applicantEntity = new ApplicantEntity();
							// Each field falls back to an empty string or 0 when the key is
							// missing or JSON null. For example, {"carID":null} gives "" instead
							// of the text "null" that optString would return.
							applicantEntity.setOrderID(applicantJsonObject.isNull("orderID") ? "" : applicantJsonObject.optString("orderID", ""));
							applicantEntity
									.setDispatchID(applicantJsonObject.isNull("dispatchID") ? "" : applicantJsonObject.optString("dispatchID", ""));
							applicantEntity.setCarID(applicantJsonObject.isNull("carID") ? "" : applicantJsonObject.optString("carID", ""));
							applicantEntity.setDeviceID(applicantJsonObject.isNull("deviceID") ? "" : applicantJsonObject.optString("deviceID", ""));
							// shipDate becomes the day count shown as estimated delivery days, and
							// transportNum becomes the score that picks medals in getView.
							applicantEntity.setPrice(applicantJsonObject.isNull("price") ? 0 : applicantJsonObject.optInt("price", 0));
							applicantEntity.setDay(applicantJsonObject.isNull("shipDate") ? 0 : applicantJsonObject.optInt("shipDate", 0));
							applicantEntity.setTelephone(applicantJsonObject.isNull("Telephone1") ? "" : applicantJsonObject.optString("Telephone1", ""));
							applicantEntity.setPhoto(applicantJsonObject.isNull("photo1") ? "" : applicantJsonObject.optString("photo1", ""));
							applicantEntity.setDescreption(applicantJsonObject.isNull("discription") ? "" : applicantJsonObject.optString("discription", ""));
							applicantEntity.setScore(applicantJsonObject.isNull("transportNum") ? 0 : applicantJsonObject.optInt("transportNum", 0));
							applicantList.add(applicantEntity);
						}
					}
					// The adapter is set only here, so the list stays empty until the first
					// successful parse.
					applicantListView.setAdapter(myBaseAdapter);
					loadTextView.setVisibility(View.INVISIBLE);
					applicantListView.setVisibility(View.VISIBLE);
				} else {
					// A non-zero code leaves applicantList as it was and offers a retry.
					loadTextView.setText("加载承运申请人信息失败，请点击此处尝试页面刷新。");
					loadTextView.setEnabled(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply, or one missing its code or message key, ends here with the
				// same retry text as a non-zero code.
				loadTextView.setText("加载承运申请人信息失败，请点击此处尝试页面刷新。");
				loadTextView.setEnabled(true);
			}
		}
	}

	/**
	 * Sorts applicantList in place by one column, then marks that header with an arrow. All three
	 * headers are reset to their plain titles first, so only the active one shows a direction.
	 */
	private void sort(final int type, final int mode) {
		((TextView) findViewById(R.id.applicant_list_text_sort_price)).setText("报价");
		((TextView) findViewById(R.id.applicant_list_text_sort_day)).setText("运送耗时");
		((TextView) findViewById(R.id.applicant_list_text_sort_gps)).setText("是否装GPS");
		String modeString;
		// Any mode other than ASC shows the down arrow.
		if (SORT_MODE_ASC == mode) {
			modeString = "↑";
		} else {
			modeString = "↓";
		}
		switch (type) {
		case SORT_TYPE_PRICE:
			Collections.sort(applicantList, new Comparator<ApplicantEntity>() {

				@Override
				public int compare(final ApplicantEntity applicantA, final ApplicantEntity applicantB) {
					// With ASC, prices 300 and 500 give 1 * (300 - 500) = -200, so 300 comes
					// first. With DESC the sign flips and 500 leads.
					return mode * (applicantA.getPrice() - applicantB.getPrice());
				}

			});
			((TextView) findViewById(R.id.applicant_list_text_sort_price)).setText("报价" + modeString);
			break;
		case SORT_TYPE_DAY:
			Collections.sort(applicantList, new Comparator<ApplicantEntity>() {

				@Override
				public int compare(final ApplicantEntity applicantA, final ApplicantEntity applicantB) {
					// Same scheme as price: ASC puts the fewest days first.
					return mode * (applicantA.getDay() - applicantB.getDay());
				}

			});
			((TextView) findViewById(R.id.applicant_list_text_sort_day)).setText("运送耗时" + modeString);
			break;
		case SORT_TYPE_GPS:
			Collections.sort(applicantList, new Comparator<ApplicantEntity>() {

				@Override
				public int compare(final ApplicantEntity applicantA, final ApplicantEntity applicantB) {
					// An applicant counts as GPS-equipped when deviceID is non-empty. Parsing
					// turns a missing deviceID into an empty string, so it is not null here.
					final boolean hasGpsA = !applicantA.getDeviceID().isEmpty();
					final boolean hasGpsB = !applicantB.getDeviceID().isEmpty();
					// applicants in the same group keep their relative order
					if (hasGpsA == hasGpsB) {
						return 0;
					}
					// With ASC, an A that has GPS gives -1, so equipped applicants come first;
					// DESC puts them last.
					if (hasGpsA) {
						return mode * -1;
					} else {
						return mode * 1;
					}
				}

			});
			((TextView) findViewById(R.id.applicant_list_text_sort_gps)).setText("是否装GPS" + modeString);
			break;
		// An unknown type changes no order, but it still resets the headers, refreshes the list
		// and records the type.
		default:
			break;
		}
		// The adapter reads applicantList directly, so it only needs notifying, not a new list.
		myBaseAdapter.notifyDataSetChanged();
		currentSortType = type;
	}

	/**
	 * Reads the three identifiers from the applicant at this list position and sends them. The
	 * reply returns under MESSAGE_CONFIRM_APPLY_ACTION to confirmApplyCallback.
	 */
	private void confirmApply(final int position) {
		final String orderID = applicantList.get(position).getOrderID();
		final String carID = applicantList.get(position).getCarID();
		final String dispatchID = applicantList.get(position).getDispatchID();
		ApplicantAction.getInstance().confirmApply(myHandler, MESSAGE_CONFIRM_APPLY_ACTION, orderID, carID, dispatchID);
	}

	/**
	 * A null reply is treated as a network failure and shown as a toast. Any reply that did arrive
	 * is reported in a popup: success only when code is 0, and failure for any other code or
	 * unparsable JSON.
	 */
	private void confirmApplyCallback(final String reply) {
		if (reply == null) {
			Toast.makeText(ApplicantListActivity.this, "操作失败！请检查您的网络链接状态。", Toast.LENGTH_LONG).show();
		} else {
			try {
				final JSONObject jsonObject = new JSONObject(reply);
				if (jsonObject.getInt("code") == 0) {
					showConfirmApplyCallbackPopupWindow(true);
				} else {
					showConfirmApplyCallbackPopupWindow(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showConfirmApplyCallbackPopupWindow(false);
			}
		}
	}

	private void showConfirmApplyPopupWindow(final int position) {
		// Inflating with the main layout as parent but without attaching lets the popup's layout
		// params resolve without adding the view to the screen.
		final View contentView = getLayoutInflater().inflate(R.layout.popup_confirm, mainRelativeLayout, false);
		// Full-screen and focusable, so the popup takes input while it is shown.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background drawable is set; PopupWindow relies on it to handle outside touches and the
		// back key.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		((TextView) contentView.findViewById(R.id.popup_confirm_text_message)).setText(String.format("您确定委托由%s运送这单货物？", applicantList.get(position).getCarID()));
		// One listener serves both buttons and captures position, so confirming acts on the row
		// that opened the popup.
		final View.OnClickListener viewOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				switch (view.getId()) {
				case R.id.popup_confirm_text_cancel:
					popupWindow.dismiss();
					break;
				case R.id.popup_confirm_text_confirm:
					// The popup closes before the request is sent. The outcome appears later in a
					// separate popup from confirmApplyCallback.
					popupWindow.dismiss();
					confirmApply(position);
					break;
				default:
					break;
				}
			}
		};
		contentView.findViewById(R.id.popup_confirm_text_cancel).setOnClickListener(viewOnClickListener);
		contentView.findViewById(R.id.popup_confirm_text_confirm).setOnClickListener(viewOnClickListener);
		popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Shows the outcome of a confirm request; its only button closes it.
	 */
	private void showConfirmApplyCallbackPopupWindow(final boolean isOK) {
		final View contentView = getLayoutInflater().inflate(R.layout.popup_message, mainRelativeLayout, false);
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		if (isOK) {
			((TextView) contentView.findViewById(R.id.popup_message_text_message)).setText("承运成功");
		} else {
			((TextView) contentView.findViewById(R.id.popup_message_text_message)).setText("承运失败");
		}
		final View.OnClickListener viewOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				switch (view.getId()) {
				case R.id.popup_message_text_confirm:
					popupWindow.dismiss();
					break;
				default:
					break;
				}
			}
		};
		contentView.findViewById(R.id.popup_message_text_confirm).setOnClickListener(viewOnClickListener);
		popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Holds the activity in a field so it can call the activity's private callbacks and read
	 * applicantList.
	 */
	private static class MyHandler extends Handler {

		private ApplicantListActivity applicantListActivity;

		public MyHandler(final ApplicantListActivity applicantListActivity) {
			this.applicantListActivity = applicantListActivity;
		}

		@Override
		public void handleMessage(final Message message) {
			// Replies are routed by message.what. For the list and confirm actions, a null obj
			// means the request failed. A screen that is closing shows no more replies.
			if (applicantListActivity.isFinishing()) return;
			switch (message.what) {
			case MESSAGE_GET_APPLICANT_LIST_ACTION:
				applicantListActivity.getApplicantListCallback((String) message.obj);
				break;
			// The drawable is set only while the view's content description still equals this
			// row's photo name, so a recycled row now showing another applicant keeps its own
			// image. The drawable is stored on the entity either way.
			case MESSAGE_LOAD_IMAGE_ACTION:
				final Object[] objects = (Object[]) message.obj;
				final int position = (Integer) objects[0];
				final ImageView imageView = (ImageView) objects[1];
				final Drawable drawable = (Drawable) objects[2];
				// Any exception is ignored and leaves the row unchanged, such as a position past
				// the end of the list after a reload or a view without a content description.
				try {
					if (imageView.getContentDescription().equals(applicantListActivity.applicantList.get(position).getPhoto()))
						imageView.setImageDrawable(drawable);
					applicantListActivity.applicantList.get(position).setDrawable(drawable);
				} catch (final Exception e) {
					// do nothing.
				}
				break;
			case MESSAGE_CONFIRM_APPLY_ACTION:
				applicantListActivity.confirmApplyCallback((String) message.obj);
				break;
			default:
				break;
			}
			// Passes the message on to Handler's default handling after dispatch.
			super.handleMessage(message);
		}

	}

	private class MyAdapterViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			// Opens VehicleActivity for the tapped row, passing only carID. position indexes
			// applicantList directly because the list has no header rows.
			final Intent applicantIntent = new Intent(ApplicantListActivity.this, VehicleActivity.class);
			applicantIntent.putExtra("carID", applicantList.get(position).getCarID());
			startActivity(applicantIntent);
		}

	}

	/**
	 * Adapter over the outer activity's applicantList; the stored activity is used only to get the
	 * inflater.
	 */
	private class MyBaseAdapter extends BaseAdapter {

		private ApplicantListActivity applicantListActivity;

		public MyBaseAdapter(final ApplicantListActivity applicantListActivity) {
			this.applicantListActivity = applicantListActivity;
		}

		@Override
		public int getCount() {
			return applicantList.size();
		}

		@Override
		public Object getItem(final int position) {
			return applicantList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			// Ids are just positions, so they change when the list is re-sorted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// Rows are recycled, so each field below is set on every call, in both branches, to
			// avoid showing a previous applicant's state.
			if (convertView == null) {
				convertView = ((LayoutInflater) applicantListActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.item_applicant, parent, false);
			}
			((TextView) convertView.findViewById(R.id.item_applicant_text_carID)).setText(applicantList.get(position).getCarID());
			if (applicantList.get(position).getDeviceID() != null && !applicantList.get(position).getDeviceID().isEmpty()) {
				((TextView) convertView.findViewById(R.id.item_applicant_text_device)).setText("已安装GPS");
				((TextView) convertView.findViewById(R.id.item_applicant_text_device)).setBackgroundResource(R.drawable.shape_rectangle_green);
				convertView.findViewById(R.id.item_applicant_image_gps).setVisibility(View.VISIBLE);
			} else {
				((TextView) convertView.findViewById(R.id.item_applicant_text_device)).setText("未安装GPS");
				((TextView) convertView.findViewById(R.id.item_applicant_text_device)).setBackgroundResource(R.drawable.shape_rectangle_red);
				convertView.findViewById(R.id.item_applicant_image_gps).setVisibility(View.INVISIBLE);
			}
			((TextView) convertView.findViewById(R.id.item_applicant_text_price)).setText("¥" + applicantList.get(position).getPrice() + "元");
			((TextView) convertView.findViewById(R.id.item_applicant_text_day)).setText("预计" + applicantList.get(position).getDay() + "天可送达");
			((TextView) convertView.findViewById(R.id.item_applicant_text_descroption)).setText(applicantList.get(position).getDescreption());
			// Score picks how many of the five medals are fully opaque, and the rest are dimmed to
			// 0.15. For example, a score of 250 fails 30 > 250 and 100 > 250 but passes 500 > 250,
			// giving three bright medals. A score of 1000 or more lights all five.
			if (30 > applicantList.get(position).getScore()) {
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_1)).setAlpha(1F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_2)).setAlpha(0.15F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_3)).setAlpha(0.15F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_4)).setAlpha(0.15F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_5)).setAlpha(0.15F);
			} else if (100 > applicantList.get(position).getScore()) {
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_1)).setAlpha(1F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_2)).setAlpha(1F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_3)).setAlpha(0.15F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_4)).setAlpha(0.15F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_5)).setAlpha(0.15F);
			} else if (500 > applicantList.get(position).getScore()) {
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_1)).setAlpha(1F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_2)).setAlpha(1F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_3)).setAlpha(1F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_4)).setAlpha(0.15F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_5)).setAlpha(0.15F);
			} else if (1000 > applicantList.get(position).getScore()) {
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_1)).setAlpha(1F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_2)).setAlpha(1F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_3)).setAlpha(1F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_4)).setAlpha(1F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_5)).setAlpha(0.15F);
			} else {
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_1)).setAlpha(1F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_2)).setAlpha(1F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_3)).setAlpha(1F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_4)).setAlpha(1F);
				((ImageView) convertView.findViewById(R.id.item_applicant_image_medal_5)).setAlpha(1F);
			}
			// The row's position is stored as text in the apply control's content description, and
			// MyViewOnClickListener parses it back to know which applicant was chosen. It must be
			// rewritten on every bind, because recycled views keep the old value.
			convertView.findViewById(R.id.item_applicant_text_apply).setContentDescription(position + "");
			convertView.findViewById(R.id.item_applicant_text_apply).setOnClickListener(myViewOnClickListener);
			((ImageView) convertView.findViewById(R.id.item_applicant_image_photo)).setImageDrawable(null);
			if (applicantList.get(position).getPhoto() != null && !applicantList.get(position).getPhoto().isEmpty()) {
				// ImageLoader loads the photo by file name into the row's image and caches it in
				// memory and on disk. RGB_565 decodes it with two bytes per pixel.
				ImageLoader.getInstance().displayImage("http://server.example:8080/transporter/images/" + applicantList.get(position).getPhoto(),
						((ImageView) convertView.findViewById(R.id.item_applicant_image_photo)),
						new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc().build());
			}
			return convertView;
		}

	}

	/**
	 * One listener serves the back, header and retry controls and every row's apply control,
	 * telling them apart by view id.
	 */
	private class MyViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View view) {
			switch (view.getId()) {
			case R.id.applicant_list_image_goback:
				finish();
				break;
			case R.id.applicant_list_text_sort_price:
				// Tapping the active column again flips its direction, so ASC 1 becomes -1.
				// Tapping another column starts it at ASC. Each column keeps its own mode, so
				// returning to price after day resets price to ascending.
				if (SORT_TYPE_PRICE == currentSortType) {
					sort(SORT_TYPE_PRICE, sortPriceMode *= -1);
				} else {
					sort(SORT_TYPE_PRICE, sortPriceMode = SORT_MODE_ASC);
				}
				break;
			case R.id.applicant_list_text_sort_day:
				if (SORT_TYPE_DAY == currentSortType) {
					sort(SORT_TYPE_DAY, sortDayMode *= -1);
				} else {
					sort(SORT_TYPE_DAY, sortDayMode = SORT_MODE_ASC);
				}
				break;
			case R.id.applicant_list_text_sort_gps:
				if (SORT_TYPE_GPS == currentSortType) {
					sort(SORT_TYPE_GPS, sortGPSMode *= -1);
				} else {
					sort(SORT_TYPE_GPS, sortGPSMode = SORT_MODE_ASC);
				}
				break;
			// Only reachable while the label is enabled, which is after a failed load.
			case R.id.applicant_list_text_load:
				getApplicantList();
				break;
			case R.id.item_applicant_text_apply:
				// Reads back the position that getView wrote into the content description.
				showConfirmApplyPopupWindow(Integer.valueOf(view.getContentDescription().toString()));
				break;
			default:
				break;
			}
		}

	}

}
