/*
 * Builds and runs the profile edit dialog. onCreateView fills each field from the user details
 * held by UserProfileManager and attaches this package's listener classes. Those listeners read
 * and write this fragment's package-private fields, such as the edit flags, selectedCountry,
 * cityAdapter, imageFile and selectedAvatar. saveProfile copies the form back into those details
 * and sends the update with a ProfileUpdateCallback. hasUnsavedChanges compares the form with the
 * stored details for the back button. Both read views and the profile that onCreateView sets, so
 * they assume it has already run.
 */
package com.pelverix.android.ui.profile;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.GenderParser;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.common.util.DateFormats;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.common.util.Validator;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.open.ui.NPCircularImageView;
import com.pelverix.android.open.ui.datetimepicker.date.DatePickerDialog;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.strings.StringEntry;
import com.pelverix.android.strings.StringService;
import com.pelverix.android.ui.avatar.AvatarPicker;
import com.pelverix.android.ui.fragments.BaseDialogFragment;
import com.pelverix.android.ui.fragments.DateFormatter;
import com.pelverix.android.ui.registration.AvatarSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Callers register an OnProfileSavedListener to receive the new details after a successful save.
 */
public final class UserProfileEditFragment extends BaseDialogFragment {

	/**
	 * Shared with AvatarPickerCallback, which draws the chosen avatar or photo into this view.
	 */
	NPCircularImageView pictureView;
	private TextView titleView;
	private TextView descriptionView;
	EditText displayNameField;
	EditText mottoField;
	private AutoCompleteTextView countryField;
	AutoCompleteTextView cityField;
	Spinner genderSpinner;
	Button birthdayButton;
	private ImageButton doneButton;
	private ImageButton backButton;
	
	/**
	 * Set in onCreateView to the manager's current details. saveProfile writes into this same
	 * object before sending it.
	 */
	NPUserProfile.UserDetails profile;
	OnProfileSavedListener listener;
	/**
	 * This is the personal photo chosen in the avatar picker. AvatarPickerCallback nulls
	 * selectedAvatar when it sets this, and nulls this when it sets selectedAvatar.
	 */
	File imageFile;
	
	/**
	 * These are arming flags for the filled-field analytics events. A focus listener sets one, and
	 * the first later text change logs the event and clears it. The first four start true, so the
	 * first change is logged even without a focus event.
	 */
	boolean displayNameEdited = true;
	boolean mottoEdited = true;
	boolean countryEdited = true;
	boolean cityEdited = true;
	boolean birthdayEdited = false;
	
	private AutoCompleteAdapter<StringEntry> countryAdapter = null;
	/**
	 * Starts empty. CityTextWatcher fills it through CitySearchCallback and clears it, and a
	 * country pick clears it too.
	 */
	AutoCompleteAdapter<String> cityAdapter = null;
	/**
	 * Holds the country chosen from the suggestions or loaded from the profile. City lookups are
	 * skipped while it is null.
	 */
	StringEntry selectedCountry = null;
	AvatarSource selectedAvatar = null;

	/**
	 * Created on the first context menu. hasUnsavedChanges treats its existence as a change.
	 */
	private AvatarPicker<UserProfileEditFragment> avatarMenu = null;
	
	/**
	 * ProfileUpdateCallback calls this after a successful update, just before the dialog closes.
	 */
	public static interface OnProfileSavedListener {
		/**
		 * Called after the user profile was updated.
		 * 
		 * @param profile The new profile
		 */
		public void onProfileSaved(final NPUserProfile.UserDetails profile);
	}
	
