/*
 * Builds a full-screen, focusable popup that shows one drawable and closes on any click on its
 * content. The caller gets the PopupWindow back and has to show it itself.
 */
package com.evrobex.transporter.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evrobex.transporter.R;

/**
 * 图片放大显示，点击关闭
 */
public class MyImageZoom {

	public static PopupWindow createImageZoomPopupWindow(Activity activity, ViewGroup parent, Drawable drawable) {
		View contentView = activity.getLayoutInflater().inflate(R.layout.popup_image_zoom, parent, false);
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background drawable is set so that touches outside the popup and the back key can
		// dismiss it on older platform versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		((ImageView) contentView.findViewById(R.id.popup_image_zoom_image_content)).setImageDrawable(drawable);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		return popupWindow;
	}
}
