/*
 * Shows a swipeable series of articles, one WebViewArticleFragment for each RebelBlocObject URL in
 * the "rebelblocs" extra, opening at the "position" extra. The list is read in onCreate before the
 * adapter is set, because getCount and getItem both read it. onStart and onStop report the
 * activity to RMTracker.
 */
package com.fennovel.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.fennovel.android.R;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.fragments.WebViewArticleFragment;
import com.fennovel.android.util.RMTracker;

import java.util.ArrayList;

public class ArticlesViewPager extends ActionBarActivity {

	private ArrayList<RebelBlocObject> rebelBlocs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.viewpager);

		rebelBlocs = getIntent().getExtras().getParcelableArrayList(
				"rebelblocs");
		
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		// Keeps two pages on each side of the current one alive, so nearby web views aren't
		// rebuilt on every swipe.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new ArticlesPageAdapter(getSupportFragmentManager()));
		pager.setCurrentItem(getIntent().getExtras().getInt("position"));
	}

	
	public class ArticlesPageAdapter extends FragmentPagerAdapter {

		public ArticlesPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return rebelBlocs.size();
		}

		@Override
		public Fragment getItem(int position) {
			return WebViewArticleFragment.newInstance(rebelBlocs
					.get(position).getUrl());
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		RMTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		RMTracker.getInstance().activityStop(this);
	}
}
