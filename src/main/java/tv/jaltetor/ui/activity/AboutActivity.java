/*
 * Shows the app name followed by the version text from the launching Intent, with a back button
 * that closes the screen.
 */
package tv.jaltetor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import tv.jaltetor.R;
import tv.jaltetor.ui.activity.base.BaseActivity;

/**
 * 关于: the app name and the version text SettingActivity passes in ("" before its version reply).
 */
public class AboutActivity extends BaseActivity {
	public static final String EXTRA_VERSION = "extra_version";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		TextView tvAppName = (TextView) findViewById(R.id.tv_app_name);
		// getStringExtra returns null when the extra is absent, and string concatenation then
		// shows the word "null" after the name.
		tvAppName.setText(getString(R.string.app_name) + " "
				+ getIntent().getStringExtra(EXTRA_VERSION));

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button goes through onBackPressed so that it gets the same exit animation as
				// the system back key.
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		animationLeftToRight();
	}
}
