/*
 * Holds the adapter version as a static, non-final string field.
 */
package com.admarvel.android.admarveladcolonyadapter;

class AdapterVersion {
	static String version = "2.6.0";
}
