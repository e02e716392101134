/*
 * Process-wide singleton that carries user-made lessons, their words and the problem words across
 * a database replacement. The save methods read these rows from the old database into in-memory
 * lists, and the restore methods write them into the new one. Saving adapts its queries to the old
 * database version (71 or below, 72, or later), because later versions add Spanish and Italian
 * columns. Each restore depends on the matching save having run on the same instance first. The
 * lists are kept until the next save replaces them.
 */
package cz.melvono.trainBrain.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cz.melvono.trainBrain.Constants;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.model.Lesson;
import cz.melvono.trainBrain.model.Word;

import java.util.ArrayList;

/**
 * Helper obsahuje metody pro backup reference a restore aplikacnich dat. Zejna
 * se jedna o uzivatelcke lekce a problemova slovicka
 */
public class AppDataBackupHelper {

	/** singleton instance */
	private static AppDataBackupHelper sInstance;

	/** zaloha uziv. lekci */
	private ArrayList<Lesson> mLessons;
	/**
	 * Words of all saved lessons in one flat list. Each Word carries its lesson name, so restore
	 * can insert it into that lesson's table.
	 */
	private ArrayList<Word> mLessonsWords;
	/** verze databaze, ze ktere jsou uziv. lekce zalohovany */
	private int mLessonsVersion;

	/** zaloha problemovych slov */
	private ArrayList<Word> mProblemWords;

	/**
	 * konstruktor
	 */
	private AppDataBackupHelper() {

	}

	/**
	 * metoda vraci singleton instanci tridy
	 */
	public static synchronized AppDataBackupHelper getInstance() {
		// Created lazily; the method is synchronized so two threads cannot create separate
		// instances.
		if (sInstance == null) {
			sInstance = new AppDataBackupHelper();
		}
		return sInstance;
	}

	/**
	 * save user lessons
	 */
	public void saveUserLessons(SQLiteDatabase database) {

		Cursor cursorLessons;
		// At version 71 or below, 'lekce' has no nazevES or nazevIT columns, so a shorter select
		// is used. Column indexes shift with it: languages is index 5 there and index 7 otherwise.
		if (database.getVersion() <= 71) {
			cursorLessons = database.rawQuery("SELECT _id, nazev, nazevEN, nazevDE, nazevCZ, languages FROM 'lekce' WHERE vlastni='true' ORDER BY _id", null);
		}
		else {
			cursorLessons = database.rawQuery("SELECT _id, nazev, nazevEN, nazevDE, nazevCZ, nazevES, nazevIT, languages FROM 'lekce' WHERE vlastni='true' ORDER BY _id", null);
		}
		// On an empty result moveToFirst fails, but getCount is 0, so the loop never reads a row.
		cursorLessons.moveToFirst();

		mLessons = new ArrayList<Lesson>();
		mLessonsWords = new ArrayList<Word>();
		// Recorded so restoreUserLessons knows whether Spanish and Italian names were saved.
		mLessonsVersion = database.getVersion();
		for (int i = 0; i < cursorLessons.getCount(); i++) {
			// lektce
			if (database.getVersion() <= 71) {
				mLessons.add(new Lesson(cursorLessons.getString(1), cursorLessons.getString(2), cursorLessons.getString(3), cursorLessons.getString(4), null, null,
						cursorLessons.getString(5)));
			}
			else {
				mLessons.add(new Lesson(cursorLessons.getString(1), cursorLessons.getString(2), cursorLessons.getString(3), cursorLessons.getString(4), cursorLessons
						.getString(5), cursorLessons.getString(6), cursorLessons.getString(7)));
			}
			// slovicka
			Cursor cursorWords;
			if (database.getVersion() <= 71) {
				// Each user lesson has its own table, named after the lesson's nazev (column 1 of
				// its 'lekce' row). Up to 71 the table has no Spanish or Italian columns, at 72 it
				// adds spanish and italian, and later versions add italianArt. Columns that don't
				// exist are saved as null.
				cursorWords = database.rawQuery("SELECT _id, anglicky, vyslovnost, nemecky, nemeckyClen, cesky FROM '" + cursorLessons.getString(1) + "' ORDER BY _id", null);
			}
			else if (database.getVersion() == 72) {
				cursorWords = database.rawQuery(
						"SELECT _id, anglicky, vyslovnost, nemecky, nemeckyClen, cesky, spanish, italian FROM '" + cursorLessons.getString(1) + "' ORDER BY _id", null);
			}
			else {
				cursorWords = database.rawQuery("SELECT _id, anglicky, vyslovnost, nemecky, nemeckyClen, cesky, spanish, italian, italianArt FROM '"
						+ cursorLessons.getString(1) + "' ORDER BY _id", null);
			}
			cursorWords.moveToFirst();
			for (int j = 0; j < cursorWords.getCount(); j++) {
				if (database.getVersion() <= 71) {
					mLessonsWords.add(new Word(cursorLessons.getString(1), cursorWords.getString(1), cursorWords.getString(2), cursorWords.getString(3), cursorWords.getString(4),
							cursorWords.getString(5), null, null, null));
				}
				else if (database.getVersion() == 72) {
					mLessonsWords.add(new Word(cursorLessons.getString(1), cursorWords.getString(1), cursorWords.getString(2), cursorWords.getString(3), cursorWords.getString(4),
							cursorWords.getString(5), cursorWords.getString(6), cursorWords.getString(7), null));
				}
				else {
					mLessonsWords.add(new Word(cursorLessons.getString(1), cursorWords.getString(1), cursorWords.getString(2), cursorWords.getString(3), cursorWords.getString(4),
							cursorWords.getString(5), cursorWords.getString(6), cursorWords.getString(7), cursorWords.getString(8)));
				}
				cursorWords.moveToNext();
			}
			// The lesson cursor moves on only after its name has been used for the word query and
			// for every word row. The word cursor is closed once per lesson.
			cursorLessons.moveToNext();
			cursorWords.close();
		}
		cursorLessons.close();
	}

