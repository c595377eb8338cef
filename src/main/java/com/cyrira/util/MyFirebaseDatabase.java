/*
 * Keeps this game's local progress in GameData and a per-user tree in Firebase Realtime Database
 * in step, in both directions. Writes go under users/<userID>/ModeN and users/<userID>/Setting,
 * and child listeners copy server entries back into GameData. A Facebook/<id>/ID node maps an
 * external ID to a userID, and it can switch which userID is synced. It also keeps per-level
 * averages under Average/ModeN/VersionNN, and printing methods read them back. Every sync method
 * returns early while userID is null, so setUserID or updateFacebookInfo must run before any
 * syncing happens.
 */
package com.cyrira.util;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs.AdCallbacks;
import app.prefs.GameData;

/**
 * Used as one process-wide instance through getInstance, so the listener fields and the userID are
 * shared by all callers.
 */
public class MyFirebaseDatabase {

    private static MyFirebaseDatabase instance = null;
    /**
     * Holds the database key under users/ for the synced player. Null turns off every method
     * guarded by a userID check.
     */
    private String userID = null;

    /**
     * Assigned only in init. averageLevel reads it, and a null value there means init has not run.
     */
    private FirebaseAuth mAuth;

    /**
     * Holds a level listener so that updateFacebookInfo can detach it before it switches userID.
     */
    private ChildEventListener levelListener;
    private ChildEventListener settingListener;

    /**
     * Persistence has to be enabled before the database instance is used for anything else, and
     * Firebase throws if it is enabled later. That is why the call sits inside the first-creation
     * branch and any exception is ignored.
     */
    public static MyFirebaseDatabase getInstance() {
        if (instance == null) {
            try {
                FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            } catch (Exception ignore) {
                // nothing
            }

            instance = new MyFirebaseDatabase();
        }
        return instance;
    }

