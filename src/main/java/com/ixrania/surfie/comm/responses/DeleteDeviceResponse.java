package com.ixrania.surfie.comm.responses;

/**
 * Answer of DeleteDevice.py; only its status is used.
 */
public class DeleteDeviceResponse extends BaseResponse {
}
