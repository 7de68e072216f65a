package com.pelverix.android.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import bolts.Task;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelverix.android.ads.AdItem;
import com.pelverix.android.ads.NPAdClickContext;
import com.pelverix.android.ads.NPAdObjectType;
import com.pelverix.android.common.AndroidBuild;
import com.pelverix.android.common.DeviceInfo;
import com.pelverix.android.common.SessionStore;
import com.pelverix.android.common.util.DateFormats;
import com.pelverix.android.leaderboard.LeaderboardService;
import com.pelverix.android.gamestream.FetchTarget;
import com.pelverix.android.gamestream.FetchTrigger;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.session.SessionManager;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Performs HTTP requests to the Nextpeer Backend
 */
public final class WebServiceProvider {

	/**
	 * Upload requests get twice the timeout of a plain JSON request; both values are read when a
	 * request's retry policy is built, so a change affects only requests queued after it.
	 */
	static int uploadTimeoutMs = 10000 * 2; // Time out for file upload requests
	static int jsonTimeoutMs = 15000; // Time out for JSON requests
	/**
	 * Singleton instance
	 */
	private static WebServiceProvider sInstance = null;
	
	/**
	 * Field to save whether the application has internet permission
	 */
	private boolean hasInternetPermission = true;
	
	/**
	 * The base params for every requests
	 */
	final Map<String, Map<String, Object>> baseParams;

	/**
	 * Save the connectivity manager to get the network stack
	 */
	private ConnectivityManager connectivityManager = null;
	
	/**
	 * The application context
	 */
	private final Context context;

    final RequestQueue requestQueue;
	
	/**
	 * Whether the application has the network state permission
	 */
	private final boolean hasNetworkStatePermission;

	/**
	 * Runs once through init. Builds the sections of baseParams that every request shares: device,
	 * sdk, app and ads. Each section exists even when all its optional values are empty, so later
	 * code can call get on any of them without a null check.
	 */
	private WebServiceProvider(Context applicationContext) {

		baseParams = new HashMap<String, Map<String, Object>>();
		
		// Query the permissions
		final PackageManager pm = applicationContext.getPackageManager();
		final String packageName = applicationContext.getPackageName();
		// The permission is checked once here and cached, so a permission granted after init is
		// not seen until the process restarts.
		hasInternetPermission = pm.checkPermission(android.Manifest.permission.INTERNET, packageName) == PackageManager.PERMISSION_GRANTED;
		
		// Read the connectivity manager to know whether the device is online
		connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Store the application context
		context = applicationContext;

        // Create the request queue
        requestQueue = Volley.newRequestQueue(context);

		// Without this permission isNetworkAvailable cannot ask the system and assumes the device
		// is online.
		hasNetworkStatePermission = pm.checkPermission(android.Manifest.permission.ACCESS_NETWORK_STATE, packageName) == PackageManager.PERMISSION_GRANTED;
		
		// Create the base parameters
		final DeviceInfo deviceInfo = DeviceInfo.getInstance();
		
		// Device data
		baseParams.put("device", new HashMap<String, Object>());

		// SDK data
		baseParams.put("sdk", new HashMap<String, Object>());

		// App data
		baseParams.put("app", new HashMap<String, Object>());

		// Ads
		baseParams.put("ads", new HashMap<String, Object>());

		// Platform
		baseParams.get("device").put("platform", DeviceInfo.getPlatform());
		
		// Optional values are added only when non-empty, so the backend sees a missing key rather
		// than an empty string.
		final String locale = deviceInfo.getLocale();
		if (!TextUtils.isEmpty(locale)) {
			baseParams.get("device").put("locale", locale);
		}
		
		// SDK data
		baseParams.get("sdk").put("build", deviceInfo.getSdkBuild());
		baseParams.get("sdk").put("sdkType", DeviceInfo.getSdkType());
		baseParams.get("sdk").put("pluginType", deviceInfo.getPluginType());
		
		// Create the api-token
		final String uuid = UUID.randomUUID().toString();
		// The token is the random UUID, a slash, then the lowercase hex SHA-1 of the API key
		// followed by that same UUID. A 20-byte digest gives 40 hex characters, so the token is 36
		// + 1 + 40 = 77 characters. It is made once per provider, so every request in this process
		// carries the same token.
		String token = null;
		try {
			final String key = deviceInfo.getApiKey() + uuid;
			final MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.reset();
			md.update(key.getBytes("UTF-8"));
			final String hex = toHexString(md.digest());
			token = uuid + "/" + hex;
		}
		catch (Exception err) {
			// If hashing or encoding fails, token stays null and the app section is sent without
			// apiToken.
			NPLog.e("ailed to encrypt api key");
		}
		if (!TextUtils.isEmpty(token)) {
			baseParams.get("app").put("apiToken", token);
		}
		

		
		final String version = deviceInfo.getAppVersion();
		if (!TextUtils.isEmpty(version)) {
			baseParams.get("app").put("version", version);
		}
		
		final String identifier = deviceInfo.getAppIdentifier();
        if (!TextUtils.isEmpty(identifier)) {
            baseParams.get("app").put("identifier", identifier);
        }
        
        final String store = deviceInfo.getStore();
        if (!TextUtils.isEmpty(store)) {
            baseParams.get("app").put("store", store);
        }
        
        // Carrier
        final String carrierName = deviceInfo.getCarrierName();
        if (!TextUtils.isEmpty(carrierName)) {
            baseParams.get("ads").put("carrierName", carrierName);
        }
        
        // Mcc
        final String mcc = deviceInfo.getMobileCountryCode();
        if (!TextUtils.isEmpty(mcc)) {
            baseParams.get("ads").put("mobileCountryCode", mcc);
        }
        
        // Mnc
        final String mnc = deviceInfo.getMobileNetworkCode();
        if (!TextUtils.isEmpty(mnc)) {
            baseParams.get("ads").put("mobileNetworkCode", mnc);
        }
	}

