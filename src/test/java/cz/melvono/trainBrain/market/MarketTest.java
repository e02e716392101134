/*
 * Tests the Market screen against the servers that StubServers starts. setUp seeds four one-word
 * lessons through the same HTTP form the server's restore accepts. Each test then builds Market,
 * waits for the list that loads in the background, and acts through its buttons and yes/no
 * dialogs. The checks cover the search filter, downloads into the local database, deletes guarded
 * by a password, the list error with its retry icon, and sort choices kept in the marketSelector
 * preference.
 */
package cz.melvono.trainBrain.market;

import static android.database.DatabaseUtils.queryNumEntries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cz.melvono.easyWordsFree.R;
import cz.melvono.stubs.LessonServer;
import cz.melvono.stubs.StubServers;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.TestSupport;
import cz.melvono.trainBrain.model.Lesson;

@RunWith(RobolectricTestRunner.class)
public class MarketTest
{
	private MainApp app;

	@Before
	public void setUp() throws Exception
	{
		app = TestSupport.freshDatabase();
		StubServers.start();
		// Each test expects exactly these four lessons on the server, with these download counts.
		LessonServer.reset();
		seed("Zoo", "EN;DE;", 5);
		seed("apples", "EN;CS;", 9);
		seed("Niños", "DE;CS;", 1);
		// the database has a built-in lesson of this name
		seed("animals", "EN;DE;CS;ES;IT;", 0);
	}

	@AfterClass
	public static void stopServers()
	{
		StubServers.stop();
	}

	/** a lesson of one word ("w" + name) with password "pw", sent as MarketBackup's restore does */
	public static void seed(String name, String languages, int downloads) throws IOException
	{
		// The form is not URL-encoded, so names and languages go as written, and "Niños" goes as
		// its UTF-8 bytes.
		post("restoreDatabase?type=restore", "name=" + name + "&nameEN=" + name + "&languages=" + languages
				+ "&downloads=" + downloads + "&password=pw&size=1&english0=w" + name);
	}

