/*
 * Mirrors a 221 message's info, one field per JSON key.
 */
package com.app.live.game.model;

/**
 * A chat comment (status 221); profile is the writer's image URL.
 */
public class Comment {
    public String text;
    public String username;
    public String profile;
}
