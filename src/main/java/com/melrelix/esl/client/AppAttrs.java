package com.melrelix.esl.client;

/**
 * Styleable arrays of the app's custom views.
 */
public final class AppAttrs {

    private AppAttrs() {
    }

    public static final class SwipeMenuAttrs {
        /**
         * Indexes: 0 autoClose, 1 menuOnRight, 2 swipeEnable.
         */
        public static final int[] SwipeMenuLayout = R.styleable.SwipeMenuLayout;

        private SwipeMenuAttrs() {
        }
    }
}
