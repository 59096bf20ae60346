/*
 * Robolectric tests that open LocationHistoryActivity with a child entity and the map geometry
 * extras, then drive it by clicks found through root(). Each test checks the point rows, the alert
 * list or editor, and what the server stored in the account's places or the child's
 * locationAlerts. Tests that need a working map fill the map library's factories with blank
 * proxies and call onMapReady themselves. The last tests swap in a Geocoder shadow, and draw
 * ExpandingRoundMapView natively to read its pixels.
 */
package com.ixrania.surfie.location;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrania.surfie.AppHarness;
import com.ixrania.surfie.activities.LocationHistoryActivity;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.flow.AppFlowManager;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.ExpandingRoundMapView;
import com.ixrania.surfie.views.LocationAlertView;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location history, named places and location alerts (LocationHistoryActivity, opened as the dashboard's location tab does).
 * A phone-sized screen: on the default 470dp one the panel under the 220dp map is so low that the auto-resizing point
 * names are cleared and the device drawer shows one row.
 */
@Config(qualifiers = "w360dp-h640dp")
public class LocationTest extends AppHarness {

    /**
     * Prefix of the intent extras that carry the map's centre and size into the screen.
     */
    private static final String MAP = "com.poccadotapps.ixrania.map.intent.";
    private LocationHistoryActivity a;
    private ActivityController<LocationHistoryActivity> screen;

    /**
     * Copies the child's name and gender from server state into the entity; gender is written as
     * its raw JSON value, so it stays a number.
     */
    private void open(String profileId) throws Exception {
        signIn();
        JsonObject c = server.state().child(profileId);
        ChildDataResponseEntity child = cacheUtils.getGsonObject().fromJson("{\"profileId\":\"" + profileId + "\",\"name\":\""
                + c.get("name").getAsString() + "\",\"gender\":" + c.get("gender") + "}", ChildDataResponseEntity.class);
        Intent intent = new Intent(app, LocationHistoryActivity.class).putExtra(AppFlowManager.EXTRA_CHILD_DATA, child)
                .putExtra(MAP + "X_CENTER", 160).putExtra(MAP + "Y_CENTER", 200).putExtra(MAP + "WIDTH", 220).putExtra(MAP + "HEIGHT", 220);
        screen = Robolectric.buildActivity(LocationHistoryActivity.class, intent);
        // setup() runs the full create-start-resume cycle, and settle() lets the history load
        // finish before any check.
        a = screen.setup().get();
        settle();
    }

    private JsonArray alerts() {
        return server.state().child("2001").getAsJsonArray("locationAlerts");
    }

    private View root() {
        return a.getWindow().getDecorView();
    }

    private ViewGroup points() {
        return a.findViewById(R.id.location_scroll_view_content_layout);
    }

    private List<String> pointNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < points().getChildCount(); i++) {
            // Reads each point row's place name; a point that matches no named place shows an
            // empty name.
            names.add(text(points().getChildAt(i), R.id.location_history_point_place_TextView));
        }
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        settle();
    }

    private ListView alertList() {
        return a.findViewById(R.id.locationsAlertList);
    }

    private View editor() {
        // The first child of this container is the alert editor, which later tests cast to
        // LocationAlertView.
        return ((ViewGroup) a.findViewById(R.id.location_history_alerts_1)).getChildAt(0);
    }

    private void openAlerts() throws Exception {
        click(root(), R.id.location_more_options_ImageButton);
        click(root(), R.id.location_history_dialog_set_alarm_for_location);
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog keeps returning the last dialog even after it is dismissed, so only a
        // showing one is returned and null otherwise.
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void historyShowsThePointsOfTheChosenDevice() throws Exception {
        // Adds a second device with one located point, so the device drawer has a row at index 1.
        server.state().child("2001").getAsJsonArray("devices").add(JsonParser.parseString("{deviceId:'d-2001-2',name:'Dana tablet',"
                + "type:2,locations:[{lat:41.72,lon:44.78,accuracy:15,address:'Vake Park',minutesAgo:30,untilMinutesAgo:0,ptType:1}]}"));
        open("2001");
        // The default device has two points: the first is named Home, and the second matches no
        // place.
        assertEquals(asList("Home", ""), pointNames());
        TextView address = a.findViewById(R.id.location_scrolls_address_TextView);
        assertEquals("1 Rustaveli Ave, Tbilisi", address.getText().toString());

        // Tapping the second point's hour selects that point, and the address line follows it.
        click(points().getChildAt(1), R.id.location_history_point_hour_TextView);
        await(() -> address.getText().toString().equals("School No. 1, Tbilisi"));

        assertTrue(a.findViewById(R.id.historyDeviceListContianer).isShown());
        ListView devices = a.findViewById(R.id.devicesList);
        assertEquals("Dana tablet", text(devices.getChildAt(1), R.id.his_device_name));
        // Choosing the second device replaces the history with its single point and remembers the
        // device under lastDeviceId.
        click(devices.getChildAt(1), R.id.drawer_device_wrapper);
        await(() -> address.getText().toString().equals("Vake Park"));
        assertEquals(1, points().getChildCount());
        assertEquals("d-2001-2", PreferenceManager.getDefaultSharedPreferences(app).getString("lastDeviceId", ""));
    }

    @Test
    public void namingAPlaceSavesItAndThePointShowsTheName() throws Exception {
        open("2001");
        // The second point is selected first, so the naming form picks up its address.
        click(points().getChildAt(1), R.id.location_history_point_hour_TextView);
        click(root(), R.id.location_more_options_ImageButton);
        click(root(), R.id.location_history_dialog_name_location);
        assertEquals("School No. 1, Tbilisi", text(root(), R.id.save_location_address_name_TextView));
        ((TextView) a.findViewById(R.id.save_location_location_name_EditText)).setText("School");
        click(root(), R.id.save_location_save_changes_TextView);

        await(() -> pointNames().equals(asList("Home", "School")));
        // Index 1 is the new place, added after the account's existing first place.
        JsonObject place = server.state().accountByEmail("parent@example.com").getAsJsonArray("places").get(1).getAsJsonObject();
        assertEquals("School", place.get("name").getAsString());
        assertEquals("School No. 1, Tbilisi", place.get("address").getAsString());
        assertEquals(41.7093, place.get("lat").getAsDouble(), 1e-6);
        assertTrue(points().isShown());
    }

    @Test
    public void anAlertIsSwitchedOffAndDeletedFromTheList() throws Exception {
        open("2001");
        openAlerts();
        View row = alertList().getChildAt(0);
        assertEquals("School", text(row, R.id.location_name));
        assertTrue(((Checkable) row.findViewById(R.id.location_state_switch)).isChecked());

        // Tapping the switch must store status 0 while keeping the alert's name.
        click(row, R.id.location_state_switch);
        await(() -> alerts().get(0).getAsJsonObject().get("status").getAsInt() == 0);
        assertEquals("School", alerts().get(0).getAsJsonObject().get("name").getAsString());

        click(row, R.id.location_delete_icon);
        // The delete only happens after OK is pressed in the confirmation dialog; both the server
        // list and the on-screen list must end up empty.
        click(dialog().getWindow().getDecorView(), R.id.error_dialog_ok);
        await(() -> alerts().size() == 0 && alertList().getCount() == 0);
    }

    @Test
    public void anAlertIsEditedThenANewOneIsAddedAtTheSelectedPoint() throws Exception {
        open("2001");
        openAlerts();
        click(alertList().getChildAt(0), R.id.location_name);
        assertTrue(editor().isShown());
        // The editor opens filled from the existing alert, and saving keeps its 200 m radius and
        // position while changing only the name.
        assertEquals("200m", text(root(), R.id.save_location_alert_TextView));
        ((TextView) a.findViewById(R.id.save_location_alert_name_EditText)).setText("School gate");
        click(root(), R.id.location_alert_save);
        JsonObject edited = alerts().get(0).getAsJsonObject();
        assertEquals("School gate", edited.get("name").getAsString());
        assertEquals(200, edited.get("radius").getAsInt());
        assertEquals(41.7093, edited.get("lat").getAsDouble(), 1e-6);
        // Closes the dialog shown after the save.
        click(dialog().getWindow().getDecorView(), R.id.error_dialog_ok);

        click(root(), R.id.location_history_dialog_set_alarm_for_location);
        assertEquals("School gate", text(alertList().getChildAt(0), R.id.location_name));
        // A new alert is prefilled with the selected point's name and address, here the Home
        // point, and saving appends it at index 1.
        click(root(), R.id.add_alert_entry);
        assertEquals("Home", text(root(), R.id.save_location_alert_name_EditText));
        assertEquals("1 Rustaveli Ave, Tbilisi", text(root(), R.id.alert_1_address));
        click(root(), R.id.location_alert_save);
        assertEquals(2, alerts().size());
        JsonObject added = alerts().get(1).getAsJsonObject();
        assertEquals("Home", added.get("name").getAsString());
        assertEquals("1 Rustaveli Ave, Tbilisi", added.get("address").getAsString());
        assertEquals(41.7151, added.get("lat").getAsDouble(), 1e-6);
    }

    @Test
    public void afterAnExitForAnAlertsScreenLeftOpenALaterScreenReturnsToItsList() throws Exception {
        open("2001");
        openAlerts();
        // The first screen is destroyed while its alerts are open; the next screen is then
        // expected to finish itself within two seconds.
        screen.pause().stop().destroy();
        open("2001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(a.isFinishing());

        open("2001");
        openAlerts();
        // A plain pause and resume is not an exit, so this screen must stay open and show its
        // point list.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(a.isFinishing());
        assertTrue(points().isShown());
    }

    @Test
    public void noMoreAlertsCanBeAddedAtTheLimit() throws Exception {
        // Fills the server's alert list up to the resource limit by copying the first alert,
        // giving each copy a distinct id and name.
        int limit = app.getResources().getInteger(R.integer.max_allowed_location_alert);
        for (int i = alerts().size(); i < limit; i++) {
            JsonElement copy = alerts().get(0).deepCopy();
            copy.getAsJsonObject().addProperty("id", 3100 + i);
            copy.getAsJsonObject().addProperty("name", "Alert " + i);
            alerts().add(copy);
        }
        open("2001");
        openAlerts();
        assertEquals(limit, alertList().getCount());
        click(root(), R.id.add_alert_entry);
        // At the limit, Add must show the general error dialog and leave the editor closed.
        assertEquals(a.getString(R.string.ErrorCodes_GENERAL_ERROR), text(dialog().getWindow().getDecorView(), R.id.error_dialog_message));
        assertFalse(editor().isShown());

        // After one alert is deleted the list is below the limit again, so Add must open the
        // editor.
        dialog().dismiss();
        click(alertList().getChildAt(0), R.id.location_delete_icon);
        click(dialog().getWindow().getDecorView(), R.id.error_dialog_ok);
        await(() -> alertList().getCount() == limit - 1);
        click(root(), R.id.add_alert_entry);
        assertTrue(editor().isShown());
    }

    /** A map whose every call answers nothing: Play services are missing, so nothing draws, but the map's callbacks can run. */
    @SuppressWarnings("unchecked")
    private static <T> T blank(Class<T> type) {
        // A dynamic proxy that answers each call by its return type: another blank proxy for an
        // interface, a fixed camera at 0,0 and zoom 16 for CameraPosition, and false, 0 or 0f for
        // those primitives. Any other type gets null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            // Returns a real CameraPosition rather than null, so code that reads the camera gets a
            // usable position.
            if (r == CameraPosition.class) return CameraPosition.fromLatLngZoom(new LatLng(0, 0), 16);
            if (r.isInterface()) return blank(r);
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            return null;
        });
    }

    /** Leo's history with a map whose Play services parts answer blank, then the alert editor. */
    private void openAlertEditorOnAMap() throws Exception {
        // This profile's alerts screen is expected to open straight into the editor, as the next
        // test asserts.
        open("2002");
        // Puts blank delegates into BitmapDescriptorFactory and CameraUpdateFactory so their
        // static factories work here, then hands the activity a GoogleMap built on a blank
        // delegate.
        BitmapDescriptorFactory.zza(blank(com.google.android.gms.internal.maps.zze.class));
        CameraUpdateFactory.zza(blank(ICameraUpdateFactoryDelegate.class));
        a.onMapReady(new GoogleMap(blank(IGoogleMapDelegate.class)));
        openAlerts();
    }

    @Test
    public void anAddressTheGeocoderCannotFindComesFromTheServerAndAFailedLookupKeepsTheOldOne() throws Exception {
        openAlertEditorOnAMap();
        assertTrue(editor().isShown());
        LocationAlertView view = (LocationAlertView) editor();
        TextView address = a.findViewById(R.id.alert_1_address);
        assertEquals("Vake Park, Tbilisi", address.getText().toString());

        // The default Geocoder finds nothing here, so the address shown for this point is expected
        // to come from the server.
        view.onMapLongClick(new LatLng(41.7094, 44.7931));
        await(() -> address.getText().toString().equals("School No. 1, Tbilisi"));

        // Nothing listens on port 1, so the next lookup fails; the old address must stay and the
        // progress bar must be hidden again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_base_url", "http://localhost:1/").commit();
        view.onMapLongClick(new LatLng(41.7, 44.7));
        settle();
        assertEquals("School No. 1, Tbilisi", address.getText().toString());
        assertFalse(a.findViewById(R.id.location_alert_progressbar).isShown());
    }

    /** A Geocoder that finds one address and notes whether it was asked on the UI thread. */
    @Implements(Geocoder.class)
    public static class FindingGeocoder {
        /**
         * volatile because the lookup thread writes it and the test thread reads it.
         */
        static volatile boolean askedOnUiThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            askedOnUiThread = Looper.myLooper() == Looper.getMainLooper();
            Address found = new Address(Locale.ENGLISH);
            found.setAddressLine(0, "2 Chavchavadze Ave");
            return singletonList(found);
        }
    }

    @Test
    @Config(shadows = FindingGeocoder.class)
    public void theGeocoderIsAskedOffTheUiThreadAndItsAddressShown() throws Exception {
        openAlertEditorOnAMap();
        // Preset to true, so the assertion below also fails if the geocoder is never called.
        FindingGeocoder.askedOnUiThread = true;
        ((LocationAlertView) editor()).onMapLongClick(new LatLng(41.7094, 44.7931));
        // The shown address ends with a newline after its single address line.
        await(() -> text(root(), R.id.alert_1_address).equals("2 Chavchavadze Ave\n"));
        assertFalse(FindingGeocoder.askedOnUiThread);
    }

    private static int pixel(View v, int x, int y) {
        // Draws the view into an offscreen ARGB bitmap to read one pixel; this needs the NATIVE
        // graphics mode set on the test.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHistoryMapShrinksBackAndExpandsAgainInsideItsCircle() {
        ExpandingRoundMapView map = new ExpandingRoundMapView(app);
        View content = new View(app);
        content.setBackgroundColor(Color.RED);
        map.addView(content);
        map.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 100, 100);
        // Starts the circle small at the centre of the 100 by 100 view, then lets the expansion
        // run for a full second.
        map.initMap(50, 50, 20, 20);
        map.startAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        map.endAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // 20 ms into shrinking back, the circle is still wide enough to cover the centre.
        assertEquals(Color.RED, pixel(map, 50, 50)); // radius 110 on its way back

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        map.startAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Transparent reads as 0; the corner (2,2) lies √(48² + 48²) ≈ 67.9 px from the centre,
        // outside radius 60.
        assertEquals(0, pixel(map, 2, 2)); // radius 60 leaves the corner out
        assertEquals(Color.RED, pixel(map, 50, 50));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        // At radius 110 the circle reaches past the farthest corner, about 70.7 px away, so the
        // centre is drawn as well.
        assertEquals(Color.RED, pixel(map, 50, 50)); // radius 110
    }
}
