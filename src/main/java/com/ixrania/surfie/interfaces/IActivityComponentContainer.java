package com.ixrania.surfie.interfaces;

/**
 * One callback per mobile-tab section. ActivityComponent.execute calls them in the order the
 * server sent.
 */
public interface IActivityComponentContainer {
    void blocked();

    void comparison();

    void time();

    void topUsed();

    void violations();
}
