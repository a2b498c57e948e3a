/*
 * The two-argument constructor lets layouts inflate it; isOn returns the switch's checked state.
 */
package fr.zenvavan.sunrisesimulator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switches of the details screen.
 */
public class CustomSwitch extends Switch {

	public CustomSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isOn() {
		return isChecked();
	}
}
