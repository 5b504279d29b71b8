// Stand-in for Mp4Composer-android (com.github.MasayukiSuda:Mp4Composer-android, not served by any
// registry): how the picture is fitted into the output frame.
package com.daasuu.mp4compose;

public enum FillMode {
    PRESERVE_ASPECT_FIT
}
