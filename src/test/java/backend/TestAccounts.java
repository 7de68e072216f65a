package backend;

/** For tests: an account that another device signed up, as the stand-in's state keeps it. */
public final class TestAccounts {

	private TestAccounts() {
	}

	public static BackendState.User add(BackendState state, String email, String password) {
		// Created under another device id, so its e-mail and password exist, but no session on
		// this device belongs to it.
		final BackendState.User user = state.newUser("another-device");
		user.email = email;
		user.password = password;
		return user;
	}
}
