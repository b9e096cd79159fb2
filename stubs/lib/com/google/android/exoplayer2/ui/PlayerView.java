// Stand-in for ExoPlayer's PlayerView: the view the player is bound to; it draws nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.x;

public class PlayerView extends FrameLayout {

    private x player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(x player) {
        // Only kept here, while ExoPlayer's PlayerView also hands its video surface to the player
        // and binds its controls.
        this.player = player;
    }

    public x getPlayer() {
        return player;
    }
}
