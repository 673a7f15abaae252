package tv.jaltetor.ui.adapter;

import java.util.List;

import android.view.View;

/**
 * The help pages: a pager adapter over ready-made page views.
 */
public class HelpPagerAdapter extends MyPagerAdapter {

	public HelpPagerAdapter(List<View> views) {
		super(views);
	}
}
