/*
 * Tests the saved game data store. Writes are held in memory until save, and rollback returns to
 * the last save. A level offers the challenge after three fails and only once. The last level
 * reached never goes down.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.HeadlessGdx;
import com.badlogic.gdx.Gdx;
import org.junit.Before;
import org.junit.Test;

public class GameDataTest {
    @Before
    public void freshStore() {
        // Starts each test from an empty store, so coins and fail counts cannot carry between
        // tests.
        HeadlessGdx.startWithNoSave();
    }

    @Test
    public void writesWaitForSaveAndRollbackDropsThem() {
        GameData.addCoins(50);
        GameData.save();
        GameData.addCoins(-30);
        // The unsaved change is already visible to readers: 50 - 30 = 20.
        assertEquals(20, GameData.getCoins());
        GameData.rollback();
        assertEquals(50, GameData.getCoins());
        // The preferences file holds the saved 50, so the -30 never reached it.
        assertEquals(50, Gdx.app.getPreferences("game_data").getInteger("Coin"));
    }

    @Test
    public void challengeIsOfferedAfterRepeatedFailsOncePerLevel() {
        GameData.setChallengeMode(true);
        assertTrue(GameData.isChallengeEnabled());
        // The fail counter key is the current world, then "_Fail", then the level number.
        GameData.putInt(GameData.getCurrentWorld() + "_Fail7", 2);
        assertFalse(GameData.checkChallenge(7));
        GameData.putInt(GameData.getCurrentWorld() + "_Fail7", 3);
        // Three fails on level 7 bring the offer.
        assertTrue(GameData.checkChallenge(7));
        GameData.setChallengeLevel(7);
        // Once level 7 is recorded as the challenge level, it is not offered again.
        assertFalse(GameData.checkChallenge(7));
    }

    @Test
    public void lastLevelOnlyGrows() {
        GameData.setLastLevel(5);
        // A lower value is ignored, so 5 stays.
        GameData.setLastLevel(3);
        assertEquals(5, GameData.getLastLevel(GameData.getCurrentWorld()));
    }
}
