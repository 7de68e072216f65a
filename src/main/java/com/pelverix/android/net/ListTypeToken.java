package com.pelverix.android.net;

import com.c.a.c.aa;

import java.util.List;

/**
 * Captures List<String> as a generic type for the JSON parser; the owner reference is unused here.
 */
final class ListTypeToken extends aa<List<String>> {
	
	final JsonResponse owner;
	
	ListTypeToken(final JsonResponse owner) {
		this.owner = owner;
	}
	
}