	public static String post(String path, String form) throws IOException
	{
		// setDoOutput makes HttpURLConnection send a POST, and reading the input stream throws
		// IOException on an error status, so a failed seed fails setUp.
		HttpURLConnection c = (HttpURLConnection) new URL("http://market.example/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	public static Market open(Intent intent) throws Exception
	{
		Market market = Robolectric.buildActivity(Market.class, intent).setup().get();
		ListView lv = market.findViewById(R.id.market_lv_items);
		// The list fills in the background, so the helper waits until rows are drawn before
		// returning.
		TestSupport.waitFor(() -> lv.getChildCount() > 0);
		return market;
	}

	public static String names(Market market)
	{
		ListView lv = market.findViewById(R.id.market_lv_items);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++)
			names.add(((Lesson) lv.getItemAtPosition(i)).getDisplayedName());
		return names.toString();
	}

	private static void click(View v)
	{
		// A disabled button would ignore the click without failing, so it is asserted enabled
		// first.
		assertTrue(v.isEnabled());
		v.performClick();
	}

	/** yes in the latest dialog, then the result text once the server answered */
	public static String confirm() throws Exception
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog.findViewById(R.id.dialog_yes_no_btn_yes));
		TextView message = dialog.findViewById(R.id.dialog_yes_no_tv_message);
		// The message stays empty until the server has answered, so the wait marks the end of the
		// request.
		TestSupport.waitFor(() -> message.getText().length() > 0);
		return message.getText().toString();
	}

	private static void close()
	{
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_no_btn_close).performClick();
	}

	private String delete(Market market, String password) throws Exception
	{
		click(market.findViewById(R.id.market_btn_delete));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_no_edt_password)).setText(password);
		// The password is typed into the dialog's field before yes is pressed.
		return confirm();
	}

	@Test
	public void listFilterDownloadDeleteAndListError() throws Exception
	{
		Market market = open(null);
		// Sort choice 0 orders by name with case ignored, so "animals" and "apples" come before
		// "Niños" and "Zoo".
		assertEquals("[animals, apples, Niños, Zoo]", names(market));

		EditText search = market.findViewById(R.id.market_et_searching);
		TextView message = market.findViewById(R.id.market_tv_list_message);
		search.setText("ap");
		assertEquals("[apples]", names(market));
		search.setText("apx");
		// A query that matches nothing shows the lessonNotFound message, and clearing the search
		// hides it again.
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(market.getString(R.string.lessonNotFound), message.getText().toString());
		search.setText("");
		assertEquals(View.GONE, message.getVisibility());
		ShadowLooper.idleMainLooper();

		ListView lv = market.findViewById(R.id.market_lv_items);
		// Positions 0 to 2 select animals, apples and Niños.
		shadowOf(lv).performItemClick(0);
		shadowOf(lv).performItemClick(1);
		shadowOf(lv).performItemClick(2);
		click(market.findViewById(R.id.market_btn_download));
		assertEquals(market.getString(R.string.okMessage), confirm());
		SQLiteDatabase db = app.openSQLiteDatabase();
		// A downloaded lesson is stored as an own lesson (vlastni 'true') with its languages and
		// its one word.
		assertEquals(1, queryNumEntries(db, "lekce", "nazev='apples' AND vlastni='true' AND languages='EN;CS;'"));
		assertEquals(1, queryNumEntries(db, "apples", "anglicky='wapples'"));
		assertEquals(1, queryNumEntries(db, "apples"));
		// the built-in lesson of the same name stays as it was
		assertEquals(1, queryNumEntries(db, "lekce", "nazev='animals'"));
		assertEquals(8, queryNumEntries(db, "animals"));
		// a name beyond ASCII is found on the server too
		assertEquals(1, queryNumEntries(db, "'Niños'", "anglicky='wNiños'"));
		db.close();
		close();

		// all still selected: a wrong password deletes nothing, the right one all
		assertEquals(market.getString(R.string.errorMessagePassword), delete(market, "bad"));
		close();
		assertEquals(market.getString(R.string.okMessage), delete(market, "pw"));
		close();
		// After the delete the screen starts itself again, and the new list holds only Zoo.
		assertEquals("[Zoo]", names(open(shadowOf(market).getNextStartedActivity())));

		// no server: the list error and the retry icon, which reloads the screen
		StubServers.stop();
		market = Robolectric.buildActivity(Market.class).setup().get();
		TextView error = market.findViewById(R.id.market_tv_list_message);
		TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(market.getString(R.string.errorMessageList), error.getText().toString());
		View repeat = market.findViewById(R.id.market_iv_repeat);
		assertEquals(View.VISIBLE, repeat.getVisibility());
		repeat.performClick();
		// The retry reloads by starting a new Market and finishing this one.
		assertEquals(Market.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());
		assertTrue(market.isFinishing());
	}

	@Test
	public void sortingByChoiceAndPrefixFilter() throws Exception
	{
		// app language English, educational language Czech
		app.getDefaultSharePref().edit().putString("vyukovyJazyk", "2").commit();
		Market market = open(null);
		Spinner sorting = market.findViewById(R.id.market_spn_sorting);
		sorting.setSelection(1);
		ShadowLooper.idleMainLooper();
		// English and Czech first, then English only, then the rest
		String byLanguages = names(market);
		// animals and apples both have EN and CS, so their order is not fixed and the pattern
		// accepts either.
		assertTrue(byLanguages, byLanguages.matches("\\[(animals, apples|apples, animals), Zoo, Niños\\]"));
		sorting.setSelection(2);
		ShadowLooper.idleMainLooper();
		// Choice 2 sorts by downloads, most first: apples 9, Zoo 5, Niños 1, animals 0.
		assertEquals("[apples, Zoo, Niños, animals]", names(market));
		assertEquals(2, app.getSharePref().getInt("marketSelector", 0));

		// the saved choice sorts the next list
		market = open(null);
		assertEquals("[apples, Zoo, Niños, animals]", names(market));

		// the filter ignores case; a query longer than a name finds nothing
		EditText search = market.findViewById(R.id.market_et_searching);
		search.setText("ZO");
		assertEquals("[Zoo]", names(market));
		search.setText("Zoos");
		assertEquals("[]", names(market));
		search.setText("a");
		// Names are matched from their start, so "a" finds apples and animals but not Niños, and
		// the order stays by downloads.
		assertEquals("[apples, animals]", names(market));
		// a new choice during a search also sorts the list that clearing the search shows
		((Spinner) market.findViewById(R.id.market_spn_sorting)).setSelection(0);
		ShadowLooper.idleMainLooper();
		assertEquals("[animals, apples]", names(market));
		search.setText("");
		assertEquals("[animals, apples, Niños, Zoo]", names(market));
	}
}
