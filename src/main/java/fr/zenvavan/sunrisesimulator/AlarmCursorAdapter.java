/*
 * Binds each stored alarm to a list row. bindView decodes the cursor row into an AlarmSettings and
 * keeps it as the row's tag, and every click handler reads the alarm back from that tag.
 */
package fr.zenvavan.sunrisesimulator;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Rows of the alarm lists: time, name, repeat days and an on/off switch. A tap asks for the
 * details screen and a long press for the delete dialog, through local broadcasts with the
 * alarm's "id"; the switch stores the alarm's state and sets the schedule again.
 */
public class AlarmCursorAdapter extends CursorAdapter implements View.OnClickListener, View.OnLongClickListener {

	public AlarmCursorAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View row = LayoutInflater.from(context).inflate(R.layout.alarm_list_item, parent, false);
		row.setOnClickListener(this);
		row.setOnLongClickListener(this);
		// The switch has its own listener, and onClick tells it apart from a row tap by its view
		// id.
		row.findViewById(R.id.alarm_item_toggle).setOnClickListener(this);
		return row;
	}

	@Override
	public void bindView(View row, Context context, Cursor cursor) {
		AlarmSettings alarm = AlarmDatabase.fromCursor(cursor);
		// The tag is renewed on every bind because rows are reused for other alarms.
		row.setTag(alarm);
		((TextView) row.findViewById(R.id.alarm_item_time)).setText(String.format(Locale.US, "%02d:%02d", alarm.hour, alarm.minute));
		((TextView) row.findViewById(R.id.alarm_item_name)).setText(alarm.name);
		// getShortWeekdays is indexed by Calendar day, with 1 for Sunday, so bit day maps to
		// dayNames[day + 1]: days 0b101 gives the short names of Sunday and Tuesday.
		String[] dayNames = new DateFormatSymbols().getShortWeekdays();
		StringBuilder days = new StringBuilder();
		for (int day = 0; day < 7; day++) {
			if (alarm.isRepeatingDay(day)) {
				days.append(dayNames[day + 1]).append(' ');
			}
		}
		((TextView) row.findViewById(R.id.alarm_item_days)).setText(days.toString().trim());
		((CompoundButton) row.findViewById(R.id.alarm_item_toggle)).setChecked(alarm.enabled);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.alarm_item_toggle) {
			// The switch must stay a direct child of the row, since its parent's tag is the alarm.
			AlarmSettings alarm = (AlarmSettings) ((View) view.getParent()).getTag();
			alarm.enabled = ((CompoundButton) view).isChecked();
			AlarmDatabase store = new AlarmDatabase(mContext);
			store.updateAlarm(alarm);
			store.close();
			// Rescheduling after the store write lets the new on/off state take effect: init
			// cancels every alarm and sets the enabled ones again.
			AlarmNotifier.init(mContext);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("IntentRefreshCursor"));
		} else {
			send("IntentstartAlarmDetailsActivity", view);
		}
	}

	@Override
	public boolean onLongClick(View row) {
		send("IntentAlarmDelete", row);
		// Returning true consumes the long press, so no tap follows it.
		return true;
	}

	private void send(String action, View row) {
		Intent intent = new Intent(action);
		intent.putExtra("id", ((AlarmSettings) row.getTag()).id);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
}
