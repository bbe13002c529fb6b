/*
 * Read-only holder for the video view's size and its position, with its own x and y for portrait
 * and for landscape, so a caller can place the view for either orientation.
 */
package com.prilavel.sdk.data;

public class VideoViewInfo {
    private int width;
    private int height;

    /**
     * Positions are floats while the size is int. Nothing here checks ranges, so every value
     * passes through exactly as given.
     */
    private float xPortrait;
    private float yPortrait;
    private float xLandscape;
    private float yLandscape;

    public VideoViewInfo(int width, int height,
                         float xPortrait, float yPortrait,
                         float xLandscape, float yLandscape) {
        this.width = width;
        this.height = height;
        this.xPortrait = xPortrait;
        this.yPortrait = yPortrait;
        this.xLandscape = xLandscape;
        this.yLandscape = yLandscape;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getxPortrait() {
        return xPortrait;
    }

    public float getyPortrait() {
        return yPortrait;
    }

    public float getxLandscape() {
        return xLandscape;
    }

    public float getyLandscape() {
        return yLandscape;
    }
}
