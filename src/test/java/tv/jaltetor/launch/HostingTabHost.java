package tv.jaltetor.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost only records its tabs, and a TabActivity's LocalActivityManager cannot start
 * activities under Robolectric. This shadow does what that manager does when a tab with an Intent
 * becomes current: it starts the tab's activity as the TabActivity's child (or resumes it when it
 * was shown before), pauses the tab it replaces, and shows its window in the tab content.
 * Use it with @Config(shadows = HostingTabHost.class).
 */
@Implements(TabHost.class)
public class HostingTabHost extends ShadowTabHost {
	@RealObject
	private TabHost mTabHost;
	private final Map<String, ActivityController<? extends Activity>> mTabs = new HashMap<>();
	private ActivityController<? extends Activity> mShown;
	private int mCount;

	@Override
	@Implementation
	protected void addTab(TabHost.TabSpec spec) {
		super.addTab(spec);
		mCount++;
	}

	@Override
	@Implementation
	protected void setCurrentTab(int index) {
		// as TabHost: an index with no tab changes nothing (TabActivity asks for tab 0 of an empty host)
		if (index < 0 || index >= mCount) return;
		super.setCurrentTab(index);
		TabHost.TabSpec spec = getCurrentTabSpec();
		Intent intent = ((ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
		ActivityController<? extends Activity> tab = mTabs.get(spec.getTag());
		if (intent == null || tab != null && tab == mShown) return;
		Activity host = (Activity) mTabHost.getContext();
		if (mShown != null) mShown.pause();
		if (tab == null) {
			try {
				tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(tab.get()).setParent(host);
			tab.create().start().postCreate(null);
			mTabs.put(spec.getTag(), tab);
		}
		tab.resume();
		mShown = tab;
		ViewGroup content = (ViewGroup) host.findViewById(android.R.id.tabcontent);
		content.removeAllViews();
		content.addView(tab.get().getWindow().getDecorView());
	}

	/** The activity of the tab shown. */
	public Activity getCurrentActivity() {
		return mShown == null ? null : mShown.get();
	}
}
