/*
 * Adapts a plain lambda to a transition listener whose action runs in onTransitionEnd; the start,
 * cancel, pause and resume callbacks do nothing.
 */
package com.selnolix.tool.media.ui

import androidx.transition.Transition

class TransitionEndListener(private val action: () -> Unit) :
    Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {
        // 转场开始
    }
    override fun onTransitionEnd(transition: Transition) {
        // 转场完成（动画完全结束）
        action()
    }
    override fun onTransitionCancel(transition: Transition) {
        // 转场被取消
    }
    override fun onTransitionPause(transition: Transition) {}
    override fun onTransitionResume(transition: Transition) {}
}
