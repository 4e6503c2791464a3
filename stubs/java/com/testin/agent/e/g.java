// Stand-in for Testin's device helpers (obfuscated name e.g): no network for reports, and stack traces as text.
package com.testin.agent.e;

import java.io.PrintWriter;
import java.io.StringWriter;

public class g {

    /** Whether reports may go out now (on Wi-Fi): never in the stand-in. */
    public static boolean h() {
        return false;
    }

    /** Would schedule the next upload; the stand-in uploads nothing, so there is nothing to schedule. */
    public static void a(Long time) {
    }

    public static String a(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