	/**
	 * Get the instance of this class; init must have been called before.
	 * @return instance
	 */
	public static WebServiceProvider getInstance() {
		// Returns null rather than throwing when init has not run, so callers must not rely on a
		// non-null result before init.
		if (sInstance == null) {
			NPLog.sendErrorToConsoleInAnyCase("Tried to access " + WebServiceProvider.class.getSimpleName() + " without initialize it first");
		}
		return sInstance;
	}
	
	/**
	 * Sends a file together with the JSON parameters. The connection check runs before the
	 * advertising ID lookup; on failure the error goes to the callback, and the returned handle
	 * has no request attached.
	 */
	private RequestHandle postMultipart(String url, File file, String fileKey, Map<String, Object> parameters, ApiCallback callback) {
		RequestHandle handle = new RequestHandle(callback);
		// Check the connection
		Exception connectionException = checkConnection();
		if (connectionException == null) {
			fetchGoogleAdId(parameters, new FileResponseCallback(this, handle, url, file, fileKey));
		}
		else {
            NPLog.e(connectionException.getMessage()); 
            dispatchErrorResponse(handle, connectionException, null);
		}
		return handle;
	}
	
	/**
	 * Same flow as postMultipart but with a JSON body. A null parameters map is allowed and means
	 * the request carries no arguments section.
	 */
	private RequestHandle postJson(String url, Map<String, Object> parameters, ApiCallback callback) {
		RequestHandle handle = new RequestHandle(callback);
		
		// Check the connection
		Exception connectionException = checkConnection();
		
		if (connectionException == null) {

			fetchGoogleAdId(parameters, new JsonResponseCallback(this, handle, url));
	        
		}
		else {
		    NPLog.e(connectionException.getMessage());
			dispatchErrorResponse(handle, connectionException, null);
		}
		
		return handle;
	}
	
	/**
	 * Each byte is written as two lowercase hex digits. The %02x format treats a negative byte as
	 * unsigned, so (byte)-1 becomes "ff", not a sign-extended value.
	 */
	private static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
	
	/**
	 * Only the first call creates the instance. Later calls, even with another context, are
	 * ignored. The check is not synchronized, so the first call should happen on a single thread.
	 */
	public static void init(Context context) {
		if (sInstance == null) {
			sInstance = new WebServiceProvider(context);
		}
	}

