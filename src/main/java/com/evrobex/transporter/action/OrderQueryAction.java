/*
 * Asks the server for the orders of one user with the orderQuery command, on a new background
 * thread, through OrderAction.request, which sends the reply to the given handler under the given
 * what code; failures are only printed.
 */
package com.evrobex.transporter.action;

import android.os.Handler;

import org.json.JSONObject;

public class OrderQueryAction {

	private OrderQueryAction() {
		
	}
	
	public static OrderQueryAction getInstance() {
		return new OrderQueryAction();
	}
	
	public void queryAll(final Handler handler, final int messageWhat, final String userID) {
		new Thread() {
			public void run() {
				try {
					OrderAction.request(handler, messageWhat, "orderQuery", new JSONObject().put("userID", userID));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
