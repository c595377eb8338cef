/*
 * Runs the Android activity under Robolectric and checks its links to the game, the ad networks,
 * Firebase and Play Games. The start helper builds the activity, gives libGDX a mock GL and a
 * 720x1280 surface, and draws one frame so the game and its first scene exist. The idle helper
 * then drains the main looper and the runnables posted to the game thread, which is how ad and
 * database callbacks reach the test. The MobileAds and IronSource noFill flags decide whether ads
 * fail to load, and each test resets them afterwards.
 */
package com.cyrira.sweetcookiestime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import app.HeadlessGdx;
import app.level.HomePage;
import app.prefs.AdCallbacks;
import app.prefs.GameData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.cyrira.util.AdsManager;
import com.cyrira.util.MyFirebaseDatabase;
import com.cyrira.util.MyGamePlayServices;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import java.util.ArrayList;
import java.util.Arrays;
import javax.microedition.khronos.opengles.GL10;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The libGDX Android backend is instrumented so the AndroidGraphics shadow can replace its GL
 * check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.badlogic.gdx.backends.android", shadows = ShadowAndroidGraphics.class)
public class PikachuActivityTest {
    /**
     * Set by start and read by idle, so idle only works after start.
     */
    private PikachuActivity activity;
    /**
     * Records, in order, each answer a rewarded video callback gives.
     */
    private final ArrayList<String> answers = new ArrayList<>();

    /** Starts the activity and hands libGDX a 720x1280 surface, so that the game is created and draws a frame. */
    private PikachuActivity start() {
        // Gives every media source a 1000 ms duration and no preparation delay, so the game's
        // sounds can load under the shadow media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = Robolectric.buildActivity(PikachuActivity.class).setup().get();
        AndroidGraphics graphics = (AndroidGraphics) activity.getGraphics();
        // The mock GL stands in for OpenGL ES 2, which Robolectric cannot provide.
        graphics.setGL20(HeadlessGdx.mockGl());
        GL10 surface = mock(GL10.class);
        graphics.onSurfaceChanged(surface, 720, 1280);
        // Changing the surface and drawing one frame makes libGDX create the game and render its
        // first scene.
        graphics.onDrawFrame(surface);
        idle();
        return activity;
    }

    private CookieGame game() {
        return (CookieGame) Gdx.app.getApplicationListener();
    }

    /** Taps what shows this region or text, then lets the scene play on for these seconds. */
    private void tap(String regionOrText, float seconds) {
        // The assertion fails if nothing clickable is found near the named region or text.
        assertTrue(HeadlessGdx.clickNearest(HeadlessGdx.find(game().getScene().getRoot(), regionOrText)));
        // The scene runs in 0.1-second steps, with idle called each step so posted callbacks land
        // between frames.
        for (float t = 0; t < seconds; t += 0.1f) {
            game().getScene().act(0.1f);
            idle();
        }
    }

    /** Runs what the UI thread and then the game's thread have been handed. */
    private void idle() {
        // Drains the main looper first, because ad callbacks posted there may post work to the
        // game thread.
        shadowOf(Looper.getMainLooper()).idle();
        // The posted runnables are copied before they run, so a runnable can post more without
        // changing the array being iterated.
        for (Runnable runnable : new ArrayList<>(Arrays.asList(activity.getRunnables().toArray(Runnable.class)))) runnable.run();
        activity.getRunnables().clear();
    }

    private AdCallbacks.AdCallback video() {
        // "rewarded" is recorded for a finished video and "no" for a refusal or failure.
        return new AdCallbacks.AdCallback() {
            @Override public void onRewarded() { answers.add("rewarded"); }

            @Override public void no() { answers.add("no"); }
        };
    }

    @After
    public void networkBack() {
        // The flags are static, so a test that sets them must not leave its ad networks failing
        // for the next test.
        MobileAds.noFill = IronSource.noFill = false;
    }

    @Test
    public void startJoinsGameAdsFirebaseAndPlayGames() {
        start();
        // The game opens on the home page.
        assertTrue(game().getScene() instanceof HomePage);
        assertNotNull(activity.findViewById(R.id.banner_ad_id));
        // Starting the activity signs in to Firebase, but no Play Games player is signed in yet.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(MyGamePlayServices.getInstance().getCurrentPlayerId());
    }

