package cz.melvono.trainBrain.settings;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.model.Lesson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Export a import vlastnich lekci a hesel lekci sdilenych na market. Soubory lezi v externim
 * adresari aplikace (getExternalFilesDir).
 */
public class ExportImport {

	/** vsechny vlastni lekce: JSON pole lekci, kazda se sloupci z lekce a polem "words" */
	private static final String LESSONS_FILE = "userLessons.json";
	/** hesla: na kazdem radku JSON pole [nazev lekce, heslo] */
	private static final String PASSWORDS_FILE = "passwords.txt";

	private static final String LESSON_COLUMNS = "nazev, nazevEN, nazevDE, nazevCZ, nazevES, nazevIT, languages";
	private static final String WORD_COLUMNS = "anglicky, vyslovnost, nemecky, nemeckyClen, cesky, spanish, italian, italianArt, nazevZalozni";

	private Activity activity;

	public ExportImport(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Zapise vsechny vlastni lekce i se slovicky do jednoho souboru (prepise predchozi export).
	 */
	public void exportUserLessons() throws IOException {
		SQLiteDatabase database = getApp().openSQLiteDatabase();
		try {
			JSONArray lessons = new JSONArray();
			Cursor cLessons = database.rawQuery("SELECT " + LESSON_COLUMNS + " FROM 'lekce' WHERE vlastni='true' ORDER BY _id", null);
			while (cLessons.moveToNext()) {
				JSONObject lesson = toJSON(cLessons);
				// tabulka lekce se jmenuje podle nazev, v uvozovkach jako v UserLessons
				Cursor cWords = database.rawQuery("SELECT " + WORD_COLUMNS + " FROM '" + cLessons.getString(0) + "' ORDER BY _id", null);
				JSONArray words = new JSONArray();
				while (cWords.moveToNext())
					words.put(toJSON(cWords));
				cWords.close();
				lesson.put("words", words);
				lessons.put(lesson);
			}
			cLessons.close();
			write(LESSONS_FILE, lessons.toString(), false);
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			database.close();
		}
		Toast.makeText(activity, R.string.okMessage, Toast.LENGTH_LONG).show();
	}

	/**
	 * Prida z exportu lekce, ktere v lekce jeste nejsou; existujici zustanou beze zmeny. Chybejici
	 * soubor vyhodi FileNotFoundException (Settings ukaze chybu).
	 */
	public void importUserLessons() throws IOException {
		SQLiteDatabase database = null;
		try {
			JSONArray lessons = new JSONArray(read(LESSONS_FILE));
			database = getApp().openSQLiteDatabase();
			for (int i = 0; i < lessons.length(); i++) {
				JSONObject lesson = lessons.getJSONObject(i);
				String name = lesson.getString("nazev");
				if (DatabaseUtils.queryNumEntries(database, "lekce", "nazev=?", new String[] { name }) > 0)
					continue;

				database.execSQL("create table '" + name + "' (_id INTEGER PRIMARY KEY, anglicky TEXT, vyslovnost TEXT, nemecky TEXT, nemeckyClen TEXT, cesky TEXT, spanish TEXT, italian TEXT, italianArt TEXT, nazevZalozni TEXT);");
				ContentValues values = toValues(lesson, LESSON_COLUMNS);
				values.put("vlastni", "true");
				database.insert("'lekce'", null, values);

				JSONArray words = lesson.getJSONArray("words");
				for (int j = 0; j < words.length(); j++)
					database.insert("'" + name + "'", null, toValues(words.getJSONObject(j), WORD_COLUMNS));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			if (database != null)
				database.close();
		}
		Toast.makeText(activity, R.string.okMessage, Toast.LENGTH_LONG).show();
	}

	/**
	 * Prida hesla nahranych lekci k jiz ulozenym. response je odpoved serveru (zacina stavovou
	 * cislici), uspech uz overila MarketCommunication; lekce nesou zobrazeny nazev a heslo.
	 */
	public void exportPasswords(String response, ArrayList<Lesson> lessons) throws IOException {
		StringBuilder lines = new StringBuilder();
		for (Lesson lesson : lessons) {
			lines.append(new JSONArray().put(lesson.getDisplayedName()).put(lesson.getPasswords())).append('\n');
		}
		write(PASSWORDS_FILE, lines.toString(), true);
	}

	/**
	 * Nacte ulozena hesla lekci (nazev + heslo); bez souboru vrati prazdny seznam.
	 */
	public ArrayList<Lesson> importPasswords() {
		ArrayList<Lesson> items = new ArrayList<Lesson>();
		try {
			for (String line : read(PASSWORDS_FILE).split("\n")) {
				if (line.length() == 0)
					continue;
				JSONArray item = new JSONArray(line);
				items.add(new Lesson(item.getString(0), item.getString(1), false));
			}
		} catch (IOException e) {
			// zatim zadna hesla
		} catch (JSONException e) {
			// poskozeny radek - zobrazi se hesla do nej
		}
		return items;
	}

	/** radek kurzoru jako JSON objekt podle nazvu sloupcu, null zustane null */
	private static JSONObject toJSON(Cursor c) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < c.getColumnCount(); i++)
			o.put(c.getColumnName(i), c.isNull(i) ? JSONObject.NULL : c.getString(i));
		return o;
	}

	private static ContentValues toValues(JSONObject o, String columns) throws JSONException {
		ContentValues values = new ContentValues();
		for (String column : columns.split(", ")) {
			if (o.isNull(column))
				values.putNull(column);
			else
				values.put(column, o.getString(column));
		}
		return values;
	}

	private File file(String name) {
		return new File(activity.getExternalFilesDir(null), name);
	}

	private String read(String name) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file(name)), "UTF-8"));
		try {
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
				sb.append(line).append('\n');
			return sb.toString();
		} finally {
			reader.close();
		}
	}

	private void write(String name, String text, boolean append) throws IOException {
		Writer writer = new OutputStreamWriter(new FileOutputStream(file(name), append), "UTF-8");
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
	}

	private MainApp getApp() {
		return (MainApp) activity.getApplicationContext();
	}
}
