/*
 * Backs a list with one row per message, using the platform's row recycling. The message array
 * sets the row count, and an optional array of descriptions fills a second line. When descriptions
 * is null, that line is hidden.
 */
package apps.birthday.card.stickers.quotes;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import apps.birthday.card.stickers.R;

/**
 * One row a message. textView1 shows the message and carries it as its tag, which the list's click
 * handler reads; textView2 shows the matching entry of descriptions, when there are any.
 */
public class MessageAdapter extends BaseAdapter {

	String[] messages;
	/**
	 * Either null or at least as long as messages, because getView indexes it by the same
	 * position.
	 */
	String[] descriptions;
	Activity activity;

	public MessageAdapter(Activity activity, String[] messages, String[] descriptions) {
		this.activity = activity;
		this.messages = messages;
		this.descriptions = descriptions;
	}

	@Override
	public int getCount() {
		return messages.length;
	}

	@Override
	public Object getItem(int position) {
		return messages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered. A reused row still holds another
		// message's text and tag, which is why every field below is set on each call.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.friendship_mainlistitem_row, parent, false);
		}
		TextView messageView = (TextView) convertView.findViewById(R.id.textView1);
		messageView.setText(messages[position]);
		messageView.setTag(messages[position]);
		TextView descriptionView = (TextView) convertView.findViewById(R.id.textView2);
		// Visibility is set both ways each time, because a recycled row may come from an adapter
		// state where it was hidden or shown.
		descriptionView.setText(descriptions != null ? descriptions[position] : "");
		descriptionView.setVisibility(descriptions != null ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
