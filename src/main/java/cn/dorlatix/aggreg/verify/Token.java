/*
 * The result of a login check: either a failure carrying a message, or a success carrying the user
 * and SDK account fields, a token and the login time. Only the six-argument constructor sets
 * success, so isSuc is false for tokens built with a message or with no arguments, and their other
 * fields stay null.
 */
package cn.dorlatix.aggreg.verify;

public class Token {
    private String userId;
    private String userName;
    private String token;
    private String sdkUserId;
    private String sdkUserName;
    private String loginTime;

    private String msg;
    private boolean success = false;

    /**
     * Failure form: only msg is set.
     */
    public Token(String msg) {
        this.msg = msg;
    }

    public Token() {
    }

    /**
     * Success form: msg stays null here.
     */
    public Token(String userId, String userName, String token, String sdkUserId, String sdkUserName, String loginTime) {
        success = true;
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.sdkUserId = sdkUserId;
        this.sdkUserName = sdkUserName;
        this.loginTime = loginTime;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuc() {
        return success;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public String getSdkUserName() {
        return sdkUserName;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
