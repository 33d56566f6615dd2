package com.talvirix.dailyrewardsforcoinmaster.model;

/**
 * A child of "games": name, logo and the game's Android package; gameId is the child's key.
 */
public class GamePojo {
    /**
     * Names match the child's keys. gameId is not stored in the child; it is set from the key.
     * intent holds a package name.
     */
    private String name, logo, intent, gameId;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getIntent() {
        return intent;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
