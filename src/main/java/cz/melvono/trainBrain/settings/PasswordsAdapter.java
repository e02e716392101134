/*
 * Supplies the rows of the lesson password list, one per Lesson, each showing the lesson's
 * displayed name and its password text on a gray selector background.
 */
package cz.melvono.trainBrain.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.melvono.easyWordsFree.R;
import cz.melvono.trainBrain.model.Lesson;

import java.util.ArrayList;

/**
 * Adapter pro dialog passwords
 * 
 */
public class PasswordsAdapter extends ArrayAdapter<Lesson> {
	/** kontext adapteru **/
	private Context context;
	/** polozky **/
	private ArrayList<Lesson> items;

	/**
	 * Konstruktor
	 * 
	 * @param context
	 *            kontext adapteru
	 * @param textViewResourceId
	 *            id
	 * @param items
	 *            polozky adapteru
	 */
	public PasswordsAdapter(Context context, int textViewResourceId, ArrayList<Lesson> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		// The same list is handed to the superclass, so positions read in getView match the row
		// count the adapter reports.
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row offered by the list is reused as is; only when none is offered is a new
		// one inflated, with no parent because the list attaches it itself.
		View row = convertView;
		if (row == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = vi.inflate(R.layout.row_passwords, null);
		}

		// The background is set on every call, so recycled and new rows look the same.
		row.setBackgroundResource(R.layout.listview_selector_gray);

		Lesson lesson = items.get(position);

		TextView tv_lesson = (TextView) row.findViewById(R.id.row_dialog_passwords_tv_lesson);
		tv_lesson.setText(lesson.getDisplayedName());

		TextView tv_password = (TextView) row.findViewById(R.id.row_dialog_passwords_tv_password);
		tv_password.setText(lesson.getPasswords());

		return row;
	}
}
