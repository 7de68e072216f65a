/*
 * Email and password sign-in screen shown as a dialog. The ActionDialogType mode sets the title,
 * the email field can be prefilled, and signIn validates input before calling SessionManager.
 * SignInRequestCallback receives the result and fetches user settings through
 * SignInResultCallback, which notifies listener and closes this screen. Those callbacks reach
 * errorView and listener directly, which is why these fields are package-private. Of this
 * fragment's own fields, only mode is written to the saved state.
 */
package com.pelverix.android.ui.registration;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.fragments.BaseDialogFragment;
import com.pelverix.android.ui.fragments.DateFormatter;
import com.pelverix.android.ui.fragments.ProfilePatternMatcher;
import com.pelverix.android.ui.registration.ActionDialogs.ActionDialogType;

public final class SignInFragment extends BaseDialogFragment {

    /**
     * Prefill for the email field; it is not written to the saved state.
     */
    private final String email;
    /**
     * SignInRequestCallback also writes to this view to show a server failure message.
     */
    TextView errorView;
    EditText emailField;
    EditText passwordField;

    private TextView titleView;

    private NPButton signInButton;

    private Button forgotPasswordButton;
    private ImageButton backButton;

    /**
     * SignInResultCallback notifies this listener after sign-in; it may be null, and the callback
     * checks for that.
     */
    final SignInListener listener;

    private TextView privacyLink;

    /**
     * Chooses the title in onCreateView; it is saved and restored under the "PAGE_TITLE_PREFIX"
     * key.
     */
    private ActionDialogType mode;

    public interface SignInListener {

        public void onSignedIn();
    }
    public SignInFragment() {
        // The no-argument form, which is used on recreation, starts in DEFAULT mode with no email
        // and no listener; mode is then restored from the saved state.
        this(ActionDialogType.DEFAULT, null, null);
    }

    public SignInFragment(final ActionDialogType mode, final String email, final SignInListener listener) {

        this.listener = listener;
        this.mode = mode;

        this.email = email;
    }

    // Validates the entered credentials and starts the sign in request
    void signIn() {

        // Send event
        EventTracker.trackEvent("NPA_SIGN_IN_PROCESS_STARTED");

        // The email is trimmed but the password is not, so surrounding spaces count as part of the
        // password.
        final String enteredEmail = emailField.getText().toString().trim();
        final String password = passwordField.getText().toString();

        // The checks run in a fixed order and stop at the first failure: empty email, then the
        // profile pattern, then empty password. Each failure records the failed event, shows its
        // message and moves focus to the field that needs correcting.
        if (TextUtils.isEmpty(enteredEmail)) {

            EventTracker.trackEvent("NPA_SIGN_IN_PROCESS_FAILED");

            errorView.setText(StringResources.getString(getActivity(), R.string.np__string_service_registration_error_empty_email));
            errorView.setVisibility(View.VISIBLE);
            emailField.requestFocus();
        }
        else if (!ProfilePatternMatcher.matchesProfilePattern(enteredEmail)) {

            EventTracker.trackEvent("NPA_SIGN_IN_PROCESS_FAILED");

            // Reached only for a non-empty email that ProfilePatternMatcher does not accept.
            errorView.setText(StringResources.getString(getActivity(), R.string.np__string_service_registration_error_invalid_email));
            errorView.setVisibility(View.VISIBLE);
            emailField.requestFocus();
        }
        else if (TextUtils.isEmpty(password)) {

            EventTracker.trackEvent("NPA_SIGN_IN_PROCESS_FAILED");

            // Reported only after the email has passed both checks.
            errorView.setText(StringResources.getString(getActivity(), R.string.np__string_service_registration_error_empty_password));
            errorView.setVisibility(View.VISIBLE);
            passwordField.requestFocus();
        }
        else {

            // The progress stays until SignInRequestCallback hides it on failure or replaces it
            // with the fetching progress on success.
            showProgress(R.string.np__string_service_signin_status_signing_in_label);

            // Success and failure arrive in SignInRequestCallback.
            SessionManager.getInstance().signIn(enteredEmail, password, new SignInRequestCallback(this));
        }
    }

    @Override
    protected final String getScreenName() {

        return "SignIn";
    }

    protected final void openForgotPassword() {

        // Create the dialog
        final ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog();
        // The current, untrimmed field text is copied so the recovery screen starts with what the
        // user typed.
        forgotPasswordDialog.setEmail(emailField.getText().toString());

        openDialog(forgotPasswordDialog, "ForgotPassword", null);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.np__dialog_registration_signin, container, false);

