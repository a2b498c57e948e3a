/*
 * Builds a new adapter over alarmCursor and stores it in listAdapter, which CursorRefreshTask
 * later uses to swap cursors.
 */
package fr.zenvavan.sunrisesimulator;

/**
 * Fills MainActivity's list from its cursor.
 */
public class ListRefreshTask implements Runnable {

    private final MainActivity activity;

    public ListRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listAdapter = new AlarmCursorAdapter(activity, activity.alarmCursor);
        activity.alarmList.setAdapter(activity.listAdapter);
    }
}
