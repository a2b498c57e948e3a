/*
 * Started service that posts a status notification for an upcoming alarm. It reads the "AlerteID"
 * and "AlerteStartMillis" extras and loads the alarm from AlarmDatabase. The text is the alarm
 * name followed by the weekday of the given millis in the device locale and the alarm's
 * zero-padded hour and minute. Tapping the notification opens MainActivity with its parent stack.
 */
package fr.zenvavan.sunrisesimulator;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;

public class AlarmServiceNotif extends Service {

    /**
     * A fixed id, so each new post replaces the previous notification.
     */
    private int notificationId = 1;

    public static String logTag = AlarmServiceNotif.class.getSimpleName();
    /**
     * Static; set to the application context on each start that carries an intent.
     */
    static Context serviceContext;
    private AlarmSettings alarm;
    private AlarmDatabase alarmStore;

    @Override
    public IBinder onBind( Intent intent ) {
        return null;
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId ) {
        Log.d( logTag, "onStartCommand " );
        if ( intent == null ) {
            Log.v( logTag, "intent null" );

            // A restarted service can receive a null intent, which is only logged.
            return START_STICKY;

        } else {

            serviceContext = getApplicationContext();
            // A non-null intent is expected to carry extras; both values are longs.
            long alarmID = intent.getExtras().getLong( "AlerteID" );
            long alarmMillis = intent.getExtras().getLong( "AlerteStartMillis" );
            Log.d( logTag, "onStartCommand Alarmeid=" + alarmID + " millis:" + alarmMillis );
            String alarmName;
            int fireHour;
            int fireMinute;

            this.alarmStore = new AlarmDatabase( serviceContext );
            alarm = alarmStore.getAlarm( alarmID );

            if ( alarm != null ) {

                alarmName = alarm.name;
                fireMinute = alarm.minute;
                fireHour = alarm.hour;
                Locale locale = serviceContext.getResources().getConfiguration().locale;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis( alarmMillis );
                // The weekday comes from the start millis, not from the alarm's repeat days.
                String dayName = calendar.getDisplayName( Calendar.DAY_OF_WEEK, Calendar.LONG, locale );
                // Hour 6 and minute 5 give "06:05" after the day name.
                String timeText = dayName + " - " + String.format( "%02d", fireHour ) + ":" + String.format(
                        "%02d", fireMinute );

                // Auto-cancel removes the notification when it is tapped.
                NotificationCompat.Builder builder = new NotificationCompat.Builder( this ).setSmallIcon( R.drawable.icon_v1 ).setContentTitle(
                        serviceContext.getResources().getString( R.string.notif_title ) ).setAutoCancel( true ).setContentText(
                        alarmName + " " + timeText );

                Intent intentAction = new Intent( this, MainActivity.class );

                TaskStackBuilder stackBuilder = TaskStackBuilder.create( this );

                stackBuilder.addParentStack( MainActivity.class );
                stackBuilder.addNextIntent( intentAction );
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and updates
                // its extras.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent( 0, PendingIntent.FLAG_UPDATE_CURRENT );
                builder.setContentIntent( resultPendingIntent );

                NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.notify(notificationId, builder.build());

            } else {
                Log.d( logTag, "onStartCommand alarmdetail null" );
            }

            // If the process is killed, the same intent is delivered again.
            return START_REDELIVER_INTENT;
        }
    }

}
