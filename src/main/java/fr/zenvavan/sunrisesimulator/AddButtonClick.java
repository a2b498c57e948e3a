/*
 * Passes -1, the id an unsaved AlarmSettings keeps, to MainActivity.openAlarmDetails, so the
 * details screen opens on a new alarm.
 */
package fr.zenvavan.sunrisesimulator;

import android.view.View;

/**
 * The big button of MainActivity: opens the details screen for a new alarm.
 */
public class AddButtonClick implements View.OnClickListener {

    private final MainActivity activity;

    public AddButtonClick(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openAlarmDetails(-1);
    }
}
