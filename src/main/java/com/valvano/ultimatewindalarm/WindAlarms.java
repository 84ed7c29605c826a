/*
 * Holds one wind alarm's settings: name, days, start and end time, station number, wanted
 * directions and strength range. It also holds the scheduling state of delay, trigger time and set
 * flag. Three constructors cover a full record with an ID, a record without one whose ID is -1,
 * and an empty alarm whose -1 and placeholder values mark fields not yet chosen. The type is
 * Parcelable so an alarm can travel in an Intent or Bundle, and writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.valvano.ultimatewindalarm;

import android.os.Parcel;
import android.os.Parcelable;

public class WindAlarms implements Parcelable {

    private long alarmID;
    private String alarmName;
    private String days;
    /**
     * Hours and minutes are held separately; SelectTime stores the hour as bar position / 4 and
     * the minute as 0, 15, 30 or 45.
     */
    private int startHrs;
    private int endHrs;
    private int startMin;
    private int endMin;
    /**
     * Station number that ShowData uses to fetch the readings for this alarm; -1 in the empty
     * alarm.
     */
    private int wmoID;
    private String directions;
    private int strengthMin;
    private int strengthMax;

    /**
     * Both in milliseconds. SetAlarm.setAlarm records the delay it applied, a full day when
     * today's window has already ended, and the epoch time at which its repeating alarm first
     * fires.
     */
    private long alarmDelayMillis;
    private long alarmTriggerTimeMillis;
    private boolean alarmIsSet;

    /**
     * An instance field rather than a constant, and it is written to and read from the parcel like
     * the data fields.
     */
    private String TAG = "WindAlarms";

    public WindAlarms(long alarmID, String alarmName, String days, int startHrs, int endHrs,
                      int startMin, int endMin, int wmoID, String directions, int strengthMin,
                      int strengthMax,long alarmDelayMillis, long alarmTriggerTimeMillis, boolean alarmIsSet) {
        this.alarmID = alarmID;
        this.alarmName = alarmName;
        this.days = days;
        this.startHrs = startHrs;
        this.endHrs = endHrs;
        this.startMin = startMin;
        this.endMin = endMin;
        this.wmoID = wmoID;
        this.directions = directions;
        this.strengthMin = strengthMin;
        this.strengthMax = strengthMax;
        this.alarmDelayMillis = alarmDelayMillis;
        this.alarmTriggerTimeMillis = alarmTriggerTimeMillis;
        this.alarmIsSet = alarmIsSet;
    }

    /**
     * Same as the full constructor, except the ID is -1 until setAlarmID assigns one.
     */
    public WindAlarms(String alarmName, String days, int startHrs, int endHrs, int startMin,
                      int endMin, int wmoID, String directions, int strengthMin, int strengthMax,
                      long alarmDelayMillis, long alarmTriggerTimeMillis, boolean alarmIsSet) {
        alarmID = -1;
        this.alarmName = alarmName;
        this.days = days;
        this.startHrs = startHrs;
        this.endHrs = endHrs;
        this.startMin = startMin;
        this.endMin = endMin;
        this.wmoID = wmoID;
        this.directions = directions;
        this.strengthMin = strengthMin;
        this.strengthMax = strengthMax;
        this.alarmDelayMillis = alarmDelayMillis;
        this.alarmTriggerTimeMillis = alarmTriggerTimeMillis;
        this.alarmIsSet = alarmIsSet;
    }

    /**
     * SelectTime reads a start or end hour of -1 as no time stored and substitutes defaults.
     * Minutes, strengthMax, name and days keep Java defaults of 0 or null.
     */
    public WindAlarms(){
        alarmID = -1;
        this.directions = "(Please Select)";
        this.wmoID = -1;
        this.strengthMin = -1;
        this.startHrs = -1;
        this.endHrs = -1;

        this.alarmDelayMillis = 0;
        this.alarmTriggerTimeMillis = 0;
        this.alarmIsSet = false;
    }

    @Override
    public String toString() {
        // Lists every data field for logging; TAG is left out.
        return "WindAlarms{" +
                "alarm is set = " + this.alarmIsSet +
                ", alarmID=" + alarmID +
                ", alarmName='" + alarmName + '\'' +
                ", days='" + days + '\'' +
                ", startHrs=" + startHrs +
                ", endHrs=" + endHrs +
                ", startMin=" + startMin +
                ", endMin=" + endMin +
                ", wmoID=" + wmoID +
                ", directions='" + directions + '\'' +
                ", strengthMin=" + strengthMin +
                ", strengthMax=" + strengthMax +
                ", alarmDelayMillis=" + alarmDelayMillis +
                ", alarmTriggerTimeMillis=" + alarmTriggerTimeMillis +
                '}';
    }

    public long getAlarmTriggerTimeMillis() {
        return alarmTriggerTimeMillis;
    }

    public void setAlarmTriggerTimeMillis(long alarmTriggerTimeMillis) {
        this.alarmTriggerTimeMillis = alarmTriggerTimeMillis;
    }

    /**
     * Returns the same flag as isAlarmSet.
     */
    public boolean isAlarmIsSet() {
        return alarmIsSet;
    }

    public void setAlarmID(long alarmID) {
        this.alarmID = alarmID;
    }

    public long getAlarmDelayMillis() {
        return alarmDelayMillis;
    }

    public void setAlarmDelayMillis(long alarmDelayMillis) {
        this.alarmDelayMillis = alarmDelayMillis;
    }

    public boolean isAlarmSet() {
        return alarmIsSet;
    }

    public void setAlarmIsSet(boolean alarmIsSet) {
        this.alarmIsSet = alarmIsSet;
    }

    public long getAlarmID() {
        return alarmID;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public int getStartHrs() {
        return startHrs;
    }

    public void setStartHrs(int startHrs) {
        this.startHrs = startHrs;
    }

    public int getEndHrs() {
        return endHrs;
    }

    public void setEndHrs(int endHrs) {
        this.endHrs = endHrs;
    }

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    public int getWmoID() {
        return wmoID;
    }

    public void setWmoID(int wmoID) {
        this.wmoID = wmoID;
    }

    public String getDirections() {
        return directions;
    }

    public void setDirections(String directions) {
        this.directions = directions;
    }

    public int getStrengthMin() {
        return strengthMin;
    }

    public void setStrengthMin(int strengthMin) {
        this.strengthMin = strengthMin;
    }

    public int getStrengthMax() {
        return strengthMax;
    }

    public void setStrengthMax(int strengthMax) {
        this.strengthMax = strengthMax;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here defines the parcel layout. The Parcel constructor reads in exactly
        // this order, so a new field must be added at the same place in both.
        dest.writeLong(alarmID);
        dest.writeString(alarmName);
        dest.writeString(days);
        dest.writeInt(startHrs);
        dest.writeInt(endHrs);
        dest.writeInt(startMin);
        dest.writeInt(endMin);
        dest.writeInt(wmoID);
        dest.writeString(directions);
        dest.writeInt(strengthMin);
        dest.writeInt(strengthMax);
        dest.writeLong(alarmDelayMillis);
        dest.writeLong(alarmTriggerTimeMillis);
        // The boolean is written as a byte of 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte((byte) (alarmIsSet ? 1 : 0));
        dest.writeString(TAG);
    }

    protected WindAlarms(Parcel in) {
        alarmID = in.readLong();
        alarmName = in.readString();
        days = in.readString();
        startHrs = in.readInt();
        endHrs = in.readInt();
        startMin = in.readInt();
        endMin = in.readInt();
        wmoID = in.readInt();
        directions = in.readString();
        strengthMin = in.readInt();
        strengthMax = in.readInt();
        alarmDelayMillis = in.readLong();
        alarmTriggerTimeMillis = in.readLong();
        alarmIsSet = in.readByte() != 0;
        TAG = in.readString();
    }

    /**
     * Parcelable types need this public static CREATOR so Android can rebuild instances and typed
     * arrays from a Parcel.
     */
    public static final Creator<WindAlarms> CREATOR = new Creator<WindAlarms>() {
        @Override
        public WindAlarms createFromParcel(Parcel in) {
            return new WindAlarms(in);
        }

        @Override
        public WindAlarms[] newArray(int size) {
            return new WindAlarms[size];
        }
    };
}
