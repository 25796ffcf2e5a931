package cn.teltaren.qfd.teaching.message.data;

/**
 * The class notice being written.
 */
public class NoticeData {
}
