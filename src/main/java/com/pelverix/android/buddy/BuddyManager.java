package com.pelverix.android.buddy;

import android.text.TextUtils;

import com.pelverix.android.common.ListenerList;
import com.pelverix.android.navigation.BuddiesChangedEvent;
import com.pelverix.android.navigation.SignedInEvent;
import com.pelverix.android.navigation.SignedOutEvent;
import com.pelverix.android.net.WebServiceProvider;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.session.SessionManager;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Responsible for fetching and handling buddy requests.
 */
public final class BuddyManager {

    /**
     * Created once by initialize() and then shared; getInstance() returns null until initialize()
     * has run.
     */
    private static BuddyManager instance = null;

    /**
     * User ids of outgoing requests. It stays null until a fetch returns an outgoing list, and
     * every check on it allows for null.
     */
    Set<String> pendingOutgoing = null;

    /**
     * Cleared after a full fetch succeeds and when no user is signed in. While it is false and a
     * fetch has completed, non-forced fetches answer at once from the cached data.
     */
    boolean canFetch = true;

    /**
     * True while the three list requests are in flight. Callers that arrive meanwhile are only
     * queued as listeners.
     */
    boolean fetching = false;

    /**
     * The three requests of the running fetch. A SignedOutEvent clears it, so that fetch's
     * results are dropped when they arrive.
     */
    List fetchPromises = null;

    /**
     * Set only after all three lists have arrived, so a failed fetch never counts as cached.
     */
    boolean fetched = false;

    /**
     * Null while a fetch runs, after a failed fetch, and after a SignedOutEvent.
     */
    BuddyList buddyData = null;

    /**
     * Callbacks waiting for the current fetch. They are emptied once after each fetch completes,
     * whether it succeeds or fails, or when a SignedOutEvent drops it.
     */
    volatile ListenerList<FetchCallback> listeners = new ListenerList<FetchCallback>();

    /**
     * This enum is used for presenting the relation status between the current user and another user.
     *
     */
    public static enum RelationStatus {

        /**
         * There is no relation between the users.
         */
        UNAVAILABLE,

        /**
         * The user received request from the other user and didn't approve it yet.
         */
        PENDING_INCOMING_REQUEST,

        /**
         * If the user send buddy request to the other user and doesn't approve it yet.
         */
        PENDING_OUTGOING_REQUEST,

        /**
         * The other user is approved both the requests.
         */
        APPROVED
    }

    /**
     * This callback is used for providing the fetch results.
     *
     */
    public interface FetchCallback {
        /**
         * This function is invoked when the fetch is over.
         *
         * @param isSuccess will return true, if the buddy requests were fetched successfully.
         */
        void onFetched(boolean isSuccess);
    }

    /**
     * This callback is used when performing Boolean action.
     *
     */
    public interface BooleanCallback {
        /**
         * This callback is invoked when the Boolean action is over.
         *
         * @param result will return true, if the specific action succeed.
         */
        void onResult(boolean result);
    }

    /**
     * This callback is used for providing the buddy statuses result.
     *
     */
    public interface StatusMapCallback {
        /**
         * This callback returns the list of buddy statuses which matched the request.
         * @param statuses a map containing the buddy id as key and its relation status as the value.
         */
        void onResult(Map<String, RelationStatus> statuses);
    }

    /**
     * Callback for fetchUserBuddies. It receives null when the request or the parse fails.
     */
    public interface BuddyListCallback {
        /**
         * This function is invoked when the fetch all buddies list request is over.
         * @param buddies the buddies of the user, or null if the request failed.
         */
        void onResult(List<BuddyItem> buddies);
    }

    /**
     * Callback for searchUsers. It receives null for an empty prefix or when the request fails.
     */
    public interface UserSearchCallback {
        /**
         * This function is invoked when the search request is over.
         * @param users a list containing the buddies that matched the prefix search.
         */
        void onResult(List<FoundUser> users);
    }

    /**
     * Handle of the latest search. It is kept so that a newer search can cancel an older one still
     * running.
     */
    private com.pelverix.android.net.RequestHandle pendingSearch = null;

    /**
     * This function initializes the BuddyManager instance.
     */
    public static void initialize() {
        // Repeated calls keep the first instance, which is already registered on the event bus.
        if (instance == null) {
            instance = new BuddyManager();
        }
    }

