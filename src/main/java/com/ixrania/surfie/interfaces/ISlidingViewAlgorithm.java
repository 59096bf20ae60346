package com.ixrania.surfie.interfaces;

/**
 * Horizontal position as a fraction of the view width, for property animators ("xFraction").
 */
public interface ISlidingViewAlgorithm {
    float getXFraction();

    void setXFraction(float xFraction);
}
