// Stand-in for Testin's uploader (obfuscated name a.k): sends nothing; the empty answer means "not delivered".
package com.testin.agent.a;

class k {

    static String a(String url, String body, String kind, int count) {
        return "";
    }
}