    /**
     * Signs in anonymously only when no Firebase user exists yet. The completion listener is tied
     * to the Activity, so the callback is dropped once that Activity stops.
     */
    public void init(final Activity act) {
        mAuth = FirebaseAuth.getInstance();
        if (mAuth.getCurrentUser() == null) {
            mAuth.signInAnonymously().addOnCompleteListener(act, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        //guest
                    }
                }
            });
        }
    }

    public void setUserID(String id) {
        // An empty ID is treated the same as null, which turns off server sync.
        if (id == null || id.equals("")) {
            userID = null;
        } else {
            userID = id;
        }
    }

    //region Shared

    private void updateLevelInLocal(DataSnapshot snapshot, int nMode) {
        // A key such as "Level0012" has its first five characters removed, which leaves "0012" and
        // parses to 12.
        int level = Integer.parseInt(snapshot.getKey().substring(5));

        // Both the Score and Star children must be present with numeric values, because the
        // Integer results are unboxed into int.
        int score = snapshot.child("Score").getValue(Integer.class);
        int star = snapshot.child("Star").getValue(Integer.class);

        GameData.setStageBest(nMode, level, score);
        GameData.setStars(nMode, level, star);

        // Unlocks the synced level and, just below, the level after it, so the player can continue
        // from the server's progress.
        GameData.unlockLevel(nMode, level);

        //unlock next level
        int lastLevel = GameData.getLevelCount(nMode);
        // The next level is unlocked only while it is still within this mode's level count.
        if (level < lastLevel) {
            GameData.unlockLevel(nMode, level+1);
        }
        GameData.save();
    }

    /**
     * Uploads a run of levels that starts at MinLevel. The loop stops at the first locked level or
     * at the first level whose best score is not positive. For example, if levels 1 to 3 have
     * scores and level 4 is unlocked with score 0, only levels 1 to 3 are sent.
     */
    private void updateLocalLevelToServer(final int mode, int MinLevel) {
        if (userID == null) {
            return;
        }

        DatabaseReference levels = FirebaseDatabase.getInstance().getReference("users/" + userID + "/Mode" + mode);
        Map<String, Object> childUpdates = new HashMap<>();

        int lastLevel = GameData.getLevelCount(mode);

        for (int level=MinLevel; level<=lastLevel; ++level) {
            if (!GameData.isLevelUnlocked(mode, level)) {
                break;
            }

            int score = GameData.getStageBest(mode,level);
            if (score<=0) {
                break;
            }

            int star = GameData.getStars(mode, level);

            // The level is zero-padded to four digits, so level 7 becomes "Level0007". This
            // matches the substring(5) parsing in updateLevelInLocal.
            childUpdates.put("/" + "Level" + String.format("%04d", level) + "/Star", star);
            childUpdates.put("/" + "Level" + String.format("%04d", level) + "/Score", score);
        }

        // When nothing qualifies, no write is sent.
        if (childUpdates.size()>0) {
            levels.updateChildren(childUpdates);
        }
    }

    public void updateBoosterToServer(String booster) {
        if (userID == null) {
            return;
        }

        DatabaseReference settingRef = FirebaseDatabase.getInstance().getReference("users/" + userID + "/Setting");
        Map<String, Object> childUpdates = new HashMap<>();
        // A booster missing from GameData is uploaded as 0.
        childUpdates.put("/" + booster, GameData.getInt(booster, 0));
        settingRef.updateChildren(childUpdates);
    }

    public void updateCoinToServer() {
        if (userID == null) {
            return;
        }

        DatabaseReference settingRef = FirebaseDatabase.getInstance().getReference("users/" + userID + "/Setting");
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/Coin", GameData.getCoins());

        settingRef.updateChildren(childUpdates);
    }

    /**
     * All boosters in the list are sent as one updateChildren call, so they arrive as a single
     * multi-path update under Setting.
     */
    public void updateBoosterToServer(List<String> boosterList) {
        if (userID == null) {
            return;
        }

        DatabaseReference settingRef = FirebaseDatabase.getInstance().getReference("users/" + userID + "/Setting");
        Map<String, Object> childUpdates = new HashMap<>();
        for(String booster : boosterList) {
            childUpdates.put("/" + booster, GameData.getInt(booster, 0));
        }

        settingRef.updateChildren(childUpdates);
    }

    public void updateBooleanParamToServer(String param) {
        if (userID == null) {
            return;
        }

        DatabaseReference settingRef = FirebaseDatabase.getInstance().getReference("users/" + userID + "/Setting");
        Map<String, Object> childUpdates = new HashMap<>();
        // The Boolean is written under the same name it has in GameData. The settings listener
        // reads back only ShowWelcome and PlusFBLogin as Booleans.
        childUpdates.put("/" + param, GameData.getBoolean(param));
        settingRef.updateChildren(childUpdates);
    }

    /**
     * Overwrites all five booster counts and Coin on the server, zeros included.
     */
    public void updateSettingsToServer() {

        if (userID == null) {
            return;
        }

        DatabaseReference settingRef = FirebaseDatabase.getInstance().getReference("users/" + userID + "/Setting");
        Map<String, Object> childUpdates = new HashMap<>();

        childUpdates.put("/Hammer", GameData.getInt("Hammer", 0));
        childUpdates.put("/Boom", GameData.getInt("Boom", 0));
        childUpdates.put("/ThunderV", GameData.getInt("ThunderV", 0));
        childUpdates.put("/Thunder", GameData.getInt("Thunder", 0));
        childUpdates.put("/Color", GameData.getInt("Color", 0));
        childUpdates.put("/Coin", GameData.getCoins());

        settingRef.updateChildren(childUpdates);
    }

    /**
     * Sends only positive counts and true flags. Local defaults therefore cannot overwrite values
     * already stored on the server for this user when the game is first installed.
     */
    public void updateSettingsToServerFirstLaunch() {

        if (userID == null) {
            return;
        }

        DatabaseReference settingRef = FirebaseDatabase.getInstance().getReference("users/" + userID + "/Setting");
        Map<String, Object> childUpdates = new HashMap<>();

        if (GameData.getInt("Hammer", 0)>0)
            childUpdates.put("/Hammer", GameData.getInt("Hammer", 0));
        if (GameData.getInt("Boom", 0)>0)
            childUpdates.put("/Boom", GameData.getInt("Boom", 0));
        if (GameData.getInt("ThunderV", 0)>0)
            childUpdates.put("/ThunderV", GameData.getInt("ThunderV", 0));
        if (GameData.getInt("Thunder", 0)>0)
            childUpdates.put("/Thunder", GameData.getInt("Thunder", 0));
        if (GameData.getInt("Color", 0)>0)
            childUpdates.put("/Color", GameData.getInt("Color", 0));
        if (GameData.getCoins()>0)
            childUpdates.put("/Coin", GameData.getCoins());

        if (GameData.getBoolean("ShowWelcome"))
            childUpdates.put("/ShowWelcome", GameData.getBoolean("ShowWelcome"));


        if (GameData.getBoolean("PlusFBLogin"))
            childUpdates.put("/PlusFBLogin", GameData.getBoolean("PlusFBLogin"));

        settingRef.updateChildren(childUpdates);
    }

    /**
     * For each mode, attaches a child listener to users/<userID>/ModeN. The level listeners act
     * only on onChildAdded, which fires once for every existing child and then for each new one. A
     * level node that is later edited on the server is not re-applied locally.
     */
    public void registerListenerEventOnStart() {
        if (userID == null) {
            return;
        }

        for(int nMode=0; nMode<GameData.getModeCount(); ++nMode) {
            Query levels = FirebaseDatabase.getInstance().getReference("users/" + userID + "/Mode" + nMode);
            if (levels != null) {
                // A final copy of the loop index is needed so the anonymous listener can capture
                // it. Each listener keeps its own mode, while the field ends up holding the
                // listener of the last mode.
                final int nMode2 = nMode;
                levelListener = new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                        updateLevelInLocal(dataSnapshot, nMode2);
                    }

                    @Override
                    public void onChildChanged(DataSnapshot snapshot, String previousChildKey) {
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot snapshot) {
                    }

                    @Override
                    public void onChildMoved(DataSnapshot snapshot, String previousChildKey) {
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                };
                levels.addChildEventListener(levelListener);
            }
        }

        // The settings listener maps each child of Setting into GameData. ShowWelcome and
        // PlusFBLogin are stored as Booleans and every other key as an Integer.
        Query settings = FirebaseDatabase.getInstance().getReference("users/" + userID + "/Setting");
        settingListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                String boosterName = dataSnapshot.getKey();
                // For example, a child "Coin" with value 50 is stored with putInt("Coin", 50), and
                // "ShowWelcome" is stored with putBoolean.
                if (boosterName.equals("ShowWelcome") || boosterName.equals("PlusFBLogin")) {
                    GameData.putBoolean(boosterName,
                            dataSnapshot.getValue(Boolean.class));
                } else {
                    GameData.putInt(dataSnapshot.getKey(),
                            dataSnapshot.getValue(Integer.class));
                }
                GameData.save();
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }

            // Changes to Setting apply the same mapping as additions, so edits made on the server
            // also reach local storage. Level listeners do not do this.
            @Override
            public void onChildChanged(DataSnapshot snapshot,
                                   String previousChildKey) {
                String boosterName = snapshot.getKey();
                if (boosterName.equals("ShowWelcome") || boosterName.equals("PlusFBLogin")) {
                    GameData.putBoolean(boosterName,
                            snapshot.getValue(Boolean.class));
                } else {
                    GameData.putInt(snapshot.getKey(),
                            snapshot.getValue(Integer.class));
                }
                GameData.save();
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildKey) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        settings.addChildEventListener(settingListener);
    }


    //endregion

    //region Backup Data
    public void getLastLevelOfUser(final int nMode) {
        if (userID == null) {
            return;
        }

        // Reads the whole users/<userID> node once. If the node is absent, it creates the node
        // with only LastLevel.
        final DatabaseReference settingRef = FirebaseDatabase.getInstance().getReference("users/" + userID);
        settingRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (!snapshot.exists()) {
                    Map<String, Object> childUpdates = new HashMap<>();
                    childUpdates.put("/LastLevel", GameData.getLastLevel(nMode));
                    settingRef.updateChildren(childUpdates);
                } else {
                    // Maps the node onto UserSetting, whose public field LastLevel must match the
                    // child key of the same name.
                    UserSetting setting = snapshot.getValue(UserSetting.class);

                    //add level complete
                    String str = "";
                    // Unlocks every level after the local last level up to the server's LastLevel.
                    // For example, a local 5 and a server 8 unlock 6, 7 and 8 and build "6,7,8,".
                    // When the server value is not higher, the string stays empty.
                    for(int level = (GameData.getLastLevel(nMode) + 1); level <= setting.LastLevel; ++level) {
                        GameData.unlockLevel(nMode, level);
                        str += level + ",";
                    }

                    GameData.setCompletedLevels(str);
                    GameData.save();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    //endregion

    //region Leaderboard



    public void updateFacebookInfo(final String ID) {
        // Adopts the given ID as userID only when no userID is set yet, then looks up whether this
        // ID is already linked to a userID.
        if (userID == null) {
            userID = ID;
        }

        final Query facebookRef = FirebaseDatabase.getInstance().getReference("Facebook/" + ID + "/ID");
        facebookRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // When there is no link yet, the current userID is written under this ID. If
                // userID was just taken from ID, OldID is saved and listeners are registered for
                // it.
                if (!snapshot.exists()) {
                    //Link this Facebook ID to the current userID
                    updateFacebookID(ID);
                    if (ID.equals(userID)) {
                        GameData.putString("OldID", userID);
                        GameData.save();

                        registerListenerEventOnStart();
                    }

                } else {
                    String sID = snapshot.getValue(String.class);
                    // Another userID is already linked, so the game switches to that user.
                    // Listeners on the current user's paths are detached, userID is replaced,
                    // OldID is stored and listeners are re-attached on the new paths.
                    if (sID != null && !sID.equals("") && !sID.equals(userID)) {
                        //Restore from server to local

                        for(int nMode=0; nMode<GameData.getModeCount(); ++nMode) {
                            // These paths are built from the old userID. They must be removed
                            // before the reassignment below, or the removal would target the new
                            // user's nodes.
                            Query levels = FirebaseDatabase.getInstance().getReference("users/" + userID + "/Mode" + nMode);
                            if (levelListener != null) {
                                levels.removeEventListener(levelListener);
                            }

                            Query settings = FirebaseDatabase.getInstance().getReference("users/" + userID + "/Setting");
                            if (settingListener != null) {
                                settings.removeEventListener(settingListener);
                            }
                        }

                        userID = sID;
                        GameData.putString("OldID", sID);
                        GameData.save();

                        registerListenerEventOnStart();
                    } else {
                        //Link this Facebook ID to the current userID
                        updateFacebookID(ID);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    /**
     * Writes the current userID, which may be null, as the ID child of this ID's node.
     */
    private void updateFacebookID(String FacebookID) {
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("Facebook/" + FacebookID);
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/ID", userID);
        userRef.updateChildren(childUpdates);
    }
    //endregion

    //region Statistic

    static public class AvgLevel {
        /**
         * AvgLevel holds one level's running averages as stored under Average. versionCount is
         * filled only by printStatictisAll, where it counts the versions summed together.
         */
        public long Count;
        public float Fail;
        public int Move;
        public int Score;
        public float Star;
        public int versionCount;
    }
    /**
     * A target type for snapshot.getValue. Its public field name must match the database key.
     */
    static public class UserSetting {
        public int LastLevel;
    }

    public void averageLevel(int mode, int level, int score, int star, int fail, int move) {
        // Skips the update only when init has run and no user is signed in. If mAuth is still
        // null, the update goes ahead.
        if (mAuth != null && mAuth.getCurrentUser() == null) {
            return;
        }

        int levelID = GameData.getInt("level_version", 1);
        // For mode 0, version 1 and level 7, the path is Average/Mode0/Version01/Level007.
        final DatabaseReference levelRef = FirebaseDatabase.getInstance().getReference("Average/Mode" + mode + "/Version" + String.format("%02d", levelID) + "/Level" + String.format("%03d", level));
        levelRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                boolean valid = false;
                long new_score = 0;
                float new_star = 0;
                float new_fail = 0;
                long new_move = 0;
                long new_count = 0;
                // The first submission for a level becomes the average, with Count set to 1.
                if (!snapshot.exists()) {
                    valid = true;
                    new_score = score;
                    new_star = star;
                    new_fail = fail;
                    new_move = move;
                    new_count = 1;
                } else {
                    AvgLevel val = snapshot.getValue(AvgLevel.class);
                    // A score of three times the stored average or more is discarded. With an
                    // average of 100, a score of 300 is not counted.
                    if (score < val.Score*3) {
                        valid = true;
                        // A weighted running mean. With Count 3, Score 100 and a new score of 130,
                        // the result is (300+130)/4 = 107 in long division. Star uses float
                        // division, so 2.0 and 3 give 2.25.
                        new_score = (val.Score * val.Count + score) / (val.Count + 1);
                        new_star = (val.Star * val.Count + star) / (val.Count + 1);
                        new_fail = (val.Fail * val.Count + fail) / (val.Count + 1);
                        new_move = (val.Move * val.Count + move) / (val.Count + 1);
                        new_count = val.Count + 1;
                    }
                }

                if (valid) {
                    Map<String, Object> childUpdates = new HashMap<>();
                    childUpdates.put("/Score", new_score);
                    childUpdates.put("/Star", new_star);
                    childUpdates.put("/Fail", new_fail);
                    childUpdates.put("/Move", new_move);
                    childUpdates.put("/Count", new_count);
                    levelRef.updateChildren(childUpdates);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public void printStatictis(int mode) {
        int levelID = GameData.getInt("level_version", 1);
        final Query levelRef = FirebaseDatabase.getInstance().getReference("Average/Mode" + mode + "/Version" + String.format("%02d", levelID));
        // Indexed by level number, so index 0 is never printed. Levels at or beyond the length are
        // ignored by statisticData.
        final AvgLevel[] list = new AvgLevel[(mode==1?151:1501)];
        levelRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                statisticData(list, snapshot);
                for (int i=1; i<list.length; ++i) {
                    if (list[i] != null) {
                        // Prints one tab-separated row per level: level, Move, Score, Star, Fail,
                        // Count.
                        System.out.println(i + "\t" + list[i].Move + "\t" + list[i].Score + "\t" + list[i].Star + "\t" + list[i].Fail + "\t" + list[i].Count);
                    } else {
                        // Levels with no stored data print as zeros, so the row count is always
                        // the array length minus one.
                        System.out.println(i + "\t0\t0\t0\t0\t0");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println("Database Error:" + databaseError.getCode() + "," + databaseError.getMessage());
            }
        });
    }

    public void printStatictisAll(int mode) {
        // Reads every version node of a mode at once and merges them per level.
        final Query levelRef = FirebaseDatabase.getInstance().getReference("Average/Mode" + mode);
        levelRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                boolean isValid = snapshot.exists();
                if (!isValid) {
                    return;
                }

                final AvgLevel[] list = new AvgLevel[1501];

                // The raw value is a map keyed by version names such as "Version01".
                HashMap map = (HashMap) snapshot.getValue();
                for (Object ID : map.entrySet()) {
                    Map.Entry pair = (Map.Entry)ID;
                    String str = ((String) pair.getKey()).replace("Version", "");

                    try {
                        // Keys whose remainder after removing "Version" is not an integer are
                        // skipped.
                        Integer.parseInt(str);
                        isValid = true;
                    }
                    catch (Exception e) {
                        // not a number
                        isValid = false;
                    }

                    if (!isValid) {
                        continue;
                    }

                    // sum the values of every version, averaged when printed
                    HashMap levelMap = (HashMap) pair.getValue();
                    for (Object levelEntry : levelMap.entrySet()) {
                        Map.Entry levelPair = (Map.Entry) levelEntry;

                        // A key like "Level007" becomes 7.
                        int level = Integer.parseInt(((String) levelPair.getKey()).replace("Level", ""));
                        HashMap data = (HashMap) levelPair.getValue();

                        AvgLevel val = new AvgLevel();
                        val.Count = ((Number) data.get("Count")).longValue();
                        val.Fail = ((Number) data.get("Fail")).floatValue();
                        val.Move = ((Number) data.get("Move")).intValue();
                        val.Star = ((Number) data.get("Star")).floatValue();
                        val.Score = ((Number) data.get("Score")).intValue();
                        val.versionCount = 1;

                        if (level < list.length) {
                            if (list[level] == null) {
                                list[level] = val;
                            } else {
                                // Counts and metrics from each version are summed here and divided
                                // by versionCount when printed.
                                list[level].Count += val.Count;
                                list[level].Fail += val.Fail;
                                list[level].Move += val.Move;
                                list[level].Star += val.Star;
                                list[level].Score += val.Score;
                                list[level].versionCount++;
                            }
                        }
                    }
                }

                for (int i=1; i<list.length; ++i) {
                    if (list[i] != null) {
                        // Move, Score, Star and Fail print as the mean over versions, so Move
                        // values 20 and 30 print 25. Count prints as the sum. Move and Score use
                        // integer division.
                        System.out.println(i + "\t" + list[i].Move/list[i].versionCount + "\t" + list[i].Score/list[i].versionCount + "\t" + list[i].Star/list[i].versionCount + "\t" + list[i].Fail/list[i].versionCount + "\t" + list[i].Count);
                    } else {
                        System.out.println(i + "\t0\t0\t0\t0\t0");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Copies each "LevelNNN" child of one version node into list at index NNN and overwrites any
     * entry already there.
     */
    private void statisticData(AvgLevel[] list, DataSnapshot snapshot) {
        if (!snapshot.exists()) {
            return;
        }

        HashMap map = (HashMap) snapshot.getValue();
        for (Object ID : map.entrySet()) {
            Map.Entry pair = (Map.Entry)ID;

            int level = Integer.parseInt(((String) pair.getKey()).replace("Level", ""));
            HashMap data = (HashMap) pair.getValue();

            AvgLevel val = new AvgLevel();
            val.Count = ((Number) data.get("Count")).longValue();
            val.Fail = ((Number) data.get("Fail")).floatValue();
            val.Move = ((Number) data.get("Move")).intValue();
            val.Star = ((Number) data.get("Star")).floatValue();
            val.Score = ((Number) data.get("Score")).intValue();

            if (level < list.length) {
                list[level] = val;
            }
        }
    }

    /**
     * nCountGetID counts ID lookups still pending in saveListIDfromListFacebookID. The handler
     * runs when it reaches zero.
     */
    private int nCountTopRanker = 0;
    private int nCountBestFriend = 0;
    private int nCountGetID = 0;

    /**
     * Uploads each mode's level run, starting from level 1, and then the positive settings.
     */
    public void restoreLevelOnFirstLaunch() {
        if (userID == null) {
            return;
        }

        //Upload data on first time install
        for(int nMode=0; nMode<GameData.getModeCount(); ++nMode) {
            updateLocalLevelToServer(nMode, 1);
        }
        updateSettingsToServerFirstLaunch();
    }

    /**
     * Resolves each external ID in the comma-separated ListFriend string to a userID and caches it
     * in GameData under the external ID as key. The handler is called once every lookup has
     * finished, or at once if none is needed.
     */
    public void saveListIDfromListFacebookID(final AdCallbacks.Callback handler) {
        if (userID == null) {
            return;
        }

        String sFriends = GameData.getString("ListFriend", "");
        if (!sFriends.equals("")) {
            // The -1 limit keeps trailing empty entries, so "a,b," yields "a", "b" and "".
            String[] facbookID = sFriends.split(",", -1);

            for(int i=0; i<facbookID.length; ++i) {
                String ID = GameData.getString(facbookID[i], "");
                if (ID.equals("")) {
                    // All missing entries are counted before any query starts. A result that
                    // arrives early therefore cannot bring the counter to zero too soon.
                    ++nCountGetID;
                }
            }
            if (nCountGetID==0) {
                if (handler != null) {
                    handler.call();
                }
                return;
            }

            for(int i=0; i<facbookID.length; ++i) {
                final String fbID = facbookID[i];
                String ID = GameData.getString(fbID, "");
                if (ID.equals("")) {
                    final Query settings = FirebaseDatabase.getInstance().getReference("Facebook/" + fbID + "/ID");
                    settings.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                GameData.putString(fbID, snapshot.getValue(String.class));
                                GameData.save();
                            }

                            // The counter drops whether or not a mapping exists, so missing IDs
                            // still let the handler fire.
                            --nCountGetID;
                            if (nCountGetID==0) {
                                if (handler != null) {
                                    handler.call();
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A cancelled lookup also counts as finished, so a failed query does
                            // not stop the handler from being called.
                            --nCountGetID;
                            if (nCountGetID==0 && handler != null) {
                                handler.call();
                            }
                        }
                    });
                }
            }
        }
    }
    //endregion
}
