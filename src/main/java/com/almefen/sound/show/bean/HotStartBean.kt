/*
 * Holds a hot start interval as one mutable Long, defaulting to 30.
 */
package com.almefen.sound.show.bean

class HotStartBean {
    /**
     * 热启动的时间间隔
     */
    var time: Long = 30
}
