// Stand-in for the SMS sign-in SDK: sends no SMS. The 4-digit code it would text to a phone is written to
// the log under the tag "SMSSDK" as "verification code for <phone>: <code>". Handlers are told at once,
// on the calling thread.
package cn.smssdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final String TAG = "SMSSDK";
    private static List<EventHandler> eventHandlers = new ArrayList<EventHandler>();
    private static Map<String, String> issuedCodes = new HashMap<String, String>();
    private static Random random = new Random();

    public static synchronized void registerEventHandler(EventHandler eventHandler) {
        eventHandlers.add(eventHandler);
    }

    public static synchronized void unregisterEventHandler(EventHandler eventHandler) {
        eventHandlers.remove(eventHandler);
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        synchronized (SMSSDK.class) {
            issuedCodes.put(country + " " + phone, code);
        }
        Log.i(TAG, "verification code for " + phone + ": " + code);
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String issuedCode;
        synchronized (SMSSDK.class) {
            issuedCode = issuedCodes.get(country + " " + phone);
        }
        if (null != issuedCode && issuedCode.equals(code)) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        } else {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("wrong verification code for " + phone));
        }
    }

    /**
     * Calls the handlers outside the lock, on a copy of the list.
     */
    private static void report(int event, int result, Object data) {
        List<EventHandler> handlers;
        synchronized (SMSSDK.class) {
            handlers = new ArrayList<EventHandler>(eventHandlers);
        }
        for (EventHandler eventHandler : handlers) {
            eventHandler.afterEvent(event, result, data);
        }
    }
}