        // After recreation the saved mode replaces the constructor's DEFAULT; the containsKey
        // check keeps the constructor value when nothing was saved.
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("PAGE_TITLE_PREFIX")) {

                mode = (ActionDialogType) savedInstanceState.getSerializable("PAGE_TITLE_PREFIX");
            }
        }

        titleView = (TextView) view.findViewById(R.id.np__credentials_email_password_form_title);

        // Set proper label according to the dialog's mode
        int labelId = R.string.np__string_service_signin_label_key;

        // DEFAULT has no case and keeps the generic label. mode must be non-null here, because
        // switching on a null enum throws NullPointerException.
        switch (mode) {
            case ADD_BUDDY:
                labelId = R.string.np__string_service_signin_label_add_buddy_key;
                break;
            case MESSAGE_BUDDY:
                labelId = R.string.np__string_service_signin_label_message_buddy_key;
                break;
            case CHALLENGE_BUDDY:
                labelId = R.string.np__string_service_signin_label_challenge_buddy_key;
                break;
            case LIKE:
                labelId = R.string.np__string_service_signin_label_like_key;
                break;
            case FLAG:
                labelId = R.string.np__string_service_signin_label_flag_key;
                break;
            case EDIT_PROFILE:
                labelId = R.string.np__string_service_signin_label_edit_profile_key;
                break;
            case SHARE_MOMENTS:
                labelId = R.string.np__string_service_signin_label_share_moments_key;
                break;
            case POST:
                labelId = R.string.np__string_service_signin_label_post_key;
                break;
            case CHANGE_SETTINGS:
                labelId = R.string.np__string_service_signin_label_change_settings_key;
                break;
            case ASYNC_CHALLENGE:
                labelId = R.string.np__string_service_signin_label_async_challenge_key;
                break;
        }

        titleView.setText(StringResources.getString(getResources(), labelId));

        errorView = (TextView) view.findViewById(R.id.np__credentials_email_password_form_error);
        // INVISIBLE rather than GONE keeps the error line's space reserved, so the form does not
        // shift when a message appears.
        errorView.setVisibility(View.INVISIBLE);

        emailField = (EditText) view.findViewById(R.id.np__credentials_form_email_text_box);
        // The field becomes focusable in touch mode once touched, and the touch is still handled
        // normally.
        DateFormatter.enableTouchFocus(emailField);
        emailField.setHint(StringResources.getString(getActivity(), R.string.np__string_service_signin_text_email_key));
        // A null or empty email leaves the field blank so the hint shows.
        if (!TextUtils.isEmpty(email)) {
            emailField.setText(email);
        }
        emailField.setOnFocusChangeListener(new EmailFocusListener(this));

        passwordField = (EditText) view.findViewById(R.id.np__credentials_email_password_form_password_text_box);
        DateFormatter.enableTouchFocus(passwordField);
        passwordField.setHint(StringResources.getString(getActivity(), R.string.np__string_service_signin_text_password_key));
        passwordField.setOnFocusChangeListener(new PasswordFocusListener(this));

        signInButton = (NPButton) view.findViewById(R.id.np__credentials_email_password_form_action_button);
        signInButton.setText(StringResources.getString(getActivity(), R.string.np__string_service_signin_button_key));
        signInButton.setOnClickListener(new SignInClickListener(this));
        
        forgotPasswordButton = (Button) view.findViewById(R.id.np__credentials_email_password_form_under_button_link);
        forgotPasswordButton.setText(StringResources.getString(getActivity(), R.string.np__string_service_signin_button_forgot_password_key));
        forgotPasswordButton.setOnClickListener(new ForgotPasswordClickListener(this));

        backButton = (ImageButton) view.findViewById(R.id.np__credentials_signin_back_button);
        backButton.setOnClickListener(new BackClickListener(this));

        privacyLink = (TextView) view.findViewById(R.id.np__credentials_signin_privacy_policy_link);
        privacyLink.setText(StringResources.getString(getActivity(), R.string.np__string_service_signin_button_privacy_key));
        privacyLink.setOnClickListener(new PrivacyClickListener(this));

        // The inflated view is handed to the base class as the container argument; the layout root
        // must be a ViewGroup.
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    public final void onResume() {

        // Tracked on every resume, so each return to the screen counts as a display.
        super.onResume();

        // Send event
        EventTracker.trackEvent("NPA_SIGN_IN_DISPLAYED");
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {

        // Stored before calling super; onCreateView reads it back when the fragment is recreated.
        outState.putSerializable("PAGE_TITLE_PREFIX", mode);

        super.onSaveInstanceState(outState);
    }
}
