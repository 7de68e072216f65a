/*
 * Holds the user profile and settings that Gson builds from a server response; each inner class
 * maps one JSON object through its @SerializedName keys. The parsed parts cover user details, game
 * details, screenshot and avatar image settings, connection timeouts and screen settings.
 * GameDetails also keeps a filtered copy of its tournament list. That copy is rebuilt from the
 * listener returned by Nextpeer.getNextpeerListener(), once the copy is more than ten seconds old.
 * The image format fields are private and are read only through getCompressFormat.
 */
package com.pelverix.android.profile;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;
import com.pelverix.android.Nextpeer;
import com.pelverix.android.NextpeerListener;
import com.pelverix.android.open.NPGsonSerializable;
import com.pelverix.android.tournament.Tournament;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Nextpeer internal class for the user profile data.
 *
 */
public final class NPUserProfile {

	//==================================================
	// SubClass: GlobalSettings.
	//==================================================
	
	public final class GlobalSettings {
		/**
		 * The JSON key writes XP in capitals, unlike the field name, and Gson matches the key
		 * exactly, so the annotation must stay as it is.
		 */
		@SerializedName("showXPIndicator")
		public int showXpIndicator;
		
		@SerializedName("emailValidationPattern")
		public String emailValidationPattern;
	}
	
	//==================================================
	// SubClass: LeaderboardSettings.
	//==================================================
	
	public final class LeaderboardSettings {
		@SerializedName("maxTopPlayers")
		public int maxTopPlayers;
		
		@SerializedName("maxSurroundingPlayers")
		public int maxSurroundingPlayers;
	}
	
	//==================================================
	// SubClass: InGameMomentsSettings.
	//==================================================
	
	public final class InGameMomentsSettings {
		
		@SerializedName("maxScreenshots")
		public int maxScreenshots;
		
		@SerializedName("intervalBetweenScreenshots")
		public int intervalBetweenScreenshots;
		
		@SerializedName("firstScreenshotTime")
		public int firstScreenshotTime;
	}
	
	//==================================================
	// SubClass: FlagOption.
	//==================================================
	
	public final class FlagOption {
		@SerializedName("text")
		public String text;
		
		@SerializedName("key")
		public String key;
	}
	
	//==================================================
	// SubClass: FlagOpponentSettings.
	//==================================================
	
	public final class FlagOpponentSettings {
		/**
		 * Gson leaves this null when the key is absent, so readers must not assume an empty list.
		 */
		@SerializedName("flagOptions")
		public List<FlagOption> flagOptions;
	}
	
	//==================================================
	// SubClass: ScreenSettings.
	//==================================================
	
	public final class ScreenSettings {
		
		@SerializedName("flagOpponent")
		public FlagOpponentSettings flagOpponent;
		
		@SerializedName("inGameMoments")
		public InGameMomentsSettings inGameMoments;
		
		@SerializedName("leaderboard")
		public LeaderboardSettings leaderboard;

		@SerializedName("global")
		public GlobalSettings global;
		
	}
	
	//==================================================
	// SubClass: ConnectionSettings.
	//==================================================
	
	public final class ConnectionSettings {
		
		@SerializedName("tcpConnectionTimeout")
		public float tcpConnectionTimeout;
		
		@SerializedName("tcpReadTimeout")
		public float tcpReadTimeout;
		
		@SerializedName("tcpHeartbeatInterval")
		public float tcpHeartbeatInterval;
		
	}
	
	//==================================================
	// SubClass: ScreenshotSettings.
	//==================================================
	
	public final class ScreenshotSettings {
		
		@SerializedName("quality")
		public float quality;
		
		/**
		 * Read only through getCompressFormat; a missing key leaves it null.
		 */
		@SerializedName("format")
		private NPImageFormat format;
		
		@SerializedName("forceKHR")
		public int forceKHR;
		
		public final Bitmap.CompressFormat getCompressFormat() {
			// Only PNG maps to PNG; JPEG and a null format both give JPEG.
			return (format == NPImageFormat.PNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
		}
		
	}
	
	//==================================================
	// SubClass: AvatarSettings.
	//==================================================
	
	public final class AvatarSettings {
		
		@SerializedName("quality")
		public float quality;
		
		@SerializedName("format")
		private NPImageFormat format;
		
		public final Bitmap.CompressFormat getCompressFormat() {
			// Same mapping as the screenshot settings: PNG stays PNG, anything else, null
			// included, becomes JPEG.
			return (format == NPImageFormat.PNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
		}
		
	}
	
	//==================================================
	// SubClass: GameDetails.
	//==================================================
	
	public final class GameDetails {
		
		@SerializedName("gameId")
		public int gameId;
		
		@SerializedName("name")
		public String name;
		
		@SerializedName("storeUrl")
		public String storeUrl;
		
