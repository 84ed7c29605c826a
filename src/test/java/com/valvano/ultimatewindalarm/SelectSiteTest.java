/*
 * Tests SelectSite with Robolectric by reaching it the way a user does. Each test stores an alarm
 * and starts Initiate, clicks its place button, and builds SelectSite from the intent that the
 * click started. Location fixes come from the shadow LocationManager, and the fine-location
 * permission is granted on the shadow application, before the lookup that needs them. pressOk
 * returns the chosen station to Initiate and reads back the site number that Initiate saved on the
 * stored alarm. That closes the loop from spinner choice to database.
 */
package com.valvano.ultimatewindalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Picking the alarm's site from the full list or from the nearby stations. */
@RunWith(RobolectricTestRunner.class)
public class SelectSiteTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The application's shadow LocationManager. Its simulateLocation is the only way these tests
     * feed fixes to the code under test, and it both caches a last known location and notifies
     * registered listeners.
     */
    private final ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    /**
     * Set by openSelectSite and used by pressOk to hand back the result, so pressOk must only be
     * called after openSelectSite.
     */
    private Initiate initiate;

    /** Opens SelectSite from the main screen's place button, as the user does. */
    private SelectSite openSelectSite() {
        DatabaseHelper db = new DatabaseHelper(app);
        // Initiate needs a stored alarm to show. pressOk later reads the alarm back by id 1, so
        // this insert must give it that id.
        db.addAlarmToDatabase(new WindAlarms(Initiate.MY_ALARM_NAME, "1,2,3,4,5,6,7,", 12, 18, 0, 0,
                -1, "NNE,NE,ENE,", 12, 0, 0, 0, false));
        // Closed before Initiate starts, since the activities open their own DatabaseHelper on the
        // same database.
        db.close();
        // setup() takes the activity through create, start and resume, so it is showing its views
        // before the click.
        initiate = Robolectric.buildActivity(Initiate.class).setup().get();
        initiate.findViewById(R.id.bPlace).performClick();
        // peekNextStartedActivity leaves the intent queued, so pressOk can still take it with
        // getNextStartedActivity and pass it to receiveResult.
        SelectSite selectSite = Robolectric.buildActivity(SelectSite.class,
                shadowOf(initiate).peekNextStartedActivity()).setup().get();
        // Runs work posted to the main looper, such as the stub client's onConnected callback and
        // any location lookup it starts, before the test inspects the views.
        shadowOf(Looper.getMainLooper()).idle();
        return selectSite;
    }

    private void placeDevice(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current time so the fix counts as recent. Where several providers hold
        // a last location, the newest time wins.
        location.setTime(System.currentTimeMillis());
        locationManager.simulateLocation(location);
        // Lets listener callbacks that were posted to the main looper run now, not at some later
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns "use location" on in the main screen's menu, grants the permission, places the device. */
    private SelectSite openWithLocation(double latitude, double longitude) {
        // The permission and the fix are put in place before any activity starts, so SelectSite
        // finds a cached location at once and need not wait for an update.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        placeDevice(latitude, longitude);
        // A throwaway Initiate used only to switch the menu option on. The setting must outlive
        // this activity, because openSelectSite builds a new Initiate.
        Initiate menuScreen = Robolectric.buildActivity(Initiate.class).setup().get();
        shadowOf(menuScreen).clickMenuItem(R.id.useLocation);
        return openSelectSite();
    }

    private static String item(Spinner spinner, int position) {
        // The adapter item's toString is the text the spinner shows, for example "NSW   Sydney
        // Airport": the state, three spaces, then the station name.
        return spinner.getAdapter().getItem(position).toString();
    }

    /** Presses OK, hands the result back to the main screen and returns the stored site. */
    private int pressOk(SelectSite selectSite) {
        selectSite.findViewById(R.id.bSetSite).performClick();
        ShadowActivity shadow = shadowOf(selectSite);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Delivers onActivityResult to Initiate with the intent it started and RESULT_OK. Initiate
        // has to save the site during that call for the database read below to see it.
        shadowOf(initiate).receiveResult(shadowOf(initiate).getNextStartedActivity(), Activity.RESULT_OK, null);
        DatabaseHelper db = new DatabaseHelper(app);
        int wmoID = db.getWindAlarmFromID(1).getWmoID();
        db.close();
        return wmoID;
    }

    @Test
    public void fullListOpensOnSydneyAirportAndOkSavesTheChoice() {
        SelectSite selectSite = openSelectSite();
        Spinner all = selectSite.findViewById(R.id.spSelectSite);
        // With location off, the full list starts on Sydney Airport.
        assertEquals("NSW   Sydney Airport", all.getSelectedItem().toString());
        // The nearby list is hidden when no lookup has been made.
        assertEquals(View.GONE, selectSite.findViewById(R.id.spNearbySites).getVisibility());

        // Finds Ballina by its label rather than a fixed position, so the test does not depend on
        // the list's order.
        int ballina = 0;
        while (!item(all, ballina).equals("NSW   Ballina")) {
            ballina++;
        }
        all.setSelection(ballina);
        // The selection listener only runs once the main looper is idled, so the status text is
        // read after this.
        shadowOf(Looper.getMainLooper()).idle();
        // The status line shows the station name without the state prefix.
        assertEquals("Hit OK to select \n Ballina", ((TextView) selectSite.findViewById(R.id.tvSiteSelected)).getText().toString());

        // The site number saved for Ballina.
        assertEquals(94596, pressOk(selectSite));
        // Initiate's place button takes the chosen station's name once the result is handled.
        assertEquals("Ballina", ((TextView) initiate.findViewById(R.id.bPlace)).getText().toString());
    }

    @Test
    public void nearbySitesListTheClosestFirstAndPickInTheFullList() {
        // A point near Sydney Airport. The nearby list is then sorted by distance from it, nearest
        // first.
        SelectSite selectSite = openWithLocation(-33.95, 151.17);
        Spinner nearby = selectSite.findViewById(R.id.spNearbySites);
        assertEquals(View.VISIBLE, nearby.getVisibility());

        String[] expected = {"NSW   Sydney Airport", "NSW   Kurnell", "NSW   Little Bay", "NSW   Fort Denison",
                "NSW   Sydney Harbour", "NSW   North Head", "select here, see below"};
        assertEquals(expected.length, nearby.getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], item(nearby, i));
        }

        // Choosing row 3, Fort Denison, in the nearby list moves the full list to the same
        // station. OK saves from the full list, which gives 94769.
        nearby.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner all = selectSite.findViewById(R.id.spSelectSite);
        assertEquals("NSW   Fort Denison", all.getSelectedItem().toString());
        assertEquals(94769, pressOk(selectSite));
    }

    @Test
    public void noStationFoundWidensTheRadiusUntilOneIs() {
        // A point with no station inside the first search radius. The list still fills with 4
        // rows, of which the first three are checked as stations.
        SelectSite selectSite = openWithLocation(-34.2, 150.2);
        Spinner nearby = selectSite.findViewById(R.id.spNearbySites);
        assertEquals(4, nearby.getCount());
        assertEquals("NSW   Bellambi", item(nearby, 0));
        assertEquals("NSW   Wattamolla", item(nearby, 1));
        assertEquals("NSW   Port Kembla Harbour", item(nearby, 2));
    }

    @Test
    public void noStationWithin300kmSaysSoAndShowsTheFullList() {
        // A point in central Australia with no station within 300 km.
        SelectSite selectSite = openWithLocation(-25.0, 135.0);

        assertTrue(ShadowToast.showedToast("no BOM sites within 300km, sorry"));
        assertEquals(View.GONE, selectSite.findViewById(R.id.spNearbySites).getVisibility());
        // The lookup button stays visible so the user can retry, and the full list's caption
        // switches to the select_from_all text.
        assertEquals(View.VISIBLE, selectSite.findViewById(R.id.bGetLocalSites).getVisibility());
        assertEquals(app.getString(R.string.select_from_all),
                ((TextView) selectSite.findViewById(R.id.tvAllSites)).getText().toString());

        // Pressing the lookup button now looks again.
        int toasts = ShadowToast.shownToastCount();
        selectSite.findViewById(R.id.bGetLocalSites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The retry adds exactly two toasts.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, selectSite.findViewById(R.id.bGetLocalSites).getVisibility());
    }

    @Test
    public void lookupWithoutACachedFixWaitsForOne() {
        // Opened without the location option and without a fix, so no location has been cached
        // when the lookup is pressed.
        SelectSite selectSite = openSelectSite();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        selectSite.findViewById(R.id.bGetLocalSites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no cached fix the lookup waits rather than closing the activity.
        assertFalse(selectSite.isFinishing());

        // The fix arrives later through the update listener, and the nearby list then fills with
        // Sydney Airport first.
        placeDevice(-33.95, 151.17);
        assertEquals("NSW   Sydney Airport", item((Spinner) selectSite.findViewById(R.id.spNearbySites), 0));
    }

    @Test
    public void refusedPermissionListsNothingAndOkStillWorks() {
        SelectSite selectSite = openSelectSite();
        // No permission has been granted, so this click asks for it. The answer is delivered by
        // hand below, with request code 345 and a denial, because Robolectric does not answer the
        // request itself.
        selectSite.findViewById(R.id.bGetLocalSites).performClick();
        selectSite.onRequestPermissionsResult(345, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});

        // After the denial no adapter is ever set on the nearby list.
        assertNull(((Spinner) selectSite.findViewById(R.id.spNearbySites)).getAdapter());
        // OK still saves the default selection, Sydney Airport's 94767.
        assertEquals(94767, pressOk(selectSite));
    }
}
