/*
 * Strips byte-order marks (U+FEFF) from a JSON text and wraps it under an unquoted data key, so
 * [1] becomes {data:[1]} and null becomes {data:null}.
 */
package com.privero.gw.utils;

public class JsonUtils {

    /**
     * 校对和拼接数据
     */
    public static String PinJson(String json) {

        if (json != null && json.startsWith("\uFEFF")) {
            json = json.substring(1);
        }

        String okjson = "{" + "data:" + json + "}";

        if (okjson != null && okjson.contains("\uFEFF")) {
            okjson = okjson.replace("\uFEFF", "");

        }

        return okjson;
    }
}
