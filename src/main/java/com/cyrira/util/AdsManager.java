/*
 * Serves a game's ads through the Google Mobile Ads SDK and IronSource, using one lazily created
 * shared instance that init must set up with an activity and a layout before anything else works.
 * A single banner slot is filled by an AdMob adaptive banner, and on certain load errors it is
 * swapped for an IronSource banner and back. Interstitials are gated by level and play count, then
 * shown behind a full-screen loading dialog while a one-second timer retries for a few seconds.
 * Rewarded videos try AdMob first and IronSource second. The one pending rewarded handler receives
 * exactly one onRewarded() or no(), and GameData persists the counters.
 */
package com.cyrira.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Insets;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cyrira.sweetcookiestime.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Timer;
import java.util.TimerTask;

import app.prefs.AdCallbacks;
import app.prefs.GameData;

import app.ui.GameConstants;

import sound.SoundManager;

import com.badlogic.gdx.math.MathUtils;

public class AdsManager {

    private final String LOG = "Native ";
    private final String BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    private final String INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    private final String VIDEO_REWARDED_ID = "YOUR_ADMOB_REWARDED_ID";
    protected Dialog dialogLoading;
    private static final String IRONSRC_API_KEY = "YOUR_IRONSOURCE_APP_KEY";
    /**
     * Counts banner fallbacks in both directions since the last init. AdMob only switches to
     * IronSource while this is below 3, so this caps how often the slot keeps swapping.
     */
    private int bannerErrorCount = 0;
    private final boolean isTest = false;
    //Google admob intersitial
    private boolean isDisplayInterstitalAdv = true;
    private boolean isDisplayBannerAdv = true;


    protected Handler mUiHandler;
    private static AdsManager instance;
    private Activity _activity;
    /**
     * Set when the user asked for a rewarded video but none was loaded, so the next AdMob load
     * result shows the video or reports failure. It is cleared before acting, so one request leads
     * to at most one show attempt.
     */
    private boolean isForceShowVideo;
    private boolean isUseIronSrcBanner = true;
    /**
     * The game callback for the current interstitial request. showIntersitial runs it only after a
     * successful show.
     */
    private AdCallbacks.Callback interstitialHandler;
    /**
     * The single pending rewarded request. A new request replaces any earlier handler, so only the
     * latest caller hears the result.
     */
    AdCallbacks.AdCallback rewardedHanlder;
    AdCallbacks.AdCallback nativeHandler;
    protected boolean isForceShow;
    private RelativeLayout adContainer;
    private InterstitialAd curInterstitialAd;
    private InterstitialAd interstitialAd;
    private IronSourceBannerLayout ironSrcBanner;
    private RewardedAd rewardedVideoAd;
    private RewardedInterstitialAd rewardedInterstitialAd;
    private RelativeLayout.LayoutParams adParamsTop;
    private RelativeLayout.LayoutParams adParamsBottom;
    /**
     * The layout params any newly created banner is added with. The AdMob-to-IronSource swaps
     * reuse them, so a replacement banner keeps the position last chosen in changeBannerPosition.
     */
    private RelativeLayout.LayoutParams currentBanneParams;
    protected Timer timer = null;
    /**
     * Guards every load and show. It becomes true only in init, after _activity, mUiHandler and
     * adContainer are set.
     */
    private boolean isInit = false;

    //POPUP Loading Interstitial Declare
    private int intMaximumWaitTime = 4;
    /**
     * Whether the pending interstitial request has already been shown. The timer tick checks it so
     * it never shows twice.
     */
    private Boolean interstitialHasShown = false;
    private boolean isShowNative = false;
    private float nativeHeight;
    //Logic Config
    private String LOG_INFO = "TestRewarded";
    /**
     * showSmartWall does nothing while GameData.getCurrentLevel(3) is below this value.
     */
    private long displayInterstitialAfterLevel = 8;
    /**
     * The divisor for smart-wall pacing: every Nth call in Normal mode, and a 1-in-N chance in
     * Random mode. showRewardedVideo can raise it to the original count plus
     * interstitialIncreaseCount.
     */
    private long interstitialEventCount = 2;
    private long orginalInterstitialEventCount = 2;
    private long interstitialIncreaseCount = 1;


