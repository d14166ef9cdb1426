/*
 * Sends the applicant query and applicant confirmation commands for an order, each on a new
 * background thread, through OrderAction.request, which posts the JSON and hands the reply to the
 * caller's handler under the caller's what code.
 */
package com.evrobex.transporter.action;

import android.os.Handler;

import org.json.JSONObject;

public class ApplicantAction {

	private ApplicantAction() {
		
	}
	
	public static ApplicantAction getInstance() {
		return new ApplicantAction();
	}
	
	public void queryByOrderID(final Handler handler, final int messageWhat, final String orderID) {
		new Thread() {
			public void run() {
				try {
					OrderAction.request(handler, messageWhat, "applicantQuery", new JSONObject().put("orderID", orderID));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	public void confirmApply(final Handler handler, final int messageWhat, final String orderID, final String carID, final String dispatchID) {
		new Thread() {
			public void run() {
				try {
					// If building the JSON or the request throws, the exception is only printed
					// and the handler gets no message at all.
					OrderAction.request(handler, messageWhat, "applicantConfirm",
							new JSONObject().put("orderID", orderID).put("carID", carID).put("dispatchID", dispatchID));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
