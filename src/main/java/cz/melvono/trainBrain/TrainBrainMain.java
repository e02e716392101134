/*
 * Main menu screen: one click handler serves every menu control, opening the matching screen,
 * cycling the educational language or exiting. A background thread makes sure the bundled SQLite
 * database is present and at the expected version. When the stored version differs, user lessons
 * and problem words are saved through the backup helper, the bundled database is copied over the
 * old one, and the saved rows are inserted back. Alongside this, the in-app billing helper is set
 * up, and once its inventory arrives it decides whether ads are shown. The billing helper sits in
 * a static field so other classes can reach it.
 */
package cz.melvono.trainBrain;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.backup.AppDataBackupHelper;
import cz.melvono.trainBrain.dictionary.Dictionary;
import cz.melvono.trainBrain.learning.DatabaseHelper;
import cz.melvono.trainBrain.learning.LessonsChooser;
import cz.melvono.trainBrain.market.Market;
import cz.melvono.trainBrain.problemWords.ProblemWords;
import cz.melvono.trainBrain.purchases.IabHelper;
import cz.melvono.trainBrain.purchases.IabResult;
import cz.melvono.trainBrain.purchases.Inventory;
import cz.melvono.trainBrain.purchases.Purchases;
import cz.melvono.trainBrain.settings.Settings;
import cz.melvono.trainBrain.statistics.Statistics;
import cz.melvono.trainBrain.userLessons.UserLessons;
import cz.melvono.trainBrain.utils.AdMobManager;
import cz.melvono.trainBrain.utils.SecureData;

import hotchemi.android.rate.AppRate;

import java.io.IOException;

public class TrainBrainMain extends TrainBrainActivity implements View.OnClickListener {

	/**
	 * Version expected in the installed database. Any other value read from it, higher or lower,
	 * sends checkDatabase down the save, copy and restore path.
	 */
	private final int DB_VERSION = 73;
	private final String FACEBOOK_ID = "YOUR_FACEBOOK_PAGE_ID";
	
	private SQLiteDatabase mDatabase;
	private DatabaseHelper mHelper;

	private Button btn_dictionary;
	private Button btn_educational_language;
	private Button btn_learning;
	private Button btn_problem_words;
	private Button btn_statistics;
	private Button btn_user_lessons;
	private ImageView btn_exit;
	private ImageView btn_facebook;
	private ImageView btn_purchases;
	private ImageView btn_settings;
	private ImageView iv_market;

	/**
	 * Static so getPurchasesHelper can hand out the same instance. It is replaced on every
	 * onCreate and cleared in onDestroy.
	 */
	private static IabHelper mPurchasesHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		getApp().setUpActivityBackground(this, false);

		// ovladace
		btn_educational_language = (Button) findViewById(R.id.main_btn_educational_language);
		btn_educational_language.setOnClickListener(this);
		btn_educational_language.setText(getApp().getEducationalLanguageName());
		btn_learning = (Button) findViewById(R.id.main_btn_learning);
		btn_learning.setOnClickListener(this);
		btn_problem_words = (Button) findViewById(R.id.main_btn_problem_words);
		btn_problem_words.setOnClickListener(this);
		btn_dictionary = (Button) findViewById(R.id.main_btn_dictionary);
		btn_dictionary.setOnClickListener(this);
		btn_user_lessons = (Button) findViewById(R.id.main_btn_user_lessons);
		btn_user_lessons.setOnClickListener(this);
		btn_statistics = (Button) findViewById(R.id.main_btn_statistics);
		btn_statistics.setOnClickListener(this);
		btn_settings = (ImageView) findViewById(R.id.main_btn_settings);
		btn_settings.setOnClickListener(this);
		btn_exit = (ImageView) findViewById(R.id.main_btn_exit);
		btn_exit.setOnClickListener(this);
		btn_purchases = (ImageView) findViewById(R.id.main_btn_purchases);
		btn_purchases.setOnClickListener(this);
		btn_facebook = (ImageView) findViewById(R.id.main_btn_facebook);
		btn_facebook.setOnClickListener(this);
		iv_market = (ImageView) findViewById(R.id.main_iv_market);
		iv_market.setOnClickListener(this);

