package cz.melvono.trainBrain;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import cz.melvono.trainBrain.learning.DatabaseHelper;

/** Shared steps of the tests. */
public class TestSupport
{
	/** the app with the database as the first start leaves it, and the static lists emptied */
	public static MainApp freshDatabase() throws IOException
	{
		MainApp app = (MainApp) RuntimeEnvironment.getApplication();
		new DatabaseHelper(app).copyDataBase();
		app.clearLists(true);
		return app;
	}

	/** runs the main looper until the condition holds: background threads post to it */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(condition.getAsBoolean());
	}
}
