/*
 * Looks up one vehicle by car ID on a background thread and hands the raw reply string to the
 * caller's Handler under messageWhat. If an exception is thrown, its trace is printed and no
 * message is sent.
 */
package com.evrobex.transporter.action;

import android.os.Handler;
import android.os.Message;

import com.evrobex.transporter.util.CommunicateUtil;

import java.net.URL;
import java.net.URLEncoder;

public class VehicleAction {
	
	private VehicleAction() {
		
	}
	
	public static VehicleAction getInstance() {
		return new VehicleAction();
	}
	
	public void queryByCarID(final Handler handler, final int messageWhat, final String carID) {
		new Thread() {
			public void run() {
				try {
					// The ID is URL-encoded twice with UTF-8, so "A B" first becomes "A+B" and
					// then "A%2BB".
					URL url = new URL("http://www.transporter.example:8080/transporter/service?cmd=vehicleQuery&carID=#carID#".replace("#carID#", 
							URLEncoder.encode(URLEncoder.encode(carID, "UTF-8"), "UTF-8")));
					String reply = CommunicateUtil.httpRequest(url, CommunicateUtil.RequestProtocol.HTTP, null);
					
					Message message = new Message();
					message.what = messageWhat;
					message.obj = reply;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
