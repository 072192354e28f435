package com.bramevia.uuttools;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class FormatUtil {

	/**
	 * 将double四舍五入为不带小数位的String。
	 * 
	 * @param v 需要格式化的数字
	 * @return 格式化后的字符串
	 */
	public static String toFixedString(double v) {
		BigDecimal bd = new BigDecimal(v);
		BigDecimal bd1 = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
		return bd1.toString();
	}

	/**
	 * 将给出的数字转换为百分比
	 @param first 分子
	 @param second 分母
	 @return 百分比
	 */
	public static String toPercent(float first, float second) {
		DecimalFormat format = new DecimalFormat("0%");

		float result = first / second;
		return format.format(result);
	}
	
	/**
	 * 保留至多一位小数，如7000显示为"7000"，304.73显示为"304.7"。
	 * @param v 需要格式化的数字
	 * @return 格式化后的字符串
	 */
	public static String formatDecimal(double v) {
		return new DecimalFormat("0.#").format(v);
	}

	/**
	 * 以十六进制显示一个int数。
	 * @param intValue 要转换的整数。
	 * @return 十六进制表示。
	 */
	public static String toHexByte(int intValue) {

		if(intValue > 255){
			throw new IllegalArgumentException("整数值必须小于等于255");
		}

		String hexValue = Integer.toHexString(intValue);

		if (hexValue.length() == 1) {
			hexValue = "0" + hexValue;
		}

		return hexValue;
	}
	
	/**
	 * 将二进制字符串转换为十六进制字符串。
	 * @param bitString 以8位的倍数为长度的二进制字符串。
	 * @return 十六进制字符串。
	 */
	public static String binaryToHex(String bitString){
		String hex = "00";
		if (bitString == null || bitString.equals("") || bitString.length() % 8 != 0) {
			return hex;
		}
	
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bitString.length(); i += 4) {
			int tmp = 0;
			for (int j = 0; j < 4; j++) {
				tmp += Integer.parseInt(bitString.substring(i + j, i + j + 1)) << (4
						- j - 1);
			}
			sb.append(Integer.toHexString(tmp));
		}
		return sb.toString();
	}
	
	/**
	 * 获取子字符串。
	 * @param data 字符串，以空格作为每字节的分隔符。
	 * @return 子字符串。
	 */
	public static String substringByRange(String data, int startIndex, int endIndex){
		int start = startIndex * 2 + (startIndex - 1);
		if(start <= 0){
			start = 0;
		}
		
		int end = endIndex * 2 + (endIndex - 1);
		if(end <= 0 || end < start){
			throw new IllegalArgumentException("结束位置不能小于开始位置");
		}
		
		return data.substring(start, end).trim();
	}

	/**
	 * 字节数组转化为十六进制字符串。
	 * @param bytes 需转化的字节数组。
	 * @return 十六进制字符串（字节间以单个空格为分隔）。
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length);
		for (byte b : bytes) {
			// %x 返回的是十六进制的小写字符串，如果用大写就是%X
			// 注意 X,x前面的"0" 如果去掉就是 "%2" 就是返回两个字符长度，加了"0"就是当长度不够两个字符用0补齐
			sb.append(String.format("%02X ", b));
		}
		return sb.toString().trim();
	}
}
