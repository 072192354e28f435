/*
 * Runs as a long-lived Android service that owns the BLE link to a band. It creates the shared
 * BleManager with a BandHandler callback, registers receivers for band and phone events, and shows
 * the connected band in a foreground notification. Work with the band is driven by java.util.Timer
 * tasks; each task is given this service and calls back into its package-visible fields and
 * methods. Each start method cancels its own previous timer first, so at most one timer of each
 * kind runs. Record sync takes a command queue from BandDataHandler and runs RecordSyncTask every
 * 100 ms; saveRecords then filters the received records into RecordDao and stores the last sync
 * time.
 */
package com.renmerex.android;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ble.core.BleManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bramevia.uuttools.AudioPlayer;
import com.bramevia.uuttools.DateUtil;
import com.bramevia.uuttools.USoundUtil;
import com.renmerex.android.dao.DataHelper;
import com.renmerex.android.dao.LastSyncDao;
import com.renmerex.android.dao.RecordDao;
import com.renmerex.android.entity.Record;
import com.renmerex.android.utils.BandDataHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.ArrayBlockingQueue;

public class BandService extends Service {

	/** The manager for BLE connection */
	public static BleManager bleManager;

	/** The context of this application. */

	static Context appContext;

	/** The queue for commands need to write to device. */
	static Queue<String> messageQueue = new ArrayBlockingQueue<String>(10);

	/** The call back handler for ble device connecting. */
	private static BandHandler bleCallback;

	/**
	 * Public and static, so it can be read without a service instance; startRecordSync sets it to
	 * true.
	 */
	public static boolean syncing = false;

	/** The notification configuration. */
	NotificationCompat.Builder notificationBuilder;

	/** Shared preferences of this application. */
	SharedPreferences prefs;

	/**
	 * Source of the records received from the band (getRecords) and of the sync command queue
	 * (createSyncCommands) used by startRecordSync.
	 */
	BandDataHandler recordStore;

	/**
	 * alertPlayed is cleared by resetReadState so the lost-band alert may sound again; busy is
	 * read and written through isBusy and setBusy, and saveRecords clears it when it finds no
	 * records.
	 */
	boolean connected = false, alertPlayed = false, busy = false;
	/**
	 * Size of pendingQueue when it was built, broadcast as the total under state 769.
	 */
	int pendingCount;

	AudioPlayer soundPlayer;
	USoundUtil soundUtil;

	private Timer scanTimer;

	private Timer readStepTimer;

	private Timer recordTimer;

	/** Listen to phone state and incoming sms. */
	private BroadcastReceiver smsReceiver = new PhoneStateReceiver(this);

	/** Listen to broadcasts from the band, including device and data packets. */
	private BroadcastReceiver bleReceiver = new BandServiceReceiver(this);

	/**
	 * Sync commands still to send; startRecordSync builds a new queue only when this is null or
	 * empty, so a restarted sync keeps any commands still queued.
	 */
	Queue<String> pendingQueue;

	/**
	 * Context passed to RecordDao.getInstance in startRecordSync and in the second filtering pass
	 * of saveRecords.
	 */
	MainActivity mainActivity;

	/** A heartbeat timer triggers every 120 seconds. */
	Timer heartbeatTimer;

	private DataHelper dataHelper;

	/**
	 * Runs WatchdogTask while a band is not yet authorized; see startAuthorize.
	 */
	Timer syncTimer;

	/** One-shot timer that fires after 5 seconds. */
	Timer timeoutTimer;

	/**
	 * Rebuilds the manager after onDestroy sets the static field to null, using the context and
	 * BandHandler that onCreate stored statically.
	 */
	public static BleManager getBleManager() {
		if (bleManager == null) {
			bleManager = BleManager.getInstance(appContext, bleCallback, "bracelet");
		}
		return bleManager;
	}

	/**
	 * Listeners get a state code plus a value; startRecordSync sends state 769 with the number of
	 * sync commands.
	 */
	void broadcastProgress(int msg, int progressValue) {
		Intent intent = new Intent("com.renmerex.android.ble.SYNC");
		intent.putExtra("state", msg);
		intent.putExtra("progress", progressValue);
		sendBroadcast(intent);
	}

