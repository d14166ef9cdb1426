/*
 * Sends one HTTP or HTTPS request and returns the whole response body as a trimmed UTF-8 string.
 * With postData it POSTs that text; without it the connection keeps its default method, which is
 * GET for HttpURLConnection. A null URL returns null, and any IOException is printed and also
 * yields null. The enums select the protocol; their string arguments are not stored.
 */
package com.evrobex.transporter.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class CommunicateUtil {
    public static enum RequestProtocol {
        HTTP("HTTP"),
        HTTPS("HTTPS");

        RequestProtocol(String value) {

        }
    }

    public static enum RequestMethod {
        GET("GET"),
        POST("POST"),
        HEAD("HEAD"),
        OPTIONS("OPTIONS"),
        PUT("PUT"),
        DELETE("DELETE"),
        TRACE("TRACE");

        RequestMethod(String value) {
        }
    }

    public static String httpRequest(URL url, CommunicateUtil.RequestProtocol protocol, String postData) {
        if (null == url) {
            return null;
        }
        String response = null;
        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream in = null;
        InputStreamReader reader = null;
        try {
            // protocol.equals throws on null, so callers must pass one of the two constants.
            if (protocol.equals(RequestProtocol.HTTP)) {
                conn = (HttpURLConnection) url.openConnection();
            } else if (protocol.equals(RequestProtocol.HTTPS)) {
                // The cast to HttpsURLConnection needs an https URL; any other connection type
                // throws ClassCastException, which the IOException handler does not catch.
                conn = (HttpsURLConnection) url.openConnection();
            }
            // Both limits are 5000 ms; a timeout surfaces as an IOException, so the method returns
            // null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (null != postData) {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/text");
                conn.setDoOutput(true);
                out = conn.getOutputStream();
                // The body is encoded as UTF-8 bytes, matching the decoding used for the response.
                out.write(postData.getBytes("UTF-8"));
                out.flush();
            }
            in = conn.getInputStream();
            char[] chars = new char[1024];
            reader = new InputStreamReader(in, "UTF-8");
            StringBuffer buffer = new StringBuffer();
            int size;
            // Reads in chunks of up to 1024 chars until read returns -1; for example, a 2500-char
            // body arrives as 1024, 1024, then 452.
            while (-1 != (size = reader.read(chars))) {
                buffer.append(chars, 0, size);
            }
            // trim strips leading and trailing whitespace, so a body made only of whitespace
            // returns "" rather than null.
            response = buffer.toString().trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != out) out.close();
                if (null != in) in.close();
                if (null != reader) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The connection is released only after its streams have been closed.
            if (null != conn) conn.disconnect();
        }
        return response;
    }
}
