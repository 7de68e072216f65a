/*
 * Full-screen sign-up form that collects an email and a password, takes its title from the action
 * that led here, and reports one result code to an optional ResultListener. The listener classes
 * in this package hold the dialog and use its package-private fields and methods.
 * SignUpButtonListener validates the input and starts sign-up, and SignUpRequestCallback and
 * SignUpProfileCallback move on to the name and photo step. The cancel, sign-in and name-and-photo
 * callbacks call notifyResult and then closeDialog. The listener is called only from notifyResult,
 * whose resultSent flag keeps just the first code. The mode is saved to the instance state and
 * restored from it under one key.
 */
package com.pelverix.android.ui.registration;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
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
import com.pelverix.android.ui.fragments.BaseDialogFragment;
import com.pelverix.android.ui.fragments.DialogResults;

import java.util.regex.Pattern;

public final class SignUpDialog extends BaseDialogFragment {
    private ImageButton       cancelButton;
    private TextView privacyLink;
    private NPButton     submitButton;
    private Button           signInLink;
    /**
     * The error label and the email and password fields are package-private because the listener
     * and callback classes read the inputs and write error messages directly.
     */
    TextView errorText;
    EditText                  emailField;
    EditText                  passwordField;
    private TextView title;

    /**
     * The mode is not final, so onCreateView can replace it with the value saved in the instance
     * state.
     */
    private ActionDialogs.ActionDialogType mode;
    /**
     * The listener may be null; notifyResult then only records that a result was sent.
     */
    private final ResultListener listener;
    /**
     * Set to true when the result is sent back to the caller so the same result will not be sent twice.
     */
    private boolean resultSent = false;


    /**
     * Creates the dialog with the default mode and no listener.
     */
    public SignUpDialog() {
        // The no-argument form starts in DEFAULT mode, and onCreateView may swap in a saved mode
        // afterwards.
        this(ActionDialogs.ActionDialogType.DEFAULT, null);
    }

