package com.ixrania.surfie.comm.responses;

/**
 * Answer of SetAppSettings.py; only its status is used.
 */
public class AppActionsResponse extends BaseResponse {
}
