/*
 * An ImageView with only the two-argument constructor, so it is made by inflating XML and adds no
 * behaviour.
 */
package com.evrobex.transporter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 账户页的头像
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
