/*
 * Shows the add-buddy notification toast with the buddies icon, using a title and text loaded from
 * resources and the profile dialog's activity, reached through the parent callback.
 */
package com.pelverix.android.ui.profile;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.ui.elements.ElementDialogs;

import java.util.concurrent.Callable;

final class AddBuddyNotifier implements Callable<Object> {
	
	final AddBuddyCallback parent;
	
	AddBuddyNotifier(AddBuddyCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public final Object call() {
		ElementDialogs.showToast(parent.profile.getActivity(), 
				   ElementDialogs.ElementDialogType.ICON_BUDDIES, 
				   StringResources.getString(parent.profile.getActivity(), R.string.np__string_service_oponent_profile_button_add_buddy_notification_title_key),
				   StringResources.getString(parent.profile.getActivity(), R.string.np__string_service_oponent_profile_button_add_buddy_notification_text_key));
		// The value is unused; the task only serves to run the toast on the UI thread.
		return null;
	}
}
