/*
 * Orders PhoneticOneBean items ascending by voiceOneOrder; the private constructor leaves the
 * companion's single shared instance as the only way to use it.
 */
package com.almefen.sound.show.ui.main.fragment.packet.vm

import com.almefen.sound.show.repo.db.table.phonetic.PhoneticOneBean
import java.util.Comparator

class VoiceOrderComparator private constructor() : Comparator<PhoneticOneBean> {
    override fun compare(first: PhoneticOneBean, second: PhoneticOneBean): Int {
        return first.voiceOneOrder - second.voiceOneOrder
    }

    companion object {
        val instance = VoiceOrderComparator()
    }
}
