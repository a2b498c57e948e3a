/*
 * Runs the deletion for the id fixed when it was built; which button was pressed is not read.
 */
package fr.zenvavan.sunrisesimulator;

import android.content.DialogInterface;

/**
 * OK in MainActivity's delete dialog: the alarm leaves the schedule and the store, and the list
 * is reloaded.
 */
public class DeleteConfirmClick implements DialogInterface.OnClickListener {

    private final MainActivity activity;
    private final long id;

    public DeleteConfirmClick(MainActivity activity, long id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Order matters: cancelAlarms reads ids from the store, so canceling after deleteAlarm
        // would leave this alarm's broadcast set.
        AlarmNotifier.cancelAlarms(activity);
        activity.dbHelper.deleteAlarm(id);
        AlarmNotifier.setAlarms(activity);
        activity.refreshCursor();
    }
}
