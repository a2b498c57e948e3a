/*
 * One listener serves the color view and every swatch, and tells them apart by view identity: the
 * color view builds the swatch grid, and a swatch gives its color from its tag.
 */
package fr.zenvavan.sunrisesimulator;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

/**
 * The color view opens a dialog of color swatches; a swatch picked there is written to the
 * "color_2" preference, which the save reads, and painted on the color view.
 */
public class ColorViewClickListener implements View.OnClickListener {

	private final AlarmDetailsActivity activity;
	private AlertDialog dialog;

	public ColorViewClickListener(AlarmDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (view != activity.colorView) {
			int color = (Integer) view.getTag();
			// commit writes at once, so a save that follows reads the new color.
			activity.prefs.edit().putInt("color_2", color).commit();
			activity.setViewColor(activity.colorView, color);
			// dialog is set whenever the grid is shown, and swatches exist only inside it.
			dialog.dismiss();
			return;
		}
		// The colors are loaded once, while the array is still empty.
		if (activity.colorValues.length == 0) {
			activity.colorValues = activity.getResources().getIntArray(R.array.alarm_colors);
		}
		GridLayout grid = (GridLayout) LayoutInflater.from(activity).inflate(R.layout.color_grid, null);
		grid.setColumnCount(activity.gridColumns);
		// 48 dp in pixels; padding of an eighth leaves a 6 dp border around each swatch.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics());
		for (int color : activity.colorValues) {
			ImageView swatch = new ImageView(activity);
			swatch.setPadding(size / 8, size / 8, size / 8, size / 8);
			activity.setViewColor(swatch, color);
			swatch.setTag(color);
			swatch.setOnClickListener(this);
			grid.addView(swatch, size, size);
		}
		dialog = new AlertDialog.Builder(activity).setView(grid).show();
	}
}
