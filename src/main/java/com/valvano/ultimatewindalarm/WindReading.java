/*
 * Carries one wind observation: a database id, the station number and name, a time string,
 * direction text, average speed, gust and the alarm number it belongs to. ShowData parses the time
 * as yyyy-MM-dd HH:mm:ss and lays out rows by direction length and average speed. It is
 * Parcelable, with writeToParcel and the Parcel constructor sharing one field order.
 */
package com.valvano.ultimatewindalarm;

import android.os.Parcel;
import android.os.Parcelable;

public class WindReading implements Parcelable {

    private long id;
    private int locationNumber;
    private String locationName;
    /**
     * Kept as text, not as a date, so readers must parse it; ShowData expects the form yyyy-MM-dd
     * HH:mm:ss.
     */
    private String time;
    private String direction;
    private int avgSpeed;
    private int gust;
    private int alarmNo;

    /**
     * Leaves every field at its Java default of 0 or null, to be filled through the setters. id
     * has no setter, so it stays 0 when built this way.
     */
    public WindReading(){

    }

    public WindReading(long id, int locationNumber, String locationName, String time,
                       String direction, int avgSpeed, int gust, int alarmNo) {
        this.id = id;
        this.locationNumber = locationNumber;
        this.locationName = locationName;
        this.time = time;
        this.direction = direction;
        this.avgSpeed = avgSpeed;
        this.gust = gust;
        this.alarmNo = alarmNo;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public int getLocationNumber() {
        return locationNumber;
    }

    public void setLocationNumber(int locationNumber) {
        this.locationNumber = locationNumber;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public int getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(int avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public int getGust() {
        return gust;
    }

    public void setGust(int gust) {
        this.gust = gust;
    }

    public int getAlarmNo() {
        return alarmNo;
    }

    public void setAlarmNo(int alarmNo) {
        this.alarmNo = alarmNo;
    }

    @Override
    public String toString() {
        return "WindReading{" +
                "id=" + id +
                ", locationNumber=" + locationNumber +
                ", locationName='" + locationName + '\'' +
                ", time='" + time + '\'' +
                ", direction='" + direction + '\'' +
                ", avgSpeed=" + avgSpeed +
                ", gust=" + gust +
                ", alarmNo=" + alarmNo +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here must match the order the Parcel constructor reads; id goes first
        // even though it has no getter.
        dest.writeLong(id);
        dest.writeInt(locationNumber);
        dest.writeString(locationName);
        dest.writeString(time);
        dest.writeString(direction);
        dest.writeInt(avgSpeed);
        dest.writeInt(gust);
        dest.writeInt(alarmNo);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    protected WindReading(Parcel in) {
        id = in.readLong();
        locationNumber = in.readInt();
        locationName = in.readString();
        time = in.readString();
        direction = in.readString();
        avgSpeed = in.readInt();
        gust = in.readInt();
        alarmNo = in.readInt();
    }

    /**
     * The public static CREATOR that Android calls to rebuild a reading, or an array of them, from
     * a Parcel.
     */
    public static final Creator<WindReading> CREATOR = new Creator<WindReading>() {
        @Override
        public WindReading createFromParcel(Parcel in) {
            return new WindReading(in);
        }

        @Override
        public WindReading[] newArray(int size) {
            return new WindReading[size];
        }
    };
}
