/*
 * Runs Baidu reverse geocoding and delivers the address to an Android Handler. A call to
 * reverseGeoCode stores the handler, message code, optional arguments and view in fields, then
 * starts the search. The listener later reads those fields, builds a Message whose obj is {view,
 * address}, and sends it to the handler. The listener destroys the GeoCoder after its first
 * result, so each instance serves a single request.
 */
package com.evrobex.transporter.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class BaiduGeoCoder {
    private GeoCoder geoCoder;
    private ReverseGeoCodeOption reverseGeoCodeOption;
    private MyOnGetGeoCoderResultListener myOnGetGeoCoderResultListener;
    private Handler handler;
    private int messageWhat;
    private View view;
    private int messageArg1;
    private int messageArg2;

    /**
     * The listener is registered here, before any request, so the result callback can reach this
     * instance's stored fields.
     */
    private BaiduGeoCoder() {
        geoCoder = GeoCoder.newInstance();
        reverseGeoCodeOption = new ReverseGeoCodeOption();
        myOnGetGeoCoderResultListener = new MyOnGetGeoCoderResultListener();
        geoCoder.setOnGetGeoCodeResultListener(myOnGetGeoCoderResultListener);
    }

    /**
     * Returns a new instance on every call, which matters because each instance's GeoCoder is
     * destroyed after one reverse result.
     */
    public static BaiduGeoCoder getInstance() {
        return new BaiduGeoCoder();
    }

    /**
     * 地址解析。
     */
    public void geoCode() {

    }

    /**
     * 反地址解析，结果通过 handler 以消息形式返回。
     */
    public void reverseGeoCode(Handler handler, int messageWhat, LatLng latLng, View view) {
        this.handler = handler;
        this.messageWhat = messageWhat;
        this.view = view;
        // The same option object is reused; only its location is replaced before the search
        // starts.
        reverseGeoCodeOption = reverseGeoCodeOption.location(latLng);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * 反地址解析，结果通过 handler 以消息形式返回。
     */
    public void reverseGeoCode(Handler handler, int messageWhat, int messageArg1, int messageArg2, LatLng latLng, View view) {
        // Also stores arg1 and arg2 for the message; the shorter overload leaves them unchanged,
        // which is 0 on a fresh instance.
        this.handler = handler;
        this.messageWhat = messageWhat;
        this.messageArg1 = messageArg1;
        this.messageArg2 = messageArg2;
        this.view = view;
        reverseGeoCodeOption = reverseGeoCodeOption.location(latLng);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    private class MyOnGetGeoCoderResultListener implements OnGetGeoCoderResultListener {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            String address = reverseGeoCodeResult.getAddress();
            //创建消息对象
            Message message = new Message();
            message.arg1 = messageArg1;
            message.arg2 = messageArg2;
            message.what = messageWhat;
            // Receivers must cast obj to Object[] and read the view at index 0 and the address
            // string at index 1.
            message.obj = new Object[]{view, address};
            handler.sendMessage(message);
            // The GeoCoder is destroyed only after the message has been sent.
            geoCoder.destroy();
        }
    }
}
