/*
 * Starts the system picker limited to alarm tones; the choice comes back as an activity result.
 */
package fr.zenvavan.sunrisesimulator;

import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;

/**
 * The tone row opens the system picker of alarm tones, with the current tone selected.
 */
public class RingtoneClickListener implements View.OnClickListener {

	private final AlarmDetailsActivity activity;

	public RingtoneClickListener(AlarmDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, activity.alarm.tone);
		// onActivityResult of the activity receives request code 1 along with the picked tone.
		activity.startActivityForResult(intent, 1);
	}
}
