package app.prefs;

/** Made by the board stage, which keeps it in a field; the goal counts themselves are Level.Mission's. */
public class BoardStats {
}