    /**
     * Every change to the cached lists posts BuddiesChangedEvent, including the change made when a fetch
     * completes.
     */
    final void updateBuddyData(final BuddyList buddyData) {
        this.buddyData = buddyData;
        EventBus.getDefault().post(new BuddiesChangedEvent());
    }

    /**
     * This function returns the BuddyManager instance.
     *
     * @return the BuddyManager instance.
     */
    public static BuddyManager getInstance() {
        if (instance == null) {
            NPLog.sendErrorToConsoleInAnyCase("Tried to access " + BuddyManager.class.getSimpleName() + " without initialize it first");
        }
        return instance;
    }

    private BuddyManager() {
        // Registers for SignedOutEvent and SignedInEvent. The instance is never unregistered, so
        // it receives these events for the life of the process.
        EventBus.getDefault().register(this);
    }

    /**
     * This function is used for presenting conscious flagging of other user.
     *
     * @param userId the user id of the user that the current user wants to flag.
     * @param flagRate the flag rate the current user wants to flag the user with.
     * @param callback a simple callback that returns true if the user-flag operation succeeded.
     */
    public final void flagUser(final String userId, final int flagRate, final BooleanCallback callback) {
        // An empty or null id fails at once, with no request sent. The callback must not be null
        // on this path.
        if (TextUtils.isEmpty(userId)) {
            callback.onResult(false);
        } else {
            final WebServiceProvider webServiceProvider = WebServiceProvider.getInstance();

            webServiceProvider.flagUser(userId, flagRate, new FlagUserHandler(this, userId, callback));
        }
    }

    /**
     * This function is used for approving, denying or removing a buddy.
     *
     * @param userId the buddy user id.
     * @param status the relation status.
     * @param callback a simple callback that returns true if the operation succeeded.
     */
    public final void changeBuddyStatus(final String userId, final RelationStatus status, final BooleanCallback callback) {
        if (TextUtils.isEmpty(userId)) {
            callback.onResult(false);
        } else if (status == RelationStatus.UNAVAILABLE) {
            callback.onResult(false);
        } else {
            // The fetch comes first so that the cached lists are loaded before the response
            // handler edits them.
            fetchBuddies(false, new UnbuddyCallback(this, userId, status, callback));
        }
    }

    /**
     * Fetches another user's buddy list without touching the cached data. The id is not checked
     * here.
     */
    public final void fetchUserBuddies(final String userId, final BuddyListCallback callback) {
        final WebServiceProvider webServiceProvider = WebServiceProvider.getInstance();
        webServiceProvider.listUserBuddies(userId, new FetchUserBuddiesHandler(this, userId, callback));
    }

    /**
     * This function is used for sending buddy request to other user.
     *
     * @param userId the buddy user id.
     * @param callback a simple callback that returns true if the request was sent successfully.
     */
    public final void sendBuddyRequest(final String userId, final BooleanCallback callback) {
        if (TextUtils.isEmpty(userId)) {
            callback.onResult(false);
        } else {
            // When fetchBuddies reports success, the request is sent.
            fetchBuddies(false, new SendBuddyRequestCallback(this, userId, callback));
        }
    }

    public final void searchUsers(final String prefix, final UserSearchCallback callback) {
        if (TextUtils.isEmpty(prefix)) {
            callback.onResult(null);
        } else {

            // Cancels the previous search, so only the most recent prefix reaches its callback.
            if (this.pendingSearch != null) {
                this.pendingSearch.cancel();
                this.pendingSearch = null;
            }

            final WebServiceProvider webServiceProvider = WebServiceProvider.getInstance();
            this.pendingSearch = webServiceProvider.searchUsers(prefix, new SearchUserHandler(this, prefix, callback));
        }
    }

    /**
     * This function is used for fetching the statuses of the given buddies.
     *
     * @param userIds a list of buddy ids.
     * @param callback the callback in which the list of statues will be return.
     */
    public final void fetchBuddyStatuses(final List<String> userIds, final StatusMapCallback callback) {
        // An empty list answers null, not an empty map. A null list throws.
        if (userIds.size() == 0) {
            callback.onResult(null);
        } else {
            fetchBuddies(false, new BuddyStatusesCallback(this, userIds, callback));
        }
    }

