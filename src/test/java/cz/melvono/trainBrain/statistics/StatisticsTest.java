/*
 * Puts three rows straight into the statistika table of a fresh database and checks the Statistics
 * screen's totals and list. It then presses clear and checks the restarted screen, which shows
 * zeroed totals and the empty text.
 */
package cz.melvono.trainBrain.statistics;

import static cz.melvono.easyWordsFree.R.id.*;
import static cz.melvono.trainBrain.learning.LearningTest.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cz.melvono.trainBrain.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest
{
	private static String totals(Statistics screen)
	{
		// Reads the five total fields in a fixed order, so each expected string lists words,
		// answered, problem words, average success and lessons launched.
		return texts(screen.getWindow().getDecorView(), statistics_tv_words_count, statistics_tv_words_answered,
				statistics_tv_problem_words, statistics_tv_avarage_success, statistics_tv_lessons_launched);
	}

	@Test
	public void statisticsShownAndCleared() throws Exception
	{
		SQLiteDatabase db = TestSupport.freshDatabase().openSQLiteDatabase();
		// rows as Learning's home button saves them
		db.execSQL("INSERT INTO statistika (lekce, uspesnost, probranoSlov, problemovychSlov, lekceProObrazky) VALUES"
				+ " ('Animals', '80', 8, 1, 'animals'), ('Food', '95', 10, 0, 'food'), ('Animals', '70', 9, 2, 'animals')");

		Statistics screen = Robolectric.buildActivity(Statistics.class).setup().get();
		// 31 words in the lessons; success 245 / 3 = 81.67
		assertEquals("31|27|3|82 %|3|", totals(screen));
		assertEquals(3, ((ListView) screen.findViewById(statistics_lv_items)).getCount());

		screen.findViewById(statistics_btn_clear).performClick();
		// Clear restarts the screen instead of refreshing it, so the next screen is built from the
		// intent it started.
		screen = Robolectric.buildActivity(Statistics.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("31|0|0|0 %|0|", totals(screen));
		assertTrue(screen.findViewById(statistics_tv_empty).isShown());
	}
}
