/*
 * Robolectric tests of the launcher activity TrainBrainMain: the database copy on first start, the
 * upgrade of older database versions, the button that steps through the teaching language, the
 * buttons that start other screens or finish the activity, and the rating dialog. Every test
 * builds the activity afresh after setUp has cleared the AppRate singleton. The database tests
 * poll version() through TestSupport.waitFor, because background threads post their results to the
 * main looper. upgradeFrom prepares a copied database stamped with an older version and holding
 * one own lesson and one problem word, so the upgrade tests can check that both survive.
 */
package cz.melvono.trainBrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.dictionary.Dictionary;
import cz.melvono.trainBrain.learning.DatabaseHelper;
import cz.melvono.trainBrain.learning.LessonsChooser;
import cz.melvono.trainBrain.market.Market;
import cz.melvono.trainBrain.problemWords.ProblemWords;
import cz.melvono.trainBrain.purchases.Purchases;
import cz.melvono.trainBrain.settings.Settings;
import cz.melvono.trainBrain.statistics.Statistics;
import cz.melvono.trainBrain.userLessons.UserLessons;
import hotchemi.android.rate.AppRate;

@RunWith(RobolectricTestRunner.class)
public class TrainBrainMainTest
{
	/**
	 * The Robolectric application cast to MainApp; version() and the tests open the database
	 * through it.
	 */
	private MainApp app;

	@Before
	public void setUp() throws Exception
	{
		app = (MainApp) RuntimeEnvironment.getApplication();
		// AppRate keeps the context of its first caller: each test starts it anew
		Field singleton = AppRate.class.getDeclaredField("singleton");
		// setAccessible lets reflection write the field even if it is private, and set with a null
		// target writes the static field, so the next AppRate call builds a new instance bound to
		// the new activity.
		singleton.setAccessible(true);
		singleton.set(null, null);
	}

	/**
	 * Returns 0 while the database file is absent, so a poll made before the first-start copy
	 * gives a value that never equals 73. Otherwise it reads the SQLite user version and closes
	 * the handle, so each poll leaves nothing open.
	 */
	private int version()
	{
		if (!app.getDatabasePath("databaze").exists())
			return 0;
		SQLiteDatabase db = app.openSQLiteDatabase();
		int version = db.getVersion();
		db.close();
		return version;
	}

	@Test
	public void firstStartCopiesTheDatabase() throws Exception
	{
		Robolectric.buildActivity(TrainBrainMain.class).setup();
		// waitFor idles the main looper up to 200 times with 25 ms sleeps, about 5 seconds, and
		// then fails the assertion if the version is still not 73.
		TestSupport.waitFor(() -> version() == 73);

		SQLiteDatabase db = app.openSQLiteDatabase();
		// Takes a built-in lesson (vlastni 'false') other than the problemova_slova row, then
		// reads that lesson's own table, which is named by its nazev.
		Cursor c = db.rawQuery("SELECT nazev FROM lekce WHERE vlastni = 'false' AND nazev != 'problemova_slova'", null);
		assertTrue(c.getCount() > 0);
		c.moveToFirst();
		Cursor words = db.rawQuery("SELECT anglicky FROM '" + c.getString(0) + "'", null);
		assertTrue(words.getCount() > 0);
		words.close();
		c.close();
		db.close();
	}

	/** a database of that version with an own lesson 'mine' and a problem word, started and upgraded */
	private SQLiteDatabase upgradeFrom(int version) throws Exception
	{
		// Starts from the bundled copy so that lekce and problemova_slova, the tables the inserts
		// below need, already exist.
		new DatabaseHelper(app).copyDataBase();
		SQLiteDatabase db = app.openSQLiteDatabase();
		db.execSQL("INSERT INTO lekce (nazev, vlastni, nazevEN, nazevDE, nazevCZ, nazevES, nazevIT, languages) VALUES ('mine', 'true', 'Mine', 'Meins', 'Moje', 'Mio', 'Mio', 'EN;DE;')");
		db.execSQL("CREATE TABLE 'mine' (_id INTEGER PRIMARY KEY, anglicky TEXT, vyslovnost TEXT, nemecky TEXT, nemeckyClen TEXT, cesky TEXT, spanish TEXT, italian TEXT, italianArt TEXT, nazevZalozni TEXT)");
		db.execSQL("INSERT INTO 'mine' (anglicky, nemecky, nemeckyClen) VALUES ('tree', 'Baum', 'r')");
		db.execSQL("INSERT INTO problemova_slova (mistne, cize, languages) VALUES ('tree', 'Baum', 'EN;DE;')");
		// The older version is stamped after the inserts, so on its start the activity finds a
		// database to upgrade that holds this data.
		db.setVersion(version);
		db.close();

		Robolectric.buildActivity(TrainBrainMain.class).setup();
		// Waits for three things: the version reads 73, a dialog has been shown, and the latest
		// dialog is closed again. The upgrade's dialog has then come and gone before the caller
		// reads the database. The caller must close the returned handle.
		TestSupport.waitFor(() -> version() == 73 && !ShadowDialog.getShownDialogs().isEmpty()
				&& !ShadowDialog.getLatestDialog().isShowing());
		return app.openSQLiteDatabase();
	}

