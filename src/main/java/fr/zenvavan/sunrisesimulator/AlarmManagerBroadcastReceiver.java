/*
 * Handles the scheduled alarm broadcast. It reads the "id" extra, falling back to 100, and starts
 * AlarmScreenNew in a new task with that id. While doing so it holds a wake lock that also turns
 * the screen on.
 */
package fr.zenvavan.sunrisesimulator;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

	
	long alarmId;
	
	@SuppressLint("NewApi")
	private void launchAlarmScreen(Context context) {
        Log.v("BroadcastReceive" , "LanceRevei id=" + this.alarmId   );
        
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        // The 5000 ms timeout bounds the hold. The lock is released right after startActivity
        // returns.
        wl.acquire( 5000 );
 
        Intent myIntent = new Intent(context, AlarmScreenNew.class);

        myIntent.putExtra("id",this.alarmId);
        // Starting an activity from a receiver's context requires a new task.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);
 
        wl.release();
	}

	@Override
	public void onReceive( Context context , Intent intent) {

        Log.d("BroadcastReceiver", "onReceive id"+intent.getLongExtra("id", 100));

		alarmId = intent.getLongExtra("id", 100);
		this.launchAlarmScreen(context);
	}

}
