// Stand-in for Tencent IM's TIMFriendshipManager: keeps the logged-in user's profile in memory.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final Map<String, Map<String, Object>> mProfiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /**
     * The callback runs before this method returns, unlike the SDK, which answers later from its
     * server.
     */
    public void modifySelfProfile(HashMap<String, Object> profile, TIMCallBack callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            callBack.onError(6014, "not logged in");
            return;
        }
        mProfiles.computeIfAbsent(user, k -> new HashMap<>()).putAll(profile);
        callBack.onSuccess();
    }
}
