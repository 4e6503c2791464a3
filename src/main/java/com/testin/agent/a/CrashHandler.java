/*
 * Acts as an uncaught-exception handler that wraps the handler that was the default when it was
 * built. reportSync starts a thread of class e, then polls the volatile reportDone flag every
 * millisecond. reportAsync starts a thread of class f and does not wait. handleReport sends a JSON
 * array of one entry, plus a diff when present, to the "/cpi/crash" path, and sets reportDone once
 * the attempt ends. uncaughtException reports synchronously, then passes the crash on to
 * testinHandler or to the saved default handler.
 */
package com.testin.agent.a;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;
import com.testin.agent.c.m;
import com.testin.agent.e.a;
import com.testin.agent.e.c;
import com.testin.agent.e.d;
import com.testin.agent.e.g;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    
    
    private static CrashHandler instance;
    /**
     * This is read in the constructor, so it holds whatever default handler was installed at that
     * moment.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    Context context;   
    /**
     * It is volatile because one thread writes it and reportSync reads it from another thread. The
     * shown code only ever sets it to true, so after the first report ends, reportSync no longer
     * waits.
     */
    volatile boolean reportDone = false;
    boolean closed = false;

    private CrashHandler(Context ctx) {
        this.context = ctx;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * The first context passed in is kept. Later calls return the same instance and ignore their
     * argument.
     */
    public static CrashHandler getInstance(Context ctx) {
        if (instance == null) {
            instance = new CrashHandler(ctx);
        }
        return instance;
    }

    void handleReport(com.testin.agent.b.a record) {
        JSONArray datas = new JSONArray();

        m entry = new m();
        com.testin.agent.b.c dif=new com.testin.agent.b.c(context);
        m diff = dif.b();
        // When this test fails, nothing is sent. The record goes to a.a(context, record) and
        // reportDone is set at once.
        if (c.a(context) && (g.h() || !h.a.isReportOnlyWifi())) {
            Integer type = Integer.valueOf(record.c());
            // Type 10 is sent as "submit" and 11 as "exception"; any other type sends an entry
            // with neither field set.
            switch(type) {
            case 10:
                entry.a("submit");
                entry.b(a.a(record));
                break;
            case 11:
                entry.a("exception");
                entry.b(a.b(record));
                break;
            default:
                break;
            }

            // The array holds the entry first, then the diff only when dif.b() returned one, so
            // its length is 1 or 2.
            datas.put(entry.a());
            if(diff != null)
                datas.put(diff.a());
            
            try {
                g.a((Long) null);
                int failCount = d.j(context);
                String result = k.a(c.a("/cpi/crash"), datas.toString(), "submore", failCount);
                // When the response is empty or en is not 0, the record is kept through
                // a.a(context, record) and the diff counter goes the other way.
                if (TextUtils.isEmpty(result)) {           
                    a.a(context, record);
                } else {
                    JSONObject resObj = new JSONObject(result);
                    // A missing or non-integer "en" throws here, which sends control to the catch
                    // block below.
                    switch (resObj.getInt("en")) {
                        case 0:
                            if (diff != null) {
                                dif.a(-1);
                            }
                            break;
                        default:                  
                            a.a(context, record);
                            if (diff != null) {
                                dif.b(-1);
                            }
                            break;
                    }
                }
            } catch (Exception e) {  
                a.a(context, record);
                logException(e);
            } finally {
                // This runs on success and on failure alike, so a waiting reportSync call is
                // released.
                reportDone = true;
            }
        } else {
            a.a(context, record);
            reportDone = true;
        }
    }  
    
    
    /**
     * When this is set, uncaughtException calls it instead of the default handler.
     */
    public static TestinUncaughtExceptionHandler testinHandler = null;

    /**
     * catch exception to TestIn server
     */
    public static void logException(Exception e) {
        // Every exception is swallowed, so calling this from a handler or from catch blocks cannot
        // throw.
        try {
            if (g.h() || !h.a.isReportOnlyWifi()) { 
                JSONObject json = new JSONObject();
                json.put("et", g.a(e)); 
                String jsonString = json.toString(); 
                if (c.a(h.b)) {
                    k.a(c.a("/cpi/crash"), jsonString, "sdkcatch", 30000);
                }
            }
        } catch (Exception excp) {

        }
    }

    public void reportSync(int type, String message, String assistString) {
        // With no context, only an error is logged; no thread starts and nothing waits.
        if (context == null) {
            logException(new Exception("mContext is null"));
        } else {
            g.a((Long) null);
            new e(this, type, message, assistString).start();
            // This blocks the caller, checking once per millisecond, until handleReport sets
            // reportDone.
            while (!reportDone) {
                try {
                    Thread.sleep(1);
                } catch (Exception ex) {
                    CrashHandler.logException(ex);
                }
            }
        }
    }

    public void reportAsync(int type, String message, String assistString) {
        // Skipped silently when closed is set or context is null.
        if (context != null && !closed) {
            g.a((Long) null);
            new f(this, type, message, assistString).start();
        }
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // If an earlier report has already ended, the process is killed at once instead of
        // reporting again.
        if (reportDone) {
            Process.killProcess(Process.myPid());
        } else {
            reportSync(0, g.a(ex), "");
        }

        if (testinHandler != null) {
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                CrashHandler.logException(e);
            }
            testinHandler.testinUncaughtException();
        } else {
            // With neither testinHandler nor a saved default handler, nothing further handles the
            // crash.
            if (defaultHandler != null) { 
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
}
