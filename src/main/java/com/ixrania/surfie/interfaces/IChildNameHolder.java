/*
 * Gives callers the child name held by the implementer.
 */
package com.ixrania.surfie.interfaces;

public interface IChildNameHolder {
    String getChildName();
}
