package com.almefen.sound.show.ui.main.fragment.packet.vm

import com.almefen.sound.show.repo.db.table.phonetic.PhoneticOneBean
import java.util.Comparator

class VoiceOrderComparator private constructor() : Comparator<PhoneticOneBean> {
    override fun compare(bean: PhoneticOneBean, bean1: PhoneticOneBean): Int {
        return bean.voiceOneOrder - bean1.voiceOneOrder
    }

    companion object {
        val instance = VoiceOrderComparator()
    }
}
