/*
 * Pairs each pager page with a fragment and a title, kept in an ordered list, and builds custom
 * tab views whose title colour marks the selected tab. Tabs are added with addTab before the pager
 * shows them. setCustomTabViewsOn then swaps in the custom views, and updateTab recolours a tab's
 * title whenever the selection changes.
 */
package za.co.zentalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import za.co.zentalia.R;

public class TabsPagerAdapter extends FragmentPagerAdapter {

	private static final String TAG = "TabsPagerAdapter";
	/**
	 * The order of addTab calls is the page order; getItem, getPageTitle and getCount all read
	 * from this list.
	 */
	private final ArrayList<TabSpec> mTabSpecs = new ArrayList<>();
	private Context mContext;

	public static class TabSpec {

		public final Fragment fragment;

		public final String title;

		public TabSpec(@NonNull Fragment fragment, @NonNull String title) {
			this.fragment = fragment;
			this.title = title;
		}

	}

	public TabsPagerAdapter(@NonNull FragmentManager fragmentManager,Context context) {
		super(fragmentManager);
		this.mContext=context;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabSpecs.get(position).title;
	}

	@Override
	public Fragment getItem(int position) {
		return mTabSpecs.get(position).fragment;
	}

	@Override
	public int getCount() {
		return mTabSpecs.size();
	}

	public void addTab(@NonNull TabSpec tabSpec) {
		mTabSpecs.add(tabSpec);
	}

	public void setCustomTabViewsOn(TabLayout tabLayout) {

		tabLayout.getTabCount();
		getCount();
		// Covers only tabs that exist on both sides. With 3 TabLayout tabs and 2 specs, only tabs
		// 0 and 1 get custom views.
		int count = Math.min(tabLayout.getTabCount(), getCount());
		for (int i = 0; i < count; i++) {
			tabLayout.getTabAt(i).setCustomView(getTabView(i));
		}
	}

	public View getTabView(int position) {
		// Inflated without a parent, so it can be handed to setCustomView.
		View view = LayoutInflater.from(mContext).inflate(R.layout.tabbar, null);
		TextView title = view.findViewById(R.id.tab_title);
		title.setText(mTabSpecs.get(position).title);
		// Position 0 starts selected with a white title, and every other tab starts in
		// colorPrimary. These are the same two colours updateTab applies later.
		if (position == 0) {
			view.setSelected(true);
			//set default tab color
			title.setTextColor(ContextCompat.getColor(mContext,R.color.white));
		}else {
			title.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
		}
		return view;
	}

	//call on tab selection change
	public void updateTab(TabLayout.Tab tab, boolean boolSelected) {
		// Works only on tabs that were given a custom view by setCustomTabViewsOn; getCustomView
		// returns null for any other tab.
		View ll = tab.getCustomView();
		TextView tv = ll.findViewById(R.id.tab_title);
		// true gives white and false gives colorPrimary, the same scheme getTabView uses.
		int color = boolSelected ? R.color.white :  R.color.colorPrimary ;
		tv.setTextColor(ContextCompat.getColor(mContext,color));
	}
}
