/*
 * Empty activity subclass that takes all its behavior from the Umeng WXCallbackActivity.
 */
package com.priroren.bee.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {}
