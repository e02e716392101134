/*
 * Shares the one own lesson through the stub servers and follows the password it gets. After a
 * successful upload the dialog shows the password hint before it closes, and a failed upload shows
 * the error and closes at once. Settings then lists only the kept password, which copies to the
 * clipboard. The lesson downloaded back from the market keeps its Italian articles, and the server
 * gives a different answer to a delete with that password than to one with a wrong password.
 */
package cz.melvono.trainBrain.userLessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.Preference;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cz.melvono.easyWordsFree.R;
import cz.melvono.stubs.LessonServer;
import cz.melvono.stubs.StubServers;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.TestSupport;
import cz.melvono.trainBrain.market.Market;
import cz.melvono.trainBrain.market.MarketTest;
import cz.melvono.trainBrain.model.Lesson;
import cz.melvono.trainBrain.settings.Settings;

@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
	@Before
	public void setUp() throws Exception
	{
		// Each test starts from the database as the first start leaves it, with the stub servers
		// running and the lesson stub reset.
		MainApp app = TestSupport.freshDatabase();
		StubServers.start();
		LessonServer.reset();
		SQLiteDatabase db = app.openSQLiteDatabase();
		// the only own lesson, its words with Italian articles
		db.execSQL("UPDATE lekce SET vlastni='true' WHERE nazev='food'");
		db.close();
	}

	@AfterClass
	public static void stopServers()
	{
		StubServers.stop();
	}

	/** share of the selected lessons, confirmed; the result text once the upload ended */
	private static TextView share(UserLessons screen) throws Exception
	{
		Button share = screen.findViewById(R.id.user_lessons_btn_share);
		assertTrue(share.isEnabled());
		share.performClick();
		MarketTest.confirm();
		// Reads the message view of the latest dialog after the confirmation, so the caller checks
		// the upload's result text.
		return ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_no_tv_message);
	}

	@Test
	public void shareKeepsPasswordForSettings() throws Exception
	{
		UserLessons screen = Robolectric.buildActivity(UserLessons.class).setup().get();
		// Share stays disabled until a lesson is checked; clicking row 0 checks food, the only own
		// lesson.
		assertFalse(screen.findViewById(R.id.user_lessons_btn_share).isEnabled());
		shadowOf((ListView) screen.findViewById(R.id.lv_items)).performItemClick(0);

		TextView message = share(screen);
		assertEquals(screen.getString(R.string.okMessage), message.getText().toString());
		Dialog dialog = ShadowDialog.getLatestDialog();
		View close = dialog.findViewById(R.id.dialog_yes_no_btn_close);
		close.performClick();
		// The first close after a success swaps the result for the password hint and keeps the
		// dialog open; only the second close dismisses it.
		assertEquals(screen.getString(R.string.dialog_password_message), message.getText().toString());
		assertTrue(dialog.isShowing());
		close.performClick();
		assertFalse(dialog.isShowing());

		// a failed upload: the error text, closed at once, no password kept
		StubServers.stop();
		// With the servers stopped the same share fails, so no second password may be kept.
		message = share(screen);
		assertEquals(screen.getString(R.string.errorMessage), message.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_no_btn_close).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		StubServers.start();

		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		Preference passwords = settings.findPreference("settings_pr_market_passwords");
		passwords.getOnPreferenceClickListener().onPreferenceClick(passwords);
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_passwords_lv_passwords);
		// One success and one failure leave exactly one kept password, listed under the displayed
		// name Food.
		assertEquals(1, list.getCount());
		Lesson row = (Lesson) list.getItemAtPosition(0);
		assertEquals("Food", row.getDisplayedName());
		String password = row.getPasswords();
		// Tapping the row copies its password to the clipboard and shows the copied toast.
		list.performItemClick(null, 0, 0);
		assertEquals(password, settings.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(settings.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

		// removed here and downloaded again from the market, the words keep their articles
		SQLiteDatabase db = ((MainApp) settings.getApplication()).openSQLiteDatabase();
		db.execSQL("DROP TABLE food");
		db.execSQL("DELETE FROM lekce WHERE nazev='food'");
		Market market = MarketTest.open(null);
		shadowOf((ListView) market.findViewById(R.id.market_lv_items)).performItemClick(0);
		market.findViewById(R.id.market_btn_download).performClick();
		assertEquals(market.getString(R.string.okMessage), MarketTest.confirm());
		// Counts only rows that have both the Italian word and its article, so a download that
		// drops the article fails here.
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "food", "italian='mela' AND italianArt='la'"));

		// the server keeps the lesson under that password
		assertEquals("3", MarketTest.post("saveDatabase?type=delete", "name0=food&size=1&password=x"));
		// The wrong password and the kept one get different answers, showing the server bound the
		// lesson to the kept one.
		assertEquals("1", MarketTest.post("saveDatabase?type=delete", "name0=food&size=1&password=" + password));
	}
}
