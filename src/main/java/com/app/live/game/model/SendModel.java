/*
 * Sent as eventId, comment and statusId; comment carries chat text or a question's id;option pick.
 */
package com.app.live.game.model;

/**
 * Every message the app sends to the game server.
 */
public class SendModel {
    public String eventId;
    public String comment;
    public int statusId;

    public SendModel(String eventId, String comment, int statusId) {
        this.eventId = eventId;
        this.comment = comment;
        this.statusId = statusId;
    }
}
