/*
 * Sends user-account requests to the transporter service, each on a new background thread. Every
 * public method builds its JSON body by hand, with JSONObject.quote escaping the strings, and
 * posts it with CommunicateUtil.httpRequest. The raw reply string is then handed, unparsed, to the
 * caller's Handler under the caller's messageWhat. login, register and resetPassword all target
 * cmd=userRegister2 and differ only in the flag and the fields they send. If any step throws, the
 * stack trace is printed and no message is sent.
 */
package com.evrobex.transporter.action;

import android.os.Handler;
import android.os.Message;

import com.evrobex.transporter.data.User;
import com.evrobex.transporter.util.CommunicateUtil;

import java.net.URL;

import org.json.JSONObject;

public class UserAction {

	private UserAction() {
		
	}
	
	public static UserAction getInstance() {
		return new UserAction();
	}
	
	/**
	 * Sends userID, name, icon (taken from getPortrait), address, mail and fax. The getters run on
	 * the worker thread, so a null user ends in the catch block and no message is sent.
	 */
	public void update(final Handler handler, final int messageWhat, final User user) {
		new Thread() {
			public void run() {
				try {
					URL url = new URL("http://www.transporter.example:8080/transporter/service?cmd=userUpdate");
					
					String data = "{";
					data += "\"userID\":"+JSONObject.quote(user.getUserID());
					data += ", \"name\":"+JSONObject.quote(user.getName());
					data += ", \"icon\":"+JSONObject.quote(user.getPortrait());
					data += ", \"address\":"+JSONObject.quote(user.getAddress());
					data += ", \"mail\":"+JSONObject.quote(user.getMail());
					data += ", \"fax\":"+JSONObject.quote(user.getFax());
					data += "}";
					
					String reply = CommunicateUtil.httpRequest(url, CommunicateUtil.RequestProtocol.HTTP, data);
					Message message = new Message();
					message.what = messageWhat;
					// A null reply is passed on unchanged, so handlers must check obj before using
					// it.
					message.obj = reply;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	public void login(final Handler handler, final int messageWhat, final String userID, final String password) {
		new Thread() {
			public void run() {
				try {
					URL url = new URL("http://www.transporter.example:8080/transporter/service?cmd=userRegister2");
					
					String data = "{";
					data += "\"userID\":"+JSONObject.quote(userID);
					data += ", \"password\":"+JSONObject.quote(password);
					// Flag 0 selects a login on the shared userRegister2 command.
					data += ", \"flag\":"+0;
					data += "}";
					
					String reply = CommunicateUtil.httpRequest(url, CommunicateUtil.RequestProtocol.HTTP, data);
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
	
	public void register(final Handler handler, final int messageWhat, final String userID, final String password) {
		new Thread() {
			public void run() {
				try {
					URL url = new URL("http://www.transporter.example:8080/transporter/service?cmd=userRegister2");
					
					String data = "{";
					data += "\"userID\":"+JSONObject.quote(userID);
					data += ", \"password\":"+JSONObject.quote(password);
					// Registration sends the profile keys name, addr, icon, fax and email as empty
					// strings. These key names differ from the ones update uses (address, mail).
					data += ", \"name\":\"\"";
					data += ", \"addr\":\"\"";
					data += ", \"icon\":\"\"";
					data += ", \"fax\":\"\"";
					data += ", \"email\":\"\"";
					// Flag 2 selects a registration.
					data += ", \"flag\":"+2;
					data += "}";
					
					String reply = CommunicateUtil.httpRequest(url, CommunicateUtil.RequestProtocol.HTTP, data);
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
	
	public void resetPassword(final Handler handler, final int messageWhat, final String userID, final String password) {
		new Thread() {
			public void run() {
				try {
					URL url = new URL("http://www.transporter.example:8080/transporter/service?cmd=userRegister2");
					
					String data = "{";
					data += "\"userID\":"+JSONObject.quote(userID);
					data += ", \"password\":"+JSONObject.quote(password);
					// Flag 1 selects a password reset on the same command.
					data += ", \"flag\":"+1;
					data += "}";
					
					String reply = CommunicateUtil.httpRequest(url, CommunicateUtil.RequestProtocol.HTTP, data);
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
