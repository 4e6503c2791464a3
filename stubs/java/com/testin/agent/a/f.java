// Stand-in for Testin's asynchronous report thread (obfuscated name a.f): hands the record to CrashHandler.handleReport.
package com.testin.agent.a;

class f extends e {

    f(CrashHandler handler, int type, String message, String assist) {
        super(handler, type, message, assist);
    }
}
