package com.lanrato.riversdk.core.model;

/**
 * 数据模型的公共类型
 */
public interface Model {
}
