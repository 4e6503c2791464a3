// Stand-in for Testin's record store (obfuscated name e.a): renders crash records and keeps them as files under the app's files dir (testin/crash-<time>-*.txt).
package com.testin.agent.e;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class a {

    public static String a(com.testin.agent.b.a record) {
        return record.message;
    }

    public static String b(com.testin.agent.b.a record) {
        return record.assist == null || record.assist.isEmpty() ? record.message : record.message + "\n" + record.assist;
    }

    public static void a(Context context, com.testin.agent.b.a record) {
        String text = "type=" + record.type + "\ntime=" + record.time + "\n\n" + b(record);
        try {
            File dir = dir(context);
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(File.createTempFile("crash-" + record.time + "-", ".txt", dir));
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.w("testin", "crash report not kept", e);
        }
    }

    static File dir(Context context) {
        return new File(context.getFilesDir(), "testin");
    }
}
