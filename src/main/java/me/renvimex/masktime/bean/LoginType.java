/*
 * Maps each login method to a fixed integer code from 0 to 4, and maps a code back to its method.
 */
package me.renvimex.masktime.bean;

public enum  LoginType {
    NONE(0),
    QQ(1),
    WEIBO(2),
    WECHAT(3),
    PHONE(4);
    private int type;
    private LoginType(int value)
    {
        type=value;
    }
    public int getValue()
    {
        return type;
    }
    /**
     * Reverse lookup by code. Any number outside 0 to 4, such as -1 or 5, falls to NONE instead of
     * throwing, so an unknown stored code reads as NONE.
     */
    public static LoginType getType(int number) {
        LoginType type;
        switch (number)
        {
            case 0:type=NONE;
            break;
            case 1:type=QQ;
                break;
            case 2:type=WEIBO;
                break;
            case 3:type=WECHAT;
                break;
            case 4:type=PHONE;
                break;
            default:type=NONE;
                break;
        }
        return type;
    }
}
