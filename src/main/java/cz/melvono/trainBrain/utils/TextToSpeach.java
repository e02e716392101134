package cz.melvono.trainBrain.utils;

import android.speech.tts.TextToSpeech;

import cz.melvono.trainBrain.Constants;

import java.util.Locale;

public class TextToSpeach {

	/**
	 * Returns true only if a locale was set. A country match (LANG_COUNTRY_AVAILABLE or better) is
	 * required, so a language available without that country counts as missing. Unknown codes
	 * return false and leave tts untouched.
	 */
	public static boolean setTTSlanguage(TextToSpeech tts, int language) {
		boolean result = false;

		switch (language) {

		case Constants.LANGUAGE_EN:
			// US English is tried first, UK English second.
			if (tts.isLanguageAvailable(Locale.US) >= TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				tts.setLanguage(Locale.US);
				result = true;
			} else if (tts.isLanguageAvailable(Locale.UK) >= TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				tts.setLanguage(Locale.UK);
				result = true;
			}
			break;

		case Constants.LANGUAGE_DE:
			if (tts.isLanguageAvailable(Locale.GERMANY) >= TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				tts.setLanguage(Locale.GERMANY);
				result = true;
			}
			break;

		case Constants.LANGUAGE_CS:
			if (tts.isLanguageAvailable(new Locale("cs", "CZ")) >= TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				tts.setLanguage(new Locale("cs", "CZ"));
				result = true;
			}
			break;

		case Constants.LANGUAGE_ES:
			if (tts.isLanguageAvailable(new Locale("es", "ES")) >= TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				tts.setLanguage(new Locale("es", "ES"));
				result = true;
			}
			break;

		case Constants.LANGUAGE_IT:
			if (tts.isLanguageAvailable(Locale.ITALY) >= TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				tts.setLanguage(Locale.ITALY);
				result = true;
			}
			break;
		}

		return result;
	}
}
