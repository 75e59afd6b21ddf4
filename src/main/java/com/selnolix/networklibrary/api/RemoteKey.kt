/*
 * Remote-control keys as fixed singletons for known codes, plus KeyDynamic for any other integer
 * code.
 */
package com.selnolix.networklibrary.api

/**
 * 遥控按键类型
 *
 * @property code 按键键码
 */
sealed class RemoteKey(
    val code: Int
) {
    object KeyCode114 : RemoteKey(114)
    object KeyCode115 : RemoteKey(115)
    object KeyCode471 : RemoteKey(471)
    object KeyCode106 : RemoteKey(106)
    object KeyCode102 : RemoteKey(102)
    object KeyCode105 : RemoteKey(105)
    object KeyCode103 : RemoteKey(103)
    object KeyCode108 : RemoteKey(108)
    object KeyCode139 : RemoteKey(139)
    object KeyCode28  : RemoteKey(28)
    object KeyCode158 : RemoteKey(158)

    /**
     * KeyDynamic(114) has code 114 but is not equal to KeyCode114, since the data class only
     * equals other KeyDynamic instances; compare by code instead.
     */
    data class KeyDynamic(val key: Int) : RemoteKey(key)
}
