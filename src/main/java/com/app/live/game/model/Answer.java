/*
 * Mirrors the 342 info key for key; am.a to am.c count picks of options 1 to 3.
 */
package com.app.live.game.model;

/**
 * The result of a question (status 342): the correct option (1 to 3) and how many chose each.
 */
public class Answer {
    public int correctOption;
    public Count am;

    public static class Count {
        public int a;
        public int b;
        public int c;
    }
}
