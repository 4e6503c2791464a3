/*
 * Adds nothing; all behaviour comes from the WXCallbackActivity it extends.
 */
package com.privero.gw.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
