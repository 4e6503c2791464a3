// Stand-in for Testin's upload settings (obfuscated name e.c): the stand-in has no server, so reports are never sent.
package com.testin.agent.e;

import android.content.Context;

public class c {

    public static boolean a(Context context) {
        return false;
    }

    /** The upload address of a path; with no server it is the path itself. */
    public static String a(String path) {
        return path;
    }
}
