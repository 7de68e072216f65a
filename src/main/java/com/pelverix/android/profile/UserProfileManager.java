package com.pelverix.android.profile;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.navigation.ProfileChangedEvent;
import com.pelverix.android.navigation.NavigationEvent;
import com.pelverix.android.navigation.SessionChangedEvent;
import com.pelverix.android.net.RequestHandle;
import com.pelverix.android.net.WebServiceProvider;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.registration.AvatarSource;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The internal state of the Nextpeer user.
 *
 */
public final class UserProfileManager {

	//==================================================
	// Services
	//==================================================

	public interface RequestCallback {
		void onSuccess();
		void onFailure();
	}

	//==================================================
	// Instance
	//==================================================

    /**
     * This singleton instance.
     */
    private static UserProfileManager instance;

    //==================================================
	// Fields
	//==================================================

    /**
     * The state of this profile manager.
     */
    int serviceState;

    /**
     * Holds the current user profile.
     */
    NPUserProfile profile;

    /**
     * The pending request.
     */
    RequestHandle pendingRequest;

    /**
     * Listeners to the current request.
     */
    List<RequestCallback> listeners;

    //==================================================
    // Constructor
    //==================================================

    /**
     * Constructor
     */
    private UserProfileManager() {
        // A new manager starts idle with no profile, no request and no waiting listeners.
        this.serviceState = ServiceState.IDLE;
        this.profile = null;
        this.pendingRequest = null;
        this.listeners = null;

        // Registration lets onEvent receive sign-out navigation events for the lifetime of the
        // singleton.
        EventBus.getDefault().register(this);
    }

    //==================================================
    // Services
    //==================================================

    /**
     * Perform a lazy initialization on the singleton.
     */
    public static void initialize() {
        // Repeated calls keep the first instance; this check is not synchronized, so the first
        // call must not race with another thread.
        if (null == instance) {
            instance = new UserProfileManager();
        }
    }

    /**
     * Add a callback to the list.
     *
     * @param callback
     *         The callback to add. Null values are ignored.
     */
    private void addListener(RequestCallback callback) {
    	// Null callbacks are dropped, so listeners never contains null.
    	if (callback == null) {
    		return;
    	}

        if (this.listeners == null) {
            this.listeners = new ArrayList<RequestCallback>();
        }

        this.listeners.add(callback);
    }

    /**
     * Returns the user profile manager instance
     *
     * @return The instance of this class if it is initialized, null otherwise.
     */
    public static UserProfileManager getInstance() {
        // Calling this before initialize() logs an error and returns null rather than throwing.
        if (null == instance) {
            NPLog.sendErrorToConsoleInAnyCase("Tried to access " + UserProfileManager.class.getSimpleName() +
                    " without initialize it first");
        }

        return instance;
    }

    /**
     * Performs a server query to fetch the user settings. This will fetch a new copy of the user from the
     * nextpeer servers.
     */
    private void fetchUserSettings() {
        NPLog.d("Fetching user settings");

        // The state is set before the request starts so that concurrent requestSettings calls
        // queue their listener instead of starting a second fetch.
        this.serviceState = ServiceState.FETCHING_SETTINGS;
        this.pendingRequest = WebServiceProvider.getInstance()
                .getUserSettings(new UserSettingsCallback(this));
    }

    /**
     * Update the user profile. The user must be signed in.
     *
     * @param user
     *         The latest values of the user details section.
     * @param cameraImage
     *         The file of the avatar image to upload. This parameter can be null.
     * @param localImage
     *         The avatar source to use. This parameter can be null.
     * @param listener
     *         The listener instance. This parameter can be null.
     */
    public final void updateProfile(
            final NPUserProfile.UserDetails user,
            File cameraImage,
            AvatarSource localImage,
            final ProfileUpdateListener listener) {
        NPLog.d("Updating user profile");

        // Get the previous image url.
        NPUserProfile prof = getUserProfile();
        // The current image url is kept so the update callback can restore it when the server
        // returns no new one.
        final String fallbackImageUrl = prof != null && prof.userDetails != null ? prof.userDetails.imageUrl : null;
        final String url = (localImage == null) ? null : localImage.getId();

        // Perform the network request on the server query service. A profile without a gender,
        // where none was picked either, sends UNKNOWN.
        WebServiceProvider.getInstance().updateUser(user.name, user.motto, user.birthday,
                (user.gender == null ? NPUserProfile.NPUserGender.UNKNOWN : user.gender).getValue(), user.city, user.countryCode, cameraImage, url, new ProfileUpdateCallback(this,
                        localImage,
                        cameraImage,
                        user,
                        fallbackImageUrl,
                        listener));
    }

