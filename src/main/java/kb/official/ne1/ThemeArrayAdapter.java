/*
 * Builds each row of a theme list preference from three parallel arrays indexed by position:
 * objects supply the row's numeric id, entries its label, and themeIcons its background image.
 * Clicking a row passes its label and id to the AutoSummaryListPreferenceTheme through SetResult.
 */
package kb.official.ne1;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ThemeArrayAdapter extends ArrayAdapter<CharSequence> implements View.OnClickListener {

	CharSequence[] objs;
		Context context;
	CharSequence[] entrys;
	int index;
	AutoSummaryListPreferenceTheme listPreference;
	int [] themeIcons;
	TextView tv;

	public ThemeArrayAdapter(Context context, int textViewResourceId,
			CharSequence[] objects, CharSequence[] entries, int selected, AutoSummaryListPreferenceTheme listprefernce, int [] themeIcons) {
		
		super(context, textViewResourceId, objects);
		this.context=context;
		index=selected;
		objs=objects;
		entrys=entries;
		this.themeIcons = themeIcons;
		listPreference = listprefernce;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Each value must be an integer string such as "3", because it becomes the row's view id;
		// a non-numeric value throws NumberFormatException.
		CharSequence themeId= this.getItem(position);
		// The cast requires the adapter's context to be an Activity, and a fresh row is inflated
		// on every call.
		View v=((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.costom_demo, parent, false);
		// the row id carries the theme value passed back on click
		v.setId(Integer.parseInt(themeId.toString()));
		v.setOnClickListener(this);
		
		// tv is overwritten on each call, so it holds only the most recently built row.
		tv=(TextView)v.findViewById(R.id.txt_themes);
		ImageView img_show=(ImageView)v.findViewById(R.id.img_show_theme);

		tv.setText(entrys[position].toString());
		img_show.setBackgroundResource(themeIcons[position]);
		return v;
	}

	@Override
	public void onClick(View v) {
		// The label is read from the clicked row itself, so the result matches the text that row
		// displayed.
		TextView clickedText = (TextView) v.findViewById(R.id.txt_themes);
		listPreference.SetResult(clickedText.getText().toString(), v.getId());
	}
	
}
