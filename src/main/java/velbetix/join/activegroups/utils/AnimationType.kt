/*
 * Selects the custom transition set the fragment helpers apply; none applies nothing.
 */
package velbetix.join.activegroups.utils

enum class AnimationType {
    fadeInfadeOut,
    rightInLeftOut,
    leftInfadeOut,
    none
}
