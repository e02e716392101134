/*
 * Small string helpers for vocabulary words: they space an article before a noun, detect or strip
 * a leading article by fixed prefixes, and fold accented letters to plain ones.
 */
package cz.melvono.trainBrain.utils;

public class WordUtils {
	/**
	 * Null or empty input gives an empty string, and l' is kept with no space so it joins the noun
	 * directly. Anything else gains one trailing space, so la becomes la followed by a space.
	 */
	public static String formateArticle(String article) {
		if (article == null || article.equals("")) {
			article = "";
		} else if (article.equals("l'")) {
			// bez mezery
		} else {
			article += " ";
		}
		return article;
	}
	
	public static boolean containsItalianArticle(String word) {
		// Each prefix check is guarded by a length test so substring never runs past the end, and
		// word must be non-null. For example, la casa matches on its prefix la plus a space, while
		// la alone returns false.
		if (word.length()>1) {
			String str2 = word.substring(0,2);
			if (str2.equals("i ") || str2.equals("l'")) {
				return true;
			}
		}
		if (word.length()>2) {
			String str3 = word.substring(0,3);
			if (str3.equals("il ") || str3.equals("lo ") || str3.equals("la ") || str3.equals("le ") ) {
				return true;
			}
		}
		if (word.length()>3) {
			String str4 = word.substring(0,4);
			// A match on gli needs at least four characters, counting its trailing space.
			if (str4.equals("gli ")) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsGermanArticle(String word) {
		// Only a single letter followed by a space matches, so Regen returns false while r Regen
		// returns true.
		if (word.length()>1) {
			String str2 = word.substring(0,2);
			if (str2.equals("r ") || str2.equals("e ") || str2.equals("s ")) {
				return true;
			}
		}
		return false;
	}
	
	public static String removeGermanArticle (String word) {
		if (word.length()>1) {
			String str2 = word.substring(0,2);
			if (str2.equals("r ") || str2.equals("e ") || str2.equals("s ")) {
				// Drops the two-character prefix, so r Hund becomes Hund. Words that don't match
				// come back unchanged.
				word = word.substring(2, word.length());
				return word;
			}
		}
		return word;
	}
	
	/**
	 * Replaces each listed letter in turn, mapping ß and the umlauts to two letters, so Straße
	 * becomes Strasse and Žluť becomes Zlut. Each pattern is one literal character, so the
	 * regex-based replaceAll acts as a plain replacement, and unlisted letters such as à are kept.
	 */
	public static String removeDiacritics(String word) {
		String resultSlovo = word;
		
		resultSlovo = resultSlovo.replaceAll("ě", "e");
		resultSlovo = resultSlovo.replaceAll("š", "s");
		resultSlovo = resultSlovo.replaceAll("č", "c");
		resultSlovo = resultSlovo.replaceAll("ř", "r");
		resultSlovo = resultSlovo.replaceAll("ž", "z");
		resultSlovo = resultSlovo.replaceAll("ý", "y");
		resultSlovo = resultSlovo.replaceAll("á", "a");
		resultSlovo = resultSlovo.replaceAll("í", "i");
		resultSlovo = resultSlovo.replaceAll("é", "e");
		resultSlovo = resultSlovo.replaceAll("ť", "t");
		resultSlovo = resultSlovo.replaceAll("ů", "u");
		resultSlovo = resultSlovo.replaceAll("ú", "u");
		resultSlovo = resultSlovo.replaceAll("ó", "o");
		resultSlovo = resultSlovo.replaceAll("ď", "d");
		resultSlovo = resultSlovo.replaceAll("ň", "n");
		
		resultSlovo = resultSlovo.replaceAll("Ě", "E");
		resultSlovo = resultSlovo.replaceAll("Š", "S");
		resultSlovo = resultSlovo.replaceAll("Č", "C");
		resultSlovo = resultSlovo.replaceAll("Ř", "R");
		resultSlovo = resultSlovo.replaceAll("Ž", "Z");
		resultSlovo = resultSlovo.replaceAll("Ý", "Y");
		resultSlovo = resultSlovo.replaceAll("Á", "A");
		resultSlovo = resultSlovo.replaceAll("Í", "I");
		resultSlovo = resultSlovo.replaceAll("É", "E");
		resultSlovo = resultSlovo.replaceAll("Ť", "T");
		resultSlovo = resultSlovo.replaceAll("Ú", "U");
		resultSlovo = resultSlovo.replaceAll("Ó", "O");
		resultSlovo = resultSlovo.replaceAll("Ď", "D");
		resultSlovo = resultSlovo.replaceAll("Ň", "N");
		
		resultSlovo = resultSlovo.replaceAll("ß", "ss");
		
		resultSlovo = resultSlovo.replaceAll("ü", "ue");
		resultSlovo = resultSlovo.replaceAll("ä", "ae");
		resultSlovo = resultSlovo.replaceAll("ö", "oe");
		
		resultSlovo = resultSlovo.replaceAll("Ü", "ue");
		resultSlovo = resultSlovo.replaceAll("Ä", "ae");
		resultSlovo = resultSlovo.replaceAll("Ö", "oe");
		
		return resultSlovo;
	}
}