    /**
     * Integer constants grouped under a source-only annotation. Nothing keeps them at runtime, and
     * None is 5 rather than the next free value after Admob.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdType {
        int None=5;
        int Admob=0;
        int Facebook=1;
        int Mopub=2;
        int Unity=3;
        int VideoRewarded=4;

    }

    public AdsManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. Its fields
     * stay unusable until init is called.
     */
    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Converts the usable window width to density-independent pixels for the adaptive banner. For
     * example, 1080 px at density 2.75 gives (int) 392.7 = 392 dp. On API 30 and later, the
     * system-bar insets are subtracted from the width first.
     */
    private AdSize getAdmobBannerAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        int adWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = _activity.getWindowManager().getCurrentWindowMetrics();
            Insets insets = windowMetrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            int insetsWidth = insets.left + insets.right;
            adWidth = windowMetrics.getBounds().width() - insetsWidth;
            adWidth = (int) (adWidth / _activity.getResources().getDisplayMetrics().density);
        } else {
            Display display = _activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            adWidth = (int) (widthPixels / density);
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(_activity, adWidth);
    }

    /**
     * Builds an AdMob banner under the shared banner_ad_id, starts its load, and adds it to the
     * container right away with the current params.
     */
    private void initAdmobBanner() {
        if (!isInit) return;
        final AdView adViewAdmob = new AdView(_activity);
        adViewAdmob.setId(R.id.banner_ad_id);
        adViewAdmob.setAdSize(getAdmobBannerAdSize());
        adViewAdmob.setAdUnitId(BANNER_ID);
        AdRequest request = new AdRequest.Builder().build();
        adViewAdmob.setAdListener(new AdListener() {


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (loadAdError == null) return;
                // Only error code 3 triggers the fallback, and only while IronSource banners are
                // enabled and fewer than 3 swaps have happened. The AdMob view is removed before
                // the IronSource banner is created, so at most one view holds the banner id.
                if (isUseIronSrcBanner && loadAdError.getCode() == 3) {
                    if (bannerErrorCount < 3) {
                        bannerErrorCount++;
                        if (adViewAdmob != null) adContainer.removeView(adViewAdmob);
                        initIronSrcBanner();
                    }

                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        adViewAdmob.loadAd(request);
        adContainer.addView(adViewAdmob, currentBanneParams);
    }


    /**
     * Creates an adaptive SMART IronSource banner, adds it with the current params, and then loads
     * it. It is the fallback path of initAdmobBanner.
     */
    private void initIronSrcBanner() {
        if (!isInit) return;
        ISBannerSize bannerSize = ISBannerSize.SMART;
        bannerSize.setAdaptive(true);
        ironSrcBanner = IronSource.createBanner(_activity, bannerSize);
        // It takes the AdMob banner's id, so hideBanner, showBanner and changeBannerPosition find it.
        ironSrcBanner.setId(R.id.banner_ad_id);
        ironSrcBanner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {

            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                // Only error codes 509 and 606 send the slot back to AdMob. The IronSource banner
                // is removed and destroyed first, and the field is nulled so a later failure does
                // not destroy it again. This increment also counts toward the limit checked in
                // initAdmobBanner.
                if (ironSourceError.getErrorCode() == 509
                        || ironSourceError.getErrorCode() == 606) {
                    bannerErrorCount++;
                    if (ironSrcBanner != null) {
                        adContainer.removeView(ironSrcBanner);
                        IronSource.destroyBanner(ironSrcBanner);
                        ironSrcBanner = null;
                    }
                    initAdmobBanner();
                }
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {

            }

            @Override
            public void onAdScreenPresented(AdInfo adInfo) {
            }

            @Override
            public void onAdScreenDismissed(AdInfo adInfo) {

            }

            @Override
            public void onAdLeftApplication(AdInfo adInfo) {

            }
        });

        adContainer.addView(ironSrcBanner, currentBanneParams);
        IronSource.loadBanner(ironSrcBanner);
    }

    /**
     * Must run first, on the main thread, with the host activity and the layout that will hold the
     * banner. The boolean controls banners and also interstitials, since both display flags are
     * taken from it.
     */
    public void init(Activity context, RelativeLayout adContainer, boolean isDisplayBannerAdv) {
        _activity = context;
        mUiHandler = new Handler(Looper.getMainLooper());
        this.adContainer = adContainer;
        this.isDisplayInterstitalAdv = isDisplayBannerAdv;
        this.isDisplayBannerAdv = isDisplayBannerAdv;

        //General
        MobileAds.initialize(_activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Set right after MobileAds.initialize is called, without waiting for its empty completion
        // callback, so the banner, interstitial and rewarded loads below start at once.
        isInit = true;

        if (isDisplayBannerAdv && isInit) {
            bannerErrorCount = 0;
            initBannerAds();
        }
        if (isDisplayInterstitalAdv) {
            loadInterstitialAd();
        }
        //load Rewarded Video Ad
        loadRewardedAd();

        // The metadata is set before IronSource.init, which comes after the AdMob loads have
        // started.
        IronSource.setMetaData("AdMob_TFCD", "false");
        IronSource.setMetaData("Facebook_IS_CacheFlag", " VIDEO");
        IronSource.init(_activity, IRONSRC_API_KEY);

        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            @Override
            public void onAdAvailable(AdInfo adInfo) {

            }

            @Override
            public void onAdUnavailable() {
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {

            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                // No reward follows a video that did not show, so the waiting handler hears no().
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rewardFail();
                    }
                });
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                // The reward is handed to the main-thread handler, so the game callback and the
                // Toast/sound work in rewardCompleted run on the UI thread.
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rewardCompleted();
                    }
                });
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
            }
        });


    }

    /**
     * Builds both top and bottom params, each centered horizontally, before the first banner is
     * created. It starts at the top until changeBannerPosition picks the bottom.
     */
    protected void initBannerAds() {
        if (!(isDisplayBannerAdv && isInit)) return;
        adParamsBottom = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParamsBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);

        adParamsTop = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adParamsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adParamsTop.addRule(RelativeLayout.CENTER_HORIZONTAL);
        currentBanneParams = adParamsTop;


        //load Ads Banner
        initAdmobBanner();

    }


    /**
     * Prefers a loaded AdMob interstitial, and uses IronSource only if none is loaded. It returns
     * whether a show was started, not whether the user saw the ad.
     */
    private boolean callInterstitialSequence() {
        boolean isShow = false;
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The used ad is dropped and the next one requested both on dismissal and on
                    // failure to show, so a fresh interstitial is loading after each attempt.
                    interstitialAd = null;
                    loadInterstitialAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    interstitialAd = null;
                    loadInterstitialAd();
                }
            });

            interstitialAd.show(_activity);
            isShow = true;
        }
        if (!isShow && IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
            isShow = true;
        }
        return isShow;
    }

    /**
     * Shows the loaded AdMob rewarded ad if there is one, otherwise an available IronSource video.
     * It returns false when neither is ready, which makes showRewardedVideo fall back to a forced
     * load.
     */
    private boolean callRewardSequence() {
        boolean isShow = false;
        if (rewardedVideoAd != null) {
            rewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    rewardedVideoAd = null;
                    loadRewardedAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The ad is nulled as soon as it is on screen, so isHaveVideoRewarded and a
                    // second request do not treat the shown ad as still available.
                    rewardedVideoAd = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    rewardedVideoAd = null;
                    loadRewardedAd();

                    // On close this reports failure. If the user earned the reward,
                    // rewardCompleted has already cleared the handler and this does nothing.
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rewardFail();
                        }
                    });
                }
            });
            rewardedVideoAd.show(_activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rewardCompleted();
                            loadRewardedAd();
                        }
                    });
                }
            });
            isShow = true;
        } else if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
            isShow = true;
        }
        return isShow;
    }

    private boolean isHaveVideoRewarded() {
        return rewardedVideoAd != null || IronSource.isRewardedVideoAvailable();
    }


    /**
     * Loads into interstitialAd, which showSmartWall then copies into curInterstitialAd. It is
     * skipped once interstitials are turned off.
     */
    private void loadInterstitialAd() {
        if (!isDisplayInterstitalAdv || !isInit) return;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(_activity, INTERSTITIAL_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialGoogle) {
                        // The interstitialAd reference will be null until an ad is loaded.
                        interstitialAd = interstitialGoogle;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        interstitialAd = null;
                    }
                });
    }

    /**
     * Loads one AdMob rewarded ad. When a user request is waiting on this load (isForceShowVideo),
     * it shows the ad as soon as it arrives or reports failure.
     */
    private void loadRewardedAd() {
        if (!isInit) return;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(_activity, VIDEO_REWARDED_ID,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        rewardedVideoAd = null;
                        if (rewardedHanlder != null && isForceShowVideo) {
                            // On a failed AdMob load with a request waiting, IronSource still gets
                            // one chance through callRewardSequence. If that also has nothing, the
                            // user sees a Toast and the handler gets no().
                            mUiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isForceShowVideo = false;
                                    if (!callRewardSequence()) {

                                        if (_activity != null)
                                            Toast.makeText(_activity, _activity.getString(R.string.video_reward_load_fail), Toast.LENGTH_SHORT).show();
                                        if (rewardedHanlder != null)
                                            rewardedHanlder.no();
                                        rewardedHanlder = null;
                                    }
                                }
                            }, 0);
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        rewardedVideoAd = rewardedAd;

                        // A forced request is served right after loading. Clearing the flag first
                        // stops a later load from opening a second video for the same request.
                        if (rewardedVideoAd != null && rewardedHanlder != null && isForceShowVideo) {
                            isForceShowVideo = false;

                            callRewardSequence();
                        }
                    }
                });
    }

    /**
     * Rewarded complete
     */
    private void rewardCompleted() {
        // Clearing the handler after onRewarded() keeps a reward from being granted twice and turns a
        // later rewardFail into a no-op.
        if (rewardedHanlder != null) {
            isForceShowVideo = false;
            rewardedHanlder.onRewarded();
            rewardedHanlder = null;
            SoundManager.getInstance().playSound(SoundManager.SoundId.MakeSpecialLong);
            GameData.putInt("viewRewardCompletedCount", GameData.getInt("viewRewardCompletedCount", 0) + 1);
            GameData.save();
        }

    }

    /**
     * Reports a rewarded request that ended without a reward. With no pending handler it does
     * nothing and shows no Toast.
     */
    private void rewardFail() {
        if (rewardedHanlder != null) {
            isForceShowVideo = false;
            rewardedHanlder.no();
            rewardedHanlder = null;
            if (_activity != null)
                Toast.makeText(_activity, "It is a pity, you close video ads!", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Makes one show attempt for the timer loop. On failure it writes interstitialEventCount into
     * PlayAdvCount. With a count of 2, the next Normal-mode showSmartWall call computes 2 + 1 = 3,
     * which is not below 2, so it accepts at once.
     */
    private boolean showIntersitial() {
        boolean isSuccess = false;
        if (_activity.isFinishing() || !isInit) return false;
        isSuccess = callInterstitialSequence();
        if (!isSuccess) {
            GameData.putInt("PlayAdvCount", (int) interstitialEventCount);
            GameData.save();
        } else {
            if (interstitialHandler != null) {
                interstitialHandler.call();
            }
        }

        // The handler is cleared whatever the outcome, so call() fires at most once per request and
        // no callback fires on failure.
        interstitialHandler = null;
        return isSuccess;
    }

    /**
     * Runs once per second on the UI thread. With a wait of 3, the counter goes 2, 1, 0, -1, and
     * the -1 tick stops the loop after one final attempt. On success the dialog closes after a
     * further second; otherwise it closes at once.
     */
    private Runnable TimerAdmob_TickWaitTime = new Runnable() {
        @Override
        public void run() {
            intMaximumWaitTime--;
            if (!interstitialHasShown)
                interstitialHasShown = showIntersitial();

            if (interstitialHasShown || intMaximumWaitTime < 0) {
                if (!interstitialHasShown)
                    interstitialHasShown = showIntersitial();
                isForceShow = false;
                // Cancelling and nulling the timer ends the ticks, so the loop cannot show a
                // second interstitial for the same request.
                if (timer != null) timer.cancel();
                timer = null;
                if (interstitialHasShown) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogLoading != null) {
                                try {
                                    dialogLoading.dismiss();
                                } catch (Exception ex) {
                                }
                            }
                        }
                    }, 1000);


                } else {
                    if (dialogLoading != null && dialogLoading.isShowing()) {
                        try {
                            dialogLoading.dismiss();
                        } catch (Exception ex) {
                        }
                    }
                }

            }
        }
    };

    /**
     * Runs the interstitial only when curInterstitialAd or an IronSource interstitial is ready and
     * the activity is not finishing. It opens the loading dialog and starts the tick timer 500 ms
     * later, and the timer then fires every 1000 ms. When nothing is ready, no dialog appears and
     * the handler is not called.
     */
    private void showInterstitialAd(int maxWaitTime) {
        if (!isInit) return;

        interstitialHasShown = false;
        intMaximumWaitTime = maxWaitTime;
        isForceShow = false;

        if (curInterstitialAd != null || IronSource.isInterstitialReady()) {
            if (!_activity.isFinishing()) {
                dialogLoading = new Dialog(_activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialogLoading.setContentView(R.layout.dialog_loading);
                dialogLoading.show();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Timer tasks run on a background thread, so the tick is handed to
                                // the UI thread, where the ad SDKs and the dialog are touched.
                                _activity.runOnUiThread(TimerAdmob_TickWaitTime);
                            }
                        }, 0, 1000);
                    }
                }, 500);


            }

        }
    }


    public void onResume() {
    }

    /**
     * Forwards the activity's resume to IronSource, so it should be called from the host's
     * onResume after init.
     */
    public void onResumeAfter() {
        IronSource.onResume(_activity);
    }

    public void onPause() {
    }

    /**
     * Forwards the activity's pause to IronSource, to be called from the host's onPause.
     */
    public void onPauseAfter() {
        IronSource.onPause(_activity);
    }

    public void onDestroy() {

    }

    /**
     * Decides whether a game event earns an interstitial. The handler is stored even when the mode
     * rejects the show, and in that case it is not called.
     */
    public void showSmartWall(GameConstants.GameMode gameMode, AdCallbacks.Callback handler) {

        if (!isInit || !isDisplayInterstitalAdv ||
                GameData.getCurrentLevel(3) < displayInterstitialAfterLevel) return;
        this.interstitialHandler = handler;
        curInterstitialAd = interstitialAd;

        //Randomize show
        boolean isAccepted = false;
        if (gameMode == GameConstants.GameMode.Random) {
            // Random mode shows only when MathUtils.random returns 1.
            long selected = MathUtils.random(1, interstitialEventCount);
            if (selected == 1)
                isAccepted = true;
        } else if (gameMode == GameConstants.GameMode.Normal) {
            // Normal mode counts calls in PlayAdvCount and shows on every
            // interstitialEventCount-th call. With a count of 2, the first call stores 1 and the
            // second resets to 0 and shows. If save throws, the pending write is rolled back.
            int curVal = GameData.getInt("PlayAdvCount", 0) + 1;
            if (curVal < interstitialEventCount) {
                try {
                    GameData.putInt("PlayAdvCount", curVal);
                    GameData.save();
                } catch (Exception ex) {
                    GameData.rollback();

                }
            } else {
                try {
                    GameData.putInt("PlayAdvCount", 0);
                    GameData.save();
                } catch (Exception ex) {
                    GameData.rollback();
                }
                isAccepted = true;
            }

        } else if (gameMode == GameConstants.GameMode.Direct)
            isAccepted = true;

        if (isAccepted) {
            showInterstitialAd(3);
        }
    }

    /**
     * Skips the level, mode and display-flag checks and goes straight to the three-second show
     * attempt. The isInit guard still applies inside showInterstitialAd.
     */
    public void showDirectSmartWall(AdCallbacks.Callback handler) {
        this.interstitialHandler = handler;
        curInterstitialAd = interstitialAd;
        showInterstitialAd(3);

    }

    /**
     * Does nothing unless a rewarded interstitial is held. The handler is replaced only when a
     * show is actually attempted.
     */
    public void showRewardInterstitial(AdCallbacks.AdCallback handler) {
        if (rewardedInterstitialAd == null) return;
        this.rewardedHanlder = handler;
        rewardedInterstitialAd.show(_activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rewardCompleted();
                    }
                });
            }
        });
    }

    /**
     * Shows a ready rewarded video immediately. Otherwise it shows a loading Toast, marks the
     * request as forced and starts an AdMob load, and loadRewardedAd then finishes the request.
     */
    public void showRewardedVideo(AdCallbacks.AdCallback handler) {
        if (!isInit) return;
        this.rewardedHanlder = handler;
        isForceShowVideo = false;
        if (!callRewardSequence()) {
            isForceShowVideo = true;
            Toast.makeText(_activity, _activity.getString(R.string.video_reward_loading), Toast.LENGTH_LONG).show();
            loadRewardedAd();
        } else {
            // Counts only requests that started a show at once. When the returned value is 3 or
            // more (level / 3 > 0), interstitials become rarer, for example 2 + 1 = every 3rd
            // call.
            int level = GameData.increaseRewardedCount();
            GameData.save();
            if ((level / 3) > 0)
                interstitialEventCount = orginalInterstitialEventCount + interstitialIncreaseCount;
        }
    }

    /**
     * Calls the handler only when a rewarded video is ready from either network, and stays silent
     * otherwise.
     */
    public void isHaveRewardedVideo(AdCallbacks.Callback handler) {
        if (handler == null) return;
        if (rewardedVideoAd != null)
            handler.call();
        else if (IronSource.isRewardedVideoAvailable()) {
            handler.call();
        }
    }


    /**
     * Checks only the AdMob interstitial, not IronSource.
     */
    public void isHaveSmartWall(AdCallbacks.Callback handler) {
        if (interstitialAd != null && handler != null) {
            handler.call();
        }
    }

    public void isHaveTriggerAds(AdCallbacks.Callback handler) {
    }


    /**
     * Clears both display flags, so later banner, interstitial and position calls return early,
     * then hides the current banner. Rewarded videos are not affected.
     */
    public void turnOffAllAdv() {
        isDisplayInterstitalAdv = false;
        isDisplayBannerAdv = false;
        hideBanner();
        hideNative();
    }

    /**
     * Stores the chosen params for future banners and moves the current one. The equals check
     * avoids a redundant setLayoutParams and relayout when it is already in place.
     */
    public void changeBannerPosition(boolean isBottom) {
        if (!(isDisplayBannerAdv && isInit)) return;
        View bannerAdView = adContainer.findViewById(R.id.banner_ad_id);
        if (bannerAdView == null) return;
        if (isBottom) {
            currentBanneParams = adParamsBottom;
            if (!bannerAdView.getLayoutParams().equals(adParamsBottom))
                bannerAdView.setLayoutParams(adParamsBottom);
        } else {
            currentBanneParams = adParamsTop;
            if (!bannerAdView.getLayoutParams().equals(adParamsTop))
                bannerAdView.setLayoutParams(adParamsTop);
        }

    }

    public void hideNative() {

    }

    /**
     * Uses INVISIBLE rather than GONE, so the banner keeps its space in the layout and showBanner
     * can restore it without a reload.
     */
    public void hideBanner() {
        if (!isInit) return;

        if (adContainer != null) {
            View bannerAdView = adContainer.findViewById(R.id.banner_ad_id);
            if (bannerAdView != null)
                bannerAdView.setVisibility(View.INVISIBLE);
        }

    }

    public void showBanner() {

        if (!(isDisplayBannerAdv && isInit)) return;
        if (adContainer != null) {
            View bannerAdView = adContainer.findViewById(R.id.banner_ad_id);
            if (bannerAdView != null) {
                if (bannerAdView.getVisibility() != View.VISIBLE)
                    bannerAdView.setVisibility(View.VISIBLE);
            }
            hideNative();
        }
    }

    public void showTriggerAds() {

    }

    public void showNative(int position, float height, AdCallbacks.AdCallback handler) {

    }

    public void setDisplayInterstitalAdv(boolean isDisplayInterstitalAdv) {
        this.isDisplayInterstitalAdv = isDisplayInterstitalAdv;
    }


    /**
     * Replaces the pacing values and resets the current count to the original, which drops any
     * raise earned through rewarded videos. The banner flag only affects fallbacks that happen
     * after this call.
     */
    public void setConfig(long originalIntersitialCount, long intersitialIncrementalCount, long intersitialFirstPlay, boolean isShowOpenAdv, boolean isUseIronSrcBanner) {
        GameData.putBoolean("is_active_openadv", isShowOpenAdv);
        GameData.save();
        this.isUseIronSrcBanner = isUseIronSrcBanner;
        this.orginalInterstitialEventCount = originalIntersitialCount;
        this.interstitialEventCount = orginalInterstitialEventCount;
        this.displayInterstitialAfterLevel = intersitialFirstPlay;
        this.interstitialIncreaseCount = intersitialIncrementalCount;
    }

}
