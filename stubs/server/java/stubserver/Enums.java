// Stand-in for the app's backend (not the real server): numeric keys of the app's comm.enums that answers carry.
package stubserver;

final class Enums {
    private Enums() {
    }

    // ChildInstallStatus
    static final int NOT_INSTALLED = 0;
    static final int INSTALLED_MOBILE = 1;
    static final int INSTALLED_SHARED_DEVICE = 2;
    static final int INSTALLED_BOTH = 3;
    // MascotColor
    static final int COLOR_NA = 0;
    // MobileWebAction
    static final int ALLOW = 0;
    static final int BLOCK = 1;
    static final int TIME_LIMIT = 2;
    // AppAction
    static final int APP_BLOCK = 1;
    // SocialUserActions
    static final int SHOW = 0;
    static final int HIDE = 1;
    static final int APPROVE = 2;
}
