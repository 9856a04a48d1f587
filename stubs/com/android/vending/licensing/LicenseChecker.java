/*
 * Stand-in for the market licence library's checker, which no registry serves. There is no
 * licence server here, so every check is refused.
 */
package com.android.vending.licensing;

import android.content.Context;

public final class LicenseChecker {
	public LicenseChecker(Context context) {
	}

	public void checkAccess(l callback) {
		callback.b();
	}
}