	/**
	 * Creates a filter for this provider and calls the request queue
	 */
	void clearRequestQueue() {
		requestQueue.cancelAll(new AllRequestsFilter(this));
	}

	/**
	 * The server refused the session: requests still queued are dropped.
	 */
	void onUnauthorized() {
		clearRequestQueue();
	}

	/**
	 * Hands a response over to the callback of its request
	 */
	void dispatchSuccessResponse(RequestHandle handle, ResponseValues response) {
		// The callback runs on the UI thread instead of on the calling thread.
		Task.call(new SuccessDispatcher(this, handle, response), Task.UI_THREAD_EXECUTOR);
	}
	
	/**
	 * Gathers whatever detail is available into one error. With no network response, only the
	 * throwable is passed on. With a response, the HTTP status is always kept, and the message and
	 * errorCode are read from the body if it parses as JSON.
	 */
	void dispatchErrorResponse(final RequestHandle handle, final Throwable error, final NetworkResponse networkResponse) {
		
	    Integer statusCode = null;
	    Integer errorCode = null;
	    String errorString = null;
	    String errorBody = null;
	    
	    if (networkResponse != null) {
	        statusCode = Integer.valueOf(networkResponse.statusCode);
	        
	        if (networkResponse.data != null) {

	            try {

	                // The body is decoded with the platform default charset. A body that is not
	                // JSON, or that lacks the fields, leaves errorString and errorCode null
	                // instead of failing.
	                errorBody = new String(networkResponse.data);
	                final JsonObject payloadJson = new JsonParser().parse(errorBody).getAsJsonObject();

	                errorString = (payloadJson.has("message") ? payloadJson.get("message").getAsString() : null);
	                errorCode = (payloadJson.has("errorCode") ? Integer.valueOf(payloadJson.get("errorCode").getAsInt()) : null);
	            
	            }
	            catch (Exception e) {
	                // Just to make sure not to crash
	            }
	        
	        }

	    }

        Task.call(
            new ErrorDispatcher(this, handle, statusCode, error, errorString, errorCode), 
            Task.UI_THREAD_EXECUTOR
        );
	    
	}
	
	/**
	 * Every request waits for the advertising ID lookup. Parameters are assembled and sent only
	 * once it calls back.
	 */
	private void fetchGoogleAdId(Map<String, Object> parameters, ResponseCallback responseCallback) {
		AdIdHelper.fetchAdvertisingId(
			context, 
			new ParamsCallback(this, parameters, responseCallback)
		);
	}

