/*
 * Collects the settings for Ksyun object storage, taking the access key pair, endpoint and bucket
 * name from ProjectConfig.
 */
package cn.teltaren.android.qtapplib.upload.config;

import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * PART_SIZE works out to 16 × 1024 × 1024 = 16,777,216 bytes, kept as a long by the L suffix.
 */
public class KsyunConfig {

    /** ak */
    public static final String  ACCESS_KEY_ID      = ProjectConfig.KSYUN_ACCESS_KEY_ID;

    /** sk */
    public static final String  ACCESS_KEY_SECRET  = ProjectConfig.KSYUN_ACCESS_KEY_SECRET;

    /** 上传地址 */
    public static final String ENDPOINT = ProjectConfig.KSYUN_ENDPOINT;

    /** bucket */
    public static final String BUCKET_NAME = ProjectConfig.KSYUN_BUCKET_NAME;

    /** 分块大小 */
    public static final long                         PART_SIZE = 16 * 1024 * 1024L;
}
