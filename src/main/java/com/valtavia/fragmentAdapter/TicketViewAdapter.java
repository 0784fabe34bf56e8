/*
 * Feeds fragments to a view pager from two parallel lists. addFragment puts a fragment and its
 * argument bundle at the same index. getItem attaches that bundle before returning the fragment,
 * and getCount follows the fragment list.
 */
package com.valtavia.fragmentAdapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TicketViewAdapter extends FragmentPagerAdapter {
    private  ArrayList<Bundle> bundlesList=new ArrayList<>();
    private final List<Fragment> mFragmentList = new ArrayList<>();


    public TicketViewAdapter(FragmentManager fm) {
        super(fm);
    }



    @Override
    public Fragment getItem(int position) {
        // The bundle is set again on every call, so setArguments must still be allowed here,
        // before the fragment's state is saved.
        mFragmentList.get(position).setArguments(bundlesList.get(position));
        return mFragmentList.get(position);
    }



    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFragment(Fragment fragment,Bundle bundle) {
        mFragmentList.add(fragment);
        bundlesList.add(bundle);
    }

    public Fragment getFragment(int position)
    {
        return mFragmentList.get(position);
    }
}
