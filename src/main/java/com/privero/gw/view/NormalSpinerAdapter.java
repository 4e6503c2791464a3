/*
 * Spinner adapter for String items that adds nothing beyond its base class.
 */
package com.privero.gw.view;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {


    public NormalSpinerAdapter(Context context) {
        super(context);
    }

}
