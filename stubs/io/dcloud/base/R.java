package io.dcloud.base;

/** Stand-in for the uni-app SDK's R: the ids the app's layouts share with it. */
public final class R {
    public static final class id {
        public static final int tv_name = com.zhujiayi.lanrenenglish.R.id.tv_name;
    }
}
