/*
 * Provides a lazily created, process-wide singleton. Its private helper joins eight fields with
 * "_" and writes "#" for any empty field.
 */
package cn.teltaren.android.qtapplib.model;

import android.text.TextUtils;

public class StatisticsLogger {
    /**
     * The volatile modifier makes the double-checked locking in getInstance sound: without it,
     * another thread could see a reference to an object that is not yet fully constructed.
     */
    private static volatile StatisticsLogger instance = null;

    private StatisticsLogger() {
    }

    public static StatisticsLogger getInstance() {
        // The first check runs without the lock and keeps the common path lock-free. The second
        // check, inside the lock, stops two threads that both saw null from each creating an
        // instance.
        if (instance == null) {
            synchronized (StatisticsLogger.class) {
                if (instance == null) {
                    instance = new StatisticsLogger();
                }
            }
        }
        return instance;
    }

    public void logInfo(int index, String content) {
    }

    public void logWarn(int index, String content) {
    }

    public void logError(int index, String content) {
    }

    public void logDebug(int index, String content) {
    }

    public void logVerbose(int index, String content) {
    }

    public void logTrace(int index, String content) {
    }

    public void logNotice(int index, String content) {
    }

    public void logAlert(int index, String content) {
    }

    public void logFatal(int index, String content) {
    }

    public void logMetric(int index, String content) {
    }

    public void logRegisterSuccess(int index, String content) {
    }

    public void logRegisterError(int index, String content) {
    }

    public void logSchoolSearch(int index, String content) {
    }

    public void logSchoolList(int index, String content) {
    }

    public void logComposite(String page, String sub_page, String part, String clazz, String object, String error_code, String error_desc, String action) {
    }

    /**
     * Always yields eight fields, each followed by "_", including a trailing one. For example,
     * page "home" with every other part null or empty gives "home_#_#_#_#_#_#_#_".
     */
    private String buildKey(String page, String sub_page, String part, String clazz, String object, String error_code, String error_desc, String action) {
        StringBuilder sb = new StringBuilder();
        appendPart(sb, page);
        appendPart(sb, sub_page);
        appendPart(sb, part);
        appendPart(sb, clazz);
        appendPart(sb, object);
        appendPart(sb, error_code);
        appendPart(sb, error_desc);
        appendPart(sb, action);
        return sb.toString();
    }

    private StringBuilder appendPart(StringBuilder sb, String part) {
        // TextUtils.isEmpty treats both null and "" as empty, so either becomes "#".
        if (TextUtils.isEmpty(part))
            sb.append("#");
        else
            sb.append(part);
        sb.append("_");
        return sb;
    }
}
