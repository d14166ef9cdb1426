/*
 * Starts the app from its launcher intent, with or without a GPS fix set as the device's last
 * known location, and checks the map it opens. The map's content is read through marker views
 * found by their content description. The static helpers launch, map and markers are also imported
 * by the track screen test.
 */
package com.evrobex.transporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.evrobex.transporter.AppTestBase;
import com.evrobex.transporter.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void launcherStartsTheMapAtTheFixWithItsAddressAndNearbyVehicles() throws Exception {
        // With a fix at 39.90, 116.40, the address field must contain "39.9", so it is built from
        // the fix's coordinates.
        MainActivity main = launch(new LatLng(39.90, 116.40));
        final ViewGroup map = map(main, R.id.main_layout_map);
        final TextView address = (TextView) main.findViewById(R.id.main_menu_consign_address);
        // Both the car marker and the address must be present before the checks below run.
        waitFor(() -> markers(map, "京A12345").size() == 1 && !address.getText().toString().isEmpty());
        assertTrue(address.getText().toString().contains("39.9"));
        // A second vehicle also gets its own marker.
        assertEquals(1, markers(map, "冀F56789").size());
    }

    @Test
    public void withoutAFixTheMapStartsAndStaysEmpty() throws Exception {
        MainActivity main = launch(null);
        // the client reports type 62 at once and again each 3 s scan span
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Without a fix the map view has no children. The address stays empty, the app keeps no
        // location and no vehicles are fetched.
        assertEquals(0, map(main, R.id.main_layout_map).getChildCount());
        assertEquals("", ((TextView) main.findViewById(R.id.main_menu_consign_address)).getText().toString());
        assertNull(app().getMyLocation());
        assertTrue(app().getVehicleList().isEmpty());
    }

    /** Gives the device a GPS fix (none for null) and starts the app from the launcher. */
    static MainActivity launch(LatLng fix) {
        // Passing null sets no last known location at all.
        if (null != fix) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(fix.latitude);
            location.setLongitude(fix.longitude);
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
        // Uses the package's own launch intent, so MainActivity starts as the launcher would start
        // it.
        return start(MainActivity.class, RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.evrobex.transporter"));
    }

    /** The stand-in MapView that the activity put into its map layout. */
    static ViewGroup map(Activity activity, int layoutID) {
        // The map view the activity added is the first child of the layout.
        return (ViewGroup) ((ViewGroup) activity.findViewById(layoutID)).getChildAt(0);
    }

    static List<View> markers(View map, String carID) {
        ArrayList<View> found = new ArrayList<View>();
        // Matches marker views whose content description contains the car ID. An empty result
        // means there is no marker for that car.
        map.findViewsWithText(found, carID, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found;
    }
}
