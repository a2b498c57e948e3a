/*
 * Keeps alarms in one SQLite table and converts between its rows and AlarmSettings. toValues
 * writes every field except the id, and fromCursor reads them all back by column name, so both
 * must name the same columns as onCreate. Booleans are stored as integers and read back as
 * non-zero tests.
 */
package fr.zenvavan.sunrisesimulator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The alarm store, one row an alarm.
 */
public class AlarmDatabase extends SQLiteOpenHelper {

	private static final String TABLE = "alarm";

	public AlarmDatabase(Context context) {
		// Version 1 of alarms.db; onCreate runs only when the file does not exist yet.
		super(context, "alarms.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// CursorAdapter needs the id column to be named _id, and AUTOINCREMENT keeps the ids of
		// deleted rows from being reused.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER,"
				+ " minute INTEGER, name TEXT, days INTEGER, repeat_weekly INTEGER, tone TEXT,"
				+ " vibrate INTEGER, enabled INTEGER, color INTEGER, timer_index INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Reads the row the cursor is on; the caller positions it first, as getAlarm does with
	 * moveToFirst.
	 */
	static AlarmSettings fromCursor(Cursor c) {
		AlarmSettings alarm = new AlarmSettings();
		alarm.id = c.getLong(c.getColumnIndex("_id"));
		alarm.hour = c.getInt(c.getColumnIndex("hour"));
		alarm.minute = c.getInt(c.getColumnIndex("minute"));
		alarm.name = c.getString(c.getColumnIndex("name"));
		alarm.days = c.getInt(c.getColumnIndex("days"));
		alarm.repeatWeekly = c.getInt(c.getColumnIndex("repeat_weekly")) != 0;
		alarm.tone = Uri.parse(c.getString(c.getColumnIndex("tone")));
		alarm.vibrate = c.getInt(c.getColumnIndex("vibrate")) != 0;
		alarm.enabled = c.getInt(c.getColumnIndex("enabled")) != 0;
		alarm.color = c.getInt(c.getColumnIndex("color"));
		alarm.timerIndex = c.getInt(c.getColumnIndex("timer_index"));
		return alarm;
	}

	/**
	 * The id is left out, so insert lets SQLite choose it and update keeps it.
	 */
	private ContentValues toValues(AlarmSettings alarm) {
		ContentValues values = new ContentValues();
		values.put("hour", alarm.hour);
		values.put("minute", alarm.minute);
		values.put("name", alarm.name);
		values.put("days", alarm.days);
		values.put("repeat_weekly", alarm.repeatWeekly);
		values.put("tone", alarm.tone == null ? "" : alarm.tone.toString());
		values.put("vibrate", alarm.vibrate);
		values.put("enabled", alarm.enabled);
		values.put("color", alarm.color);
		values.put("timer_index", alarm.timerIndex);
		return values;
	}

	public long createAlarm(AlarmSettings alarm) {
		// The new row id is written back into the alarm, so later updates and the schedule's
		// request code use it; insert returns -1 on failure, the same id an unsaved alarm has.
		alarm.id = getWritableDatabase().insert(TABLE, null, toValues(alarm));
		return alarm.id;
	}

	public void updateAlarm(AlarmSettings alarm) {
		// Matches by id only, so an alarm that was never stored (id -1) matches no row.
		getWritableDatabase().update(TABLE, toValues(alarm), "_id = ?", new String[] { String.valueOf(alarm.id) });
	}

	public void deleteAlarm(long id) {
		getWritableDatabase().delete(TABLE, "_id = ?", new String[] { String.valueOf(id) });
	}

	/** The alarm with this id, or null when there is none. */
	public AlarmSettings getAlarm(long id) {
		Cursor c = getReadableDatabase().query(TABLE, null, "_id = ?", new String[] { String.valueOf(id) }, null, null, null);
		try {
			return c.moveToFirst() ? fromCursor(c) : null;
		} finally {
			// The cursor is closed even when fromCursor throws.
			c.close();
		}
	}

	/**
	 * All alarms by time of day. The rows are read in before returning, so the cursor stays
	 * readable after the helper is closed.
	 */
	public Cursor getAllAlarms() {
		Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "hour, minute");
		c.getCount();
		return c;
	}
}
