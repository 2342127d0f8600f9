package io.galvafen.xiaoyoulu;

/**
 * 清单
 */
public final class Manifest {
    // Permission
    public static final class permission {
        // Jpush permission
        public static final String JPUSH_MESSAGE = "io.galvafen.xiaoyoulu.permission.JPUSH_MESSAGE";
    }


}
