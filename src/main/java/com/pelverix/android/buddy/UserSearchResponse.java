/*
 * Gson target for a user search reply, holding the FoundUser list read from the "users" key.
 */
package com.pelverix.android.buddy;

import java.util.List;

final class UserSearchResponse {
	@com.google.gson.annotations.SerializedName("users")
	private List<FoundUser> users;

	public final List<FoundUser> getUsers() {
		return this.users;
	}
}
