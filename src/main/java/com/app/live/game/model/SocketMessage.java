/*
 * users comes as text and may come with any status, even status 0.
 */
package com.app.live.game.model;

/**
 * Every message from the game server. info depends on statusId: a Question, an Answer, a list of
 * MatchWinner, a Comment or a text.
 */
public class SocketMessage {
    public int statusId;
    public String users;
    public Object info;
}
