/*
 * Full-screen dialog where the user enters an email to recover a password. The field is prefilled
 * from setEmail, which must be called before the view is created;
 * SignInFragment.openForgotPassword does this. Submitting and going back are handled by
 * ForgotPasswordSubmitListener and ForgotPasswordCancelListener. Both receive this dialog and can
 * reach errorText and emailField because those fields are package-private.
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
import com.pelverix.android.ui.fragments.BaseDialogFragment;

public final class ForgotPasswordDialog extends BaseDialogFragment {

    @Override
    protected final String getScreenName() {

        return "ForgotPassword";
    }

    /**
     * Each constant carries a short code, and toString returns that code instead of the constant
     * name, e.g. INVALID_EMAIL.toString() returns "2".
     */
    public enum ValidationError {
        IS_EMPTY("1"),
        INVALID_EMAIL("2");

        private final String message;

        ValidationError(String message) {
            this.message = message;
        }

        @Override
        public final String toString() {
            return message;
        }
    }

    private TextView titleView;
    private Button submitButton;
    TextView errorText;
    EditText emailField;

    private ImageButton backButton;
    private String email;

    public final void setEmail(final String email) {

        this.email = email;
    }

    /**
     * closeDialog is overridden to dismiss this dialog fragment.
     */
    @Override
    public final void closeDialog() {

        dismiss();
    }

    @Override
    public final void onCreate(final Bundle state) {

        super.onCreate(state);

        // Applied in onCreate so the style is in place before the dialog and its view are built.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.np__dialog_forgot_password, container, false);

        TextView screenTitle = (TextView) view.findViewById(R.id.np__credentials_forgot_password_action_bar_title);
        screenTitle.setText(getResources().getString(R.string.np__credentials_forgot_password));

        titleView = (TextView) view.findViewById(R.id.np__credentials_email_form_title);
        titleView.setText(StringResources.getString(getActivity(), R.string.np__string_service_forgot_password_description_key));

        errorText = (TextView) view.findViewById(R.id.np__credentials_email_form_error);
        
        emailField = (EditText) view.findViewById(R.id.np__credentials_email_form_email_text_box);
        emailField.setHint(StringResources.getString(getActivity(), R.string.np__string_service_forgot_password_edit_text_key));
        // A null or empty email leaves the field blank so the hint shows.
        if (!TextUtils.isEmpty(email)) {
            emailField.setText(email);
        }
        
        submitButton = (Button) view.findViewById(R.id.np__credentials_email_form_action_button);
        submitButton.setText(StringResources.getString(getActivity(), R.string.np__string_service_forgot_password_button_key));
        submitButton.setOnClickListener(new ForgotPasswordSubmitListener(this));
        
        backButton = (ImageButton) view.findViewById(R.id.np__credentials_forgot_password_back_button);
        backButton.setOnClickListener(new ForgotPasswordCancelListener(this));

        // The email field takes focus with the keyboard shown as soon as the view opens.
        focusAndShowKeyboard(emailField);

        // The inflated view is handed to the base class as the container argument; the cast
        // requires the layout root to be a ViewGroup.
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    public final void onResume() {

        // Tracked on every resume, so returning to the dialog counts as another display.
        super.onResume();

        // Send event
        EventTracker.trackEvent("NPA_REPORT_FORGOT_PASSWORD_DISPLAYED");
    }
}
