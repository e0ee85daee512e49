package com.cyroza.engine.controller;

/**
 * 引擎常量。
 */
public class Constants {
    /**
     * 引擎调试开关：为 true 时所有统计数据带 testing=1，并启动 CyroZaService。
     */
    public static boolean DEBUG = false;
}
