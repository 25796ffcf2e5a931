/*
 * Persistent pool for urgent reports, kept in a separate preferences file from delayed ones.
 */
package cn.teltaren.android.qtapplib.report.qfdReport.cache;

/**
 * 紧急缓存池<br>
 */
public class UrgentReportCache extends PrefsCache {
    private static final String spName = "qfd_report_urgent_cache_sp";

    public UrgentReportCache() {
        super(spName);
    }
}
