/*
 * One shared factory maps a numeric fragment id to a new fragment instance. Each of the three
 * known ids gives a fresh fragment, and any other id returns null, so callers must check the
 * result before using it.
 */
package com.zalvafen.vhealth.ui.fragments;

import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.ui.fragments.messages.MessageDetailFragment;
import com.zalvafen.vhealth.ui.fragments.messages.MessagesHomeFragment;

public class FragmentFactory {
	private static FragmentFactory instance = new FragmentFactory();

	private FragmentFactory() {
		
	}

	public static FragmentFactory getInstance() {
		return instance;
	}

	public BaseFragment createFragment(int fragmentId) {
		BaseFragment fragment = null;
		switch (fragmentId) {
			case 4105:
				fragment = MessagesHomeFragment.newInstance();
				break;
			case 4112:
				fragment = MessageDetailFragment.newInstance();
				break;
			case 4103:
				fragment = ReserveFeeDetailFragment.newInstance();
				break;
		}

		return fragment;
	}
}
