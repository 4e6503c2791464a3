// Stand-in for Testin's synchronous report thread (obfuscated name a.e): hands the record to CrashHandler.handleReport.
package com.testin.agent.a;

import com.testin.agent.b.a;

class e extends Thread {
    final CrashHandler handler;
    final a record;

    e(CrashHandler handler, int type, String message, String assist) {
        this.handler = handler;
        this.record = new a(type, message, assist);
    }

    @Override
    public void run() {
        handler.handleReport(record);
    }
}
