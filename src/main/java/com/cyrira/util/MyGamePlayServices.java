/*
 * Manages Google Play Games sign-in and achievements through one shared object per process.
 * onResume attempts a silent sign-in. Unlocking achievements or opening the achievement board
 * while signed out launches the interactive sign-in screen; its result must be forwarded to
 * onActivityResult, which connects the clients and replays the pending request stored in
 * unlock_ids. A persisted "UserCancelSignIn" flag in GameData stops automatic sign-in after a
 * cancelled or failed attempt, and is cleared whenever the sign-in screen is started.
 */
package com.cyrira.util;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.cyrira.sweetcookiestime.PikachuActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

import app.prefs.GameData;

public class MyGamePlayServices {
    private final boolean IS_TEST=true;

    private static final String TAG = "GamePlayServices";

    /**
     * Created lazily by the first getInstance call, after which the same object is returned.
     */
    private static MyGamePlayServices instance=null;
    private static final int RC_UNUSED = 5001;
    /**
     * Matched in onActivityResult; RC_UNUSED is only passed when opening the achievements screen,
     * whose result is not handled here.
     */
    private static final int RC_SIGN_IN = 9001;

    // Client variables
    private AchievementsClient mAchievementsClient;
    private PlayersClient mPlayersClient;
    /**
     * Set to true in onResume and not reset anywhere in this class, so silent sign-in runs at most
     * once per instance.
     */
    private boolean isSigning=false;
    public static MyGamePlayServices getInstance(){
        if(null==instance)
            instance=new MyGamePlayServices();

        return instance;
    }

