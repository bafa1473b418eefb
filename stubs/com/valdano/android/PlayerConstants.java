// Stand-in for the CVP video player library's PlayerConstants, which isn't served.
package com.valdano.android;

public class PlayerConstants {

    /** The player engines CvpPlayer.create can build. */
    public enum PlayerType {
        NEXSTREAM,
        PRIMETIME
    }
}
