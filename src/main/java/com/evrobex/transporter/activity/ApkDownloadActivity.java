package com.evrobex.transporter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.evrobex.transporter.R;

public class ApkDownloadActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_apk_download);
		
		((WebView)findViewById(R.id.apk_download_web)).getSettings().setJavaScriptEnabled(true);
		((WebView)findViewById(R.id.apk_download_web)).loadUrl("http://www.app-host.example:8080/transporter/AppDownLoad.jsp");
		
		download();
	}


	private void download() {
		
	}

}
