/*
 * Holds the string keys that name the stored download fields: per-file values such as name, type,
 * sizes, status, URLs and speed, and per-thread values with start and end positions.
 */
package cn.teltaren.android.qtapplib.blockdownload.model;

public class DownloadKeys {
    //数据库正字段
    public static final String KEY_ID = "id";
    public static final String KEY_FILE_ID = "file_id";
    public static final String KEY_FILE_NAME = "file_name";
    public static final String KEY_FILE_TYPE = "file_type";
    public static final String KEY_FINISHED_SIZE = "finished_size";
    public static final String KEY_FILE_LENGTH = "file_length";
    public static final String KEY_DOWNLOAD_DATE = "download_date";
    public static final String KEY_FILE_STATUS = "file_status";
    public static final String KEY_ID_STRING = "id_string";
    public static final String KEY_FILE_URL = "file_url";
    public static final String KEY_LOCAL_URL = "local_url";
    public static final String KEY_ENCODE_URL = "encode_url";
    public static final String KEY_DOWNLOAD_SPEED = "download_speed";

    //子表的字段
    public static final String KEY_THREAD_ID = "thread_id";
    /**
     * These strings are the stored field names themselves, so renaming one means rows written
     * under the old key are no longer found through it.
     */
    public static final String KEY_START_POSITION = "start_position";
    public static final String KEY_END_POSITION = "end_position";
    public static final String KEY_URL = "url";
}
