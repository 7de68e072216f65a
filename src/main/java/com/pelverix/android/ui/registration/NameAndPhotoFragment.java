/*
 * Registration screen where the user sets a display name and a profile photo. Tapping the photo
 * opens a context menu backed by an AvatarPicker, and its AvatarPickerCallback writes a chosen
 * preset into avatar or an uploaded image into avatarFile. The done button runs
 * NameDoneClickListener, which sends the name and those two fields to the profile manager. The
 * cancel button closes the screen without saving. hint serves both as the name field's hint and as
 * the name used when the field is left empty.
 */
package com.pelverix.android.ui.registration;

import android.os.Bundle;
import android.view.ContextMenu;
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
import com.pelverix.android.open.ui.NPCircularImageView;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.ui.avatar.AvatarPicker;
import com.pelverix.android.ui.fragments.BaseDialogFragment;

import java.io.File;

/**
 * This fragment lets the user choose a name and a photo during registration.
 *
 */
public final class NameAndPhotoFragment extends BaseDialogFragment {

    /**
     * Package-private so the picker callback can replace the displayed image.
     */
    NPCircularImageView photoView;

    EditText nameField;
    String hint;

    private TextView titleView;
    private Button doneButton;
    private ImageButton cancelButton;

    /**
     * Preset avatar choice; AvatarPickerCallback sets and clears it together with avatarFile.
     */
    AvatarSource avatar;
    File avatarFile;

    /**
     * Declared as CharSequence for String.contains; indexOf needs the String form, hence the
     * toString call below.
     */
    private static final CharSequence AT_SIGN = "@";

    /**
     * Built on the first context-menu request and reused afterwards.
     */
    private AvatarPicker<NameAndPhotoFragment> photoMenu = null;

    public NameAndPhotoFragment() {
        // Without an argument the hint stays null.
        this(null);
    }

    public NameAndPhotoFragment(final String hint) {

        // Only an email-like hint is kept, cut to the part before the first "@", e.g. "ab@cd"
        // gives "ab". A hint without "@" is dropped and hint stays null.
        if (hint != null && hint.contains(AT_SIGN)) {

            this.hint = hint.substring(0, hint.indexOf(AT_SIGN.toString()));
        }
    }

    @Override
    protected final String getScreenName() {

        return "NameAndPhoto";
    }

    @Override
    public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        // The analytics event fires and the picker is created only the first time the menu is
        // built; later openings reuse the same picker and its avatar settings.
        if (photoMenu == null) {

            // Send event
            EventTracker.trackEvent("NPA_REPORT_NAME_AND_PHOTO_CHANGE_PHOTO");

            // The current user's avatar settings are read once, when the picker is created.
            NPUserProfile.AvatarSettings avatarSettings = UserProfileManager.getInstance().getUserProfile().avatar;
            photoMenu = new AvatarPicker<NameAndPhotoFragment>(this, avatarSettings, new AvatarPickerCallback(this));
        }

        photoMenu.onCreateContextMenu(menu);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.np__dialog_registration_name_and_photo, container, false);

        titleView = (TextView) view.findViewById(R.id.np__credentials_email_form_title);
        titleView.setText(StringResources.getString(getActivity(), R.string.np__string_service_signup_profile_description_key));

        nameField = (EditText) view.findViewById(R.id.np__credentials_email_form_email_text_box);
        nameField.setHint(hint);

        doneButton = (Button) view.findViewById(R.id.np__credentials_email_form_action_button);
        doneButton.setText(StringResources.getString(getActivity(), R.string.np__string_service_signup_profile_button_done_key));
        doneButton.setOnClickListener(new NameDoneClickListener(this));

        photoView = (NPCircularImageView) view.findViewById(R.id.np__credentials_email_form_profile_picture);
        // The photo view is forced visible; tapping it opens the picker menu through
        // PhotoClickListener.
        photoView.setVisibility(View.VISIBLE);
        photoView.setOnClickListener(new PhotoClickListener(this));

        cancelButton = (ImageButton) view.findViewById(R.id.np__credentials_signup_profile_cancel_button);
        cancelButton.setOnClickListener(new CancelPhotoClickListener(this));
        
        focusAndShowKeyboard(nameField);

        // The inflated view is handed to the base class as the container argument, so the layout
        // root must be a ViewGroup.
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    public final void onResume() {

        // Tracked on every resume, so each return to the screen counts as a display.
        super.onResume();

        // Send event
        EventTracker.trackEvent("NPA_REPORT_NAME_AND_PHOTO_DISPLAYED");
    }
}
