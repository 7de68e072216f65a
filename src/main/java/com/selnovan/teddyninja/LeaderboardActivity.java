/*
 * Shows the game's leaderboards once the player is signed in to the games service, signing in
 * first when needed. Creating the activity either opens the leaderboards at once or starts
 * sign-in. The bShowLeaderboard flag is shared between the sign-in request and the success
 * callback, so a sign-in started here ends by submitting the stored best score and then opening
 * the all-leaderboards screen.
 */
package com.selnovan.teddyninja;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.example.games.basegameutils.BaseGameActivity;

public class LeaderboardActivity extends BaseGameActivity {
	
	final int RC_RESOLVE = 5000; 
	final int RC_UNUSED = 5001;
	final boolean  ENABLE_DEBUG = true;
	private static final String TAG = "Chartboost";
	/**
	 * True while a sign-in started by SignIn is waiting to finish; onSignInSucceeded reads and
	 * clears it.
	 */
	public boolean bShowLeaderboard=false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	enableDebugLog(ENABLE_DEBUG, TAG);
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (isSignedIn()==true)
        	onShowLeaderboard();
        else
        	SignIn();
    }
    
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back finishes the activity and returns false; every other key goes to the base class.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
  		finish();
      } else {
          return super.onKeyDown(keyCode, event);
      }
      return false;
  }	
  
  public void onShowLeaderboard() {
      if (isSignedIn() == true) {
         	// The best score is submitted before the leaderboard screen opens.
         	onSubmitScore(MainActivity.GetMaxScore());
          	startActivityForResult(getGamesClient().getAllLeaderboardsIntent(), RC_UNUSED);
      } else {
          showAlert(getString(R.string.signing_in));
          SignIn();
      }
  }  
  
  public void onSubmitScore(int iMaxScore) {
      if (isSignedIn()==true) {
    	  getGamesClient().submitScore(getString(R.string.Leaderboard), iMaxScore);
      } else {
          showAlert(getString(R.string.signing_in));
          SignIn();
      }
  }
  
  boolean verifyPlaceholderIdsReplaced()
  {
      final boolean CHECK_PKGNAME = true;
      // Returns false only when the package name begins with the sample prefix, which stops
      // SignIn.
      if (CHECK_PKGNAME && getPackageName().startsWith("com.google.example."))
      {
          Log.e(TAG, "*** Sample setup problem: " +
                  "package name cannot be com.google.example.*. Use your own " +
                  "package name.");
          return false;
      }
      return true;
  }
  
  public void SignIn()
  {
      if (!verifyPlaceholderIdsReplaced())
      {
          showAlert("Sample not set up correctly. See README.");
          return;
      }
      // Set before sign-in begins so the success callback, which may come later, sees it.
      bShowLeaderboard = true;
      beginUserInitiatedSignIn();
  }
    
 	 @Override
     public void onSignInFailed()
     {
         // The flag stays set, so a later successful sign-in still opens the leaderboards.
         System.out.println("SignIn Failed!");
     	
     }

     @Override
     public void onSignInSucceeded()
     {
         System.out.println("SignIn Successed!");
    	 // Sign-in that was started from onCreate or onShowLeaderboard ends here, which finishes
    	 // the job by opening the leaderboard. The helper's own sign-in when the screen starts
    	 // again (back from the leaderboard) opens nothing.
    	 if (bShowLeaderboard) {
    		 bShowLeaderboard = false;
    		 onShowLeaderboard();
    	 }
     }	
}
