package cz.melvono.trainBrain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.model.Lesson;
import cz.melvono.trainBrain.model.Word;
import cz.melvono.trainBrain.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class MainApp extends Application
{
	public static boolean doCiziho = false;					// soubor zda obsahuje ano i cesky	
	public static boolean zamichat = false;					// udava zda se ma zamichat slova
	public static String vybranySelekt = "vse";			// aktualne vybrany select, vybranka
	public static String nazevNoveLekce = "";			 	// pri nove lekci je zde nazvane lekce
	public static ArrayList<Word> slovicka = new ArrayList<Word>();						// hlavni pole ze ktereho se ctou slovicka
	public static ArrayList<Lesson> vybraneLekce = new ArrayList<Lesson>();	
	
	
	public static int pocetPismenKchybe = 4;		// kolik povolene pismene se muzou vyskytnout spatne
	public static ArrayList<Word> splnenoNa1 = new ArrayList<Word>();	// pole seznamy co si to vic davaji cas
	public static ArrayList<Word> splnenoNa2 = new ArrayList<Word>();
	public static ArrayList<Word> splnenoNa3 = new ArrayList<Word>();
	public static ArrayList<Word> splnenoNa4 = new ArrayList<Word>();
	public static ArrayList<Word> splnenoNa5 = new ArrayList<Word>();
	
	//pouzito na ukazani statistik - hranice kolikrat se ma slovicko projit 0-100 je v procentech libovolne
	// vzdy hladina ukazuje na nejaky seznam
	public static int hranice1 = 0;
	public static int hranice2 = 35;		//nastaveny hodnoty
	public static int hranice3 = 74;
	public static int hranice4 = 100;
	//rozsahy ktere ukazuji jednotlive pole
	public static int hraniceProPole2 = 10;	
	public static int hraniceProPole3 = 35;
	public static int hraniceProPole4 = 60;
	public static int hraniceProPole5 = 100;	
		
	//nastavuje cisla souvisejici s procentoalnim vnimanim slovicka - kvality
	//pocet po sobe jdoucich spravnych slov pro pridani noveho slovicka
	public static int pocetSpravnychSlovZaSebouProNoveSlovo = 2;
	// kolik slovicek se musi projit v lekci, abych zacal omezovat spravna slovicka,
	public static int pocetProjitychSlovVlekciProOmezeniSpravnychSlov = 7;
	// kolik procent at uz slovicko bylo napsano spravne nebo spatne, to um se slovicko da do vychystaneho seznamu
	//ale zase si necham i ba jedno spatne za vsech okolnosti 
	public static int pocetProcentProZarazeniDoProblemovychSlovicek = 99;
	
	//kolik spatnych odpovedi musi byt v bufferu zeby slovicko bylo dano do buffru
	public static int pocetSpatnychOdpovediProZarazeni = 2;
	
	
	
	/**
	 * Vibrator.vibrate takes this value in milliseconds.
	 */
	public int vibrationTime = 30;	
	
	
	/** all these fields among others I saves to shared preferences file */
	public void savePreferenceInt(String sharedInfoName, int sharedInfoValue)
	{
		SharedPreferences.Editor editor = getSharePref().edit();
		editor.putInt(sharedInfoName, sharedInfoValue);
		// commit() writes synchronously and returns only after the value is on disk.
		editor.commit();
	}
	
	
	public SharedPreferences getSharePref()
	{
		// The "prefs" file is separate from the default preferences. The int "language" lives
		// here, while the settings read as strings ("vyukovyJazyk", "schema") come from
		// getDefaultSharePref.
		return getSharedPreferences("prefs", Context.MODE_PRIVATE);		
	}
	
	
	public SharedPreferences getDefaultSharePref()
	{
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	
	/** return one of my LANGUAGE constant of educational language  - the language from which we translate */
	public int getEducationalLanguage()
	{
		int language = Constants.LANGUAGE_EN;
		
		String[] vyukovyJazyky = getResources().getStringArray(R.array.vyukovyJazyk);
		
		String vyukovyJazyk = "";
		// The setting is stored as a string. A non-numeric value makes parseInt throw, and any
		// number outside 1–4 leaves the name empty, which falls through to LANGUAGE_EN. The string
		// array must have at least four entries.
		switch (Integer.parseInt(getDefaultSharePref().getString("vyukovyJazyk", "1")))  
		{ 
			case 1: vyukovyJazyk = vyukovyJazyky[0]; break;
			case 2: vyukovyJazyk = vyukovyJazyky[1]; break;
			case 3: vyukovyJazyk = vyukovyJazyky[2]; break;
			case 4: vyukovyJazyk = vyukovyJazyky[3]; break;
		}   
			
		// This matches the exact localized texts of R.array.vyukovyJazyk. If a translation's text
		// is missing from this list, it silently falls back to LANGUAGE_EN.
		if 		(vyukovyJazyk.equals("Englisch") || vyukovyJazyk.equals("Angličtina") || vyukovyJazyk.equals("Inglés") || vyukovyJazyk.equals("Inglese"))
			language = Constants.LANGUAGE_EN;
		else if (vyukovyJazyk.equals("German") || vyukovyJazyk.equals("Němčina") || vyukovyJazyk.equals("Alemán") || vyukovyJazyk.equals("Tedesco"))
			language = Constants.LANGUAGE_DE;
		else if (vyukovyJazyk.equals("Czech") || vyukovyJazyk.equals("Tschechisch") || vyukovyJazyk.equals("Checo") || vyukovyJazyk.equals("Ceco"))
			language = Constants.LANGUAGE_CS;
		else if (vyukovyJazyk.equals("Spanish") || vyukovyJazyk.equals("Spanisch") || vyukovyJazyk.equals("Spagnola") || vyukovyJazyk.equals("Španělština"))
			language = Constants.LANGUAGE_ES;
		else if (vyukovyJazyk.equals("Italian") || vyukovyJazyk.equals("Italienisch") || vyukovyJazyk.equals("Italiano") || vyukovyJazyk.equals("Italština"))
			language = Constants.LANGUAGE_IT;
		
		return language;
	}
	
	
	/** return name od educational language   */
	public String getEducationalLanguageName()
	{
		String vyukovyJazyk = "";
		String[] vyukovyJazyky = getApplicationContext().getResources().getStringArray(R.array.vyukovyJazyk);
				
		switch (Integer.parseInt(getDefaultSharePref().getString("vyukovyJazyk", "1")))  
		{ 
			case 1: vyukovyJazyk = vyukovyJazyky[0]; break;
			case 2: vyukovyJazyk = vyukovyJazyky[1]; break;
			case 3: vyukovyJazyk = vyukovyJazyky[2]; break;
			case 4: vyukovyJazyk = vyukovyJazyky[3]; break;
			// Unlike getEducationalLanguage, an out-of-range value here yields the first array
			// entry rather than an empty name.
			default: vyukovyJazyk = vyukovyJazyky[0]; break;
		}  
		
		return vyukovyJazyk;
	}
	
	
	
	/** return one of my LANGUAGE constant of language which is defined in translations
	 *  it is my language
	 * */
	public int getLanguage()
	{
		int language = Constants.LANGUAGE_EN;
		
		// The UI language is recognised by the translated text of R.string.konec. If a translation
		// changes that word, or a new translation is added, the result falls back to LANGUAGE_EN.
		String konec = getResources().getString(R.string.konec).toLowerCase(Locale.getDefault()).trim();
		
		if 		(konec.equals("end")) 	language = Constants.LANGUAGE_EN;
		else if (konec.equals("ende")) 	language = Constants.LANGUAGE_DE;
		else if (konec.equals("konec")) language = Constants.LANGUAGE_CS;
		else if (konec.equals("fin")) 	language = Constants.LANGUAGE_ES;
		else if (konec.equals("fine")) 	language = Constants.LANGUAGE_IT;
		
		return language;
	}
	
	
	/** return two letter string of language which used in string array - all languages which I know  */
	public String getLanguageString()
	{
		String languageBack = "EN";
		
		switch (getLanguage())
		{
			case Constants.LANGUAGE_EN: languageBack = "EN"; break;
			case Constants.LANGUAGE_DE: languageBack = "DE"; break;
			case Constants.LANGUAGE_CS: languageBack = "CS"; break;
			case Constants.LANGUAGE_ES: languageBack = "ES"; break;
			case Constants.LANGUAGE_IT: languageBack = "IT"; break;
		}
		
		return languageBack;
	}
	
	
	/** return two letter string of language which used in string array - all languages which I know  */
	public String getEducationalLanguageString()
	{
		String languageBack = "EN";
		
		switch (getEducationalLanguage())
		{
			case Constants.LANGUAGE_EN: languageBack = "EN"; break;
			case Constants.LANGUAGE_DE: languageBack = "DE"; break;
			case Constants.LANGUAGE_CS: languageBack = "CS"; break;
			case Constants.LANGUAGE_ES: languageBack = "ES"; break;
			case Constants.LANGUAGE_IT: languageBack = "IT"; break;
		}
		
		return languageBack;
	}	
	
	
	/** sets the language into application */
	public void setLanguageForApp()
	{		
		DisplayMetrics dm = getResources().getDisplayMetrics(); 
		Configuration conf = getResources().getConfiguration();
		
		// An unknown stored value leaves conf.locale as it is. AUTO keeps only the device language
		// and drops the country. EN uses an empty locale, so the default resources apply.
		switch (getSharePref().getInt("language", Constants.LANGUAGE_AUTO))
		{
			case Constants.LANGUAGE_AUTO: conf.locale = new Locale(Locale.getDefault().getLanguage()); break;
			case Constants.LANGUAGE_EN: conf.locale = new Locale(""); break;
			case Constants.LANGUAGE_DE: conf.locale = new Locale("de"); break;
			case Constants.LANGUAGE_CS: conf.locale = new Locale("cs"); break;
			case Constants.LANGUAGE_ES: conf.locale = new Locale("es"); break;
			case Constants.LANGUAGE_IT: conf.locale = new Locale("it"); break;
		}
		// This changes the app-wide Resources configuration, so it has to run before any strings
		// or layouts are loaded.
		getResources().updateConfiguration(conf, dm);
	}	
	
	
	/** return the codes of my language and educational language, each followed by ";" */
	public String getCurrentLanguagesString()
	{
		String languages = new String();
		
		// my language
		switch (getLanguage())
		{
			case Constants.LANGUAGE_EN: languages = languages.concat("EN;"); break;
			case Constants.LANGUAGE_DE: languages = languages.concat("DE;"); break;
			case Constants.LANGUAGE_CS: languages = languages.concat("CS;"); break;
			case Constants.LANGUAGE_ES: languages = languages.concat("ES;"); break;
			case Constants.LANGUAGE_IT: languages = languages.concat("IT;"); break;
		}
		// educational language
		switch (getEducationalLanguage())
		{
			case Constants.LANGUAGE_EN: languages = languages.concat("EN;"); break;
			case Constants.LANGUAGE_DE: languages = languages.concat("DE;"); break;
			case Constants.LANGUAGE_CS: languages = languages.concat("CS;"); break;
			case Constants.LANGUAGE_ES: languages = languages.concat("ES;"); break;
			case Constants.LANGUAGE_IT: languages = languages.concat("IT;"); break;
		}
		
		return languages;
	}
	
	
	/** check if all need languages (my language and educational language ) are translate in selected lesson */
	public boolean isLessonSelectable(String languages)
	{
		// A null value is treated as no languages, so the lesson is not selectable. contains()
		// checks substrings, so "EN;DE;" satisfies both EN and DE.
		if (languages == null) languages = "";
		int myLanguage = getLanguage();
		int educationalLanguage = getEducationalLanguage();
		
		boolean translateToMyLanguage = false;
		boolean translateToEducationalLanguage = false;
		
		switch (myLanguage)
		{
			case Constants.LANGUAGE_EN: translateToMyLanguage = languages.contains("EN"); break;
			case Constants.LANGUAGE_DE: translateToMyLanguage = languages.contains("DE"); break;
			case Constants.LANGUAGE_CS: translateToMyLanguage = languages.contains("CS"); break;
			case Constants.LANGUAGE_ES: translateToMyLanguage = languages.contains("ES"); break;
			case Constants.LANGUAGE_IT: translateToMyLanguage = languages.contains("IT"); break;
		}
		
		switch (educationalLanguage)
		{
			case Constants.LANGUAGE_EN: translateToEducationalLanguage = languages.contains("EN"); break;
			case Constants.LANGUAGE_DE: translateToEducationalLanguage = languages.contains("DE"); break;
			case Constants.LANGUAGE_CS: translateToEducationalLanguage = languages.contains("CS"); break;
			case Constants.LANGUAGE_ES: translateToEducationalLanguage = languages.contains("ES"); break;
			case Constants.LANGUAGE_IT: translateToEducationalLanguage = languages.contains("IT"); break;
		}
		
		return (translateToMyLanguage && translateToEducationalLanguage);
	}
	
	
	/** there is stored which schema of color the user chose  */
	public int getSchema()
	{
		int schemaBack = Constants.SCHEMA_BLUE;
		
		// The setting is a string "1"–"3". A non-numeric value makes parseInt throw, and any other
		// number keeps blue.
		switch (Integer.parseInt(getDefaultSharePref().getString("schema", "1")))
		{
			case 1: schemaBack = Constants.SCHEMA_BLUE; break;
			case 2: schemaBack = Constants.SCHEMA_GREEN; break;
			case 3: schemaBack = Constants.SCHEMA_GRAY; break;
		}
		
		return schemaBack;		
	}
	
	
	/** set the background of activity by the color schema from settings shared preferences */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void setUpActivityBackground(Activity activity, boolean rotatedScreen)
	{
		View v = activity.getWindow().getDecorView();
		
		int background = R.drawable.activity_blue;	
		int id_flipped  = R.drawable.activity_blue_flipped;	
		
		switch (getSchema())
		{
		case Constants.SCHEMA_BLUE: 
			id_flipped = R.drawable.activity_blue_flipped;
			if (!rotatedScreen)
				background = R.drawable.activity_blue; 
			break;
		case Constants.SCHEMA_GREEN: 
			id_flipped = R.drawable.activity_green_flipped;
			if (!rotatedScreen)
				background = R.drawable.activity_green; 
			break;
		case Constants.SCHEMA_GRAY: 
			id_flipped = R.drawable.activity_gray_flipped;
			if (!rotatedScreen)
				background = R.drawable.activity_gray; 
			break;
		}
		
		// A rotated screen always uses the flipped drawable of the chosen schema.
		if (rotatedScreen)
			background = id_flipped;
				
		// setBackground exists only from API 16; older versions need the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			v.setBackgroundDrawable(getResources().getDrawable(background));
		else
			v.setBackground(getResources().getDrawable(background));
	}
	
	
	/** there is look for the ID of image of a word if does exists, if no the image is neexistuje2 (question mark) returned   */
	public int getImageResourceID(String wordname)
	{            
		// Resource names cannot contain spaces, apostrophes or hyphens, and are matched in lower
		// case. For example, "Ice-cream" looks up "icecream".
		if (wordname == null) wordname = "";
		wordname = wordname.replaceAll(" ", "");
		wordname = wordname.replaceAll("'", "");
		wordname = wordname.replaceAll("-", "");
	    
		int resourceID = 0;
		
		// fetch resourceID from name of image
		resourceID = getResources().getIdentifier(wordname.toLowerCase(Locale.getDefault()), "drawable", getPackageName());
		// if no image do question mark
		if ((resourceID == 0) || (Utils.isInteger(wordname))) 
			resourceID = R.drawable.neexistuje2;

		return resourceID;
	}	
	
	/** this function fill the column "languages" in databaze by valid symbols of languages  */
	public void updateLanguagesInDB(ArrayList<String> listToProcess)
	{ 	
		// Every entry is a lekce nazev, stored with its apostrophes already doubled: quoted as it
		// is, it names the table; doubled again, it matches the stored nazev.
		SQLiteDatabase db2 = openSQLiteDatabase();
		
		for (int i = 0; i < listToProcess.size(); i++)
		{	
			boolean english = true;
			boolean deutsch = true;
			boolean cesky = true;
			boolean spanish = true;
			boolean italian = true;
			
			Cursor c = db2.rawQuery("SELECT _id, anglicky, nemecky, cesky, spanish, italian FROM '" + listToProcess.get(i) + "'", null);
			// For an empty table the count is 0, so the loop below never reads the cursor.
			c.moveToFirst();
			
			int delka = c.getCount();			
			// A language counts as present only if no row has null in its column. An empty table
			// therefore gets "EN;DE;CS;ES;IT;".
			for (int j = 0; j < delka; j++)
			{
				// Indexes 1–5 follow the column order of the SELECT above.
				if (c.getString(1) == null) english = false;
				if (c.getString(2) == null) deutsch = false;
				if (c.getString(3) == null) cesky = false;
				if (c.getString(4) == null) spanish = false;
				if (c.getString(5) == null) italian = false;
				
				c.moveToNext();
			}
			
			
			String languages = new String();
			languages = languages.concat(english ? "EN;" : "");
			languages = languages.concat(deutsch ? "DE;" : "");
			languages = languages.concat(cesky ? "CS;"  : "");
			languages = languages.concat(spanish ? "ES;"  : "");
			languages = languages.concat(italian ? "IT;"  : "");
			
			// If every column has a null somewhere, the stored languages value is left unchanged.
			if (!languages.equals(""))
			{
				ContentValues vals = new ContentValues();
				vals.put("languages", languages);
				db2.update("lekce", vals, "nazev = '" + listToProcess.get(i).replaceAll("'", "''") + "'", null);
			}
			
			c.close();
		}
    	
		db2.close();
	}	
	
	
	public void showToast(String text, boolean centerToast)
	{                                                               
	 Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);  
	 if (centerToast) toast.setGravity(Gravity.CENTER, 0, 0); 
	 
	 toast.show();
	}
	
	
	/** call for open the databaze from any where with help of this function */
	public SQLiteDatabase openSQLiteDatabase()
	{
		// This opens an existing file read/write and does not create it. Each caller must close
		// the returned database.
		return SQLiteDatabase.openDatabase(this.getDatabasePath("databaze").toString(), null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	
	/** clear all lists, needed in method where creation new or another lesson is loaded */
	public void clearLists(boolean fromMainActivity)
	{
		// These lists are static and shared by all activities for the life of the process. When
		// fromMainActivity is false, slovicka and vybraneLekce are kept.
		splnenoNa1.clear();
		splnenoNa2.clear();
		splnenoNa3.clear();
		splnenoNa4.clear();
		splnenoNa5.clear();
		
		if (fromMainActivity)
		{
			slovicka.clear();
			vybraneLekce.clear();			
		}
	}
	
	
	/** check if the preference says vibrate, if ok return vibration time */
	public int getVibrationTime()
	{        
		// Vibration is on by default. When it is off, 0 is returned and the vibration lasts no
		// time.
		return (getDefaultSharePref().getBoolean("vibrace", true)) ? vibrationTime : 0;
	}
	
	
	/** check if full screen mode was chosen or not */
	public boolean isFullscreenChose()
	{        
		return getDefaultSharePref().getBoolean("fullscreen", true);
	}
	
	/** check if the file with built lesson is possible to modify - default  is false => the lesson cannot be modifiable */
	public boolean isBuiltLessonsModifiable()
	{        
		return getDefaultSharePref().getBoolean("upravaVestavenychLekci", false);
	}
	
}