	@Test
	public void anOlderDatabaseIsReplacedKeepingOwnLessonsAndProblemWords() throws Exception
	{
		SQLiteDatabase db = upgradeFrom(72);

		// getLatestDialog still returns the dialog after it has closed, so its views can be
		// inspected here.
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.dialog_yes_no_rl_waiting).getVisibility());
		// Joins lekce with the table 'mine', so one row proves both that the lesson entry with
		// vlastni 'true' and its word survived. If no row comes back, getString fails the test.
		Cursor c = db.rawQuery("SELECT n.nemecky FROM lekce l, 'mine' n WHERE l.nazev = 'mine' AND l.vlastni = 'true'", null);
		c.moveToFirst();
		assertEquals("Baum", c.getString(0));
		c.close();
		// A count of exactly 1 shows the problem word was kept once, neither lost nor doubled.
		c = db.rawQuery("SELECT cize FROM problemova_slova WHERE mistne = 'tree'", null);
		assertEquals(1, c.getCount());
		c.close();
		db.close();
	}

	@Test
	public void lessonsFromVersion71GetSpanishAndItalianNamesInTheAppLanguage() throws Exception
	{
		// up to 71 'lekce' has no Spanish and Italian names: the English ones stand in for them
		SQLiteDatabase db = upgradeFrom(71);
		// The expected nazevES and nazevIT are 'Mine', the nazevEN value inserted in upgradeFrom,
		// not the 'Mio' values inserted there.
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "lekce", "nazev = 'mine' AND nazevES = 'Mine' AND nazevIT = 'Mine'"));
		db.close();
	}

	@Test
	public void educationalLanguageButtonCyclesAndRelabels()
	{
		TrainBrainMain main = Robolectric.buildActivity(TrainBrainMain.class).setup().get();
		Button button = main.findViewById(R.id.main_btn_educational_language);
		// German is the start, which is code 1 in the cycle below.
		assertEquals("German", button.getText().toString());
		String[] names = {"Czech", "Spanish", "Italian", "German"};
		// Each click moves vyukovyJazyk one step, 1 to 2 to 3 to 4 and back to 1, and the label
		// follows, so four clicks return to the start.
		String[] codes = {"2", "3", "4", "1"};
		for (int i = 0; i < names.length; i++)
		{
			button.performClick();
			assertEquals(codes[i], app.getDefaultSharePref().getString("vyukovyJazyk", ""));
			assertEquals(names[i], button.getText().toString());
		}
	}

	@Test
	public void exitFacebookAndMarket()
	{
		TrainBrainMain main = Robolectric.buildActivity(TrainBrainMain.class).setup().get();

		// This button must send an ACTION_VIEW intent for an https web page rather than start a
		// screen of the app.
		main.findViewById(R.id.main_btn_facebook).performClick();
		// getNextStartedActivity removes the intent it returns, so the call for the market button
		// sees only the market's intent.
		Intent facebook = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertTrue(facebook.getData().toString().startsWith("https://www.facebook.com/"));

		main.findViewById(R.id.main_iv_market).performClick();
		assertEquals(Market.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.main_btn_exit).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void rateDialogShowsWhenItsConditionsAreMet()
	{
		// No alert dialog may exist before the launch, so the one found afterwards comes from this
		// launch.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Fills the rating library's stored counters: an install date 30 days back (30 × 24 × 60 ×
		// 60 × 1000 = 2,592,000,000 ms, which needs the long 30L because it exceeds the int range)
		// and 20 launches.
		app.getSharedPreferences("android_rate_pref_file", 0).edit()
				.putLong("android_rate_install_date", System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000)
				.putInt("android_rate_launch_times", 20).commit();

		Robolectric.buildActivity(TrainBrainMain.class).setup();
		// setup alone shows the dialog, so no waitFor is needed here.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void everyScreenOpensFromItsButton() throws Exception
	{
		// The screens started below read the database, so it is copied fresh first.
		TestSupport.freshDatabase();
		TrainBrainMain main = Robolectric.buildActivity(TrainBrainMain.class).setup().get();
		// buttons and screens are parallel arrays: buttons[i] must start screens[i], so both
		// arrays need the same order and length.
		int[] buttons = {R.id.main_btn_learning, R.id.main_btn_problem_words, R.id.main_btn_dictionary,
				R.id.main_btn_user_lessons, R.id.main_btn_statistics, R.id.main_btn_purchases, R.id.main_iv_market, R.id.main_btn_settings};
		Class<?>[] screens = {LessonsChooser.class, ProblemWords.class, Dictionary.class, UserLessons.class,
				Statistics.class, Purchases.class, Market.class, Settings.class};
		for (int i = 0; i < buttons.length; i++)
		{
			main.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Each started screen is also built from its intent, so an exception while any screen
			// starts fails the test.
			Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), intent).setup();
		}
		// MarketBackup has no button in the list above, so it is built directly and must not
		// finish itself on start.
		assertFalse(Robolectric.buildActivity(cz.melvono.trainBrain.backup.MarketBackup.class).setup().get().isFinishing());
	}
}
