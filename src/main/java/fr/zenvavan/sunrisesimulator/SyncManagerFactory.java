/*
 * Implements SyncManager with no state: the constructor drops every argument, and resume and stop
 * are empty, so they may be called in any order or repeatedly.
 */
package fr.zenvavan.sunrisesimulator;

import android.app.Activity;
import android.content.Context;

import fr.zenvavan.utils.SyncManager;

import java.util.Date;

/**
 * MainActivity's SyncManager. No sync URL is ever set, so there is nothing to sync: resume and
 * stop do nothing.
 */
public class SyncManagerFactory implements SyncManager {

    public SyncManagerFactory(Activity activity, Context activityContext, Context appContext, String url,
                              Date lastSync, String packageName, Class<?> activityClass, long interval) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
    }
}
