/*
 * Base for the app's screens, adding a generic view lookup.
 */
package com.privero.gw.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity {

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
     * is assigned.
     */
    @SuppressWarnings("unchecked")
    protected <VT extends View> VT getViewById(int id) {
        return (VT) findViewById(id);
    }
}
