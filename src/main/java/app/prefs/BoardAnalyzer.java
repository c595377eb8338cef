package app.prefs;

/** Made by the board stage, which keeps it in a field; the board's own analysis (matches, moves) is BoardModel's. */
public class BoardAnalyzer {
}
