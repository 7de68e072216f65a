/*
 * Launches the system share chooser with an invite or share message, and keeps a list of the share
 * targets usable on this device. A single lazily created instance builds that list once, in its
 * constructor, by asking each target whether it is available; the share buttons read it through
 * getItems. share() picks a message template by sign-in state and content kind, then fills in the
 * user's search code, the game's name and the game's store URL from the user profile. It attaches
 * an optional image and starts a chooser from the stored context.
 */
package com.pelverix.android.ui.invite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelverix.android.R;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.share.target.ClipboardShareTarget;
import com.pelverix.android.ui.share.target.EmailShareTarget;
import com.pelverix.android.ui.share.target.FacebookShareTarget;
import com.pelverix.android.ui.share.target.HangoutShareTarget;
import com.pelverix.android.ui.share.target.LineShareTarget;
import com.pelverix.android.ui.share.target.ShareTarget;
import com.pelverix.android.ui.share.target.SinaWeiboShareTarget;
import com.pelverix.android.ui.share.target.SmsShareTarget;
import com.pelverix.android.ui.share.target.TencentWeiboShareTarget;
import com.pelverix.android.ui.share.target.TwitterShareTarget;
import com.pelverix.android.ui.share.target.WeChatShareTarget;
import com.pelverix.android.ui.share.target.WhatsAppShareTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Shares content using share targets.
 *
 */
public final class InviteShareManager {
	
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static InviteShareManager instance = null;
	/**
	 * Read once when the instance is built; share() and the availability checks both use it.
	 */
	private Context context = AppContext.getInstance().getContext();
	/**
	 * Holds only the targets that passed isAvailable, in the order the constructor checks them,
	 * ending with clipboard.
	 */
	private List<ShareTarget> items = new ArrayList<ShareTarget>();
	
	
	/**
	 * Availability is checked once here, so a target that becomes available or unavailable later
	 * is not reflected in items.
	 */
	private InviteShareManager() {
		ShareTarget facebook = new FacebookShareTarget();		
		if (facebook.isAvailable(context)) {
			items.add(facebook);
		}
		
		ShareTarget twitter = new TwitterShareTarget();
		if (twitter.isAvailable(context)) {
			items.add(twitter);
		}
		
		ShareTarget whatsapp = new WhatsAppShareTarget();
		if (whatsapp.isAvailable(context)) {
			items.add(whatsapp);
		}

		ShareTarget email = new EmailShareTarget();
		if (email.isAvailable(context)) {
			items.add(email);
		}
		
		ShareTarget sms = new SmsShareTarget();
		if (sms.isAvailable(context)) {
			items.add(sms);
		}
		
		ShareTarget line = new LineShareTarget();
		if (line.isAvailable(context)) {
			items.add(line);
		}

		ShareTarget weChat = new WeChatShareTarget();
		if (weChat.isAvailable(context)) {
			items.add(weChat);
		}
		
		ShareTarget tencentWeibo = new TencentWeiboShareTarget();
		if (tencentWeibo.isAvailable(context)) {
			items.add(tencentWeibo);
		}

		ShareTarget sinaWeibo = new SinaWeiboShareTarget();
		if (sinaWeibo.isAvailable(context)) {
			items.add(sinaWeibo);
		}
		
		ShareTarget hangout = new HangoutShareTarget();
		if (hangout.isAvailable(context)) {
			items.add(hangout);
		}
		
		ShareTarget clipboard = new ClipboardShareTarget();
		if (clipboard.isAvailable(context)) {
			items.add(clipboard);
		}
	}
	
	/**
	 * 
	 * Allowed share targets.
	 *
	 */
    public enum ShareType {
    	/**
    	 * toString returns the label, not the constant name; for example, TWITTER gives "2".
    	 */
    	UNDEFINED("0"),
        FB("1"),    	
        TWITTER("2"),
        SINA_WEIBO("3"),
        TENCENT_WEIBO("4"),
        WHATS_APP("5"),
        COPY_TO_CLIP_BOARD("6"),
        EMAIL("7"),
        SMS("8"),
        LINE("9"),
        HANGOUT("10"),
        WE_CHAT("11");
        
        private String label;
        
        ShareType(String label) {
        	this.label = label;
        }
        
        @Override
        public final String toString() { 
            return label;
        }
    }
	
