/*
 * Adapter for one day's program schedule. Each row shows the title, time range and type. A program
 * that TimeHelper reports as airing now is colored green and its marker image is shown; other
 * programs use white and the type color. A row with a blank title shows the no-program text
 * instead. Tapping any row opens the detail screen with the program's id and a slide-left
 * transition, which needs the context to be an Activity, as the constructor casts it.
 */
package tv.jaltetor.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.data.entity.program.item.ProgramItem;
import tv.jaltetor.ui.activity.ProgarmDetailActivity;
import tv.jaltetor.util.StringUtil;
import tv.jaltetor.util.TimeHelper;

public class DayProgramAdapter extends BaseAdapter {
	private final Context mContext;
	private List<ProgramItem> mProgramItems;
	private final LayoutInflater mInflater;
	private final Activity mActivity;

	public DayProgramAdapter(Context context,
			LayoutInflater inflater, List<ProgramItem> programs) {
		this.mContext = context;
		this.mProgramItems = programs;
		this.mInflater = inflater;
		// The cast happens here, so a context that is not an Activity fails when the adapter is
		// built rather than on the first click.
		this.mActivity = (Activity) context;
	}

	public void setProgramItems(List<ProgramItem> programItems) {
		// Only replaces the list; call notifyDataSetChanged afterward to redraw it.
		this.mProgramItems = programItems;
	}

	@Override
	public int getCount() {
		return mProgramItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mProgramItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View container, ViewGroup parent) {

		final ProgramItem programItem = mProgramItems.get(position);
		Holder holder;
		if (container == null) {
			holder = new Holder();
			container = this.mInflater.inflate(R.layout.day_program_item, null);
			holder.titleView = (TextView) container
					.findViewById(R.id.program_name);
			holder.timeView = (TextView) container
					.findViewById(R.id.program_time);
			holder.typeView = (TextView) container
					.findViewById(R.id.program_type);
			holder.imageView = (ImageView) container
					.findViewById(R.id.being_played_view);
			container.setTag(holder);
		} else {
			holder = (Holder) container.getTag();
		}

		// Each branch sets the color and visibility of every view it uses, because recycled rows
		// would otherwise keep the previous program's styling.
		if (StringUtil.isNotBlank(programItem.getTitle())) {
			ColorStateList csl;
			Resources resource = mContext.getResources();
			// Checked when the row is bound, so the highlight moves to the next program only after
			// the rows are bound again.
			if (TimeHelper.isCurrentTime(programItem.getShowTime(),
					programItem.getEndTime())) {
				csl = resource
						.getColorStateList(R.color.green_week_program);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.titleView.setTextColor(csl);
				holder.typeView.setTextColor(csl);
				holder.timeView.setTextColor(csl);
			} else {
				csl = resource
						.getColorStateList(R.color.program_type_text_color);
				holder.imageView.setVisibility(View.GONE);
				holder.titleView.setTextColor(Color.WHITE);
				holder.typeView.setTextColor(csl);
				holder.timeView.setTextColor(Color.WHITE);
			}
			holder.titleView.setText(programItem.getTitle());
			holder.timeView.setText(TimeHelper.programTime(
					programItem.getShowTime(), programItem.getEndTime()));
			holder.typeView.setText(programItem.getProgramType());
		} else {
			holder.titleView.setText(mContext.getResources().getString(
					R.string.no_program));
			// Only the title color is reset here, since the time and type texts are empty.
			holder.titleView.setTextColor(Color.WHITE);
			holder.timeView.setText("");
			holder.typeView.setText("");
			holder.imageView.setVisibility(View.GONE);
		}
		// Blank-title rows get a listener too, and they open the detail screen with that item's
		// id.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProgarmDetailActivity.class);
				intent.putExtra(ProgarmDetailActivity.PARAM_SCHEDULE_ID, programItem.getId());
				mContext.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});

		return container;
	}

	private class Holder {
		private TextView titleView;
		private TextView timeView;
		private TextView typeView;
		private ImageView imageView;
	}
}
