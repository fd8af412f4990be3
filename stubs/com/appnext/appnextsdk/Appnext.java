// Stand-in for the Appnext SDK: no ad network is reached, so the bubble shows nothing.
package com.appnext.appnextsdk;

import android.content.Context;

public class Appnext {
	public Appnext(Context context) {
	}

	public void setAppID(String appId) {
	}

	public void showBubble() {
	}
}
