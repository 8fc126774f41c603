/*
 * Holds the frame list in one static field, which is null until a loader assigns it, so every
 * screen shares the same list.
 */
package gallery;

import java.util.List;

/**
 * The frames the app offers, filled from the assets by ImageUtils.loadFrames.
 */
public class FrameCatalog {
    public static List<Frame> frames;

    public static class Frame {
        /** Asset uri of the frame image, e.g. "file:///android_asset/frames/frame_1.png". */
        public String path;
        /** The same uri, as handed to Glide. */
        public String image;

        public Frame(String uri) {
            path = uri;
            image = uri;
        }
    }
}
