package com.renmerex.android;

import android.util.Log;

import com.ble.core.BleConnection;

import java.util.NoSuchElementException;
import java.util.TimerTask;

/**
 * Sends the pending record queue one packet per tick. It reports progress as 770 and completion as
 * 771 with pendingCount.
 */
final class RecordSyncTask extends TimerTask {
	
	final BandService service;
	private final String address;

	RecordSyncTask(BandService bandService, String address) {
		service = bandService;
		this.address = address;
	}

	public final void run() {
		if (BleConnection.current == null)
			return;
		if (BleConnection.current.isBusy())
			return;
		String packet = null;
		try {
			// element() throws on an empty queue, and the catch turns that into null. A null
			// packet means the sync is finished.
			packet = service.pendingQueue.element();
		} catch (NoSuchElementException e) {
			Log.e("BandService", "队列为空了." + e.getMessage());
			packet = null;
		}
		if (packet == null) {
			BandService.syncing = false;
			service.cancelRecordTimer();
			service.resetReadState();
			service.startScanTimer();
			// 启动定时器，定时读步
			service.startReadStepTimer();
			service.setBusy(false);
			//记录成功同步时间
			service.saveRecords(address, packet);
			service.broadcastProgress(771, service.pendingCount);
		} else if (BleConnection.current != null) {
			// Progress is the number of packets already sent; e.g. pendingCount 10 with 4 left
			// gives 6.
			int progress = service.pendingCount - service.pendingQueue.size();
			service.broadcastProgress(770, progress);
			if (!BleConnection.current.write(packet)) {
				service.cancelRecordTimer();
				// Not busy any more, so the next workout sync tap resumes the queue.
				service.setBusy(false);
				//记录成功同步时间
				service.saveRecords(address, packet);
			} else {
				// The packet is removed only after a successful write. A failed write leaves it
				// queued and stops the timer.
				service.pendingQueue.poll();
			}
		}
	}
}
