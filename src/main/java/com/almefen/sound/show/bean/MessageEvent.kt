/*
 * Carries an integer event code plus an optional payload of any type, so one class can serve
 * several notifications. Receivers branch on type against the codes in the companion object and
 * read the payload through getObj.
 */
package com.almefen.sound.show.bean

import java.io.Serializable

/**
 * Description: 事件通知class
 */
class MessageEvent<T> : Serializable {
    /**
     * event类别
     */
    var type: Int

    /**
     * 通知的msg
     */
    private var obj: T? = null

    /**
     * Type-only events leave the payload null, so getObj returns null for them.
     */
    constructor(type: Int) {
        this.type = type
    }

    constructor(type: Int, bean: T?) {
        this.type = type
        obj = bean
    }

    fun getObj(): T? {
        return obj
    }

    fun setObject(`object`: T) {
        obj = `object`
    }


    companion object {
        /** 热启动后返回首页 */
        const val EVENT_HOT_TO_HOME = 80021

        /** 微信登录授权通知 */
        const val EVENT_WX_LOGIN_CODE = 80022

        /** 通知进入首页，获取用户信息*/
        const val EVENT_GET_USER_INFO = 80023

        /** 通知login状态*/
        const val EVENT_LOGIN_STATUS = 80024
        const val EVENT_HOME_SHOWAD = 80020
    }
}