	/**
	 * If the name is too long, a message is shown and nothing is sent, and the progress indicator
	 * is never shown.
	 */
	final void saveProfile() {
		EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_ACCEPT_CHANGES");
		
		// Update the user details from the fields
		final NPUserProfile.UserDetails newDetails = this.profile;
		
		// Display name must be enforced by length
		final String nickname = this.displayNameField.getText().toString();
		if (!Validator.isShortEnough(nickname)) {
			showMessage(R.string.np__string_service_signup_error_name_is_too_long_key);
			return;
		}

		// An empty name, motto or city leaves the stored value as it was instead of clearing it.
		if (!TextUtils.isEmpty(nickname)) {
			newDetails.name = nickname;
		}
		
		final String motto = this.mottoField.getText().toString();
		if (!TextUtils.isEmpty(motto)) {
			newDetails.motto = motto;
		}
		
		// Typing a country without picking a suggestion leaves selectedCountry, and so the saved
		// country code, unchanged.
		if (this.selectedCountry != null) {
			newDetails.countryCode = this.selectedCountry.getKey();
		}
		
		final String city = this.cityField.getText().toString();
		if (!TextUtils.isEmpty(city)) {
			newDetails.city = city;
		}
		
		// Reads the text drawn in the spinner's selected view. The hint row shows empty text, so
		// no gender is written in that case.
		final TextView genderView = (TextView)this.genderSpinner.findViewById(R.id.np__user_profile_spinner_text);
		final String genderString = genderView.getText().toString();
		if (!TextUtils.isEmpty(genderString)) {
			newDetails.gender = GenderParser.parse(genderString);
		}
		
		final String birthdayString = this.birthdayButton.getText().toString();
		// Unlike the fields above, the birthday is always replaced with whatever DateFormats.parse
		// makes of the button text.
		newDetails.birthday = DateFormats.parse(birthdayString);
		
		// Ok, save
		showProgress(R.string.np__string_service_profile_edit_updating_label_key);
		// Make the update request
		UserProfileManager.getInstance().updateProfile(
				newDetails,
				this.imageFile,
				this.selectedAvatar,
				new ProfileUpdateCallback(this));
	}
	
	/**
	 * Forwards the alert's message, button labels and the two listeners to the base class
	 * showAlert.
	 */
	final void showLeaveAlert(final int messageId, final int persistLabelId, final int leaveLabelId,
			final View.OnClickListener persistListener, final View.OnClickListener leaveListener) {
		showAlert(0, messageId, persistLabelId, leaveLabelId, persistListener, leaveListener);
	}
	
	/**
	 * A null birthday only sets the hint, so any text already on the button stays.
	 */
	void updateBirthdayText(final Date birthday) {
		if (birthday != null) {
			birthdayButton.setText(DateFormats.format(birthday));
		} else {
			final String defaultBirthday =
					StringResources.getString(
							getActivity(),
							R.string.np__string_service_profile_edit_text_birthday_key);
			birthdayButton.setHint(defaultBirthday);
		}
	}
	
	/**
	 * The labels are localized in place before the adapter is built. The profile's gender is then
	 * mapped to the same localized label, so getPosition can find its index.
	 */
	private void initGenderSpinner(final View dialogContent) {
		final String genders[] = getResources().getStringArray(R.array.np__user_profile_edit_gender);
		for (int i = 0; i < genders.length; ++i) {
			genders[i] = StringResources.getServiceString(genders[i]);
		}
		
		final ArrayAdapter<String> adapter = new GenderSpinnerAdapter(
				this, getActivity(), R.layout.np__layout_user_profile_drop_down_raw,
				genders);
		
		genderSpinner = (Spinner)dialogContent.findViewById(R.id.np__user_profile_edit_gender);
		genderSpinner.setAdapter(adapter);
		genderSpinner.setOnTouchListener(new GenderSpinnerTouchListener(this));
		genderSpinner.post(new GenderSpinnerPostRunnable(this));
		
		// MALE, FEMALE and UNSPECIFIED map to labels 0 to 2, and any other value takes label 3,
		// the entry GenderSpinnerAdapter shows as the hint. With no stored gender, the spinner
		// keeps its default selection.
		if (profile.gender != null) {
			final NPUserProfile.NPUserGender gender = profile.gender;
			String genderString = null;
			final Resources resources = AppContext.getInstance().getContext().getResources();
			final String[] genderLabels =
				resources.getStringArray(R.array.np__user_profile_edit_gender);
			switch (gender) {
				case MALE:
					genderString = StringResources.getServiceString(genderLabels[0]);
					break;
				case FEMALE:
					genderString = StringResources.getServiceString(genderLabels[1]);
					break;
				case UNSPECIFIED:
					genderString = StringResources.getServiceString(genderLabels[2]);
					break;
				default:
					genderString = StringResources.getServiceString(genderLabels[3]);
					break;
			}
			
			final int genderIndex = adapter.getPosition(genderString);
			genderSpinner.setSelection(genderIndex);
		}
	}
	
	@Override
	protected final String getScreenName() {
		return "EditUserProfile";
	}

	/**
	 * Sets a listener for the profile saved event.
	 * 
	 * @param listener The listener to set
	 */
	public final void setOnProfileSavedListener(final OnProfileSavedListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Build the menu for the avatar picker
		if (this.avatarMenu == null) {
			// The picker is built once, from the avatar settings at the first opening, and reused
			// for later menus. The displayed event is logged only that first time.
			final NPUserProfile.AvatarSettings avatar =
					UserProfileManager.getInstance().getUserProfile().avatar;
			EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_PROFILE_IMAGE_DISPLAYED");
			this.avatarMenu = new AvatarPicker<UserProfileEditFragment>(
					this, avatar, new AvatarPickerCallback(this));
		}
		
		this.avatarMenu.onCreateContextMenu(menu);
	}
	
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final ViewGroup dialogContent = (ViewGroup)inflater.inflate(
				R.layout.np__dialog_user_profile_edit, container, false);
		
