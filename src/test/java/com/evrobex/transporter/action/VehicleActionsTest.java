/*
 * Drives the vehicle login, register and query actions directly against the stub server and checks
 * the what code and the obj of each reply. A main-looper handler copies every message into a list.
 * reply() waits for the next message and asserts its code: 0 carries a JSONObject, -1 is a
 * refusal, and -3 is what the query gives when the server cannot be reached.
 */
package com.evrobex.transporter.action;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrobex.transporter.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The vehicle calls that no screen makes: login, register and the query with its status codes. */
public class VehicleActionsTest extends AppTestBase {

    private final List<Message> replies = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Message.obtain copies the message, because the looper recycles the original once
            // handleMessage returns.
            replies.add(Message.obtain(message));
        }
    };

    @Test
    public void loginAnswersTheVehicleForItsPasswordAndTheServersMessageOtherwise() throws Exception {
        VehicleLoginAction.getInstance().login(handler, "京A12345", "123456");
        Message reply = reply(0);
        assertEquals("京A12345", ((JSONObject) reply.obj).getString("carID"));
        assertEquals("张伟", ((JSONObject) reply.obj).getString("driver"));
        // Same plate as above but a different password, so this time the reply is the error text
        // under code -1.
        VehicleLoginAction.getInstance().login(handler, "京A12345", "654321");
        assertEquals("车牌号或密码错误", reply(-1).obj);
    }

    @Test
    public void registerTakesANewCarOnce() throws Exception {
        VehicleRegisterAction.getInstance().register(handler, "京H11111", "654321", "钱进", "13911110009", "2", 10);
        reply(0);
        VehicleQueryAction.getInstance().queryByCarID(handler, "京H11111");
        JSONObject vehicle = (JSONObject) reply(0).obj;
        assertEquals("钱进", vehicle.getString("driver"));
        assertEquals("13911110009", vehicle.getString("telephone1"));
        assertEquals(10, vehicle.getInt("tonnage"));
        VehicleRegisterAction.getInstance().register(handler, "京H11111", "123456", "孙立", "13911110010", "1", 20);
        assertEquals("该车辆已注册", reply(-1).obj);
    }

    @Test
    public void queryAnswersTheVehicleAnUnknownCarOrAnUnreachableServer() throws Exception {
        VehicleQueryAction.getInstance().queryByCarID(handler, "冀F56789");
        assertEquals("孙浩", ((JSONObject) reply(0).obj).getString("driver"));
        VehicleQueryAction.getInstance().queryByCarID(handler, "京Z99999");
        reply(-1);
        // offline points the proxy at a closed port only while the body runs, so the same known
        // car now yields -3 instead of 0.
        offline(() -> {
            VehicleQueryAction.getInstance().queryByCarID(handler, "冀F56789");
            reply(-3);
        });
    }

    /** Waits for the next reply and checks its status code. */
    private Message reply(int what) {
        waitFor(() -> !replies.isEmpty());
        // Replies are taken first in, first out; each call runs on its own thread, so every test
        // waits for one reply before making the next call.
        Message reply = replies.remove(0);
        assertEquals(what, reply.what);
        return reply;
    }
}
