/*
 * Chooses whether a shadow is drawn behind the shape or within it.
 */
package com.selnolix.yimultiscreen.ui.component.neumorphism

enum class ShadowType {

    /**
     * 外阴影
     * */
    Outside,

    /**
     * 内阴影
     * */
    Inside,
}
