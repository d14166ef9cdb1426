/*
 * Declares an activity that adds nothing to Activity.
 */
package com.evrobex.transporter.activity;

import android.app.Activity;

public class ApplicantActivity extends Activity {
}
