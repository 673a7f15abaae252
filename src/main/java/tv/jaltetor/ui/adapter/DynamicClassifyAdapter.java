/*
 * Shows the categories in a ClassifyList as rows, each with a name, a picture, a selected-state
 * background and a new-content dot. getView binds each row from the list entry at its position and
 * keeps the row's child views in a ViewHolder stored in its tag. A tap asks the
 * OnClickClassifyListener, and only a true answer restyles that row as selected and sets the
 * entry's selected flag. Replacing the list through setClassifyList redraws all rows.
 */
package tv.jaltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.jaltetor.R;
import tv.jaltetor.data.entity.dynamic.Classify;
import tv.jaltetor.data.entity.dynamic.ClassifyList;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.widget.BaseImageView;

public class DynamicClassifyAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts as an empty list so getCount works before setClassifyList is called; getCount and
     * getView both read its inner list.
     */
    private ClassifyList mClassifyList = new ClassifyList();
    private OnClickClassifyListener mOnClickClassifyListener;

    public DynamicClassifyAdapter(Context context, OnClickClassifyListener onClickClassifyListener) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mOnClickClassifyListener = onClickClassifyListener;
    }

    public ClassifyList getClassifyList() {
        return mClassifyList;
    }

    /**
     * Replaces the list reference and redraws; the getter returns this same instance that the
     * adapter reads.
     */
    public void setClassifyList(ClassifyList classifyList) {
        this.mClassifyList = classifyList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mClassifyList.getClassifyList().size();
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
        // The child views are looked up once per inflated row and kept in the tag, so later binds
        // of a recycled row skip the lookups.
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.home_dynamic_classify_item, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_classify_name);
            viewHolder.bivImage = (BaseImageView) convertView.findViewById(R.id.biv_image);
            viewHolder.llClassifyItem = (LinearLayout) convertView.findViewById(R.id.ll_classify_item);
            viewHolder.ivFollowNew = (ImageView) convertView.findViewById(R.id.iv_follow_new);

            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final ImageManager imageManager = GlobalManager.getImageManager();

        final Classify classify = mClassifyList.getClassifyList().get(position);

        // The new-content dot shows only on the follow entry, only when logged in, and only when
        // the stored notification count is above zero. Every other case sets it invisible, which
        // also clears a dot left on a recycled row.
        if (mClassifyList.isFollowId(classify.getId())) {
            if (GlobalManager.isLogin()) {
                int newNum = SharePreferenceManager.getNotificationFeedNew(mContext);
                if (newNum > 0) {
                    viewHolder.ivFollowNew.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivFollowNew.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.ivFollowNew.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.ivFollowNew.setVisibility(View.INVISIBLE);
        }

        viewHolder.tvName.setText(classify.getName());

        // The picture is cleared before the asynchronous request so a recycled row does not keep
        // showing the previous entry's image while the new one loads.
        viewHolder.bivImage.setImageBitmapNormal(null);
        imageManager.requestBitmapInfo(classify.getPic(), ImageManager.TYPE_NORMAL, false, viewHolder.bivImage, false);

        // Background and text colour are both set on each bind, because a recycled row may still
        // carry the other state.
        if (classify.isSelected()) {
            viewHolder.llClassifyItem.setBackgroundColor(mContext.getResources().getColor(R.color.green_classify));
        } else {
            viewHolder.llClassifyItem.setBackgroundResource(R.drawable.classify_bg);
        }
        viewHolder.tvName.setTag(classify);
        viewHolder.tvName.setTextColor(classify.isSelected() ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.black));
        // A new listener is attached on each bind so it captures this position's entry. The
        // selected flags of other entries are left as they are, so those rows keep their green
        // style on the next bind unless the flags are cleared elsewhere.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickClassifyListener != null) {
                    if (mOnClickClassifyListener.onClickClassify(classify)) {
                        // The view passed to onClick is the row itself, so the lookups find this
                        // row's own background layout and name.
                        View parent = view.findViewById(R.id.ll_classify_item);
                        parent.setBackgroundColor(mContext.getResources().getColor(R.color.green_classify));
                        TextView tvName = (TextView) parent.findViewById(R.id.tv_classify_name);
                        tvName.setTextColor(mContext.getResources().getColor(R.color.white));
                        classify.setSelected(true);
                    }
                }

            }
        });
        return convertView;
    }

    /**
     * Returning true accepts the tap as a selection of that category; false leaves both the row
     * and the entry unchanged.
     */
    public interface OnClickClassifyListener {
        public boolean onClickClassify(Classify classify);
    }

    public static class ViewHolder {
        public TextView tvName;
        public BaseImageView bivImage;
        public LinearLayout llClassifyItem;
        public ImageView ivFollowNew;
    }
}
