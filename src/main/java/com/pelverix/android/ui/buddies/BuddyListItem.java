package com.pelverix.android.ui.buddies;

import android.content.res.Resources;

import com.pelverix.android.R;
import com.pelverix.android.buddy.BuddyItem;
import com.pelverix.android.buddy.BuddyManager;
import com.pelverix.android.common.util.StringResources;

/**
 * An item represents a buddy in the Buddies List.
 */
final class BuddyListItem extends BuddyRowItem {
    
    // Indicates whether the user is available.
    private final boolean isAvailable;
    
    // Indicates whether the user is self.
    private final boolean isSelf;

    /**
     * Availability is fixed at creation; a status change needs new items from a reload.
     */
    public BuddyListItem(final BuddyItem item, final BuddyManager.RelationStatus status, final boolean isSelf, final BuddyActionListener listener) {
    	super(item, listener);
        // Any status other than UNAVAILABLE counts as available and gets the play button.
        isAvailable = status != BuddyManager.RelationStatus.UNAVAILABLE;
        this.isSelf = isSelf;
    }
    
    @Override
    protected final boolean isButtonHidden() {
        // Every row shows a button, including the user's own row, which is disabled through
        // isButtonEnabled.
        return false;
    }    

    @Override
    protected final boolean hasCountryFlag() {
        return true;
    }

    @Override
    protected final boolean isButtonEnabled() {
        // The user's own row never triggers an action.
        return !isSelf;
    }

    @Override
    protected final String getActionLabel(final Resources res) {
        // Available buddies get play; the rest get add.
        return isAvailable ? StringResources.getString(res, R.string.np__string_service_player_buddies_button_play_key) :
        		StringResources.getString(res, R.string.np__string_service_player_buddies_button_add_key);
    }

    @Override
    protected final int getActionColor(final Resources res) {
        // Self is grey before availability is checked; otherwise red for play and green for add.
        return (isSelf ? res.getColor(R.color.np__grey) : (isAvailable ? res.getColor(R.color.np__palette_red) : res.getColor(R.color.np__palette_green)));
    }
}
