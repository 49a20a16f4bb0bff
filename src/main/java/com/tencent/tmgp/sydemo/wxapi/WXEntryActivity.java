/*
 * Adds nothing to BaseWXEntryActivity; all its behaviour is inherited from that class.
 */
package com.tencent.tmgp.sydemo.wxapi;

import com.tencent.msdk.weixin.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
}