    /**
     * Fetch the details for the requested opponent.
     *
     * @param opponent
     *         The opponent id.
     * @param listener
     *         The listener to receive the details.
     */
    public final void fetchOpponentDetails(final String opponent, final OpponentDetailsListener listener) {
        NPLog.d("Fetching details for opponent " + opponent);

        WebServiceProvider.getInstance().queryUser(opponent, new OpponentDetailsCallback(this, listener));
    }

    /**
     * Request the user settings to be fetched, if they haven't been already fetched or if an update is forced.
     *
     * @param forceUpdate
     *         True if a forced update is required. False otherwise.
     * @param listener
     *         The listener to notify.
     */
    public final void requestSettings(final boolean forceUpdate, final RequestCallback listener) {
    	// State checks and listener registration happen under the lock so only one fetch is
    	// started for several callers.
    	synchronized (this) {
    	    
            // If the expiry needs to be ignored, mark this fetching as forced.
            if (forceUpdate) {
                // Check if there is a pending request
                if (this.pendingRequest != null) {
                    
                    // Cancel the current request and initiate an immediate forced update.
                    this.pendingRequest.cancel();
                    // A cancelled request's listeners remain in the list and are notified by the
                    // new fetch.
                    this.pendingRequest = null;
                }
                
                // Reset the state.
                this.serviceState = ServiceState.IDLE;
            }
            
            // Validate if there is already a pending request.
            switch (this.serviceState) {
                case ServiceState.IDLE:
                    break; // Nothing to do.
                default:
                    // While any fetch is in progress, the caller waits for that result instead of
                    // starting another request.
                    addListener(listener);
                    return; // Wait to be notified on the already pending request.
            }

            // Check if we already have the profile.
            if (forceUpdate || this.profile == null) {
                // The listener is added before the fetch so it is in the list when finishRequest
                // runs.
                addListener(listener);
                fetchUserSettings();
                return;
            }
    	}

    	NPLog.d("Fetching user settings - not forced and have local copy, not fetching");
    	// Reached only when idle, not forced and a profile exists; the listener is called outside
    	// the lock and must be non-null here.
    	listener.onSuccess(); // Accept the request.
    }

    /**
     * Fetch the user profile. If the settings have not been fetched yet, the user settings are fetched instead.
     */
    public final void fetchUserProfile() {
    	synchronized (this) {
    	    
            // Check if there is a pending request
            if (this.pendingRequest != null) {
                
                // Cancel the current request and initiate an immediate forced update.
                this.pendingRequest.cancel();
                this.pendingRequest = null;
            }

            // A null callback is ignored, so this adds nothing.
            addListener(null);

            // Check if we already have the settings fetched.
            if (this.serviceState == ServiceState.FETCHING_SETTINGS || this.profile == null) {
                fetchUserSettings();
            }
            else {
                NPLog.d("Fetching user profile");
                
                // The state moves away from idle so requestSettings callers wait for this request.
                this.serviceState = ServiceState.FETCHING_PROFILE;
                
                // Perform the query request.
                this.pendingRequest = WebServiceProvider.getInstance()
                        .getMe(new UserProfileCallback(this));
            }
    	}
    }

    /**
     * Returns the user profile. Can return null if the user is not signed in.
     *
     * @return The user profile.
     */
    public final NPUserProfile getUserProfile() {
        // Only a warning; the possibly stale profile is still returned.
        if (this.serviceState != ServiceState.IDLE)
            NPLog.w("Get user profile while service is in progress, "
                    + "data might be not up to date.");

        NPUserProfile profile = this.profile;
        if (profile == null)
            NPLog.e("Get user profile while there is no profile.");

        return profile;
    }

