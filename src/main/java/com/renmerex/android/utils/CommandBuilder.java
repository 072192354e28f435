/*
 * Builds the commands written to the band as two-digit hex bytes separated by single spaces, plus
 * the XOR checksum that this class and the packet handler use. The personal-data and phone
 * builders lay out a payload, prefix a command byte and the byte count from countHex, and append
 * the payload's checksum. buildRepeatCommand returns a fixed-length frame with no checksum.
 */
package com.renmerex.android.utils;

import android.util.Log;

import com.bramevia.uuttools.FormatUtil;
import com.renmerex.android.entity.AlarmClock;
import com.renmerex.android.entity.User;

import java.util.List;

public final class CommandBuilder {

    /**
     * Only bit m-1, counted from the least significant end, is set, so m = 1 gives 01, m = 3 gives
     * 04 and m = 8 gives 80. That byte follows F1 02 and precedes six zero bytes. Any m outside
     * 1-8 makes the substring calls throw StringIndexOutOfBoundsException.
     */
    public static String buildRepeatCommand(int m) {
        StringBuffer binary = new StringBuffer();
        String origin = "00000000";
        binary.append(origin.substring(0, m - 1)).append(1).append(origin.substring(m, origin.length()));
        String command = FormatUtil.binaryToHex(binary.reverse().toString());
        StringBuffer cmd = new StringBuffer();
        cmd.append("F1 02 ");
        cmd.append(command).append(" 00");
        cmd.append(" 00 00 00 00 00");
        return cmd.toString();
    }

    // XOR of all space-separated hex bytes, as two hex digits
    public static String computeXorChecksum(String value) {
        // Tokens must be separated by single spaces, since a double space yields an empty token
        // and NumberFormatException. For example, "01 02 04" gives "07". Results are lowercase.
        String[] split = value.trim().split(" ");
        int xor = 0;
        for (int i = 0; i < split.length; i++) {
            int ii = Integer.valueOf(split[i], 16);
            xor = xor ^ ii;
        }
        String xx = Integer.toHexString(xor);
        String result = xx.length() == 1 ? "0" + xx : xx;

        return result;
    }

