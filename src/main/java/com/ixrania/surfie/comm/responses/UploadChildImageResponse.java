package com.ixrania.surfie.comm.responses;

/**
 * Answer of the profile picture upload; only its status is used.
 */
public class UploadChildImageResponse extends BaseResponse {
}
