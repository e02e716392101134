/*
 * Robolectric test of MarketBackup against the servers run by StubServers. It backs up, deletes a
 * lesson on the server, and restores, and after that the deleted lesson must be back with its word
 * count, downloads, languages and password. Before each test setUp copies a fresh database, starts
 * the servers, resets the lesson server and seeds two lessons. The servers are stopped once, after
 * all tests.
 */
package cz.melvono.trainBrain.backup;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cz.melvono.easyWordsFree.R;
import cz.melvono.stubs.LessonServer;
import cz.melvono.stubs.StubServers;
import cz.melvono.trainBrain.TestSupport;
import cz.melvono.trainBrain.market.Market;
import cz.melvono.trainBrain.market.MarketTest;
import cz.melvono.trainBrain.model.Lesson;

@RunWith(RobolectricTestRunner.class)
public class MarketBackupTest
{
	@Before
	public void setUp() throws Exception
	{
		TestSupport.freshDatabase();
		StubServers.start();
		LessonServer.reset();
		MarketTest.seed("Zoo", "EN;DE;", 5);
		MarketTest.seed("Niños", "EN;CS;", 9);
	}

	@AfterClass
	public static void stopServers()
	{
		StubServers.stop();
	}

	/** MarketBackup tells of its end only in the log */
	private static boolean logged(String tag, String message)
	{
		// Matches whole messages only; waitFor polls this until the activity logs DONE under the
		// given tag.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
	}

	@Test
	public void restoreBringsBackLessonsDeletedAfterBackup() throws Exception
	{
		MarketBackup backup = Robolectric.buildActivity(MarketBackup.class).setup().get();
		backup.findViewById(R.id.market_backup_btn_backup).performClick();
		TestSupport.waitFor(() -> logged("Backup", "DONE"));

		// After this delete only Niños is left, so a Zoo that shows up later can only come from
		// the backup.
		assertEquals("1", MarketTest.post("saveDatabase?type=delete", "name0=Zoo&size=1&password=pw"));
		assertEquals("[Niños]", MarketTest.names(MarketTest.open(null)));

		backup.findViewById(R.id.market_backup_btn_restore).performClick();
		TestSupport.waitFor(() -> logged("Restore", "DONE"));
		Market market = MarketTest.open(null);
		assertEquals("[Niños, Zoo]", MarketTest.names(market));
		// The list reads [Niños, Zoo], so item 1 is the restored Zoo.
		Lesson zoo = (Lesson) ((ListView) market.findViewById(R.id.market_lv_items)).getAdapter().getItem(1);
		assertEquals("1", zoo.getWordsCount());
		assertEquals(5, zoo.getDownloads());
		assertEquals("EN;DE;", zoo.getLanguages());
		// with its password
		assertEquals("1", MarketTest.post("saveDatabase?type=delete", "name0=Zoo&size=1&password=pw"));
	}
}
