/*
 * Serializable user record whose public fields callers such as UserInfoModule write directly.
 */
package com.yy.appbase.kvo;

import java.io.Serializable;

public class UserInfoKS implements Serializable {
    public long uid;
    public String nick;
    public String avatar;

    public long getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }
}
