// Stand-in for Testin's global state (obfuscated name a.h): the config (reports only on Wi-Fi) and the SDK's context (never set here).
package com.testin.agent.a;

import android.content.Context;

class h {
    static final Config a = new Config();
    static Context b;

    static class Config {
        boolean isReportOnlyWifi() {
            return true;
        }
    }
}
