/*
 * Writes a version 1 database file by hand with alarms, locations and readings tables and one row
 * in each. It then opens the main screen, which opens that file through the app and brings it to
 * the current schema. The test checks that the alarm's window, speed and directions still appear
 * in the summary, that 240 sites are loaded, and that the stored reading is kept.
 */
package com.valvano.ultimatewindalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A version 1 database is migrated when the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Test
    public void versionOneKeepsAlarmsAndReadingsAndGetsTheStations() {
        Context context = RuntimeEnvironment.getApplication();
        // openOrCreateDatabase creates the file but not its directory, so the databases folder is
        // made first.
        context.getDatabasePath("windAlarm.db").getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("windAlarm.db"), null);
        v1.execSQL("CREATE TABLE alarms (id INTEGER PRIMARY KEY, alarmName TEXT, daysOfWeek TEXT, startHour INTEGER, "
                + "startMin INTEGER, endHour INTEGER, endMin INTEGER, locationWmoID INTEGER, directions TEXT, "
                + "minStrength INTEGER, maxStrength INTEGER, delayMillis INTEGER, alarmIsSet INTEGER)");
        v1.execSQL("CREATE TABLE locations (id INTEGER PRIMARY KEY, locationName TEXT, locationWmoID INTEGER unique, "
                + "locationBomID INTEGER, locationState TEXT, latitude TEXT, longitude TEXT)");
        v1.execSQL("CREATE TABLE readings (id INTEGER PRIMARY KEY, locationWmoID INTEGER, locationName TEXT, "
                + "readingTime TEXT, readingDirection TEXT, readingSpeed INTEGER, readingGust INTEGER, "
                + "readingAlarmID INTEGER, UNIQUE(readingAlarmID, locationWmoID, readingTime) ON CONFLICT REPLACE, "
                + "FOREIGN KEY (readingAlarmID) REFERENCES alarms(id))");
        // In column order: all days, 8:15 to 16:45, station 94596, 18 knots minimum, max 0, delay
        // 0, and set flag 1.
        v1.execSQL("INSERT INTO alarms VALUES (1, ?, '1,2,3,4,5,6,7,', 8, 15, 16, 45, 94596, 'S,SSW,', 18, 0, 0, 1)",
                new Object[]{Initiate.MY_ALARM_NAME});
        v1.execSQL("INSERT INTO locations VALUES (1, 'Old site', 1, 1, 'NSW', '0', '0')");
        v1.execSQL("INSERT INTO readings VALUES (1, 94596, 'Ballina', '2026-12-17 09:00:00', 'S', 20, 26, 1)");
        // This stamps the file as schema version 1, so opening it at a higher version runs the
        // upgrade rather than treating it as current.
        v1.setVersion(1);
        v1.close();

        Initiate initiate = Robolectric.buildActivity(Initiate.class).setup().get();

        String summary = InitiateTest.summary(initiate);
        assertTrue(summary, summary.contains("At <b>Ballina</b>, between <b>8:15</b> and <b>16:45</b>, if the wind is "
                + "<b>18</b> knots or more from the <b>S,SSW,</b>"));
        // The site list must be filled after the upgrade, whatever the old locations table held.
        assertEquals(240, Initiate.allSites.size());
        DatabaseHelper db = new DatabaseHelper(context);
        List<WindReading> readings = db.getAllWindReadings(94596);
        db.close();
        assertEquals(1, readings.size());
        assertEquals("S", readings.get(0).getDirection());
    }
}
