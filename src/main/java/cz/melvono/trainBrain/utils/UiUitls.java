/*
 * Hides or shows the soft keyboard, but only while the activity is in landscape, acting through
 * the view that currently has focus.
 */
package cz.melvono.trainBrain.utils;

import android.app.Activity;
import android.app.Service;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UiUitls {
	public static void hideKeyboardInLandscape(Activity activity) {
		if (activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
			View focusedView = activity.getCurrentFocus();
			// nothing to hide when no view has focus
			if (focusedView != null) {
				imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
			}
		}
	}

	public static void showKeyboardInLandscape(Activity activity) {
		// Showing also requires the hardware keyboard to be hidden, so no soft keyboard appears
		// while a physical one is open.
		if (activity.getResources().getConfiguration().hardKeyboardHidden == android.content.res.Configuration.HARDKEYBOARDHIDDEN_YES
				&& activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
			// A forced show keeps the keyboard open until it is hidden explicitly, for example by
			// hideKeyboardInLandscape.
			imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
		}
	}
}
