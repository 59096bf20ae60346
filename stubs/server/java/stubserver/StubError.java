// Stand-in for the app's backend (not the real server): a non-zero status answer and the codes it uses.
package stubserver;

import com.google.gson.JsonObject;

/** Thrown by a handler; the server answers {"status":{"status":code,"name":name}} plus any extra fields. */
public final class StubError extends RuntimeException {

    // Numeric keys of the app's comm.enums.ErrorCodes.
    public static final int OK = 0;
    public static final int INVALID_ACCOUNT = 3;
    public static final int GENERAL_ERROR = 11;
    public static final int INVALID_PASSWORD = 1;
    public static final int INVALID_EMAIL = 2;
    public static final int INVALID_PROFILE = 4;
    public static final int RESEND = 5;

    final int code;
    final String name;
    JsonObject extra;

    StubError(int code, String name) {
        super(name);
        this.code = code;
        this.name = name;
    }

    StubError with(JsonObject extra) {
        this.extra = extra;
        return this;
    }

    static StubError invalidAccount() {
        return new StubError(INVALID_ACCOUNT, "INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST");
    }

    static StubError invalidProfile() {
        return new StubError(INVALID_PROFILE, "INVALID_PROFILE");
    }

    static StubError general() {
        return new StubError(GENERAL_ERROR, "GENERAL_ERROR");
    }

    static StubError invalidPassword() {
        return new StubError(INVALID_PASSWORD, "INVALID_PASSWORD");
    }

    static StubError invalidEmail() {
        return new StubError(INVALID_EMAIL, "INVALID_EMAIL");
    }

    static StubError resend() {
        return new StubError(RESEND, "RESEND");
    }
}
