// Stand-in for Testin's incremental-record helper (obfuscated name b.c): the stand-in keeps no pending increments.
package com.testin.agent.b;

import android.content.Context;

import com.testin.agent.c.m;

public class c {

    public c(Context context) {
    }

    /** The pending incremental record, if any; the stand-in never has one. */
    public m b() {
        return null;
    }

    public void a(int n) {
    }

    public void b(int n) {
    }
}
