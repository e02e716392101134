/*
 * Supplies one list row per lesson statistic, showing the lesson's displayed name, a picture and
 * its success percentage. The row background follows the colour scheme stored in the application,
 * read anew for each row.
 */
package cz.melvono.trainBrain.statistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.Constants;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.model.Lesson;

import java.util.ArrayList;

/**
 * Adapter pro zobrazeni statistik vsech lekci
 * 
 */
public class StatisticsAdapter extends ArrayAdapter<Lesson> {
	private Context context;
	private ArrayList<Lesson> items;

	public StatisticsAdapter(Context context, int textViewResourceId, ArrayList<Lesson> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; a new one is inflated only when none is offered.
		View row = convertView;
		if (row == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = vi.inflate(R.layout.row_statistics, null);
		}

		// SCHEMA_BLUE, SCHEMA_GREEN and SCHEMA_GRAY select blue, green or gray. Any other code leaves
		// whatever background the recycled or freshly inflated row already has.
		switch (getApp().getSchema()) {
		case Constants.SCHEMA_BLUE:
			row.setBackgroundResource(R.layout.listview_selector_blue);
			break;
		case Constants.SCHEMA_GREEN:
			row.setBackgroundResource(R.layout.listview_selector_green);
			break;
		case Constants.SCHEMA_GRAY:
			row.setBackgroundResource(R.layout.listview_selector_gray);
			break;
		}

		TextView tvNazevLekce = (TextView) row.findViewById(R.id.nazevLekceStatistika);
		tvNazevLekce.setText(items.get(position).getDisplayedName());

		ImageView obrazekLekce = (ImageView) row.findViewById(R.id.obrazekStatistika);
		// The picture is found by the lesson name plus "_1", so a lesson named "animals" uses the
		// resource "animals_1", resolved through the application's getImageResourceID.
		obrazekLekce.setImageResource(getApp().getImageResourceID(items.get(position).getName() + "_1"));

		TextView procentuelniUspesnostLekce = (TextView) row.findViewById(R.id.uspesnostJednotliveLekce);
		// The stored success string is shown unchanged with a percent sign, so "85" becomes "85
		// %".
		procentuelniUspesnostLekce.setText(items.get(position).getSuccesOfLesson() + " %");

		return row;
	}

	/**
	 * Application context reached through the adapter's context and cast to MainApp.
	 */
	private MainApp getApp() {
		return (MainApp) context.getApplicationContext();
	}
}
