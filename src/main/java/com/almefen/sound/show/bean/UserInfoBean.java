/*
 * Holds the user that the API answers with: a numeric id, a token, and the nested wechat and vip
 * blocks. The getters only return the public fields, so a missing block reads as null and a
 * missing id as 0. Both nested classes are Serializable too, which Java serialization of the whole
 * object requires.
 */
package com.almefen.sound.show.bean;

import java.io.Serializable;

/**
 * The user that the API answers for guest, WeChat and QQ login and for user info, stored as JSON in
 * PreferenceRepository.user_info_json. wechat and vip stay null until the account has them.
 */
public class UserInfoBean implements Serializable {
    public int id;
    public String token;
    public Account wechat;
    public Vip vip;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public Account getWechat() {
        return wechat;
    }

    public Vip getVip() {
        return vip;
    }

    public static class Account implements Serializable {
        public String nickname;
        public String avatar;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /** expire is a time in milliseconds, or -1 for a VIP that never ends. */
    public static class Vip implements Serializable {
        public long expire;

        public long getExpire() {
            return expire;
        }
    }
}