    /**
     * 
     * Allowed share content kinds.
     *
     */
    public static final class ShareKind {
    	/**
    	 * Plain int constants; share() treats any value other than BUDDY_INVITE as GENERIC_SHARE.
    	 */
    	public static final int BUDDY_INVITE = 1;
        public static final int GENERIC_SHARE = 2;
        private static final int[] VALUES = {BUDDY_INVITE, GENERIC_SHARE};

        /**
         * 
         * Returns all share content kinds.
         * 
         * @return A copy of the kinds.
         */
        public static int[] values() {
        	// A clone, so callers cannot change the stored array.
        	return VALUES.clone();
        }

        protected ShareKind() {
        }
    }    
    
    /**
     * 
     * Retuns the current instance of the manager.
     * 
     * @return An instance of the manager.
     */
	public final static InviteShareManager getInstance() {
		// The first call builds the instance, which runs every availability check.
		if (instance == null) {
			instance = new InviteShareManager();
		}
		return instance;
	}
    
	/**
	 * 
	 * Shares content.
	 * 
	 * @param imageUrl The image url.
	 * @param kind The share content kind.
	 * 
	 * @see {@link InviteShareManager.ShareKind}
	 */
	public final void share(String imageUrl, int kind) {
		String message =  null;
		String subject = null;
	   	// Only the signed-in templates carry the user's search code; the signed-out templates are
	   	// used as loaded.
	   	if (SessionManager.getInstance().isSignedIn()) {
    		String messageTemplate;
    		switch (kind) {
			case ShareKind.BUDDY_INVITE:
				messageTemplate = StringResources.getString(context, R.string.np__string_service_buddies_invite_share_message_signed_in_key);
				break;
				
    		case ShareKind.GENERIC_SHARE:
    		// Any kind other than BUDDY_INVITE, for example 3, falls through to the generic
    		// template.
    		default:
    			messageTemplate = StringResources.getString(context, R.string.np__string_service_stream_share_message_signed_in_key);
    			break;
    		}
    		
 			// The user's search code fills the ID placeholder of the chosen template.
 			String id  = UserProfileManager.getInstance().getUserProfile().userDetails.searchCode;
			message = StringResources.replacePlaceholder(messageTemplate, StringResources.Placeholder.NEXTPEER_ID, id);
    	} else {
    		switch (kind) {
			case ShareKind.BUDDY_INVITE:
				message = StringResources.getString(context, R.string.np__string_service_buddies_invite_share_message_not_signed_in_key);
				break;
				
			case ShareKind.GENERIC_SHARE:
			default:
				message = StringResources.getString(context, R.string.np__string_service_stream_share_message_not_signed_in_key);
				break;
			}
    	}
	   	// The game name and store URL are filled into every message, signed in or not, after the
	   	// ID.
	   	String gameName = UserProfileManager.getInstance().getUserProfile().gameDetails.name;
    	message = StringResources.replacePlaceholder(message, StringResources.Placeholder.GAME_NAME, gameName);
    	String targetUrl = UserProfileManager.getInstance().getUserProfile().gameDetails.storeUrl;
    	message = StringResources.replacePlaceholder(message, StringResources.Placeholder.TARGET_URL, targetUrl);
    	
    	// Kinds other than BUDDY_INVITE get the generic subject; the game name is then filled into
    	// whichever subject was chosen.
    	switch (kind) {
		case ShareKind.BUDDY_INVITE:
			// No subject for buddy invites
			subject = null;
			break;
			
		case ShareKind.GENERIC_SHARE:
		default:
    		subject = StringResources.getString(context, R.string.np__string_service_stream_share_message_subject_key);
    		break;
		}
    	String subjectGameName = UserProfileManager.getInstance().getUserProfile().gameDetails.name;
    	subject = StringResources.replacePlaceholder(subject, StringResources.Placeholder.GAME_NAME, subjectGameName);
    	
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        
        // A null imageUrl sends text only.
        if (imageUrl != null) {
        	final Uri file = Uri.parse(imageUrl);
        	if (file != null) {
        		intent.putExtra(android.content.Intent.EXTRA_STREAM, file);
                intent.setType("image/*");    		
        	}
        }
       
        // The chooser lists any app that handles ACTION_SEND, independent of the targets in items.
        final Intent chooser = Intent.createChooser(intent, "Share with");
        // Needed so the chooser can start from a context that is not an Activity.
        chooser.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);	
	}
	
	/**
	 * 
	 * Returns share targets available on the current device.
	 * 
	 * @return A list of share targets.
	 */
	public final List<ShareTarget> getItems() {
		// The manager's own list is returned, not a copy, so changes made through it show in later
		// calls.
		return items;
	}
}
