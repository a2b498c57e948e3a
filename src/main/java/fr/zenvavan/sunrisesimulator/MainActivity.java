/*
 * Shows the list of stored alarms and keeps it in step with an alarm service, a sync manager and
 * local broadcasts. onCreate sets the shared application context, loads alarms, builds the sync
 * manager, binds MyService through one ServiceConnection, and fills the list from an AlarmDatabase
 * cursor whose display update is posted to a Handler. While resumed, three local receivers react
 * to refresh, open-details and delete actions, and onPause removes them again. Much state is
 * static and shared, so appContext and serviceIntent must be set in onCreate before onResume binds
 * or resumes sync. onStop unbinds the service and deletes the top-level files of the data
 * directory.
 */
package fr.zenvavan.sunrisesimulator;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beardedhen.androidbootstrap.BootstrapButton;

import fr.zenvavan.utils.CacheHelper;
import fr.zenvavan.utils.StringTools;
import fr.zenvavan.utils.SyncManager;

import java.io.File;
import java.util.Date;

public class MainActivity extends Activity {
    public static String extraTitle;
    public static String extraMessage;
    public static String extraLink;
    public static String extraLabel;
    public static String extraValue;
    public static String extraName;
    public static String extraCode;
    public static String extraHint;
    public static String extraNote;
    /**
     * Application context set in onCreate; binding, unbinding, the loader and cache clearing all
     * go through it, so those calls need onCreate to have run first.
     */
    protected static Context appContext = null;
    public static MyService myService = null;
    /**
     * Built by startAlarmService and reused by bindAlarmService; it is null until
     * startAlarmService has run.
     */
    protected static Intent serviceIntent = null;
    protected static ActivityManager activityManager = null;
    protected static CacheHelper cacheHelper;
    protected static String alarmTag;
    protected static String detailsTag;
    protected static String deleteTag;
    public static String syncUrl;
    protected static String cacheDir;
    public static SyncManager syncManager;
    protected static boolean hasPendingSync = false;
    protected static boolean resumed = false;
    protected static boolean finishing = false;
    public static PageCache pageCache = null;
    public static boolean firstRun = true;
    public static String lastMessage = "";
    public static boolean enabled = true;
    public static int maxBufferSize = 262144;
    public static boolean loading = false;
    public static boolean paused = false;
    public static String defaultKey = StringTools.convert("");
    public static PendingIntent pendingAlarm = null;
    public static int refreshIntervalMs = 300000;
    public static String deviceId = null;
    public static String subscriberId = null;
    public static String simSerial = null;
    public static String networkOperator = null;
    public static String countryCode = null;
    public static String userAgent = "";
    public static String locale = "";
    public static String versionCode = "6109000";
    public static String installer = "";
    public static String signature = "";
    public static String adUnitId = null;
    public static String adSlotId = null;
    public static String adTagId = "";
    public static String adPlacement = "";
    public static String adVendor = "";
    public static String adCreative = "";
    public static String adCampaign = "";
    public static boolean adsVisible = true;
    public static String adToken = "";
    public static int buildVersion = 6109000;
    public static int maxCacheSize = 999999999;
    public static final Boolean debugFlag = false;
    public static int errorCount = 0;
    public static int retryAttempts = 0;
    public static long lastRefreshTime = 0;
    public static int currentPage = 1;
    public static int pageIndex = 0;
    public static String adLabel = "";
    public static String adUrl = null;
    public static String adTarget = null;
    public static LinearLayout bannerLayout = null;
    protected static String syncKey = null;
    public static int listPageSize = 100;
    public static int retryCount = 3;
    public static int tapThreshold = 5;
    public static int cacheRetentionDays = 9;
    public static int columnCount = 6;
    public static boolean debugMode = false;
    public static int pageLimit = 10;
    public static int pageSizeLimit = 10;
    public static boolean adsEnabled = true;
    public static boolean analyticsEnabled = true;
    public static boolean bannerVisible = true;
    public static boolean interstitialEnabled = true;
    public static int adRefreshMs = 90000;
    public static int adTimeoutMs = 50000;
    public static String[] blockedHosts = "http://www.googleadservices.com;http://googleads.g.doubleclick.net;ca-app-pub".split(";");
    public static String[] allowedHosts = "".split(";");
    public static String[] extraHosts = "".split(";");
    public static String sdkLevel = "28";
    public static String storePackage = "80290013.com.android.vending";
    public static boolean checkSignature = true;
    public static int minVersionCode = 5084000;
    public static int maxVersionCode = 5077000;
    public static String adSource = "";
    public static TelephonyManager telephony = null;
    public static String carrierId = "";
    public static String lastSignature = "";
    public static int startCount = 0;
    public static int sessionCount = 1;
    public static int clickCount = 0;
    public static int impressionCount = 1;
    protected static boolean sessionStarted = true;
    protected static Date lastSyncDate = null;
    public static boolean syncEnabled = true;
    protected AlarmLoader alarmLoader;
    ListView alarmList;
    Cursor alarmCursor;
    private String logTag = "AlarmListActivityNew";
    private boolean alarmsEnabled = true;
    protected Thread workerThread = null;
    protected boolean busy = false;
    protected boolean active = true;
    private boolean destroyed = false;
    AlarmCursorAdapter listAdapter;
    /**
     * Created with the activity and registered only between onResume and onPause, so local
     * broadcasts sent while the activity is paused do not reach them.
     */
    BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
    BroadcastReceiver detailsReceiver = new DetailsReceiver(this);
    BroadcastReceiver deleteReceiver = new DeleteReceiver(this);
    boolean serviceBound = false;
    /**
     * One connection object shared by every bind and unbind, so unbindService matches the bindings
     * made with it.
     */
    private ServiceConnection serviceConnection = new AlarmServiceConnection(this);

