package com.jalsanex.nebulacxsdk;

/**
 * Animations for opening and closing a form, reported in events by name.
 */
interface TransitionType {
    int getEnterAnimation();

    int getExitAnimation();

    String getName();
}
