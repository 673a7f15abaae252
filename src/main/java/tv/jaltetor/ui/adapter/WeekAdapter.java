/*
 * Shows a list of day labels in which the row at index pos is drawn as selected. Clicking a label
 * sends the given Handler a message with what 0 and the row's position as an Integer object. The
 * handler decides what the selection means. The highlight only moves after setPos and a redraw.
 */
package tv.jaltetor.ui.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.jaltetor.R;

public class WeekAdapter extends BaseAdapter {
	private final List<String> strings;
	private int pos;
	private final LayoutInflater inflater;
	TextView view = null;
	private final Handler handler;
	/**
	 * pos is an index into strings. A value outside 0 to size - 1 leaves no row highlighted.
	 */
	public WeekAdapter(List<String> strings, int pos,LayoutInflater inflater,Handler handler) {
		this.strings = strings;
		this.pos = pos;
		this.inflater  =inflater;
		this.handler = handler;
	}
	/**
	 * Does not redraw. Call notifyDataSetChanged afterwards to move the highlight.
	 */
	public void setPos(int pos) {
		this.pos = pos;
	}
	@Override
	public int getCount() {
		return strings.size();
	}

	@Override
	public Object getItem(int position) {
		return strings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.week_item, null);
		}
		String string = strings.get(position);
		TextView textView = (TextView) convertView.findViewById(R.id.week_name);
		// The selected row gets white text on no background and hides its edge view. Every other
		// row gets the layout's grey text on the channel background colour and shows the edge view.
		if(pos==position){
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundResource(0);
			convertView.findViewById(R.id.edge_view).setVisibility(View.GONE);
		}else{
			textView.setTextColor(0xFFAAAAAA);
			textView.setBackgroundColor(textView.getResources().getColor(R.color.channel_back_color));
			convertView.findViewById(R.id.edge_view).setVisibility(View.VISIBLE);
		}
		textView.setText(string);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dispatchMessage runs the handler's handling right away on the calling thread,
				// here the UI thread, instead of queueing the message the way sendMessage would.
				Message msg = handler.obtainMessage(0, position);
				handler.dispatchMessage(msg);
			}
		});
		return convertView;
	}

}
