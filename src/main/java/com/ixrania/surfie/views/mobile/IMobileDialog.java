package com.ixrania.surfie.views.mobile;

/**
 * The app dialog's two pages: details and limit.
 */
public interface IMobileDialog {

    void cancel();

    void limit();
}
