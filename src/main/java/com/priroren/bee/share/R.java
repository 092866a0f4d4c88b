package com.priroren.bee.share;

public final class R {

    public static final class style {

        public static final int Theme_UMDefault = 2131362116;
    }
}