		/**
		 * The unfiltered list from the server; callers should use getTournaments, which keeps only
		 * the tournaments the listener accepts.
		 */
		@SerializedName("tournaments")
		public List<Tournament> tournaments;
		
		/**
		 * Filtered copy of the tournaments. It is null before the first build and also when the
		 * filter left nothing, so either case forces a rebuild on the next call.
		 */
		private ArrayList<Tournament> cachedTournaments;
		
		/**
		 * Despite its name, this holds the time in milliseconds when the cache was last filled,
		 * and it stays zero until the first fill.
		 */
		private long cacheExpiry;
		
		/**
		 * Returns the tournaments the listener supports, reusing the cached list until it is
		 * stale; returns null when there is no listener or when none is supported.
		 */
		public final List<Tournament> getTournaments() {
			NextpeerListener listener;
			long currentTime;
			
			currentTime = System.currentTimeMillis();
			// The integer division makes the cache last at least eleven whole seconds: filled at
			// 1000 ms, a call at 11999 gives 10999/1000 = 10 and reuses it, while a call at 12000
			// gives 11 and rebuilds.
			if (cachedTournaments == null || (currentTime - cacheExpiry) / 1000 > 10) {
				
				// Get the listener.
				listener = Nextpeer.getNextpeerListener();
				// Returning here leaves the old cache and its fill time untouched.
				if (listener == null) {
					
					// We don't have anything to do without a listener.
					return null;
				}
				
				// The cache has expired, revalidate.
				cachedTournaments = new ArrayList<Tournament>(tournaments);
				
				// Iterate all the items, using the developer's listener.
				for (Iterator<Tournament> iterator = cachedTournaments.iterator(); iterator.hasNext();) {
					// The listener decides by tournament UUID; removing through the iterator
					// avoids a ConcurrentModificationException while looping.
					if (listener.onSupportsTournament(iterator.next().getUuid()) == false) {
						iterator.remove();
					}
				}
				
				// An empty list is reported as null.
				if (cachedTournaments.size() == 0) {
					// Clearing it makes an empty result look the same as no listener to the
					// caller, and the next call rebuilds at once.
					cachedTournaments = null;
				}
				
				// Remember when the cache was filled.
				cacheExpiry = currentTime;
			}
			
			// The cached list itself is returned, so a caller that changes it changes what later
			// calls see.
			return cachedTournaments;
		}
		
	}
	
	//==================================================
	// SubClass: UserDetails.
	//==================================================
	
	public final class UserDetails implements Serializable {
		
		@SerializedName("userId")
		public String userId;
		
		@SerializedName("name")
		public String name;
		
		@SerializedName("motto")
		public String motto;
		
		@SerializedName("birthday")
		public Date birthday;
		
		/**
		 * Gson reads the strings "0" to "3" declared on the NPUserGender constants, and leaves
		 * this null when the key is absent.
		 */
		@SerializedName("gender")
		public NPUserProfile.NPUserGender gender;
		
		@SerializedName("city")
		public String city;
		
		@SerializedName("countryCode")
		public String countryCode;
		
		@SerializedName("imageUrl")
		public String imageUrl;
		
		@SerializedName("searchCode")
		public String searchCode;
		
		@SerializedName("level")
		public int level;
		
		@SerializedName("gameExperience")
		public int gameExperience;
		
		@SerializedName("totalExperience")
		public int totalExperience;

		@SerializedName("buddiesCount")
		public int buddiesCount;
		
	}
	
	//==================================================
	// SubEnum: NPImageFormat.
	//==================================================
	
	enum NPImageFormat implements NPGsonSerializable {
		PNG,
		JPEG;
	}
	
	//==================================================
	// SubEnum: NPUserGender.
	//==================================================
	
	public static enum NPUserGender implements NPGsonSerializable {
		/**
		 * Gson reads and writes these constants as the strings "0" to "3"; getValue gives the same
		 * number as an int.
		 */
		@SerializedName("0")
		UNKNOWN(0),
		@SerializedName("1")
		MALE(1),
		@SerializedName("2")
		FEMALE(2),
		@SerializedName("3")
		UNSPECIFIED(3);
		
		private final int value;
		
		private NPUserGender(final int value) {
			this.value = value;
		}
		
		public final int getValue() {
			return value;
		}
	}
	
	//==================================================
	// Fields.
	//==================================================

	@SerializedName("userDetails")
	public UserDetails userDetails;
	
	@SerializedName("gameDetails")
	public GameDetails gameDetails;
	
	@SerializedName("screenshot")
	public ScreenshotSettings screenshot;
	
	@SerializedName("avatar")
	public AvatarSettings avatar;
	
	/**
	 * The JSON key "tabler" differs from the field name, so the annotation alone ties the key to
	 * this field.
	 */
	@SerializedName("tabler")
	public ConnectionSettings connection;
	
	@SerializedName("screenSettings")
	public ScreenSettings screenSettings;
	
}
