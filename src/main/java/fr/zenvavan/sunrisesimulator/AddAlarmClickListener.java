/*
 * Passes -1, the id an AlarmSettings keeps until it is stored, to startAlarmDetailsActivity, so
 * the details screen starts on a new alarm.
 */
package fr.zenvavan.sunrisesimulator;

import android.view.View;

/**
 * The big button of AlarmListActivityNew: opens the details screen for a new alarm.
 */
public class AddAlarmClickListener implements View.OnClickListener {

	private final AlarmListActivityNew activity;

	public AddAlarmClickListener(AlarmListActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startAlarmDetailsActivity(-1);
	}
}
