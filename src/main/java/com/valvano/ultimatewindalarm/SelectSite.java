/*
 * Lets the user pick the measurement site an alarm watches, either from a spinner of every site in
 * the database or from a spinner of sites near the device. onCreate loads all sites and preselects
 * the alarm's current one. When location use is allowed, or the button asks for it, setupLocation
 * builds a Google API client whose connection leads through checkPermissions and getMyLocation to
 * a location fix. Each fix goes through extractLatLongEtc, which ranks sites by haversine distance
 * and fills the nearby spinner. Both spinners feed onItemSelected, which keeps selectedSite and
 * selectedWmoID current, and the OK button saves a changed site to the shared alarm and the
 * database.
 */
package com.valvano.ultimatewindalarm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.valvano.ultimatewindalarm.Initiate.myAlarm;
import static com.valvano.ultimatewindalarm.Initiate.sharedPrefName;

public class SelectSite extends FragmentActivity implements
        LocationListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{

    /**
     * Built anew by each setupLocation call. It stays null when location use is off and the button
     * is never pressed, which getMyLocation and onPause both check for.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Loaded once in onCreate. Its order matches the all-sites spinner, so a position in that
     * spinner is used directly as an index into this list.
     */
    private ArrayList<MeasurementSite> allSites;
    /**
     * Filled by each location fix. Its order matches the nearby spinner, whose extra last entry is
     * a placeholder with no site behind it.
     */
    private ArrayList<MeasurementSite> nearestSites;

    /**
     * The current pick from either spinner. selectedWmoID is 0 until onItemSelected first runs,
     * and onClick compares it with the alarm's saved id.
     */
    private MeasurementSite selectedSite;
    private String selectedLocation;
    private int selectedWmoID;
    private Spinner selectSiteSpinner;
    private Spinner localSitesSpinner;
    LocationManager lm;
    Location mylocation;
    double myLatHere;
    double myLongHere;

    Button getLocalSitesButton;
    /**
     * Read from preferences in onCreate with false as the default. The button path starts a lookup
     * without changing this value.
     */
    Boolean allowLocation;

    private TextView siteSelectionTV;
    TextView localSitesTV;
    TextView allSitesTV;
    private TextView getLocalSitesWarningTV;

    SharedPreferences windPreferences;

    private String TAG = "SelectSite";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_site);
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.windlogo);
        setTitle("Your Favourite Venue");

        selectSiteSpinner = findViewById(R.id.spSelectSite);
        localSitesSpinner = findViewById(R.id.spNearbySites);

        Button setSiteButton = findViewById(R.id.bSetSite);
        setSiteButton.setOnClickListener(this);

        getLocalSitesButton = findViewById(R.id.bGetLocalSites);
        getLocalSitesButton.setOnClickListener(this);

        siteSelectionTV = findViewById(R.id.tvSiteSelected);
        localSitesTV = findViewById(R.id.tvLocalSites);
        allSitesTV = findViewById(R.id.tvAllSites);
        getLocalSitesWarningTV = findViewById(R.id.tvLocalSitesWarning);

        ArrayList<String> allMeasurementSiteList = new ArrayList<>();
        int selectedPosition = 0;
        // default sharedpreferences  created in initiate
        windPreferences = getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        allowLocation = windPreferences.getBoolean(Initiate.USE_LOCATION, false);


        //location/site for adapter y default or selected
        DatabaseHelper mydb = new DatabaseHelper(this);

        int mWmoID = myAlarm.getWmoID();
        // -1 means no site chosen yet; the default WMO id is used as the starting site.
        if (mWmoID == -1) {
            mWmoID = Initiate.DEFAULT_PLACE_WMOID;
        }

        // Both database reads happen before the helper is closed. After that, this activity works
        // only from the rows loaded here.
        MeasurementSite mMeasurementSite = mydb.getMeasurementSite(mWmoID);

        selectedLocation = mMeasurementSite.getSiteName();
        allSites = mydb.getAllMeasurementSites();

        mydb.close();

        for (int i = 0; i < allSites.size(); i++) {

            // Each label is the state, three spaces, then the site name. It is inserted at index
            // i, so row i stands for allSites.get(i).
            allMeasurementSiteList.add(i, allSites.get(i).getState() + "   " + allSites.get(i).getSiteName());

            // The match is on name rather than id. If several sites share a name, the last one
            // wins; with no match, row 0 stays selected.
            if (selectedLocation.equals(allSites.get(i).getSiteName())) {
                selectedPosition = i;
            }
        }

        ArrayAdapter<String> allSitesDataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, allMeasurementSiteList);
        selectSiteSpinner.setAdapter(allSitesDataAdapter);
        selectSiteSpinner.setOnItemSelectedListener(this);
        // Preselecting only moves the spinner. selectedSite and selectedWmoID change once the
        // listener reports the row.
        selectSiteSpinner.setSelection(selectedPosition);

        // Unboxes the preference value. When location is off, the all-sites spinner stands alone
        // and the button offers to look up nearby sites.
        if (allowLocation) {//set up nearest sites OR use last location found
            setupLocation();

        } else {
            //UI menu for NO GETTING LOCAL SITES, AND GIVE OPT TO EXCEPT AND USE LOCAL SITES
            localSitesSpinner.setVisibility(View.GONE);
            localSitesTV.setVisibility(View.GONE);
            allSitesTV.setText(R.string.select_from_all);

            getLocalSitesButton.setVisibility(View.VISIBLE);
            getLocalSitesWarningTV.setVisibility(View.VISIBLE);
        }
    } //oncreateEnds

    private void setupLocation() {

        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // enableAutoManage ties the client's connection to this activity's lifecycle. An activity
        // manages one client per id, so a client from an earlier lookup is let go first.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.stopAutoManage(this);
        }
        // The client is registered with this activity. Connecting leads to onConnected, which
        // starts the permission check and then the location request.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .enableAutoManage(this, 0 /* clientId */, this)
                .build();

        mGoogleApiClient.connect();

        // The nearby layout is shown at once, before any fix arrives, and its spinner stays empty
        // until extractLatLongEtc fills it.
        localSitesSpinner.setVisibility(View.VISIBLE);
        localSitesTV.setVisibility(View.VISIBLE);
        allSitesTV.setText(R.string.or_select_from_all);

        getLocalSitesButton.setVisibility(View.GONE);
        getLocalSitesWarningTV.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.bGetLocalSites: {

                // Starts the same lookup as an allowed preference, replacing any client left from
                // an earlier press.
                setupLocation();
                break;
            }

            case R.id.bSetSite: {

                // Writes only when the site changed. The alarm is then marked unset both in memory
                // and in the database, so it has to be set again for its new site.
                if (myAlarm.getWmoID() != selectedWmoID) {
                    myAlarm.setWmoID(selectedWmoID);
                    //set alarmset to false
                    myAlarm.setAlarmIsSet(false);
                    DatabaseHelper mydb = new DatabaseHelper(this);
                    mydb.updateAlarmSite(myAlarm.getAlarmID(), selectedWmoID);
                    mydb.updateAlarmIsSet(myAlarm.getAlarmID(), false);
                    mydb.close();
                }

                // RESULT_OK is returned whether or not anything changed.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }

    }

    /**
     * Turns a fix into the nearby spinner. A null location sleeps two seconds on the calling
     * thread, then closes this activity and starts a fresh copy, which runs onCreate and the
     * lookup again.
     */
    private void extractLatLongEtc(Location location) {
        if (location != null) {

            myLatHere = location.getLatitude();
            myLongHere = location.getLongitude();

            nearestSites = findNearestBOMStations(myLatHere, myLongHere);

            ArrayList<String> localMeasurementSiteNames = new ArrayList<>();


            if (nearestSites.size() > 0) {

                for (int i = 0; i < nearestSites.size(); i++) {
                    localMeasurementSiteNames.add(i, nearestSites.get(i).getState() + "   " + nearestSites.get(i).getSiteName());
                }

                // onItemSelected treats this trailing entry as the last position and skips it. It
                // has no site in nearestSites.
                localMeasurementSiteNames.add("select here, see below");

                ArrayAdapter<String> localSitesDataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, localMeasurementSiteNames);
                localSitesSpinner.setAdapter(localSitesDataAdapter);
                localSitesSpinner.setOnItemSelectedListener(this);
            } else {
                // Reached only when findNearestBOMStations gave up past its widest radius. The
                // layout goes back to the all-sites view with the lookup button.
                Toast.makeText(this, "no nearby sites found, please try selecting from list of all sites", Toast.LENGTH_LONG).show();

                //UI menu again but WITH OPT TO EXCEPT ANGD GET LOCAL SITES
                localSitesSpinner.setVisibility(View.GONE);
                localSitesTV.setVisibility(View.GONE);
                allSitesTV.setText(R.string.select_from_all);

                getLocalSitesButton.setVisibility(View.VISIBLE);
                getLocalSitesWarningTV.setVisibility(View.VISIBLE);
            }
        } else {
            // no location yet, wait and restart this activity
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            finish();
            startActivity(new Intent(SelectSite.this, SelectSite.class));
        }
    }

    /**
     * Becomes true the first time a nearby site is picked and is never cleared here. From then on,
     * all-sites picks can reset the nearby spinner.
     */
    boolean setNearby = false;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int pos, long id) {
        // Both spinners report here. pos is a position in whichever spinner fired, so each case
        // indexes its own list.
        switch (parent.getId()) {

            case R.id.spNearbySites: {
                if (pos != localSitesSpinner.getCount() - 1) {//just gets last on list which is "go to all sites below"
                    selectedSite = nearestSites.get(pos);
                    // A site's id minus one is used as its all-sites spinner row; for example, id
                    // 12 selects row 11. That selection calls this method again for spSelectSite,
                    // which sets selectedSite from allSites.
                    int i = (int) (selectedSite.getId() -1);
                    selectSiteSpinner.setSelection(i);//bug here where this activates a click event on selectsite spinner which banjos the easy program - must have a boolean
                    setNearby = true;
                }
                break;
            }

            case R.id.spSelectSite: {
                selectedSite = allSites.get(pos);

                // Once a nearby site has been picked, an all-sites selection of another site moves
                // the nearby spinner to its placeholder entry.
                if (setNearby) {//if pos equals spSiteSelected and localSitesSpinner pos is NOT last on list //then set localSitesSpinner to last on list to indicate non-nearby site.
                    // The placeholder check comes first, so nearestSites is only indexed at a real
                    // site's row. The id comparison leaves the nearby spinner alone when the
                    // all-sites pick is the same site it just chose.
                    if (localSitesSpinner.getSelectedItemPosition()!= localSitesSpinner.getCount() -1
                            && nearestSites.get(localSitesSpinner.getSelectedItemPosition()).getWmoID() != selectedSite.getWmoID()){
                        localSitesSpinner.setSelection(localSitesSpinner.getCount() - 1);
                    }
                }
                break;
            }
        }

        // When the nearby placeholder is chosen, selectedSite keeps its previous value.
        selectedLocation = selectedSite.getSiteName();
        selectedWmoID = selectedSite.getWmoID();

        if (pos !=0){
            siteSelectionTV.setText(String.format("Hit OK to select \n %s", selectedLocation));
        } else {
            siteSelectionTV.setText("nothing yet selected, please select a site");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Toast.makeText(this, "please select a site that interests you", Toast.LENGTH_LONG).show();
        selectSiteSpinner.requestFocus();

    }

    /**
     * Converts degrees to radians; for example, 180 gives pi and 90 gives pi/2.
     */
    static public double toRadian(double degrees) {
        return degrees * Math.PI / 180.0;
    }

    /**
     * The distance from the given point to every site is computed once and cached on that site.
     * Any site nearer than Initiate.defineClose km goes into the result, and the widening loop
     * below reuses the cached distances instead of recomputing them.
     */
    private ArrayList<MeasurementSite> findNearestBOMStations(Double locLat, Double locLong) {

        ArrayList<MeasurementSite> localSites = new ArrayList<>();
        int radiusAroundYou = Initiate.defineClose;
        int currentDistance;

        for (MeasurementSite site : allSites) {

            currentDistance = findDistance(locLat, locLong, site.getSiteLat(), site.getSiteLong());
            site.setDistanceToCurrentLocation(currentDistance);

            if (currentDistance < radiusAroundYou) {
                localSites.add(site);
            }
        }

        if (localSites.size() == 0) {
            // Each pass widens the radius by half and rescans the whole list. Sites are added only
            // in the first pass that finds any, so none is added twice. A radius of 100 would go
            // to 150, 225, then 337, and an empty scan at 337 returns the empty list.
            while (localSites.size() < 1) {
                //expand radius until we find a site

                radiusAroundYou = (int) (radiusAroundYou * 1.5);

                for (MeasurementSite site : allSites) {
                    currentDistance = site.getDistanceToCurrentLocation();
                    if (currentDistance < radiusAroundYou) {
                        localSites.add(site);
                    }
                }
                if ((radiusAroundYou > 300) && (localSites.size() == 0)) {//check for runaway loop - nnot found site after 300K\m
                    Toast.makeText(this, "no BOM sites within 300km, sorry", Toast.LENGTH_LONG).show();
                    return localSites;
                }
            }
        }

        // Sorts by MeasurementSite's own ordering, which sets the row order of the nearby spinner.
        Collections.sort(localSites);

        return localSites;

    }

    // great-circle distance in km (haversine)
    private int findDistance(Double lat1, Double lon1, double lat2, double lon2) {

        // Haversine: a is the squared half-chord between the points and c the central angle in
        // radians. Two points one degree of latitude apart on one meridian give deltaLat 0.01745,
        // a about 0.0000762 and c 0.01745. 6371 times that is 111.19, returned as 111 because
        // intValue truncates toward zero.
        Double radius = 6371.0;//in km
        Double deltaLat = toRadian(lat2 - lat1);
        Double deltaLon = toRadian(lon2 - lon1);

        Double a = Math.pow(Math.sin(deltaLat / 2), 2) + Math.cos(toRadian(lat1)) * Math.cos(toRadian(lat2)) * Math.pow(Math.sin(deltaLon / 2), 2);
        Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        Double distance = radius * c;
        return distance.intValue();
    }

    /**
     * Receives the fused updates requested in getMyLocation. It records the point, raises
     * Initiate.locationFound and rebuilds the nearby list, so the spinner refreshes after each
     * qualifying move.
     */
    public void onLocationChanged(Location location) {
        if (location == null) {
            Toast.makeText(this, "cannot get current location", Toast.LENGTH_LONG).show();
        } else {
            myLatHere = location.getLatitude();
            myLongHere = location.getLongitude();
            Initiate.locationFound = true;

            extractLatLongEtc(location);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {

        //check location permission
        Log.i(TAG, "onConnected, just arrived");

        checkPermissions();
    }

    /**
     * If fine location is already granted, it fetches the location straight away; otherwise it
     * asks the user, and the answer arrives in onRequestPermissionsResult.
     */
    private void checkPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {//everything granted, so go ahead if location permission ok
            getMyLocation();
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // This is only a request code. onRequestPermissionsResult re-checks the permission
            // rather than the code.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), Initiate.REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // A denial does nothing, leaving the nearby layout shown with an empty spinner.
        if (ContextCompat.checkSelfPermission(SelectSite.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {//check the permissions we need have been granted and go ahead
            getMyLocation();
        }
    }

    /**
     * Does nothing unless the client exists, is connected and fine location is granted. It
     * requests repeating updates first, then checks the device's location settings asynchronously.
     */
    private void getMyLocation() {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                if (ContextCompat.checkSelfPermission(SelectSite.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    mylocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                    LocationRequest locationRequest = new LocationRequest();
                    // 3 * 10 * 1000 is 30,000 ms, so updates come at most every 30 seconds, and
                    // only after a move of 10,000 m, which is 10 km.
                    locationRequest.setInterval(3 * 10 * 1000); // in milliseconds
                    locationRequest.setFastestInterval(3 * 10 * 1000); // in milliseconds
                    locationRequest.setSmallestDisplacement(10000);// in metres
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

                    builder.setAlwaysShow(true); //this is the key ingredient

                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);

                    PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

                    // The callback runs later, once the settings check completes. The repeating
                    // updates requested above go ahead regardless of its result.
                    result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                        @Override
                        public void onResult(LocationSettingsResult result) {
                            final Status status = result.getStatus();
                            switch (status.getStatusCode()) {
                                // Re-reads the last location once settings pass. It may still be
                                // null; then the updates requested above fill the list.
                                case LocationSettingsStatusCodes.SUCCESS:
                                    // All location settings are satisfied. The client can initialize location requests here.
                                    if (ContextCompat.checkSelfPermission(SelectSite.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        mylocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                                    }
                                    if (mylocation != null) {
                                        extractLatLongEtc(mylocation);
                                    }
                                    break;
                                // REQUEST_CHECK_SETTINGS_GPS is matched in onActivityResult. Other status codes are
                                // ignored.
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    // Location settings are not satisfied. But could be fixed by showing the user
                                    // a dialog.
                                    try {
                                        // Show the dialog by calling startResolutionForResult(),
                                        // and check the result in onActivityResult().
                                        status.startResolutionForResult(SelectSite.this, Initiate.REQUEST_CHECK_SETTINGS_GPS);
                                    } catch (IntentSender.SendIntentException e) {
                                        // Ignore the error.
                                    }
                                    break;
                            }
                        }

                    });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // After the settings dialog, OK re-runs getMyLocation, which requests updates and checks
        // the settings again. Cancelling closes the activity without setting a result, so the
        // caller receives RESULT_CANCELED.
        switch (requestCode) {
            case Initiate.REQUEST_CHECK_SETTINGS_GPS: //area for case of call
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        getMyLocation();
                        break;
                    case Activity.RESULT_CANCELED:
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The client exists once a lookup has started, from the setting or from the button.
        if (mGoogleApiClient != null) {
            // Updates stop on pause. Nothing in this class requests them again on resume; only a
            // new getMyLocation call does.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }
}
