/*
 * Shared constants: a fixed code range with inclusive-looking bounds and an enabled flag.
 */
package cn.teltaren.qfd.setting.lib.constants;

public class SettingConstants {
	public static final int CODE_START = 1001;
	public static final int CODE_END = 9999;

	public static final boolean ENABLED_FLAG = true;
}