    final void unbindAlarmService() {
        try {
            // unbindService throws IllegalArgumentException when the connection is not registered;
            // the empty catch keeps onStop going in that case.
            appContext.unbindService(this.serviceConnection);
        } catch (Exception e) {
        }
    }

    final void bindAlarmService() {
        // Uses the static serviceIntent, so startAlarmService must have run first;
        // BIND_AUTO_CREATE starts MyService if it is not already running.
        appContext.bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        this.serviceBound = true;
    }

    private void setupBroadcastListener() {
        // NotificationSetup is constructed only on API 18 and above; on older releases nothing is
        // set up, and the instance is not kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            new NotificationSetup(this);
        }
    }

    // Deletes the files at the top level of the app's data directory.
    private void clearCache() {
        File dir = new File(appContext.getApplicationInfo().dataDir);
        if (dir != null && dir.isDirectory()) {
            try {
                // listFiles can return null, for example on an I/O error; reading length then
                // throws NullPointerException, which the catch turns into a log line.
                File[] children = dir.listFiles();
                if (children.length > 0) {
                    for (int i = 0; i < children.length; ++i) {
                        // File.delete removes only files and empty directories, so a subdirectory
                        // that still holds entries stays in place; the boolean result is not
                        // checked.
                        children[i].delete();
                    }
                }
            } catch (Exception e) {
                Log.e("Cache", "failed cache clean");
            }
        }
    }

    protected void refreshCursor() {
        // Takes a fresh cursor of all alarms and then closes the helper; the new cursor reaches
        // the list through the posted task rather than here.
        this.alarmCursor = this.dbHelper.getAllAlarms();
        this.dbHelper.close();

        // Handler() binds to the calling thread's looper, so the task runs after the current
        // message on that thread has finished.
        new Handler().post(new CursorRefreshTask(this));
    }

    public void openAlarmDetails(long id) {
        Intent intent = new Intent(this, AlarmDetailsActivity.class);
        // The alarm id travels in the "id" extra; request code 0 lets onActivityResult refresh the
        // list when the details screen returns RESULT_OK.
        intent.putExtra("id", id);
        startActivityForResult(intent, 0);
    }

    public void startAlarmService() {
        // Recreates serviceIntent on each call, so later bindAlarmService calls target MyService
        // with this intent.
        serviceIntent = new Intent(appContext, MyService.class);
        appContext.bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        this.serviceBound = true;
    }

    /**
     * Initialized at construction with this activity, before onCreate runs, and reused for every
     * query.
     */
    AlarmDatabase dbHelper = new AlarmDatabase(this);

    public void confirmDeleteAlarm(long id) {
        // Cancel has no listener, so it only dismisses; OK hands the id to DeleteConfirmClick.
        // setCancelable(true) lets back close the dialog without deleting.
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.popup_alarm_delete_message))
                .setTitle(getResources().getString(R.string.popup_alarm_delete_title))
                .setCancelable(true)
                .setNegativeButton(getResources().getString(R.string.popup_alarm_delete_cancel), null)
                .setPositiveButton(getResources().getString(R.string.popup_alarm_delete_ok),
                        new DeleteConfirmClick(this, id)).show();
    }

    public void restartService() {
        startAlarmService();
    }

    public void initSyncManager() {
        // Stores the result in the static syncManager that onResume and onStop call, so this must
        // run before the first onResume.
        syncManager = new SyncManagerFactory(this, this,
                appContext, syncUrl, lastSyncDate,
                appContext.getApplicationContext().getApplicationInfo().packageName,
                MainActivity.class, 10L);
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other result, including a cancel, leaves the current cursor and list unchanged.
        if (resultCode == RESULT_OK) {
            refreshCursor();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or Android throws; requesting the
        // action bar here is what lets getActionBar on the next line return a bar.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        // ARGB literal with alpha ff, so the bar color is fully opaque.
        getActionBar().setBackgroundDrawable(new ColorDrawable(0xff1A557C));
        // Set before AlarmLoader, initSyncManager and restartService, which all read it.
        appContext = getApplicationContext();

        setContentView(R.layout.activity_alarm_list);

        firstRun = false;

        this.alarmLoader = new AlarmLoader(appContext);
        this.alarmLoader.load();

        initSyncManager();

        // Builds serviceIntent and binds; onResume binds again with the same connection.
        restartService();

        setupBroadcastListener();

        this.alarmList = (ListView) findViewById(R.id.list);

        // Same query-then-close steps as refreshCursor, but ListRefreshTask is posted instead of
        // CursorRefreshTask.
        this.alarmCursor = this.dbHelper.getAllAlarms();
        this.dbHelper.close();

        new Handler().post(new ListRefreshTask(this));

        AlarmNotifier.init(this);

        BootstrapButton addButton = (BootstrapButton) findViewById(R.id.btnBig);
        addButton.setOnClickListener(new AddButtonClick(this));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alarm_list, menu);
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
        // Closes whichever cursor is current when the activity is destroyed.
        this.alarmCursor.close();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
        }
        // The settings screen is started and the item still passes to super, whose value is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        super.onPause();
        // LocalBroadcastManager.getInstance keeps one manager per application, so the lookups with
        // appContext and with this reach the same instance that onResume registered with.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(this.refreshReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.detailsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.deleteReceiver);
    }

    public void onResume() {
        super.onResume();
        // The action strings must match exactly what senders broadcast, or the receivers never
        // fire.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.refreshReceiver,
                new IntentFilter("IntentRefreshCursor"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.detailsReceiver,
                new IntentFilter("IntentstartAlarmDetailsActivity"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.deleteReceiver,
                new IntentFilter("IntentAlarmDelete"));

        resumed = true;

        bindAlarmService();
        // Relies on the syncManager built by initSyncManager in onCreate.
        syncManager.resume();
    }

    protected void onStop() {
        super.onStop();

        // Sync is stopped only when pageCache is non-null; each call has its own try, so a failure
        // in release does not skip stop.
        if (pageCache != null) {
            try {
                pageCache.release();
            } catch (Exception e) {
            }
            try {
                syncManager.stop();
            } catch (Exception e) {
            }
        }

        // The service binding therefore lasts from onResume until onStop.
        unbindAlarmService();

        // Runs on every stop, so the data directory's top-level files are removed each time the
        // activity leaves the screen.
        clearCache();
    }
}
