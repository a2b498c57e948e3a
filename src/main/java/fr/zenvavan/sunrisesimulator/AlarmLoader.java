/*
 * The constructor and load() are both empty, so calling them has no effect.
 */
package fr.zenvavan.sunrisesimulator;

import android.content.Context;

/**
 * Called by MainActivity at start with only a context; the list reads the store itself, so there
 * is nothing to load here.
 */
public class AlarmLoader {

    public AlarmLoader(Context context) {
    }

    public void load() {
    }
}
