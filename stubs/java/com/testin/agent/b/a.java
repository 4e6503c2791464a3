// Stand-in for Testin's crash record (obfuscated name b.a): one report as kept on the device.
package com.testin.agent.b;

public class a {
    public final int type;
    public final String message;
    public final String assist;
    public final long time = System.currentTimeMillis();

    public a(int type, String message, String assist) {
        this.type = type;
        this.message = message;
        this.assist = assist;
    }

    /** The record type as text: 10 submit, 11 exception, 0 crash. */
    public String c() {
        return String.valueOf(type);
    }
}
