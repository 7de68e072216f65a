/*
 * Robolectric tests for the sign-up, sign-in, forgot-password and avatar-selection screens, run
 * against a local backend. Most tests go through askForAccount, which starts the backend and host
 * and then asks for an account before an add-buddy action. Its callback appends each result code
 * to results, so a test can tell whether the flow finished and how. Input errors are checked as a
 * visible error view whose text equals a string resource, and server-side effects are read from
 * backend.state.
 */
package com.pelverix.android.ui.registration;

import static com.pelverix.android.SdkTestSupport.waitFor;
import static com.pelverix.android.ui.UiTestSupport.click;
import static com.pelverix.android.ui.UiTestSupport.dialogShows;
import static com.pelverix.android.ui.UiTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.SdkTestSupport;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.avatar.AvatarSelectDialog;
import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.UiTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendState;
import backend.TestAccounts;

/**
 * Issue 7, jobs 1-4 and 6: the sign-up, sign-in and forgot-password screens against the backend
 * stand-in, opened the way an action that needs an account opens them (ActionDialogs.show).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	private BackendServer backend;
	/**
	 * Filled by the action callback; JUnit creates a new instance of the class for each test, so
	 * the list starts empty every time.
	 */
	private final List<Integer> results = new ArrayList<Integer>();
	/**
	 * Set by askForAccount or by the test itself; text() needs it to reach an activity.
	 */
	private UiTestSupport.HostFragment host;

	@After
	public void stop() {
		if (backend != null) {
			backend.stop();
		}
	}

	/** Starts the game (and so the SDK session), then asks for an account before an action. */
	private SignUpDialog askForAccount() throws Exception {
		// No account is signed in at this point, so the action must first show the sign-up screen.
		backend = SdkTestSupport.startBackend();
		host = UiTestSupport.startHost();
		ActionDialogs.show(ActionDialogs.ActionDialogType.ADD_BUDDY, host, new ActionDialogs.ActionDialogCallback() {
			public void onResult(int what) { results.add(what); }
		});
		return (SignUpDialog) shown(host, "SignUp");
	}

	/**
	 * Both conditions are needed: a hidden error view that still holds old text does not count.
	 */
	private static boolean visibleText(TextView view, String text) {
		return view.getVisibility() == View.VISIBLE && text.equals(view.getText().toString());
	}

	private String text(int resId) {
		return StringResources.getString(host.getActivity(), resId);
	}

	@Test
	public void signUpCreatesTheAccountThenAsksForNameAndPhoto() throws Exception {
		final SignUpDialog signUp = askForAccount();
		signUp.emailField.setText("not-an-email");
		signUp.passwordField.setText("secret");
		click(signUp, R.id.np__credentials_email_password_form_action_button);
		// The error shows with no wait, so this email check runs on the device without a server
		// call.
		assertTrue(visibleText(signUp.errorText, text(R.string.np__string_service_registration_error_invalid_email)));

		signUp.emailField.setText("ann@example.com");
		signUp.passwordField.setText("");
		click(signUp, R.id.np__credentials_email_password_form_action_button);
		assertTrue(visibleText(signUp.errorText, text(R.string.np__string_service_registration_error_empty_password)));

		signUp.passwordField.setText("secret");
		click(signUp, R.id.np__credentials_email_password_form_action_button);
		// A valid form moves on to the name-and-photo step, and the account already exists on the
		// server at that point.
		final NameAndPhotoFragment nameAndPhoto = (NameAndPhotoFragment) shown(signUp, "NameAndPhoto");
		assertEquals("secret", backend.state.userByEmail("ann@example.com").password);
		assertEquals("ann", nameAndPhoto.hint);
		// No result yet, because the action only completes after the name step.
		assertTrue(results.isEmpty());
	}

	@Test
	public void nameAndPhotoRefusesLongNameThenSendsNameAndPresetAvatar() throws Exception {
		final SignUpDialog signUp = askForAccount();
		signUp.emailField.setText("dee@example.com");
		signUp.passwordField.setText("secret");
		click(signUp, R.id.np__credentials_email_password_form_action_button);
		final NameAndPhotoFragment nameAndPhoto = (NameAndPhotoFragment) shown(signUp, "NameAndPhoto");

		// The name check is expected to reject this and show an alert; the alert is dismissed to
		// keep going.
		nameAndPhoto.nameField.setText("A name far too long for a player");
		click(nameAndPhoto, R.id.np__credentials_email_form_action_button);
		assertTrue(dialogShows(text(R.string.np__string_service_signup_error_name_is_too_long_key)));
		ShadowDialog.getLatestDialog().dismiss();

		click(nameAndPhoto, R.id.np__credentials_email_form_profile_picture);
		final AvatarSelectDialog avatars = (AvatarSelectDialog) shown(nameAndPhoto, "SelectAvatar");
		final GridView grid = (GridView) avatars.getView().findViewById(R.id.np__credentials_select_avatar_gridView);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return grid.getAdapter().getCount() > 1; }
		}));
		// Picks the avatar in cell 1, which the URL check at the end ties to the backend's avatar
		// list at index 1.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.np__credentials_signup_select_avatar_picture).performClick();
		click(avatars, R.id.np__credentials_select_avatar_profile_done_button);
		assertTrue(waitFor(new Callable<Boolean>() {
			// The chosen avatar reaches the name step only after the done button is pressed.
			public Boolean call() { return nameAndPhoto.avatar != null; }
		}));

		nameAndPhoto.nameField.setText("Dee");
		click(nameAndPhoto, R.id.np__credentials_email_form_action_button);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return !results.isEmpty(); }
		}));
		// A finished sign-up reports SUCCESS, while the sign-in test below expects POSITIVE.
		assertEquals(DialogResults.SUCCESS, (int) results.get(0));
		final BackendState.User user = backend.state.userByEmail("dee@example.com");
		assertEquals("Dee", user.name);
		assertTrue(user.imageUrl.endsWith("/files/" + backend.state.social.avatars.get(1) + ".png"));
	}

	/** The avatar grid reuses a row for another avatar: a tap on it selects the avatar it shows. */
	@Test
	public void reusedAvatarRowSelectsItsAvatar() throws Exception {
		backend = SdkTestSupport.startBackend();
		host = UiTestSupport.startHost();
		// A one-element array, so the anonymous listener can store the avatar it receives.
		final AvatarSource[] picked = new AvatarSource[1];
		final AvatarSelectDialog avatars = new AvatarSelectDialog();
		avatars.setListener(new AvatarSelectDialog.SelectorListener() {
			public void onCancelled() { }
			public void onAvatarSelected(AvatarSource avatar) { picked[0] = avatar; }
		});
		host.openDialog(avatars, "SelectAvatar", null);
		final GridView grid = (GridView) shown(host, "SelectAvatar").getView().findViewById(R.id.np__credentials_select_avatar_gridView);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return grid.getAdapter().getCount() > 1; }
		}));
		// A view built for cell 0 is reused as the convert view for cell 1, so the tap must select
		// avatar 1 and not avatar 0.
		final View row = grid.getAdapter().getView(0, null, grid);
		grid.getAdapter().getView(1, row, grid).findViewById(R.id.np__credentials_signup_select_avatar_picture).performClick();
		click(avatars, R.id.np__credentials_select_avatar_profile_done_button);
		assertTrue(picked[0].getImageUrl().endsWith("/files/" + backend.state.social.avatars.get(1) + ".png"));
	}

	@Test
	public void signInFromSignUpShowsServerErrorThenSignsInAndGoesOn() throws Exception {
		final SignUpDialog signUp = askForAccount();
		// The account is added only after askForAccount, because that call creates the backend.
		TestAccounts.add(backend.state, "bob@example.com", "right");
		click(signUp, R.id.np__credentials_email_password_form_under_button_link);
		// The sign-in screen is looked up under the tag "SignUp" within the sign-up dialog.
		final SignInFragment signIn = (SignInFragment) shown(signUp, "SignUp");

		click(signIn, R.id.np__credentials_signin_privacy_policy_link);
		shown(signIn, "Privacy");

		signIn.emailField.setText("bob@example.com");
		signIn.passwordField.setText("wrong");
		click(signIn, R.id.np__credentials_email_password_form_action_button);
		assertTrue(waitFor(new Callable<Boolean>() {
			// The server's own error message is shown as it is, not a local string resource.
			public Boolean call() { return visibleText(signIn.errorView, "Wrong e-mail or password"); }
		}));

		signIn.passwordField.setText("right");
		click(signIn, R.id.np__credentials_email_password_form_action_button);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return !results.isEmpty(); }
		}));
		assertEquals(DialogResults.POSITIVE, (int) results.get(0));
		assertTrue(SessionManager.isSignedIn());
		// The session now belongs to the account that signed in.
		assertEquals(backend.state.userByEmail("bob@example.com").userId, SessionManager.getInstance().getUserId());
	}

	@Test
	public void forgotPasswordRefusesEmptyThenResetsKnownEmail() throws Exception {
		final SignUpDialog signUp = askForAccount();
		TestAccounts.add(backend.state, "cy@example.com", "old");
		click(signUp, R.id.np__credentials_email_password_form_under_button_link);
		final SignInFragment signIn = (SignInFragment) shown(signUp, "SignUp");
		click(signIn, R.id.np__credentials_email_password_form_under_button_link);
		final ForgotPasswordDialog forgot = (ForgotPasswordDialog) shown(signIn, "ForgotPassword");

		// Two spaces get the empty-email error, so blank input counts as empty.
		forgot.emailField.setText("  ");
		click(forgot, R.id.np__credentials_email_form_action_button);
		assertTrue(visibleText(forgot.errorText, text(R.string.np__string_service_registration_error_empty_email)));

		forgot.emailField.setText("cy@example.com");
		click(forgot, R.id.np__credentials_email_form_action_button);
		assertTrue(waitFor(new Callable<Boolean>() {
			// A successful reset closes the forgot-password dialog.
			public Boolean call() { return signIn.getChildFragmentManager().findFragmentByTag("ForgotPassword") == null; }
		}));
		// Each sent mail is recorded as the recipient, then ": ", then the rest.
		assertTrue(backend.state.mails.get(0).startsWith("cy@example.com: "));
	}
}
