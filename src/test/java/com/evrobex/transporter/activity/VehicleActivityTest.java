/*
 * Robolectric tests of the vehicle details screen. Each test opens VehicleActivity for one car ID
 * passed as the "carID" extra. It then polls with waitFor until the asynchronous load has filled
 * the views, and checks the texts, the medal alphas and the photo visibilities against the test
 * server's data. The helpers at the bottom read the five medal views into one alpha array and the
 * four photo views into one visibility array, so a whole state is checked with a single array
 * assertion. A lit medal has alpha 1 and a dimmed one .15; the error state dims all five medals
 * and hides every photo.
 */
package com.evrobex.transporter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.transporter.AppTestBase;
import com.evrobex.transporter.R;
import com.evrobex.transporter.util.CoordUtil;
import com.evrobex.transporter.util.CoordUtil.Coord;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VehicleActivityTest extends AppTestBase {

    /**
     * The order of both arrays fixes the index used by alphas() and visibilities(), so the
     * expected arrays list medal 1 and photo 1 first.
     */
    private static final int[] MEDALS = {R.id.vehicle_image_medal_1, R.id.vehicle_image_medal_2, R.id.vehicle_image_medal_3, R.id.vehicle_image_medal_4, R.id.vehicle_image_medal_5};
    private static final int[] PHOTOS = {R.id.vehicle_image_photo_1, R.id.vehicle_image_photo_2, R.id.vehicle_image_photo_3, R.id.vehicle_image_photo_4};

    @Test
    public void detailsLoadFromTheServerWithAddressMedalsPhotosScoreAndCall() {
        waitFor(() -> !app().getVehicleTypeMap().isEmpty());// asked of the server at start
        VehicleActivity vehicle = open("京A12345");
        // Waits on both the address, which must show coordinates, and the first photo's drawable,
        // so that no assertion below can run before either part of the screen is filled.
        waitFor(() -> text(vehicle, R.id.vehicle_text_address).startsWith("纬度")
                && null != ((ImageView) vehicle.findViewById(R.id.vehicle_image_photo_1)).getDrawable());
        assertEquals("京A12345", text(vehicle, R.id.vehicle_text_carID));
        assertEquals("厢式货车 4.2米 8吨", text(vehicle, R.id.vehicle_text_type));
        assertEquals("北京-上海", text(vehicle, R.id.vehicle_text_route));
        assertEquals("张伟", text(vehicle, R.id.vehicle_text_contact));
        assertEquals("当前位置", text(vehicle, R.id.vehicle_label_address));
        // The expected text takes the vehicle's position (39.903, 116.402) through GCJ-02 and then
        // BD-09, formatted to four decimals with Locale.US so that the decimal point is a dot
        // whatever the JVM's default locale is.
        Coord map = CoordUtil.bd09Encrypt(CoordUtil.gcj02Encrypt(new Coord(39.903, 116.402)));
        assertEquals(String.format(Locale.US, "纬度%.4f，经度%.4f", map.getLatitude(), map.getLongitude()), text(vehicle, R.id.vehicle_text_address));
        // This vehicle has three lit medals and two dimmed ones, and three photos visible with the
        // fourth INVISIBLE.
        assertArrayEquals(new float[] {1f, 1f, 1f, .15f, .15f}, alphas(vehicle), 0f);
        assertArrayEquals(new int[] {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE}, visibilities(vehicle));

        click(vehicle, R.id.vehicle_image_photo_1);
        // assertSame requires the zoom popup to show the very Drawable object of the thumbnail,
        // not an equal copy loaded again.
        assertSame(((ImageView) vehicle.findViewById(R.id.vehicle_image_photo_1)).getDrawable(), ((ImageView) popupView(R.id.popup_image_zoom_image_content)).getDrawable());
        click(vehicle, R.id.vehicle_layout_medal);
        // The medal popup states the order count (250) and the credit score (95) of this vehicle.
        assertEquals("该车辆已完成了250个订单！\n信誉度值为95分！", ((TextView) popupView(R.id.popup_message_text_message)).getText().toString());

        click(vehicle, R.id.vehicle_layout_call);
        // Calling before logging in only shows the "please log in first" toast; no call popup
        // opens.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        logIn("13800000000", "123456");
        click(vehicle, R.id.vehicle_layout_call);
        assertEquals("13911110001", ((TextView) popupView(R.id.popup_call_text_telephone)).getText().toString());
        // View.performClick returns true only when a click listener is set, so this also asserts
        // that the confirm button is wired.
        assertTrue(popupView(R.id.popup_call_text_confirm).performClick());
        // The confirm click must have started an ACTION_CALL intent whose data is the tel: URI of
        // the driver's number shown in the popup.
        Intent call = shadowOf(vehicle).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13911110001", call.getDataString());
    }

    @Test
    public void aVehicleWithoutDeviceShowsItsRegisteredPlaceItsOnePhotoAndAllMedals() {
        // This test does not wait for the vehicle type map; it waits only until the car ID text is
        // filled.
        VehicleActivity vehicle = open("京B23456");
        waitFor(() -> "京B23456".equals(text(vehicle, R.id.vehicle_text_carID)));
        // A vehicle with no device shows its registered place under the label "登记位置" instead of
        // the current position, with all five medals lit and only its one photo visible.
        assertEquals("登记位置", text(vehicle, R.id.vehicle_label_address));
        assertArrayEquals(new float[] {1f, 1f, 1f, 1f, 1f}, alphas(vehicle), 0f);
        assertArrayEquals(new int[] {View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE}, visibilities(vehicle));
    }

    @Test
    public void anUnknownCarOrNoNetworkShowsTheErrorState() throws Exception {
        VehicleActivity unknown = open("京Z99999");
        // Hiding the call layout (GONE) is the sign that the error state has been applied, so the
        // test waits on it before asserting.
        waitFor(() -> View.GONE == unknown.findViewById(R.id.vehicle_layout_call).getVisibility());
        assertErrorState(unknown, "京Z99999");
        // The second case runs inside offline(), and on top of the error state it must leave the
        // network-failure toast as the latest toast.
        offline(() -> {
            VehicleActivity offline = open("京A12345");
            waitFor(() -> View.GONE == offline.findViewById(R.id.vehicle_layout_call).getVisibility());
            assertErrorState(offline, "京A12345");
            assertEquals("网络异常，连接服务器失败。", ShadowToast.getTextOfLatestToast());
        });
    }

    private static VehicleActivity open(String carID) {
        // An explicit intent carrying the car ID under "carID", the key the activity is started
        // with in both test classes.
        return start(VehicleActivity.class, new Intent(RuntimeEnvironment.getApplication(), VehicleActivity.class).putExtra("carID", carID));
    }

    /**
     * In the error state the car ID still shows the value from the intent, while type, address,
     * route and contact each read "未知".
     */
    private static void assertErrorState(VehicleActivity vehicle, String carID) {
        assertEquals(carID, text(vehicle, R.id.vehicle_text_carID));
        for (int id : new int[] {R.id.vehicle_text_type, R.id.vehicle_text_address, R.id.vehicle_text_route, R.id.vehicle_text_contact}) {
            assertEquals("未知", text(vehicle, id));
        }
        assertArrayEquals(new float[] {.15f, .15f, .15f, .15f, .15f}, alphas(vehicle), 0f);
        assertArrayEquals(new int[] {View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE}, visibilities(vehicle));
    }

    private static String text(VehicleActivity vehicle, int id) {
        return ((TextView) vehicle.findViewById(id)).getText().toString();
    }

    private static float[] alphas(VehicleActivity vehicle) {
        float[] alphas = new float[MEDALS.length];
        for (int i = 0; i < MEDALS.length; i++) {
            alphas[i] = vehicle.findViewById(MEDALS[i]).getAlpha();
        }
        return alphas;
    }

    private static int[] visibilities(VehicleActivity vehicle) {
        int[] visibilities = new int[PHOTOS.length];
        for (int i = 0; i < PHOTOS.length; i++) {
            visibilities[i] = vehicle.findViewById(PHOTOS[i]).getVisibility();
        }
        return visibilities;
    }
}
