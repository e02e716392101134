/*
 * Binds each Lesson to a row_market view: the displayed name with its word count, the download
 * count, a checkbox from the lesson's selected flag, and a flag icon for each of EN, DE, CS, ES
 * and IT found in its languages string. The row background comes from the app's colour schema.
 * Rows are reused when the list passes a recycled view, so every field is set again on each call.
 */
package cz.melvono.trainBrain.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.Constants;
import cz.melvono.trainBrain.MainApp;
import cz.melvono.trainBrain.model.Lesson;

import java.util.ArrayList;

public class MarketAdapter extends ArrayAdapter<Lesson> 
{
	private Context context;
	/**
	 * The same list object the activity passed in; positions from getView index it directly.
	 */
	private ArrayList<Lesson> items;
	
	public MarketAdapter(Context context, int textViewResourceId, ArrayList<Lesson> items) 
	{
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		LayoutInflater inflater;
		
		if (row == null)
        {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated only when no recycled row is offered.
            row = inflater.inflate(R.layout.row_market, null);
        }
		
		// The SCHEMA_* codes pick the row selector. For any other code, a recycled row keeps
		// its previous background.
		switch (getApp().getSchema())
		{
			case Constants.SCHEMA_BLUE:
				row.setBackgroundResource(R.layout.listview_selector_blue);
				break;
			case Constants.SCHEMA_GREEN:
				row.setBackgroundResource(R.layout.listview_selector_green);
				break;
			case Constants.SCHEMA_GRAY:
				row.setBackgroundResource(R.layout.listview_selector_gray);
				break;

			default:
				break;
		}
		
		Lesson lesson = items.get(position);
		
		TextView tv_lesson_name = (TextView) row.findViewById(R.id.row_market_lesson_name);
		tv_lesson_name.setText(lesson.getDisplayedName() + " (" + lesson.getWordsCount() + ")");
		
		TextView tv_downloads = (TextView) row.findViewById(R.id.row_market_tv_downloads);
		tv_downloads.setText(context.getResources().getString(R.string.downloads) + ": " + lesson.getDownloads() + "x");
		
		CheckBox chb_checker = (CheckBox) row.findViewById(R.id.row_market_chb_checker);
		// Set on every call because a recycled row still shows the checkbox of the lesson it
		// showed before.
		chb_checker.setChecked(items.get(position).isSelected());
		
		// Every flag is set either visible or gone, so recycled rows do not keep flags from
		// another lesson; for example, a languages value containing EN and IT shows just those two
		// flags.
		if (lesson.getLanguages().contains("EN"))
		{
			row.findViewById(R.id.row_market_iv_flag_en).setVisibility(View.VISIBLE);
		}
		else
		{
			row.findViewById(R.id.row_market_iv_flag_en).setVisibility(View.GONE);
		}
		
		if (lesson.getLanguages().contains("DE"))
		{
			row.findViewById(R.id.row_market_iv_flag_de).setVisibility(View.VISIBLE);
		}
		else
		{
			row.findViewById(R.id.row_market_iv_flag_de).setVisibility(View.GONE);
		}
		
		if (lesson.getLanguages().contains("CS"))
		{
			row.findViewById(R.id.row_market_iv_flag_cs).setVisibility(View.VISIBLE);
		}
		else
		{
			row.findViewById(R.id.row_market_iv_flag_cs).setVisibility(View.GONE);
		}
		
		if (lesson.getLanguages().contains("ES"))
		{
			row.findViewById(R.id.row_market_iv_flag_es).setVisibility(View.VISIBLE);
		}
		else
		{
			row.findViewById(R.id.row_market_iv_flag_es).setVisibility(View.GONE);
		}
		
		if (lesson.getLanguages().contains("IT"))
		{
			row.findViewById(R.id.row_market_iv_flag_it).setVisibility(View.VISIBLE);
		}
		else
		{
			row.findViewById(R.id.row_market_iv_flag_it).setVisibility(View.GONE);
		}

		return row;
	}
	
	/**
	 * Reaches app-wide settings such as the schema through the application context cast to
	 * MainApp.
	 */
	private MainApp getApp()
    {
    	return ((MainApp) context.getApplicationContext());
    }
}