	/** Insert a command message into the queue.</br> */
	public static void enqueueMessage(String message) {
		// ArrayBlockingQueue.add throws IllegalStateException when full, so checking against its
		// capacity of 10 drops the message instead.
		if (BandService.messageQueue.size() != 10) {
			BandService.messageQueue.add(message);
		}
	}

	/**
	 * Stores the last sync time per band address through LastSyncDao: the current date-time when
	 * hourTime is null, otherwise a whole hour on a past date rebuilt from hourTime, which must be
	 * at least 11 characters long.
	 */
	private void saveSyncTime(String address, String hourTime) {
		String str = DateUtil.getCurrentDate(DateUtil.DATE_TIME_FORMAT);
		if (hourTime != null) {
			// Characters 9-10 are parsed as a hex hour, so "0E" there gives 14; characters 6-7 are
			// parsed as a decimal weekday.
			int hour = Integer.parseInt(hourTime.substring(9, 11), 16);
			int weekdayInSync = Integer.valueOf(hourTime.substring(6, 8));
			int startDayOfWeek = DateUtil.getWeekDay(DateUtil.getCurrentDate(DateUtil.DATE_FORMAT));
			// Days back from today to the weekday in hourTime. For example, weekday 3 with today's
			// weekday 5 gives (7 - 3 + 5) % 7 = 2.
			int deltaDays = (7 - weekdayInSync + startDayOfWeek) % 7;
			// The same weekday as today means one week ago, not today.
			if (deltaDays == 0) {
				deltaDays = 7;
			}
			DecimalFormat dft = new DecimalFormat("00");
			// DecimalFormat("00") pads the hour, so 9 becomes "09" and the time part reads
			// "09:00:00".
			str = DateUtil.addDays(-deltaDays, DateUtil.DATE_FORMAT) + " " + dft.format(hour) + ":00:00";
		}
		LastSyncDao dao = new LastSyncDao(this);
		dao.saveDate(address, str);
	}

	/** Show the connected device in the foreground notification. */
	void showNotification(String ticker) {
		// Without a current device, startForeground is not called from here.
		if (BleManager.currentDevice != null) {
			notificationBuilder.setContentTitle(BleManager.currentDevice.getName());
			notificationBuilder.setContentText(BleManager.currentDevice.getAddress());
			notificationBuilder.setTicker(ticker);
			notificationBuilder.setAutoCancel(false);
			// The fixed id 1 makes each call replace the same notification.
			startForeground(1, notificationBuilder.build());
		}
	}

	/**
	 * Filter the received records in groups and store them, then save the
	 * sync time and normalize the stored records.
	 */
	void saveRecords(String address, String hourTime) {
		// The first pass collects each run of mode-1, zero-step records in group. A record after a
		// run of six or more is dropped together with the run. Otherwise, a record not dated today
		// is appended and the whole group moves to validRecords. A record dated today is skipped,
		// and the run stays in group for the next record.
		List<Record> records = recordStore.getRecords();
		if (records != null && records.size() != 0) {
			Date now = new Date();
			List<Record> group = new ArrayList<>();
			List<Record> validRecords = new ArrayList<>();
			for (Record record : records) {
				if (record.getMode() == 1 && record.getSteps() == 0) {
					group.add(record);
					continue;
				}
				if (group.size() >= 6) {
					group.clear();
					continue;
				}
				if (!DateUtil.isSameDay(record.getDate(), now.toString())) {
					group.add(record);
					validRecords.addAll(group);
					group.clear();
				}
			}
			// The second pass does the same with runs of mode-0, zero-step records. For example,
			// three such records followed by a record from yesterday are saved as one group of
			// four, while a run of six or more is cleared together with the record after it.
			for (Record record : validRecords) {
				if (record.getMode() == 0 && record.getSteps() == 0) {
					group.add(record);
					continue;
				}
				if (group.size() < 6) {
					if (DateUtil.isSameDay(record.getDate(), now.toString())) {
						continue;
					}
					group.add(record);
					// This pass saves under the address in preferences; the address parameter is
					// used for the sync time and the SQL updates below.
					String savedAddress = prefs.getString("address", "");
					if (!"".equals(savedAddress)) {
						RecordDao.getInstance(mainActivity, savedAddress).saveRecords(group);
					}
				}
				group.clear();
			}
			saveSyncTime(address, hourTime);
			if (!"".equals(address)) {
				RecordDao recordDao = RecordDao.getInstance(this, address);
				// Mode 11 rows become mode 1 first, so the following update also zeroes steps
				// above 80 in those rows.
				recordDao.execSql("update " + RecordDao.tableName + " set mode = 1 where mode =11");
				recordDao.execSql("update " + RecordDao.tableName + " set steps = 0 where mode=1 and steps>80");
			}
			recordStore.getRecords().clear();
			return;
		}
		// With no records, only the sync time is stored and busy is cleared.
		saveSyncTime(address, hourTime);
		busy = false;
	}

