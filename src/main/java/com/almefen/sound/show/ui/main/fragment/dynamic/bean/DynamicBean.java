/*
 * Holds a post's text, author user id, id and picture paths as a Serializable bean with plain
 * getters and setters; unlike DynamicItemBean, its id is a String and its user id a nullable
 * Integer.
 */
package com.almefen.sound.show.ui.main.fragment.dynamic.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicBean  implements Serializable {
    public String content;
    public Integer user_id;
    public String id;
    public List<String> pics;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public List<String> getPics() {
        return pics;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }


}
