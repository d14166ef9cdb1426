/*
 * Builds JSON requests that create, delete and complete an order, and sends each from a new
 * background thread. Every public method here, and the applicant and order query classes, goes
 * through request. request appends the command name to the service URL, posts the JSON text over
 * HTTP, and delivers the reply as the obj of a Message carrying the caller's what code. A failure
 * is only printed, so the handler then receives nothing.
 */
package com.evrobex.transporter.action;

import android.os.Handler;
import android.os.Message;

import com.evrobex.transporter.data.OrderEntity;
import com.evrobex.transporter.util.CommunicateUtil;

import java.net.URL;

import org.json.JSONObject;

public class OrderAction {

	private OrderAction() {
		
	}
	
	public static OrderAction getInstance() {
		return new OrderAction();
	}
	
	public void create(final Handler handler, final int messageWhat, final OrderEntity orderEntity) {
		new Thread() {
			public void run() {
				try {
					JSONObject data = new JSONObject();
					// Nine of the entity's fields go into the request; orderID, carID, status,
					// createTime and the rest are left out of it.
					data.put("userID", orderEntity.getUserID());
					data.put("startTime", orderEntity.getStartTime());
					data.put("startAddr", orderEntity.getStartAddr());
					data.put("endAddr", orderEntity.getEndAddr());
					data.put("cargoType", orderEntity.getCargoType());
					data.put("amount", orderEntity.getAmount());
					data.put("receiver", orderEntity.getReceiver());
					data.put("description", orderEntity.getDescription());
					data.put("photo", orderEntity.getPhoto());
					request(handler, messageWhat, "orderCreate", data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	public void delete(final Handler handler, final int messageWhat, final String orderID) {
		new Thread() {
			public void run() {
				try {
					request(handler, messageWhat, "orderDelete", new JSONObject().put("orderID", orderID));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	public void complete(final Handler handler, final int messageWhat, final String orderID, final int servicelevel) {
		new Thread() {
			public void run() {
				try {
					request(handler, messageWhat, "orderComplete", new JSONObject().put("orderID", orderID).put("servicelevel", servicelevel));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Posts data to the server command cmd and sends the reply, or null, to the handler.
	 */
	static void request(Handler handler, int messageWhat, String cmd, JSONObject data) throws Exception {
		// The command is concatenated into the query string without encoding, which holds up
		// because every command name passed in these files is a plain ASCII word.
		URL url = new URL("http://www.transporter.example:8080/transporter/service?cmd=" + cmd);
		String reply = CommunicateUtil.httpRequest(url, CommunicateUtil.RequestProtocol.HTTP, data.toString());
		Message message = new Message();
		message.what = messageWhat;
		message.obj = reply;
		// sendMessage only queues the message, so handleMessage runs later on the handler's looper
		// thread, not on this worker thread.
		handler.sendMessage(message);
	}
}
