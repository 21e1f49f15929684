package com.yy.appbase.kvomodule.module;

import com.yy.appbase.kvo.UserInfoKS;

import java.util.HashMap;
import java.util.Map;

public class UserInfoModule {
    public interface IUserInfoCallback {
        void onUserInfo(UserInfoKS info);
    }

    private final Map<Long, UserInfoKS> mUserInfos = new HashMap<>();

    /**
     * An unknown uid gets a new, empty info with that uid, which is then held.
     */
    public synchronized UserInfoKS getUserInfo(long uid, IUserInfoCallback callback) {
        UserInfoKS info = mUserInfos.get(uid);
        if (info == null) {
            info = new UserInfoKS();
            info.uid = uid;
            mUserInfos.put(uid, info);
        }
        if (callback != null) {
            callback.onUserInfo(info);
        }
        return info;
    }
}
