/*
 * Shared map from error code to message text; ConcurrentHashMap allows concurrent reads and writes
 * without outside locking.
 */
package com.lanrato.riversdk.core.constant;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 错误码对应的提示语 (按当前语言填入)
 */
public class ErrorMessages {

    public static final Map<Integer, String> ERROR_MESSAGES = new ConcurrentHashMap<>();
}
