/*
 * Lets a hosting fragment change a user's avatar by taking a camera photo, picking a gallery
 * image, or choosing from a server-provided avatar list. onCreateContextMenu offers only the
 * sources whose intents resolve. If neither the camera nor the gallery resolves, it opens the
 * avatar dialog directly. The menu listeners start external activities, and the result listeners
 * then request a crop. Results reach the PickerListener through tasks run on the UI thread.
 * photoFile is state shared with those helpers and is created lazily.
 */
package com.pelverix.android.ui.avatar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;

import bolts.Task;
import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.ui.fragments.DialogHost;
import com.pelverix.android.ui.registration.AvatarSource;

import java.io.File;
import java.io.IOException;

public final class AvatarPicker<T extends Fragment & DialogHost> {

	/**
	 * Each constant's toString returns its string code rather than its name.
	 */
	public static enum ImageSource {
		SAVED_PHOTOS("0"),
		CAMERA_ROLL("1");

		private String value;
		
		ImageSource(final String value) {
			this.value = value;
		}
		
		@Override
		public final String toString() {
			return this.value;
		}
	}
	
	public static interface PickerListener {
		public void onProfileSelected(final AvatarSource avatar);
		public void onFailed();
		public void onPhotoReady(final File image, final Bitmap bitmap, final ImageSource imageSource);
	}

	private final T host;
	/**
	 * Temp file reused across camera and crop steps; it is set by TakePhotoMenuListener or
	 * CropResultTask and is null until first needed.
	 */
	File photoFile = null;
	final NPUserProfile.AvatarSettings profile;
	final Activity activity;
	final FragmentManager fragmentManager;
	final PickerListener listener;

	public AvatarPicker(final T host, final NPUserProfile.AvatarSettings profile, final PickerListener listener) {
		this.host = host;
		this.listener = listener;
		this.profile = profile;
		this.activity = host.getActivity();
		this.fragmentManager = host.getChildFragmentManager();
	}

	static Intent createCameraIntent() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	/**
	 * Below KITKAT this returns a GET_CONTENT chooser. From KITKAT on, it returns a MediaStore
	 * pick intent only when read or write external storage permission is granted, and null
	 * otherwise, which canResolve treats as not available.
	 */
	static Intent createPickIntent(final Activity activity) {
		Intent pickIntent = null;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
			pickIntent.setType("image/*");
		} else {
			if (hasPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") || hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
				pickIntent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				pickIntent.setType("image/*");
			}
		}

		return pickIntent;
	}

	/**
	 * Both intents are checked before any item is added, so "select avatar" (id 300, order 2)
	 * appears only next to at least one photo option.
	 */
	public final void onCreateContextMenu(final ContextMenu menu) {
		Intent intent = createCameraIntent();
		boolean camera = this.canResolve(intent);

		intent = createPickIntent(this.activity);
		boolean pick = this.canResolve(intent);

		if (camera) {
			final MenuItem item = menu.add(Menu.NONE, 100, 0, StringResources.getString(this.activity, R.string.np__string_service_profile_edit_option_take_photo_key));
			item.setOnMenuItemClickListener(new TakePhotoMenuListener(this));
		}

		if (pick) {
			final MenuItem item = menu.add(Menu.NONE, 200, 1, StringResources.getString(this.activity, R.string.np__string_service_profile_edit_option_select_photo_key));
			item.setOnMenuItemClickListener(new PickPhotoMenuListener(this));
		}

		if (camera || pick) {
			final MenuItem item = menu.add(Menu.NONE, 300, 2, StringResources.getString(this.activity, R.string.np__string_service_profile_edit_option_select_avatar_key));
			item.setOnMenuItemClickListener(new SelectAvatarMenuListener(this));
		} else {
			// With no camera and no gallery there is nothing to choose between, so the avatar list
			// opens at once instead of a menu.
			this.showSourceDialog();
		}
	}

	/**
	 * Creates a file in the app cache with the prefix "npa" and a .png or .jpeg suffix by format.
	 * It is marked for deletion on exit and made writable for all users, since
	 * TakePhotoMenuListener hands it to the camera app as its output. Returns null if creation
	 * fails.
	 */
	File createTempFile(final CompressFormat format) {
		final File cacheDir = this.activity.getCacheDir();
		File file = null;
		try {
			file = File.createTempFile("npa", (CompressFormat.PNG == format) ? ".png" : ".jpeg", cacheDir);
			file.deleteOnExit();
			file.setWritable(true, false);
		} catch (final IOException e) {
			NPLog.e("Failed to create temp file for avatar chose with error: " + e);
			file = null;
		}

		return file;
	}

	/**
	 * False for a null activity or any result other than PERMISSION_GRANTED.
	 */
	private static boolean hasPermission(final Activity activityInstance, final String permission) {
		return (null == activityInstance || PackageManager.PERMISSION_GRANTED != activityInstance.getPackageManager().checkPermission(
				permission, activityInstance.getPackageName())) ? false : true;
	}

	/**
	 * Does nothing without a listener; otherwise FailureTask runs on the UI thread with the notify
	 * flag. The crop cancel path passes false, and all other failures pass true.
	 */
	void notifyFailure(final boolean notify) {
		if (null != this.listener) {
			Task.call(new FailureTask(this, notify), Task.UI_THREAD_EXECUTOR);
		}
	}

	/**
	 * A null intent or one with no matching activity both give false.
	 */
	boolean canResolve(final Intent intent) {
		boolean result = false;
		if (null != intent && null != intent.resolveActivity(this.activity.getPackageManager())) {
			result = true;
		}

		return result;
	}

	final void showSourceDialog() {
		final AvatarSelectDialog selectAvatar = new AvatarSelectDialog();
		selectAvatar.setListener(new SelectorCallback(this));
		// Opened through the host under the tag "SelectAvatar", with SelectorCallback passing the
		// choice back to this picker.
		this.host.openDialog(selectAvatar, "SelectAvatar", null);
	}
}
