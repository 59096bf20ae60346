/*
 * Callbacks for a profile picture change: one gives the new image path, one the failure status,
 * and one the upload response on success.
 */
package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.UploadChildImageResponse;

public interface IOnProfilePictureImagePathChanged {
    void onProfilePictureImagePathChanged(String path);

    void onProfilePictureChangeFailure(StatusResponseEntity statusResponseEntity);

    void onProfilePictureChangeSuccess(UploadChildImageResponse uploadChildImageResponse);
}
