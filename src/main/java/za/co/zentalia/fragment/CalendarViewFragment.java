/*
 * Hosts the calendar screen as two tabs, Week and Month, over a pager whose swiping is turned off,
 * so pages change only through the tab strip. onViewCreated must build the adapter before
 * setupTabLayout, which uses both the adapter field and the pager that holds it.
 */
package za.co.zentalia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.google.android.material.tabs.TabLayout;

import za.co.zentalia.R;
import za.co.zentalia.adapter.TabsPagerAdapter;
import za.co.zentalia.view.CustomViewPager;

public class CalendarViewFragment extends Fragment {
  @BindView(R.id.tabs)
  TabLayout mTabs;
  @BindView(R.id.pager)
  CustomViewPager mViewPager;
  View rootView;
  private TabsPagerAdapter mPagerAdapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_calendar_view_main, container, false);
    ButterKnife.bind(this, rootView);

    return rootView;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setupViewPager();
    setupTabLayout();
  }

  private void setupViewPager() {
    // The child fragment manager nests the week and month fragments under this one. Tabs are added
    // Week then Month, giving them positions 0 and 1.
    mPagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), getContext());
    mPagerAdapter.addTab(new TabsPagerAdapter.TabSpec(new CalendarWeekViewFragment(), "Week"));
    mPagerAdapter.addTab(new TabsPagerAdapter.TabSpec(new CalendarMonthViewFragment(), "Month"));
    mViewPager.setAdapter(mPagerAdapter);
    mViewPager.getAdapter().notifyDataSetChanged();
    mViewPager.setPagingEnabled(false);
  }

  @OnTouch(R.id.pager)
  public boolean disableSwipeView() {
    // Runs on the first touch of the pager and replaces the binding's touch listener with one that
    // returns true for every event, so the pager's own touch handling does not run for events sent
    // to it.
    mViewPager.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    return true;
  }

  private void setupTabLayout() {
    mTabs.setTabMode(TabLayout.MODE_FIXED);
    // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views are applied
    // after it.
    mTabs.setupWithViewPager(mViewPager);


    mPagerAdapter.setCustomTabViewsOn(mTabs);

    mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        mPagerAdapter.updateTab(tab, true);
        // With paging disabled, selecting a tab is the only way to change page. The true argument
        // animates the move.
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


  public static CalendarViewFragment newInstance() {

    return (new CalendarViewFragment());
  }

}
