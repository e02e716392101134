package cz.melvono.trainBrain.model;

import java.io.Serializable;

/**
 * Word model
 * 
 *
 */
public class Word implements Serializable{
	 
	private static final long serialVersionUID = -1514164009170126438L;
	private String english;
	private String german;
	private String czech;
	private String spanish;
	private String italian;
	private String localTranslate;
	private String foreignTranslate;
	private boolean selected;
	private String pictureName;
	private boolean wasWorseThenGroup2;
	private int countWrongAnswers;
	private String fromLesson;
	private String germanArt; 
	private String italianArt;
	private String languages;
	
	private String englishPron; 
	
	private String localArt;
	private String foreignArt;
	
	/**
	 * constructor for all possible languages (created for creating words from downloaded lesson)
	 */
	public Word(String fromLesson, String english, String englishPron, String german, String germanArt, String czech, String spanish, String italian, String italianArt){
		this.fromLesson = fromLesson;
		this.english = english;
		this.englishPron = englishPron;
		this.german = german;
		this.germanArt = germanArt;
		this.czech = czech;
		this.spanish = spanish;
		this.italian = italian;
		this.italianArt = italianArt;
	}
	
	/**
	 * constructor with answer results of the word
	 */
	public Word(String pLocalTranslate, String pForeignTranslate, String pLocalArt, String pForeignArt, String pPictureName, String pEnglishPron, boolean pWasWorseThenGroup2, int countWrongAnswers){
		this.localTranslate = pLocalTranslate;
		this.foreignTranslate = pForeignTranslate;
		this.localArt = pLocalArt ;
		this.foreignArt =  pForeignArt;
		this.pictureName = pPictureName;
		this.englishPron = pEnglishPron;
		this.wasWorseThenGroup2 = pWasWorseThenGroup2;
		this.countWrongAnswers = countWrongAnswers;
	}
	
	/**
	 * constructor with articles, pronunciation and languages
	 */
	public Word(String localTranslate, String foreignTranslate, String localArt, String foreignArt, String pronunciation, String pictureName, String languages){
		this.localTranslate = localTranslate;
		this.foreignTranslate = foreignTranslate;
		this.localArt = localArt ;
		this.foreignArt =  foreignArt;
		this.englishPron = pronunciation;
		this.pictureName = pictureName;
		this.languages = languages;
	}
	
	/**
	 * constructor with lesson of origin
	 */
	public Word(String pLocalTranslate, String pForeignTranslate, String pPictureName, String pGermanArt, String pItalianArt, String pFromLesson, boolean pDiffer){
		this.localTranslate = pLocalTranslate;
		this.foreignTranslate = pForeignTranslate;
		this.pictureName = pPictureName;
		this.germanArt = pGermanArt;
		this.italianArt = pItalianArt;
		this.fromLesson = pFromLesson;
	   }
	
	/**
	 * constructor with pronunciation and German and Italian articles
	 */
	public Word(String pLocalTranslate, String pForeignTranslate, String pPictureName, String pPronunciation, String pGermanArt, String pItalianArt){
		this.localTranslate = pLocalTranslate;
		this.foreignTranslate = pForeignTranslate;
		this.pictureName = pPictureName;
		this.englishPron = pPronunciation;
		this.germanArt = pGermanArt;
		this.italianArt = pItalianArt;
	}
	
	
	/**
	 * set German translate on word
	 */
	public void setGerman(String pGerman) {
		this.german = pGerman;
	}
	
	
	
	/**
	 * set English translate on word
	 */
	public void setEnglish(String pEnglish) {
		this.english = pEnglish;
	}

	
	/**
	 * set Czech translate on word
	 */
	public void setCzech(String pCzech) {
		this.czech = pCzech;
	}
	
	
	/**
	 * get German translate from word
	 */
	public String getGerman() {
		return german;
	}

	
	/**
	 * get English translate from word
	 */
	public String getEnglish() {
		return english;
	}

	
	/**
	 * get Czech translate from word
	 */
	public String getCzech() {
		return czech;
	}

	/**
	 * set foreign translate on word
	 */
	public void setForeignTranslate(String foreignTranslate) {
		this.foreignTranslate = foreignTranslate;
	}

	/**
	 * set from which lesson is word's origin
	 */
	public void setFromLesson(String fromLesson) {
		this.fromLesson = fromLesson;
	}

	/**
	 * get from which lesson is word's origin
	 */
	public String getFromLesson() {
		return fromLesson;
	}

	/**
	 * get article of word in German
	 */
	public String getGermanArt() {
		return germanArt;
	}

	public void setGermanArt(String germanArt) {
		this.germanArt = germanArt;
	}

	public String getItalianArt() {
		return italianArt;
	}

	public void setItalianArt(String italianArt) {
		this.italianArt = italianArt;
	}

	/**
	 * get count of wrong answers
	 */
	public int getCountWrongAnswers() {
		return countWrongAnswers;
	}

	/**
	 * set count of wrong answers
	 */
	public void setCountWrongAnswers(int countWrongAnswers) {
		this.countWrongAnswers = countWrongAnswers;
	}

	/**
	 * set flag where was word from last lesson
	 */
	public void setWasWorseThenGroup2(boolean wasWorseThenGroup2) {
		this.wasWorseThenGroup2 = wasWorseThenGroup2;
	}

	/**
	 * get flag where was word from last lesson
	 */
	public boolean isWasWorseThenGroup2() {
		return wasWorseThenGroup2;
	}

	
	
	/**
	 * get foreign translate of word
	 */
	public String getForeignTranslate() {
		return foreignTranslate;
	}
	
	
	
	/**
	 * get english pronounciation
	 */
	public String getEnglishPron() {
		return englishPron;
	}
	
	
	/**
	 * get local translate of word
	 */
	public String getLocalTranslate() {
		return localTranslate;
	}

	
	/**
	 * set local translate of word
	 */
	public void setLocalTranslate(String localTranslate) {
		this.localTranslate = localTranslate;
	}

	/**
	 * set english pronunciation of word
	 */
	public void setEnglishPron(String englishPron) {
		this.englishPron = englishPron;
	}

	/**
	 * set true if user selected word 
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * get flag if word is selected by user
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * set name of picture of word
	 */
	public void setPictureName(String pictureName) {
		this.pictureName = pictureName;
	}

	/**
	 * get name of picture of word
	 */
	public String getPictureName() {
		return pictureName;
	}

	/**
	 * set spanish translate of word
	 */
	public void setSpanish(String spanish) {
		this.spanish = spanish;
	}

	/**
	 * gets spanish translate of word
	 */
	public String getSpanish() {
		return spanish;
	}

	/**
	 * set italian translate of word
	 */
	public void setItalian(String italian) {
		this.italian = italian;
	}

	/**
	 * gets italian translate of word
	 */
	public String getItalian() {
		return italian;
	}

	public void setLanguages(String languages) {
		this.languages = languages;
	}

	public String getLanguages() {
		return languages;
	}
	
	/** 
	 * get word's article in listed locale
	 */
	public String getLocalArt() {
		return localArt;
	}

	/**
	 * set word's article in listed locale
	 */
	public void setLocalArt(String localArt) {
		this.localArt = localArt;
	}

	/**
	 * get word's article in foreign language
	 */
	public String getForeignArt() {
		return foreignArt;
	}

	
	/**
	 * set word's article in foreign language
	 */
	public void setForeignArt(String foreignArt) {
		this.foreignArt = foreignArt;
	}

	
}