	/**
	 * restore user lessons
	 */
	public void restoreUserLessons(Context context, SQLiteDatabase database) {

		// lekce
		for (int i = 0; i < mLessons.size(); i++) {
			// Requires saveUserLessons to have run first, since mLessons is filled only there. The
			// version checked is that of the database the lessons were saved from. At 71 or below,
			// both Spanish and Italian names come from one name chosen by app language: German uses
			// the German name, Czech the Czech name, and anything else the English name.
			String nazevES;
			String nazevIT;
			if (mLessonsVersion <= 71) {
				switch (((MainApp) context.getApplicationContext()).getLanguage()) {
				case Constants.LANGUAGE_EN:
					nazevES = mLessons.get(i).getNameEN();
					nazevIT = mLessons.get(i).getNameEN();
					break;
				case Constants.LANGUAGE_DE:
					nazevES = mLessons.get(i).getNameDE();
					nazevIT = mLessons.get(i).getNameDE();
					break;
				case Constants.LANGUAGE_CS:
					nazevES = mLessons.get(i).getNameCS();
					nazevIT = mLessons.get(i).getNameCS();
					break;
				default:
					nazevES = mLessons.get(i).getNameEN();
					nazevIT = mLessons.get(i).getNameEN();
					break;
				}
			}
			else {
				nazevES = mLessons.get(i).getNameES();
				nazevIT = mLessons.get(i).getNameIT();
			}

			// vytvoreni nove tabulky v db
			database.execSQL("create table '" + mLessons.get(i).getName()
					+ "' (_id INTEGER PRIMARY KEY, anglicky TEXT, vyslovnost TEXT, nemecky TEXT, nemeckyClen TEXT, cesky TEXT, spanish TEXT, italian TEXT, italianArt TEXT, nazevZalozni TEXT);");

			// naplneni zaznamy v tabulce 'lekce' v zaloznim jazyku
			ContentValues hodnoty = new ContentValues();
			// The lesson table was just created with every current word column, even when the
			// saved lesson had fewer. Its row in 'lekce' gets vlastni set to 'true', so a later
			// saveUserLessons finds it again.
			hodnoty.put("nazev", mLessons.get(i).getName());
			hodnoty.put("nazevEN", mLessons.get(i).getNameEN());
			hodnoty.put("nazevDE", mLessons.get(i).getNameDE());
			hodnoty.put("nazevCZ", mLessons.get(i).getNameCS());
			hodnoty.put("nazevES", nazevES);
			hodnoty.put("nazevIT", nazevIT);
			hodnoty.put("languages", mLessons.get(i).getLanguages());
			hodnoty.put("vlastni", "true");
			database.insert("'lekce'", null, hodnoty);

		}

		// slovicka
		for (int i = 0; i < mLessonsWords.size(); i++) {

			// naplneni zaznamy v tabulce daneho nazvu
			ContentValues hodnoty = new ContentValues();
			// Words are inserted only after the first loop has created every lesson table, so the
			// table named by getFromLesson already exists. Values absent from an older save are
			// written as null.
			hodnoty.put("anglicky", mLessonsWords.get(i).getEnglish());
			hodnoty.put("vyslovnost", mLessonsWords.get(i).getEnglishPron());
			hodnoty.put("nemecky", mLessonsWords.get(i).getGerman());
			hodnoty.put("nemeckyClen", mLessonsWords.get(i).getGermanArt());
			hodnoty.put("cesky", mLessonsWords.get(i).getCzech());
			hodnoty.put("spanish", mLessonsWords.get(i).getSpanish());
			hodnoty.put("italian", mLessonsWords.get(i).getItalian());
			hodnoty.put("italianArt", mLessonsWords.get(i).getItalianArt());

			database.insert("'" + mLessonsWords.get(i).getFromLesson() + "'", null, hodnoty);
		}

	}

	/**
	 * save problem words
	 */
	public void saveProblemWords(SQLiteDatabase database) {

		// Each call replaces the previous list, so only the most recent save can be restored.
		mProblemWords = new ArrayList<Word>();
		Cursor cursorWords = database.rawQuery("SELECT _id, mistne, cize, vyslovnost, pictureName, languages FROM 'problemova_slova' ORDER BY _id", null);
		cursorWords.moveToFirst();
		for (int i = 0; i < cursorWords.getCount(); i++) {
			mProblemWords.add(new Word(cursorWords.getString(1), cursorWords.getString(2), "", "", cursorWords.getString(3), cursorWords.getString(4), cursorWords.getString(5)));
			cursorWords.moveToNext();
		}
		cursorWords.close();
	}

	/**
	 * restore problem words
	 */
	public void restoreProblemWords(SQLiteDatabase database) {
		// Requires saveProblemWords to have run first. Each saved word is inserted in saved order,
		// and _id is not copied.
		for (int i = 0; i < mProblemWords.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("mistne", mProblemWords.get(i).getLocalTranslate());
			values.put("cize", mProblemWords.get(i).getForeignTranslate());
			values.put("localArt", mProblemWords.get(i).getForeignArt());
			values.put("foreignArt", mProblemWords.get(i).getLocalArt());
			values.put("vyslovnost", mProblemWords.get(i).getEnglishPron());
			values.put("pictureName", mProblemWords.get(i).getPictureName());
			values.put("languages", mProblemWords.get(i).getLanguages());

			database.insert("'problemova_slova'", null, values);
		}
	}

}
