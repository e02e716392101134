/*
 * Tests the ProblemWords screen over rows inserted straight into problemova_slova. The list shows
 * only the words of the current language pair. The remove button's dialog deletes either the
 * selected words or all of them, and after that the screen restarts itself. Each step works on the
 * list of the restarted screen, and an empty list shows the empty text and disables remove.
 */
package cz.melvono.trainBrain.problemWords;

import static cz.melvono.easyWordsFree.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cz.melvono.trainBrain.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ProblemWordsTest
{
	/** presses remove and the dialog's button; the screen opens itself again */
	private static ListView remove(ProblemWords screen, int button)
	{
		screen.findViewById(problem_words_btn_remove).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// The new activity is built from the intent the old one started; lv.getContext() on the
		// returned list then gives that activity for the next call.
		screen = Robolectric.buildActivity(ProblemWords.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		return screen.findViewById(problem_words_lv_items);
	}

	@Test
	public void problemWordsListedAndRemoved() throws Exception
	{
		SQLiteDatabase db = TestSupport.freshDatabase().openSQLiteDatabase();
		// as Learning saves them: English-German twice, English-Czech once
		db.execSQL("INSERT INTO problemova_slova (mistne, cize, localArt, foreignArt, pictureName, languages) VALUES"
				+ " ('dog', 'Hund', '', 'r ', 'dog', 'EN;DE;'), ('cat', 'Katze', '', 'e ', 'cat', 'EN;DE;'), ('dog', 'pes', '', '', 'dog', 'EN;CS;')");

		ProblemWords screen = Robolectric.buildActivity(ProblemWords.class).setup().get();
		ListView lv = screen.findViewById(problem_words_lv_items);
		// Only the two EN;DE; rows are listed; the EN;CS; row belongs to the other pair.
		assertEquals(2, lv.getCount());

		// Tapping position 1 selects one row for remove selected.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		lv = remove(screen, remove_items_btn_remove_selected);
		assertEquals(1, lv.getCount());
		lv = remove((ProblemWords) lv.getContext(), remove_items_btn_remove_all);
		assertEquals(0, lv.getCount());
		ProblemWords empty = (ProblemWords) lv.getContext();
		assertTrue(empty.findViewById(problem_tv_words_empty).isShown());
		assertFalse(empty.findViewById(problem_words_btn_remove).isEnabled());
		// the other language pair's word stays
		assertEquals(1, db.rawQuery("SELECT _id FROM problemova_slova WHERE cize = 'pes'", null).getCount());
	}
}
