/*
 * Generic callback that receives a good response of type T.
 */
package com.ixrania.surfie.interfaces;

public interface IOnGoodResponseListener<T> {
    void onGoodResponse(T response);
}
