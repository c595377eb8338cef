/*
 * Starts the game on a desktop in an LWJGL3 window, using DesktopPlatform in place of the phone
 * services.
 */
package com.cyrira.sweetcookiestime.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.cyrira.sweetcookiestime.CookieGame;

/** Starts the game in a portrait window. */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Match 3");
        // 540 by 900 is a 3:5 window, taller than it is wide.
        config.setWindowedMode(540, 900);
        // The constructor runs the game loop and returns only when the window closes.
        new Lwjgl3Application(new CookieGame(new DesktopPlatform()), config);
    }
}
