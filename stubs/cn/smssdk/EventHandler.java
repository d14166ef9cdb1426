// Stand-in for the SMS sign-in SDK's EventHandler: registered with SMSSDK, told the result of each request.
package cn.smssdk;

public class EventHandler {
    /**
     * result is SMSSDK.RESULT_COMPLETE, or SMSSDK.RESULT_ERROR with a Throwable as data.
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
