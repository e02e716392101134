/*
 * Builds the settings screen from the preference XML and reacts to its entries: clicks on
 * fullscreen, feedback email, lesson export and import and the lesson password list, and changes
 * of interface language, teaching language and colour scheme. Changes that affect look or language
 * are applied by starting a fresh Settings and finishing this one, so onCreate reads the stored
 * choices again. Export, import and the password list all go through one ExportImport helper
 * created in onCreate. Back leaves to the main screen rather than to the previous activity.
 */
package cz.melvono.trainBrain.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.Constants;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.TrainBrainMain;
import cz.melvono.trainBrain.model.Lesson;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Aktivita nastaveni aplikace
 * 
 */
public class Settings extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	private Preference chbFullscreen;
	private Preference email;
	private Preference infVerze;
	private Preference exportVlLe;
	private Preference importVlLe;
	private Preference p_market_passwords;
	private Preference chbVibrace;
	private ListPreference listJazyk;
	private ListPreference vyukovyJazyk;
	private ListPreference schema;
	/**
	 * Created in onCreate; the export, import and password handlers rely on it existing before any
	 * click arrives.
	 */
	private ExportImport exportImport;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// nastaveni zobrazeni na fullscreen
		if (((MainApp) getApplication()).isFullscreenChose()) {
			// The theme must be set before super.onCreate builds any view, which is why the choice
			// is made first.
			setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		} else {
			setTheme(android.R.style.Theme_NoTitleBar);
		}

		super.onCreate(savedInstanceState);
		// Volume keys adjust the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		addPreferencesFromResource(R.xml.nastaveni);

		exportImport = new ExportImport(this);

		chbFullscreen = findPreference("fullscreen");
		chbFullscreen.setOnPreferenceClickListener(this);

		chbVibrace = findPreference("vibrace");
		chbVibrace.setOnPreferenceClickListener(this);

		infVerze = findPreference("verze");
		// ziska verzi z manifestu
		try {
			// The database is opened only to read its schema version, so the summary shows the
			// package version name followed by "(DB n)"; it is closed right after.
			SQLiteDatabase databaze = getApp().openSQLiteDatabase();
			infVerze.setSummary(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName + " (DB " + databaze.getVersion() + ")");
			databaze.close();
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, the version summary keeps its value from the XML.
			e.printStackTrace();
		}
		email = findPreference("email");
		email.setOnPreferenceClickListener(this);

		listJazyk = (ListPreference) findPreference("jazyk");
		listJazyk.setOnPreferenceChangeListener(this);
		// Each list shows the label of its currently chosen entry as summary; after a change the
		// activity is restarted rather than this summary updated.
		listJazyk.setSummary(listJazyk.getEntry());

		vyukovyJazyk = (ListPreference) findPreference("vyukovyJazyk");
		vyukovyJazyk.setOnPreferenceChangeListener(this);
		vyukovyJazyk.setSummary(vyukovyJazyk.getEntry());

		exportVlLe = findPreference("exportVlastnichLekci");
		exportVlLe.setOnPreferenceClickListener(this);

		importVlLe = findPreference("importVlastnichLekci");
		importVlLe.setOnPreferenceClickListener(this);

		/* hesla lekci */
		p_market_passwords = findPreference("settings_pr_market_passwords");
		p_market_passwords.setOnPreferenceClickListener(this);

		schema = (ListPreference) findPreference("schema");
		schema.setOnPreferenceChangeListener(this);
		schema.setSummary(schema.getEntry());
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// nastaveni fullscreenu
		if (preference.getKey().equals("fullscreen")) {
			// Restarting applies the new fullscreen choice, because the theme is only chosen in
			// onCreate; the zero transition hides the swap.
			startActivity(new Intent(this, Settings.class));
			finish();
			overridePendingTransition(0, 0);
		}

		// spusti email
		if (preference.getKey().equals("email")) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
			i.putExtra(Intent.EXTRA_SUBJECT, "TrainBrain");
			startActivity(Intent.createChooser(i, null));
		}

		// export vlastnich lekci
		if (preference.getKey().equals("exportVlastnichLekci")) {
			try {
				// Any IOException surfaces only as a generic error toast.
				exportImport.exportUserLessons();
			} catch (IOException e) {
				Toast.makeText(this, R.string.chyba, Toast.LENGTH_LONG).show();
			}
		}
		// import vlastnich lekci
		if (preference.getKey().equals("importVlastnichLekci")) {
			try {
				exportImport.importUserLessons();
			} catch (IOException e) {
				Toast.makeText(this, R.string.chyba, Toast.LENGTH_LONG).show();
			}
		}

		/* zobrazi hesla lekci */
		if (preference.getKey().equals("settings_pr_market_passwords")) {
			// dialog
			final Dialog dialog = new Dialog(this);
			// The dialog is shown first and its list is given an adapter afterwards, while it is
			// already on screen.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			dialog.setContentView(R.layout.dialog_passwords);
			// pri kliku mimo dialog tento zmizi
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			final ArrayList<Lesson> items = exportImport.importPasswords();

			// An empty result reveals the layout's empty-list label; the list still receives an
			// adapter with no rows.
			if (items.isEmpty()) {
				TextView empty = (TextView) dialog.findViewById(R.id.dialog_passwords_tv_empty_list);
				empty.setVisibility(View.VISIBLE);
			}

			ListView lv_passwords = (ListView) dialog.findViewById(R.id.dialog_passwords_lv_passwords);
			lv_passwords.setAdapter(new PasswordsAdapter(this, R.layout.row_passwords, items));

			// The items list is final so this listener can look up the tapped lesson by position.
			lv_passwords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
					// Below Honeycomb only the older text clipboard exists; from Honeycomb on the
					// password goes in as plain ClipData labelled "password", which is the newer
					// API the SuppressLint covers.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						clipboard.setText(items.get(position).getPasswords());
					} else {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("password", items.get(position).getPasswords());
						clipboard.setPrimaryClip(clip);
					}
					getApp().showToast(getResources().getString(R.string.copied), true);
				}
			});
		}

		// Returning false keeps the framework's default click handling for every key, such as
		// toggling a checkbox.
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// zmena jazyka nebo schematu znovu spusti aktivitu
		if (preference.getKey().equals("jazyk") || preference.getKey().equals("vyukovyJazyk") || preference.getKey().equals("schema")) {
			// The restart happens for any of the three keys; startActivity only queues the new
			// activity, so the language save below still runs before it is created.
			preference.setDefaultValue(newValue);
			startActivity(new Intent(this, Settings.class));
			finish();
			overridePendingTransition(0, 0);
		}
		if (preference.getKey().equals("jazyk")) {
			// Entry values are numeric strings "1" to "6"; for example "3" stores LANGUAGE_DE. A
			// value outside that range stores nothing, yet the app language is still reapplied.
			int volba = Integer.parseInt(newValue.toString());
			switch (volba) {
			case 1:
				((MainApp) getApplication()).savePreferenceInt("language", Constants.LANGUAGE_AUTO);
				break;
			case 2:
				((MainApp) getApplication()).savePreferenceInt("language", Constants.LANGUAGE_EN);
				break;
			case 3:
				((MainApp) getApplication()).savePreferenceInt("language", Constants.LANGUAGE_DE);
				break;
			case 4:
				((MainApp) getApplication()).savePreferenceInt("language", Constants.LANGUAGE_CS);
				break;
			case 5:
				((MainApp) getApplication()).savePreferenceInt("language", Constants.LANGUAGE_ES);
				break;
			case 6:
				((MainApp) getApplication()).savePreferenceInt("language", Constants.LANGUAGE_IT);
				break;
			}
			((MainApp) getApplication()).setLanguageForApp();
		}
		// Returning true lets the framework persist newValue.
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back goes explicitly to the main screen with the reverse slide animation instead of
		// returning to whatever opened settings.
		startActivity(new Intent(this, TrainBrainMain.class));
		finish();
		overridePendingTransition(R.anim.slideinreverse, R.anim.slideoutreverse);
	}

	/**
	 * Application context cast to MainApp, used by onCreate and by the clipboard listener.
	 */
	private MainApp getApp() {
		return (MainApp) getApplicationContext();
	}
}
