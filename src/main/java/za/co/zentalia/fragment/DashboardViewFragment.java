/*
 * Hosts a two-page tabbed screen: a ViewPager whose adapter holds a timeline page and the
 * dashboard page, linked to a TabLayout. onCreateView inflates and binds the views. onViewCreated
 * takes the HomeActivity host, marks home in its navigation, then builds the pager before the
 * tabs. onResume resets the title each time the fragment returns. The tab listener keeps the
 * adapter's tab styling and the pager position in step with the selected tab.
 */
package za.co.zentalia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import za.co.zentalia.R;
import za.co.zentalia.activity.HomeActivity;
import za.co.zentalia.adapter.TabsPagerAdapter;

public class DashboardViewFragment extends Fragment {

    private TabsPagerAdapter mPagerAdapter;
    View rootView;
    /**
     * Set in onViewCreated, which runs before onResume, so the title call there has a host.
     */
    HomeActivity activity;


    @BindView(R.id.tabs)
    TabLayout mTabs;

    @BindView(R.id.pager)
    ViewPager mViewPager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_dashboard_view, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (HomeActivity)getActivity();
        activity.setCheckedItem(R.id.action_home);
        setupViewPager();
        setupTabLayout();
    }


    @Override
    public void onResume() {
        super.onResume();
        activity.setTitle(R.string.dashboard_title);

    }

    private void setupViewPager() {
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        mPagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), getContext());
        // Tabs are added in page order: position 0 is the timeline and position 1 is the
        // dashboard.
        mPagerAdapter.addTab(new TabsPagerAdapter.TabSpec(new TimeLineFragment(), getString(R.string.timeline_title)));
        mPagerAdapter.addTab(new TabsPagerAdapter.TabSpec(new DashBoardFragment(), getString(R.string.dashboard_title_tab)));
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    private void setupTabLayout() {
        mTabs.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views must be
        // applied after it.
        mTabs.setupWithViewPager(mViewPager);
        mPagerAdapter.setCustomTabViewsOn(mTabs);
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // true makes the adapter style the tab as selected; the pager then scrolls to that
                // page with animation.
                mPagerAdapter.updateTab(tab, true);
                mViewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                mPagerAdapter.updateTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

}
