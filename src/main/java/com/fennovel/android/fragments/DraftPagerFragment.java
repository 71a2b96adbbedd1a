/*
 * Shows drafts in a ViewPager with a SlidingTabLayout of two tabs, drafts for review and saved
 * drafts, each a DraftsFragment for the site id from RebelUserInfo.getLastOwnSiteId. The draft
 * type argument picks the tab that opens first. On Lollipop and later, the action bar's elevation
 * is set to zero while this view exists, and the tab strip takes the default elevation instead.
 * onDestroyView sets the action bar back to that default elevation.
 */
package com.fennovel.android.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fennovel.android.R;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.views.SlidingTabLayout;

public class DraftPagerFragment extends Fragment{

    public static final String ARG_DRAFT_TYPE = "default_type";
    /**
     * These values double as page indexes: 0 opens the first tab, 1 the second.
     */
    public static final int TYPE_OPEN_DRAFTS_FOR_REVIEW = 0;
    public static final int TYPE_OPEN_SAVED_DRAFTS = 1;

    /**
     * Page titles by position; its length is the page count.
     */
    private int[] titles = {R.string.drafts_for_review, R.string.saved_drafts};

    @InjectView(R.id.empty_pager)
    public ViewPager mViewPager;

    @InjectView(R.id.draft_tabs)
    public SlidingTabLayout mTabs;

    private DraftPagerAdapter adapter;
    private int draftType;

    public static DraftPagerFragment newInstance(int draftType) {
            DraftPagerFragment fragment = new DraftPagerFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_DRAFT_TYPE, draftType);
            fragment.setArguments(args);
            return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // With no arguments or no key, draftType stays 0 and the first tab opens.
            draftType = getArguments().getInt(ARG_DRAFT_TYPE, TYPE_OPEN_DRAFTS_FOR_REVIEW);
        }
        View v = inflater.inflate(R.layout.fragment_draft_pager, container, false);
        ButterKnife.inject(this, v);
        // The adapter is given the child fragment manager, not the activity's fragment manager.
        adapter = new DraftPagerAdapter(getChildFragmentManager());
        // The tab strip is given the pager only after the adapter is set, so it can build one tab
        // per page title.
        mViewPager.setAdapter(adapter);
        mTabs.setSelectedIndicatorColors(getResources().getColor(R.color.color_accent));
        mTabs.setDistributeEvenly(true);
        mTabs.setViewPager(mViewPager);
        // Set after setViewPager so the tab strip shows the chosen tab.
        mViewPager.setCurrentItem(draftType);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((ActionBarActivity) getActivity()).getSupportActionBar().setElevation(0);

            mTabs.setElevation(getResources().getDimension(R.dimen.actionbar_default_elevation));
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Restores the dimen value, not whatever elevation the action bar had before this view.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            ((ActionBarActivity) getActivity()).getSupportActionBar()
                    .setElevation(getResources().getDimension(R.dimen.actionbar_default_elevation));
        }
    }

    /**
     * FragmentStatePagerAdapter may destroy pages that leave the screen and keep only their saved
     * state.
     */
    public class DraftPagerAdapter extends FragmentStatePagerAdapter {

        public DraftPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position indexes titles directly, so it must stay below titles.length.
            return getResources().getString(titles[position]);
        }

        @Override
        public Fragment getItem(int position) {
            DraftsFragment frag;
            // Position 0 passes 2 and position 1 passes 1 as the second argument; any other
            // position gets the same arguments as position 0.
            switch (position) {
                case 0:
                    frag = DraftsFragment.newInstance(RebelUserInfo.getLastOwnSiteId(),
                            2, true);
                   break;
                case 1:
                    frag = DraftsFragment.newInstance(RebelUserInfo.getLastOwnSiteId(),
                            1, true);
                    break;
                default:
                    frag = DraftsFragment.newInstance(RebelUserInfo.getLastOwnSiteId(),
                            2, true);
                    break;
            }

            return frag;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

    }
}
