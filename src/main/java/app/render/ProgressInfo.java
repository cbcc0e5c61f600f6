package app.render;

/**
 * One leaderboard row: the rank, the login and the stars.
 */
public final class ProgressInfo {
    public int rank;
    public String login;
    public int stars;
}
