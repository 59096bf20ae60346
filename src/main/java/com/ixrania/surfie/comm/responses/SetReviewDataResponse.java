package com.ixrania.surfie.comm.responses;

/**
 * Answer of SetReviewData.py; only its status is used.
 */
public class SetReviewDataResponse extends BaseResponse {
}
