/*
 * Adds nothing to BaseForwardActivity; all its behaviour is inherited from that class.
 */
package com.tencent.tmgp.sydemo.push;

import com.tencent.msdk.push.BaseForwardActivity;

public class ForwardActivity extends BaseForwardActivity {
}
