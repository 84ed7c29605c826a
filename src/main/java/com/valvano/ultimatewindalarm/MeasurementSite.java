/*
 * Holds one weather measurement site: its name, state, coordinates, wmoID and bomID, plus a
 * distance to the current location set through setDistanceToCurrentLocation. Instances come from
 * the database-column constructor, from a six-item string array, or back from a Parcel. compareTo
 * orders sites by that distance, so sorting a list puts the nearest site first.
 */
package com.valvano.ultimatewindalarm;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class MeasurementSite implements Parcelable, Comparable<MeasurementSite> {

    // Variables
    private long id;
    private String state;
    private String siteName;
    private double siteLat;
    private double siteLong;
    private int wmoID;
    private int bomID;
    /**
     * Starts at 0 in every constructor and changes only through its setter or a Parcel, so sites
     * whose distance was never set all compare equal.
     */
    private int distanceToCurrentLocation;

    // Constructors
    MeasurementSite() {
    }

    /**
     * This constructor and the Parcel constructor are the only ones that set id; the others leave
     * it at 0.
     */
    MeasurementSite(long id, String state, String siteName, double siteLat, double siteLong, int wmoID, int bomID) {
        this.id = id;
        this.state = state;
        this.siteName = siteName;
        this.siteLat = siteLat;
        this.siteLong = siteLong;
        this.wmoID = wmoID;
        this.bomID = bomID;
        distanceToCurrentLocation = 0;
    }


    /**
     * Expects at least six entries in the order name, state, wmoID, bomID, latitude, longitude. A
     * non-numeric id or coordinate throws NumberFormatException, and a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    MeasurementSite(String[] siteInfo) {
        this.siteName = siteInfo[0];
        this.state = siteInfo[1];
        this.wmoID = Integer.parseInt(siteInfo[2]);
        this.bomID = Integer.parseInt(siteInfo[3]);
        this.siteLat = Double.parseDouble(siteInfo[4]);
        this.siteLong = Double.parseDouble(siteInfo[5]);
        distanceToCurrentLocation = 0;
    }

    /**
     * The description argument is not stored, and the ids and coordinates stay 0.
     */
    public MeasurementSite(String state, String siteName, String description) {
        this.state = state;
        this.siteName = siteName;
    }


    // Getter and Setter methods

    int getDistanceToCurrentLocation() {
        return distanceToCurrentLocation;
    }

    void setDistanceToCurrentLocation(int distanceToCurrentLocation) {
        this.distanceToCurrentLocation = distanceToCurrentLocation;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public double getSiteLat() {
        return siteLat;
    }

    public void setSiteLat(double siteLat) {
        this.siteLat = siteLat;
    }

    public double getSiteLong() {
        return siteLong;
    }

    public long getId() {
        return id;
    }

    public void setSiteLong(double siteLong) {
        this.siteLong = siteLong;
    }

    public int getWmoID() {
        return wmoID;
    }

    public void setWmoID(int wmoID) {
        this.wmoID = wmoID;
    }

    public int getBomID() {
        return bomID;
    }

    public void setBomID(int bomID) {
        this.bomID = bomID;
    }

    @Override
    public int compareTo(@NonNull MeasurementSite measurementSite) {
        // Sorts ascending by distance: comparing 3 with 10 returns a negative value, so the site
        // at 3 comes first. The boxed comparison avoids the overflow that subtracting the two
        // distances could hit.
        return Integer.valueOf(this.getDistanceToCurrentLocation()).compareTo(measurementSite.getDistanceToCurrentLocation());
    }

    @Override
    public String toString() {
        return "MeasurementSite{" +
                "id=" + id +
                ", state='" + state + '\'' +
                ", siteName='" + siteName + '\'' +
                ", siteLat=" + siteLat +
                ", siteLong=" + siteLong +
                ", wmoID=" + wmoID +
                ", bomID=" + bomID +
                ", distanceToCurrentLocation=" + distanceToCurrentLocation +
                '}';
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel, going through the
     * private Parcel constructor.
     */
    public static final Parcelable.Creator<MeasurementSite> CREATOR
            = new Parcelable.Creator<MeasurementSite>() {
        public MeasurementSite createFromParcel(Parcel in) {
            return new MeasurementSite(in);
        }

        public MeasurementSite[] newArray(int size) {
            return new MeasurementSite[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields are written in a fixed order that the Parcel constructor must read back in
        // exactly the same order; changing one side without the other garbles every field after
        // the change.
        parcel.writeLong(id);
        parcel.writeString(state);
        parcel.writeString(siteName);
        parcel.writeDouble(siteLat);
        parcel.writeDouble(siteLong);
        parcel.writeInt(wmoID);
        parcel.writeInt(bomID);
        parcel.writeInt(distanceToCurrentLocation);
    }

    private MeasurementSite(Parcel parcel) {
        id = parcel.readLong();
        state = parcel.readString();
        siteName = parcel.readString();
        siteLat = parcel.readDouble();
        siteLong = parcel.readDouble();
        wmoID = parcel.readInt();
        bomID = parcel.readInt();
        distanceToCurrentLocation = parcel.readInt();
    }
}