    /**
     * Completes the current request: applies the default user name when the user is not signed in, resets the
     * service state and notifies the waiting listeners.
     *
     * @param success
     *         True if the request succeeded. False otherwise.
     */
    void finishRequest(final boolean success) {
        // We must validate that the user is signed in, otherwise use default settings.
        if (SessionManager.getInstance().isSignedIn() == false
                && this.profile != null && this.profile.userDetails != null) {
            // When signed out, the stored name is replaced by the default user name from the
            // string resources before listeners see it.
            this.profile.userDetails.name = StringResources.getString(
                    AppContext.getInstance().getContext(), R.string.np__string_service_default_user_name_key);
        }

        // Enclose listener calls inside a synchronized function to protect them against cancel methods.
        List<RequestCallback> oldListeners;
        // Listeners are swapped out under the lock so callbacks run outside it and any callback
        // that starts a new request gets a fresh list.
        synchronized (this) {

            oldListeners = this.listeners; // Backup all listeners.
            this.listeners = null; // Reset the listeners.

            // Update the service status.
            this.serviceState = ServiceState.IDLE;
        }

        // Notify the listeners about the result.
        if (oldListeners != null) {
            // Each listener gets exactly one call, onSuccess or onFailure, matching the result.
            for (RequestCallback toNotify : oldListeners) {
                if (success) {
                    toNotify.onSuccess();
                    continue;
                }
                toNotify.onFailure();
            }
        }

        // Dispatch an event to the application about the new profile.
        if (success) {
            // A ProfileChangedEvent is posted only on success.
            EventBus.getDefault().post(new ProfileChangedEvent());
        }
    }

    //==================================================
    // EventBus Handlers.
    //==================================================

    /**
     * The session is ready (device awake, registered, signed in or up): the settings are fetched, as the
     * screens read them. After a sign-out there is none: a new anonymous one is got first, as at the start,
     * and its registration posts this event again.
     */
    public final void onEvent(SessionChangedEvent event) {
        if (!SessionManager.getInstance().hasSession()) {
            SessionManager.getInstance().awakeDevice(null);
            return;
        }
        fetchUserProfile();
    }

    public final void onEvent(NavigationEvent event) {
        if (event.getAction().equals(NavigationEvent.Action.SignOut)) {
            synchronized (this) {
                // Cancelled requests leave their listeners waiting; they are not notified and stay
                // in the list.
                if (this.pendingRequest != null) {
                    this.pendingRequest.cancel();
                    this.pendingRequest = null;

                    // The listeners are not notified about the cancel.
                }

                // Reset the status and the profile
                this.serviceState = ServiceState.IDLE;
                // Clearing the profile makes the next requestSettings fetch settings again.
                this.profile = null;
            }
        }

        // Continue with the navigation event.
        event.getListener().onNavigate();
    }

    //==================================================
    // Private Classes
    //==================================================

    private static final class ServiceState {

        //==================================================
        // Constructor
        //==================================================

        protected ServiceState() { }

        //==================================================
        // Fields
        //==================================================

        /**
         * The service is not working.
         */
        public final static int IDLE = 1;

        /**
         * The service is fetching the application settings.
         */
        public final static int FETCHING_SETTINGS = 2;

        /**
         * The service is fetching the application profile.
         */
        public final static int FETCHING_PROFILE = 3;

        /**
         * All available service states.
         */
        private final static int[] stateValues = {
                IDLE,
                FETCHING_SETTINGS,
                FETCHING_PROFILE,
        };
    }

    //==================================================
    // Public Classes
    //==================================================

    public interface ProfileUpdateListener {
        void onProfileUpdateFailed();
        void onProfileUpdated(NPUserProfile.UserDetails user);
    }

    public static interface OpponentDetailsListener {
        void onOpponentDetailsFailed();
        void onOpponentDetailsFetched(NPUserProfile.UserDetails user);
    }
}
