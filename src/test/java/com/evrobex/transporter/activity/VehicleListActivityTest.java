/*
 * Robolectric tests of the fleet list. openFleet gives Robolectric's LocationManager a last-known
 * GPS fix, launches MainActivity, waits until the app holds 6 vehicles and 4 vehicle types, then
 * opens VehicleListActivity from the menu. The first test checks the rows, the distance texts, the
 * medals, the call flow gated by log-in, and that clicking a row opens VehicleActivity with its
 * car ID. The second test edits the server data, then checks the route text filter with its red
 * highlight and the type, length and tonnage popups, alone and combined. rows() sorts the car IDs,
 * so no assertion depends on the adapter's order.
 */
package com.evrobex.transporter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrobex.transporter.AppTestBase;
import com.evrobex.transporter.R;
import com.evrobex.transporter.data.VehicleEntity;
import com.evrobex.transporter.util.CoordUtil;
import com.evrobex.transporter.util.CoordUtil.Coord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VehicleListActivityTest extends AppTestBase {

    @Test
    public void fleetListShowsTheScannedVehiclesOpensOneAndCallsItsDriverOnceLoggedIn() throws Exception {
        VehicleListActivity fleet = openFleet();
        ListView list = (ListView) fleet.findViewById(R.id.vehicle_list_list_wrapper);
        // Sorted by Unicode code unit, so "冀" (U+5180) comes after every "京" (U+4EAC) ID.
        assertEquals(Arrays.asList("京A12345", "京B23456", "京C34567", "京D45678", "京G67890", "冀F56789"), rows(list));
        View near = row(list, "京A12345");
        assertEquals("厢式货车 4.2米 8吨", text(near, R.id.item_vehicle_text_type));
        // Under a kilometre the distance is shown in whole metres, truncated by the int cast; this
        // vehicle is a few hundred metres from the fix.
        assertEquals("距离出发点" + (int) metres(39.903, 116.402) + "米", text(near, R.id.item_vehicle_text_distance));
        // Farther vehicles are shown in kilometres, truncated after dividing the metres by 1000.
        assertEquals("距离出发点" + (int) (metres(39.85, 116.33) / 1000) + "公里", text(row(list, "冀F56789"), R.id.item_vehicle_text_distance));
        int[] medals = {R.id.item_vehicle_image_medal_1, R.id.item_vehicle_image_medal_2, R.id.item_vehicle_image_medal_3, R.id.item_vehicle_image_medal_4, R.id.item_vehicle_image_medal_5};
        float[] alphas = new float[5];
        for (int i = 0; i < 5; i++) {
            alphas[i] = near.findViewById(medals[i]).getAlpha();
        }
        // Same medal rule as the details screen: this vehicle has three lit medals and two dimmed
        // at .15.
        assertArrayEquals(new float[] {1f, 1f, 1f, .15f, .15f}, alphas, 0f);

        // performClick returning true proves the row's call button has a listener; before logIn it
        // only toasts.
        assertTrue(near.findViewById(R.id.item_vehicle_layout_call).performClick());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        logIn("13800000000", "123456");
        assertTrue(near.findViewById(R.id.item_vehicle_layout_call).performClick());
        assertEquals("13911110001", ((TextView) popupView(R.id.popup_call_text_telephone)).getText().toString());
        assertTrue(popupView(R.id.popup_call_text_confirm).performClick());
        Intent call = shadowOf(fleet).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13911110001", call.getDataString());

        // Clicking the row itself must start VehicleActivity with that row's car ID as the "carID"
        // extra.
        list.performItemClick(near, position(list, "京A12345"), 0);
        Intent open = shadowOf(fleet).getNextStartedActivity();
        assertEquals(VehicleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("京A12345", open.getStringExtra("carID"));
    }

    @Test
    public void filtersKeepTheRowsOfTheirRouteTypeAndBandsEdgesIncluded() throws Exception {
        // Runs before openFleet, so the scan already sees the new value. A length of exactly 8.0
        // sits on the lower edge of the "8米以上" band, which must then include 京D45678.
        synchronized (server) {
            JSONArray vehicles = server.data().getJSONArray("vehicles");
            for (int i = 0; i < vehicles.length(); i++) {
                if ("京D45678".equals(vehicles.getJSONObject(i).getString("carID"))) {
                    vehicles.getJSONObject(i).put("length", 8.0);
                }
            }
        }
        VehicleListActivity fleet = openFleet();
        ListView list = (ListView) fleet.findViewById(R.id.vehicle_list_list_wrapper);
        type(fleet, R.id.vehicle_list_edit_filter, "北京-");
        // Typing alone filters nothing: all 6 rows stay until the filter image is clicked.
        assertEquals(6, list.getAdapter().getCount());
        click(fleet, R.id.vehicle_list_image_filter);
        // The route text "北京-" keeps only the four vehicles whose route matches it.
        assertEquals(Arrays.asList("京A12345", "京B23456", "京C34567", "京D45678"), rows(list));
        Spanned route = (Spanned) ((TextView) row(list, "京A12345").findViewById(R.id.item_vehicle_text_route)).getText();
        ForegroundColorSpan[] spans = route.getSpans(0, route.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        assertEquals(0, route.getSpanStart(spans[0]));
        // The matched text is painted red by one span from 0 to 3, the three characters of "北京-".
        assertEquals(3, route.getSpanEnd(spans[0]));
        type(fleet, R.id.vehicle_list_edit_filter, "");
        // Clearing the text and applying the filter again brings back all rows before the popup
        // filters are tried.
        click(fleet, R.id.vehicle_list_image_filter);

        choose(fleet, R.id.vehicle_list_text_type, "平板车");
        assertEquals("平板车", ((TextView) fleet.findViewById(R.id.vehicle_list_text_type)).getText().toString());
        // The type filter also writes the chosen name into its label; two vehicles are flatbeds.
        assertEquals(Arrays.asList("京B23456", "冀F56789"), rows(list));
        choose(fleet, R.id.vehicle_list_text_type, "所有车型");
        choose(fleet, R.id.vehicle_list_text_length, "4米以下");
        // Only 京G67890 is under 4 m long.
        assertEquals(Arrays.asList("京G67890"), rows(list));
        choose(fleet, R.id.vehicle_list_text_length, "7--7.9米");
        // No vehicle falls between 7 and 7.9 m.
        assertEquals(Arrays.asList(), rows(list));
        choose(fleet, R.id.vehicle_list_text_length, "8米以上");
        // 京D45678 at exactly 8.0 m is kept, so the band's lower edge is included.
        assertEquals(Arrays.asList("京B23456", "京D45678", "冀F56789"), rows(list));
        choose(fleet, R.id.vehicle_list_text_tonnage, "5--9.9吨");
        // Filters combine: of the three vehicles of 8 m or more, only 京D45678 weighs 5 to 9.9 t.
        assertEquals(Arrays.asList("京D45678"), rows(list));
        choose(fleet, R.id.vehicle_list_text_length, "所有车长");
        // With length reset but tonnage still 5 to 9.9 t, 京A12345 (8 t per its type text) joins
        // 京D45678.
        assertEquals(Arrays.asList("京A12345", "京D45678"), rows(list));
        choose(fleet, R.id.vehicle_list_text_tonnage, "5吨以下");
        // Only 京G67890 is under 5 t.
        assertEquals(Arrays.asList("京G67890"), rows(list));
        choose(fleet, R.id.vehicle_list_text_tonnage, "50吨以上");
        // Only 冀F56789 is above 50 t.
        assertEquals(Arrays.asList("冀F56789"), rows(list));
    }

    /** Starts the map at a GPS fix, waits for the scan, and opens the fleet list from its button. */
    private VehicleListActivity openFleet() {
        // The same fix (39.90, 116.40) is the starting point that metres() measures from.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.90);
        fix.setLongitude(116.40);
        // LocationClient reads this last-known GPS location, so this sets where the map starts and
        // where distances are measured from.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = start(MainActivity.class, RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.evrobex.transporter"));
        // Waits until the server's 6 vehicles and 4 vehicle types have loaded, so the list opens
        // full.
        waitFor(() -> app().getVehicleList().size() == 6 && app().getVehicleTypeMap().size() == 4);
        click(main, R.id.main_menu_vehicleList);
        // startNext picks up the activity that the menu click started.
        return startNext(main, VehicleListActivity.class);
    }

    /** The distance in metres from the fix to a vehicle, both on the map's BD-09 coordinates. */
    private static double metres(double latitude, double longitude) {
        // Both ends go through the same WGS-84 to GCJ-02 to BD-09 chain, so the expected distance
        // includes the same offsets on both points.
        return CoordUtil.distance(CoordUtil.bd09Encrypt(CoordUtil.gcj02Encrypt(new Coord(39.90, 116.40))),
                CoordUtil.bd09Encrypt(CoordUtil.gcj02Encrypt(new Coord(latitude, longitude))));
    }

    private static List<String> rows(ListView list) {
        List<String> carIDs = new ArrayList<String>();
        // Reads the VehicleEntity behind each adapter position, not the rendered rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            carIDs.add(((VehicleEntity) list.getAdapter().getItem(i)).getCarID());
        }
        Collections.sort(carIDs);
        return carIDs;
    }

    private static int position(ListView list, String carID) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (carID.equals(((VehicleEntity) list.getAdapter().getItem(i)).getCarID())) {
                return i;
            }
        }
        // Returns -1 when no row has that car ID.
        return -1;
    }

    private static View row(ListView list, String carID) {
        // Builds a fresh row view from the adapter (no convertView), so its texts reflect the
        // current filtered data.
        return list.getAdapter().getView(position(list, carID), null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens a filter's popup and clicks the entry of that name in its list. */
    private static void choose(VehicleListActivity fleet, int filterId, String name) {
        click(fleet, filterId);
        ListView options = (ListView) popupView(R.id.popup_vehicle_list_layout_list);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View option = options.getAdapter().getView(i, null, options);
            // An entry's name is its type, length and tonnage texts joined, so "平板车" matches an
            // entry whose other two texts are empty.
            if (name.equals(text(option, R.id.item_vehicle_list_filter_text_type) + text(option, R.id.item_vehicle_list_filter_text_length) + text(option, R.id.item_vehicle_list_filter_text_tonnage))) {
                options.performItemClick(option, i, i);
                // Choosing an entry must also dismiss the popup.
                assertFalse(popup().isShowing());
                return;
            }
        }
        // Fails rather than returning silently, so a mistyped or missing entry name cannot pass as
        // an empty result.
        fail("no filter entry " + name);
    }
}
