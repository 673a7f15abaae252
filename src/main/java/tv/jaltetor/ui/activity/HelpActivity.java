/*
 * Shows help as a swipeable gallery of four images with a dot indicator and a start button on the
 * last page. The button's action depends on a first-use preference: on first launch it clears the
 * flag and opens the home screen, and otherwise it just closes help.
 */
package tv.jaltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import tv.jaltetor.R;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.widget.GroupLocation;
import tv.jaltetor.ui.widget.SlowGallery;

public class HelpActivity extends BaseActivity {

	/**
	 * Page order of the gallery; its length also sets the number of indicator dots.
	 */
	private final int[] mImageResourceId = {R.drawable.help_1, 
			R.drawable.help_2, R.drawable.help_3, R.drawable.help_4};
	
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// On first use the flag is cleared before moving on, so later visits end by simply
			// closing help.
			if (SharePreferenceManager.isFirstUseApp(mBaseActivity)) {
				SharePreferenceManager.setFirstUserApp(mBaseActivity, false);
				Intent intent = new Intent(HelpActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		initViews();
	}

	private void initViews() {
		SlowGallery gallery = (SlowGallery) findViewById(R.id.help_gallery);
		GroupLocation location = (GroupLocation) findViewById(R.id.help_location);
		location.init(mImageResourceId.length, R.drawable.help_white_dot, R.drawable.help_gray_dot);
		ImageAdapter imgAdapter = new ImageAdapter(mImageResourceId);
		gallery.setAdapter(imgAdapter);
		gallery.setLocation(location);
	}
	
	/** 图片展厅的图片适配器 */
	public class ImageAdapter extends BaseAdapter {
		
		private final int[] mImages;
		
		public ImageAdapter(int[] imgs) {
			mImages = imgs;
		}

		public int getCount() {
			return mImages.length;
		}

		/**
		 * Each item is its position; getView takes the image from mImages.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, so the button visibility below is set on every call, not
			// only when a view is inflated.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.help_start_experience, null);
			}
			
			Button btn = (Button) convertView.findViewById(R.id.btn_start_experience);
			btn.setOnClickListener(mOnClickListener);
			// With four images, only position 3 shows the button.
			if (position == mImages.length - 1) {
				btn.setVisibility(View.VISIBLE);
			} else {
				btn.setVisibility(View.GONE);
			}
			
			ImageView iv = (ImageView) convertView.findViewById(R.id.help_image);
			iv.setImageResource(mImages[position]);
			
			return convertView;
		}
	}
}
