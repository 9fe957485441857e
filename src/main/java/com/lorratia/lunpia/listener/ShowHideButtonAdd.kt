/*
 * Single callback that passes an Int visibility value to its implementer.
 */
package com.lorratia.lunpia.listener

interface ShowHideButtonAdd {

    fun onShowHideButtonAdd(visibility: Int)
}
