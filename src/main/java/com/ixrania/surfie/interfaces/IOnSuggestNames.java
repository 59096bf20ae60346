/*
 * Callback that asks the implementer to offer a name suggestion.
 */
package com.ixrania.surfie.interfaces;

public interface IOnSuggestNames {
    void onSuggestNames();
}
