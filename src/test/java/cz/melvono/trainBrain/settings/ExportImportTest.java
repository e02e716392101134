/*
 * Exports own lessons from Settings, deletes one of them in User lessons, and imports them back.
 * The test checks that the deleted lesson returns with its words and that the lesson still present
 * is not doubled. Lessons, clicks, the hand-over between activities and the queries use the static
 * helpers of UserLessonsTest.
 */
package cz.melvono.trainBrain.settings;

import static cz.melvono.trainBrain.userLessons.UserLessonsTest.*;
import static org.junit.Assert.*;

import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.TestSupport;
import cz.melvono.trainBrain.TrainBrainMain;
import cz.melvono.trainBrain.userLessons.UserLessons;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest
{
	private static void press(Settings settings, String key)
	{
		Preference preference = settings.findPreference(key);
		// The preference's click listener is called directly instead of tapping its row.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	@Test
	public void exportDeleteImport() throws Exception
	{
		MainApp app = TestSupport.freshDatabase();
		// nazev keeps its apostrophe doubled, as the lesson creator stores it
		lesson(app, "Tom''s tools", "EN;DE;", new String[] { "saw", "Säge", null }, new String[] { "axe", "Axt", null });
		lesson(app, "Pets", "EN;DE;", new String[] { "dog", "Hund", null });
		TrainBrainMain main = Robolectric.buildActivity(TrainBrainMain.class).setup().get();
		click(main, R.id.main_btn_settings);
		Settings settings = next(main, Settings.class).get();

		// nothing exported yet: no file
		press(settings, "importVlastnichLekci");
		// Before any export the import fails with the chyba toast.
		assertEquals(settings.getString(R.string.chyba), ShadowToast.getTextOfLatestToast());

		press(settings, "exportVlastnichLekci");
		assertEquals(settings.getString(R.string.okMessage), ShadowToast.getTextOfLatestToast());
		// delete one lesson in User lessons
		UserLessons ul = openUserLessons();
		// Position 1 holds Tom's tools, as assertGone below confirms.
		tap(ul, R.id.lv_items, 1);
		click(ul, R.id.user_lessons_btn_remove);
		dialog(R.id.remove_items_btn_remove_selected);
		assertGone(app, "Tom''s tools");

		// the deleted lesson comes back with its words, the existing one is left alone
		press(settings, "importVlastnichLekci");
		assertEquals(settings.getString(R.string.okMessage), ShadowToast.getTextOfLatestToast());
		assertEquals("EN;DE;", query(app, "SELECT languages FROM lekce WHERE vlastni='true' AND nazev=?", "Tom''s tools"));
		// The lesson's own table is named with a single apostrophe and quoted as an identifier,
		// while lekce keeps the doubled one.
		assertEquals("sawSäge,axeAxt", query(app, "SELECT group_concat(anglicky || nemecky) FROM \"Tom's tools\""));
		// Pets was still present, so the import does not add it a second time.
		assertEquals("1", query(app, "SELECT count(*) FROM lekce WHERE nazev='Pets'"));
	}
}