	/**
	 * Replacing any pending timeout makes repeated disconnects restart the 5-second wait rather
	 * than queue several alerts.
	 */
	private void startTimeoutTimer() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new LostBandAlertTask(this), 5000);
	}

	private void startSyncTimer() {
		cancelSyncTimer();
		syncTimer = new Timer();
		// First run after 200 ms, then every 1000 ms.
		syncTimer.schedule(new WatchdogTask(this), 200, 1000);
	}

	private void startHeartbeatTimer() {
		cancelHeartbeatTimer();
		heartbeatTimer = new Timer();
		// First heartbeat after 5 s, then every 120 s.
		heartbeatTimer.schedule(new HeartbeatTask(this), 5000, 120000);
	}

	/** Band lost with anti-lose on: LostBandAlertTask sounds the alert if it is still lost in 5 s. */
	final void alertDisconnect() {
		startTimeoutTimer();
	}

	/** A band with no authorization gets the watchdog command every second. */
	final void startAuthorize() {
		startSyncTimer();
	}

	/** A discovered band gets the heartbeat. */
	final void onDeviceFound() {
		startHeartbeatTimer();
	}

	/** Before the periodic reads start: the lost-band alert may sound again. */
	final void resetReadState() {
		alertPlayed = false;
	}

	/**
	 * A cancelled Timer cannot be scheduled again, so each cancel nulls its field and each start
	 * method creates a new Timer.
	 */
	final void cancelSyncTimer() {
		if (syncTimer != null) {
			syncTimer.cancel();
			syncTimer = null;
		}
	}

	final void cancelReadStepTimer() {
		if (readStepTimer != null) {
			readStepTimer.cancel();
			readStepTimer = null;
		}
	}

	final void cancelRecordTimer() {
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
	}

	private void cancelScanTimer() {
		if (scanTimer != null) {
			scanTimer.cancel();
			scanTimer = null;
		}
	}

	final void cancelHeartbeatTimer() {
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
	}

	public final DataHelper getDataHelper() {
		if (dataHelper == null) {
			dataHelper = OpenHelperManager.getHelper(this, DataHelper.class);
		}
		return dataHelper;
	}

	public final void setBusy(boolean status) {
		busy = status;
	}

	/** Start a timer for fetching current step from band.<br/> */
	public final void startReadStepTimer() {
		Log.e("BandService", "启动读取当前步数定时器");
		cancelReadStepTimer();
		readStepTimer = new Timer();
		//设置周期任务，延时3秒，每5秒执行一次。
		readStepTimer.schedule(new ReadStepTask(this), 3000, 5000);
	}

	/**
	 * Heartbeat and timeout timers are not covered here; onDestroy cancels them separately.
	 */
	public final void cancelAllTimers() {
		cancelSyncTimer();
		cancelReadStepTimer();
		cancelScanTimer();
		cancelRecordTimer();
	}

	/** Launch a timer for scanning. */
	public final void startScanTimer() {
		cancelScanTimer();
		scanTimer = new Timer();
		//定时器延时=800ms。定时器周期=50ms。
		scanTimer.schedule(new CommandQueueTask(this), 800, 50);
	}

	/**
	 * Needs a saved band address; without one it only logs. Otherwise it stops the heartbeat,
	 * scan, step-read and record timers, so only RecordSyncTask runs while the sync commands are
	 * sent.
	 */
	public final void startRecordSync() {
		syncing = true;
		final String address = prefs.getString("address", "");
		RecordDao recordDao = "".equals(address) ? null
				: RecordDao.getInstance(mainActivity, address);
		if (recordDao == null) {
			Log.e("BandService", "recordDao is NULL!!!");
		} else {
			cancelHeartbeatTimer();
			cancelScanTimer();
			cancelReadStepTimer();
			cancelRecordTimer();
			if (pendingQueue == null || pendingQueue.size() == 0) {
				pendingQueue = recordStore.createSyncCommands();
				pendingCount = pendingQueue.size();
				// Broadcasts the total command count before any command is sent.
				broadcastProgress(769, pendingCount);
			}
			if (recordTimer != null) {
				recordTimer.cancel();
				recordTimer = null;
			}
			recordTimer = new Timer();
			//设置任务延时=0。任务周期=100ms。
			recordTimer.schedule(new RecordSyncTask(this, address), 0, 100);
		}
	}

	public final boolean isBusy() {
		return busy;
	}

	/**
	 * Every bind gets the same BandBinder, which was built with this service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// appContext and bleCallback are stored statically before the manager is created, so
		// getBleManager can rebuild it later.
		appContext = this;
		soundUtil = new USoundUtil(this);
		// Builds an android.resource URI from the package name and the raw resource id of the
		// alert sound.
		soundPlayer = new AudioPlayer(this, Uri.parse("android.resource://com.renmerex.android/" + R.raw.baby));
		bleCallback = new BandHandler(this);
		bleManager = BleManager.getInstance(this, bleCallback, "bracelet");
		IntentFilter bleFilter = new IntentFilter();
		bleFilter.addAction("com.renmerex.android.ble.FUNS");
		bleFilter.addAction("com.uutlib.ble.DEVICE_CONNECTED");
		bleFilter.addAction("com.uutlib.ble.ACTION_DISCOVERED");
		bleFilter.addAction("com.uutlib.ble.DEVICE_DISCONNECTED");
		bleFilter.addAction("com.uutlib.ble.ACTION_DESCRIPTORWRITE_COMPLETE");
		registerReceiver(bleReceiver, bleFilter);
		notificationBuilder = new NotificationCompat.Builder(this);
		notificationBuilder
				.setLargeIcon(((BitmapDrawable) getResources().getDrawable(
						R.drawable.ic_launcher)).getBitmap());
		notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
		Intent intent = new Intent();
		intent.setClassName("com.renmerex.android",
				"com.renmerex.android.MainActivity");
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(pendingIntent);
		// BaseFragment and CameraActivity open the same preferences file, so settings saved there
		// are read here.
		prefs = getSharedPreferences("com.renmerex.android_preferences.xml", MODE_PRIVATE);
		// When the antilose preference is off, which is the default, one command is queued at
		// startup for sending to the band.
		if (!prefs.getBoolean("antilose", false)) {
			enqueueMessage("F4 01 00");
		}
		// Phone and SMS listening defaults to on; when it is off the receiver is never registered,
		// which is why onDestroy catches IllegalArgumentException.
		if (prefs.getBoolean("phone_sms", true)) {
			IntentFilter smsFilter = new IntentFilter();
			smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
			smsFilter.addAction("android.intent.action.PHONE_STATE");
			registerReceiver(smsReceiver, smsFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelAllTimers();
		// cancelAllTimers leaves the heartbeat running, so it is cancelled here on its own.
		cancelHeartbeatTimer();
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		unregisterReceiver(bleReceiver);
		try {
			unregisterReceiver(smsReceiver);
		} catch (IllegalArgumentException e) {
			// Not registered when sms / phone reminders are turned off.
		}
		// Clears the static device state and nulls bleManager, so the next getBleManager call asks
		// BleManager.getInstance again.
		BleManager.currentDevice = null;
		if (BleManager.foundDevices != null) {
			BleManager.foundDevices.clear();
		}
		bleManager = null;
	}

	/** The binder for activities to interact with this service. */
	private BandBinder binder = new BandBinder(this);

}
