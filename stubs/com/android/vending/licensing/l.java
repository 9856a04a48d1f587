/*
 * Stand-in for the market licence library, which no registry serves: the callback that a licence
 * check answers. a() allows, b() refuses, c() reports an application error.
 */
package com.android.vending.licensing;

public interface l {
	void a();

	void b();

	void c();
}
