package cz.melvono.trainBrain.utils;

import java.security.SecureRandom;

public class Utils {

	/** znaky hesla: jen pismena a cislice, heslo jde v URL parametrech a v exportu */
	private static final String PASSWORD_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

	/**
	 * True if the whole text is a whole number, e.g. "12" or "-3".
	 */
	public static boolean isInteger(String text) {
		try {
			Integer.parseInt(text);
			return true;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Random password of 8 lower-case letters and digits (without look-alikes l, o, 0, 1).
	 */
	public static String generatePassword() {
		SecureRandom random = new SecureRandom();
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			password.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
		}
		return password.toString();
	}
}