		// Set the title
		this.titleView = (TextView)dialogContent.findViewById(R.id.np__user_profile_edit_action_bar_title);
		this.titleView.setText(
				StringResources.getString(
						getActivity(),
						R.string.np__string_service_profile_edit_title_key));
		
		// Set the description title
		this.descriptionView = (TextView)dialogContent.findViewById(R.id.np__user_profile_edit_description);
		this.descriptionView.setText(
				StringResources.getString(
						getActivity(),
						R.string.np__string_service_profile_edit_description_key));

		// saveProfile later writes the edits into this same object.
		this.profile = UserProfileManager.getInstance().getUserProfile().userDetails;
		
		// Profile picture
		this.pictureView = (NPCircularImageView)dialogContent.findViewById(R.id.np__user_profile_edit_picture);
		// Set the logged border color
		if (SessionManager.getInstance().isSignedIn()) {
			// The stored image URL is loaded only during a signed-in session. Otherwise no image
			// is loaded and the border is orange.
			ImageLoader.getInstance().display(profile.imageUrl, pictureView);
			this.pictureView.setBorderColor(getResources().getColor(R.color.np__white));
		} else {
			this.pictureView.setBorderColor(getResources().getColor(R.color.np__palette_orange));
		}
		this.pictureView.setOnClickListener(new AvatarClickListener(this));
		
		// Profile display name
		this.displayNameField = (EditText)dialogContent.findViewById(R.id.np__user_profile_edit_username);
		DateFormatter.enableTouchFocus(this.displayNameField);
		
		// The field is cleared first, then set to the stored name or given a hint. The text
		// watcher is added afterwards, so this does not log a filled event.
		this.displayNameField.setText(null);
		if (!TextUtils.isEmpty(this.profile.name)) {
			this.displayNameField.setText(this.profile.name);
		} else {
			this.displayNameField.setHint(
					StringResources.getString(
							getActivity(),
							R.string.np__string_service_profile_edit_text_name_key));
		}
		this.displayNameField.addTextChangedListener(new DisplayNameTextWatcher(this));
		this.displayNameField.setOnFocusChangeListener(new DisplayNameFocusListener(this));
		
		// Motto
		this.mottoField = (EditText)dialogContent.findViewById(R.id.np__user_profile_edit_motto);
		this.mottoField.setText(null);
		final String motto = this.profile.motto;
		if (TextUtils.isEmpty(motto)) {
			this.mottoField.setHint(
					StringResources.getString(
							getActivity(),
							R.string.np__string_service_profile_edit_title_key));
		} else {
			this.mottoField.setText(motto);
		}
		this.mottoField.addTextChangedListener(new MottoTextWatcher(this));
		DateFormatter.enableTouchFocus(this.mottoField);
		this.mottoField.setOnFocusChangeListener(new MottoFocusListener(this));
		
		this.countryField = (AutoCompleteTextView)dialogContent.findViewById(R.id.np__user_profile_edit_country);
		DateFormatter.enableTouchFocus(this.countryField);
		
		final ArrayList<StringEntry> countries =
				new ArrayList<StringEntry>(
						StringService.getInstance().getCountries().values());
		this.countryAdapter = new AutoCompleteAdapter<StringEntry>(
				getActivity(),
				R.layout.np__layout_user_profile_country_raw,
				countries,
				new CountryItemRenderer(this));
		this.countryField.setAdapter(this.countryAdapter);
		this.countryField.setOnFocusChangeListener(new CountryFocusListener(this));
		this.countryField.setOnItemClickListener(new CountryItemClickListener(this));
		
		final String countryCode = this.profile.countryCode;
		if (!TextUtils.isEmpty(countryCode)) {
			// The stored code preselects the matching country entry, so saving without touching
			// the country keeps it.
			final StringEntry countryEntry =
					StringService.getInstance().getCountries().get(countryCode);
			this.countryField.setText(countryEntry.getText());
			this.selectedCountry = countryEntry;
		}
		final String countryHint =
				StringResources.getString(
						getActivity(),
						R.string.np__string_service_profile_edit_text_county_key);
		this.countryField.setHint(countryHint);
		
		// City
		
