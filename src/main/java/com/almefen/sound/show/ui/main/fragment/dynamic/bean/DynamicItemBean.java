/*
 * Describes one entry of the dynamic feed as MultipleItemQuickAdapter renders it: text, id,
 * picture paths, author id and nested User, a status code, and the like state with its count. The
 * adapter reads these fields to fill a row. When the like button is toggled, it writes zan and
 * zan_num back, so the bean carries the row's current like state. Zan holds a separate like
 * record's id, user id and dynamic id.
 */
package com.almefen.sound.show.ui.main.fragment.dynamic.bean;

import android.text.TextUtils;

import com.almefen.sound.show.init.AppConfig;

import java.io.Serializable;
import java.util.List;

public class DynamicItemBean implements Serializable {
    public String content;
    public long id;
    public List<String> pics;
    public int user_id;
    /**
     * The adapter compares this with 2 and shows the iv_checking view only for that value.
     */
    public int status;
    /**
     * Whether the current user has liked this entry; the adapter's like click flips it in place
     * together with zan_num.
     */
    public boolean zan;
    public int zan_num;

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public List<String> getPics() {
        return pics;
    }

    public int getStatus() {
        return status;
    }

    public User getUser() {
        return user;
    }

    public int getUser_id() {
        return user_id;
    }

    public User user;

    public int getZan_num() {
        return zan_num;
    }

    public boolean isZan() {
        return zan;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setZan(boolean zan) {
        this.zan = zan;
    }

    public void setZan_num(int zan_num) {
        this.zan_num = zan_num;
    }

    /**
     * Author of the entry; it is Serializable so it can travel with its parent bean.
     */
    public static class User implements Serializable {
        public int id;

        public int getId() {
            return id;
        }

        public String getUser_avatar() {
            if (!TextUtils.isEmpty(user_avatar)) {
                if (user_avatar.startsWith("http://") || user_avatar.startsWith("https://")) {
                    return user_avatar;
                } else {
                    return AppConfig.hostUrl("http://static.media-host.example/" + user_avatar);
                }
            }
            return user_avatar;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String user_avatar;
        public String user_nickname;


        public void setId(int id) {
            this.id = id;
        }

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }
    }

    /**
     * dynamic_id is a long, matching the type of DynamicItemBean.id.
     */
    public static class Zan {
        public int id;
        public int user_id;
        public long dynamic_id;

        public long getDynamic_id() {
            return dynamic_id;
        }

        public int getId() {
            return id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setDynamic_id(long dynamic_id) {
            this.dynamic_id = dynamic_id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
