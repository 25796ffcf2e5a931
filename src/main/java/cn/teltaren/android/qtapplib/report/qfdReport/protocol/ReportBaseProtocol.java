package cn.teltaren.android.qtapplib.report.qfdReport.protocol;

/**
 * 上报协议基类
 */
public abstract class ReportBaseProtocol {
}
