/*
 * Serves a list of fragments and titles as ViewPager pages, with a flag that makes the pager
 * rebuild its pages. getCount and getItem read the fragment list and getPageTitle reads the title
 * list, so each of them needs a constructor that supplies that list.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class InfoFragmentAdapter  extends FragmentPagerAdapter {
	private List<Fragment> fragmentsList;
	private List<String> mTitles;
	private boolean mIsReInit;

	public boolean ismIsReInit() {
		return mIsReInit;
	}

	public void setmIsReInit(boolean mIsReInit) {
		this.mIsReInit = mIsReInit;
	}

	public InfoFragmentAdapter(FragmentManager fm) {
		super(fm);

	}

	public InfoFragmentAdapter(FragmentManager fm, List<Fragment> mListContens) {
		super(fm);
		this.fragmentsList = mListContens;
	}

	public InfoFragmentAdapter(FragmentManager fm, List<Fragment> mListContens, List<String> titles){
		super(fm);
		this.fragmentsList = mListContens;
		this.mTitles = titles;
	}

	@Override
	public int getCount() {
			return fragmentsList.size();
	}

	@Override
	public Fragment getItem(int arg0) {
		return fragmentsList.get(arg0);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager drop and re-add every page on the next
		// notifyDataSetChanged; with the flag off, the default, POSITION_UNCHANGED, keeps the
		// pages in place.
		if(ismIsReInit()){
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position);
	}

}
