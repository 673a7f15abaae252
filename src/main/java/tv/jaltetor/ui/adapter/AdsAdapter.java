/*
 * Feeds a banner ViewPager with one full-size image page per ad item. Each image loads through the
 * shared image manager, and each page gets a click handler chosen from its item's fields.
 */
package tv.jaltetor.ui.adapter;

import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.jaltetor.data.entity.program.item.AdsItem;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.ProgarmDetailActivity;
import tv.jaltetor.ui.activity.SlideShowActivity;
import tv.jaltetor.ui.widget.BaseImageView;

/**
 * One page per ad: its image, and a tap acting on its action (a schedule opens the program
 * detail, a url opens the link, a slideshow opens the slideshows with a back button).
 */
public class AdsAdapter extends PagerAdapter {

	private Context mContext;

	/**
	 * The list is held as given, not copied, and getCount reads its size on each call.
	 */
	private List<AdsItem> mItems;

	public AdsAdapter(Context context, List<AdsItem> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is the image view returned from instantiateItem, so a page matches its object
		// by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// The item is final so that the click listener reads this page's item.
		final AdsItem item = mItems.get(position);
		BaseImageView image = new BaseImageView(mContext);
		// FIT_XY stretches the ad to fill the page and ignores its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		GlobalManager.getImageManager().requestBitmapInfo(item.getImageUrl(),
				ImageManager.TYPE_NORMAL, false, image, false);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order, so a positive schedule id wins over a url, and a url
				// over the slideshow flag. For example, schedule 7 plus a url opens the detail of
				// schedule 7. An item with none of these does nothing on a tap.
				if (item.getScheduleId() > 0) {
					Intent intent = new Intent(mContext, ProgarmDetailActivity.class);
					intent.putExtra(ProgarmDetailActivity.PARAM_SCHEDULE_ID, item.getScheduleId());
					mContext.startActivity(intent);
				} else if (item.getUrl() != null && item.getUrl().length() > 0) {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
				} else if (item.getSlideShow() > 0) {
					// No EXTRA_SHOW_BACK is set, so SlideShowActivity shows its back button.
					mContext.startActivity(new Intent(mContext, SlideShowActivity.class));
				}
			}
		});
		((ViewPager) container).addView(image, 0);
		return image;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
