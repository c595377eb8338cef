package com.google.android.gms.games;

import android.view.View;

/** Stand-in for Play Games' GamesClient: where its pop-ups would show. */
public class GamesClient {
    int gravity;
    View popupView;

    public void setGravityForPopups(int gravity) {
        this.gravity = gravity;
    }

    public void setViewForPopups(View view) {
        popupView = view;
    }
}
