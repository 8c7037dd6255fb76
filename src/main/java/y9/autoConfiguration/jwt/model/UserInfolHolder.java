/*
 * Per-thread slot for the current UserInfo: set, get and clear act only on the calling thread, and
 * the filter tests expect it cleared after each request.
 */
package y9.autoConfiguration.jwt.model;

public class UserInfolHolder {
    private static final ThreadLocal<UserInfo> USER_INFO = new ThreadLocal<UserInfo>();

    public static void setUserInfo(UserInfo userInfo) {
        USER_INFO.set(userInfo);
    }

    public static UserInfo getUserInfo() {
        return USER_INFO.get();
    }

    public static void clear() {
        USER_INFO.remove();
    }
}
