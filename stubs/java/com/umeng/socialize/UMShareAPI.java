// Sign-in service stand-in for UMeng's UMShareAPI: always signs in the account set by the system properties umeng.uid and umeng.name (defaults wx_stub_001, 微信用户), answering on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("openid", uid());
        answer(platform, ACTION_AUTHORIZE, data, listener);
    }

    /** The name comes under screen_name for QQ and nickname for WeChat. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("openid", uid());
        data.put(platform == SHARE_MEDIA.QQ ? "screen_name" : "nickname", System.getProperty("umeng.name", "微信用户"));
        answer(platform, ACTION_GET_PROFILE, data, listener);
    }

    /** Nothing to do: the stand-in opens no other app. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String uid() {
        return System.getProperty("umeng.uid", "wx_stub_001");
    }

    private void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
            final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platform == null) {
                    listener.onError(null, action, new IllegalArgumentException("no platform"));
                } else {
                    listener.onComplete(platform, action, data);
                }
            }
        });
    }
}
