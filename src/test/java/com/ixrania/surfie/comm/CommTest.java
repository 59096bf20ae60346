/*
 * Tests of the request layer: sending through Communicator's queue, delivery to ResponseListener,
 * resending after a stale token, an empty response body, and the enum deserializers of cacheUtils'
 * Gson. Each request test sends one SetFamilyTimeModeRequest through sendFamilyTime, which blocks
 * until the listener has stored a result. That result is "good" from onGoodResponse or the status
 * from onBadResponse. The empty-body test swaps in a raw loopback socket by changing the server
 * base URL preference.
 */
package com.ixrania.surfie.comm;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixrania.surfie.AppHarness;
import com.ixrania.surfie.comm.enums.ChildInstallStatus;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.LicenseStatus;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.SetFamilyTimeModeRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.utils.cacheUtils;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CommTest extends AppHarness {

    /**
     * Null means no answer yet; an AtomicReference lets a callback thread publish the value to the
     * test's await loop.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    private final ResponseListener<BaseResponse> listener = new ResponseListener<BaseResponse>() {
        @Override
        public void onGoodResponse(BaseResponse response) {
            result.set("good");
        }

        @Override
        public void onBadResponse(StatusResponseEntity status) {
            // Stores the status itself, so tests compare it directly with an ErrorCodes constant.
            result.set(status.getStatus());
        }
    };

    /**
     * Returns only after a callback ran; result is never reset, so each test sends once.
     */
    private void sendFamilyTime(Object profileId, int mode) throws Exception {
        Communicator.getInstance().addToRequestQueue(new SetFamilyTimeModeRequest<>(BaseResponse.class,
                listener, null, app, BaseRequest.UrlPrefix.DEV).setData(profileId, mode, ErrorCodes.OK.key()).getRequest());
        await(() -> result.get() != null);
    }

    @Test
    public void aRequestReachesTheStandInAndChangesItsState() throws Exception {
        signIn();
        sendFamilyTime("2001", 1);
        assertEquals("good", result.get());
        assertEquals(1, server.state().child("2001").get("familyTimeMode").getAsInt());
    }

    @Test
    public void aBadStatusReachesOnBadResponseWithItsErrorCode() throws Exception {
        signIn();
        // This profile id is absent from the server state, so the answer is expected to be a bad
        // status carrying INVALID_PROFILE.
        sendFamilyTime("999999", 1);
        assertEquals(ErrorCodes.INVALID_PROFILE, result.get());
    }

    @Test
    public void resendSendsTheRequestOnceMoreWithAFreshToken() throws Exception {
        JsonObject account = signIn();
        // Raising tokenVersion on the account after sign-in makes its token outdated; the request
        // must still succeed and change the state, which the test expects through a resend with a
        // new token.
        account.addProperty("tokenVersion", 1);
        sendFamilyTime("2001", 1);
        assertEquals("good", result.get());
        assertEquals(1, server.state().child("2001").get("familyTimeMode").getAsInt());
    }

    @Test
    public void anEmptyBodyIsDeliveredAsAGoodNullResponse() throws Exception {
        // A bare socket: the request line carries the JSON as it is, which an HttpServer would refuse.
        ServerSocket empty = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!empty.isClosed()) {
                try (Socket s = empty.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Skips the request line and headers up to the blank line that ends them; a
                    // closed stream makes readLine return null, and the catch swallows the
                    // resulting exception.
                    while (!in.readLine().isEmpty()) { }
                    // A 200 with Content-Length 0 gives the client an empty body, which must reach
                    // onGoodResponse.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
                } catch (Exception ignored) {
                }
            }
        }).start();
        // commit() writes synchronously, so the new base URL is in place before signIn and the
        // request read it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_base_url", "http://127.0.0.1:" + empty.getLocalPort() + "/").commit();
        try {
            signIn();
            sendFamilyTime("2001", 1);
            assertEquals("good", result.get());
        } finally {
            // Closing the socket makes the blocked accept() throw, and the isClosed check ends the
            // thread's loop.
            empty.close();
        }
    }

    /**
     * Each field has an enum type, so Gson applies the matching registered deserializer when a
     * Sample is parsed.
     */
    static class Sample {
        ErrorCodes error;
        LicenseStatus licence;
        Gender gender;
        ChildInstallStatus install;
        MobileWebAction action;
        ErrorCodes unknownError;
    }

    @Test
    public void enumDeserializersMapJsonValuesToTheirConstants() {
        Gson gson = cacheUtils.getGsonObject();
        // The JSON mixes a string ("4") with plain numbers, and 77 matches no ErrorCodes constant.
        Sample s = gson.fromJson("{\"error\":\"4\",\"licence\":2,\"gender\":1,\"install\":3,\"action\":1,\"unknownError\":77}", Sample.class);
        assertEquals(ErrorCodes.INVALID_PROFILE, s.error);
        assertEquals(LicenseStatus.TRIAL, s.licence);
        assertEquals(Gender.GIRL, s.gender);
        assertEquals(ChildInstallStatus.INSTALLED_BOTH, s.install);
        assertEquals(MobileWebAction.BLOCK, s.action);
        // A value with no matching constant maps to UNKNOWN instead of null.
        assertEquals(ErrorCodes.UNKNOWN, s.unknownError);
        // Gson calls no deserializer for an absent key, so the missing field stays null.
        assertNull(gson.fromJson("{}", Sample.class).licence);
    }
}
