/*
 * Pairs a task key with a discount as plain integer data.
 */
package com.almefen.sound.show.bean

data class RechargeBean(
        var task_key: Int,
        var discount: Int
)
