/*
 * Turns wristband packets, written as two-digit hex bytes separated by single spaces, into phone
 * actions, broadcasts and stored step records, and builds the hourly history requests sent to the
 * band. handlePacket dispatches on the first byte. F-prefixed codes drive the camera, a settings
 * broadcast and media keys. Codes 0x17, 0x24, 0x26 and 0x29 count sync packets, decode history,
 * report current steps and correct the band clock. parseHistory appends to the list that
 * getRecords returns, so history packets must be handled before that list is read.
 */
package com.renmerex.android.utils;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import com.bramevia.uuttools.DateUtil;
import com.bramevia.uuttools.FormatUtil;
import com.bramevia.uuttools.KeyEventUtil;
import com.renmerex.android.BandService;
import com.renmerex.android.CameraActivity;
import com.renmerex.android.MainActivity;
import com.renmerex.android.dao.LastSyncDao;
import com.renmerex.android.entity.Record;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public final class BandDataHandler {

    /**
     * Static, so it is shared by every handler in the process. It is set by the first F6 packet,
     * so the music service start is attempted only once.
     */
    private static boolean musicServiceStarted = false;
    private MainActivity activity;
    /**
     * Fetched lazily on the first F5 packet and reused after that.
     */
    private KeyguardManager keyguardManager;
    /**
     * Slots decoded by parseHistory pile up here in arrival order. Nothing in this class removes
     * them.
     */
    private List<Record> records = new ArrayList<Record>();
    /**
     * Counts 0x17 packets and goes back to 0 each time it reaches 3.
     */
    private int syncCount = 0;
    

    public BandDataHandler(MainActivity activity) {
    	this.activity = activity;
    }

    /**
     * A null bundle sends the bare action. Intents are always sent through the activity.
     */
    private void broadcastAction(String action, Bundle bundle) {
        Intent i = new Intent(action);
        if (bundle != null) {
            i.putExtras(bundle);
        }
        activity.sendBroadcast(i);
    }

    /**
     * Byte k of the packet sits at characters 3k to 3k+1. Characters 3-4 hold the length byte,
     * 6-14 the year, month and day bytes, 15-16 the start hour, and slot data starts at character
     * 18. The packet is decoded only when the XOR of the length-given range equals the byte after
     * that range; otherwise it is dropped without a log.
     */
    private void parseHistory(String data) {
        String date = FormatUtil.substringByRange(data, 2, Integer.valueOf(data.substring(3, 5).trim(), 16) + 2);
        String cache = FormatUtil.substringByRange(data, 2, Integer.valueOf(data.substring(3, 5).trim(), 16) + 2);
        String xor = CommandBuilder.computeXorChecksum(cache);
        // Removing the checksummed range leaves the command byte, the length byte and the
        // checksum, so the third token left is the checksum.
        String checksum = data.replace(cache + " ", "").split(" ")[2].trim();
        if (xor.equalsIgnoreCase(checksum)) {
            String scanDate = formatDate(data.substring(6, 15).trim());
            int startTime = Integer.valueOf(data.substring(15, 17), 16);
            // each hour holds six 10-minute slots of 3 bytes
            int count = date.split(" ").length / 36;
            // Each hour takes 108 characters (36 bytes) of trueCache and each slot takes 18
            // characters (6 bytes). count is therefore the number of whole 36-byte blocks in the
            // checksummed range, and a partial block at the end is not decoded.
            String trueCache = data.substring(18, count * 18 * 6 + 18);
            Log.e("AnalyzeUtil", "1,时间为：" + startTime + ";需要解析的数据段为：" + trueCache);
            String oneTime = null;
            for (int g = 0; g < count; g++) {
                int init = g * 18 * 6;
                int length = 108;
                oneTime = trueCache.substring(init, init + length);
                // The hour of block g is startTime + g and is not wrapped at 24.
                int time = startTime + g;
                Log.e("AnalyzeUtil", "2,取得其中" + time + "时的数据:" + oneTime);
                String tenMinute = null;
                for (int j = 0; j < 6; j++) {
                    tenMinute = oneTime.substring(j * 18, j * 18 + 18);
                    Log.e("AnalyzeUtil", "3,解析10分钟的数据:" + tenMinute);
                    String substring = FormatUtil.substringByRange(tenMinute, 0, 2);
                    // The top two bits of the slot's first byte give the type; the remaining bits
                    // with the following bytes give the step value.
                    int type = parseFlag(FormatUtil.substringByRange(substring, 0, 1));
                    int step = parseValue(substring);
                    int minute = j * 10;
                    // Slots j = 0..5 become minutes 00, 10, ... 50. For example, hour 9 with j = 2
                    // gives "09:20", which is appended to scanDate.
                    String ss = minute == 0 ? "00" : String.valueOf(minute);
                    String time1 = time < 10 ? "0" + time : String.valueOf(time);
                    String dataTime = scanDate + " " + time1 + ":" + ss;
                    Record record = new Record(dataTime, type, step, 0);
                    records.add(record);
                }
            }
        }
    }

    /**
     * Each hex byte becomes a zero-padded decimal number, so 0C becomes "12" and 05 becomes "05".
     * Only the first three are joined, after a "20" prefix. Input with fewer than three bytes
     * throws ArrayIndexOutOfBoundsException.
     */
    private static String formatDate(String date) {
        String[] split = date.split(" ");
        int length = split.length;
        String[] result = new String[length];
        for (int i = 0; i < length; i++) {
            int ii = Integer.valueOf(split[i], 16);
            result[i] = ii < 10 ? "0" + ii : String.valueOf(ii);
        }

        return "20" + result[0] + "-" + result[1] + "-" + result[2];
    }

    // clears the two flag bits of the first byte and reads the rest as a number
    private static int parseValue(String packet) {
        // Only the first byte is changed; all later bytes are joined after it and read as one hex
        // number. For example, in "C5 10" the byte C5 = 11000101 becomes 00000101, giving 0x0510 =
        // 1296.
        String substring = packet.substring(0, 2);
        Integer hex = Integer.valueOf(substring, 16);
        String binary = Integer.toBinaryString(hex);
        StringBuffer binaryFive = new StringBuffer();
        int len = binary.length();
        // Integer.toBinaryString drops leading zeros, so 0x05 gives "101". Padding to eight bits
        // makes the two cleared positions the real top bits.
        if (len != 8) {
            for (int i = 0; i < 8 - len; i++) {
                binaryFive.append("0");
            }
        }
        binaryFive.append(binary);
        binaryFive.replace(0, 2, "00");
        String hex2 = FormatUtil.binaryToHex(binaryFive.toString());
        StringBuffer ppp = new StringBuffer(packet);
        ppp.replace(0, 2, hex2);

        return Integer.valueOf(ppp.toString().replace(" ", ""), 16);
    }


    // reads the two highest bits of the byte
    private static int parseFlag(String flag) {
        // The two bits are read as a decimal number, so the results are 0, 1, 10 and 11, not 0-3.
        // For example, C5 = 11000101 gives "11" and so 11.
        Integer hex = Integer.valueOf(flag, 16);
        String binary = Integer.toBinaryString(hex);
        StringBuffer binaryFive = new StringBuffer();
        int len = binary.length();
        // Values above FF get no padding, and their longer binary form supplies the two leading
        // bits.
        if (len != 8) {
            for (int i = 0; i < 8 - len; i++) {
                binaryFive.append("0");
            }
        }
        binaryFive.append(binary);
        String state = binaryFive.substring(0, 2);
        return Integer.valueOf(state);
    }

    /**
     * Returns the field itself. Caller changes affect this handler, and later history packets keep
     * appending to the same list.
     */
    public List<Record> getRecords() {
        return records;
    }

    /**
     * Only the first two characters are examined. The F branch matches only F followed by a
     * decimal digit, so codes such as FD fall through to the hex branch, where no case matches
     * them.
     */
    public void handlePacket(String packet) {

        // Packets shorter than two characters carry no command byte.
        if (packet.length() < 2) {
            return;
        }

        String substring0_1 = packet.substring(0, 2);

        String patternStr = "F\\d+";
        boolean matches = substring0_1.matches(patternStr);
        if (matches) {
            String cmdType = packet.substring(0, 2);
            if ("F5".equals(cmdType)) {

                if (keyguardManager == null) {
                    keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
                }
                // While the keyguard restricts input, the camera request is only logged.
                boolean locked = keyguardManager.inKeyguardRestrictedInputMode();
                if (locked) {
                    Log.e("AnalyzeUtil", "当前正处於锁屏状态，不打开摄像头");
                } else {
                    // Until MainActivity.initialized is set, the camera screen is started in a new
                    // task. After that, a broadcast is sent instead of starting another screen.
                    if (!MainActivity.initialized) {
                        Intent cameraInit = new Intent(activity, CameraActivity.class);
                        cameraInit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(cameraInit);
                    } else {
                        activity.sendBroadcast(new Intent("com.bond.android.CAMERA"));
                    }
                }
            } else if ("F3".equals(cmdType)) {
                // Byte 1 selects the setting, and only 01 is handled. Byte 2 is sent as a binary
                // string without leading zeros, so 05 becomes "101" and receivers must count bits
                // from the right.
                String type = packet.substring(3, 5);
                if (type.equals("01")) {
                    String settingsSwitch = Integer.toBinaryString(Integer.parseInt(packet.substring(6, 8), 16));
                    Intent i = new Intent("com.renmerex.android.ble.FUNS");
                    i.putExtra("value", settingsSwitch);
                    activity.sendBroadcast(i);
                }

            } else if ("F6".equals(cmdType)) {
                // Byte 2 is parsed as decimal, so 01-06 pick an action and other numbers do
                // nothing. A byte such as 0A throws NumberFormatException.
                String operator = packet.substring(6, 8).trim();
                int keyType = Integer.valueOf(operator);
                // The music playback service is started before the key is dispatched, whatever key
                // the first F6 packet carries.
                if (!musicServiceStarted) {
                    ComponentName componentName = new ComponentName("com.android.music", "com.android.music.MediaPlaybackService");
                    Intent service = new Intent();
                    service.setComponent(componentName);
                    activity.startService(service);
                    musicServiceStarted = true;
                }
                if (keyType == 1) {
                    // Keys 1-3 send a down event then an up event as ordered media-button
                    // broadcasts. Both events carry the same timestamp, and one intent is reused
                    // with its key-event extra replaced.
                    long eventtime = SystemClock.uptimeMillis();
                    Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    KeyEvent downEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
                    downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
                    activity.sendOrderedBroadcast(downIntent, null);
                    KeyEvent upEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
                    downIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
                    activity.sendOrderedBroadcast(downIntent, null);
                } else if (keyType == 2) {
                    long eventtime = SystemClock.uptimeMillis();
                    Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                    KeyEvent downEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
                    downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
                    activity.sendOrderedBroadcast(downIntent, null);

                    KeyEvent upEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
                    downIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
                    activity.sendOrderedBroadcast(downIntent, null);
                } else if (keyType == 3) {
                    long eventtime = SystemClock.uptimeMillis();
                    Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                    KeyEvent downEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
                    downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
                    activity.sendOrderedBroadcast(downIntent, null);

                    KeyEvent upEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
                    downIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
                    activity.sendOrderedBroadcast(downIntent, null);
                } else if (keyType == 4) {
                    // Keys 4-6 go through KeyEventUtil instead of broadcasts.
                    KeyEventUtil.sendKeyEvent(KeyEvent.KEYCODE_MEDIA_STOP);
                } else if (keyType == 5) {
                    KeyEventUtil.sendKeyEvent(KeyEvent.KEYCODE_VOLUME_UP);
                } else if (keyType == 6) {
                    KeyEventUtil.sendKeyEvent(KeyEvent.KEYCODE_VOLUME_DOWN);
                }

            }
        } else {
            String cmd = packet.substring(0, 2).trim();
            // A first byte that is not hex throws NumberFormatException. Values up to 0x0F are
            // ignored.
            int cmdType = Integer.valueOf(cmd, 16);
            if (cmdType > 0x0F) {
                if (cmdType > 0x0F) {
                    switch (cmdType) {
                    case 0x17:
                        // Only every third 0x17 packet sends SYNC_USER. The count belongs to this
                        // instance, so a new handler starts from zero.
                        syncCount++;
                        if (syncCount == 3) {
                            syncCount = 0;
                            broadcastAction("com.renmerex.android.ble.SYNC_USER", null);
                        }
                        break;
                    case 0x24:
                        parseHistory(packet);
                        break;
                    case 0x26:

                        // The bytes in range 2 to 5 are joined without spaces and read as one hex
                        // number. For example, "00 12 34" gives 4660 steps.
                        String substring = FormatUtil.substringByRange(packet, 2, 5);
                        String trim = substring.replace(" ", "").trim();
                        int curSteps = Integer.valueOf(trim, 16);
                        Bundle b = new Bundle();
                        b.putInt("value", curSteps);
                        broadcastAction("com.renmerex.android.ble.CUR_STEPS", b);
                        break;
                    case 0x29:
                        String[] bandTime = packet.split(" ");
                        // Exactly ten tokens are required. Tokens 2-6 are year, month, day, hour
                        // and minute, and token 8 is the weekday. Token 7 is not compared, so a
                        // difference only in seconds causes no resync.
                        if (bandTime.length == 10) {
                            String yearY = bandTime[2];
                            String monthM = bandTime[3];
                            String dayD = bandTime[4];
                            String hourH = bandTime[5];
                            String minuteM = bandTime[6];
                            String wordW = bandTime[8];


                            Calendar systime = Calendar.getInstance();
                            Date d = new Date();
                            systime.setTime(d);
                            // Phone values are put into the band's form: a two-digit year,
                            // Calendar's zero-based MONTH plus one, and a weekday running from 0
                            // for Sunday to 6 for Saturday.
                            String yearD = String.valueOf(systime.get(Calendar.YEAR)).substring(2);
                            int monthD = systime.get(Calendar.MONTH) + 1;
                            int dayDD = systime.get(Calendar.DAY_OF_MONTH);
                            int hourDD = systime.get(Calendar.HOUR_OF_DAY);
                            int minuteDD = systime.get(Calendar.MINUTE);
                            int secondDD = systime.get(Calendar.SECOND);
                            int wordDD = systime.get(Calendar.DAY_OF_WEEK) - 1;
                            StringBuffer time = new StringBuffer();
                            // Both strings are built in decimal without padding as year-month-day
                            // hour:minute,weekday, so equal strings mean every compared field
                            // matches.
                            time.append(Integer.valueOf(yearY, 16)).append("-");
                            time.append(Integer.valueOf(monthM, 16)).append("-");
                            time.append(Integer.valueOf(dayD, 16)).append(" ");
                            time.append(Integer.valueOf(hourH, 16)).append(":");
                            time.append(Integer.valueOf(minuteM, 16)).append(",");
                            time.append(Integer.valueOf(wordW, 16));

                            StringBuffer systimeBuffer = new StringBuffer();
                            systimeBuffer.append(yearD).append("-");
                            systimeBuffer.append(monthD).append("-");
                            systimeBuffer.append(dayDD).append(" ");
                            systimeBuffer.append(hourDD).append(":");
                            systimeBuffer.append(minuteDD).append(",");
                            systimeBuffer.append(wordDD);
                            // resend the phone time when the band time differs
                            if (!systimeBuffer.toString().equals(time.toString())) {
                                // The reply is c2, then length 07, then year, month, day, hour,
                                // minute, second and weekday as hex bytes. The XOR at the end
                                // covers only those seven bytes.
                                String[] cmds = { FormatUtil.toHexByte(Integer.valueOf(yearD)), FormatUtil.toHexByte(monthD), FormatUtil.toHexByte(dayDD), FormatUtil.toHexByte(hourDD), FormatUtil.toHexByte(minuteDD),
                                        FormatUtil.toHexByte(secondDD), FormatUtil.toHexByte(wordDD) };
                                StringBuffer head = new StringBuffer();
                                head.append(cmds[0]).append(" ");
                                head.append(cmds[1]).append(" ");
                                head.append(cmds[2]).append(" ");
                                head.append(cmds[3]).append(" ");
                                head.append(cmds[4]).append(" ");
                                head.append(cmds[5]).append(" ");
                                // The trailing space separates the weekday from the checksum
                                // appended below. computeXorChecksum trims it before splitting.
                                head.append(cmds[6]).append(" ");

                                String x = CommandBuilder.computeXorChecksum(head.toString());
                                StringBuffer syncTimeCmd = new StringBuffer();
                                syncTimeCmd.append("c2 07 ").append(head).append(x);
                                BandService.enqueueMessage(syncTimeCmd.toString());
                            }

                        }
                        break;
                    }
                }

            }

        }
    }

    /**
     * Builds one "c4 03" request for each block of up to three hours, from the day of the last
     * sync up to the start of the current hour. Each request holds the weekday byte, the start
     * hour, the hour count and the XOR of those three bytes. The add call throws
     * IllegalStateException if more than 168 requests are built.
     */
    public Queue<String> createSyncCommands() {
        Queue<String> queue = new ArrayBlockingQueue<String>(168);
        LastSyncDao sync = new LastSyncDao(activity);
        String lastSync = sync.getLastSyncDate();
        Date finalDate = new Date();

        int[] timeDiff = DateUtil.getTimeDiff(DateUtil.parseDate(lastSync, DateUtil.DATE_TIME_FORMAT), finalDate);
        long diffDays = timeDiff[0];
        // A last sync seven or more days old is replaced by a time 144 hours before now. Requests
        // then cover the day six days back through today.
        if (diffDays >= 7) {
            String daysAgoStr = DateUtil.getCurrentDate(DateUtil.DATE_TIME_FORMAT);
            lastSync = DateUtil.subtractHours(daysAgoStr, 24 * 6, DateUtil.DATE_TIME_FORMAT);
        }
        // init is the current hour with minutes and seconds zeroed, and initHour is read from its
        // HH characters.
        String init = DateUtil.getCurrentDate("yyyy-MM-dd HH") + ":00:00";
        int initHour = Integer.valueOf(init.substring(11, 13));

        String startTime = lastSync;
        // count is the next hour to request within the day, and finalHour is where that day's
        // blocks stop.
        int count = 0;
        int finalHour = 24;
        while (DateUtil.isBeforeTime(startTime, init)) {
            int timestamp = DateUtil.getWeekDay(startTime);
            // For today, blocks stop at the current hour. If that hour is 0, today yields no
            // request.
            if (DateUtil.isToday(startTime)) {
                DateUtil.subtractHours(init, 0, DateUtil.DATE_TIME_FORMAT);
                finalHour = initHour;
            }
            // request the day in blocks of at most three hours
            for (; count <= finalHour;) {

                if (count == finalHour) {
                    // Reaching finalHour ends the day: the counters reset and startTime moves to
                    // the next day's start, which the while condition then checks against init.
                    count = 0;
                    finalHour = 24;
                    startTime = DateUtil.getNextDayStart(startTime);
                    break;
                }

                final int DEFAULT_AMOUNT = 3;
                int amount = DEFAULT_AMOUNT;
                // Steps of 3, then 2, then 1 keep each block inside finalHour. A full day gives
                // offsets 0, 3, ... 21 of 3 hours each, which is eight requests. Today at hour 10
                // gives offsets 0, 3 and 6 of 3 hours, then 9 of 1 hour. The first day always
                // starts at hour 0, whatever hour lastSync holds.
                if (count + DEFAULT_AMOUNT <= finalHour) {
                    count += DEFAULT_AMOUNT;
                } else if (count + 2 <= finalHour) {
                    count += 2;
                    amount = 2;
                } else {
                    count++;
                    amount = 1;
                }
                // offset is the first hour of the block just counted.
                int offset = count - amount;
                if (amount == 0) {
                    amount = 1;
                }
                int amountHex = amount;
                StringBuffer xtxBuffer = new StringBuffer();
                xtxBuffer.append(" ").append(FormatUtil.toHexByte(timestamp));
                xtxBuffer.append(" ").append(FormatUtil.toHexByte(offset));
                xtxBuffer.append(" ").append(FormatUtil.toHexByte(amountHex));
                String xtxChecksum = CommandBuilder.computeXorChecksum(xtxBuffer.toString());
                StringBuffer cmd = new StringBuffer();
                cmd.append("c4 03").append(xtxBuffer).append(" ").append(xtxChecksum);
                Log.w("CommandUtils", cmd.toString());
                queue.add(cmd.toString());
            }

        }

        return queue;
    }


}
