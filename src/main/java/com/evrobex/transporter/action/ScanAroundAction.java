/*
 * Runs a nearby search on a background thread and reports the result to an Android Handler.
 * scanAround stores the handler, map position and size in fields, then starts this instance's
 * thread. The thread converts the position, fills the scanAround URL, sends it with
 * CommunicateUtil and turns the reply into a Message: what 0 carries the JSON array under
 * "message", -1 its text, -2 an unknown code or bad JSON, and -3 a null reply. Calls made while
 * any scan is running are ignored.
 */
package com.evrobex.transporter.action;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.evrobex.transporter.util.CommunicateUtil;
import com.evrobex.transporter.util.CoordUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanAroundAction {
	/**
	 * This flag is static, so it gates scans across every instance. It is set when the thread
	 * begins and cleared once the reply has been handled.
	 */
	private static boolean isScanning = false;
	private Handler handler;
	LatLng latLng;
	int size;
	private Thread thread = new Thread(){
		public void run() {
			if(!isScanning){
				isScanning = true;
				CoordUtil.Coord coord = new CoordUtil.Coord(ScanAroundAction.this.latLng.latitude, ScanAroundAction.this.latLng.longitude);
				// The Baidu map position passes through bd09Decrypt and then gcj02DecryptExactly,
				// in that order, before its numbers go into the URL.
				coord = CoordUtil.bd09Decrypt(coord);
				coord = CoordUtil.gcj02DecryptExactly(coord);
				String urlpath = "http://www.transporter.example:8080/transporter/service?cmd=scanAround&latitude=#latitude#&longitude=#longitude#&size=#size#";
				urlpath = urlpath.replace("#latitude#", String.valueOf(coord.getLatitude()));
				urlpath = urlpath.replace("#longitude#", String.valueOf(coord.getLongitude()));
				// Each placeholder is replaced by a plain number, so with size 10 the query ends
				// in size=10.
				urlpath = urlpath.replace("#size#", String.valueOf(size));
				URL url = null;
				try {
					url = new URL(urlpath);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				String reply = CommunicateUtil.httpRequest(url,CommunicateUtil.RequestProtocol.HTTP,null);
				if(reply == null){
					//通讯异常
					Message message = new Message();
					message.what = -3;
					message.obj = "网络异常";
					ScanAroundAction.this.handler.sendMessage(message);
				}
				else{
					try {
						JSONObject jsonObject= new JSONObject(reply);
						int code = jsonObject.getInt("code");
						if(0 == code){
							//加载周边司机
							Message message = new Message();
							message.what = 0;
							message.obj = jsonObject.getJSONArray("message");
							ScanAroundAction.this.handler.sendMessage(message);
						}
						else if(-1 == code){
							//没有现场
							Message message = new Message();
							message.what = -1;
							message.obj = jsonObject.getString("message");
							ScanAroundAction.this.handler.sendMessage(message);
						}
						else
							//未知异常
							ScanAroundAction.this.handler.sendEmptyMessage(-2);
					} catch (JSONException e) {
						e.printStackTrace();
						ScanAroundAction.this.handler.sendEmptyMessage(-2);
					}
					
				}

				super.run();
				isScanning = false;
			}
		};
	};
	private ScanAroundAction(){
		
	}
	public static ScanAroundAction getInstance(){
		return new ScanAroundAction();
	}
	public void  scanAround(Handler handler,LatLng latLng,int size){
		if(!isScanning && handler != null && latLng != null && size >0){
			this.handler = handler;
			this.latLng = latLng;
			this.size = size;
			// A Thread can start only once, so each instance runs one scan; getInstance returns a
			// new object for each call.
			this.thread.start();
		}
	}
}
