// Stand-in for Testin's TestinUncaughtExceptionHandler: the hook CrashHandler calls after a crash has been recorded.
package com.testin.agent;

public interface TestinUncaughtExceptionHandler {
    void testinUncaughtException();
}
