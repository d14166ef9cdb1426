/*
 * Shows a settings screen with a back icon and buttons to edit account information or log out, all
 * routed through one click listener that switches on view id.
 */
package com.evrobex.transporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.evrobex.transporter.R;
import com.evrobex.transporter.application.TransporterApplication;

public class AccountSettingActivity extends Activity {

	private ImageView backImageView;
	private Button updataInfomationButton;
	private Button logoutButton;
	
	private MyViewOnClickListener myViewOnClickListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting);
		
		myViewOnClickListener = new MyViewOnClickListener();
		
		backImageView = (ImageView) findViewById(R.id.account_setting_menu_back);
		updataInfomationButton = (Button) findViewById(R.id.account_setting_button_updata_infomation);
		logoutButton = (Button) findViewById(R.id.account_setting_button_logout);
		
		backImageView.setOnClickListener(myViewOnClickListener);
		updataInfomationButton.setOnClickListener(myViewOnClickListener);
		logoutButton.setOnClickListener(myViewOnClickListener);
	}
	
	
	private class MyViewOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.account_setting_menu_back:
				// Back closes the screen with no result set.
				finish();
				break;
			case R.id.account_setting_button_updata_infomation:
				// Started without a result, so this screen gets no notice of edits.
				startActivity(new Intent(AccountSettingActivity.this, UpdateInfomationActivity.class));
				break;
			// Logout clears the user held by TransporterApplication and returns RESULT_OK, so a
			// caller that started this screen for a result can redraw its logged-out state.
			case R.id.account_setting_button_logout:
				((TransporterApplication)getApplication()).setUser(null);
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}
		
	}
}
