/*
 * Fetches the vehicle types on a background thread. query stores the handler and message code,
 * then starts this instance's only thread. That thread requests cmd=vehicleTypeQuery and sends one
 * message under the caller's code whether or not parsing succeeds.
 */
package com.evrobex.transporter.action;

import android.os.Handler;
import android.os.Message;

import com.evrobex.transporter.util.CommunicateUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class VehicleTypeQueryAction {
	private Handler handler;
	private int messageWhat;
	private Thread thread = new Thread() {
		public void run() {
			String api = "http://www.transporter.example:8080/transporter/service?cmd=vehicleTypeQuery";

			URL url = null;
			try {
				url = new URL(api);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			String reply = CommunicateUtil.httpRequest(url, CommunicateUtil.RequestProtocol.HTTP, null);
			
			JSONObject jsonObject = null;
			try {
				// If parsing throws, the trace is printed and obj stays null, so handlers must
				// check it.
				jsonObject = new JSONObject(reply);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Message message = new Message();
			message.what = messageWhat;
			message.obj = jsonObject;
			handler.sendMessage(message);

			super.run();
		};
	};

	private VehicleTypeQueryAction() {

	}

	public static VehicleTypeQueryAction getInstance() {
		return new VehicleTypeQueryAction();
	}

	public void query(Handler handler, int messageWhat) {
		this.handler = handler;
		this.messageWhat = messageWhat;
		thread.start();
	}
}
