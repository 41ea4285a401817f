/*
 * Lists the server environments, each with a fixed integer code from 1 to 3.
 */
package com.dorvarex.callme.framework.setting

enum class Env(val value: Int) {
    /**
     * 生产环境
     */
    PRODUCT( 0x1),

    /**
     * 测试环境
     */
    TEST( 0x2),

    /**
     * 开发环境
     */
    DEV( 0x3)

}
