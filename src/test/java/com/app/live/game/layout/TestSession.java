package com.app.live.game.layout;

import com.a.a.g;
import com.app.live.game.model.Profile;

/**
 * The signed-in session that the sign-in screen leaves in the store before this screen opens.
 */
final class TestSession {

    static final String VIDEO_URL = "https://cdn.test.example/live/stream.m3u8";
    static final String CLAIM = "claim-of-ali";

    private TestSession() {
    }

    static void signIn() {
        Profile profile = new Profile();
        profile.username = "ali";
        profile.imageUrl = "https://cdn.test.example/ali.png";
        g.put("BASE_URL", "localhost:9");
        g.put("VIDEO_URL", VIDEO_URL);
        g.put("MOBILE", "09120000000");
        g.put("UCLAIM", CLAIM);
        g.put("PROFILE", profile);
    }
}
