/*
 * Follows an order's car button into TrackActivity, which Robolectric builds from the exact intent
 * the order screen started. It checks that the car's last fix is shown and the map centred on it,
 * and that tapping the address row recentres the map after it has been moved. It also checks
 * pausing and resuming the periodic position query, with the progress bar as its timer. The car's
 * server position is changed under the lock while tracking is paused, and only the resumed query
 * shows the new position.
 */
package com.evrobex.transporter.activity;

import static com.evrobex.transporter.activity.StartTest.map;
import static com.evrobex.transporter.activity.StartTest.markers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.evrobex.transporter.AppTestBase;
import com.evrobex.transporter.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TrackActivityTest extends AppTestBase {

    @Test
    public void carButtonTracksTheCarWithPauseAndRecentre() throws Exception {
        // Starts the order screen directly with the extras it needs, including status 4, instead
        // of going through the list.
        OrderActivity order = start(OrderActivity.class, new Intent(app(), OrderActivity.class).putExtra("orderID", "100004")
                .putExtra("carID", "京A12345").putExtra("deviceID", "GPS0001").putExtra("status", 4));
        click(order, R.id.order_button_car);
        Intent intent = shadowOf(order).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so the activity can be paused, stopped and destroyed at the end.
        ActivityController<TrackActivity> controller = Robolectric.buildActivity(TrackActivity.class, intent).setup();
        TrackActivity track = controller.get();
        MapView map = (MapView) map(track, R.id.track_layout_map);
        TextView address = (TextView) track.findViewById(R.id.track_text_address);
        ProgressBar progress = (ProgressBar) track.findViewById(R.id.track_bar_progress);
        waitFor(() -> address.getText().toString().startsWith("2025-01-06 09:30:00\n纬度"));
        View marker = markers(map, "京A12345").get(0);
        assertEquals(0, marker.getTranslationX() + marker.getTranslationY(), 0);// the map is centred on the car

        // Moving the map to 39.95, 116.45 shifts the marker off the centre.
        map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.95, 116.45)));
        assertNotEquals(0, marker.getTranslationX(), 0);
        // Tapping the address row centres the map on the car again.
        click(track, R.id.track_layout_address);
        assertEquals(0, marker.getTranslationX() + marker.getTranslationY(), 0);

        // The first tap on the position layout pauses tracking and hides the progress bar.
        click(track, R.id.track_layout_position);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        synchronized (server) {
            JSONArray vehicles = server.data().getJSONArray("vehicles");
            vehicles.getJSONObject(0).put("latitude", 39.95).put("longitude", 116.45).put("gpsTime", "2025-01-06 10:00:00");
        }
        waitFor(() -> progress.getProgress() >= 2);// the tick at progress 0 has passed without a query
        // While tracking is paused, the time shown is still the old fix.
        assertEquals("2025-01-06 09:30:00", address.getText().toString().split("\n")[0]);
        // The second tap resumes tracking, and the next query shows the new time and latitude.
        click(track, R.id.track_layout_position);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> address.getText().toString().startsWith("2025-01-06 10:00:00\n纬度39.95"));
        controller.pause().stop().destroy();
    }
}
