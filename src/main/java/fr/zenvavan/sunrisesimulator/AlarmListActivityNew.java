/*
 * Shows the stored alarms in a list, with an ad banner and a button for adding a new alarm.
 * onCreate reads every alarm into a cursor and posts a runnable built with this activity to the
 * main thread. reloadAlarms repeats that load when the details screen returns RESULT_OK. Three
 * local broadcast receivers, each built with this activity, are registered only between onResume
 * and onPause. The cursor field is shared by the load paths and is closed in onDestroy.
 */
package fr.zenvavan.sunrisesimulator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AlarmListActivityNew extends Activity {

	/* Fields */

	ListView listView;
	/**
	 * Holds the result of the latest getAllAlarms call; it is replaced on each reload and closed
	 * in onDestroy.
	 */
	Cursor cursor;
	AlarmCursorAdapter adapter;
	Context context;       
	/**
	 * Built during field initialisation, before onCreate runs, with the activity passed as its
	 * context.
	 */
	AlarmDatabase dbHelper = new AlarmDatabase(this);
	String tag = "AlarmListActivityNew";
	/**
	 * The receivers are created once per activity instance and reused across each pause and resume
	 * cycle.
	 */
	BroadcastReceiver refreshReceiver = new RefreshCursorReceiver(this);
	BroadcastReceiver startDetailsReceiver = new StartDetailsReceiver(this);
	BroadcastReceiver deleteReceiver = new DeleteAlarmReceiver(this);

	private AdView adView;

	/* *************************************************** onCreate ************************************************* */
	@Override
	protected void onCreate(Bundle savedInstanceState) {        
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		// ARGB value whose top byte 0xff makes the colour fully opaque.
		getActionBar().setBackgroundDrawable(new ColorDrawable(0xff1A557C));

		context = this.getApplicationContext();

		Log.d(tag,"OnCreate ");                
		setContentView(R.layout.activity_alarm_list); 

		//l'Ad
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		adView.loadAd(adRequest);


		listView = (ListView) findViewById(R.id.list);

		//Opening cursor from db and passing it to cursor adapter object
		cursor = dbHelper.getAllAlarms();
		// The helper is closed straight after the query, while the returned cursor is kept in the
		// field.
		dbHelper.close();

		//Adding all alarms to listview
		new Handler().post(new InitialLoadRunnable(this));   

		//(Re-)scheduling all Alarms.
		AlarmNotifier.init(this);
		
		// New Alarm button, link etc
		BootstrapButton btn = (BootstrapButton) findViewById(R.id.btnBig);
		btn.setOnClickListener(new AddAlarmClickListener(this));

	}// end onCreate

	/* ******************************************* Receivers, refresh etc. ********************************************* */

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering mirrors the registrations in onResume, so no broadcast reaches this
		// activity while it is paused.
		LocalBroadcastManager.getInstance(context)
		.unregisterReceiver(refreshReceiver);
		LocalBroadcastManager.getInstance(this)
		.unregisterReceiver(startDetailsReceiver);
		LocalBroadcastManager.getInstance(this)
		.unregisterReceiver(deleteReceiver);

	}

	/* *************************************************** onResume ************************************************* */
	@Override
	public void onResume() {
		super.onResume();
		Log.v(tag, "onResume");

		// Each action string must match the sender's exactly, or the broadcast is dropped without
		// any error.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				refreshReceiver, new IntentFilter("IntentRefreshCursor"));

		LocalBroadcastManager.getInstance(this).registerReceiver(
				startDetailsReceiver,
				new IntentFilter("IntentstartAlarmDetailsActivity"));

		LocalBroadcastManager.getInstance(this).registerReceiver(deleteReceiver,
				new IntentFilter("IntentAlarmDelete"));

	}// end onResume 

	/* ******************************************** Other methods ********************************************* */  

	protected void reloadAlarms() {
		cursor = dbHelper.getAllAlarms();
		dbHelper.close();
		// Posting defers the list update to a later turn of the main thread's message queue.
		new Handler().post(new ReloadRunnable(this));
	}

	public void startAlarmDetailsActivity(long id) {
		Log.d(this.tag, "startAlarmDetailsActivity ");
		Intent newIntent = new Intent(this, AlarmDetailsActivity.class);
		newIntent.putExtra("id", id);
		// The request code is 0, and onActivityResult checks only the result code, not this value.
		this.startActivityForResult(newIntent, 0);
	}

	/**
	 * Delete Alarm after opens a confirmation dialog.
	 */
	public void deleteAlarm(long id) {
		Log.d(this.tag, "deleteAlarm ");        
		// Only the positive button acts. The negative button has a null listener and just
		// dismisses the dialog, as back does because it is cancelable.
		new AlertDialog.Builder(this)
		.setMessage(this.getResources().getString(R.string.popup_alarm_delete_message))
		.setTitle(this.getResources().getString(R.string.popup_alarm_delete_title))
		.setCancelable(true)
		.setNegativeButton(this.getResources().getString(R.string.popup_alarm_delete_cancel), null)
		.setPositiveButton(this.getResources().getString(R.string.popup_alarm_delete_ok), new ConfirmDeleteListener(this, id))
		.show();        
	}

	@Override
	protected void onStop() {

		Log.d(tag,"onStop ");
		super.onStop();
	}    

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the cursor from the most recent load.
		cursor.close();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		Log.d(tag, "onActivityResult ");

		// Any other result, such as RESULT_CANCELED when the user backs out, leaves the list
		// unchanged.
		if (resultCode == RESULT_OK) {
			Log.d(tag, "onActivityResult OK");
			reloadAlarms();
		}

	}

}//End AlarmListActivityNew Class
