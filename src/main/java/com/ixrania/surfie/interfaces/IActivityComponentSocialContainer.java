package com.ixrania.surfie.interfaces;

/**
 * One callback per social-tab section, called in the order the server sent.
 */
public interface IActivityComponentSocialContainer {
    void newFriends();

    void popular();

    void predators();

    void socialViolations();

    void time();
}
