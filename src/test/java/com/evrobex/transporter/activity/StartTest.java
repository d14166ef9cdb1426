package com.evrobex.transporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrobex.transporter.AppTestBase;
import com.evrobex.transporter.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void launcherStartsTheMapAtTheFixWithItsAddressAndNearbyVehicles() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.90);
        fix.setLongitude(116.40);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.evrobex.transporter");
        MainActivity main = start(MainActivity.class, launch);
        final ViewGroup map = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_layout_map)).getChildAt(0);
        final TextView address = (TextView) main.findViewById(R.id.main_menu_consign_address);
        waitFor(() -> markers(map, "京A12345") == 1 && !address.getText().toString().isEmpty());
        assertTrue(address.getText().toString().contains("39.9"));
        assertEquals(1, markers(map, "冀F56789"));
    }

    static int markers(View map, String carID) {
        ArrayList<View> found = new ArrayList<View>();
        map.findViewsWithText(found, carID, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.size();
    }
}
