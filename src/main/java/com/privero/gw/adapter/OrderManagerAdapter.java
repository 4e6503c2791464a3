package com.privero.gw.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.privero.gw.fragment.OrderContentFragment;

/**
 * Pager with five fixed order tabs; tab position n maps to an OrderContentFragment with index n
 * for the same uid.
 */
public class OrderManagerAdapter extends FragmentPagerAdapter {
    private String uid;
    public OrderManagerAdapter(FragmentManager fm, String uid) {
        super(fm);
        this.uid = uid;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position){
            case 0:
                fragment = OrderContentFragment.getInstance(uid, 0);
                break;
            case 1:
                fragment = OrderContentFragment.getInstance(uid, 1);
                break;
            case 2:
                fragment = OrderContentFragment.getInstance(uid, 2);
                break;
            case 3:
                fragment = OrderContentFragment.getInstance(uid, 3);
                break;
            case 4:
                fragment = OrderContentFragment.getInstance(uid, 4);
                break;
        }
        // Any position outside 0 to 4 returns null, so getCount must stay at 5.
        return fragment;
    }

    @Override
    public int getCount() {
        return 5;
    }
}
