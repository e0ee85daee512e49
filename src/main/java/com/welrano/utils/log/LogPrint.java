/*
 * Logcat-backed implementation of LogAdapterFactory whose settings are changed by chained calls
 * (init, t, filterLog, isShowPointLog, isShowNetWorkLog) that each return this. Every message
 * passes through printLog, which adds a border mark, appends any throwable's stack trace and joins
 * TAG with the one-shot feature tag set by t. It then filters by level and clears the feature tag.
 * json and xml pretty-print with a two-space indent and log at debug level, or log an error line
 * when the input cannot be parsed. n logs network text under a fixed tag, outside the level
 * filter.
 */
package com.welrano.utils.log;

import android.util.Log;

import com.welrano.utils.PTLog;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 打印调试信息<br>
 */
public class LogPrint implements LogAdapterFactory {
    /**
     * Empty until init sets it; featuresTag is set by t and reset by printLog after each message.
     */
    private String TAG = "";
    private String featuresTag = "";
    /**
     * Level code used by p(); it is below Log.VERBOSE (2), so its own switch case handles it and
     * only isShowLog, not LOG_LEVEL, decides whether it prints.
     */
    private final int LOG_POINT = 0;
    /**
     * Minimum level that prints; the default VERBOSE passes everything, while filterLog(Log.WARN)
     * passes only WARN and ERROR.
     */
    private int LOG_LEVEL = Log.VERBOSE;
    private boolean isShowLog = true;
    private boolean isShowNetWork = true;

