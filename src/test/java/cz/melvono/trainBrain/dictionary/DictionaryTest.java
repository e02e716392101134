/*
 * Robolectric tests of the Dictionary screen over the bundled database. They cover the word list,
 * its order and its handling of duplicates, the prefix search, switching the direction of
 * translation, an app set to Czech with Italian, tapping a row to speak it, long-pressing a row to
 * show its lesson, and the dialog offered when no voice exists. Helpers read the rows from the
 * list adapter, type into the search field, and drive the text-to-speech shadow, whose init
 * listener the tests must call themselves before any word is spoken.
 */
package cz.melvono.trainBrain.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.TestSupport;
import cz.melvono.trainBrain.TrainBrainMain;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest
{
	private MainApp app;

	@Before
	public void setUp() throws Exception
	{
		// Every test starts from a freshly copied database and sets MainApp.zamichat and
		// MainApp.doCiziho to false, so each test sees the same list.
		app = TestSupport.freshDatabase();
		MainApp.zamichat = false;
		MainApp.doCiziho = false;
	}

	/** the main screen's dictionary button, then the list, a search, a tap, a long press, switch and back */
	@Test
	public void dictionaryFromMainScreen()
	{
		// Without German registered, a tap opens the TTS dialog instead of speaking, as
		// ttsDialogWhenLanguageMissing shows.
		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
		TrainBrainMain main = Robolectric.buildActivity(TrainBrainMain.class).setup().get();
		main.findViewById(R.id.main_btn_dictionary).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		Dictionary dictionary = Robolectric.buildActivity(Dictionary.class, intent).setup().get();
		engineReady();

		assertEquals("English → German", text(dictionary, R.id.dictionary_btn_switch_language));
		List<String> rows = rows(dictionary);
		// Each row is the app-language word, two spaces, a dash, two spaces, then the article and
		// the foreign word. The bundled data gives 31 rows, from apple at index 0 to yellow at
		// index 30.
		assertEquals(31, rows.size());
		assertEquals("apple  -  r Apfel", rows.get(0));
		assertEquals("yellow  -  gelb", rows.get(30));

		type(dictionary, "do");
		assertEquals(List.of("dog  -  r Hund"), rows(dictionary));
		shadowOf(list(dictionary)).performItemClick(0);
		assertEquals("Hund", spoken());
		// Position 0 here is the filtered row dog, so the Animals toast shows that a long press
		// follows the filtered list.
		longPress(dictionary, 0);
		assertEquals("Animals", ShadowToast.getTextOfLatestToast());

		dictionary.findViewById(R.id.dictionary_btn_switch_language).performClick();
		assertEquals("German → English", text(dictionary, R.id.dictionary_btn_switch_language));
		assertEquals("r Apfel  -  apple", rows(dictionary).get(0));

		dictionary.findViewById(R.id.dictionary_btn_back).performClick();
		assertTrue(dictionary.isFinishing());
	}

	/** built-in lessons only, sorted ignoring case, equal neighbours dropped (three in a row too) */
	@Test
	public void duplicatesDropped()
	{
		SQLiteDatabase db = app.openSQLiteDatabase();
		// WHERE 0 copies the columns of animals without any rows, so pets and mine have the same
		// columns as a bundled lesson table.
		db.execSQL("CREATE TABLE pets AS SELECT * FROM animals WHERE 0");
		db.execSQL("CREATE TABLE mine AS SELECT * FROM animals WHERE 0");
		String[][] pets = {{"dog", "Hund"}, {"dog", "Hund"}, {"Dog", "Hund"}, {"dog", "Köter"}};
		for (String[] w : pets)
			db.execSQL("INSERT INTO pets (anglicky, nemecky, nemeckyClen, cesky, spanish, italian) VALUES (?, ?, 'r', 'pes', 'perro', 'cane')", w);
		db.execSQL("INSERT INTO mine (anglicky, nemecky, cesky, spanish, italian) VALUES ('zebra', 'Zebra', 'zebra', 'cebra', 'zebra')");
		// pets is marked as built-in and mine as an own lesson, so only pets may reach the list
		// and zebra must not.
		db.execSQL("INSERT INTO lekce (nazev, vlastni, nazevEN) VALUES ('pets', 'false', 'Pets'), ('mine', 'true', 'Mine')");
		db.close();

		ActivityController<Dictionary> controller = Robolectric.buildActivity(Dictionary.class).setup();
		List<String> rows = rows(controller.get());
		assertEquals(List.of("dog  -  r Hund", "Dog  -  r Hund", "dog  -  r Köter"), rows.subList(12, 15));
		assertEquals(33, rows.size());
		assertFalse(rows.toString().contains("zebra"));
		// Checks the whole list is sorted by the app-language word, ignoring case.
		for (int i = 1; i < rows.size(); i++)
			assertTrue(local(rows.get(i - 1)).compareToIgnoreCase(local(rows.get(i))) <= 0);
		// the cursor of every lesson is closed once the screen is gone
		controller.destroy();
		// ShadowCloseGuard collects resources that were never closed; an empty list prints as
		// "[]".
		assertEquals("[]", ShadowCloseGuard.getErrors().toString());
	}

	/** a typed prefix ignoring case, nothing found, the empty text and show all */
	@Test
	public void prefixFilter()
	{
		Dictionary dictionary = Robolectric.buildActivity(Dictionary.class).setup().get();
		View showAll = dictionary.findViewById(R.id.dictionary_btn_show_all);
		View empty = dictionary.findViewById(R.id.dictionary_tv_empty);
		// Show all stays disabled while no filter is applied.
		assertFalse(showAll.isEnabled());

		// An upper-case B still matches the rows that start with a lower-case b: 7 of the 31.
		type(dictionary, "B");
		List<String> rows = rows(dictionary);
		assertEquals(7, rows.size());
		for (String row : rows)
			assertTrue(row, row.startsWith("b"));
		assertTrue(showAll.isEnabled());
		assertEquals(View.GONE, empty.getVisibility());

		// A prefix with no match empties the list and shows the empty text.
		type(dictionary, "xyz");
		assertEquals(0, rows(dictionary).size());
		assertEquals(View.VISIBLE, empty.getVisibility());

		// Clearing the text restores all 31 rows and disables show all again.
		type(dictionary, "");
		assertEquals(31, rows(dictionary).size());
		assertFalse(showAll.isEnabled());
		assertEquals(View.GONE, empty.getVisibility());

		type(dictionary, "b");
		// Show all empties the search field and disables itself, as the asserts below require.
		showAll.performClick();
		assertEquals(31, rows(dictionary).size());
		assertEquals("", text(dictionary, R.id.dictionary_edt_search));
		assertFalse(showAll.isEnabled());
	}

	/** the other direction: label, order by the foreign word ignoring case, the filter on it, and back */
	@Test
	public void switchDirection()
	{
		Dictionary dictionary = Robolectric.buildActivity(Dictionary.class).setup().get();
		type(dictionary, "b");
		dictionary.findViewById(R.id.dictionary_btn_switch_language).performClick();
		assertEquals("German → English", text(dictionary, R.id.dictionary_btn_switch_language));
		// The switch clears the typed b, so all 31 rows are back.
		assertEquals("", text(dictionary, R.id.dictionary_edt_search));
		List<String> rows = rows(dictionary);
		assertEquals(31, rows.size());
		// The order follows the foreign word without its article, ignoring case: Apfel, blau,
		// braun, Brot, Bruder.
		assertEquals(List.of("r Apfel  -  apple", "blau  -  blue", "braun  -  brown", "s Brot  -  bread", "r Bruder  -  brother"), rows.subList(0, 5));

		type(dictionary, "k");
		// In this order Käse comes after Kuh, so the ä sorts after u.
		assertEquals(List.of("e Katze  -  cat", "e Kuh  -  cow", "r Käse  -  cheese"), rows(dictionary));

		dictionary.findViewById(R.id.dictionary_btn_switch_language).performClick();
		assertEquals("English → German", text(dictionary, R.id.dictionary_btn_switch_language));
		assertEquals("apple  -  r Apfel", rows(dictionary).get(0));
		// The filter now applies to the English words again, and no bundled English word starts
		// with k.
		type(dictionary, "k");
		assertEquals(0, rows(dictionary).size());
	}

	/** Czech app with Italian: words, articles, the label as the code builds it, lesson names in Czech */
	@Test
	public void czechWithItalian()
	{
		// The two preferences are set before the screen is built, because it reads them when it
		// starts.
		app.savePreferenceInt("language", 1004);
		app.getDefaultSharePref().edit().putString("vyukovyJazyk", "4").commit();
		Dictionary dictionary = Robolectric.buildActivity(Dictionary.class).setup().get();
		assertEquals("Česko – Italský", text(dictionary, R.id.dictionary_btn_switch_language));

		type(dictionary, "p");
		// Italian articles come before the word; l' is joined without a space, as in l'uccello.
		assertEquals(List.of("pes  -  il cane", "polévka  -  la zuppa", "prase  -  il maiale", "pták  -  l'uccello"), rows(dictionary));
		longPress(dictionary, 1);
		// Row 1 is polévka, and its lesson name is shown in Czech.
		assertEquals("Jídlo", ShadowToast.getTextOfLatestToast());

		dictionary.findViewById(R.id.dictionary_btn_switch_language).performClick();
		assertEquals("Italsko – český", text(dictionary, R.id.dictionary_btn_switch_language));
		// l'acqua comes first because the sort looks at acqua, not at the article.
		assertEquals("l'acqua  -  voda", rows(dictionary).get(0));
	}

	/** tap speaks the foreign word, long press names the lesson: in the full list and a filtered one */
	@Test
	public void tapAndLongPress()
	{
		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
		Dictionary dictionary = Robolectric.buildActivity(Dictionary.class).setup().get();
		engineReady();

		// In the full list row 1 is the bird, and a tap speaks only the foreign word without its
		// article.
		shadowOf(list(dictionary)).performItemClick(1);
		assertEquals("Vogel", spoken());
		longPress(dictionary, 1);
		assertEquals("Animals", ShadowToast.getTextOfLatestToast());

		type(dictionary, "mo");
		assertEquals(List.of("mother  -  e Mutter", "mouse  -  e Maus"), rows(dictionary));
		// In the filtered list row 1 is mouse and row 0 is mother, so speech and the lesson name
		// both follow the filtered positions.
		shadowOf(list(dictionary)).performItemClick(1);
		assertEquals("Maus", spoken());
		longPress(dictionary, 0);
		assertEquals("Family", ShadowToast.getTextOfLatestToast());
	}

	/** no voice: the TTS dialog; no closes it, yes opens the TTS settings and the engine is rebuilt on return */
	@Test
	public void ttsDialogWhenLanguageMissing()
	{
		// No language is registered here, so the engine has no voice for German.
		Dictionary dictionary = Robolectric.buildActivity(Dictionary.class).setup().get();
		engineReady();
		ShadowActivity shadow = shadowOf(dictionary);

		// Without a voice, a tap opens the dialog and nothing is spoken, so spoken() returns null.
		shadowOf(list(dictionary)).performItemClick(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(dictionary.getString(R.string.download_tts_engine), ((TextView) dialog.findViewById(R.id.dialog_yes_no_tv_confirmation)).getText().toString());
		assertNull(spoken());
		dialog.findViewById(R.id.dialog_yes_no_btn_no).performClick();
		assertFalse(dialog.isShowing());
		// Answering no starts no activity.
		assertNull(shadow.getNextStartedActivity());

		shadowOf(list(dictionary)).performItemClick(0);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_yes_no_btn_yes).performClick();
		assertFalse(dialog.isShowing());
		// Answering yes opens the TTS settings with request code 5001, which the screen expects to
		// get back.
		ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.settings.TTS_SETTINGS", settings.intent.getAction());
		assertEquals(5001, settings.requestCode);

		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
		// German is registered before the result comes back, so the engine rebuilt on return has a
		// voice; engineReady then reaches that new instance.
		shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
		engineReady();
		shadowOf(list(dictionary)).performItemClick(0);
		assertEquals("Apfel", spoken());
	}

	/** the engine (Robolectric's stand-in) reports its start as a real one does */
	private static void engineReady()
	{
		// Calls the init listener of the most recently created engine, so after a rebuild it
		// reaches the new one.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
	}

	private static String spoken()
	{
		// Returns null while the engine has spoken nothing.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	private static ListView list(Activity activity)
	{
		return (ListView) activity.findViewById(R.id.dictionary_lv_items);
	}

	private static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, String text)
	{
		((EditText) activity.findViewById(R.id.dictionary_edt_search)).setText(text);
		// Idles the main looper so the list update caused by the text change runs before the
		// caller reads the rows.
		ShadowLooper.idleMainLooper();
	}

	private static void longPress(Activity activity, int position)
	{
		ListView lv = list(activity);
		// Passes a null view and the position as the id, so this relies on the listener using only
		// the position.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
	}

	/** the rows' texts as the list's adapter shows them */
	private static List<String> rows(Activity activity)
	{
		ListView lv = list(activity);
		List<String> rows = new ArrayList<String>();
		// getView with a null convertView builds a new row for every position, so each row's text
		// is read separately.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			rows.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.dictionary_tv_item)).getText().toString());
		return rows;
	}

	private static String local(String row)
	{
		// The app-language word is the text before the two-space dash separator that every row
		// has.
		return row.substring(0, row.indexOf("  -  "));
	}
}
