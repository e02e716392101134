/*
 * Drives the Learning activity through Robolectric as a user would. A helper puts one lesson into
 * MainApp's static selection and builds the activity. Typed answers and presses of OK, help, sound
 * and back are then simulated, and the visible texts, result dialogs and database rows are
 * checked. MainApp's static fields (doCiziho, zamichat, vybraneLekce, slovicka and the splnenoNa
 * groups) carry the session state between the activity and the test, so each test starts from a
 * fresh database with direction and shuffle off.
 */
package cz.melvono.trainBrain.learning;

import static cz.melvono.easyWordsFree.R.id.*;
import static cz.melvono.trainBrain.MainApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.TestSupport;
import cz.melvono.trainBrain.model.Lesson;

@RunWith(RobolectricTestRunner.class)
public class LearningTest
{
	private MainApp app;

	@Before
	public void setUp() throws Exception
	{
		app = TestSupport.freshDatabase();
		// The direction and shuffle flags are static and survive from one test to the next; the
		// expected first word "r Hund" below relies on both being off.
		doCiziho = false;
		zamichat = false;
	}

	/** Learning as the chooser starts it for one lesson */
	private static ActivityController<Learning> start(String lesson)
	{
		vybraneLekce.add(new Lesson(lesson, "Animals"));
		// setup() takes the activity through create, start and resume, so it reads the static
		// selection only now, after the lesson was added.
		return Robolectric.buildActivity(Learning.class).setup();
	}

	public static String texts(View root, int... ids)
	{
		String s = "";
		// Each id must belong to a TextView, and every text is followed by "|", so the main word
		// and words done give "r Hund|Words done: 1/8 |" and one assertion covers several views.
		for (int id : ids)
			s += ((TextView) root.findViewById(id)).getText() + "|";
		return s;
	}

	private static View answer(Activity learning, String typed)
	{
		((TextView) learning.findViewById(learning_edt_word_input)).setText(typed);
		learning.findViewById(learning_btn_ok).performClick();
		// The decor view is returned so callers can read the result views that the click filled
		// in.
		return learning.getWindow().getDecorView();
	}