	/**
	 * Adds deviceId, and a session section when a session exists, to the given map. Its device
	 * section must be the caller's own, not the one in baseParams.
	 */
	private static void addSessionParams(Map<String, Map<String, Object>> params) {
		// Add the device ID
		final String deviceId = SessionStore.getInstance().getDeviceId();
		if (!TextUtils.isEmpty(deviceId)) {
			params.get("device").put("deviceId", deviceId);
		}
		
		// Session params
		if (SessionManager.getInstance().hasSession()) {
			
			params.put("session", new HashMap<String, Object>());
			final String userId = SessionStore.getInstance().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				params.get("session").put("userId", userId);
			}
			
			final String sessionToken = SessionStore.getInstance().getSessionToken();
			if (!TextUtils.isEmpty(sessionToken)) {
				params.get("session").put("sessionToken", sessionToken);
			}
			
		}
	}
	
	/**
	 * Returns null when a request may go out. The missing-permission error takes precedence over
	 * the no-network error.
	 */
	private Exception checkConnection() {
		Exception connectionException = null;
		if (!hasInternetPermission) {
			connectionException = new Exception("Nextpeer requires internet connection. Your AndroidManifest.xml file should include 'android.permission.INTERNET' permission");
		}
		else if (!isNetworkAvailable()) {
			connectionException = new Exception("Nextpeer requires internet connection. It seems that there is no active connection available.");
		}
		return connectionException;
	}
	
	/**
	 * Returns true when the permission is missing or the system query throws. It returns false
	 * only when the query succeeds and no network reports connected.
	 */
	private boolean isNetworkAvailable() {
        boolean hasConnectedNetwork = true;
        if (hasNetworkStatePermission) {
            try {
                final NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();               
                for (NetworkInfo network : networks) {
                    if (network.isConnected()) {
                        return true;
                    }
                }
                hasConnectedNetwork = false;
            }
            catch (Exception e) {
                NPLog.e("Failed to check the network state upon web request with an error: " + e);
            }
        }
        return hasConnectedNetwork;
    }
	
	
	//
	// API calls
	//
	
	/**
	 * Get the latest leaderboard data
	 * @param period time period of the leaderboard
	 * @param position section of the leaderboard 
	 * @param amount amount of entries needed
	 * @param callback callback that will be invoked when the request was completed
	 */
	public final RequestHandle fetchLeaderboard(int tournamentId, LeaderboardService.Period period, LeaderboardService.Position position, int amount, ApiCallback callback) {
		final Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("tournamentId", tournamentId);
		parameters.put("timeRange", period.getOffset());
		parameters.put("section", position.getOffset());
		parameters.put("amount", amount);
		return postJson(AndroidBuild.getServerUrl() + "leaderboard/fetch", parameters, callback);
	}
	
	public final RequestHandle connectToRoom(Integer tournamentId, ApiCallback callback) {
		
		RequestHandle handle;

        // A null tournament fails through the error callback instead of reaching the server, so
        // the callback is still invoked.
        if (tournamentId == null) {
            
            final Exception exception = new Exception("Could not connect to room - missing arguments");
            NPLog.e(exception.getMessage());
            handle = new RequestHandle(callback);
            dispatchErrorResponse(handle, exception, null);

        }
        else {

            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("tournamentId", tournamentId);
            handle = postJson(AndroidBuild.getServerUrl() + "multiplayer/connect", parameters, callback);

        }

		return handle;
	    
	}
	
	public final RequestHandle connectToMatch(Integer matchId, Integer tournamentId, ApiCallback callback) {
		
	    RequestHandle handle;
	    
	    // Check the arguments
	    if (null == matchId || null == tournamentId) {
	        
	        final Exception exception = new Exception("Could not connect to match - missing arguments");
	        NPLog.e(exception.getMessage());
	        
	        handle = new RequestHandle(callback);
	        dispatchErrorResponse(handle, exception, null);
	        
	        return handle;
	        
	    }
	    
	    final Map<String,Object> parameters = new HashMap<String, Object>();
        parameters.put("matchId", matchId);
        parameters.put("tournamentId", tournamentId);
        handle = postJson(AndroidBuild.getServerUrl() + "multiplayer/connect", parameters, callback);
        
        return handle;
	    
	}
	

	/**
	 * Search for users
	 * @param query Search query
	 * @return handle of the request
	 */
    public final RequestHandle searchUsers(String query, ApiCallback callback) {
        final Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("query", query);
        return postJson(AndroidBuild.getServerUrl() + "user/search", parameters, callback);
    }
	

	/**
	 * Requests a new match
	 * @param tournamentId id of the tournament
	 * 
	 */
	public final void findRandomMatch(int tournamentId, ApiCallback responseCallback) {
		final Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("tournamentId", tournamentId);
		postJson(AndroidBuild.getServerUrl() + "match/random", parameters, responseCallback);
	}
    
	/**
	 * Gets details for downloading an ad
	 * @param adObjectType the ad object type
	 * @param adObjectId the ad object id
	 */
	public final void getAdInstallDetails(NPAdObjectType adObjectType, String adObjectId, NPAdClickContext adClickContext, ApiCallback callback) {
		final Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("objectType", adObjectType.getValue());
		parameters.put("objectId", adObjectId);
		parameters.put("context", adClickContext);
		postJson(AndroidBuild.getServerUrl() + "ads/get-install-details", parameters, callback);
	}
	
	/**
	 * Fetch a stream from the Nextpeer Backend
	 * @param fetchMode Fetch mode
	 * @param section Section
	 * @param position Position
	 * @param callback Response callback
	 */
	public final void fetchStream(FetchTrigger fetchMode, FetchTarget section, String position, ApiCallback callback) {
		final Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("fetchMode", fetchMode.getValue());
		parameters.put("section", section.getValue());
		if (!TextUtils.isEmpty(position)) {
			parameters.put("position", position);
		}
		postJson(AndroidBuild.getServerUrl() + "stream/fetch", parameters, callback);
	}
	
	/**
	 * Notify backend that the device is awake and update status
	 * @param callback response callback
	 */
	public final void sendDeviceAwake(ApiCallback callback) {
		
		final Map<String, Object> parameters = new HashMap<String, Object>();
		final Map<String, Object> nameValueParams = new HashMap<String, Object>();
		
    	final DeviceInfo deviceInfo = DeviceInfo.getInstance();
    	
		final String model = deviceInfo.getModel();
		if (!TextUtils.isEmpty(model)) {
			nameValueParams.put("model", model);
		}
		
		final String manufacturer  = deviceInfo.getManufacturer();
		if (!TextUtils.isEmpty(manufacturer)) {
			nameValueParams.put("manufacturer", manufacturer);
		}
		
		final int pixelDensity = deviceInfo.getPixelDensity();
		nameValueParams.put("pixelDensity", pixelDensity);
		
		final int pixelWidth = deviceInfo.getPixelWidth();
		nameValueParams.put("pixelWidth", pixelWidth);
		
		final int pixelHeight = deviceInfo.getPixelHeight();
		nameValueParams.put("pixelHeight", pixelHeight);
		
		final String osVersion = deviceInfo.getOsVersion();
		if (!TextUtils.isEmpty(osVersion)) {
			nameValueParams.put("osVersion", osVersion);
		}
		
		final String macAddress = deviceInfo.getMacAddress();
		if (!TextUtils.isEmpty(macAddress)) {
			nameValueParams.put("macAddress", macAddress);
		}
		
		final String androidApiLevel = AndroidBuild.androidApiLevel;
		nameValueParams.put("androidApiLevel", androidApiLevel);

		String androidId = deviceInfo.getAndroidId();
		if (!TextUtils.isEmpty(androidId)) {
			nameValueParams.put("androidId", androidId);
		}
		
		final String serialId = deviceInfo.getSerialId();
		if (!TextUtils.isEmpty(serialId)) {
			nameValueParams.put("serialId", serialId);
		}
		
        final String simNumber = deviceInfo.getSimNumber();
        if (!TextUtils.isEmpty(simNumber)) {
            nameValueParams.put("simNumber", simNumber);
        }
		
		// Only nameValueParams is sent. The parameters map built above is not used.
		postJson(AndroidBuild.getServerUrl() + "device/awake", nameValueParams, callback);
		
	}
	
	public final void flagUser(String otherUserId, int reason, ApiCallback callback) {
    	
		final Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("flagUserId", otherUserId);
		parameters.put("flagReason", reason);
		postJson(AndroidBuild.getServerUrl() + "user/flag", parameters, callback);
    	
    }
	
	/**
	 * Fetch a stream from the Nextpeer Backend belonging to another user
	 * @param otherUserId User ID of the stream to fetch
	 * @param fetchMode Fetch mode
	 * @param section Section
	 * @param position Position
	 * @param callback Response callback
	 */
	public final void fetchUserStream(String otherUserId, FetchTrigger fetchMode, FetchTarget section, String position, ApiCallback callback) {
		final Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("queryUserId", otherUserId);
        parameters.put("fetchMode", fetchMode.getValue());
		parameters.put("section", section.getValue());
		if (!TextUtils.isEmpty(position)) {
			parameters.put("position", position);
		}
		postJson(AndroidBuild.getServerUrl() + "stream/user", parameters, callback);
	}

	/**
	 * Adds a message to the stream
	 * @param text message text
	 * @param screenshot screenshot to attach to the post
	 * @param callback response callback
	 */
	public final void addStreamPost(String text, File screenshot, ApiCallback callback) {
		
		// With empty text, parameters stays null, so the request has no arguments section; it can
		// still carry a screenshot.
		Map<String,Object> parameters = null;
		if (!TextUtils.isEmpty(text)) {
			parameters = new HashMap<String, Object>();
			parameters.put("text", text);
		}
        final String url = AndroidBuild.getServerUrl() + "stream/post/add";

		if (screenshot != null) {

            postMultipart(url, screenshot, "screenshot", parameters, callback);

        }
		else {

			postJson(url, parameters, callback);

		}
		
	}
	
	/**
	 * Logs in as a registered user
	 */
	public final void signIn(String email, String password, ApiCallback callback) {
		final Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("email", email);
		parameters.put("password", password);
		postJson(AndroidBuild.getServerUrl() + "login/signin", parameters, callback);
	}
	
	/**
	 * Logs a failed screenshot
	 */
	public final void logFailedScreenshot(String glVersion, String glVendor, String glRenderer, String glExtensions, String exceptionMessage, ApiCallback callback) {
		/**
		 * The attached parameters are:
		 * - model: the device model
		 * - osVersion: the operating system version
		 * - pixelDensity: pixel density
		 * - pixelWidth: width in pixels
		 * - pixelHeight: height in pixels
		 * - androidApiLevel: Android API level of the device 
		 * - openGLVersion: OpenGL version exposed by the device 
		 * - openGLVendor: OpenGL vendor exposed by the device 
		 * - openGLRenderer: OpenGL renderer exposed by the device 
		 * - openGLExtensions: Extensions exposed by the device. 
		 * - errorMessage: any exception message to log
		 */
		final Map<String, Object> parameters = new HashMap<String, Object>();
		final DeviceInfo deviceInfo = DeviceInfo.getInstance();
		
		String model = deviceInfo.getModel();
		// Missing model or OS version is sent as "[UNKNOWN]" so these keys are always present in
		// the log.
		model = (!TextUtils.isEmpty(model) ? model : "[UNKNOWN]");
		parameters.put("model", model);
		
		String osVersion = deviceInfo.getOsVersion();
		osVersion = (!TextUtils.isEmpty(osVersion) ? osVersion : "[UNKNOWN]");
		parameters.put("osVersion", osVersion);
		
		parameters.put("pixelDensity", deviceInfo.getPixelDensity());
		parameters.put("pixelWidth", deviceInfo.getPixelWidth());
		parameters.put("pixelHeight", deviceInfo.getPixelHeight());
		parameters.put("androidApiLevel", AndroidBuild.androidApiLevel);
		
		parameters.put("openGLVersion", glVersion);
		parameters.put("openGLVendor", glVendor);
		parameters.put("openGLRenderer", glRenderer);
		parameters.put("openGLExtensions", glExtensions);
		
		parameters.put("errorMessage", exceptionMessage);
		
		postJson(AndroidBuild.getServerUrl() + "log/failed-screenshot", parameters, callback);
	}
	
	/**
	 * Updates the profile of the user
	 */
	public final void updateUser(String username, String motto, Date birthday, int gender, String city, String countryCode, File customAvatar, String pickedNextpeerAvatar, ApiCallback callback) {
		
		final Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("name", username);
		parameters.put("motto", motto);
		if (birthday != null) {
			final String birthdayString = DateFormats.format(birthday);
			parameters.put("birthday", birthdayString);
		}
		parameters.put("gender", gender);

		//
		// An empty city is sent as an empty string
		//
		if ((city == null) || city.isEmpty()) {
			// A null city is normalised to an empty string so the key is always present.
			parameters.put("city", "");
		}
		else {
			parameters.put("city", city);
		}
		
		parameters.put("countryCode", countryCode);
		
		if (!TextUtils.isEmpty(pickedNextpeerAvatar)) {
			parameters.put("nextpeerAvatarId", pickedNextpeerAvatar);
		}
		
        final String url = AndroidBuild.getServerUrl() + "user/update";

		if (customAvatar != null) {

            postMultipart(url, customAvatar, "customAvatar", parameters, callback);

		}
        else {

			postJson(url, parameters, callback);

		}
		
	}
	
	/**
	 * Likes a post 
	 * @param postId post that was liked
	 * @param shouldLike is like or unlike
	 * @param callback response callback
	 */
	public final void likePost(String postId, boolean shouldLike, ApiCallback callback) {
		final Map<String, Object> parameters = new HashMap<String, Object>();
		// Sent as 1 or 0 rather than a boolean.
		parameters.put("isLiked", (shouldLike ? 1 : 0));
		parameters.put("postId", postId);
		postJson(AndroidBuild.getServerUrl() + "stream/post/like", parameters, callback);
	}
	
	/**
	 * Requests a match against specific users
	 * 
	 * @param invitees list of user IDs to send invitations to
	 * @param tournamentId id of the tournament
	 * @param callback response callback
	 */
	public final void createMatch(final List<String> invitees, int tournamentId, ApiCallback callback) {
		final Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("invitees", invitees);
		parameters.put("tournamentId", tournamentId);
		postJson(AndroidBuild.getServerUrl() + "match/create", parameters, callback);
	}
	
	public final void viewAds(List<AdItem> adItems, NPAdClickContext adClickContext, ApiCallback callback) {
		
		List<Map<String, Object>> adList = new ArrayList<Map<String,Object>>();
		for (AdItem adItem : adItems) {
			Map<String, Object> objectMap = new HashMap<String, Object>();

			objectMap.put("objectType", adItem.getType());
			objectMap.put("objectId", adItem.getAdId());

			adList.add(objectMap);
		}
		
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("ads", adList);
		parameters.put("context", adClickContext);
		postJson(AndroidBuild.getServerUrl() + "ads/view", parameters, callback);
	}

	public final Map<String, Map<String, Object>> getParams() {
		// A copy with its own device map, so neither the session section nor deviceId reaches
		// baseParams.
		final Map<String, Map<String, Object>> params = new HashMap<String, Map<String, Object>>(baseParams);
		params.put("device", new HashMap<String, Object>(params.get("device")));
		addSessionParams(params);
		return params;
	}

	public final void archiveMatch(int matchId, ApiCallback callback) {
		final Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("matchId", matchId);
		postJson(AndroidBuild.getServerUrl() + "match/archive", parameters, callback);
	}
	
	public final void fetchMyStream(FetchTrigger fetchMode, FetchTarget section, String position, ApiCallback callback) {
		final Map<String, Object> parameters = new HashMap<String, Object>();

        parameters.put("fetchMode", fetchMode.getValue());
		parameters.put("section", section.getValue());
		if (!TextUtils.isEmpty(position)) {
			parameters.put("position", position);
		}
		postJson(AndroidBuild.getServerUrl() + "stream/me", parameters, callback);
	}
	
	/**
	 * Pings the backend to know our arrival and register as a unique user
	 * @param callback response callback
	 */
	public final void registerUser(ApiCallback callback) {
		postJson(AndroidBuild.getServerUrl() + "user/register", null, callback);
	}
	
	/**
	 * Queries for a user
	 */
	public final void queryUser(String userId, ApiCallback callback) {
		final Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("queryUserId", userId);
		postJson(AndroidBuild.getServerUrl() + "user/query", parameters, callback);
	}

	/**
	 * Attempts to sign up as a registered user
	 */
	public final void signUp(String email, String password, ApiCallback callback) {
		final Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("email", email);
		parameters.put("password", password);
		postJson(AndroidBuild.getServerUrl() + "login/signup", parameters, callback);
	}

	/**
	 * Get the user account settings 
	 * @param callback response callback
	 */
	public final RequestHandle getUserSettings(ApiCallback callback) {
		final String url = AndroidBuild.getServerUrl() + "user/settings";
		return postJson(url, null, callback);
	}
	
	public final void addBuddy(String otherUserId, ApiCallback callback) {

		final Map<String, Object> parameters = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(otherUserId)) {
			parameters.put("buddyUserId", otherUserId);
		}
        final String url = AndroidBuild.getServerUrl() + "buddy/add";
		postJson(url, parameters, callback);
	}

	public final void getClientStrings(String timeStamp, String lang, ApiCallback callback) {
		NPLog.d("getClientStrings. cacheTime: " + timeStamp + ", language: " + lang);
	    final Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("cacheTime", timeStamp);
		parameters.put("lang", lang);
        final String url = AndroidBuild.getServerUrl() + "misc/get-client-strings";
		postJson(url, parameters, callback);
	}

	/**
	 * Gets the list of supported avatars 
	 * @param callback response callback
	 */
	public final void listAvatars(ApiCallback callback) {
        final String url = AndroidBuild.getServerUrl() + "user/list-avatars";
		postJson(url, null, callback);
	}
	
	public final void approveBuddy(String otherUserId, ApiCallback callback) {
        final Map<String, Object> parameters = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(otherUserId)) {
			parameters.put("buddyUserId", otherUserId);
		}
        final String url = AndroidBuild.getServerUrl() + "buddy/approve";
		postJson(url, parameters, callback);
	}

	public final void getCities(String countryCode, String prefix, ApiCallback callback) {
        final Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("countryCode", countryCode);
        parameters.put("cityPrefix", prefix);
        postJson(AndroidBuild.getServerUrl() + "misc/get-city", parameters, callback);
	}

	/**
	 * Get the current user info
	 * @param callback response callback
	 */
	public final RequestHandle getMe(ApiCallback callback) {
        final String url = AndroidBuild.getServerUrl() + "user/me";
		return postJson(url, null, callback);
	}
	
	public final void removeBuddy(String otherUserId, ApiCallback callback) {

		final Map<String, Object> parameters = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(otherUserId)) {
			parameters.put("buddyUserId", otherUserId);
		}
        final String url = AndroidBuild.getServerUrl() + "buddy/remove";
		postJson(url, parameters, callback);
	}
	
	/**
	 * Get my list of buddies
	 * @param callback response callback
	 */
	public final void listBuddies(ApiCallback callback) {
        final String url = AndroidBuild.getServerUrl() + "buddy/list-buddies";
		postJson(url, null, callback);
	}
	
	/**
	 * Get a list of buddies for another user
	 */
	public final void listUserBuddies(String userId, ApiCallback callback) {
        final Map<String, Object> parameters = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(userId)) {
			parameters.put("queryUserId", userId);
		}
        final String url = AndroidBuild.getServerUrl() + "buddy/list-buddies-user";
		postJson(url, parameters, callback);
	}
	
	/**
	 * Get the list of incoming requests
	 * @param callback response callback
	 */
	public final void listIncomingRequests(ApiCallback callback) {
        final String url = AndroidBuild.getServerUrl() + "buddy/list-incoming-requests";
		postJson(url, null, callback);
	}
	
	/**
	 * Resets the password for a given email
	 * @param email email
	 * @param callback response callback
	 */
	public final void resetPassword(String email, ApiCallback callback) {
        final Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("email", email);
        final String url = AndroidBuild.getServerUrl() + "login/reset";
		postJson(url, parameters, callback);
	}
	
	/**
	 * Get list of sent requests
	 * @param callback response callback
	 */
	public final void listSentRequests(ApiCallback callback) {
        final String url = AndroidBuild.getServerUrl() + "buddy/list-sent-requests";
		postJson(url, null, callback);
	}

	/**
	 * Fetch the ads profile for a user
	 */
	public final void fetchAdProfile(String userId, ApiCallback callback) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("queryUserId", userId);
        final String url = AndroidBuild.getServerUrl() + "ads/profile/fetch";
		postJson(url, params, callback);
	}
	
	/**
	 * Logs out
	 * @param callback response callback
	 */
	public final void signOut(ApiCallback callback) {
        final String url = AndroidBuild.getServerUrl() + "login/signout";
		postJson(url, null, callback);
	}
	
	/**
	 * Gets a list of matches
	 */
	public final void fetchMatches(ApiCallback callback) {
        final String url = AndroidBuild.getServerUrl() + "match/fetch";
		postJson(url, null, callback);
	}
	
	/**
	 * Logs the launch of Nextpeer
	 * @param callback response callback
	 */
	public final void logLaunch(ApiCallback callback) {
		final String url = AndroidBuild.getServerUrl() + "log/launch-nextpeer";
		final Map<String,Object> parameters = new HashMap<String, Object>();
		parameters.put("screen", "0");
		postJson(url, parameters, callback);
	}
	
	public final void fetchNativeAds(ApiCallback callback) {
		final String url = AndroidBuild.getServerUrl() + "ads/native/fetch";
		postJson(url, null, callback);
	}

	/**
	 * Receives the full JSON request body once the advertising ID lookup has finished.
	 */
	interface ResponseCallback {
	    void onResult(String payload);
	}
		
}
