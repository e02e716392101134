package cz.melvono.trainBrain.userLessons;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.TestSupport;
import cz.melvono.trainBrain.TrainBrainMain;

/** User lessons and the lesson creator */
@RunWith(RobolectricTestRunner.class)
public class UserLessonsTest
{
	private MainApp app;

	@Before
	public void setUp() throws Exception
	{
		app = TestSupport.freshDatabase();
		MainApp.nazevNoveLekce = "";
	}

	/** the screen started last */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type)
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** User lessons as the main screen's button opens them */
	public static UserLessons openUserLessons()
	{
		TrainBrainMain main = Robolectric.buildActivity(TrainBrainMain.class).setup().get();
		click(main, R.id.main_btn_user_lessons);
		return next(main, UserLessons.class).get();
	}

	/** an own lesson; each word is {anglicky, nemecky, cesky} */
	public static void lesson(MainApp app, String name, String languages, String[]... words)
	{
		SQLiteDatabase db = app.openSQLiteDatabase();
		db.execSQL("CREATE TABLE '" + name + "' (_id INTEGER PRIMARY KEY, anglicky, vyslovnost, nemecky, nemeckyClen, cesky, spanish, italian, italianArt, nazevZalozni)");
		db.execSQL("INSERT INTO lekce VALUES (null, ?, 'true', ?, ?, ?, ?, ?, ?)", new Object[] { name, name, name, name, name, name, languages });
		for (String[] w : words)
			db.execSQL("INSERT INTO '" + name + "' (anglicky, nemecky, cesky) VALUES (?, ?, ?)", w);
		db.close();
	}

	/** the first value, null without rows */
	public static String query(MainApp app, String sql, String... args)
	{
		SQLiteDatabase db = app.openSQLiteDatabase();
		Cursor c = db.rawQuery(sql, args);
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return value;
	}

	/** neither the lekce row nor the table (nazev keeps apostrophes doubled) is there */
	public static void assertGone(MainApp app, String nazev)
	{
		assertEquals("0", query(app, "SELECT (SELECT count(*) FROM lekce WHERE nazev=?) + (SELECT count(*) FROM sqlite_master WHERE name=?)", nazev, nazev.replace("''", "'")));
	}

	/** the creator's list may be too low to lay out its rows */
	public static void tap(Activity a, int list, int i)
	{
		ListView lv = a.findViewById(list);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	public static void click(Activity a, int id)
	{
		a.findViewById(id).performClick();
	}

	public static void dialog(int id)
	{
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text)
	{
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void type(LessonsCreator lc, String local, String foreign)
	{
		type(lc, R.id.lessons_creator_edt_local, local);
		type(lc, R.id.lessons_creator_edt_foreign, foreign);
	}

	private static int count(Activity a, int list)
	{
		return ((ListView) a.findViewById(list)).getCount();
	}

	/** a click and the 500 ms green or red flash, after which the list reloads */
	private static void press(LessonsCreator lc, int id)
	{
		click(lc, id);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
	}

	private static void longPress(LessonsCreator lc, int i)
	{
		ListView lv = lc.findViewById(R.id.lessons_creator_lv_items);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, i);
	}

	private static boolean red(LessonsCreator lc, int id)
	{
		ShadowLooper.idleMainLooper();
		return shadowOf(lc.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.textfield_default_red;
	}

	/** the creator for a new lesson (row -1), or for the one selected lesson */
	private static ActivityController<LessonsCreator> creator(int row)
	{
		UserLessons ul = openUserLessons();
		if (row >= 0)
			tap(ul, R.id.lv_items, row);
		click(ul, row >= 0 ? R.id.user_lessons_btn_modify : R.id.user_lessons_btn_create);
		return next(ul, LessonsCreator.class);
	}

	@Test
	public void listsCreatesAndModifies()
	{
		lesson(app, "Pets", "EN;DE;", new String[] { "dog", "Hund", null }, new String[] { "cat", "Katze", null });
		lesson(app, "Tools", "EN;CS;", new String[] { "saw", null, "pila" });
		SQLiteDatabase db = app.openSQLiteDatabase();
		db.execSQL("INSERT INTO tvorbaLekce (anglicky, nemecky) VALUES ('sun', 'Sonne')");
		db.close();

		UserLessons ul = openUserLessons();
		TextView tools = ((ListView) ul.findViewById(R.id.lv_items)).getChildAt(1).findViewById(R.id.row_checkable_list_tv_text);
		assertEquals("Tools (1)", tools.getText().toString());
		// English -> German: Tools has no German words
		assertEquals(ul.getColor(R.color.red_lesson_text), tools.getCurrentTextColor());

		// words left in tvorbaLekce: back only closes the dialog, go on keeps them
		click(ul, R.id.user_lessons_btn_create);
		dialog(R.id.zpetPokracovatTvorba);
		assertNull(shadowOf(ul).getNextStartedActivity());
		click(ul, R.id.user_lessons_btn_create);
		dialog(R.id.anoPokracovat);
		assertEquals(1, count(next(ul, LessonsCreator.class).get(), R.id.lessons_creator_lv_items));
		// start again empties them
		ul = openUserLessons();
		click(ul, R.id.user_lessons_btn_create);
		dialog(R.id.nePokracovat);
		assertEquals("0", query(app, "SELECT count(*) FROM tvorbaLekce"));
		// modify opens the one selected lesson
		assertEquals("Tools", text(creator(1).get(), R.id.lessons_creator_edt_name));
	}

	@Test
	public void removesSelectedOrAll()
	{
		lesson(app, "Pets", "EN;DE;", new String[] { "dog", "Hund", null });
		lesson(app, "Tools", "EN;DE;", new String[] { "saw", "Säge", null });
		UserLessons ul = openUserLessons();
		// nothing checked: only remove all is offered
		click(ul, R.id.user_lessons_btn_remove);
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.remove_items_btn_remove_selected).isEnabled());

		tap(ul, R.id.lv_items, 0);
		click(ul, R.id.user_lessons_btn_remove);
		dialog(R.id.remove_items_btn_remove_selected);
		assertGone(app, "Pets");
		assertEquals("1", query(app, "SELECT count(*) FROM Tools"));

		// the screen restarts itself; remove all takes the own lessons, built-in ones stay
		ul = next(ul, UserLessons.class).get();
		click(ul, R.id.user_lessons_btn_remove);
		dialog(R.id.remove_items_btn_remove_all);
		assertGone(app, "Tools");
		assertEquals("5", query(app, "SELECT count(*) FROM lekce"));

		// with built-in lessons modifiable they are listed too, not the problem words
		app.getDefaultSharePref().edit().putBoolean("upravaVestavenychLekci", true).commit();
		assertEquals(4, count(openUserLessons(), R.id.lv_items));
	}

	@Test
	public void createsAndEditsLesson()
	{
		ActivityController<LessonsCreator> c = creator(-1);
		LessonsCreator lc = c.get();
		// Enter with the German word missing: red flash, nothing added
		type(lc, "dog", "");
		((EditText) lc.findViewById(R.id.lessons_creator_edt_foreign)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(red(lc, R.id.lessons_creator_edt_foreign));
		assertEquals("0", query(app, "SELECT count(*) FROM tvorbaLekce"));

		// English -> German, the article goes to nemeckyClen
		type(lc, "dog", "Hund");
		type(lc, R.id.lessons_creator_edt_foreign_article, "r");
		press(lc, R.id.lessons_creator_btn_add);
		type(lc, "cat", "Katze");
		press(lc, R.id.lessons_creator_btn_add);
		assertEquals("r", query(app, "SELECT nemeckyClen FROM tvorbaLekce WHERE anglicky='dog' AND nemecky='Hund'"));

		// long press: cancel keeps the word; save changes it and keeps the first English word
		longPress(lc, 0);
		assertEquals("Hund", text(lc, R.id.lessons_creator_edt_foreign));
		type(lc, "dog", "Welpe");
		press(lc, R.id.lessons_creator_btn_cancel);
		assertEquals("1", query(app, "SELECT count(*) FROM tvorbaLekce WHERE nemecky='Hund'"));
		for (String english : new String[] { "doggy", "puppy" })
		{
			longPress(lc, 0);
			type(lc, english, "Welpe");
			press(lc, R.id.lessons_creator_btn_save);
		}
		assertEquals("dog", query(app, "SELECT nazevZalozni FROM tvorbaLekce WHERE anglicky='puppy' AND nemecky='Welpe'"));

		// remove the checked word
		tap(lc, R.id.lessons_creator_lv_items, 1);
		press(lc, R.id.lessons_creator_btn_remove);
		assertEquals("puppy", query(app, "SELECT group_concat(anglicky) FROM tvorbaLekce"));

		// an empty name flashes; create makes the table and lekce row, empties tvorbaLekce
		click(lc, R.id.user_lessons_btn_create);
		assertTrue(red(lc, R.id.lessons_creator_edt_name));
		type(lc, R.id.lessons_creator_edt_name, "Tom's pets");
		click(lc, R.id.user_lessons_btn_create);
		String name = query(app, "SELECT nazev FROM lekce WHERE vlastni='true' AND nazevIT=?", "Tom's pets");
		assertEquals("puppy", query(app, "SELECT anglicky FROM '" + name + "'"));
		assertEquals("0", query(app, "SELECT count(*) FROM tvorbaLekce"));
		// leaving sets the languages from the words (the name has an apostrophe)
		c.pause();
		assertEquals("EN;DE;", query(app, "SELECT languages FROM lekce WHERE nazev=?", name));
		next(lc, UserLessons.class);

		// update mode: a rename changes the name in the app language
		lc = creator(0).get();
		type(lc, R.id.lessons_creator_edt_name, "My pets");
		click(lc, R.id.lessons_creator_btn_back);
		assertEquals("My pets|Tom's pets", query(app, "SELECT nazevEN || '|' || nazevDE FROM lekce WHERE nazev=?", name));

		// a lesson emptied in update mode is dropped on leaving
		lc = creator(0).get();
		tap(lc, R.id.lessons_creator_lv_items, 0);
		press(lc, R.id.lessons_creator_btn_remove);
		click(lc, R.id.lessons_creator_btn_back);
		assertGone(app, name);
	}

	@Test
	public void takenNamesAndLanguages()
	{
		lesson(app, "Tools", null, new String[] { "saw", "Säge", "pila" }, new String[] { "axe", "Axt", "sekera" });
		LessonsCreator lc = creator(-1).get();
		type(lc, "cat", "Katze");
		press(lc, R.id.lessons_creator_btn_add);
		// the English, German and Czech names of every lesson count, in any case
		for (String taken : new String[] { "animals", "TIERE", "zvířata", "tools" })
		{
			type(lc, R.id.lessons_creator_edt_name, taken);
			ShadowToast.reset();
			click(lc, R.id.user_lessons_btn_create);
			assertEquals(taken, lc.getString(R.string.lekceExistuje), ShadowToast.getTextOfLatestToast());
		}
		assertEquals("6", query(app, "SELECT count(*) FROM lekce"));
		// the words still edit after a name check
		longPress(lc, 0);
		type(lc, "kitten", "Katze");
		press(lc, R.id.lessons_creator_btn_save);
		assertEquals("kitten", query(app, "SELECT group_concat(anglicky) FROM tvorbaLekce"));

		// update mode: a language counts when every word has it
		ActivityController<LessonsCreator> c = creator(0);
		c.pause().resume();
		assertEquals("EN;DE;CS;", query(app, "SELECT languages FROM lekce WHERE nazev='Tools'"));
		type(c.get(), "drill", "Bohrer");
		press(c.get(), R.id.lessons_creator_btn_add);
		c.pause().resume();
		assertEquals("EN;DE;", query(app, "SELECT languages FROM lekce WHERE nazev='Tools'"));
		// another lesson's name keeps the screen open, its own name in another case is no clash
		type(c.get(), R.id.lessons_creator_edt_name, "Food");
		click(c.get(), R.id.lessons_creator_btn_back);
		assertFalse(c.get().isFinishing());
		type(c.get(), R.id.lessons_creator_edt_name, "TOOLS");
		click(c.get(), R.id.lessons_creator_btn_back);
		assertTrue(c.get().isFinishing());
	}
}
