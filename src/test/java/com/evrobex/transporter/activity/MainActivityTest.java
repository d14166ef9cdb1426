/*
 * Robolectric tests for the main map screen: vehicle markers and their info window, rescans after
 * the map moves, the scan-size popup, returning to the fix, double back to exit, and the
 * new-version prompt and download. StartTest.launch opens the screen at a given fix; map finds the
 * map view and markers lists the marker views for a car ID. Tests move vehicles by editing the
 * server's vehicles array under its lock, then drag the map so the next scan sees the change, and
 * wait for the markers to follow. launchAndScan returns only after the first scan has placed
 * 京A12345's marker.
 */
package com.evrobex.transporter.activity;

import static com.evrobex.transporter.activity.StartTest.launch;
import static com.evrobex.transporter.activity.StartTest.map;
import static com.evrobex.transporter.activity.StartTest.markers;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.evrobex.transporter.AppTestBase;
import com.evrobex.transporter.R;
import com.evrobex.transporter.application.TransporterApplication;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    private static final LatLng FIX = new LatLng(39.90, 116.40);

    @Test
    public void markerShowsTheInfoWindowWhoseClickOpensTheVehicle() {
        MainActivity main = launchAndScan();
        ViewGroup map = map(main, R.id.main_layout_map);
        // The info window's type text needs the vehicle types, which load separately from the
        // scan.
        waitFor(() -> !app().getVehicleTypeMap().isEmpty());
        assertTrue(markers(map, "京B23456").get(0).performClick());
        // Waits for the view with this ID to join the map; its click at the end of the test opens
        // the vehicle screen.
        waitFor(() -> null != map.findViewById(123456));
        assertInfoWindow(map, "京B23456", "未安装GPS", "平板车 9.6米 30吨");
        assertTrue(markers(map, "京A12345").get(0).performClick());
        // Clicking a second marker rebinds the window to that car; waiting on its car ID text
        // shows the rebinding finished.
        waitFor(() -> "京A12345".equals(text(map, R.id.map_infoWindow_text_carID)));
        assertInfoWindow(map, "京A12345", "已安装GPS", "厢式货车 4.2米 8吨");
        assertTrue(map.findViewById(123456).performClick());
        Intent vehicle = shadowOf(main).getNextStartedActivity();
        assertEquals(VehicleActivity.class.getName(), vehicle.getComponent().getClassName());
        assertEquals("京A12345", vehicle.getStringExtra("carID"));
    }

    @Test
    public void movingTheMapRescansAndMarkersAreAddedMovedAndRemoved() throws Exception {
        MainActivity main = launchAndScan();
        ViewGroup map = map(main, R.id.main_layout_map);
        assertEquals(0, markers(map, "津E67890").size());
        // One car comes into view and another moves far away before the drag, so a single rescan
        // must add one marker, remove one and move one.
        position("津E67890", 39.95, 116.45);
        position("京G67890", 0, 0);
        position("京A12345", 39.85, 116.33);// onto 冀F56789
        synchronized (server) {
            // Vehicle 0's length changes from 4.2 to 6.8, and the info window checked below must
            // show the value fetched by the new scan.
            server.data().getJSONArray("vehicles").getJSONObject(0).put("length", 6.8).put("memo", "北京-广州");
        }
        drag(map, new LatLng(39.86, 116.34));
        // Markers at the same coordinates get the same translation, so equal X and, just below,
        // equal Y show 京A12345 now stands on 冀F56789's spot.
        waitFor(() -> markers(map, "津E67890").size() == 1 && markers(map, "京G67890").isEmpty()
                && markers(map, "京A12345").get(0).getTranslationX() == markers(map, "冀F56789").get(0).getTranslationX());
        assertEquals(markers(map, "冀F56789").get(0).getTranslationY(), markers(map, "京A12345").get(0).getTranslationY(), 0);
        assertEquals(1, markers(map, "京B23456").size());// a car that did not move keeps its marker
        assertEquals(6, app().getVehicleList().size());
        waitFor(() -> !app().getVehicleTypeMap().isEmpty());
        assertTrue(markers(map, "京A12345").get(0).performClick());
        waitFor(() -> "京A12345".equals(text(map, R.id.map_infoWindow_text_carID)));
        assertInfoWindow(map, "京A12345", "已安装GPS", "厢式货车 6.8米 8吨");
        assertEquals("北京-广州", text(map, R.id.map_infoWindow_text_route));
    }

    @Test
    public void markersStandOnTheMapWhenTheScanReplyIsHandled() throws Exception {
        MainActivity main = launch(FIX);
        // Stepping the main looper one task at a time lets the check below run straight after the
        // task that stores the vehicle list, so the marker must already stand by then. The wait
        // gives up after ten seconds.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (app().getVehicleList().isEmpty()) {// one main-thread task at a time, up to the scan's reply
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
        assertEquals(1, markers(map(main, R.id.main_layout_map), "京A12345").size());
    }

    @Test
    public void searchCountPopupSetsTheSizeOfTheNextScan() throws Exception {
        synchronized (server) {
            JSONArray vehicles = server.data().getJSONArray("vehicles");
            for (int i = 0; i < 150; i++) {
                // 150 extra vehicles are added so the scan's size limit decides how many appear.
                vehicles.put(new JSONObject().put("carID", "T" + i).put("latitude", 40.0 + i * 0.001).put("longitude", 116.4));
            }
        }
        MainActivity main = launchAndScan();
        ViewGroup map = map(main, R.id.main_layout_map);
        // The first scan stops at 100 child views under the default limit.
        waitFor(() -> 100 == map.getChildCount());
        click(main, R.id.main_menu_searchNumber);
        // Choosing 300 closes the popup and switches the menu icon to the 300 drawable.
        assertTrue(popupView(R.id.popup_main_search_number_300).performClick());
        assertFalse(popup().isShowing());
        ImageView searchNumber = (ImageView) main.findViewById(R.id.main_menu_searchNumber);
        assertEquals(R.drawable.search_number_300, shadowOf(searchNumber.getDrawable()).getCreatedFromResId());
        drag(map, new LatLng(39.91, 116.41));
        // The larger limit applies to the next scan only, which the drag triggers; it yields 156
        // child views.
        waitFor(() -> 156 == map.getChildCount());
    }

    @Test
    public void myLocationBringsTheMapBackToTheFixAndRescans() throws Exception {
        MainActivity main = launchAndScan();
        ViewGroup map = map(main, R.id.main_layout_map);
        TextView address = (TextView) main.findViewById(R.id.main_menu_consign_address);
        waitFor(() -> !address.getText().toString().isEmpty());
        LatLng fix = app().getMyLocation();
        String fixAddress = address.getText().toString();
        // The car is moved away before the drag, so after the rescan its marker is gone and the
        // address no longer matches the fix.
        position("京G67890", 0, 0);
        drag(map, new LatLng(31.23, 121.47));
        waitFor(() -> markers(map, "京G67890").isEmpty() && !fixAddress.equals(address.getText().toString()));
        // The car is put back near the fix; myLocation must recenter there, rescan to show it
        // again and restore the fix's address.
        position("京G67890", 39.96, 116.48);
        click(main, R.id.main_menu_myLocation);
        waitFor(() -> !markers(map, "京G67890").isEmpty() && fixAddress.equals(address.getText().toString()));
        assertEquals(fix, app().getMyLocation());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        MainActivity main = launch(null);
        // The first back only shows the toast; a second press within three seconds finishes the
        // screen.
        main.onBackPressed();
        assertEquals("3秒内，再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionPromptsAtTheFixAndConfirmDownloadsAndInstallsIt() throws Exception {
        // The app's version check must have learned the newest version before launch, or the
        // prompt would not show.
        waitFor(() -> null != app().getNewVersionName());
        MainActivity main = launchAndScan();
        assertTrue(popup().isShowing());
        assertEquals("当前版本：1.0\n最新版本：1.10\n是否进行版本升级？", ((TextView) popupView(R.id.popup_confirm_text_message)).getText().toString());
        assertTrue(popupView(R.id.popup_confirm_text_confirm).performClick());
        assertFalse(popup().isShowing());
        ApkDownloadActivity download = startNext(main, ApkDownloadActivity.class);
        TextView percent = (TextView) download.findViewById(R.id.apk_download_text_progress);
        // The wait ends only when the bar reads 100% and the install intent has been started, so
        // both steps finished.
        waitFor(() -> "100%".equals(percent.getText().toString()) && null != shadowOf(download).peekNextStartedActivity());
        ProgressBar bar = (ProgressBar) download.findViewById(R.id.apk_download_bar_progress);
        assertEquals(bar.getMax(), bar.getProgress());
        Intent install = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must equal the server's file byte for byte, and the bar's max equals the
        // file length, so progress counts bytes.
        byte[] held = Files.readAllBytes(Paths.get("stubs/stubserver/files/transporter/transporter.apk"));
        assertArrayEquals(held, Files.readAllBytes(Paths.get(install.getData().getPath())));
        assertEquals(held.length, bar.getMax());

        // Offline, a fresh download screen reports the network error in a toast.
        offline(() -> {
            start(ApkDownloadActivity.class);
            waitFor(() -> app().getString(R.string.warn_network_error).equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void declinedOrCurrentVersionPromptsNoMore() {
        waitFor(() -> null != app().getNewVersionName());
        launchAndScan();
        assertTrue(popupView(R.id.popup_confirm_text_cancel).performClick());
        assertFalse(popup().isShowing());
        // The declined popup is kept so later launches can be shown to open no new one.
        PopupWindow declined = popup();
        launchAndScan();
        assertSame(declined, popup());
        // Re-enabling the check with the installed version already at 1.10 still prompts nothing,
        // since nothing is newer.
        TransporterApplication.setDetectVersionFlag(true);
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.10";
        launchAndScan();
        assertSame(declined, popup());
    }

    @Test
    public void versionNamesCompareAsNumbersPartByPart() {
        waitFor(() -> null != app().getNewVersionName());
        assertEquals("1.10", app().getNewVersionName());
        // Parts compare as numbers: 1.9 against 1.10 compares 9 with 10 and asks for an upgrade,
        // though 1.9 sorts after 1.10 as text; 1.10.0 and 1.10.1 ask for none.
        String[] installed = {"1.9", "1.9.9", "1.1", "1.10", "1.10.0", "1.10.1", "2.0"};
        boolean[] upgrade = {true, true, true, false, false, false, false};
        for (int i = 0; i < installed.length; i++) {
            shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = installed[i];
            assertEquals(installed[i], upgrade[i], app().detectVersion());
        }
    }

    private MainActivity launchAndScan() {
        MainActivity main = launch(FIX);
        ViewGroup map = map(main, R.id.main_layout_map);
        waitFor(() -> markers(map, "京A12345").size() == 1);
        return main;
    }

    private static void drag(ViewGroup map, LatLng center) {
        ((MapView) map).getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(center));
    }

    private static void position(String carID, double latitude, double longitude) throws JSONException {
        synchronized (server) {
            JSONArray vehicles = server.data().getJSONArray("vehicles");
            // Every entry with the car ID is moved; an ID with no entry changes nothing.
            for (int i = 0; i < vehicles.length(); i++) {
                if (carID.equals(vehicles.getJSONObject(i).getString("carID"))) {
                    vehicles.getJSONObject(i).put("latitude", latitude).put("longitude", longitude);
                }
            }
        }
    }

    private static String text(View map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    private static void assertInfoWindow(View map, String carID, String gps, String type) {
        assertEquals(carID, text(map, R.id.map_infoWindow_text_carID));
        assertEquals(gps, text(map, R.id.map_infoWindow_text_gps));
        assertEquals(type, text(map, R.id.map_infoWindow_text_type));
    }
}
