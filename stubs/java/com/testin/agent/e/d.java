// Stand-in for Testin's counters (obfuscated name e.d): j counts the reports kept on the device, none of them sent.
package com.testin.agent.e;

import android.content.Context;

public class d {

    public static int j(Context context) {
        String[] kept = a.dir(context).list();
        return kept == null ? 0 : kept.length;
    }
}
