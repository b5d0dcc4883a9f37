// Stand-in for GSYVideoPlayer's GSYVideoType (not served): the render view kind the players use.
package com.shuyu.gsyvideoplayer.utils;

public final class GSYVideoType {
    public static final int TEXTURE = 0;
    public static final int SUFRACE = 1;
    public static final int GLSURFACE = 2;
    private static int renderType = TEXTURE;
    /** How the picture fills the view: 0 default, 4 full. */
    private static int showType = 0;

    private GSYVideoType() {
    }

    public static int getRenderType() {
        return renderType;
    }

    public static void setRenderType(int type) {
        renderType = type;
    }

    public static int getShowType() {
        return showType;
    }

    public static void setShowType(int type) {
        showType = type;
    }
}
