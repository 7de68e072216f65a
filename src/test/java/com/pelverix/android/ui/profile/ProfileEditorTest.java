package com.pelverix.android.ui.profile;

import static com.pelverix.android.SdkTestSupport.waitFor;
import static com.pelverix.android.ui.UiTestSupport.click;
import static com.pelverix.android.ui.UiTestSupport.dialogShows;
import static com.pelverix.android.ui.UiTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.SdkTestSupport;
import com.pelverix.android.common.util.DateFormats;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.open.ui.datetimepicker.date.DatePickerDialog;
import com.pelverix.android.ui.UiTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendState;
import backend.TestAccounts;

/** Issue 7, job 8: my profile's editor against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditorTest {

	private BackendServer backend;

	@After
	public void stop() {
		if (backend != null) {
			backend.stop();
		}
	}

	/** A signed-in player's editor, on a page of the game. */
	private UserProfileEditFragment openEditor(final BackendState.User user) throws Exception {
		final UiTestSupport.HostFragment host = UiTestSupport.startHost();
		UiTestSupport.signIn(user);
		host.openDialog(new UserProfileEditFragment(), "EditProfile", null);
		return (UserProfileEditFragment) shown(host, "EditProfile");
	}

	@Test
	public void editorAsksBeforeLeavingThenSendsEveryField() throws Exception {
		backend = SdkTestSupport.startBackend();
		final BackendState.User user = TestAccounts.add(backend.state, "eve@example.com", "pw");
		final UserProfileEditFragment editor = openEditor(user);

		editor.displayNameField.setText("Eve");
		click(editor, R.id.np__user_profile_edit_back_button);
		assertTrue(dialogShows(StringResources.getString(editor.getActivity(),
				R.string.np__string_service_profile_edit_leave_without_save_alert_lable_key)));
		ShadowDialog.getLatestDialog().dismiss();

		editor.mottoField.setText("Ninja at heart");
		click(editor, R.id.np__user_profile_edit_birthday);
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = null;
		for (Fragment f : editor.getChildFragmentManager().getFragments()) {
			picker = f instanceof DatePickerDialog ? (DatePickerDialog) f : picker;
		}
		final android.app.DatePickerDialog dates = (android.app.DatePickerDialog) picker.getDialog();
		dates.updateDate(2000, 4, 17);
		dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		editor.genderSpinner.setSelection(1);

		final AutoCompleteTextView country = (AutoCompleteTextView) editor.getView().findViewById(R.id.np__user_profile_edit_country);
		country.setText("Fra");
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return country.getAdapter().getCount() > 0; }
		}));
		country.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		final ListAdapter countries = country.getAdapter();
		int france = 0;
		while (!"France".equals(countries.getItem(france).toString())) {
			france++;
		}
		assertNotNull(((TextView) countries.getView(france, null, null)).getCompoundDrawables()[0]);
		country.setListSelection(france);
		country.performCompletion();
		assertEquals("fr", editor.selectedCountry.getKey());

		editor.cityField.setText("Pa");
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				editor.cityField.setText("Par");
				return editor.cityAdapter.getPosition("Paris") >= 0;
			}
		}));
		editor.cityField.setText("Paris");

		click(editor, R.id.np__user_profile_edit_done_button);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return "Eve".equals(user.name); }
		}));
		assertEquals("Ninja at heart", user.motto);
		assertEquals(DateFormats.format(new GregorianCalendar(2000, 4, 17).getTime()), user.birthday);
		assertEquals(2, user.gender);
		assertEquals("fr", user.countryCode);
		assertEquals("Paris", user.city);
	}
}
