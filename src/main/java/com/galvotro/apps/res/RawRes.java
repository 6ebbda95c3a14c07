/*
 * Aliases of R.raw ids; openRawResource opens each one as a stream of the raw file's bytes.
 */
package com.galvotro.apps.res;

import com.galvotro.apps.R;

public final class RawRes {

	public static final int eula = R.raw.eula;
	public static final int facebook = R.raw.facebook;
	public static final int google_plus = R.raw.google_plus;
	public static final int info = R.raw.info;
	public static final int tweetUs = R.raw.tweet_us;
}
