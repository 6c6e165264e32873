/*
 * Binds two parallel string arrays to list rows, so each category shows as a title above a short
 * quote. getView inflates a row only when no recycled view is handed in. It caches the two text
 * views in a ViewHolder kept as the row's tag, then fills them for the position. The title text is
 * also stored as the title view's tag, which is how click handlers learn which category a row
 * holds.
 */
package apps.birthday.card.stickers.quotes;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import apps.birthday.card.stickers.R;

public class CategoryAdapter extends BaseAdapter {

	/**
	 * The row count comes from this array, so descriptions needs at least as many entries, or
	 * getView throws an index error on the extra rows.
	 */
	String[] titles; // List of Category Names
	String[] descriptions; // List of Category Description
	Activity activity; // hosting activity
	@Override
	public int hashCode() {
	return super.hashCode();
	}

	@Override
	public String toString() {
	return super.toString();
	}

	public CategoryAdapter(Activity activity, String[] titles, String[] descriptions) {
		this.activity = activity;
		this.titles = titles;
		this.descriptions = descriptions;
	}

	@Override
	public int getCount() {

		return titles.length;
	}

	@Override
	public Object getItem(int position) {

		// Returns null for every position, so callers do not get row data from here; the category
		// name travels in the title view's tag instead.
		return null;
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public boolean hasStableIds() {

		return super.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {

		return super.getItemViewType(position);
	}

	@Override
	public void notifyDataSetInvalidated() {

		super.notifyDataSetInvalidated();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		ViewHolder holder;

		// A recycled row already carries its ViewHolder as its tag, so inflation and the
		// findViewById lookups run only for new rows.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.friendship_mainlistitem_row,
			null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView
			.findViewById(R.id.textView1);
			holder.descriptionView = (TextView) convertView
			.findViewById(R.id.textView2);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleView.setText(titles[position]);
		// Tagging with the exact title lets a click listener read the category name straight from
		// the clicked view.
		holder.titleView.setTag(titles[position]);
		holder.descriptionView.setText(descriptions[position]);

		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {

		return super.areAllItemsEnabled();
	}

	@Override
	public boolean isEmpty() {

		return super.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

		super.registerDataSetObserver(observer);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		return super.getDropDownView(position, convertView, parent);
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {

		return super.getViewTypeCount();
	}

	@Override
	public boolean isEnabled(int position) {

		return super.isEnabled(position);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

		super.unregisterDataSetObserver(observer);
	}

	private class ViewHolder {
		TextView titleView;
		TextView descriptionView;

	}
}
