/*
 * Reads a picture file fully into memory, Base64-encodes it without line breaks and queues one
 * upload request on the shared Communicator. The result goes to the single stored listener in one
 * of three ways: success with the response, failure with the server's status, or failure with null
 * after a read or network error. Each callback reads mListener when it fires. A null listener
 * drops the result silently, and a listener replaced during a request receives that request's
 * reply.
 */
package com.ixrania.surfie.utils;

import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.UploadChildImageRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.UploadChildImageResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IOnProfilePictureImagePathChanged;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uploads a child's profile picture and reports the result to the listener.
 */
public class ProfilePictureHelper {
    private static final String TAG = "ProfilePictureHelper";

    private IOnProfilePictureImagePathChanged mListener;

    public void setOnProfilePictureImagePathChanged(IOnProfilePictureImagePathChanged listener) {
        mListener = listener;
    }

    /**
     * Sends the picture file, Base64-encoded, for the profile. A file that cannot be read and a
     * network error are reported as a failure without a status.
     */
    public void uploadPicture(AppCompatActivity activity, String profileId, String path) {
        String image;
        try {
            // The file is held twice in memory, once as bytes and once as the encoded string,
            // which is about a third larger than the file.
            image = Base64.encodeToString(readFile(path), Base64.NO_WRAP);
        } catch (IOException e) {
            Logger.ex(TAG, "Failed to read picture " + path, e);
            if (mListener != null) {
                mListener.onProfilePictureChangeFailure(null);
            }
            // Returning here queues no request, so a read failure reaches only the listener and
            // never the Volley error listener.
            return;
        }

        ResponseListener<UploadChildImageResponse> responseListener = new ResponseListener<UploadChildImageResponse>() {
            @Override
            public void onGoodResponse(UploadChildImageResponse response) {
                if (mListener != null) {
                    mListener.onProfilePictureChangeSuccess(response);
                }
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                if (mListener != null) {
                    mListener.onProfilePictureChangeFailure(statusResponseEntity);
                }
            }
        };

        // The request sends the product id, the signed-in account id, the profile id, the encoded
        // image and the OK error code to the DEV URL prefix. The application context is passed,
        // not the activity.
        Communicator.getInstance().addToRequestQueue(new UploadChildImageRequest<>(
                UploadChildImageResponse.class,
                responseListener,
                new ErrorDialogVolleyErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The base listener handles the error first, then the listener is told.
                        // The null status separates this case from a server-side failure reported
                        // through onBadResponse.
                        super.onErrorResponse(volleyError);
                        if (mListener != null) {
                            mListener.onProfilePictureChangeFailure(null);
                        }
                    }
                },
                activity.getApplicationContext(),
                BaseRequest.UrlPrefix.DEV)
                .setData(IxraNiaApplication.getProductId(),
                        IxraniaAccountManager.getInstance().getAccountId(),
                        profileId,
                        image,
                        ErrorCodes.OK.key())
                .getRequest());
    }

    /**
     * try-with-resources closes both streams even when copy throws. A missing file raises
     * FileNotFoundException, which is an IOException and is caught in uploadPicture.
     */
    private static byte[] readFile(String path) throws IOException {
        try (FileInputStream in = new FileInputStream(new File(path));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            copy(in, out);
            return out.toByteArray();
        }
    }

    /**
     * Copies the stream to its end; the picture picked for a child is saved to a file this way.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads in chunks of 8192 bytes and writes only the bytes read in each pass, so a short
        // last read is not padded. This method neither closes nor flushes either stream; the
        // caller must do that.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
