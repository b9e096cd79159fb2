/*
 * One entry of the 343 info array, keyed by username.
 */
package com.app.live.game.model;

/**
 * One winner of the match (status 343).
 */
public class MatchWinner {
    public String username;
}