    @Test
    public void theWheelsVideoDoublesThePrizeThroughTheAdNetwork() {
        start();
        // Reads the wheel prizes before and after a spin, which must change them.
        int[] before = HeadlessGdx.wheelPrizes();
        tap("Spin", 6);
        int[] won = HeadlessGdx.wheelPrizes();
        assertFalse(Arrays.equals(before, won));
        // After the video, each prize's gain is doubled. For example, a start of 100 and a win of
        // 150 gives a gain of 50, so the value becomes 200.
        tap("btn_video_free", 2.5f);
        int[] doubled = HeadlessGdx.wheelPrizes();
        for (int i = 0; i < won.length; i++) {
            // The comparison is of gains over the starting value, not of absolute amounts.
            assertEquals(2 * (won[i] - before[i]), doubled[i] - before[i]);
        }
    }

    @Test
    public void failedVideoLoadAnswersNo() {
        // Both networks fail to fill, so no fallback can supply a video.
        MobileAds.noFill = IronSource.noFill = true;
        new AndroidPlatform(start()).showRewardedVideo(video());
        // The loading toast appears before the failure is reported.
        assertEquals(activity.getString(R.string.video_reward_loading), ShadowToast.getTextOfLatestToast());
        idle();
        // Only after idle does the failure answer "no", once, and replace the loading toast with
        // the failure toast.
        assertEquals(Arrays.asList("no"), answers);
        assertEquals(activity.getString(R.string.video_reward_load_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerShowHideAndPosition() {
        // Wraps the activity in the platform bridge the game calls to reach ads.
        AndroidPlatform platform = new AndroidPlatform(start());
        View banner = activity.findViewById(R.id.banner_ad_id);
        platform.hideBanner();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        platform.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // True anchors the banner to the bottom only, and false to the top only.
        platform.setBannerPosition(true);
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertTrue(rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 && rules[RelativeLayout.ALIGN_PARENT_TOP] == 0);
        platform.setBannerPosition(false);
        rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertTrue(rules[RelativeLayout.ALIGN_PARENT_TOP] != 0 && rules[RelativeLayout.ALIGN_PARENT_BOTTOM] == 0);
    }

    @Test
    public void theFallbackNetworksBannerHidesToo() {
        // With only the first network failing, the fallback network's banner layout takes the
        // banner's place.
        MobileAds.noFill = true;
        AndroidPlatform platform = new AndroidPlatform(start());
        View banner = activity.findViewById(R.id.banner_ad_id);
        // The banner view is the fallback network's layout, and hiding it through the platform
        // still makes it invisible.
        assertTrue(banner instanceof IronSourceBannerLayout);
        platform.hideBanner();
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void levelProgressReadsBackFromTheCloud() {
        start();
        MyFirebaseDatabase database = MyFirebaseDatabase.getInstance();
        // Cloud data is stored under this user ID.
        database.setUserID("player-1");
        GameData.setCurrentWorld(3);
        GameData.setLastLevel(5);
        GameData.unlockLevel(3, 1);
        GameData.setStageBest(3, 1, 1200);
        GameData.setStars(3, 1, 2);
        GameData.putInt("Hammer", 4);
        GameData.save();
        // Reading the last level and then running the first-launch restore puts the saved progress
        // of world 3 in the cloud.
        database.getLastLevelOfUser(3);
        database.restoreLevelOnFirstLaunch();

        // as on a new install: back to level 2, no score, no hammers
        GameData.putInt("3_LastLevel", 2);
        GameData.setStageBest(3, 1, 0);
        GameData.setStars(3, 1, 0);
        GameData.putInt("Hammer", 0);
        GameData.save();
        // Starting the listeners merges the cloud copy back into local data.
        database.getLastLevelOfUser(3);
        database.registerListenerEventOnStart();
        assertEquals(1200, GameData.getStageBest(3, 1));
        assertEquals(2, GameData.getStars(3, 1));
        // Levels up to the cloud's last level, 5, are unlocked again, and level 6 stays locked.
        assertTrue(GameData.isLevelUnlocked(3, 2) && GameData.isLevelUnlocked(3, 5));
        assertFalse(GameData.isLevelUnlocked(3, 6));
        // The levels between the local last level, 2, and the cloud's last level, 5, are recorded
        // as completed: 3, 4 and 5.
        assertEquals("3,4,5,", GameData.getString("CompletedLevels"));
        assertEquals(4, GameData.getInt("Hammer"));
    }

    @Test
    public void interstitialWaitsForLevelEightThenEverySecondCall() {
        AndroidPlatform platform = new AndroidPlatform(start());
        // Configures the interstitial rules. This test covers levels 7 and 8 with a play counter
        // reset to 0.
        AdsManager.getInstance().setConfig(2, 1, 8, false, true);
        GameData.putInt("PlayAdvCount", 0);
        GameData.setCurrentLevel(3, 7);
        // Two calls on level 7 show no dialog.
        platform.showNormalSmartWall();
        platform.showNormalSmartWall();
        assertNull(ShadowDialog.getLatestDialog());

        GameData.setCurrentLevel(3, 8);
        platform.showNormalSmartWall();
        assertNull(ShadowDialog.getLatestDialog());
        // On level 8 the first call still shows nothing, and the second shows the ad dialog.
        platform.showNormalSmartWall();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // a direct wall, first of its kind, shows the ad loaded for it
        Dialog normal = ShadowDialog.getLatestDialog();
        // A separate manager is made with the second network failing, then idled so its loads
        // finish.
        IronSource.noFill = true;
        AdsManager direct = new AdsManager();
        direct.init(activity, new RelativeLayout(activity), true);
        idle();
        direct.showDirectSmartWall(null);
        // The direct wall shows a different dialog from the normal one.
        assertNotSame(normal, ShadowDialog.getLatestDialog());
    }

    @Test
    public void levelStatsKeepARunningMeanAndDropOutliers() {
        AndroidPlatform platform = new AndroidPlatform(start());
        // The arguments are mode, level, score, stars, another value, and moves.
        platform.submitLevelStats(3, 7, 1000, 3, 1, 20);
        platform.submitLevelStats(3, 7, 2000, 1, 3, 10);
        // A score of 4500 is far from the running mean and is not counted.
        platform.submitLevelStats(3, 7, 4500, 1, 3, 10);
        MyFirebaseDatabase.AvgLevel[] average = new MyFirebaseDatabase.AvgLevel[1];
        // The path pads the level number to three digits, so level 7 becomes Level007.
        FirebaseDatabase.getInstance().getReference("Average/Mode3/Version01/Level007").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override public void onDataChange(DataSnapshot snapshot) { average[0] = snapshot.getValue(MyFirebaseDatabase.AvgLevel.class); }

                    @Override public void onCancelled(DatabaseError error) { }
                });
        // The asserts read the result right after the listener is added, so the listener must fire
        // before this call returns.
        assertEquals(2, average[0].Count);
        // The means are taken from the first two submissions only: score (1000 + 2000) / 2 = 1500,
        // stars (3 + 1) / 2 = 2, moves (20 + 10) / 2 = 15.
        assertEquals(1500, average[0].Score);
        assertEquals(2f, average[0].Star, 0);
        assertEquals(15, average[0].Move);
    }

    @Test
    public void signInWithNoAccountStaysSignedOutAndUnlockWaits() {
        ShadowActivity shadow = shadowOf(start());
        // No player is signed in when the activity starts.
        assertNull(MyGamePlayServices.getInstance().getCurrentPlayerId());

        // Unlocking an achievement while signed out starts the Google sign-in activity for a
        // result.
        MyGamePlayServices.getInstance().unlockAchivement(activity, new ArrayList<>(Arrays.asList("first_win")));
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertEquals(SignInHubActivity.class.getName(), signIn.intent.getComponent().getClassName());
        // Cancelling the sign-in stores UserCancelSignIn and leaves no player.
        shadow.receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(GameData.getBoolean("UserCancelSignIn"));
        assertNull(MyGamePlayServices.getInstance().getCurrentPlayerId());

        MyGamePlayServices.getInstance().unlockAchivement(activity, new ArrayList<>(Arrays.asList("first_win")));
        // Once the user has cancelled, a second unlock starts no sign-in.
        assertNull(shadow.getNextStartedActivityForResult());
    }
}