	/** the back key opens the results */
	private static View results(Activity learning)
	{
		// Only the key-down event is sent, and the dialog it shows is taken as the latest one.
		learning.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private String rows(String table, String columns)
	{
		// The columns argument is an SQL expression pasted into the query, such as fields joined
		// with ||; group_concat joins all rows with commas and gives null for an empty table.
		Cursor c = app.openSQLiteDatabase().rawQuery("SELECT group_concat(" + columns + ") FROM " + table, null);
		c.moveToFirst();
		return c.getString(0);
	}

	@Test
	public void session()
	{
		ActivityController<Learning> controller = start("animals");
		Learning l = controller.get();
		View v = l.getWindow().getDecorView();
		// The animals lesson has 8 words, and the word on screen already counts as done.
		assertEquals("r Hund|Words done: 1/8 |", texts(v, learning_tv_main_word, learning_tv_words_done));
		for (int i = 0; i < 3; i++)
			v.findViewById(learning_btn_help).performClick();
		assertEquals(" d  o  • |", texts(v, learning_tv_help));
		answer(l, "dog");
		// A right answer turns the result field green, checked by the drawable resource its
		// background was made from.
		assertEquals(R.drawable.textfield_green1, shadowOf(v.findViewById(learning_edt_word_result).getBackground()).getCreatedFromResId());

		// no German voice: the TTS dialog; with one the word is spoken
		v.findViewById(learning_btn_play_sound).performClick();
		// The first press finds no German voice and opens a yes/no prompt, which is answered no.
		ShadowDialog.getLatestDialog().findViewById(dialog_yes_no_btn_no).performClick();
		// Once German is available and the init listener reports SUCCESS, the engine is ready; the
		// looper is idled so the posted speech runs, and the word is spoken without its article.
		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		v.findViewById(learning_btn_play_sound).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Hund", shadowOf(engine).getLastSpokenText());
		// after an answer Next still shows on the screen
		assertTrue(v.findViewById(learning_btn_ok).getHeight() > 0);

		// Recreating keeps the answered state: evaluation, typed answer, success figure and the
		// Next label all come back.
		l = controller.recreate().get();
		v = l.getWindow().getDecorView();
		assertTrue(texts(v, learning_tv_evaluation).length() > 1);
		assertEquals("r Hund|dog|Success: 100 % |Next|", texts(v, learning_tv_main_word, learning_edt_word_result,
				learning_tv_percentage_success, learning_btn_ok));

		// the only answered word was right, so a new one comes
		v.findViewById(learning_btn_ok).performClick();
		assertEquals("e Katze|Words done: 2/8 |", texts(v, learning_tv_main_word, learning_tv_words_done));
		View d = results(l);
		// Words done counts the word now shown, so it is 2 although only one answer was given.
		assertEquals("Words in total: 8|Words done: 2|Answers given: 1|", texts(d, dialog_results_tv_total_words,
				dialog_results_tv_words_done, dialog_results_tv_word_answered));
		// Repeat starts the lesson again from its first word with the counters back at zero.
		d.findViewById(dialog_results_btn_repeat).performClick();
		assertEquals("r Hund|Words done: 1/8 |Success: 0 %|", texts(v, learning_tv_main_word, learning_tv_words_done,
				learning_tv_percentage_success));

		answer(l, "do");
		// the figure rounded after a recreation as while learning
		l = controller.recreate().get();
		assertEquals("Success: 67 % |", texts(l.getWindow().getDecorView(), learning_tv_percentage_success));
		results(l).findViewById(dialog_results_btn_home).performClick();
		assertTrue(l.isFinishing());
		// One statistika row with lekce Animals, uspesnost 67, probranoSlov 1, problemovychSlov 0
		// and lekceProObrazky animals, concatenated as "Animals" + "67" + "1" + "0" + "animals".
		assertEquals("Animals6710animals", rows("statistika", "lekce || uspesnost || probranoSlov || problemovychSlov || lekceProObrazky"));
	}

	@Test
	public void oneLetterHelpAndSpeechPromptOverRecreation()
	{
		// help to the end on a word of one letter
		app.openSQLiteDatabase().execSQL("UPDATE animals SET anglicky = 'a' WHERE anglicky = 'dog'");
		ActivityController<Learning> controller = start("animals");
		View v = controller.get().getWindow().getDecorView();
		for (int i = 0; i < 3; i++)
			v.findViewById(learning_btn_help).performClick();
		// Help stops at the word's length, so after three presses a one-letter word shows only its
		// letter.
		assertEquals(" a |", texts(v, learning_tv_help));

		// the prompt for a missing voice is no results dialog after a recreation
		answer(controller.get(), "a");
		v.findViewById(learning_btn_play_sound).performClick();
		controller.recreate();
		// Dialog.findViewById gives null when the latest dialog lacks the results view, so the
		// dialog after recreation is not the results dialog.
		assertNull(ShadowDialog.getLatestDialog().findViewById(dialog_results_tv_total_words));
	}

	/** the score of an answer to a lesson's first word (vyukovyJazyk 1 German, 2 Czech, 4 Italian) */
	private int score(String lesson, String educational, boolean toForeign, String typed)
	{
		// clearLists(true) empties the static lists so each call learns its lesson from the first
		// word; vyukovyJazyk is stored as a string.
		app.clearLists(true);
		app.getDefaultSharePref().edit().putString("vyukovyJazyk", educational).commit();
		doCiziho = toForeign;
		View v = answer(start(lesson).get(), typed);
		// Only the digits are kept, so "Success: 83 % " becomes 83.
		return Integer.parseInt(texts(v, learning_tv_percentage_success).replaceAll("\\D", ""));
	}

	@Test
	public void typedAnswerScored()
	{
		app.openSQLiteDatabase().execSQL("UPDATE animals SET anglicky = 'dog;hound' WHERE anglicky = 'dog'");
		// Surrounding spaces and letter case do not count, so " Dog " scores 100.
		assertEquals(100, score("animals", "1", false, " Dog "));
		assertEquals(100, score("colours", "2", true, "cerveny"));
		// Into the foreign language the article is part of the answer: the right "r " scores 100,
		// the wrong "e " 83.
		assertEquals(100, score("animals", "1", true, "r Hund"));
		assertEquals(83, score("animals", "1", true, "e Hund"));
		assertEquals(100, score("family", "4", true, "la madre"));
		// two parts: one right, one wrong
		assertEquals(50, score("animals", "1", false, "dog;cat"));
		// three letters more halve it, four give 0
		assertEquals(50, score("animals", "1", false, "doggie"));
		assertEquals(0, score("animals", "1", false, "doggies"));
	}

	@Test
	public void groupsSubmitAndProblemWords()
	{
		// a lesson of one word: it comes back after every answer
		app.openSQLiteDatabase().execSQL("DELETE FROM animals WHERE _id > 1");
		// a problem word of another language pair
		app.openSQLiteDatabase().execSQL("INSERT INTO problemova_slova (mistne, cize, foreignArt, languages) VALUES ('pes', 'Hund', 'r ', 'CS;DE;')");
		Learning l = start("animals").get();
		// With one word left in the lesson, the same word object is followed through every group.
		Object dog = slovicka.get(0);
		String[] typed = { "x", "dog", "dot", "dogs", "dog" };
		List<?>[] group = { splnenoNa5, splnenoNa3, splnenoNa4, splnenoNa3, splnenoNa2 };
		for (int i = 0; i < typed.length; i++)
		{
			View v = answer(l, typed[i]);
			// "x" puts the word in group 5, "dog" in 3, the near misses "dot" in 4 and "dogs" in
			// 3, and a second "dog" in 2; the sum below shows it sits in exactly one group at a
			// time.
			assertTrue(typed[i], group[i].contains(dog));
			assertEquals(1, splnenoNa1.size() + splnenoNa2.size() + splnenoNa3.size()
					+ splnenoNa4.size() + splnenoNa5.size());
			// submit only when groups 3 to 5 are empty
			assertEquals(i < 4 ? "Next|" : "Submit|", texts(v, learning_btn_ok));
			// After the last answer Submit opens the results dialog that the next loop reads.
			v.findViewById(learning_btn_ok).performClick();
		}
		// three poor answers make a problem word, saved once also when the results open again
		for (int i = 0; i < 2; i++)
		{
			View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			assertEquals("Problem words: 1|", texts(d, dialog_results_tv_problem_words));
			// Saving disables its button, so on the second pass, after continue and back, there is
			// still one problem word and no second row is written.
			d.findViewById(dialog_results_btn_save_problem_words).performClick();
			assertFalse(d.findViewById(dialog_results_btn_save_problem_words).isEnabled());
			d.findViewById(dialog_results_btn_continue).performClick();
			results(l);
		}
		// The pes row inserted before stays, and dog is added once with the lesson's pair EN;DE;.
		assertEquals("pesHundr CS;DE;,dogHundr EN;DE;", rows("problemova_slova", "mistne || cize || foreignArt || languages"));
	}
}
