package app.permission;

/**
 * 权限授权状态枚举
 */

enum PermissionState {
    /**
     * Each line comment describes the constant just before it.
     */
    GRANTED,
    //授权成功
    DENIED,
    //授权失败
    NOT_FOUND //未找到
}
