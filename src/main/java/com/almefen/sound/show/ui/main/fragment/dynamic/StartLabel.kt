/*
 * Declares two start labels as an enum; nothing here gives them behaviour.
 */
package com.almefen.sound.show.ui.main.fragment.dynamic

enum class StartLabel {
    TYPE_TUIJIAN,
    TYPE_BOY_VOOICE,
}
