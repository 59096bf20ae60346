package com.ixrania.surfie.comm.responses;

/**
 * Like ResponseListener, but a bad status hands over the whole response; the same handling as
 * FamilyTimeResponseListener.
 */
public abstract class FeedbackResponseListener<T> extends FamilyTimeResponseListener<T> {
}
