package com.ixrania.surfie.comm.responses;

/**
 * Answer of DeleteGeoFencing.py; callers read only the status code.
 */
public class DeleteGeoFencingResponse extends BaseResponse {
}
