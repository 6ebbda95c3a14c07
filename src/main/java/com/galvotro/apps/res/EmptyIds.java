/*
 * Declares a final class with no members, so it holds nothing.
 */
package com.galvotro.apps.res;

public final class EmptyIds {
	
}
