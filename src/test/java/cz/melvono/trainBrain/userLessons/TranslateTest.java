/*
 * Drives the lesson creator's translate button against the stub translation server. One test fills
 * the German field from an English word; the other fills English from German and checks that an
 * unknown word ends in an error toast and leaves both fields unchanged.
 */
package cz.melvono.trainBrain.userLessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cz.melvono.easyWordsFree.R;
import cz.melvono.stubs.StubServers;
import cz.melvono.trainBrain.TestSupport;

/** Translate in the lesson creator: app language English (local), educational German (foreign). */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest
{
	/**
	 * Set up anew for each test from a creator opened through the user lessons screen.
	 */
	private LessonsCreator creator;
	private EditText local, foreign;
	private Button translate;

	@Before
	public void setUp() throws Exception
	{
		TestSupport.freshDatabase();
		StubServers.start();
		UserLessons lessons = Robolectric.buildActivity(UserLessons.class).setup().get();
		lessons.findViewById(R.id.user_lessons_btn_create).performClick();
		// The creator is built from the intent the create button started, as a user reaches it.
		creator = Robolectric.buildActivity(LessonsCreator.class, shadowOf(lessons).getNextStartedActivity()).setup().get();
		local = creator.findViewById(R.id.lessons_creator_edt_local);
		foreign = creator.findViewById(R.id.lessons_creator_edt_foreign);
		translate = creator.findViewById(R.id.lessons_creator_btn_translate);
	}

	@AfterClass
	public static void stopServers()
	{
		StubServers.stop();
	}

	/**
	 * Asserts the button is enabled first, so a test fails at the click instead of timing out
	 * later in waitFor.
	 */
	private void clickTranslate()
	{
		assertTrue(translate.isEnabled());
		translate.performClick();
	}

	@Test
	public void localWordFillsForeignField() throws Exception
	{
		// Translate stays disabled with both fields empty and is disabled again once both are
		// filled.
		assertFalse(translate.isEnabled());
		local.setText("dog");
		clickTranslate();
		// The translation arrives from another thread and is posted to the main looper, so the
		// test waits instead of asserting at once.
		TestSupport.waitFor(() -> foreign.getText().toString().equals("Hund"));
		assertEquals("dog", local.getText().toString());
		assertFalse(translate.isEnabled());
	}

	@Test
	public void foreignWordFillsLocalFieldAndUnknownWordFails() throws Exception
	{
		foreign.setText("Katze");
		clickTranslate();
		TestSupport.waitFor(() -> local.getText().toString().equals("cat"));

		// Clearing the local field leaves only the foreign one filled, so the direction is German
		// to English again.
		local.setText("");
		foreign.setText("Quatschwort");
		clickTranslate();
		String error = creator.getString(R.string.chybaInternet);
		// An unknown word ends in the chybaInternet toast, and the fields keep what was typed.
		TestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", local.getText().toString());
		assertEquals("Quatschwort", foreign.getText().toString());
	}
}
