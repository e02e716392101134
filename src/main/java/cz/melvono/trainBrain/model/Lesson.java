package cz.melvono.trainBrain.model;

/**
 * Lesson model
 *
 */
public class Lesson {
	
	private String name;
	private String nameEN;
	private String nameDE;
	private String nameCS;
	private String nameES;
	private String nameIT;
	
	private String displayedName;
	
	private String succesOfLesson;
	
	private String wordsCount;
	
	private boolean userLesson;
	
	private String languages;
	
	private int downloads;
	
	private String passwords;
	
	private boolean selectable;
	
	private boolean selected;
	
	/**
	 *  Constructor setting details about lesson
	 * @param name - real name of lesson
	 * @param nameEN - name of lesson in English
	 * @param nameDE - name of lesson in German
	 * @param nameCS - name of lesson in Czech
	 * @param nameES - name of lesson in Spanish
	 * @param nameIT - name of lesson in Italian
	 * @param wordsCount - info about count of words in lesson
	 * @param userLesson - true if lesson is created by user
	 * @param selectable - true if lesson can be selected by user to be learned
	 */
	public Lesson(String name, String nameEN, String nameDE, String nameCS, String nameES, String nameIT,
			String languages, String wordsCount, boolean userLesson, boolean selectable) {
		this.name = name;
		this.nameEN = nameEN;
		this.nameDE = nameDE;
		this.nameCS = nameCS;
		this.nameES = nameES;
		this.nameIT = nameIT;
		this.languages = languages;
		this.wordsCount = wordsCount;
		this.userLesson = userLesson;
		this.selectable = selectable; 
	}
	
	public Lesson(String name, String nameEN, String nameDE, String nameCS, String nameES, String nameIT, String languages) {
		this.name = name;
		this.nameEN = nameEN;
		this.nameDE = nameDE;
		this.nameCS = nameCS;
		this.nameES = nameES;
		this.nameIT = nameIT;
		this.languages = languages;
	}
	
	public Lesson(String name, String displayedName, String nameEN,
			String nameDE, String nameCS, String nameES, String nameIT,
			String wordsCount, int downloads, String languages) {
		this.name = name;
		this.displayedName = displayedName;
		this.nameEN = nameEN;
		this.nameDE = nameDE;
		this.nameCS = nameCS;
		this.nameES = nameES;
		this.nameIT = nameIT;
		this.wordsCount = wordsCount;
		this.downloads = downloads;
		this.languages = languages;
		
	}
	
	public Lesson(String name, String displayedName, String wordsCount, boolean selectable){
		this.name = name;
		this.displayedName = displayedName;
		this.wordsCount = wordsCount;
		this.selectable = selectable;
	}
	
	public Lesson(String name, String displayedName, String succesOfLesson){
		this.name = name;
		this.displayedName = displayedName;
		this.succesOfLesson = succesOfLesson;
	}
	
	public Lesson(String displayedName, String password, boolean differ){
		this.displayedName = displayedName;
		this.passwords = password;
	}
	
	public Lesson(String name, String displayedName){
		this.name = name;
		this.displayedName = displayedName;
	}

	/**
	 * constructor of lesson with names in all languages and a password
	 */
	public Lesson(String name, String nameEN,
			String nameDE, String nameCS, String nameES, String nameIT,
			String wordsCount, int downloads, String languages, String passwords) {
		this.name = name;
		this.nameEN = nameEN;
		this.nameDE = nameDE;
		this.nameCS = nameCS;
		this.nameES = nameES;
		this.nameIT = nameIT;
		this.wordsCount = wordsCount;
		this.downloads = downloads;
		this.languages = languages;
		this.passwords = passwords;
		
	}

	public void setPasswords(String passwords) {
		this.passwords = passwords;
	}

	public String getPasswords() {
		return passwords;
	}

	public void setNameEN(String nameEN) {
		this.nameEN = nameEN;
	}

	public void setNameDE(String nameDE) {
		this.nameDE = nameDE;
	}

	public void setNameCS(String nameCS) {
		this.nameCS = nameCS;
	}

	public String getNameEN() {
		return nameEN;
	}

	public String getNameDE() {
		return nameDE;
	}

	public String getNameCS() {
		return nameCS;
	}

	public void setDownloads(int downloads) {
		this.downloads = downloads;
	}

	public int getDownloads() {
		return downloads;
	}

	public void setLanguages(String languages) {
		this.languages = languages;
	}

	public String getLanguages() {
		return languages;
	}

	public void setUserLesson(boolean userLesson) {
		this.userLesson = userLesson;
	}

	public boolean isUserLesson() {
		return userLesson;
	}

	/**
	 * set words count in this lesson
	 */
	public void setWordsCount(String wordsCount) {
		this.wordsCount = wordsCount;
	}

	/**
	 * set name - real name of lesson
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * set displayed name - is getting from nameXX, where XX is abbreviation of application locale
	 */
	public void setDisplayedName(String displayedName) {
		this.displayedName = displayedName;
	}

	/**
	 * get count of words in lesson
	 */
	public String getWordsCount() {
		return wordsCount;
	}

	/**
	 * get name - real name of lesson
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * get displayed name of lesson based on application locale 
	 */
	public String getDisplayedName() {
		return displayedName;
	}
	
	/**
	 * set information about lesson's success
	 */
	public void setSuccesOfLesson(String succesOfLesson) {
		this.succesOfLesson = succesOfLesson;
	}

	/** 
	 * get information about lesson's success
	 */
	public String getSuccesOfLesson() {
		return succesOfLesson;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setNameIT(String nameIT) {
		this.nameIT = nameIT;
	}

	public void setNameES(String nameES) {
		this.nameES = nameES;
	}

	public String getNameIT() {
		return nameIT;
	}

	public String getNameES() {
		return nameES;
	}
}
