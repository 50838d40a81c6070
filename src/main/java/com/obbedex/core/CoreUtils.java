package com.obbedex.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public final class CoreUtils {
	private static final Random random = new Random();

	private CoreUtils() {
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	/** @return a number from 0 to count - 1 */
	public static int randomInt(int count) {
		return random.nextInt(count);
	}

	/** @return an index from 0 to count - 1 */
	public static int randomIndex(int count) {
		return randomInt(count);
	}

	/** The date as yyyyMMdd, so it reads back as a number: 2024-03-07 gives "20240307". */
	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
	}

	/** Writes the seconds into out as "mm:ss": 75 gives "01:15". */
	public static void formatTime(int seconds, StringBuilder out) {
		seconds = Math.max(0, seconds);
		int minutes = seconds / 60;
		seconds %= 60;
		out.setLength(0);
		if (minutes < 10) out.append('0');
		out.append(minutes).append(':');
		if (seconds < 10) out.append('0');
		out.append(seconds);
	}
}