		this.cityField = (AutoCompleteTextView)dialogContent.findViewById(R.id.np__user_profile_edit_city);
		DateFormatter.enableTouchFocus(this.cityField);
		// Created empty and without a renderer. Suggestions arrive later from CityTextWatcher's
		// fetch.
		this.cityAdapter = new AutoCompleteAdapter<String>(
				getActivity(),
				R.layout.np__layout_user_profile_drop_down_raw,
				new ArrayList<String>(),
				null);
		this.cityField.setAdapter(this.cityAdapter);
		final String city = this.profile.city;
		if (!TextUtils.isEmpty(city)) {
			this.cityField.setText(city);
		}
		final String cityHint =
				StringResources.getString(
						getActivity(),
						R.string.np__string_service_profile_edit_text_city_key);
		this.cityField.setHint(cityHint);
		this.cityField.setOnFocusChangeListener(new CityFocusListener(this));
		this.cityField.addTextChangedListener(new CityTextWatcher(this));
		
		// Gender
		initGenderSpinner(dialogContent);
		
		// Birthday
		
		final Calendar calendar = Calendar.getInstance();
		// Setup the date picker
		final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
				new BirthdayDateSetListener(this),
				calendar.get(Calendar.YEAR), // Year
				calendar.get(Calendar.MONTH), // Month
				calendar.get(Calendar.DAY_OF_MONTH), // Day
				false);
		// The picker starts at the date of the Calendar above, and BirthdayClickListener uses the
		// same Calendar for its year cap.
		this.birthdayButton = (Button)dialogContent.findViewById(R.id.np__user_profile_edit_birthday);
		DateFormatter.enableTouchFocus(this.birthdayButton);
		this.birthdayButton.setOnClickListener(new BirthdayClickListener(this, datePickerDialog, calendar));
		// A stored birthday is formatted onto the button; with none, the button shows the hint
		// instead.
		updateBirthdayText(this.profile.birthday);
		
		this.doneButton = (ImageButton)dialogContent.findViewById(R.id.np__user_profile_edit_done_button);
		this.doneButton.setOnClickListener(new DoneClickListener(this));
		this.backButton = (ImageButton)dialogContent.findViewById(R.id.np__user_profile_edit_back_button);
		this.backButton.setOnClickListener(new BackClickListener(this));
		
		// The built content is passed as the container to the base dialog's onCreateView, and its
		// result is returned.
		return super.onCreateView(inflater, dialogContent, savedInstanceState);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		
		EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_DISPLAYED");
	}
	
	/**
	 * Compares each field with the stored profile, ignoring case. Any exception while reading the
	 * form counts as a change, so the user is asked before the edits are left.
	 */
	final boolean hasUnsavedChanges() {
		try {
			// Once the avatar menu has been opened or a photo chosen, the form counts as changed
			// even if nothing else differs.
			if (this.avatarMenu != null || this.imageFile != null) {
				return true;
			}
			
			// A null stored value never equals the field text, so an empty field against a null
			// name counts as a change.
			if (!this.displayNameField.getText().toString().equalsIgnoreCase(this.profile.name)) {
				return true;
			}
			
			if (!this.mottoField.getText().toString().equalsIgnoreCase(this.profile.motto)) {
				return true;
			}
			
			// The country counts only when a suggestion was selected; typed text alone is not
			// compared.
			if (this.selectedCountry != null
					&& !this.selectedCountry.getKey().equalsIgnoreCase(this.profile.countryCode)) {
				return true;
			}
			
			if (!this.cityField.getText().toString().equalsIgnoreCase(this.profile.city)) {
				return true;
			}
			
			final Date birthday = DateFormats.parse(this.birthdayButton.getText().toString());
			// Exactly one null side means a change. When both are null, the comparison below is
			// skipped.
			if (birthday == null && this.profile.birthday != null || birthday != null && this.profile.birthday == null) {
				return true;
			}
			
			if (birthday != null && birthday.compareTo(this.profile.birthday) != 0) {
				return true;
			}
			
			final TextView genderView = (TextView)this.genderSpinner.findViewById(R.id.np__user_profile_spinner_text);
			final String genderString = genderView.getText().toString();
			// Empty spinner text means the hint row is showing, which matches only a stored gender
			// of UNKNOWN.
			if (TextUtils.isEmpty(genderString)) {
				if (this.profile.gender != NPUserProfile.NPUserGender.UNKNOWN) {
					return true;
				}
			} else {
				final NPUserProfile.NPUserGender gender = GenderParser.parse(genderString);
				if (gender != this.profile.gender) {
					return true;
				}
			}
			
			return false;
		} catch (final Exception exception) {
			NPLog.e("Failed while extracing the form fields with exception: " + exception);
			return true;
		}
	}
}