    /** Checks if the user is signed in. */
    private boolean isSignedIn(Activity activity) {
        // Relies on the cached last account, not on whether onConnected has created the clients.
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    public void init(Activity activity) {
    }



    /**
     * Connected completion listener
     *
     * @param account account info
     */
    private void onConnected(final Activity activity, GoogleSignInAccount account) {
        // Both clients are bound to this account; later unlocks and player-id lookups use them
        // until onDisconnected clears them.
        mAchievementsClient = Games.getAchievementsClient(activity, account);
        mPlayersClient = Games.getPlayersClient(activity, account);
        Task<Player> playerTask= mPlayersClient.getCurrentPlayer();
        playerTask.addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                if(task.isSuccessful() && task.getResult()!=null)
                {
                    Player player=task.getResult();
                    String pid=player.getPlayerId();
                }
            }
        });

        GamesClient client = Games.getGamesClient(activity, account);
        client.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The cast requires the activity to be a PikachuActivity backed by libGDX AndroidGraphics,
        // so Play Games popups appear at the top centre over the game's own view.
        View gameview=((AndroidGraphics)((PikachuActivity)activity).getGraphics()).getView();
        client.setViewForPopups(gameview);
    }

    /**
     * Disconnected completion listener
     */
    private void onDisconnected() {
        mAchievementsClient = null;
        mPlayersClient = null;
    }

    /**
     * Returns null when not connected, and also while the id lookup is still pending, because it
     * never waits for the task.
     */
    public String getCurrentPlayerId(){
        String pid=null;
        if(mPlayersClient!=null){
            // Until the lookup has finished there is no id to read.
            Task<String> task=mPlayersClient.getCurrentPlayerId();
            if(task.isSuccessful()) pid=task.getResult();
        }
        return pid;
    }
    /** Signs in the user. */
    private void signInSilently(final Activity activity) {
        // After a cancelled or failed interactive sign-in, even silent attempts are skipped until
        // startSignInIntent clears the flag.
        if(GameData.getBoolean("UserCancelSignIn")) return;
        // Check if Google Play is available first
        if(GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS)
        {
            return;
        }
        GoogleSignInOptions opts = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount account=GoogleSignIn.getLastSignedInAccount(activity);
        // When there is no cached account or it lacks the games scopes, a silent sign-in is tried;
        // a failed attempt is dropped without prompting the user.
        if(!GoogleSignIn.hasPermissions(account,opts.getScopeArray()))
        {
            GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, opts);
            // The listener is tied to the activity's lifecycle, so it is removed if the activity
            // stops first.
            signInClient.silentSignIn().addOnCompleteListener(activity,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if(task.isSuccessful()){
                                onConnected(activity,task.getResult());
                            }
                        }
                    });
        }
        else
        {
            // The cached account already has the needed scopes, so the clients are created at
            // once.
            onConnected(activity,account);
        }

    }

    /**
     * Try to resume the game play service connection
     */
    public void onResume(Activity activity) {
        if(GameData.getBoolean("UserCancelSignIn")) return;
        if(!isSigning){
            isSigning=true;
            signInSilently(activity);
        }
    }//end onResume

    /**
     * Signs out the user
     */
    private void signOut(Activity activity) {
        // Nothing to do when no account is cached.
        if (!isSignedIn(activity)) {
            return;
        }

        GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, gso);
        signInClient.signOut().addOnCompleteListener(activity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // The clients are cleared only when the sign-out succeeds.
                            onDisconnected();
                        }
                    }
                });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if(result==null){
                return;
            }
            else
            if(result.isSuccess()) {
                // The flag is cleared and saved before connecting, so silent sign-in on later
                // launches is allowed again.
                GameData.putBoolean("UserCancelSignIn",false);
                GameData.save();
                onConnected(activity, result.getSignInAccount());
                // Replays the request that triggered sign-in: a first element of
                // "achievement_board" opens the board, and any other list is unlocked. For
                // example, tapping achievements while signed out stores ["achievement_board"], and
                // a successful sign-in then shows the board.
                if(unlock_ids!=null){
                    if(unlock_ids.size()>0 && unlock_ids.get(0).equals("achievement_board")) {
                        this.onShowAchievementsRequested(activity);
                    }
                    else{
                        unlockAchivement(activity,unlock_ids);
                    }
                    unlock_ids=null;
                }
            }
            else if(result.getStatus() == Status.RESULT_CANCELED){
                GameData.putBoolean("UserCancelSignIn",true);
                GameData.save();
            }
            else{
                GameData.putBoolean("UserCancelSignIn",true);
                GameData.save();
            }
        }
    }
    public void onShowLeaderboardsRequested(Activity activity) {
    }//onShowLeaderboardsRequested

    /**
     * Holds the request that is waiting for sign-in to finish, or null when nothing is pending.
     */
    private ArrayList<String> unlock_ids=null;
    public void onShowAchievementsRequested(Activity activity) {
        // Any earlier pending request is discarded, so only the latest one is replayed.
        unlock_ids=null;
        if (isSignedIn(activity)) {
         // If an account is cached but onConnected has not yet run, the client is null and nothing
         // is shown.
         AchievementsClient client= mAchievementsClient;
         if(client!=null){
             client.getAchievementsIntent()
                     .addOnSuccessListener(new OnSuccessListener<Intent>() {
                         @Override
                         public void onSuccess(Intent intent) {
                             try {
                                 // Any exception raised while starting the screen is swallowed.
                                 activity.startActivityForResult(intent, RC_UNUSED);
                             }
                             catch(Exception ex){}
                         }
                     })
                     .addOnFailureListener(new OnFailureListener() {
                         @Override
                         public void onFailure(@NonNull Exception e) {
                         }
                     });
            }
        } else {
            // Marks the pending request as "open the board" rather than a list of achievement ids.
            unlock_ids=new ArrayList<>();
            unlock_ids.add("achievement_board");
            startSignInIntent(activity);
        }
    } //onShowAchievementsRequested

    /**
     * Start a sign in activity.  To properly handle the result, call onActivityResult from
     * your Activity's onActivityResult function
     */
    public void startSignInIntent(Activity activity) {
        // Without Play services, it returns early and leaves the cancel flag unchanged.
        if(GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS)
        {
            return;
        }

        // An explicit sign-in request overrides an earlier cancellation.
        GameData.putBoolean("UserCancelSignIn",false);
        GameData.save();
        GoogleSignInOptions opts = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, opts);
        Intent intent = signInClient.getSignInIntent();
        activity.startActivityForResult(intent, RC_SIGN_IN);
    }

    public void unlockAchivement(Activity activity,ArrayList<String> ids) {
        unlock_ids=null;
        if(ids!=null && ids.size()>0) {
            // When signed out and the user has not cancelled, the ids are kept and unlocked after
            // sign-in succeeds. If the user has cancelled, the code falls through, and the unlock
            // happens only if a client already exists.
            if (!isSignedIn(activity) && !GameData.getBoolean("UserCancelSignIn")) {
                unlock_ids=ids;
                startSignInIntent(activity);
                return;
            }
        }

        // Each unlock is fire-and-forget; its task result is not checked.
        if (mAchievementsClient != null && ids!=null) {
            for(String id: ids)
                mAchievementsClient.unlock(id);
        }
    }

}
