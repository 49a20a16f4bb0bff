package com.tencent.msdk.push;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for Tencent MSDK (sign-in and share service, see README): a push opens the game's launch activity. */
public class BaseForwardActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
		finish();
	}
}
