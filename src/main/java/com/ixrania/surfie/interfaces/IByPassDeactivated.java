/*
 * Lets a caller set the visibility of the implementer's progress bar.
 */
package com.ixrania.surfie.interfaces;

public interface IByPassDeactivated {
    void setProgressBarVisibility(int visibility);
}
