/*
 * Each click on the watched view shows a new dialog from the same prebuilt AlertDialog.Builder,
 * since Builder.show() creates and shows a fresh dialog every time.
 */
package fr.zenvavan.sunrisesimulator;

import android.app.AlertDialog;
import android.view.View;

/**
 * The color timer label opens the timer dialog.
 */
public class TimerLabelClickListener implements View.OnClickListener {

	private final AlertDialog.Builder builder;

	public TimerLabelClickListener(AlarmDetailsActivity activity, AlertDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public void onClick(View view) {
		builder.show();
	}
}
