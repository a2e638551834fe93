package com.draleza.sdk.core.interfaces;

import com.draleza.sdk.core.api.SzCallBack;

public interface SzUserInterface {

    String getPlatform();

    /**
     * 获取用户信息
     *
     * @param uid id
     * @param cb  回调
     */
    void getUserInfo(String uid, SzCallBack cb);

    /**
     * 退出
     */
    void logout();

    /**
     * 退出
     */
    void logout(boolean isClear);
}
