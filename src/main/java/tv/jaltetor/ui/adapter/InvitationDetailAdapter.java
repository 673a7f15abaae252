/*
 * Lists programs with a thumbnail, title, channel name and a checkbox image. The check state lives
 * on each Program through isCheck and setCheck. Binding paints the box from that flag, and a tap
 * first tells the listener about the program, then flips the flag and repaints the box in place.
 * setProgramList keeps the caller's list itself, so flags changed here show up on the caller's
 * Program objects.
 */
package tv.jaltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.data.entity.program.Program;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.widget.BaseImageView;

public class InvitationDetailAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<Program>  mProgramList = new ArrayList<Program>();
	private OnNotifyUnCheckAllListener mOnNotifyUnCheckAllListener;

	public interface OnNotifyUnCheckAllListener{
		public void onNotifyUnCheckAll(Program program);
	}

	public static class ViewHolder
	{
		public BaseImageView bivImage;
		public TextView  tvProgramName;
		public TextView  tvChannelName;
		public ImageView ivCheck;
	}

	public InvitationDetailAdapter(Context context, OnNotifyUnCheckAllListener onNotifyUnCheckAllListener) {
		super();
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mOnNotifyUnCheckAllListener = onNotifyUnCheckAllListener;
	}

	public void setProgramList(List<Program> programList) {
		mProgramList = programList;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mProgramList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mLayoutInflater.inflate(R.layout.invitation_detail_item, null);

			holder.bivImage       = (BaseImageView) convertView.findViewById(R.id.biv_image);
			holder.tvProgramName  = (TextView) convertView.findViewById(R.id.tv_program_name);
			holder.tvChannelName  = (TextView) convertView.findViewById(R.id.tv_channel_name);
			holder.ivCheck        = (ImageView) convertView.findViewById(R.id.iv_check);

			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();

		final Program program = mProgramList.get(position);

        ImageManager imageManager = GlobalManager.getImageManager();

        holder.bivImage.setImageBitmapNormal(null);
		imageManager.requestBitmapInfo(program.getImageThumb(), ImageManager.TYPE_NORMAL, false, holder.bivImage, false);

		holder.tvProgramName.setText(program.getTitle());
		holder.tvChannelName.setText(program.getChannel().getName());

		// The check state is read from the Program, not the view, so a recycled row shows the
		// state for its current position.
		if (program.isCheck()) {
			holder.ivCheck.setBackgroundResource(R.drawable.big_checkbox);
		} else {
			holder.ivCheck.setBackgroundResource(R.drawable.big_checkbox_empty);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the toggle, so it sees the program's flag as it was
				// before this tap.
				if (mOnNotifyUnCheckAllListener != null) {
					mOnNotifyUnCheckAllListener.onNotifyUnCheckAll(program);
				}

				// Finds the box inside the tapped row and repaints it directly, without
				// notifyDataSetChanged: a checked box becomes empty and an empty box becomes
				// checked.
				View view = v.findViewById(R.id.iv_check);
				if (program.isCheck()) {
					program.setCheck(false);
					view.setBackgroundResource(R.drawable.big_checkbox_empty);
				} else {
					program.setCheck(true);
					view.setBackgroundResource(R.drawable.big_checkbox);
				}
			}
		});

		return convertView;
	}
}
