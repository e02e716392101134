package cz.melvono.trainBrain;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import cz.melvono.stubs.StubServers;

/**
 * Start command (README): Robolectric launches the launcher activity, or the one named by
 * -Dstart.activity (a simple class name, as `am start` would, after the app's first start), with
 * the stand-in servers of stubs/ running, lets it settle, writes target/screens/<Activity>.png and
 * prints the texts on the screen.
 */
public class Start
{
	public static void main(String[] args)
	{
		Result result = JUnitCore.runClasses(Launch.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		StubServers.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Launch
	{
		@Test
		public void launch() throws Exception
		{
			StubServers.start();
			String name = System.getProperty("start.activity", "TrainBrainMain");
			Class<? extends Activity> activityClass = null;
			PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
			for (ActivityInfo info : pm.getPackageInfo("cz.melvono.easyWordsFree", PackageManager.GET_ACTIVITIES).activities)
				if (info.name.endsWith("." + name))
					activityClass = Class.forName(info.name).asSubclass(Activity.class);
			if (activityClass == null)
				throw new IllegalArgumentException("no activity " + name + " in the manifest");

			// as on a device where the app has started once: the launcher sets up the database
			if (activityClass != TrainBrainMain.class)
				settle(Robolectric.buildActivity(TrainBrainMain.class).setup().get());
			Activity activity = settle(Robolectric.buildActivity(activityClass).setup().get());

			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File screens = new File("target/screens");
			screens.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png")))
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== " + activityClass.getName() + " (target/screens/" + name + ".png)");
			printTexts(root);
		}

		/** the database and the servers answer on other threads */
		private static Activity settle(Activity activity) throws InterruptedException
		{
			for (int i = 0; i < 30; i++)
			{
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			return activity;
		}

		private static void printTexts(View view)
		{
			if (view.getVisibility() != View.VISIBLE)
				return;
			if (view instanceof TextView && ((TextView) view).getText().length() > 0)
				System.out.println(((TextView) view).getText());
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
