/*
 * Builds one string by joining three fixed pieces in the order part two, the inline middle, then
 * part one.
 */
package cz.melvono.trainBrain.utils;

public class SecureData {

	public static String getPublicGpKey() {
		String resultPublicGpKey = getPublicGpKeyPart2() + "uaKX638UUstZz33r46JW+3oCkWdbhZd10uOfOZMFpL+t6c62NxEWyX2M7PigqrUaMqcjNqiB1mgy9iRZpciYrlCTH7sQ1W4RRwGgjyXeSKH4d9QT4mBIahJ" + getPublicGpKeyPart1();
		return resultPublicGpKey;
	}
	private static String getPublicGpKeyPart1() {
		String keyPart1 = "/XP+f&CZ+++aAhN8V7NQGU2EkBzXGqp81Sn5aTAaqczATxI3CwAxyZP9wwi7A&q4eXQnFVC0RTP3K8j/guv99IuO0V5zCj6h0GbrdwzMtZ5qXtrPs92pZr&fvRE++/WX4WTzMpo7TM2IC35RyCghirnS3VTfwUyIUqwI&DAQAB";
		// Every & is removed before this piece is returned.
		keyPart1 = keyPart1.replaceAll("&", "");
		return keyPart1;
	}
	private static String getPublicGpKeyPart2() {
		String keyPart2 = "M;IIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMI;IBCgKCAQEAqWoo;5C6jWOKtF6yJxWoMaw2NuiEpbqKjPALQFMQRvucei;CrWC00atbcjTf8tb8;9"; 
		// Every ; is removed, so this piece contains none.
		keyPart2 = keyPart2.replaceAll(";", "");
		return keyPart2;	
	}
	
}
