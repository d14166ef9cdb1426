/*
 * Only shows the activity_login_type layout and sets up no listeners, state or navigation of its
 * own.
 */
package com.evrobex.transporter.activity;

import android.app.Activity;
import android.os.Bundle;

import com.evrobex.transporter.R;

public class LoginTypeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_type);
    }

}
