/*
 * Collects the integer codes and string identifiers shared across the app, grouped by thousands:
 * 1xxx languages, 2xxx colour schemas, 3xxx results of lesson list, download, save and delete
 * operations, 4xxx list view messages, 5xxx text-to-speech settings and 6xxx waiting-dialog
 * messages.
 */
package cz.melvono.trainBrain;

/**
 * All constants used in app
 */
public class Constants
{
	/**
	 * AUTO makes MainApp.setLanguageForApp take the device's default language; the others force a
	 * locale, and EN uses the base resources.
	 */
	public static final int LANGUAGE_AUTO = 1001;
	public static final int LANGUAGE_EN = 1002;
	public static final int LANGUAGE_DE = 1003;
	public static final int LANGUAGE_CS = 1004;
	public static final int LANGUAGE_ES = 1005;
	public static final int LANGUAGE_IT = 1006;
	
	/**
	 * MainApp.getSchema maps the preference values "1" to "3" onto these in order.
	 */
	public static final int SCHEMA_BLUE = 2001;
	public static final int SCHEMA_GREEN = 2002;
	public static final int SCHEMA_GRAY = 2003;
	
	public static final int LESSON_LIST_OK = 3001;
	public static final int LESSON_LIST_ERROR = 3002;
	public static final int LESSON_DOWNLOAD_OK = 3003;
	public static final int LESSON_DOWNLOAD_ERROR = 3004;
	public static final int LESSON_SAVE_OK = 3005;
	public static final int LESSON_SAVE_ERROR = 3006;
	public static final int LESSON_DELETE_OK = 3007;
	public static final int LESSON_DELETE_ERROR = 3008;
	public static final int LESSON_DELETE_PASSWORD_ERROR = 3009;
	
	public static final int LISTVIEW_HIDE_MESSAGES = 4001;
	public static final int LISTVIEW_MISSING_INFO_SHOW = 4002;
	
	public static final int TTS_SETTINGS_OPENED = 5001;
	
	/**
	 * Sent as msg.what to TrainBrainActivity.uiMainHandler.
	 */
	public static final int SHOW_WAITING_DIALOG = 6001;
	public static final int HIDE_WAITING_DIALOG = 6002;
	
	public static final String BUY_DONATE1	= "donate_1";
	public static final String BUY_DONATE2	= "donate_2";
	public static final String BUY_DONATE3	= "donate_3";
	public static final String BUY_NO_ADVERT = "no_advert";
}
