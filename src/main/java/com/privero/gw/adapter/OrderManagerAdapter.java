/*
 * Supplies the five pages of the order manager pager. Each page is an OrderContentFragment built
 * from the user id and the order state constant of its position.
 */
package com.privero.gw.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.privero.gw.activity.OrderManagerActivity;
import com.privero.gw.fragment.OrderContentFragment;

public class OrderManagerAdapter extends FragmentPagerAdapter {
    private String uid;
    public OrderManagerAdapter(FragmentManager fm, String uid) {
        super(fm);
        this.uid = uid;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // The case labels are OrderManagerActivity constants used as page positions, so each must
        // lie in 0 to 4 for its page to appear. A position that matches no case returns null.
        switch (position){
            case OrderManagerActivity.ALL:
                fragment = OrderContentFragment.getInstance(uid, OrderManagerActivity.ALL);
                break;
            case OrderManagerActivity.NO_PAY:
                fragment = OrderContentFragment.getInstance(uid, OrderManagerActivity.NO_PAY);
                break;
            case OrderManagerActivity.NO_DELIVE:
                fragment = OrderContentFragment.getInstance(uid, OrderManagerActivity.NO_DELIVE);
                break;
            case OrderManagerActivity.NO_RECEIPT:
                fragment = OrderContentFragment.getInstance(uid, OrderManagerActivity.NO_RECEIPT);
                break;
            case OrderManagerActivity.NO_COMMENT:
                fragment = OrderContentFragment.getInstance(uid, OrderManagerActivity.NO_COMMENT);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed to the five order states handled in getItem.
        return 5;
    }
}
