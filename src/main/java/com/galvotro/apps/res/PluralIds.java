/*
 * Alias of the searchResults plurals id, read with getQuantityString and a count.
 */
package com.galvotro.apps.res;

import com.galvotro.apps.R;

public final class PluralIds {

	public static final int searchResults = R.plurals.searchResults;
}
