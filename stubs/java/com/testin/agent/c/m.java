// Stand-in for Testin's upload entry (obfuscated name c.m): a kind ("submit"/"exception") and its text, as JSON.
package com.testin.agent.c;

import org.json.JSONException;
import org.json.JSONObject;

public class m {
    private String kind;
    private String data;

    public void a(String kind) {
        this.kind = kind;
    }

    public void b(String data) {
        this.data = data;
    }

    public JSONObject a() {
        try {
            return new JSONObject().put("kind", kind).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