		// prace s databazi - kontrola databaze, bakup, restore
		new Thread(){
			@Override
			public void run() {
				// Runs off the UI thread because copying the database can take time. Progress is
				// shown only through uiMainHandler messages, not by touching views from this
				// thread.
				checkDatabase();
			}
		}.start();		

		// apprate library
		AppRate.with(this).monitor();
		AppRate.showRateDialogIfMeetsConditions(this);

		// purchases helper
		mPurchasesHelper = new IabHelper(this, SecureData.getPublicGpKey());
		try {
			mPurchasesHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					// Setup and the inventory query finish asynchronously. Ads are turned off only
					// when the query succeeds and the inventory holds the "no_advert" purchase.
					// They are turned on when the query fails, and left as they were when setup
					// itself fails.
					if (result.isSuccess()) {
						mPurchasesHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
							@Override
							public void onQueryInventoryFinished(IabResult result, Inventory inv) {
								if (result.isSuccess()) {
									AdMobManager.getInstance().setShowAd(!inv.hasPurchase("no_advert"));
								}
								else {
									AdMobManager.getInstance().setShowAd(true);
								}
							}
						});
					}
				}
			});
		}
		catch (Exception e) {
			// Any exception from startSetup marks the billing library as missing, which onClick
			// checks before opening the purchases screen.
			mPurchasesHelper.setMissingBillingLibrary();
		}

	}

	/**
	 * Holds the activity lock for its whole run. When no database can be opened, the bundled one
	 * is copied and opened; an IOException there is swallowed and leaves mDatabase null. Otherwise
	 * the handle already opened by isDatabaseExists is used to read the version.
	 */
	private synchronized void checkDatabase() {

		mHelper = new DatabaseHelper(this);
		// isDatabaseExists leaves mDatabase open when it returns true, and the else branch relies
		// on that handle.
		if (!isDatabaseExists()) {
			try {
				mHelper.copyDataBase();
				mDatabase = getApp().openSQLiteDatabase();
			}
			catch (IOException e) {
			}
		}
		else {			
			if (mDatabase.getVersion() != DB_VERSION) {
				// SHOW_WAITING_DIALOG and HIDE_WAITING_DIALOG bracket the upgrade so the progress dialog is visible
				// while it runs.
				uiMainHandler.sendEmptyMessage(Constants.SHOW_WAITING_DIALOG); // zapnuti progress dialogu
				
				// Both backups must be taken before copyDataBase, because the copy replaces the
				// database file and the user rows with it.
				AppDataBackupHelper.getInstance().saveUserLessons(mDatabase);
				AppDataBackupHelper.getInstance().saveProblemWords(mDatabase);
				try {
					mHelper.copyDataBase();
					// The old handle is closed and a new one opened, so later queries and the
					// restore work on the copied file.
					mDatabase.close();
					mDatabase = getApp().openSQLiteDatabase();
				}
				catch (IOException e1) {
					// A failed copy leaves the old database as it was, user lessons and problem words
					// included, so nothing is restored; the next start tries the upgrade again.
					uiMainHandler.sendEmptyMessage(Constants.HIDE_WAITING_DIALOG);
					return;
				}
				// Restores insert the saved rows into the fresh copy. Restoring user lessons also
				// creates one table per lesson.
				AppDataBackupHelper.getInstance().restoreProblemWords(mDatabase);
				AppDataBackupHelper.getInstance().restoreUserLessons(this, mDatabase);
				
				uiMainHandler.sendEmptyMessage(Constants.HIDE_WAITING_DIALOG); // vypnuti progress dialogu
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// mDatabase can still be null here if the copy or the open failed. A database check still
		// running is waited for, so the database is not closed under it.
		synchronized (this) {
			if (mDatabase != null) {
				mDatabase.close();
			}
		}
		if (mPurchasesHelper != null) {
			mPurchasesHelper.dispose();
			mPurchasesHelper = null;
		}

	}

	@Override
	public void onClick(View v) {

		vibrate();

		switch (v.getId()) {
		case R.id.main_btn_educational_language:
			// The language number cycles 1 to 4. For example, stored "3" becomes 4, and "4" or
			// anything larger wraps to 1. A missing preference defaults to "1", so the first tap
			// gives 2. A non-numeric stored value makes parseInt throw.
			int vybranyVyukovyJazyk = Integer.parseInt(getApp().getDefaultSharePref().getString("vyukovyJazyk", "1"));
			if (vybranyVyukovyJazyk < 4) {
				vybranyVyukovyJazyk++;
			}
			else {
				vybranyVyukovyJazyk = 1;				
			}
			SharedPreferences.Editor editor = getApp().getDefaultSharePref().edit();
			editor.putString("vyukovyJazyk", "" + vybranyVyukovyJazyk);
			// commit writes synchronously, before the button label is refreshed.
			editor.commit();
			btn_educational_language.setText(getApp().getEducationalLanguageName());
			break;
		case R.id.main_btn_exit:
			finish();
			break;
		case R.id.main_btn_dictionary:
			Intent slovnik = new Intent(TrainBrainMain.this, Dictionary.class);
			startActivity(slovnik);
			overridePendingTransition(R.anim.slidein, R.anim.slideout);
			break;
		case R.id.main_btn_facebook:
			Intent iFacebook;
			try {  
				// getPackageInfo throws when the Facebook app is not installed, so the catch falls
				// back to opening the web page instead of the app link.
				getPackageManager().getPackageInfo("com.facebook.katana", 0);  
				iFacebook = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+FACEBOOK_ID));
			}
			catch (Exception e) {  
				iFacebook = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+FACEBOOK_ID));
			}
			startActivity(iFacebook);
			break;
		case R.id.main_btn_statistics:
			Intent statistika = new Intent(TrainBrainMain.this, Statistics.class);
			startActivity(statistika);
			overridePendingTransition(R.anim.slidein, R.anim.slideout);
			break;
		case R.id.main_btn_learning:
			Intent zkouseni = new Intent(TrainBrainMain.this, LessonsChooser.class);
			startActivity(zkouseni);
			overridePendingTransition(R.anim.slidein, R.anim.slideout);
			break;
		case R.id.main_btn_user_lessons:
			Intent vlastniLekce = new Intent(TrainBrainMain.this, UserLessons.class);
			startActivity(vlastniLekce);
			overridePendingTransition(R.anim.slidein, R.anim.slideout);
			break;
		case R.id.main_btn_problem_words:
			Intent problemovaSlovicka = new Intent(TrainBrainMain.this, ProblemWords.class);
			startActivity(problemovaSlovicka);
			overridePendingTransition(R.anim.slidein, R.anim.slideout);
			break;
		case R.id.main_btn_settings:
			Intent settings = new Intent(TrainBrainMain.this, Settings.class);
			startActivity(settings);
			// Unlike the other screens, settings also finishes this activity, so leaving settings
			// does not return to this instance.
			finish();
			overridePendingTransition(R.anim.slidein, R.anim.slideout);
			break;
		case R.id.main_btn_purchases:
			// If billing setup failed in onCreate, a toast is shown here instead of opening the
			// purchases screen.
			if (mPurchasesHelper.isMissingBillingLibrary()) {
				Toast.makeText(this, getString(R.string.purchase_missing_library), Toast.LENGTH_LONG).show();
				return;
			}
			Intent purchases = new Intent(TrainBrainMain.this, Purchases.class);
			startActivity(purchases);
			overridePendingTransition(R.anim.slidein, R.anim.slideout);
			break;
		case R.id.main_iv_market:
			Intent iMarket = new Intent(TrainBrainMain.this, Market.class);
			startActivity(iMarket);
			overridePendingTransition(R.anim.slidein, R.anim.slideout);
			break;
		}

	}

	// vraci boolean hodnotu, jestli databaze jiz existuje
	private boolean isDatabaseExists() {

		// Reset first so a failed open reports false rather than keeping an older handle. On
		// success the opened handle stays in mDatabase for the caller.
		mDatabase = null;

		try {
			mDatabase = getApp().openSQLiteDatabase();
		}
		catch (SQLiteException e) {
		}

		return mDatabase != null;
	}

	/**
	 * Returns null before the first onCreate and after onDestroy.
	 */
	public static IabHelper getPurchasesHelper() {
		return mPurchasesHelper;
	}

}