    /**
     * This function is used for fetching all buddies.
     *
     * @param callback a simple callback that returns true if the fetching succeeded.
     */
    public final void fetchBuddies(final boolean forceFetch, final FetchCallback callback) {
        // With no session, callers are told the fetch succeeded although no data was loaded, so
        // buddyData may still be null.
        if (!SessionManager.getInstance().isSignedIn()) {
            this.canFetch = false;
            if (callback != null) {
                callback.onFetched(true);
            }
            return;
        }

        // A cached result is served only when the lists have loaded and no allowFetch or
        // SignedOutEvent has reset canFetch since.
        if (!forceFetch && this.fetched && !this.canFetch) {
            if (callback != null) {
                callback.onFetched(true);
            }
            return;
        }

        // The callback is queued before the in-flight check, so a caller that joins a running
        // fetch is still notified when it ends.
        if (callback != null) {
            this.listeners.add(callback);
        }

        if (this.fetching) {
            return;
        }

        if (this.fetching) {
            NPLog.e("Buddies fetch is already on-going, ignoring call.");
            return;
        }

        // The flag is set before the requests start, so a reentrant call only joins the listeners.
        // Clearing buddyData means readers see null until the new lists arrive.
        this.fetching = true;
        this.buddyData = null;

        // Begin the first request and fetch all buddies.
        final bolts.TaskCompletionSource fetchBuddiesDeferred = new bolts.TaskCompletionSource();
        final WebServiceProvider webServiceProvider = WebServiceProvider.getInstance();
        webServiceProvider.listBuddies(new FetchBuddiesHandler(this, fetchBuddiesDeferred));
        final bolts.Task buddiesTask = fetchBuddiesDeferred.getTask();

        // Begin the second request and fetch all buddies requests sent to the current user.
        final bolts.TaskCompletionSource incomingRequestsDeferred = new bolts.TaskCompletionSource();
        webServiceProvider.listIncomingRequests(new FetchIncomingRequestsHandler(this, incomingRequestsDeferred));
        final bolts.Task incomingRequestsTask = incomingRequestsDeferred.getTask();

        // Begin the third request and fetch all buddies requests sent by the current user.
        final bolts.TaskCompletionSource outgoingRequestsDeferred = new bolts.TaskCompletionSource();
        webServiceProvider.listSentRequests(new FetchOutgoingRequestsHandler(this, outgoingRequestsDeferred));
        final bolts.Task outgoingRequestsTask = outgoingRequestsDeferred.getTask();

        // Wait until all buddy requests finish and process the result.
        final List promises = Arrays.asList(new bolts.Task[] { buddiesTask, incomingRequestsTask, outgoingRequestsTask });
        this.fetchPromises = promises;
        // The continuation runs once all three requests have settled. It checks each one, so a
        // single failure fails the whole fetch.
        bolts.Task.whenAll(promises).continueWith(new FetchAllBuddiesCallback(this, promises, incomingRequestsTask, buddiesTask, outgoingRequestsTask));

    }

    /**
     * This function is used for approving a buddy request sent to the current user.
     *
     * @param userId the buddy user id.
     * @param callback a simple callback that returns true if the request was approved successfully.
     */
    public final void approveBuddyRequest(final String userId, final BooleanCallback callback) {
        if (TextUtils.isEmpty(userId)) {
            callback.onResult(false);
        } else {
            // Loads the lists first, so that the response handler can move the request into the
            // buddies list.
            fetchBuddies(false, new ApproveBuddyCallback(this, userId, callback));
        }
    }

    /**
     * This function is used for allowing the buddies list to be fetched again.
     */
    public final void allowFetch() {
        // Lets the next non-forced fetchBuddies hit the server again instead of using the cache.
        this.canFetch = true;
    }

    /**
     * @return the full buddy data that includes the buddy requests and the current buddies.
     */
    public final BuddyList getBuddyData() {
        return this.buddyData;
    }

    /**
     * Resets all cached state. A fetch still in flight is dropped: its listeners are told it
     * failed, and its results are ignored when they arrive, so a new fetch can start at once.
     */
    public final void onEvent(final SignedOutEvent event) {
        this.fetchPromises = null;
        this.buddyData = null;
        this.fetched = false;
        this.fetching = false;
        this.canFetch = true;
        if (this.pendingOutgoing != null) {
            this.pendingOutgoing.clear();
        }
        new NotifyListenersTask(this, false).call();
    }

    public final void onEvent(final SignedInEvent event) {
        // Non-forced fetch with no callback, which warms the cache.
        fetchBuddies(false, null);
    }
}