    private String getFunctionName() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        if (sts != null) {
            for (StackTraceElement st : sts) {
                if (st.isNativeMethod()) {
                    continue;
                }

                if (st.getClassName().equals(Thread.class.getName())) {
                    continue;
                }

                if (st.getClassName().equals(LogPrint.class.getName())) {
                    continue;
                }

                if (st.getClassName().equals(PTLog.class.getName())) {
                    continue;
                }

                // A null file name yields "". A file name with no dot makes indexOf return -1,
                // substring(0, -1) throws, and after the trace is printed the loop breaks and ""
                // is returned.
                try {
                    return (st.getFileName() == null ? "" : "  " + st.getFileName().substring(0, st.getFileName().indexOf(".")) + "." + st.getMethodName() +
                            " (" + st.getFileName() + ":" + st.getLineNumber() + ")" + "\n");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return "";
    }

    private void printLog(int level, String info, Throwable e) {
        StringBuilder builder = new StringBuilder();
        //添加对齐边框
        builder.append(" \u2551 ").append(info);
        //添加异常信息
        if (e != null) {
            builder.append(android.util.Log.getStackTraceString(e));
        }
        // With TAG "App", a plain call tags as "App" and a call after t("Net") tags as "App-Net";
        // if init never ran, TAG is "" and the tags become "" or "-Net".
        if ("".equals(featuresTag)) {
            featuresTag = TAG;
        } else {
            featuresTag = TAG + "-" + featuresTag;
        }

        // Levels matching no case, such as Log.ASSERT (7), fall to default and print nothing.
        switch (level) {
            //定位
            case LOG_POINT:
                if (isShowLog) {
                    android.util.Log.d(featuresTag, builder.toString());
                }
                break;
            //日志等级最低
            case android.util.Log.VERBOSE:
                if (LOG_LEVEL <= android.util.Log.VERBOSE) {
                    android.util.Log.v(featuresTag, builder.toString());
                }
                break;
            case android.util.Log.DEBUG:
                if (LOG_LEVEL <= android.util.Log.DEBUG) {
                    android.util.Log.d(featuresTag, builder.toString());
                }
                break;
            case android.util.Log.INFO:
                if (LOG_LEVEL <= android.util.Log.INFO) {
                    android.util.Log.i(featuresTag, builder.toString());
                }
                break;
            case android.util.Log.WARN:
                if (LOG_LEVEL <= android.util.Log.WARN) {
                    android.util.Log.w(featuresTag, builder.toString());
                }
                break;
            //日志等级最高
            case android.util.Log.ERROR:
                if (LOG_LEVEL <= android.util.Log.ERROR) {
                    // Only error messages carry the caller location, appended after a line break.
                    builder.append("\n").append(getFunctionName());
                    android.util.Log.e(featuresTag, builder.toString());
                }
                break;
            default:
                break;
        }
        //清空标签,为下次打印初始化
        featuresTag = "";
    }

    @Override
    public void p(String txt) {
        printLog(0, txt, null);
    }

    @Override
    public void v(String txt) {
        printLog(Log.VERBOSE, txt, null);
    }

    @Override
    public void i(String txt) {
        printLog(Log.INFO, txt, null);
    }

    @Override
    public void d(String txt) {
        printLog(Log.DEBUG, txt, null);
    }

    @Override
    public void w(String txt) {
        printLog(Log.WARN, txt, null);
    }

    @Override
    public void e(String txt) {
        printLog(Log.ERROR, txt, null);
    }

    @Override
    public void e(String txt, Throwable e) {
        printLog(Log.ERROR, txt, e);
    }

    @Override
    public void json(String json) {
        // Null or empty input, text that starts with neither "{" nor "[" after trimming, and text
        // that fails to parse all log "Invalid Json" at error level.
        if (json != null && !json.isEmpty()) {
            try {
                json = json.trim();
                if (json.startsWith("{")) {
                    JSONObject jsonObject = new JSONObject(json);
                    // toString(2) re-serializes with a two-space indent before logging at debug
                    // level.
                    String message = jsonObject.toString(2);
                    d(message);
                    return;
                }
                if (json.startsWith("[")) {
                    JSONArray jsonArray = new JSONArray(json);
                    String message = jsonArray.toString(2);
                    d(message);
                    return;
                }
                e("Invalid Json");
            } catch (JSONException e) {
                e("Invalid Json");
            }
        } else {
            e("Invalid Json");
        }
    }

    @Override
    public void xml(String xml) {
        if (xml != null && !xml.isEmpty()) {
            try {
                Source xmlInput = new StreamSource(new StringReader(xml));
                StreamResult xmlOutput = new StreamResult(new StringWriter());
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                // OutputKeys.INDENT only switches indenting on; this processor-specific property
                // sets the width to two spaces.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                transformer.transform(xmlInput, xmlOutput);
                // Puts a line break after the first ">" of the output, which ends the leading XML
                // declaration when the transformer writes one.
                d(xmlOutput.getWriter().toString().replaceFirst(">", ">\n"));
            } catch (TransformerException e) {
                e("Invalid xml");
            }
        } else {
            e("Invalid xml");
        }
    }

    @Override
    public void n(String txt) {
        // Logs at error level under the fixed tag "HttpInterceptor", ignoring LOG_LEVEL, TAG and
        // featuresTag.
        if (isShowNetWork){
            android.util.Log.e("HttpInterceptor", txt);
        }
    }


    /*LogAdapterFactory*/
    @Override
    public LogAdapterFactory t(String tag) {
        // An empty tag leaves the current feature tag as it is; a null tag throws
        // NullPointerException from isEmpty.
        if (!tag.isEmpty()) {
            this.featuresTag = tag;
        }
        return this;
    }

    @Override
    public LogAdapterFactory isShowNetWorkLog(boolean isShowNetWork) {
        this.isShowNetWork = isShowNetWork;
        return this;
    }

    @Override
    public LogAdapterFactory isShowPointLog(boolean isShowLog) {
        this.isShowLog = isShowLog;
        return this;
    }

    @Override
    public LogAdapterFactory filterLog(int level) {
        LOG_LEVEL = level;
        return this;
    }

    @Override
    public LogAdapterFactory init(String tag) {
        // An empty tag falls back to "RSDKLOGPRINT"; a null tag throws NullPointerException.
        if (tag.isEmpty()) {
            TAG = "RSDKLOGPRINT";
        } else {
            TAG = tag;
        }

        return this;
    }

}