    /**
     * Initializes the dialog.
     *
     * @param mode     Type of action where this dialog is displayed from. Please use {@link com.pelverix.android.ui.registration.ActionDialogs} to determine the type of mode.
     * @param listener The listener to be notified when the dialog is closed.
     */
    public SignUpDialog(ActionDialogs.ActionDialogType mode, ResultListener listener) {
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * Only the first code is passed to the listener, and later calls return at once. For example,
     * SUCCESS from NameAndPhotoCallback followed by CANCELLED from onCancel delivers just SUCCESS.
     * The flag is set even when there is no listener, so the first call still wins.
     */
    void notifyResult(int result) {
        if (!this.resultSent) {
            this.resultSent = true;
            if (listener != null) {
                listener.onResult(result);
            }
        }
    }

    @Override
    protected String getScreenName() {
        return "SignUp";
    }

    /**
     * SignUpProfileCallback calls this once sign-up has gone through. The trimmed email is passed
     * on, and NameAndPhotoCallback reports SUCCESS and closes this dialog when that step is
     * dismissed.
     */
    protected void showNameAndPhotoDialog() {
        openDialog(new NameAndPhotoFragment(emailField.getText().toString().trim()), "NameAndPhoto", new NameAndPhotoCallback(this));
    }

    protected void showSignInDialog() {
        // The sign-in form gets the mode and the email text as typed, untrimmed. No dismiss
        // callback is given, so only a completed sign-in reports back, through
        // SignInDialogListener.
        openDialog(new SignInFragment(mode, emailField.getText().toString(), new SignInDialogListener(this)), "SignUp", null);
    }

    /**
     * Opens the given dialog without a dismiss callback; usable by the other classes of this package.
     */
    void openDialogWithoutCallback(BaseDialogFragment dialog, String tag) {
        openDialog(dialog, tag, null);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // CANCELLED is reported after the base handling; if a result was already sent,
        // notifyResult drops it.
        super.onCancel(dialog);
        this.notifyResult(DialogResults.CANCELLED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is built, so the form shows full screen
        // with no title bar.
        setStyle(STYLE_NO_TITLE,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // In this method we restore the state of the dialog.
        final View root = inflater.inflate(
                R.layout.np__dialog_registration_signup, container, false);

        // A recreated dialog comes through the no-argument constructor in DEFAULT mode. The mode
        // saved by onSaveInstanceState is therefore read back under the same key before the title
        // is chosen.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey("PAGE_TITLE_PREFIX")) {
            mode = (ActionDialogs.ActionDialogType) savedInstanceState.getSerializable(
                    "PAGE_TITLE_PREFIX");
        }

        // Initialize title with correct text according to parameters.
        title = (TextView) root.findViewById(R.id.np__credentials_email_password_form_title);
        final int title_label;
        final Resources resources = getResources();
        // The title string is chosen by the action that opened the dialog. DEFAULT, and any value
        // without its own case, share the generic sign-up title.
        switch (mode) {
            case ADD_BUDDY:
                title_label = R.string.np__string_service_signup_label_add_buddy_key;
                break;
            case MESSAGE_BUDDY:
                title_label = R.string.np__string_service_signup_label_message_buddy_key;
                break;
            case CHALLENGE_BUDDY:
                title_label = R.string.np__string_service_signup_label_challenge_buddy_key;
                break;
            case FLAG:
                title_label = R.string.np__string_service_signup_label_flag_key;
                break;
            case LIKE:
                title_label = R.string.np__string_service_signup_label_like_key;
                break;
            case EDIT_PROFILE:
                title_label = R.string.np__string_service_signup_label_edit_profile_key;
                break;
            case SHARE_MOMENTS:
                title_label = R.string.np__string_service_signup_label_share_moments_key;
                break;
            case POST:
                title_label = R.string.np__string_service_signup_label_post_key;
                break;
            case CHANGE_SETTINGS:
                title_label = R.string.np__string_service_signup_label_change_settings_key;
                break;
            case ASYNC_CHALLENGE:
                title_label = R.string.np__string_service_signup_label_async_challenge_key;
                break;
            case DEFAULT:
            default:
                title_label = R.string.np__string_service_signup_label_key;
                break;

        }
        title.setText(StringResources.getString(resources, title_label));

        // Error text.
        errorText = (TextView) root.findViewById(R.id.np__credentials_email_password_form_error);
        // The error label starts hidden but still takes up its space, until a listener sets a
        // message and makes it visible.
        errorText.setVisibility(View.INVISIBLE);

        // Email field.
        this.emailField = (EditText) root.findViewById(R.id.np__credentials_form_email_text_box);
        focusAndShowKeyboard(this.emailField);
        this.emailField.setHint(StringResources.getString(getActivity(), R.string.np__string_service_signup_text_email_key));
        // The field is prefilled with the first device account name that looks like an email
        // address, or null when there is none or the permission is missing.
        this.emailField.setText(getGoogleIdentity());
        this.emailField.setOnFocusChangeListener(new SignUpEmailFocusListener(this));

        // Password field.
        this.passwordField = (EditText) root.findViewById(R.id.np__credentials_email_password_form_password_text_box);
        focusAndShowKeyboard(this.passwordField);
        this.passwordField.setHint(StringResources.getString(getActivity(), R.string.np__string_service_signup_text_password_key));
        this.passwordField.setOnFocusChangeListener(new SignUpPasswordFocusListener(this));

        // Submit button.
        this.submitButton = (NPButton) root.findViewById(R.id.np__credentials_email_password_form_action_button);
        this.submitButton.setText(StringResources.getString(getActivity(), R.string.np__string_service_signup_button_key));
        this.submitButton.setOnClickListener(new SignUpButtonListener(this));

        // Sign in link button.
        this.signInLink = (Button) root.findViewById(R.id.np__credentials_email_password_form_under_button_link);
        final String signinText = StringResources.getString(getActivity(), R.string.np__string_service_signup_button_signin_key);
        final String signinTextUnderline = StringResources.getString(getActivity(), R.string.np__string_service_signup_button_signin_underline_key);
        // Only the part of the link text that matches the second string is underlined. For
        // example, with the text "Already a member? Sign in" and the part "Sign in", indexOf gives
        // 18 and the span covers 18 to 25. When the part is not found, indexOf returns -1 and the
        // plain text is used.
        final int underlineStartIndex = signinText.indexOf(signinTextUnderline);
        Spannable signinTextWithUnderline = underlineStartIndex < 0 ? null
                : new SpannableString(signinText);
        if (underlineStartIndex >= 0) {
            signinTextWithUnderline.setSpan(new UnderlineSpan(),
                    underlineStartIndex,
                    underlineStartIndex + signinTextUnderline.length(),
                    0);
        }
        this.signInLink.setText(signinTextWithUnderline == null
                ? signinText : signinTextWithUnderline);
        this.signInLink.setOnClickListener(new SignUpSignInLinkListener(this));

        // Cancel button.
        this.cancelButton = (ImageButton) root.findViewById(R.id.np__credentials_signup_action_bar_cancel_button);
        this.cancelButton.setOnClickListener(new SignUpCancelListener(this));

        // Privacy policy link.
        this.privacyLink = (TextView) root.findViewById(R.id.np__credentials_signup_privacy_policy_link);
        this.privacyLink.setText(StringResources.getString(getActivity(), R.string.np__string_service_signup_button_policy_key));
        this.privacyLink.setOnClickListener(new SignUpPrivacyListener(this));

        // The inflated root is handed to the base class, and its result is returned as the
        // dialog's view.
        return super.onCreateView(inflater, (ViewGroup) root, savedInstanceState);
    }

    /**
     * Returns the first account name that matches Patterns.EMAIL_ADDRESS, in the order
     * AccountManager lists the accounts.
     */
    private String getGoogleIdentity() {
        final Context context = getActivity();
        // Ensure the permission.
        final PackageManager pm = context.getPackageManager();
        // Accounts are read only when the package holds GET_ACCOUNTS; otherwise the method falls
        // through to null.
        if (pm.checkPermission(android.Manifest.permission.GET_ACCOUNTS,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {

            final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            final AccountManager manager = AccountManager.get(context);
            final Account[] accounts = manager.getAccounts();
            for (final Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    return account.name;
                }
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        // The display event fires on every resume, so each return to the dialog counts as another
        // display.
        super.onResume();
        // Track resume.
        EventTracker.trackEvent("NPA_SIGN_UP_DISPLAYED");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The mode is stored under the key that onCreateView reads, so a recreated dialog keeps
        // its title.
        outState.putSerializable("PAGE_TITLE_PREFIX", this.mode);
        super.onSaveInstanceState(outState);
    }


    /**
     * The interface to be notified when the dialog is closed.
     */
    static public interface ResultListener {
        /**
         * Dismiss event.
         *
         * @param result Can be one of {@link DialogResults}
         */
        void onResult(int result);
    }
}
