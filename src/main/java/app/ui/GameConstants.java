package app.ui;

public class GameConstants {
    public static int levelTimeLimit = 1800;
    public static int starThreshold = 150;
    public static int maxBoosters = 10;

    public static enum GameMode {
        Normal,
        Random,
        Direct,
        Exit
    }

    public static int fontSize = 14;
    /** Seconds per second at which LevelScreen's shown bonus time rolls toward the real one. */
    public static int TIMER_SPEED = 14;
    public static String audioFileSuffix = ".ogg";
    /**
     * distanceBetween multiplies pixel distances by this, so 1000 pixels gives 3.28125.
     */
    public static float unitsPerPixel = 0.00328125F;
    public static boolean compiledSpriteMode = false;

}
