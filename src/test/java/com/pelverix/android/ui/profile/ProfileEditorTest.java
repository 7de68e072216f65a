/*
 * Robolectric tests for the signed-in player's own profile editor, checked against the user record
 * held by the local backend. openEditor signs in and shows the editor from a host fragment. The
 * tests then set values through the editor's exposed fields and views, press done or back, and
 * poll the user object for what the server stored. The photo tests register a camera app and a
 * gallery app with the package manager, answer the started activity with a PNG written to the
 * target path, and confirm the crop screen that follows.
 */
package com.pelverix.android.ui.profile;

import static com.pelverix.android.SdkTestSupport.waitFor;
import static com.pelverix.android.ui.UiTestSupport.click;
import static com.pelverix.android.ui.UiTestSupport.dialogShows;
import static com.pelverix.android.ui.UiTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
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
import com.pelverix.android.ui.menu.MoreFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendState;
import backend.TestAccounts;

/** Issue 7, job 8: my profile's editor against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditorTest {

	/**
	 * Null until a test starts the backend; stop checks it for that case.
	 */
	private BackendServer backend;

	@After
	public void stop() {
		UiTestSupport.stopDashboard();
		if (backend != null) {
			backend.stop();
		}
	}

	/** A signed-in player's editor, on a page of the game. */
	private UserProfileEditFragment openEditor(final BackendState.User user) throws Exception {
		final UiTestSupport.HostFragment host = UiTestSupport.startHost();
		UiTestSupport.signIn(user);
		// The editor is opened as a dialog of the host under the tag "EditProfile", and shown
		// finds it by that tag.
		host.openDialog(new UserProfileEditFragment(), "EditProfile", null);
		return (UserProfileEditFragment) shown(host, "EditProfile");
	}

	@Test
	public void editorAsksBeforeLeavingThenSendsEveryField() throws Exception {
		backend = SdkTestSupport.startBackend();
		final BackendState.User user = TestAccounts.add(backend.state, "eve@example.com", "pw");
		final UserProfileEditFragment editor = openEditor(user);

		// Changing the name makes the editor hold unsaved changes, so back must ask before
		// leaving.
		editor.displayNameField.setText("Eve");
		click(editor, R.id.np__user_profile_edit_back_button);
		assertTrue(dialogShows(StringResources.getString(editor.getActivity(),
				R.string.np__string_service_profile_edit_leave_without_save_alert_lable_key)));
		// Dismissing the alert leaves the editor open with its edits.
		ShadowDialog.getLatestDialog().dismiss();

		editor.mottoField.setText("Ninja at heart");
		click(editor, R.id.np__user_profile_edit_birthday);
		// Idling the main looper lets the date picker fragment's transaction run, so it appears
		// among the child fragments.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = null;
		// The last DatePickerDialog found wins; if there is none, picker stays null and the next
		// line throws.
		for (Fragment f : editor.getChildFragmentManager().getFragments()) {
			picker = f instanceof DatePickerDialog ? (DatePickerDialog) f : picker;
		}
		final android.app.DatePickerDialog dates = (android.app.DatePickerDialog) picker.getDialog();
		// Months are 0-based both here and in GregorianCalendar, so 4 is May, and the expected
		// birthday at the end is formatted from the same calendar.
		dates.updateDate(2000, 4, 17);
		dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The final check expects this selection to be stored as gender 2.
		editor.genderSpinner.setSelection(1);

		final AutoCompleteTextView country = (AutoCompleteTextView) editor.getView().findViewById(R.id.np__user_profile_edit_country);
		country.setText("Fra");
		// Suggestions for the typed prefix arrive later, so the test waits until the adapter has
		// at least one.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return country.getAdapter().getCount() > 0; }
		}));
		country.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		final ListAdapter countries = country.getAdapter();
		int france = 0;
		// Linear scan for the "France" entry; if it is absent, getItem runs past the end and
		// throws.
		while (!"France".equals(countries.getItem(france).toString())) {
			france++;
		}
		// Each country row carries a drawable at its start (left) position.
		assertNotNull(((TextView) countries.getView(france, null, null)).getCompoundDrawables()[0]);
		country.setListSelection(france);
		country.performCompletion();
		assertEquals("fr", editor.selectedCountry.getKey());

		editor.cityField.setText("Pa");
		// The text is set again on each poll, so filtering runs again until the city suggestions
		// include "Paris".
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				editor.cityField.setText("Par");
				return editor.cityAdapter.getPosition("Paris") >= 0;
			}
		}));
		editor.cityField.setText("Paris");

		click(editor, R.id.np__user_profile_edit_done_button);
		// Only the name is polled; the other fields are read straight after, on the expectation
		// that one save writes them all.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return "Eve".equals(user.name); }
		}));
		assertEquals("Ninja at heart", user.motto);
		assertEquals(DateFormats.format(new GregorianCalendar(2000, 4, 17).getTime()), user.birthday);
		assertEquals(2, user.gender);
		assertEquals("fr", user.countryCode);
		assertEquals("Paris", user.city);
	}

	/** A profile that holds no gender (the server's is one this client does not know): picking one, then back, asks. */
	@Test
	public void genderPickedOverNoneAsksBeforeLeaving() throws Exception {
		backend = SdkTestSupport.startBackend();
		final BackendState.User user = TestAccounts.add(backend.state, "fay@example.com", "pw");
		user.name = "Fay";
		user.motto = "Calm";
		user.city = "Oslo";
		// The value 9 has no matching choice in the editor, so the loaded profile's gender is
		// null.
		user.gender = 9;
		final UserProfileEditFragment editor = openEditor(user);
		assertNull(editor.profile.gender);
		// Picking position 0 over no gender counts as a change, so back must ask.
		editor.genderSpinner.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		click(editor, R.id.np__user_profile_edit_back_button);
		assertTrue(dialogShows(StringResources.getString(editor.getActivity(),
				R.string.np__string_service_profile_edit_leave_without_save_alert_lable_key)));
	}

	/** A camera and a gallery app on the device, and the storage permission that the gallery pick asks for. */
	private static void addPhotoApps() {
		final android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		final PackageInfo game = shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		// The app's package is marked as having requested READ_EXTERNAL_STORAGE and been granted
		// it, so the gallery path finds the permission in place.
		game.requestedPermissions = new String[] { "android.permission.READ_EXTERNAL_STORAGE" };
		game.requestedPermissionsFlags = new int[] { PackageInfo.REQUESTED_PERMISSION_GRANTED };
		// Each intent gets one default resolver, so the package manager reports an app that can
		// handle it.
		final Intent[] intents = { new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new Intent(Intent.ACTION_PICK).setType("image/*") };
		for (Intent intent : intents) {
			final ResolveInfo app = new ResolveInfo();
			app.isDefault = true;
			app.activityInfo = new ActivityInfo();
			app.activityInfo.packageName = "photos";
			app.activityInfo.name = "photos.Main";
			shadowOf(pm).addResolveInfoForIntent(intent, app);
		}
	}

	/** Takes the menu's photo choice, answers the started app with a picture, crops it; returns the picked file. */
	private static File pickPhoto(final UserProfileEditFragment editor, int menuItem, File picture, boolean camera) throws Exception {
		final Activity dashboard = editor.getActivity();
		// Cleared first, so that the wait below sees the file from this pick and not one left over
		// from an earlier pick.
		editor.imageFile = null;
		click(editor, R.id.np__user_profile_edit_picture);
		// The menu's item index picks the source: the test passes 0 for the camera and 1 for the
		// gallery.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(menuItem);
		final ShadowActivity.IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
		// For the camera, the editor named the output file in EXTRA_OUTPUT; for the gallery, the
		// test's own file is returned as the result's data.
		final Uri uri = camera ? (Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : Uri.fromFile(picture);
		final FileOutputStream out = new FileOutputStream(uri.getPath());
		// A 40×30 PNG is written to that path, so there is a real image to decode and crop.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The camera result carries no data intent, since the picture is already at the
		// EXTRA_OUTPUT path.
		shadowOf(dashboard).receiveResult(started.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(uri));
		final Fragment crop = shown(editor, "CropImage");
		// The crop screen is confirmed by clicking the view that shows the platform's OK text.
		UiTestSupport.clickText(crop.getView(), dashboard.getString(android.R.string.ok));
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return editor.imageFile != null; }
		}));
		assertTrue(editor.pictureView.getDrawable() instanceof BitmapDrawable);
		return editor.imageFile;
	}

	@Test
	public void myProfileFromMoreEditsPhotoFromCameraThenGallery() throws Exception {
		backend = SdkTestSupport.startBackend();
		final BackendState.User user = TestAccounts.add(backend.state, "ivy@example.com", "pw");
		user.name = "Ivy";
		UiTestSupport.startHost();
		UiTestSupport.signIn(user);
		addPhotoApps();
		final MoreFragment more = UiTestSupport.openDashboardTab(4, MoreFragment.class);
		// The profile row of the More page opens the signed-in player's own profile dialog.
		more.getView().findViewById(R.id.np__more_list_item_profile).performClick();
		final MyProfileDialog mine = (MyProfileDialog) shown(more, "MyProfile");
		assertEquals("Ivy", ((TextView) mine.getView().findViewById(R.id.np__user_profile_name)).getText().toString());
		click(mine, R.id.np__user_profile_action_bar_right_button);
		final UserProfileEditFragment editor = (UserProfileEditFragment) shown(mine, "EditUserProfile");

		pickPhoto(editor, 0, null, true);
		final File gallery = File.createTempFile("gallery", ".png");
		final File picked = pickPhoto(editor, 1, gallery, false);
		assertTrue(picked.length() > 0);

		editor.displayNameField.setText("Ivy Green");
		click(editor, R.id.np__user_profile_edit_done_button);
		assertTrue(waitFor(new Callable<Boolean>() {
			// The uploaded picture's address is expected to contain "/files/user-".
			public Boolean call() { return user.imageUrl != null && user.imageUrl.contains("/files/user-"); }
		}));
		// The profile dialog behind the editor is expected to show the new name once the save
		// completes.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return "Ivy Green".equals(((TextView) mine.getView().findViewById(R.id.np__user_profile_name)).getText().toString()); }
		}));
	}
}
