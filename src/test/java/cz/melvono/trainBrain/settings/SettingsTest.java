/*
 * Tests Settings and the parts of MainApp that read its preferences. First, each preference is
 * changed from the main screen and its effect checked; several changes restart Settings, and the
 * new activity is taken from the intent its predecessor started. Then the app-language list, the
 * educational-language names and codes under every app language, and each colour schema's
 * backgrounds are checked. Preferences are tapped through the Settings list so the screen's own
 * handlers run.
 */
package cz.melvono.trainBrain.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.Constants;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.TestSupport;
import cz.melvono.trainBrain.TrainBrainMain;
import cz.melvono.trainBrain.model.Lesson;
import cz.melvono.trainBrain.statistics.StatisticsAdapter;
import cz.melvono.trainBrain.userLessons.UserLessonsTest;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private MainApp app;

	@Before
	public void setUp() throws Exception
	{
		app = TestSupport.freshDatabase();
	}

	/** The main screen opens Settings; each setting takes effect and back returns to the main screen */
	@Test
	public void settingsFromTheMainScreen()
	{
		TrainBrainMain main = Robolectric.buildActivity(TrainBrainMain.class).setup().get();
		main.findViewById(R.id.main_btn_settings).performClick();
		Settings s = next(main, Settings.class);
		// Fullscreen is on for a fresh database; the tap switches it off and restarts Settings.
		assertTrue(fullscreen(s));
		tap(s, "fullscreen");
		s = next(s, Settings.class);
		assertFalse(fullscreen(s));
		assertEquals("1.0 (DB 73)", s.findPreference("verze").getSummary());

		tap(s, "email");
		Intent chooser = shadowOf(s).getNextStartedActivity();
		// The email entry starts a chooser wrapping a SEND intent of type message/rfc822.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("message/rfc822", send.getType());

		// The vibrace tap switches vibration off, as the end of the test checks, and the next tap
		// makes the built-in lessons modifiable.
		tap(s, "vibrace");
		tap(s, "upravaVestavenychLekci");
		assertTrue(app.isBuiltLessonsModifiable());

		choose(s, "jazyk", 2);				// Deutsch
		// Index 2 saves LANGUAGE_DE and restarts Settings in German.
		assertEquals(Constants.LANGUAGE_DE, app.getSharePref().getInt("language", 0));
		s = next(s, Settings.class);
		assertEquals("Deutsch", s.findPreference("jazyk").getSummary());
		// Under German the educational list starts with English, so index 1 is Czech, shown as
		// Tschechisch.
		choose(s, "vyukovyJazyk", 1);
		s = next(s, Settings.class);
		assertEquals("Tschechisch", s.findPreference("vyukovyJazyk").getSummary());
		choose(s, "schema", 1);				// green
		s = next(s, Settings.class);

		s.onBackPressed();
		main = next(s, TrainBrainMain.class);
		assertFalse(fullscreen(main));
		// Back finishes Settings and starts the main screen, which now has the green background,
		// German labels and no fullscreen.
		assertEquals(R.drawable.activity_green, shadowOf(main.getWindow().getDecorView().getBackground()).getCreatedFromResId());
		assertEquals("Lernen", ((Button) main.findViewById(R.id.main_btn_learning)).getText().toString());
		Button educational = main.findViewById(R.id.main_btn_educational_language);
		assertEquals("Tschechisch", educational.getText().toString());

		// the vibration of the first tap is over; with vibration off the next tap gives none
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		educational.performClick();
		// Read from the shadow of the app's vibrator service.
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	/** each entry of the app-language list: the code saved, the locale set and the language the strings then give */
	@Test
	public void appLanguageList()
	{
		Settings s = Robolectric.buildActivity(Settings.class).setup().get();
		ListPreference list = (ListPreference) s.findPreference("jazyk");
		String[] entries = { "Automatic (device language)", "English", "Deutsch", "Čeština", "Español", "Italiano" };
		String[] locales = { "en", "", "de", "cs", "es", "it" };		// automatic: the device's, en here
		String[] languages = { "EN", "EN", "DE", "CS", "ES", "IT" };
		// Entry value i saves LANGUAGE_AUTO + i, so the language codes must follow one another in
		// this list's order.
		for (int i = 0; i < 6; i++)
		{
			assertEquals(entries[i], list.getEntries()[i]);
			s.onPreferenceChange(list, list.getEntryValues()[i]);
			assertEquals(Constants.LANGUAGE_AUTO + i, app.getSharePref().getInt("language", 0));
			assertEquals(locales[i], app.getResources().getConfiguration().locale.getLanguage());
			assertEquals(languages[i], app.getLanguageString());
		}
	}

	/** under each app language: the four educational languages' names and codes, and the problem-words lesson name */
	@Test
	public void educationalLanguageUnderEachAppLanguage()
	{
		String[][] names = {
			{ "German", "Czech", "Spanish", "Italian" },
			{ "Englisch", "Tschechisch", "Spanisch", "Italienisch" },
			{ "Angličtina", "Němčina", "Španělština", "Italština" },
			{ "Inglés", "Alemán", "Checo", "Italiano" },
			{ "Inglese", "Tedesco", "Ceco", "Spagnola" } };
		String[] codes = { "EN", "DE", "CS", "ES", "IT" };
		String[] columns = { "nazevEN", "nazevDE", "nazevCZ", "nazevES", "nazevIT" };
		SQLiteDatabase db = app.openSQLiteDatabase();
		for (int ui = 0; ui < 5; ui++)
		{
			// The five UI languages are LANGUAGE_EN plus 0 to 4, in the order of codes.
			app.savePreferenceInt("language", Constants.LANGUAGE_EN + ui);
			app.setLanguageForApp();
			assertEquals(codes[ui], app.getLanguageString());
			Cursor c = db.rawQuery("SELECT " + columns[ui] + " FROM lekce WHERE nazev = ?", new String[] { "problemova_slova" });
			c.moveToFirst();
			// Under each UI language, the string problemovaSlova must equal that language's lekce
			// column for the problem-words lesson.
			assertEquals(c.getString(0), app.getString(R.string.problemovaSlova));
			c.close();

			// the UI language is not among the four
			List<String> others = new ArrayList<String>(Arrays.asList(codes));
			// remove(int) removes by index. With UI German (ui 1) the others are EN, CS, ES, IT,
			// so vyukovyJazyk "2" gives CS and "Tschechisch".
			others.remove(ui);
			for (int v = 1; v <= 4; v++)
			{
				app.getDefaultSharePref().edit().putString("vyukovyJazyk", "" + v).commit();
				assertEquals(names[ui][v - 1], app.getEducationalLanguageName());
				assertEquals(others.get(v - 1), app.getEducationalLanguageString());
			}
		}
		db.close();
	}

	/** each colour schema: the screen background, upright and flipped, and the list rows' selector */
	@Test
	public void schemaBackgrounds()
	{
		Activity a = Robolectric.buildActivity(Settings.class).setup().get();
		int[][] backgrounds = {
			{ R.drawable.activity_blue, R.drawable.activity_blue_flipped },
			{ R.drawable.activity_green, R.drawable.activity_green_flipped },
			{ R.drawable.activity_gray, R.drawable.activity_gray_flipped } };
		ArrayList<Lesson> rows = new ArrayList<Lesson>();
		// A one-row list for StatisticsAdapter; the selector of its row depends on the schema.
		rows.add(new Lesson("zvirata", "Animals", "80"));
		int[] rowColours = new int[3];
		for (int v = 1; v <= 3; v++)
		{
			app.getDefaultSharePref().edit().putString("schema", "" + v).commit();
			app.setUpActivityBackground(a, false);
			assertEquals(backgrounds[v - 1][0], shadowOf(a.getWindow().getDecorView().getBackground()).getCreatedFromResId());
			app.setUpActivityBackground(a, true);
			assertEquals(backgrounds[v - 1][1], shadowOf(a.getWindow().getDecorView().getBackground()).getCreatedFromResId());
			// getCurrent gives the drawable for the selector's current state, read as a
			// GradientDrawable to get its colour.
			GradientDrawable row = (GradientDrawable) new StatisticsAdapter(a, 0, rows).getView(0, null, null).getBackground().getCurrent();
			rowColours[v - 1] = row.getColor().getDefaultColor();
		}
		// The three colours must differ pairwise.
		assertNotEquals(rowColours[0], rowColours[1]);
		assertNotEquals(rowColours[1], rowColours[2]);
		assertNotEquals(rowColours[0], rowColours[2]);
	}

	private static boolean fullscreen(Activity a)
	{
		// Only the window's fullscreen flag is tested.
		return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/** the activity a started, after a finished */
	private static <T extends Activity> T next(Activity a, Class<T> activityClass)
	{
		// The assertion fails at once if a kept running instead of restarting; get() gives the
		// activity built from the intent a started.
		assertTrue(a.isFinishing());
		return UserLessonsTest.next(a, activityClass).get();
	}

	/** taps the preference in the settings list */
	private static void tap(Settings s, String key)
	{
		ListView list = s.getListView();
		// The row is found by preference key, and a key not in the list clicks nothing; the looper
		// is then idled so posted work such as a restart runs.
		for (int i = 0; i < list.getCount(); i++)
			if (key.equals(((Preference) list.getItemAtPosition(i)).getKey()))
				list.performItemClick(null, i, i);
		ShadowLooper.idleMainLooper();
	}

	/** taps a list preference and the entry at index in its dialog */
	private static void choose(Settings s, String key, int index)
	{
		tap(s, key);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Position and id are both index, and the latest dialog is the one the list preference
		// opened.
		dialog.getListView().performItemClick(null, index, index);
		ShadowLooper.idleMainLooper();
	}
}
