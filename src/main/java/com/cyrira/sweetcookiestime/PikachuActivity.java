/*
 * Starts the game on a phone and builds its view stack. A RelativeLayout holds the libGDX game
 * view and, above it, a full-size container handed to AdsManager. Lifecycle events are forwarded
 * to AdsManager on both sides of the super call, and also to Play Games.
 */
package com.cyrira.sweetcookiestime;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.cyrira.util.AdsManager;
import com.cyrira.util.MyFirebaseDatabase;
import com.cyrira.util.MyGamePlayServices;

/** The start on a phone: the game's view under a full-screen ad container, with ads, Firebase and Play Games. */
public class PikachuActivity extends AndroidApplication {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        // initializeForView creates the libGDX surface that runs CookieGame, using the default
        // configuration.
        layout.addView(initializeForView(new CookieGame(new AndroidPlatform(this)), new AndroidApplicationConfiguration()));
        RelativeLayout adContainer = new RelativeLayout(this);
        // The ad container is added after the game view, so it is drawn above it and covers the
        // whole screen.
        layout.addView(adContainer, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        // Services start after setContentView, so the ad container is already attached to the
        // window.
        AdsManager.getInstance().init(this, adContainer, true);
        MyFirebaseDatabase.getInstance().init(this);
        MyGamePlayServices.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        // AdsManager is told once before and once after super.onResume, which resumes the libGDX
        // game.
        AdsManager.getInstance().onResume();
        super.onResume();
        AdsManager.getInstance().onResumeAfter();
        MyGamePlayServices.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        AdsManager.getInstance().onPause();
        super.onPause();
        AdsManager.getInstance().onPauseAfter();
    }

    @Override
    protected void onDestroy() {
        // Ads are torn down before the activity's own destroy runs.
        AdsManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to Play Games after the framework has handled them.
        MyGamePlayServices.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
