package com.selnolix.yimultiscreenserver.sdk.core.http.response;

/**
 * code return by backstage server.
 */
public class Code {
    //  General Code
    /**
     * ok
     */
    public static final int OK = 10000;
    /**
     * system error
     */
    public static final int ERR_SYSTEM = 80000;

    /**
     * unknown error
     */
    public static final int ERR_UNKNOWN = 90000;

    // SMS Code
    /**
     * invalid phone number
     */
    public static final int ERR_SMS_INVALID_PHONE_NUMBER = 21001;
    /**
     * send sms times reach today limit
     */
    public static final int ERR_SMS_REACH_TODAY_COUNT = 21002;
    /**
     * other system error
     */
    public static final int ERR_SMS_OTHER_API_EXCEPTION = 21003;


    // Auth Code
    /**
     * invalid token
     */
    public static final int ERR_AUTH_INVALID_TOKEN = 22001;
    /**
     * invalid verify code
     */
    public static final int ERR_AUTH_INVALID_VERIFY_CODE = 22002;


    // Account Code
    /**
     * account already registered, conflict by phone number
     */
    public static final int ERR_ACCOUNT_REGISTER_PHONE_NUMBER_EXISTED = 23001;
    /**
     * account already registered, conflict by e-mail
     */
    public static final int ERR_ACCOUNT_REGISTER_EMAIL_EXISTED = 23002;
    /**
     * account not existed by unregister
     */
    public static final int ERR_ACCOUNT_UNREGISTER_NOT_EXIST = 23003;

    // Account/User Code
    /**
     * login user account not exist
     */
    public static final int ERR_USER_LOGIN_ACCOUNT_NOT_EXIST = 24001;
    /**
     * logout user account not exist
     */
    public static final int ERR_USER_LOGOUT_ACCOUNT_NOT_EXIST = 24002;


    // Device Code
    /**
     * device not exist
     */
    public static final int ERR_DEVICE_NOT_EXIST = 25001;
    /**
     * device not bound
     */
    public static final int ERR_DEVICE_NOT_BOUND = 25002;
    /**
     * device already bound to some account
     */
    public static final int ERR_DEVICE_ALREADY_BOUND = 25003;


    // Display Code
    /**
     * no available display code for device
     */
    public static final int ERR_DISPLAY_NO_AVAILABLE_CODE = 26001;
    /**
     * display not online
     */
    public static final int ERR_DISPLAY_NOT_ONLINE = 26002;
    /**
     * display not connected by connection
     */
    public static final int ERR_DISPLAY_NOT_CONNECTED = 26003;
    /**
     * display not exist
     */
    public static final int ERR_DISPLAY_NOT_EXIST = 26004;



    // Cast Code
    /**
     * cast not exist
     */
    public static final int ERR_CAST_NOT_EXIST = 28004;


    // P2P Code
    /**
     * no available p2p key
     */
    public static final int ERR_P2P_KEY_NO_AVAILABLE_KEY = 29001;

}
