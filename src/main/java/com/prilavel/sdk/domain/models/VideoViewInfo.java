/*
 * Holds a video view's size and its x/y position for each of portrait and landscape orientation;
 * values are fixed at construction and exposed only through getters.
 */
package com.prilavel.sdk.domain.models;

public class VideoViewInfo {
    private int width, height;
    /**
     * Each orientation has its own coordinate pair that the caller picks by the current
     * orientation; the constructor accepts any numbers, including negative ones, without checks.
     */
    private float xPortrait, yPortrait, xLandscape, yLandscape;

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
