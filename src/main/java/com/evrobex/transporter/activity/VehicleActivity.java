/*
 * Shows the details of one vehicle whose ID comes from the launching intent's "carID" extra.
 * onCreate wires the click handling and starts an asynchronous lookup. The JSON reply comes back
 * through MyHandler on the main thread and is parsed into the shared vehicleEntity. That parse
 * then drives either the detail display or the fallback error display. The detail display in turn
 * starts a reverse geocode and image loads whose results reach the views later, while clicks route
 * through one listener to finish, a score popup, a login-guarded call popup, or a zoom popup for
 * loaded photos.
 */
package com.evrobex.transporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrobex.transporter.R;
import com.evrobex.transporter.action.VehicleAction;
import com.evrobex.transporter.application.TransporterApplication;
import com.evrobex.transporter.data.VehicleEntity;
import com.evrobex.transporter.util.BaiduGeoCoder;
import com.evrobex.transporter.util.CoordConverter;
import com.evrobex.transporter.widget.MyImageZoom;

import org.json.JSONObject;

public class VehicleActivity extends Activity {
	/**
	 * Message codes for the asynchronous requests: each request is given one of these as its what
	 * value, and MyHandler switches on it to choose how the result is applied.
	 */
	private final static int message_query_vehicle_by_carID_action = 1;
	private final static int message_load_image_action = 2;
	private final static int message_reverse_GeoCode_action = 3;
	/**
	 * Filled field by field from a successful reply in queryVehicleByCarIDCallback; the click
	 * handlers and popups read it afterwards, so until then it holds only a new VehicleEntity's
	 * defaults.
	 */
	private VehicleEntity vehicleEntity;
	private MyHandler myHandler;
	private MyViewOnClickListener myViewOnClickListener;
	private RelativeLayout mainRelativeLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vehicleEntity = new VehicleEntity();
		setContentView(R.layout.activity_vehicle);
		// The handler must exist before parseExtra runs, because the query is handed this handler
		// to deliver its reply.
		myHandler = new MyHandler(this);
		myViewOnClickListener = new MyViewOnClickListener();
		mainRelativeLayout = (RelativeLayout) findViewById(R.id.vehicle_layout_main);
		findViewById(R.id.vehicle_image_goback).setOnClickListener(myViewOnClickListener);
		findViewById(R.id.vehicle_layout_call).setOnClickListener(myViewOnClickListener);
		findViewById(R.id.vehicle_layout_medal).setOnClickListener(myViewOnClickListener);
		findViewById(R.id.vehicle_image_photo_1).setOnClickListener(myViewOnClickListener);
		findViewById(R.id.vehicle_image_photo_2).setOnClickListener(myViewOnClickListener);
		findViewById(R.id.vehicle_image_photo_3).setOnClickListener(myViewOnClickListener);
		findViewById(R.id.vehicle_image_photo_4).setOnClickListener(myViewOnClickListener);
		// The lookup starts last, after every view and listener is in place, so the reply can
		// safely update views.
		parseExtra();
	}

	private void parseExtra() {
		// A missing extra yields null here, which is passed on to the query unchanged.
		String carID = getIntent().getStringExtra("carID");
		VehicleAction.getInstance().queryByCarID(myHandler, message_query_vehicle_by_carID_action, carID);
	}

	private void queryVehicleByCarIDCallback(String json) {
		// A null reply is treated as a connection failure: a toast first, then the same fallback
		// display as a rejected reply.
		if (null == json) {
			Toast.makeText(this, "网络异常，连接服务器失败。", Toast.LENGTH_LONG).show();
			showErrorInfomation();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing or non-numeric code defaults to -1 and counts as failure; only a code of 0
			// fills the entity.
			if (0 == jsonObject.optInt("code", -1)) {
				// If "message" is absent or not an object, optJSONObject returns null, the next
				// isNull call throws, and the catch below shows the fallback display.
				jsonObject = jsonObject.optJSONObject("message");
				// Every field follows one pattern: a JSON null or missing key falls back to a
				// default (empty string, 0 or 0f), so the display code gets no null strings from
				// these fields.
				vehicleEntity.setCarID((jsonObject.isNull("carID")) ? "" : jsonObject.optString("carID", ""));
				vehicleEntity.setType((jsonObject.isNull("type")) ? 0 : jsonObject.optInt("type", 0));
				vehicleEntity.setLength((jsonObject.isNull("length")) ? 0f : (float) jsonObject
						.optDouble("length", 0d));
				vehicleEntity.setTonnage((jsonObject.isNull("tonnage")) ? 0 : jsonObject.optInt("tonnage", 0));
				// A non-empty photo name becomes a full image address by prefixing the server's
				// image path; a null or empty name stays empty, which showVehicleInfomation reads
				// as no photo.
				vehicleEntity.setPhoto1((jsonObject.isNull("photo1") || jsonObject.optString("photo1", "").isEmpty()) ? ""
						: "http://app-server.example:8080/transporter/images/" + jsonObject.optString("photo1", ""));
				vehicleEntity.setPhoto2((jsonObject.isNull("photo2") || jsonObject.optString("photo2", "").isEmpty()) ? ""
						: "http://app-server.example:8080/transporter/images/" + jsonObject.optString("photo2", ""));
				vehicleEntity.setPhoto3((jsonObject.isNull("photo3") || jsonObject.optString("photo3", "").isEmpty()) ? ""
						: "http://app-server.example:8080/transporter/images/" + jsonObject.optString("photo3", ""));
				vehicleEntity.setPhoto4((jsonObject.isNull("photo4") || jsonObject.optString("photo4", "").isEmpty()) ? ""
						: "http://app-server.example:8080/transporter/images/" + jsonObject.optString("photo4", ""));
				vehicleEntity.setDeviceID((jsonObject.isNull("deviceID")) ? "" : jsonObject.optString("deviceID", ""));
				vehicleEntity.setLatitude((jsonObject.isNull("latitude")) ? 0d : jsonObject.optDouble("latitude", 0d));
				vehicleEntity.setLongitude((jsonObject.isNull("longitude")) ? 0d : jsonObject
						.optDouble("longitude", 0d));
				// The raw latitude and longitude stay in the entity for the zero check in
				// showVehicleInfomation, while the converted point is the one that gets reverse
				// geocoded.
				vehicleEntity.setLatLng(CoordConverter.getInstance().convert(
						new LatLng(vehicleEntity.getLatitude(), vehicleEntity.getLongitude())));
				vehicleEntity.setDriver((jsonObject.isNull("driver")) ? "" : jsonObject.optString("driver", ""));
				vehicleEntity.setTelephone1((jsonObject.isNull("telephone1")) ? "" : jsonObject.optString(
						"telephone1", ""));
				vehicleEntity
						.setTelephone2((jsonObject.isNull("telephone2")) ? "" : jsonObject.optString("telephone2", ""));
				// The route text comes from the "memo" key, the level from "creditLevel" and the
				// score from "transportNum".
				vehicleEntity.setRoute((jsonObject.isNull("memo")) ? "" : jsonObject.optString("memo", ""));
				vehicleEntity.setLevel((jsonObject.isNull("creditLevel")) ? 0 : jsonObject.optInt("creditLevel", 0));
				vehicleEntity.setScore((jsonObject.isNull("transportNum")) ? 0 : jsonObject.optInt("transportNum", 0));
				// Status alone uses -1 when the key is JSON null or missing, but 0 when it is
				// present and not numeric.
				vehicleEntity.setStatus((jsonObject.isNull("status")) ? -1 : jsonObject.optInt("status", 0));
				showVehicleInfomation();
			} else {
				showErrorInfomation();
			}
		} catch (Exception e) {
			e.printStackTrace();
			showErrorInfomation();
		}
	}

	/**
	 * Fallback display for any failed lookup: it shows the requested ID straight from the intent,
	 * because vehicleEntity may be unfilled or only partly filled, puts a fixed placeholder in the
	 * other fields and hides the call row.
	 */
	private void showErrorInfomation() {
		((TextView) findViewById(R.id.vehicle_text_carID)).setText(getIntent().getStringExtra("carID"));
		((TextView) findViewById(R.id.vehicle_text_type)).setText("未知");
		((TextView) findViewById(R.id.vehicle_label_address)).setText("位置");
		((TextView) findViewById(R.id.vehicle_text_address)).setText("未知");
		((TextView) findViewById(R.id.vehicle_text_route)).setText("未知");
		((TextView) findViewById(R.id.vehicle_text_contact)).setText("未知");
		findViewById(R.id.vehicle_layout_call).setVisibility(View.GONE);
	}

	private void showVehicleInfomation() {
		((TextView) findViewById(R.id.vehicle_text_carID)).setText(vehicleEntity.getCarID());
		((TextView) findViewById(R.id.vehicle_text_type)).setText(((TransporterApplication) getApplication())
				.getVehicleTypeMap().get(vehicleEntity.getType()) + " " + vehicleEntity.getLength() + "米 "
				+ vehicleEntity.getTonnage() + "吨");
		// A vehicle without a device ID gets the registered-position label, otherwise the
		// current-position label, over the same address text.
		if (vehicleEntity.getDeviceID().isEmpty()) {
			((TextView) findViewById(R.id.vehicle_label_address)).setText("登记位置");
		} else {
			((TextView) findViewById(R.id.vehicle_label_address)).setText("当前位置");
		}
		((TextView) findViewById(R.id.vehicle_text_route)).setText(vehicleEntity.getRoute());
		// The score decides how many of the five medals are fully opaque, with the rest dimmed to
		// 0.15: under 30 lights one, under 100 two, under 500 three, under 1000 four, otherwise
		// all five. For example, 250 fails the first two tests and passes 500 > 250, so three
		// medals light. A score of 0 or below still lights one.
		if (30 > vehicleEntity.getScore()) {
			((ImageView) findViewById(R.id.vehicle_image_medal_1)).setAlpha(1f);
			((ImageView) findViewById(R.id.vehicle_image_medal_2)).setAlpha(0.15f);
			((ImageView) findViewById(R.id.vehicle_image_medal_3)).setAlpha(0.15f);
			((ImageView) findViewById(R.id.vehicle_image_medal_4)).setAlpha(0.15f);
			((ImageView) findViewById(R.id.vehicle_image_medal_5)).setAlpha(0.15f);
		} else if (100 > vehicleEntity.getScore()) {
			((ImageView) findViewById(R.id.vehicle_image_medal_1)).setAlpha(1f);
			((ImageView) findViewById(R.id.vehicle_image_medal_2)).setAlpha(1f);
			((ImageView) findViewById(R.id.vehicle_image_medal_3)).setAlpha(0.15f);
			((ImageView) findViewById(R.id.vehicle_image_medal_4)).setAlpha(0.15f);
			((ImageView) findViewById(R.id.vehicle_image_medal_5)).setAlpha(0.15f);
		} else if (500 > vehicleEntity.getScore()) {
			((ImageView) findViewById(R.id.vehicle_image_medal_1)).setAlpha(1f);
			((ImageView) findViewById(R.id.vehicle_image_medal_2)).setAlpha(1f);
			((ImageView) findViewById(R.id.vehicle_image_medal_3)).setAlpha(1f);
			((ImageView) findViewById(R.id.vehicle_image_medal_4)).setAlpha(0.15f);
			((ImageView) findViewById(R.id.vehicle_image_medal_5)).setAlpha(0.15f);
		} else if (1000 > vehicleEntity.getScore()) {
			((ImageView) findViewById(R.id.vehicle_image_medal_1)).setAlpha(1f);
			((ImageView) findViewById(R.id.vehicle_image_medal_2)).setAlpha(1f);
			((ImageView) findViewById(R.id.vehicle_image_medal_3)).setAlpha(1f);
			((ImageView) findViewById(R.id.vehicle_image_medal_4)).setAlpha(1f);
			((ImageView) findViewById(R.id.vehicle_image_medal_5)).setAlpha(0.15f);
		} else {
			((ImageView) findViewById(R.id.vehicle_image_medal_1)).setAlpha(1f);
			((ImageView) findViewById(R.id.vehicle_image_medal_2)).setAlpha(1f);
			((ImageView) findViewById(R.id.vehicle_image_medal_3)).setAlpha(1f);
			((ImageView) findViewById(R.id.vehicle_image_medal_4)).setAlpha(1f);
			((ImageView) findViewById(R.id.vehicle_image_medal_5)).setAlpha(1f);
		}
		((TextView) findViewById(R.id.vehicle_text_contact)).setText(vehicleEntity.getDriver());
		// The call row is shown only when the first telephone number is non-empty; this check does
		// not look at the second number.
		if (vehicleEntity.getTelephone1().isEmpty()) {
			findViewById(R.id.vehicle_layout_call).setVisibility(View.GONE);
		} else {
			findViewById(R.id.vehicle_layout_call).setVisibility(View.VISIBLE);
		}
		// Geocoding runs only when both raw coordinates are non-zero, so a position with either
		// coordinate exactly 0 shows the placeholder instead. The handler's geocode case expects
		// msg.obj to be an array of the target TextView and the address string.
		if (0d != vehicleEntity.getLatitude() && 0d != vehicleEntity.getLongitude()) {
			BaiduGeoCoder.getInstance().reverseGeoCode(myHandler, message_reverse_GeoCode_action,
					vehicleEntity.getLatLng(), findViewById(R.id.vehicle_text_address));
		} else {
			((TextView) findViewById(R.id.vehicle_text_address)).setText("未知");
		}
		((ImageView) findViewById(R.id.vehicle_image_photo_1)).setContentDescription(vehicleEntity.getPhoto1());
		((ImageView) findViewById(R.id.vehicle_image_photo_2)).setContentDescription(vehicleEntity.getPhoto2());
		((ImageView) findViewById(R.id.vehicle_image_photo_3)).setContentDescription(vehicleEntity.getPhoto3());
		((ImageView) findViewById(R.id.vehicle_image_photo_4)).setContentDescription(vehicleEntity.getPhoto4());
		((ImageView) findViewById(R.id.vehicle_image_photo_1)).setImageDrawable(null);
		((ImageView) findViewById(R.id.vehicle_image_photo_2)).setImageDrawable(null);
		((ImageView) findViewById(R.id.vehicle_image_photo_3)).setImageDrawable(null);
		((ImageView) findViewById(R.id.vehicle_image_photo_4)).setImageDrawable(null);
		((ImageView) findViewById(R.id.vehicle_image_photo_1)).setVisibility(View.INVISIBLE);
		((ImageView) findViewById(R.id.vehicle_image_photo_2)).setVisibility(View.INVISIBLE);
		((ImageView) findViewById(R.id.vehicle_image_photo_3)).setVisibility(View.INVISIBLE);
		((ImageView) findViewById(R.id.vehicle_image_photo_4)).setVisibility(View.INVISIBLE);
		// Before loading, each photo's address is stored as its content description, and every
		// photo view is cleared and made INVISIBLE, which keeps its layout space. Only views with
		// a non-empty address are then loaded and shown. Clearing matters because the zoom click
		// checks for a drawable, so a stale image would otherwise stay zoomable.
		if (null != vehicleEntity.getPhoto1() && !vehicleEntity.getPhoto1().isEmpty()) {
			// RGB_565 decodes at 2 bytes per pixel instead of 4 for ARGB_8888, and the options
			// cache each image both in memory and on disk.
			ImageLoader.getInstance().displayImage(
					vehicleEntity.getPhoto1(),
					((ImageView) findViewById(R.id.vehicle_image_photo_1)),
					new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc()
							.build());
			((ImageView) findViewById(R.id.vehicle_image_photo_1)).setVisibility(View.VISIBLE);
		}
		if (null != vehicleEntity.getPhoto2() && !vehicleEntity.getPhoto2().isEmpty()) {
			ImageLoader.getInstance().displayImage(
					vehicleEntity.getPhoto2(),
					((ImageView) findViewById(R.id.vehicle_image_photo_2)),
					new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc()
							.build());
			((ImageView) findViewById(R.id.vehicle_image_photo_2)).setVisibility(View.VISIBLE);
		}
		if (null != vehicleEntity.getPhoto3() && !vehicleEntity.getPhoto3().isEmpty()) {
			ImageLoader.getInstance().displayImage(
					vehicleEntity.getPhoto3(),
					((ImageView) findViewById(R.id.vehicle_image_photo_3)),
					new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc()
							.build());
			((ImageView) findViewById(R.id.vehicle_image_photo_3)).setVisibility(View.VISIBLE);
		}
		if (null != vehicleEntity.getPhoto4() && !vehicleEntity.getPhoto4().isEmpty()) {
			ImageLoader.getInstance().displayImage(
					vehicleEntity.getPhoto4(),
					((ImageView) findViewById(R.id.vehicle_image_photo_4)),
					new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc()
							.build());
			((ImageView) findViewById(R.id.vehicle_image_photo_4)).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One listener serves every clickable view set up in onCreate and dispatches on the view ID.
	 */
	private class MyViewOnClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.vehicle_image_goback:
				VehicleActivity.this.finish();
				break;
			case R.id.vehicle_layout_medal:
				showScorePopupWindow();
				break;
			case R.id.vehicle_layout_call:
				// The try covers both the login check and building the popup, so any exception
				// there ends in a toast instead of a crash.
				try {
					// Calling requires a logged-in user; getUser returning null means nobody is
					// logged in.
					if (null == ((TransporterApplication) VehicleActivity.this.getApplication()).getUser()) {
						Toast.makeText(VehicleActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
					} else {
						// Only the first telephone number is offered for calling.
						showCallPopupWindow(vehicleEntity.getTelephone1());
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(VehicleActivity.this, "车主留下的电话信息不可用", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.vehicle_image_photo_1:
			case R.id.vehicle_image_photo_2:
			case R.id.vehicle_image_photo_3:
			case R.id.vehicle_image_photo_4:
				// A photo with no drawable yet, because it is absent or still loading, ignores the
				// click.
				if (((ImageView) view).getDrawable() != null) {
					// The zoom popup is built from the drawable currently shown and is centred
					// over the main layout.
					MyImageZoom
							.createImageZoomPopupWindow(VehicleActivity.this, mainRelativeLayout,
									((ImageView) view).getDrawable())
							.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
				}
				break;
			default:
			}
		}
	}

	/**
	 * Shows a full-screen focusable popup with the completed order count (the score) and the
	 * credit level, formatted as integers with %d.
	 */
	private void showScorePopupWindow() {
		View popupView = getLayoutInflater().inflate(R.layout.popup_message,
				(ViewGroup) findViewById(R.id.vehicle_layout_main), false);
		final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// A ColorDrawable created without a color is transparent, so this gives the full-screen
		// window a see-through background.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		((TextView) popupView.findViewById(R.id.popup_message_text_titile)).setText("订单数");
		((TextView) popupView.findViewById(R.id.popup_message_text_message)).setText(String.format(
				"该车辆已完成了%d个订单！\n信誉度值为%d分！", vehicleEntity.getScore(), vehicleEntity.getLevel()));
		((TextView) popupView.findViewById(R.id.popup_message_text_confirm)).setText("确定");
		// The listener switches on the view ID, although only the confirm view is wired to it, so
		// every other click on the popup is ignored.
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.popup_message_text_confirm:
					popupWindow.dismiss();
					break;
				default:
				}
			}
		};
		popupView.findViewById(R.id.popup_message_text_confirm).setOnClickListener(onClickListener);
		popupWindow.showAtLocation(findViewById(R.id.vehicle_layout_main), Gravity.CENTER, 0, 0);
	}

	/**
	 * Asks for confirmation before dialling the given number; the number is shown in the popup and
	 * captured as final by the listener.
	 */
	private void showCallPopupWindow(final String telephone) {
		View popupView = getLayoutInflater().inflate(R.layout.popup_call, mainRelativeLayout, false);
		final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		((TextView) popupView.findViewById(R.id.popup_call_text_telephone)).setText(telephone);
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.popup_call_text_cancel:
					popupWindow.dismiss();
					break;
				case R.id.popup_call_text_confirm:
					popupWindow.dismiss();
					// ACTION_CALL places the call directly instead of opening the dialer, so this
					// popup is the only confirmation step; the app needs the call-phone permission
					// for it.
					startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + telephone)));
					break;
				default:
				}
			}
		};
		popupView.findViewById(R.id.popup_call_text_cancel).setOnClickListener(onClickListener);
		popupView.findViewById(R.id.popup_call_text_confirm).setOnClickListener(onClickListener);
		popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Static handler that holds the activity in an explicit field. It runs on the thread that
	 * created it, which is the main thread in onCreate, so every case may touch views.
	 */
	private static class MyHandler extends Handler {
		VehicleActivity vehicleActivity;

		public MyHandler(VehicleActivity activity) {
			this.vehicleActivity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case message_query_vehicle_by_carID_action:
				// The payload is cast to String; a null payload reaches the callback as null and
				// takes the connection-failure path.
				vehicleActivity.queryVehicleByCarIDCallback((String) msg.obj);
				break;
			// Image results arrive as an array of the target ImageView and a Drawable; the view is
			// made visible before the drawable is set.
			case message_load_image_action:
				((ImageView) ((Object[]) msg.obj)[0]).setVisibility(View.VISIBLE);
				((ImageView) ((Object[]) msg.obj)[0]).setImageDrawable((Drawable) ((Object[]) msg.obj)[1]);
				break;
			case message_reverse_GeoCode_action:
				((TextView) ((Object[]) msg.obj)[0]).setText((String) ((Object[]) msg.obj)[1]);
				break;
			default:
			}
		}
	}
}
