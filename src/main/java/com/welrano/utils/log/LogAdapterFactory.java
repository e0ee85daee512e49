/*
 * Declares the logging adapter. There are ten message methods by level or format, including an
 * error with a Throwable, JSON and XML. Five methods set a tag, two switches, a level filter or a
 * base tag, and each returns a LogAdapterFactory.
 */
package com.welrano.utils.log;

/**
 * Description: 日志适配器<br>
 * The setters return the adapter so calls chain, e.g. t("TIPS").e("..").
 */
public interface LogAdapterFactory {
    void p(String txt);

    void v(String txt);

    void i(String txt);

    void d(String txt);

    void w(String txt);

    void e(String txt);

    void e(String txt, Throwable e);

    void json(String json);

    void xml(String xml);

    void n(String txt);

    LogAdapterFactory t(String tag);

    LogAdapterFactory isShowNetWorkLog(boolean isShowNetWork);

    LogAdapterFactory isShowPointLog(boolean isShowLog);

    LogAdapterFactory filterLog(int level);

    LogAdapterFactory init(String tag);
}
