/*
 * Holds a day count and a nullable list of chip and prize entries.
 */
package com.almefen.sound.show.bean

class UserSignBean {
    var days = 0
    var chips: List<Chips>? = null

    class Chips {
        var chip_index = 0
        var prize_index = 0
        var prize_id = 0
        var name: String? = null
    }
}
