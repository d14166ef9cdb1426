/*
 * Shows one order passed in through intent extras and offers actions that depend on the order's
 * status. onCreate wires the click listeners and calls parseExtras, which copies the extras into
 * orderEntity, fills the text views and picks which controls and status image are visible. The
 * operate menu item opens a confirmation popup chosen by status. Confirming a delete or a receipt
 * calls OrderAction with myHandler and a message code, and MyHandler routes the reply string back
 * to the matching callback. actionFlag is shared by both requests, so a new request is ignored
 * until a callback for the previous one resets it.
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
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrobex.transporter.R;
import com.evrobex.transporter.action.OrderAction;
import com.evrobex.transporter.application.TransporterApplication;
import com.evrobex.transporter.data.OrderEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends Activity
{
	/**
	 * Message.what codes that MyHandler switches on; the delete and complete codes are handed to
	 * OrderAction so that its reply arrives tagged with them.
	 */
	private static final int MESSAGE_LOAD_IMAGE_ACTION = 1;
	private static final int MESSAGE_DELETE_ORDER_ACTION = 2;
	private static final int MESSAGE_COMPLETE_ORDER_ACTION = 3;

	private RelativeLayout mainRelativeLayout;
	private ImageView gobackImageView;
	private TextView operateTextView;

	/**
	 * Filled once in parseExtras and then read by every popup, action and navigation step, so it
	 * always reflects the extras the activity was started with.
	 */
	private OrderEntity orderEntity = new OrderEntity();
	/**
	 * True while no delete or receive request is pending; set false when a request is sent and
	 * back to true at the end of each reply callback.
	 */
	private boolean actionFlag = true;

	private MyHandler myHandler;
	private MyViewOnClickListener myViewOnClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		myViewOnClickListener = new MyViewOnClickListener();
		// Created here on the main thread, so the handler delivers its messages on that thread and
		// the callbacks may touch views directly.
		myHandler = new MyHandler(this);

		mainRelativeLayout = (RelativeLayout) findViewById(R.id.order_layout_main);

		gobackImageView = (ImageView) findViewById(R.id.order_menu_goback);
		operateTextView = (TextView) findViewById(R.id.order_menu_operate);

		gobackImageView.setOnClickListener(myViewOnClickListener);
		operateTextView.setOnClickListener(myViewOnClickListener);

		findViewById(R.id.order_layout_car).setOnClickListener(myViewOnClickListener);
		findViewById(R.id.order_row_receiver).setOnClickListener(myViewOnClickListener);

		// parseExtras reads the bundle without a null check, so this activity expects to be
		// started with an intent that carries extras.
		parseExtras(getIntent().getExtras());
	}

	private void parseExtras(Bundle orderBundle)
	{
		// Every string defaults to an empty string, so later checks such as getCarID().isEmpty()
		// and getDeviceID().isEmpty() can call methods on the values directly.
		orderEntity.setOrderID(orderBundle.getString("orderID", ""));
		orderEntity.setUserID(orderBundle.getString("userID", ""));
		orderEntity.setCarID(orderBundle.getString("carID", ""));
		orderEntity.setDeviceID(orderBundle.getString("deviceID", ""));

		orderEntity.setStartAddr(orderBundle.getString("startAddr", ""));
		orderEntity.setStartTime(orderBundle.getLong("startTime", 0));

		orderEntity.setEndAddr(orderBundle.getString("endAddr", ""));
		orderEntity.setEndTime(orderBundle.getLong("endTime", 0));

		// The cargo type is only used as a key into the application's cargo type map when the
		// cargo text is filled below.
		orderEntity.setCargoType(orderBundle.getInt("cargoType", 999));
		orderEntity.setAmount(orderBundle.getDouble("amount", 0));

		orderEntity.setPhoto(orderBundle.getString("photo", ""));
		orderEntity.setReceiver(orderBundle.getString("receiver", ""));

		orderEntity.setDescription(orderBundle.getString("description", ""));

		orderEntity.setRemark(orderBundle.getString("remark", ""));
		orderEntity.setMemo(orderBundle.getString("memo", ""));

		orderEntity.setReader(orderBundle.getInt("reader", 0));
		orderEntity.setApplicant(orderBundle.getInt("applicant", 0));

		// With no status extra the value -1 matches no case of the status switch, so all
		// status-dependent controls stay hidden.
		orderEntity.setStatus(orderBundle.getInt("status", -1));
		orderEntity.setCreateTime(orderBundle.getLong("createTime", 0));

		((TextView) findViewById(R.id.order_text_orderID)).setText(orderEntity.getOrderID());
		((TextView) findViewById(R.id.order_text_createTime)).setText(DateFormat.format("yyyy-MM-dd kk:mm:ss",
				orderEntity.getCreateTime()));
		((TextView) findViewById(R.id.order_text_cargoType)).setText(((TransporterApplication) getApplication()).getCargoTypeMap()
				.get(orderEntity.getCargoType()));
		((TextView) findViewById(R.id.order_text_startTime)).setText(DateFormat.format("yyyy-MM-dd kk:mm:ss",
				orderEntity.getStartTime()));
		((TextView) findViewById(R.id.order_text_startAddr)).setText(orderEntity.getStartAddr());
		((TextView) findViewById(R.id.order_text_endAddr)).setText(orderEntity.getEndAddr());
		((TextView) findViewById(R.id.order_text_receiver)).setText(orderEntity.getReceiver());
		((TextView) findViewById(R.id.order_text_descreption)).setText(orderEntity.getDescription());

		((ImageView) findViewById(R.id.order_image_photo)).setImageDrawable(null);
		// The image view is cleared first so that an empty photo URL leaves no picture. Otherwise
		// the image loads asynchronously, and RGB_565 uses 2 bytes per pixel instead of 4 to save
		// memory.
		if (null != orderEntity.getPhoto() && !orderEntity.getPhoto().isEmpty())
		{
			ImageLoader.getInstance().displayImage(
					orderEntity.getPhoto(),
					(ImageView) findViewById(R.id.order_image_photo),
					new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc()
							.build());
		}

		// A positive amount is appended to the cargo text as tonnes, for example "X 5吨".
		if (0 < orderEntity.getAmount())
		{
			// Whole amounts are printed without a fraction: 5.0 casts to 5 and compares equal, so
			// it shows "5". 2.5 casts to 2, fails the check, and prints "2.5".
			if (orderEntity.getAmount() == (int) orderEntity.getAmount())
				((TextView) findViewById(R.id.order_text_cargoType)).setText(((TextView) findViewById(R.id.order_text_cargoType))
						.getText() + " " + (int) orderEntity.getAmount() + "吨");
			else
				((TextView) findViewById(R.id.order_text_cargoType)).setText(((TextView) findViewById(R.id.order_text_cargoType))
						.getText() + " " + orderEntity.getAmount() + "吨");
		}

		// The car row is shown only when a car ID was supplied.
		if (orderEntity.getCarID().isEmpty())
		{
			((TableRow) findViewById(R.id.order_row_car)).setVisibility(View.GONE);
		}
		else
		{
			((TextView) findViewById(R.id.order_text_car)).setText(orderEntity.getCarID());
			((TableRow) findViewById(R.id.order_row_car)).setVisibility(View.VISIBLE);
		}

		// An end time of 0 (the default) means none was set, and the row is hidden.
		if (0 == orderEntity.getEndTime())
		{
			((TableRow) findViewById(R.id.order_row_endTime)).setVisibility(View.GONE);
		}
		else
		{
			((TextView) findViewById(R.id.order_text_endTime)).setText(DateFormat.format("yyyy-MM-dd HH:mm:ss",
					orderEntity.getEndTime()));
			((TableRow) findViewById(R.id.order_row_endTime)).setVisibility(View.VISIBLE);
		}

		// The three status-dependent controls are hidden first so that each case below only has to
		// turn on its own controls.
		operateTextView.setVisibility(View.GONE);
		findViewById(R.id.order_row_applicant).setVisibility(View.GONE);
		findViewById(R.id.order_button_car).setVisibility(View.GONE);

		switch (orderEntity.getStatus())
		{
		case 1:
			operateTextView.setText("删除");
			operateTextView.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.order_image_status)).setImageDrawable(getResources().getDrawable(
					R.drawable.order_status_b_1));
			break;
		// Status 2 shows the applicant count. The button to the applicant list appears only when
		// at least one applicant exists, for example 0 gives "0人" with no button.
		case 2:
			((TableRow) findViewById(R.id.order_row_applicant)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.order_text_applicant)).setText(orderEntity.getApplicant() + "人");
			if (0 < orderEntity.getApplicant())
			{
				findViewById(R.id.order_button_applicant).setVisibility(View.VISIBLE);
				findViewById(R.id.order_button_applicant).setOnClickListener(myViewOnClickListener);
			}
			else
			{
				findViewById(R.id.order_button_applicant).setVisibility(View.GONE);
			}
			((ImageView) findViewById(R.id.order_image_status)).setImageDrawable(getResources().getDrawable(
					R.drawable.order_status_b_2));
			break;
		// For status 3 the operate item opens the audit-failure popup, which shows the remark.
		case 3:
			operateTextView.setText("查看详情");
			operateTextView.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.order_image_status)).setImageDrawable(getResources().getDrawable(
					R.drawable.order_status_b_3));
			break;
		// Status 4 lets the user confirm receipt and also shows the car button, which leads to
		// tracking or the vehicle page.
		case 4:
			operateTextView.setText("确认收货");
			operateTextView.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.order_image_status)).setImageDrawable(getResources().getDrawable(
					R.drawable.order_status_b_4));
			findViewById(R.id.order_button_car).setVisibility(View.VISIBLE);
			findViewById(R.id.order_button_car).setOnClickListener(myViewOnClickListener);
			break;
		case 5:
			((ImageView) findViewById(R.id.order_image_status)).setImageDrawable(getResources().getDrawable(
					R.drawable.order_status_b_5));
			break;
		}
	}

	/**
	 * Maps the status to its popup: 1 and 2 offer deletion, 3 shows the audit failure, and 4
	 * confirms receipt. Any other status does nothing, and for those the operate item is also
	 * hidden by parseExtras.
	 */
	private void operate()
	{
		switch (orderEntity.getStatus())
		{
		case 1:
			showDeleteOrderPopupWindow();
			break;
		case 2:
			showDeleteOrderPopupWindow();
			break;
		case 3:
			showAuditFailedPopupWindow();
			break;
		case 4:
			showReceiveConfirmPopupWindow();
			break;
		}
	}

	private void showDeleteOrderPopupWindow()
	{
		// Inflating against mainRelativeLayout gives the root view layout params, while
		// attachToRoot false leaves the view to the popup rather than the activity layout.
		View contentView = this.getLayoutInflater().inflate(R.layout.popup_confirm, mainRelativeLayout, false);
		// The popup covers the whole layout. It is focusable, and a background drawable is set so
		// that touching outside it or pressing back dismisses it.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());

		((TextView) contentView.findViewById(R.id.popup_confirm_text_message)).setText("是否确定删除该货单？");
		// Confirm dismisses the popup before deleteOrder, so the window is gone while the request
		// runs and its reply arrives later through myHandler.
		OnClickListener viewOnClickListener = new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				switch (view.getId())
				{
				case R.id.popup_confirm_text_cancel:
					popupWindow.dismiss();
					break;
				case R.id.popup_confirm_text_confirm:
					popupWindow.dismiss();
					deleteOrder();
					break;
				}
			}
		};

		contentView.findViewById(R.id.popup_confirm_text_cancel).setOnClickListener(viewOnClickListener);
		contentView.findViewById(R.id.popup_confirm_text_confirm).setOnClickListener(viewOnClickListener);

		popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Reuses the confirm layout with the audit remark in the title and the confirm label changed.
	 * Confirming deletes the order exactly as the delete popup does.
	 */
	private void showAuditFailedPopupWindow()
	{
		View contentView = this.getLayoutInflater().inflate(R.layout.popup_confirm, mainRelativeLayout, false);
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());

		((TextView) contentView.findViewById(R.id.popup_confirm_text_title)).setText(String.format(
				"订单审核失败原因如下：\n\n%s\n\n请重新编写货单！", orderEntity.getRemark()));
		((TextView) contentView.findViewById(R.id.popup_confirm_text_confirm)).setText("删除货单");
		OnClickListener viewOnClickListener = new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				switch (view.getId())
				{
				case R.id.popup_confirm_text_cancel:
					popupWindow.dismiss();
					break;
				case R.id.popup_confirm_text_confirm:
					popupWindow.dismiss();
					deleteOrder();
					break;
				}
			}
		};

		contentView.findViewById(R.id.popup_confirm_text_cancel).setOnClickListener(viewOnClickListener);
		contentView.findViewById(R.id.popup_confirm_text_confirm).setOnClickListener(viewOnClickListener);

		popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Passes only the order and car IDs to TrackActivity. It is reached from the car button when
	 * the order has a device ID.
	 */
	private void orderTrack()
	{
		String orderID = orderEntity.getOrderID();
		String carID = orderEntity.getCarID();

		Bundle trackBundle = new Bundle();
		trackBundle.putString("orderID", orderID);
		trackBundle.putString("carID", carID);

		Intent trackIntent = new Intent(this, TrackActivity.class);
		trackIntent.putExtras(trackBundle);

		this.startActivity(trackIntent);
	}

	/**
	 * Sends the delete request only when no other request is pending. The flag is cleared after
	 * the call and restored by deleteOrderCallback.
	 */
	private void deleteOrder()
	{
		if (actionFlag)
		{
			OrderAction.getInstance().delete(myHandler, MESSAGE_DELETE_ORDER_ACTION, orderEntity.getOrderID());
			actionFlag = false;
		}
	}

	/**
	 * A null reply means the request produced no answer and gets the network-error toast. A parsed
	 * reply counts as success only when its code is 0.
	 */
	private void deleteOrderCallback(String reply)
	{
		if (null == reply)
		{
			Toast.makeText(this, "操作失败！请检查您的网络链接状态后重试。", Toast.LENGTH_SHORT).show();
		}
		else
		{
			try
			{
				JSONObject replyJSONObject = new JSONObject(reply);

				// A reply without a code falls back to -9, which is non-zero and so is reported as
				// a failure with the server's message.
				int code = replyJSONObject.optInt("code", -9);
				if (0 != code)
				{
					Toast.makeText(this, "操作失败：" + replyJSONObject.optString("message"), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(this, "货单删除成功！", Toast.LENGTH_LONG).show();
					// On success the activity closes, and the transition is overridden right after
					// finish so the exit slides out to the right.
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Toast.makeText(this, "操作失败！请检查您的网络链接状态后重试。", Toast.LENGTH_SHORT).show();
			}
		}

		// Reached on every path, including the JSON error, so a failed delete does not block later
		// requests.
		actionFlag = true;
	}

	/**
	 * Each of the three rating options sends its service level (3, 2 or 1) and closes the popup.
	 * The negative option only closes it without sending anything.
	 */
	private void showReceiveConfirmPopupWindow()
	{
		View contentView = this.getLayoutInflater().inflate(R.layout.popup_order_complete, mainRelativeLayout, false);
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());

		((TextView) contentView.findViewById(R.id.popup_order_complete_text_message)).setText(String.format(
				"确认货单号为：%s\n收货地址：%s\n已经成功送达，点击确定收货！", orderEntity.getOrderID(), orderEntity.getEndAddr()));
		contentView.findViewById(R.id.popup_order_complete_text_option_well).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				receiveConfirm(3);
				popupWindow.dismiss();
			}
		});
		contentView.findViewById(R.id.popup_order_complete_text_option_general).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				receiveConfirm(2);
				popupWindow.dismiss();
			}
		});
		contentView.findViewById(R.id.popup_order_complete_text_option_poor).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				receiveConfirm(1);
				popupWindow.dismiss();
			}
		});
		contentView.findViewById(R.id.popup_order_complete_text_option_negative).setOnClickListener(
				new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						popupWindow.dismiss();
					}
				});

		popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * The service level comes from the rating chosen in the receive popup. The flag guard keeps
	 * repeated taps from sending a second request before the reply.
	 */
	private void receiveConfirm(int servicelevel)
	{
		if (actionFlag)
		{
			OrderAction.getInstance().complete(myHandler, MESSAGE_COMPLETE_ORDER_ACTION, orderEntity.getOrderID(),
					servicelevel);
			actionFlag = false;
		}
	}

	/**
	 * On code 0 the screen is updated in place to the received state. The operate item is disabled
	 * so the receive popup cannot be opened again.
	 */
	private void receiveConfirmCallback(String reply)
	{
		if (null == reply)
		{
			Toast.makeText(this, R.string.warn_network_error, Toast.LENGTH_SHORT).show();
		}
		else
		{
			try
			{
				JSONObject replyObject = new JSONObject(reply);

				// As in the delete reply, a missing code becomes -9 and falls to the failure
				// branch.
				int code = replyObject.optInt("code", -9);
				switch (code)
				{
				case 0:
					operateTextView.setText("已收货");
					operateTextView.setEnabled(false);
					((ImageView) findViewById(R.id.order_image_status)).setImageDrawable(getResources().getDrawable(
							R.drawable.order_status_b_5));
					Toast.makeText(this, "确认收货成功！", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(this, "操作失败：" + replyObject.optString("message"), Toast.LENGTH_SHORT).show();
					break;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Toast.makeText(this, "操作失败！请检查您的网络链接状态后重试。", Toast.LENGTH_SHORT).show();
			}
		}

		// Reset on every outcome, like the delete callback.
		actionFlag = true;
	}

	/**
	 * The receiver text is used directly as the phone number. ACTION_CALL dials it at once rather
	 * than opening the dialer, which needs the CALL_PHONE permission on Android.
	 */
	private void showCallPopupWindow(final String receiver)
	{
		View contentView = this.getLayoutInflater().inflate(R.layout.popup_call, mainRelativeLayout, false);
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());

		((TextView) contentView.findViewById(R.id.popup_call_text_telephone)).setText(receiver);
		OnClickListener viewOnClickListener = new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				switch (view.getId())
				{
				case R.id.popup_call_text_cancel:
					popupWindow.dismiss();
					break;
				case R.id.popup_call_text_confirm:
					popupWindow.dismiss();
					startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + receiver)));
					break;
				}
			}
		};

		contentView.findViewById(R.id.popup_call_text_cancel).setOnClickListener(viewOnClickListener);
		contentView.findViewById(R.id.popup_call_text_confirm).setOnClickListener(viewOnClickListener);

		popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * A single listener is shared by every clickable view of the activity and dispatches on the
	 * view ID.
	 */
	private class MyViewOnClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.order_menu_goback:
				finish();
				break;
			case R.id.order_menu_operate:
				operate();
				break;
			case R.id.order_layout_car:
				startActivity(new Intent(OrderActivity.this, VehicleActivity.class).putExtra("carID",
						orderEntity.getCarID()));
				break;
			// The car button opens tracking when the order has a device ID. Otherwise it falls
			// back to the vehicle page for the car.
			case R.id.order_button_car:
				if (!orderEntity.getDeviceID().isEmpty())
					orderTrack();
				else
					startActivity(new Intent(OrderActivity.this, VehicleActivity.class).putExtra("carID",
							orderEntity.getCarID()));
				break;
			case R.id.order_button_applicant:
				Intent applicantListIntent = new Intent(OrderActivity.this, ApplicantListActivity.class);
				applicantListIntent.putExtra("orderID", orderEntity.getOrderID());
				OrderActivity.this.startActivity(applicantListIntent);
				// The order screen closes after opening the applicant list, so going back from
				// that list does not return here.
				OrderActivity.this.finish();
				break;
			case R.id.order_row_receiver:
				// The number is read back from the receiver text view, which parseExtras filled
				// from the receiver extra.
				showCallPopupWindow(((TextView) findViewById(R.id.order_text_receiver)).getText().toString());
				break;
			}
		}
	}

	/**
	 * A static nested class, so the handler holds the activity only through this explicit field
	 * rather than through an implicit outer reference.
	 */
	private static class MyHandler extends Handler
	{
		OrderActivity orderActivity;

		public MyHandler(OrderActivity activity)
		{
			orderActivity = activity;
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// This case expects msg.obj to be a Drawable and puts it into the photo view.
			case MESSAGE_LOAD_IMAGE_ACTION:
				((ImageView) orderActivity.findViewById(R.id.order_image_photo)).setImageDrawable((Drawable) msg.obj);
				break;
			// The reply for both requests is the raw response string, or null, and is passed
			// unchanged to the matching callback.
			case MESSAGE_DELETE_ORDER_ACTION:
				orderActivity.deleteOrderCallback((String) msg.obj);
				break;
			case MESSAGE_COMPLETE_ORDER_ACTION:
				orderActivity.receiveConfirmCallback((String) msg.obj);
				break;
			}

			super.handleMessage(msg);
		}
	}
}
