/*
 * Bare constants without fields or methods; only their identity is used.
 */
package gallery;

/**
 * The action that PhotoFrameActivity runs once the ad before it has closed or failed to show.
 */
public enum CaptureAction {
    GALLERY, CAMERA, SAVE, SHARE
}
