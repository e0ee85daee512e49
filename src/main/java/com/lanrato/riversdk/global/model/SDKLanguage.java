/*
 * Lists the language and region pairs the SDK supports, each constant holding a language tag and a
 * two-letter region code, and maps a region code back to its constant.
 */
package com.lanrato.riversdk.global.model;

/**
 * Global SDK支持的语言定义
 *
 * 例如：zh-CN,US
 *
 */
public enum SDKLanguage {
    /**
     * 简体中文
     */
    SIMPLIFIED_CHINESE("zh-CN", "CN"),
    /**
     * 美国英文
     */
    ENGLISH("en-US", "US"),
    /**
     * 繁体中文
     */
    TRADITIONAL_CHINESE("zh-TW", "TW"),
    /**
     * HK and MO reuse the zh-TW language tag and differ only by region code, so only the region
     * tells them apart from TRADITIONAL_CHINESE.
     */
    HK("zh-TW", "HK"),
    MO("zh-TW", "MO"),

    VIETNAMESE("vi-VN","VN"),

    THAI("th-TH", "TH"),

    KOREAN("ko-KR","KR"),

    JAPANESE("ja-JP","JP"),

    FRENCH("fr-FR","FR"),
    GERMAN("de-DE","DE"),
    PORTUGUESE("pt-PT","PT"),
    SPANISH("es-ES","ES"),
    RUSSIAN("ru-RU","RU"),
    TURKISH("tr-TR","TR"),

    ;

    private String language;
    private String country;

    SDKLanguage(String language) {
        this.language = language;
    }

    SDKLanguage(String language, String country) {
        this.language = language;
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * 按国家/地区代码查找语言，忽略大小写
     *
     * @param languageCode 未使用
     * @param country 国家/地区代码
     * @return SDKLanguage，未找到时为null
     */
    public static SDKLanguage fromLanguage(String languageCode,String country) {
        // Scans values() in declaration order and returns the first constant whose region matches;
        // every region code is distinct, so "us" gives ENGLISH, and a null or unknown code gives
        // null.
        for (SDKLanguage language : SDKLanguage.values()) {
            if (language.getCountry().equalsIgnoreCase(country)) {
                return language;
            }
        }
        return null;
    }
    @Override
    public String toString() {
        // Joins both fields, so ENGLISH prints as en-US-US because the language tag already
        // carries the region.
        return language + "-" + country;
    }

}
