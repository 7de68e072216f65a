package com.pelverix.android.ui.buddies;

import android.content.res.Resources;

import com.pelverix.android.R;
import com.pelverix.android.buddy.FoundUser;

/**
 * This class represents a buddy screen profile information.
 */
public final class BuddyProfileItem extends BuddyListRow {

    // Holds the buddy's country code.
    private final String countryCode;
    
    // Holds the buddy's display name.
    private final String displayName;
    
    // Holds the buddy's avatar URL.
    private final String avatarUrl;
    
    // Holds the user ID.
    private final String userId;

    /**
     * No action listener is passed, so the row's button triggers nothing.
     */
    public BuddyProfileItem(final FoundUser buddyItem) {
    	super(null);
        userId = buddyItem.getUserId();
        displayName = buddyItem.getName();
        avatarUrl = buddyItem.getImageUrl();
        countryCode = buddyItem.getCountryCode();
    }

    @Override
    protected final int getActionColor(final Resources res) {
        // Returns 0 rather than a color resource.
        return 0;
    }

    @Override
    public final String getCountryCode() {
        return countryCode;
    }

    @Override
    public final String getName() {
        return displayName;
    }

    @Override
    public final String getPictureUrl() {
        return avatarUrl;
    }

    @Override
    public final String getId() {
        return userId;
    }

    @Override
    protected final int getBackgroundResource() {
        // Profile rows always use a white background.
        return R.color.np__white;
    }

    protected final boolean isSelectable() {
        // Unlike buddy rows, this row can always be selected.
        return true;
    }
    
    @Override
    protected final String getActionLabel(final Resources res) {
        // No button text: the button is hidden.
        return null;
    }

    @Override
    protected final boolean isButtonHidden() {
        // Search rows have no action, so they show no button.
        return true;
    }

    @Override
    protected final boolean hasCountryFlag() {
        return true;
    }
}
