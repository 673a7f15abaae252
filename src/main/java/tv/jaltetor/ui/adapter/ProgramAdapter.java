/*
 * Binds a list of ProgramItem objects to list rows. Each row shows the program's title, time span
 * and type, or a no-program placeholder when the title is blank. getView refills recycled rows
 * through a Holder kept in the row's tag. It also attaches a click that opens the program detail
 * screen with the item's id. reSetListViewHeight reuses getView to build and measure every row, so
 * a MyListView can be sized to show all rows at once.
 */
package tv.jaltetor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.data.entity.program.item.ProgramItem;
import tv.jaltetor.ui.activity.ProgarmDetailActivity;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.widget.MyListView;
import tv.jaltetor.util.StringUtil;
import tv.jaltetor.util.TimeHelper;

public class ProgramAdapter extends BaseAdapter{
	private BaseActivity activity;
	private Context mContext;
	private List<ProgramItem> programItems;
	private LayoutInflater inflater;

	/**
	 * The context must be a BaseActivity, because it is cast here and later used to start the
	 * detail screen. Any other Context throws ClassCastException.
	 */
	public ProgramAdapter(Context context,List<ProgramItem> programItems,LayoutInflater inflater) {
		mContext = context;
		activity = (BaseActivity) context;
		this.programItems = programItems;
		this.inflater = inflater;
	}
	/**
	 * Only swaps the list reference. The caller has to call notifyDataSetChanged for the rows to
	 * redraw.
	 */
	public void setProgramItems(List<ProgramItem> items){
		programItems = items;
	}
	@Override
	public int getCount() {
		return programItems.size();
	}

	@Override
	public Object getItem(int position) {
		return programItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProgramItem programItem = programItems.get(position);
		final Holder holder;
		// A new row is inflated and its three text views are looked up once. Recycled rows get
		// them back from the tag instead of searching again.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.now_program_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.program_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.program_time);
			holder.typeView = (TextView) convertView.findViewById(R.id.program_type);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(StringUtil.isNotBlank(programItem.getTitle())){
			holder.titleView.setText(programItem.getTitle());
			holder.timeView.setText(TimeHelper.programTime(programItem.getShowTime(), programItem.getEndTime()));
			holder.typeView.setText(programItem.getProgramType());
		}else{
			holder.titleView.setText(mContext.getResources().getString(R.string.no_program));
			// Time and type are cleared as well, because a recycled row may still show another
			// program's values.
			holder.timeView.setText("");
			holder.typeView.setText("");
			convertView.setOnClickListener(null);
		}
		// A row with a blank title gets no click listener (a reused row's is cleared above) and so
		// does not open the detail screen.
		if(StringUtil.isNotBlank(programItem.getTitle())){
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ProgarmDetailActivity.class);
					intent.putExtra(ProgarmDetailActivity.PARAM_SCHEDULE_ID, programItem.getId());
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}
			});
		}
		return convertView;
	}
	/**
	 * Builds a fresh row for each item with getView(i, null, ...) and measures it unconstrained.
	 * It then sets the list height to the sum plus one divider between each pair of rows. For 3
	 * rows of 50 px with a 2 px divider, that is 150 + 2 × 2 = 154 px. Empty data gives a height
	 * of 0.
	 */
	public void reSetListViewHeight(MyListView listView) {
		int totalHeight = 0;
		for (int i = 0, len = getCount(); i < len; i++) {
			View listItem = getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, getCount() - 1));
		listView.setLayoutParams(params);
	}
	private class Holder {
		private TextView titleView,timeView,typeView;
	}
}
