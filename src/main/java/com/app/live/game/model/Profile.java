/*
 * Its username picks out the player's own chat echoes, which are skipped.
 */
package com.app.live.game.model;

/**
 * The signed-in player, stored under PROFILE.
 */
public class Profile {
    public String username;
    public String imageUrl;
}
