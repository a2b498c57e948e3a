/*
 * changeCursor closes the old cursor; listAdapter must already exist, as ListRefreshTask creates
 * it, or run fails.
 */
package fr.zenvavan.sunrisesimulator;

/**
 * Swaps MainActivity's new cursor into its list.
 */
public class CursorRefreshTask implements Runnable {

    private final MainActivity activity;

    public CursorRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listAdapter.changeCursor(activity.alarmCursor);
    }
}
