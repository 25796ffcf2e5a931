/*
 * Persistent pool for delayed reports, backed by its own SharedPreferences file.
 */
package cn.teltaren.android.qtapplib.report.qfdReport.cache;

/**
 * 普通缓存池(延迟上报)<br>
 */
public class DelayReportCache extends PrefsCache {
    private static final String spName = "qfd_report_delay_cache_sp";

    public DelayReportCache() {
        super(spName);
    }
}
