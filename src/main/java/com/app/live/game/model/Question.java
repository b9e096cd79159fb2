/*
 * Mirrors a 341 info; id goes out with the pick as id;option.
 */
package com.app.live.game.model;

/**
 * A timed question (status 341) with its three options.
 */
public class Question {
    public int id;
    public String q;
    public String a;
    public String b;
    public String c;
}
