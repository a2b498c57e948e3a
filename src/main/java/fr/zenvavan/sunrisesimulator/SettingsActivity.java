package fr.zenvavan.sunrisesimulator;

import android.app.Activity;

/**
 * Opened from the list's menu. No code reads a setting, so it offers none.
 */
public class SettingsActivity extends Activity {
}
