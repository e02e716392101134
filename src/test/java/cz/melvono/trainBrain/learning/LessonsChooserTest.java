/*
 * Exercises LessonsChooser on a fresh database. Each row shows a lesson name and its word count,
 * and red rows are marked "!". A tap on a red row swaps its text for a missing-words message for
 * about two seconds, and Start with nothing chosen only shows a toast. Shuffle, direction and the
 * filter spinner are saved and the screen restarts with them. Start then fills MainApp's static
 * selection and starts Learning.
 */
package cz.melvono.trainBrain.learning;

import static cz.melvono.easyWordsFree.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LessonsChooserTest
{
	/** the rows as the adapter draws them, red ones with ! */
	private static String rows(ListView lv)
	{
		String s = "";
		for (int i = 0; i < lv.getCount(); i++)
		{
			TextView tv = lv.getAdapter().getView(i, null, lv).findViewById(row_checkable_list_tv_text);
			// A row counts as red when its text colour equals red_lesson_text; getView with no
			// convertView builds a fresh row on each call.
			s += tv.getText() + (tv.getCurrentTextColor() == lv.getContext().getColor(R.color.red_lesson_text) ? "!|" : "|");
		}
		return s;
	}

	private static void tap(ListView lv, int i)
	{
		// Position and id are both i, and the view passed is a fresh row, not the one on screen.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	@Test
	public void lessonsChosenAndLearningStarted() throws Exception
	{
		MainApp app = TestSupport.freshDatabase();
		// food lacks German, the educational language
		app.openSQLiteDatabase().execSQL("UPDATE lekce SET languages = 'EN;CS;' WHERE nazev = 'food'");
		LessonsChooser chooser = Robolectric.buildActivity(LessonsChooser.class).setup().get();
		ListView lv = chooser.findViewById(lessons_chooser_lv_lessons);
		// Problem words is red because it has no words, and Food is red after the update; the
		// other rows are plain.
		String all = "Problem words (0)!|Animals (8)|Colours (7)|Family (8)|Food (8)!|";
		assertEquals(all, rows(lv));
		tap(lv, 4);
		ShadowLooper.idleMainLooper();
		assertTrue(rows(lv).endsWith(app.getString(R.string.lessons_chooser_missing_words) + "!|"));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// After two seconds of looper time the row shows its lesson text again.
		assertEquals(all, rows(lv));
		chooser.findViewById(lessons_chooser_btn_start).performClick();
		assertEquals(app.getString(R.string.vyberLekci), ShadowToast.getTextOfLatestToast());

		// built-in lessons: saved, loaded again, shuffle and direction kept
		chooser.findViewById(lessons_chooser_cb_shuffle).performClick();
		chooser.findViewById(lessons_chooser_rb_from_foreign_language).performClick();
		((Spinner) chooser.findViewById(lessons_chooser_spn_lessons_filter)).setSelection(2);
		ShadowLooper.idleMainLooper();
		// Filter index 2 is saved under lessonsSelector, and the chooser starts itself again with
		// the new settings.
		assertEquals(2, app.getSharePref().getInt("lessonsSelector", 0));
		chooser = Robolectric.buildActivity(LessonsChooser.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
		// all selectable lessons, one tapped off
		chooser.findViewById(lessons_chooser_cb_select_all).performClick();
		tap(chooser.findViewById(lessons_chooser_lv_lessons), 1);
		chooser.findViewById(lessons_chooser_btn_start).performClick();
		assertEquals(2, MainApp.vybraneLekce.size());
		// The shuffle box set zamichat, and choosing from-foreign leaves doCiziho false.
		assertTrue(MainApp.zamichat && !MainApp.doCiziho);
		assertEquals(Learning.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());

		// own lessons and problem words; every cursor closed once the screen is gone
		app.savePreferenceInt("lessonsSelector", 1);
		// The reset keeps records left by earlier screens out of the check below.
		ShadowCloseGuard.reset();
		ActivityController<LessonsChooser> own = Robolectric.buildActivity(LessonsChooser.class).setup();
		assertEquals("Problem words (0)!|", rows(own.get().findViewById(lessons_chooser_lv_lessons)));
		own.destroy();
		assertEquals("[]", ShadowCloseGuard.getErrors().toString());
	}
}
