/*
 * Shows the account screen: the signed-in user's name or ID, points and portrait, a set of menu
 * entries, and an advertisement page in a WebView. onCreate wires every clickable view to one
 * shared listener and then calls init. init fills the views from the user held by
 * TransporterApplication, or shows a logged-out state when that user is null. Entries that need an
 * account check that user, then show a toast or open the login screen when none is set. Profile
 * edits come back through onActivityResult, which redraws the portrait and name; logout clears the
 * application's user and leaves the screen.
 */
package com.evrobex.transporter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrobex.transporter.R;
import com.evrobex.transporter.application.TransporterApplication;
import com.evrobex.transporter.data.User;
import com.evrobex.transporter.widget.MyImageView;

public class AccountActivity extends Activity{
	
	/**
	 * Request code passed with startActivityForResult for the update-information screen;
	 * onActivityResult reacts only to this code.
	 */
	private static final int ACTIVITY_REQUEST_CODE_UPDATE = 1;
	
	/**
	 * One listener instance serves every clickable view and tells them apart by view id.
	 */
	private MyOnClickListener myOnClickListener;
	/**
	 * Root layout, used both as the inflation parent for popup content and as the anchor view the
	 * popups are shown over.
	 */
	private RelativeLayout mainRelativeLayout;
	private MyImageView portraitImageView;
	private TextView accountTextView;
	private TextView pointTextView;
	private TextView orderListTextView;
	private TextView settingTextView;
	/**
	 * Advertisement page, removed from the layout when loading fails.
	 */
	private WebView advertisementWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_account);

		myOnClickListener = new MyOnClickListener();
		
		mainRelativeLayout = (RelativeLayout) findViewById(R.id.account_layout_main);
		portraitImageView = (MyImageView) findViewById(R.id.account_image_portrait);
		accountTextView = (TextView) findViewById(R.id.account_text_account);
		pointTextView = (TextView) findViewById(R.id.account_text_point);
		orderListTextView = (TextView) findViewById(R.id.account_label_orderlist);
		settingTextView = (TextView) findViewById(R.id.account_label_setting);
		advertisementWebView = (WebView) findViewById(R.id.account_web_advertisement);
		
		portraitImageView.setOnClickListener(myOnClickListener);
		accountTextView.setOnClickListener(myOnClickListener);
		orderListTextView.setOnClickListener(myOnClickListener);
		settingTextView.setOnClickListener(myOnClickListener);
		// These views are only needed for their clicks, so they are not kept in fields.
		findViewById(R.id.account_image_map).setOnClickListener(myOnClickListener);
		findViewById(R.id.account_layout_point).setOnClickListener(myOnClickListener);
		findViewById(R.id.account_label_searchCar).setOnClickListener(myOnClickListener);
		findViewById(R.id.account_label_consign).setOnClickListener(myOnClickListener);
		findViewById(R.id.account_label_call).setOnClickListener(myOnClickListener);
		findViewById(R.id.account_label_logout).setOnClickListener(myOnClickListener);
		
		// init runs after every field is looked up, since it writes to the account, point,
		// portrait and WebView fields.
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case ACTIVITY_REQUEST_CODE_UPDATE:
			// Only a confirmed update refreshes the header; a cancelled edit leaves the views as
			// init set them. The request is started only while a user is set, so getUser() is used
			// here without a null check.
			if(RESULT_OK == resultCode) {
				portraitImageView.setImageDrawable( ((TransporterApplication)getApplication()).getUser().getPortraitDrawable() );
				// Falls back to the user ID when the name is null or empty, the same rule init
				// uses; for example a name of "" shows the ID.
				if(((TransporterApplication)getApplication()).getUser().getName()!=null && !((TransporterApplication)getApplication()).getUser().getName().isEmpty()) {
					accountTextView.setText( ((TransporterApplication)getApplication()).getUser().getName() );
				} else {
					accountTextView.setText( ((TransporterApplication)getApplication()).getUser().getUserID() );
				}
			}
			break;

		default:
			break;
		}
	}
	

	/**
	 * Fills the header from the application's user and starts loading the advertisement page. It
	 * is called from onCreate and again after logout, so the logged-out branch must reset every
	 * view the logged-in branch sets. JavaScript is enabled for the page, hence the lint
	 * suppression.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		((TextView)findViewById(R.id.account_label_version)).setText( "V" + ((TransporterApplication)getApplication()).getCurrentVersionName());
		
		User user = ((TransporterApplication)getApplication()).getUser();
		if(user!=null) {
			if(user.getName()!=null && !user.getName().isEmpty()) {
				accountTextView.setText(user.getName());
			} else {
				accountTextView.setText(user.getUserID());
			}
			// Appending an empty string turns the point value into text for setText.
			pointTextView.setText(user.getPoint() + "");
			findViewById(R.id.account_layout_point).setVisibility(View.VISIBLE);
			// Clears any earlier portrait first, so a user without a portrait URL does not keep
			// showing the previous image.
			portraitImageView.setImageDrawable(null);
			if(user.getPortrait()!=null && !user.getPortrait().isEmpty()) {
				// Loads the portrait asynchronously. RGB_565 uses two bytes per pixel instead of
				// four, and the image is cached in memory and on disk so reopening the screen need
				// not fetch it again.
				ImageLoader.getInstance().displayImage(
						user.getPortrait(), 
						portraitImageView, 
						new DisplayImageOptions.Builder()
								.bitmapConfig(Bitmap.Config.RGB_565)
								.cacheInMemory()
								.cacheOnDisc()
								.build());
			}
		} else {
			accountTextView.setText("点击登录");
			pointTextView.setText("0");
			// INVISIBLE hides the point row but keeps its space, so the layout does not shift
			// between logged-in and logged-out states.
			findViewById(R.id.account_layout_point).setVisibility(View.INVISIBLE);
		}
		
		advertisementWebView.getSettings().setJavaScriptEnabled(true);
		advertisementWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Blanks whatever error page the WebView drew, then removes the view with GONE so
				// it takes no space in the layout.
				view.loadUrl("javascript:document.body.innerHTML=\"\"");
				super.onReceivedError(view, errorCode, description, failingUrl);

				view.setVisibility(View.GONE);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//use this WebView to load url. Or it will use the system default browser...
				view.loadUrl(url);
				// Returning true tells the WebView the navigation was handled here, since loadUrl
				// above has already started it.
				return true;
			}
		});
		advertisementWebView.loadUrl("http://www.app-host.example:8080/transporter/advertise.jsp");
	}
	
	/**
	 * Dispatches every click on the screen by view id. Map and search-car close this screen with a
	 * slide animation. The portrait and name open login or profile editing depending on whether a
	 * user is set.
	 */
	private class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.account_image_map:
			case R.id.account_label_searchCar:
				// Finishes rather than starting a new activity, so control returns to whichever
				// screen opened this one.
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case R.id.account_layout_point:
				if(((TransporterApplication)getApplication()).getUser()==null) {
					Toast.makeText(AccountActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				} else {
					showPointPopupWindow();
				}
				break;
			case R.id.account_image_portrait:
			case R.id.account_text_account:
				if(((TransporterApplication)getApplication()).getUser()==null) {
					startLoginActivity();
				} else {
					startUpdateInfomationActivity();
				}
				break;
			// startOrderListActivity and startUpdateInfomationActivity do their own login check,
			// so these cases call them directly.
			case R.id.account_label_orderlist:
				startOrderListActivity();
				break;
			case R.id.account_label_consign:
				if(((TransporterApplication)getApplication()).getUser()==null) {
					Toast.makeText(AccountActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(AccountActivity.this, ConsignActivity.class));
					// Unlike the order list, consigning replaces this screen, so back does not
					// return here.
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
				break;
			case R.id.account_label_setting:
				startUpdateInfomationActivity();
				break;
			case R.id.account_label_call:
				if(((TransporterApplication)getApplication()).getUser()==null) {
					Toast.makeText(AccountActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				} else {
					showCallPopupWindow();
				}
				break;
			case R.id.account_label_logout:
				if(((TransporterApplication)getApplication()).getUser()==null) {
					Toast.makeText(AccountActivity.this, "尚未登录", Toast.LENGTH_SHORT).show();
				} else {
					showLogoutpopupWindow();
				}
				break;

			default:
				break;
			}
		}
		
	}
	
	private void showPointPopupWindow() {
		
		// Inflating against mainRelativeLayout without attaching gives the content the parent's
		// layout parameters; the PopupWindow then holds the view.
		View contentView = getLayoutInflater().inflate(R.layout.popup_point, mainRelativeLayout, false);
		// Full-screen and focusable, so while it is shown the popup receives key events such as
		// back.
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// Sets a background that draws nothing, so only the popup layout itself is seen.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		
		((TextView)contentView.findViewById(R.id.popup_point_text_own)).setText(String.format("您当前的积分是：%d", ((TransporterApplication)getApplication()).getUser().getPoint()));
		
		OnClickListener viewOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				case R.id.popup_point_text_operate:
					popupWindow.dismiss();
					break;

				default:
					break;
				}
			}
		};
		
		contentView.findViewById(R.id.popup_point_text_operate).setOnClickListener(viewOnClickListener);
		
		// Shown centred over the root layout with no offset.
		popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
	}
	
	private void startLoginActivity() {
    	// Login replaces this screen: it finishes with a fade, so back from login does not return
    	// to the logged-out account page.
    	Intent loginIntent = new Intent(this, LoginActivity_.class);
    	startActivity(loginIntent);
    	finish();
    	overridePendingTransition(R.anim.in_fade, R.anim.out_fade);
	}
	
	private void startOrderListActivity() {
		if(((TransporterApplication)getApplication()).getUser()==null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		} else {
			Intent orderListIntent = new Intent(this, OrderListActivity.class);
			// The order list receives the user ID under the extra key userID.
			orderListIntent.putExtra("userID", ((TransporterApplication)getApplication()).getUser().getUserID());
	    	startActivity(orderListIntent);
	    	// This screen is not finished, so back from the order list returns here.
	    	overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
	
	private void startUpdateInfomationActivity() {
		if(((TransporterApplication)getApplication()).getUser()==null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		} else {
			Intent updateInfomationIntent = new Intent(this, UpdateInfomationActivity.class);
			// Started for a result so that a successful edit refreshes the header in
			// onActivityResult.
			startActivityForResult(updateInfomationIntent, ACTIVITY_REQUEST_CODE_UPDATE);
	    	overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
	
	private void showCallPopupWindow() {
		
		View contentView = getLayoutInflater().inflate(R.layout.popup_call, mainRelativeLayout, false);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		
		((TextView)contentView.findViewById(R.id.popup_call_text_telephone)).setText("400-555-0100");
		
		OnClickListener viewOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				case R.id.popup_call_text_cancel:
					popupWindow.dismiss();
					break;
				case R.id.popup_call_text_confirm:
					popupWindow.dismiss();
					// ACTION_CALL places the call at once instead of opening the dialer, and needs
					// the CALL_PHONE permission; the popup is dismissed first so it is not left
					// over this screen.
					startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:4005550100")));
					break;

				default:
					break;
				}
			}
		};
		
		contentView.findViewById(R.id.popup_call_text_cancel).setOnClickListener(viewOnClickListener);
		contentView.findViewById(R.id.popup_call_text_confirm).setOnClickListener(viewOnClickListener);
		
		popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
	}
	
	private void showLogoutpopupWindow() {

		View contentView = getLayoutInflater().inflate(R.layout.popup_logout, mainRelativeLayout, false);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		
		OnClickListener viewOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				case R.id.popup_logout_text_cancel:
					popupWindow.dismiss();
					break;
				case R.id.popup_logout_text_confirm:
					// Clearing the application's user logs out for every screen that reads it.
					// init then redraws this screen in its logged-out state before it finishes.
					popupWindow.dismiss();
					((TransporterApplication)getApplication()).setUser(null);
					init();
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;

				default:
					break;
				}
			}
		};
		
		contentView.findViewById(R.id.popup_logout_text_cancel).setOnClickListener(viewOnClickListener);
		contentView.findViewById(R.id.popup_logout_text_confirm).setOnClickListener(viewOnClickListener);
		
		popupWindow.showAtLocation(mainRelativeLayout, Gravity.CENTER, 0, 0);
	}
}