    /**
     * The payload has 33 alarm bytes, then gender, height, weight, stride and run stride, four
     * zero bytes, total steps in three big-endian bytes and two zero bytes. That is 47 bytes when
     * each user value is one byte. It is framed as 83, the count 2f, the payload and its XOR.
     */
    public static String buildPersonalDataCommand(List<AlarmClock> alarmClocks, User user, int totalStepCount) {
        StringBuffer personalData = new StringBuffer();
        StringBuffer ff = new StringBuffer();
        if (alarmClocks != null && alarmClocks.size() > 0) {
            StringBuffer alarms = new StringBuffer();
            for (int i = 0; i < alarmClocks.size(); i++) {
                AlarmClock alarmClock = alarmClocks.get(i);
                // Each alarm takes five bytes: 01, hour, minute, 00, and the repeat bits with a 0
                // put in front of the stored string.
                String repeat = "0" + alarmClock.getRepeat();
                String repeatHex = FormatUtil.binaryToHex(repeat);
                String remind = alarmClock.getTime();
                String[] times = remind.split(":");
                Log.e("CommandUtils", times[0] + "---" + times[1]);
                alarms.append("01 ");
                alarms.append(String.format("%02X", Integer.valueOf(times[0]))).append(" ");
                alarms.append(String.format("%02X", Integer.valueOf(times[1]))).append(" ");
                alarms.append("00 ");
                alarms.append(repeatHex).append(" ");
            }
            int alarmLength = alarms.toString().trim().split(" ").length;
            // The alarm bytes are fixed at 20, room for four alarms. Longer input is cut at 60
            // characters, which is 20 three-character tokens, and shorter input is padded with 00.
            if (alarmLength > 20) {
                ff.append(alarms.substring(0, 20 * 3));
            } else {
                int diff = 20 - alarmLength;
                ff.append(alarms);
                for (int i = 0; i < diff; i++) {
                    ff.append("00 ");
                }
            }

            // Thirteen zero bytes follow, giving the same 33-byte area as the branch without
            // alarms.
            ff.append("00 00 00 00 00 00 ");

            ff.append("00 00 00 00 00 00 00 ");

            Log.e("CommandUtils", "Save alarm clock:" + ff.toString());
        } else {
            ff.append("00 00 00 00 00 ");
            ff.append("00 00 00 00 00 ");
            ff.append("00 00 00 00 00 ");

            ff.append("00 00 00 00 00 ");
            ff.append("00 00 00 00 00 00 ");
            ff.append("00 00 00 00 00 00 00 ");
        }

        personalData.append(ff);

        String g = FormatUtil.toHexByte(user.getGender());
        personalData.append(g).append(" ");
        String h = FormatUtil.toHexByte(user.getHeight());
        personalData.append(h).append(" ");
        String w = FormatUtil.toHexByte(user.getWeight());
        personalData.append(w).append(" ");
        String s = FormatUtil.toHexByte(user.getStride());
        personalData.append(s).append(" ");
        String runStride = FormatUtil.toHexByte(user.getRunStride());
        personalData.append(runStride).append(" ");
        personalData.append("00 00 00 00").append(" ");
        StringBuffer totalSteps = new StringBuffer();
        // Total steps become six hex digits split into three bytes, so 70000 = 0x11170 gives 01 11
        // 70. Counts above 0xFFFFFF produce more digits, and only the first six are sent.
        if (totalStepCount != 0) {
            String stepCount = Integer.toHexString(totalStepCount);
            int size = 6 - stepCount.length();

            // left-pad to three bytes
            StringBuffer zeros = new StringBuffer();
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    zeros.append("0");
                }
            }
            zeros.append(stepCount);
            for (int i = 0; i < 3; i++) {
                totalSteps.append(zeros.substring(i * 2, i * 2 + 2)).append(" ");
            }

        } else {
            String step = "00 00 00 ";
            totalSteps.append(step);
        }
        personalData.append(totalSteps);
        int faceBook = 0;
        personalData.append(FormatUtil.toHexByte(faceBook)).append(" ");
        int calAndMsg = 0;
        personalData.append(FormatUtil.toHexByte(calAndMsg));
        // The payload has no trailing space, so the count is its exact byte count.
        String step = countHex(personalData.toString());
        String xor = computeXorChecksum(personalData.toString());
        StringBuffer cmd0 = new StringBuffer();
        cmd0.append("83 ").append(step).append(" ").append(personalData).append(" ").append(xor);

        Log.i("CommandUtils", "个人数据命令：" + cmd0.toString());
        return cmd0.toString();
    }

    /**
     * Each digit is sent as its value, not its character code: "123" gives "FD 04 03 01
     * 02 03 03". Other characters, such as the "+" of an international number, are left out.
     */
    public static String buildPhoneNumberCommand(String phoneNumber) {
        phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
        int length = phoneNumber.length();
        // The first payload byte is the digit count, and the count byte after FD includes that
        // byte. The checksum covers the payload but not FD or the count. For example, an 11-digit
        // number gives FD 0c 0b and then the digits.
        String step = toHexByte(length + "");
        StringBuffer phone = new StringBuffer();
        phone.append(step).append(" ");
        for (int i = 0; i < length; i++) {
            String substring = phoneNumber.substring(i, i + 1);
            String me = toHexByte(substring);
            phone.append(me).append(" ");
        }
        String data = countHex(phone.toString());
        StringBuffer cmd = new StringBuffer();
        cmd.append("FD ");
        cmd.append(data).append(" ");
        cmd.append(phone);
        String checkSum = computeXorChecksum(phone.toString());
        cmd.append(checkSum);
        Log.e("CommandUtils", "phoneNumber:" + cmd.toString());
        return cmd.toString();

    }


    // number of space-separated bytes, as two hex digits
    private static String countHex(String data) {
        // String.split drops trailing empty strings, so a trailing space is not counted: "03 01 02
        // 03 " gives "04". Counts above 255 give three digits.
        String[] splitString = data.split(" ");
        String hexString = Integer.toHexString(splitString.length);
        String result = hexString.length() == 1 ? "0" + hexString : hexString;
        return result;
    }

    private static String toHexByte(String str) {
        // Decimal text becomes lowercase hex padded to two digits, so "12" gives "0c". A string
        // that is not a number throws NumberFormatException.
        Integer i = Integer.valueOf(str);
        String string = Integer.toHexString(i);
        string = string.length() == 1 ? "0" + string : string;
        return string;
    }


}
