/*
 * Reads and updates the current user's chat messages, push notifications and mute records, using
 * ORMLite query builders and raw SQLite queries on the DAOs and database handle inherited from
 * BundleDbHelper. Most methods first call checkMainThread and checkUserUniqueLable, then limit
 * rows to the inherited userUniqueLable value. getMuteList and getMuteMember call only the second
 * check and filter by course rather than by user. The builder-based methods catch failures, print
 * them, pass them to ReportHelper and return the empty list or 0 they started with. The two
 * raw-query methods copy cursor columns onto new beans by hand, and getPushMsgList pads its result
 * with placeholder rows for the fixed sender ids 0, 1 and 2.
 */
package cn.teltaren.android.qtapplib.datamanager;

import android.database.Cursor;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.bean.schedule.MuteListBean;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import cn.teltaren.android.qtapplib.report.ReportHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The user scope value, DAO access and database handle used by the methods below all come from
 * BundleDbHelper; this class keeps none of that state itself.
 */
public class MsgDbHelper extends BundleDbHelper {
    //会话界面查询语句大于
    public static final int GREATER_THAN_VALUE = 0;
    //会话界面查询语句小于
    public static final int LESS_THAN_VALUE = 1;

    private String TAG = MsgDbHelper.class.getSimpleName();

    /**
     * @param recDt 查询的起点，大于0时取recDt不小于它的消息并升序返回，否则降序返回
     * @param count 要获取的条数
     */
    public final <T> List<T> getChatMsg(long recDt, int count) {
        // Only message types 1, 5 and 6 are returned. The unchecked cast at the end means T must
        // be MessageBean or a supertype of it, or a ClassCastException appears where the caller
        // reads the elements.
        checkMainThread();
        checkUserUniqueLable();
        List<MessageBean> list = new LinkedList<>();
        try {
            QueryBuilder<MessageBean, Integer> queryBuilder = getDao(MessageBean.class).queryBuilder();
            Where<MessageBean, Integer> where = queryBuilder.where();
            // With a positive recDt the bound is inclusive (ge), so a message at exactly recDt is
            // returned again; with 0 or a negative value there is no time bound at all.
            if (recDt > 0) {
                //------------------------
                // 取录音、文字以及家校本
                //------------------------
                where.and(where.eq("userUniqueLable", userUniqueLable),
                        where.ge("recDt", recDt),
                        where.or(where.eq("msgtype", "1")
                                , where.eq("msgtype", "5")
                                , where.eq("msgtype", "6"))
                );
            } else {
                where.and(where.eq("userUniqueLable", userUniqueLable),
                        where.or(
                                where.eq("msgtype", "1"),
                                where.eq("msgtype", "5"),
                                where.eq("msgtype", "6")
                        )
                );
            }
            // The limit and the sort direction work together, so the direction decides which end
            // is cut off. Example: with recDt 0 and count 20 the result is the 20 newest messages,
            // newest first; with recDt 500 it is the 20 oldest messages at or after 500, oldest
            // first.
            queryBuilder.limit(count);
            if (recDt > 0) {
                queryBuilder.orderBy("recDt", true);
            } else {
                queryBuilder.orderBy("recDt", false);
            }
            list = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            ReportHelper.reportCaughtException(e,ReportHelper.getEventIdSeven());
        }
        // On failure this returns the empty list created at the start, never null.
        return (List<T>) list;

    }

    /**
     * Unlike the builder-based methods, this has no message-type filter and no try block, so a
     * database error reaches the caller.
     */
    public final List<MessageBean> getHistoryMsg2(long historyDt, int count) {
        checkMainThread();
        checkUserUniqueLable();
        // The inner select takes the user's count newest rows before historyDt, and the outer
        // select puts them back in ascending order. Example: for recDt 90, 95 and 98, with
        // historyDt=100 and count=2, it picks 98 and 95 and returns 95, 98.
        String querySql = "select * from (select * from MessageBean where userUniqueLable = ? and recDt < " +
                String.valueOf(historyDt) +
                " order by recDt desc limit " + String.valueOf(count) + ")order by recDt asc ";
        List<MessageBean> list = new ArrayList<>();
        // historyDt and count are written into the SQL text as numbers, while userUniqueLable is
        // bound through the ? placeholder.
        Cursor c = dbHelper.getReadableDatabase().rawQuery(querySql, new String[]{userUniqueLable});
        // Only the nine columns read below are copied; every other MessageBean field keeps the
        // value a newly constructed bean has.
        while (c.moveToNext()) {
            MessageBean tMessage = new MessageBean();
            tMessage.setRecDt(c.getString(c.getColumnIndex("recDt")));
            tMessage.setContent(c.getString(c.getColumnIndex("content")));
            tMessage.setDisplayName(c.getString(c.getColumnIndex("displayName")));
            tMessage.setMsgtype(c.getString(c.getColumnIndex("msgtype")));
            tMessage.setUserid(c.getString(c.getColumnIndex("userid")));
            tMessage.setUseruri(c.getString(c.getColumnIndex("useruri")));
            tMessage.setDt(c.getString(c.getColumnIndex("dt")));
            tMessage.setImageurl(c.getString(c.getColumnIndex("imageurl")));
            tMessage.setRole(c.getInt(c.getColumnIndex("role")));
            list.add(tMessage);
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    /**
     * 获取历史语音消息，最多15条，按dt降序
     *
     * @param dt        查询的起点，大于0时才按dtPostion过滤
     * @param dtPostion 默认的两个值
     *                  GREATER_THAN_VALUE---大于
     *                  LESS_THAN_VALUE---小于
     */
    public final List<MessageBean> getHistoryMsg(long dt, int dtPostion) {
        // Only message type 1 is read, and the 15-row cap is fixed whatever the caller needs.
        checkMainThread();
        checkUserUniqueLable();
        List<MessageBean> list = new LinkedList<>();
        try {
            QueryBuilder<MessageBean, Integer> queryBuilder = dbHelper.getClassDao(MessageBean.class).queryBuilder();
            Where<MessageBean, Integer> where = queryBuilder.where();
            where.eq("msgtype", "1");
            where.and().eq("userUniqueLable", userUniqueLable);
            // A dt of 0 or less, or a dtPostion other than the two constants, adds no time
            // condition, so the query falls back to the user's 15 newest type-1 messages. Both
            // comparisons are strict, so a message whose dt equals the bound is left out.
            if (dt > 0) {
                //大于
                if (dtPostion == GREATER_THAN_VALUE) {
                    where.and().gt("dt", dt);
                }
                //小于
                else if (LESS_THAN_VALUE == dtPostion) {
                    where.and().lt("dt", dt);
                }
            }
            queryBuilder.limit(15);
            // Because rows are sorted newest first before the limit, GREATER_THAN_VALUE returns
            // the 15 newest messages after dt, not the 15 nearest to it: with dt values 1 to 30
            // and a bound of 10 it returns 30 down to 16.
            queryBuilder.orderBy("dt", false);
            list = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            ReportHelper.reportCaughtException(e,ReportHelper.getEventIdSeven());
        }
        return list;
    }

    /**
     * 获取推送消息的详细列表
     *
     * @param recordDt 未使用
     * @param senderId 传0时，为推送消息【系统通知】
     *                 senderId  推送消息的类型
     */
    public final List<PushMessageBean> getPushMsgDetailList(String recordDt, int senderId) {
        // recordDt takes no part in the query; every row for the sender is returned, newest ts
        // first, with no limit.
        checkMainThread();
        checkUserUniqueLable();
        List<PushMessageBean> list = new ArrayList<>();
        try {
            QueryBuilder<PushMessageBean, Integer> queryBuilder = dbHelper.getClassDao(PushMessageBean.class).queryBuilder();
            // senderId is compared as its decimal string, the same form getPushMsgList uses when
            // it checks for ids 0, 1 and 2.
            Where<PushMessageBean, Integer> where = queryBuilder.where();
            where.and(where.eq("userUniqueLable", userUniqueLable),
                    where.eq("senderId", String.valueOf(senderId))
            );
            queryBuilder.orderBy("ts", false);
            list = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            ReportHelper.reportCaughtException(e,ReportHelper.getEventIdSeven());
        }
        return list;
    }

    /**
     * 获取最后一条推送消息
     */
    public final List<PushMessageBean> getLastMsg() {
        // The result has at most one element: the user's push message with the largest ts across
        // all senders. It is empty when the user has no messages or the query fails.
        checkMainThread();
        checkUserUniqueLable();
        List<PushMessageBean> list = new ArrayList<>();
        try {
            QueryBuilder<PushMessageBean, Integer> queryBuilder = dbHelper.getClassDao(PushMessageBean.class).queryBuilder();
            Where<PushMessageBean, Integer> where = queryBuilder.where();
            where.eq("userUniqueLable", userUniqueLable);
            queryBuilder.limit(1);
            queryBuilder.orderBy("ts", false);
            list = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            ReportHelper.reportCaughtException(e,ReportHelper.getEventIdSeven());
        }
        return list;
    }

    /**
     * 获取动态推送消息列表(分组)
     */
    public List<PushMessageBean> getPushMsgList() {
        checkMainThread();
        checkUserUniqueLable();
        // Subquery a keeps one row per senderId from the user's messages, which are pre-sorted by
        // ts. Subquery b counts rows with isReaded=0 per senderId. The left join keeps senders
        // with no unread rows, whose unReadCount is then null. Output is ordered by senderId, and
        // the same userUniqueLable is bound to both ? placeholders.
        String querySql = "select *," +
                "a.senderId,a.senderName,a.ts as dt," +
                "b.cc as unReadCount " +
                "from (select * from (select * from PushMessageBean where userUniqueLable = ?" + " order by ts asc) b group by senderId) a" +
                " left join" +
                "(select senderId, count(*)cc from PushMessageBean where isReaded=0 and userUniqueLable = ?" + " group by senderId) b " +
                "on a.senderId = b.senderId order by senderId asc";
        List<PushMessageBean> list = new ArrayList<>();
        // There is no try block here, so a database error reaches the caller.
        Cursor c = dbHelper.getReadableDatabase().rawQuery(querySql,
                new String[]{String.valueOf(userUniqueLable), String.valueOf(userUniqueLable)});
        while (c.moveToNext()) {
            // Each row is checked against userUniqueLable again in Java before it is mapped. ts is
            // read from the stored column; the dt alias produced by the SQL is never read.
            if (c.getString(c.getColumnIndex("userUniqueLable")).equals(userUniqueLable)) {
                PushMessageBean tPushMessageBean = new PushMessageBean();
                tPushMessageBean.setMessage(c.getString(c.getColumnIndex("message")));
                tPushMessageBean.setSenderHeadImg(c.getString(c.getColumnIndex("senderHeadImg")));
                tPushMessageBean.setSenderId(c.getString(c.getColumnIndex("senderId")));
                // Sender ids 0, 1 and 2 get fixed display names; any other id gets no name set
                // here.
                if (String.valueOf(0).equals(c.getString(c.getColumnIndex("senderId")))) {
                    tPushMessageBean.setSenderName("系统通知");
                } else if (String.valueOf(1).equals(c.getString(c.getColumnIndex("senderId")))) {
                    tPushMessageBean.setSenderName("课程安排");
                } else if (String.valueOf(2).equals(c.getString(c.getColumnIndex("senderId")))) {
                    tPushMessageBean.setSenderName("上课提醒");
                }
                tPushMessageBean.setUnReadCount(c.getInt(c.getColumnIndex("unReadCount")));
                tPushMessageBean.setTs(c.getLong(c.getColumnIndex("ts")));
                list.add(tPushMessageBean);
            }
        }
        if (c != null) {
            c.close();
        }

        // Collects the real sender ids so the padding below can tell which of 0, 1 and 2 are
        // missing.
        List<String> senderIdList = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            senderIdList.add(list.get(index).getSenderId());
        }

        // Each missing fixed sender is inserted at its own index, which relies on the real rows
        // being ordered by senderId. Example: if only sender 2 has messages, the list goes from
        // [2] to [0, 2] to [0, 1, 2]. If only sender 1 has messages, [1] becomes [0, 1] and then
        // [0, 1, 2].
        if (senderIdList.size() > 0) {
            if (!senderIdList.contains(String.valueOf(0))) {
                PushMessageBean tPushMessageBean = new PushMessageBean();
                tPushMessageBean.setMessage("暂无消息");
                tPushMessageBean.setSenderHeadImg("");
                tPushMessageBean.setSenderId(String.valueOf(0));
                tPushMessageBean.setSenderName("系统通知");
                tPushMessageBean.setUnReadCount(0);
                tPushMessageBean.setTs(0);
                list.add(0, tPushMessageBean);
            }

            if (!senderIdList.contains(String.valueOf(1))) {
                PushMessageBean tPushMessageBean = new PushMessageBean();
                tPushMessageBean.setMessage("暂无消息");
                tPushMessageBean.setSenderHeadImg("");
                tPushMessageBean.setSenderId(String.valueOf(1));
                tPushMessageBean.setSenderName("课程安排");
                tPushMessageBean.setUnReadCount(0);
                tPushMessageBean.setTs(0);
                list.add(1, tPushMessageBean);
            }

            if (!senderIdList.contains(String.valueOf(2))) {
                PushMessageBean tPushMessageBean = new PushMessageBean();
                tPushMessageBean.setMessage("暂无消息");
                tPushMessageBean.setSenderHeadImg("");
                tPushMessageBean.setSenderId(String.valueOf(2));
                tPushMessageBean.setSenderName("上课提醒");
                tPushMessageBean.setUnReadCount(0);
                tPushMessageBean.setTs(0);
                list.add(2, tPushMessageBean);
            }
        } else {
            // With no rows at all, the three placeholders are appended in the order 0, 1, 2, each
            // with ts 0 and an unread count of 0.
            PushMessageBean tPushMessageBean = new PushMessageBean();
            tPushMessageBean.setMessage("暂无消息");
            tPushMessageBean.setSenderHeadImg("");
            tPushMessageBean.setSenderId(String.valueOf(0));
            tPushMessageBean.setSenderName("系统通知");
            tPushMessageBean.setUnReadCount(0);
            tPushMessageBean.setTs(0);
            list.add(tPushMessageBean);

            PushMessageBean tPushMessageBean2 = new PushMessageBean();
            tPushMessageBean2.setMessage("暂无消息");
            tPushMessageBean2.setSenderHeadImg("");
            tPushMessageBean2.setSenderId(String.valueOf(1));
            tPushMessageBean2.setSenderName("课程安排");
            tPushMessageBean2.setUnReadCount(0);
            tPushMessageBean2.setTs(0);
            list.add(tPushMessageBean2);

            PushMessageBean tPushMessageBean3 = new PushMessageBean();
            tPushMessageBean3.setMessage("暂无消息");
            tPushMessageBean3.setSenderHeadImg("");
            tPushMessageBean3.setSenderId(String.valueOf(2));
            tPushMessageBean3.setSenderName("上课提醒");
            tPushMessageBean3.setUnReadCount(0);
            tPushMessageBean3.setTs(0);
            list.add(tPushMessageBean3);

        }
        // When the query succeeds, the result holds the three fixed senders first, followed by any
        // other senders in query order.
        return list;
    }

    /**
     * 将某个发送者的推送消息全部标记为已读
     *
     * @param dt 为null时不做处理
     */
    public void updateUnReadCount(String dt, int senderId) {
        // dt is only tested for null and is not used in the update. When it is non-null, every
        // stored message from senderId for this user is set to isReaded=1, whatever its time, so
        // the next getPushMsgList call finds no unread rows for that sender.
        checkMainThread();
        checkUserUniqueLable();
        if (null != dt) {
            try {
                UpdateBuilder<PushMessageBean, Integer> updateBuilder = dbHelper.getClassDao(PushMessageBean.class).updateBuilder();
                updateBuilder.updateColumnValue("isReaded", 1);
                Where<PushMessageBean, Integer> where = updateBuilder.where();
                where.and(where.eq("userUniqueLable", userUniqueLable),
                        where.eq("senderId", String.valueOf(senderId)));
                updateBuilder.prepareStatementString();
                updateBuilder.update();
            } catch (Exception e) {
                e.printStackTrace();
                ReportHelper.reportCaughtException(e,ReportHelper.getEventIdSeven());
            }
        }
    }

    /**
     * 获取所有未读的动态推送消息数量
     */
    public final int getAllUnReadPushMsgCount() {
        // Counts by loading every unread row for the user and taking the list size, so the cost
        // grows with the number of unread messages. A failure gives 0.
        checkMainThread();
        checkUserUniqueLable();
        int resultSize = 0;
        try {
            QueryBuilder<PushMessageBean, Integer> queryBuilder = dbHelper.getClassDao(PushMessageBean.class).queryBuilder();
            Where<PushMessageBean, Integer> where = queryBuilder.where();
            where.eq("isReaded", "0");
            where.and().eq("userUniqueLable", userUniqueLable);
            List<PushMessageBean> resultList = queryBuilder.query();
            if (resultList != null) {
                resultSize = resultList.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ReportHelper.reportCaughtException(e,ReportHelper.getEventIdSeven());
        }
        return resultSize;
    }

    /**
     * 获取禁言成员列表
     *
     * @param courseId
     */
    public final List<MuteListBean> getMuteList(String courseId) {
        // Unlike most methods here, it skips checkMainThread and does not filter by
        // userUniqueLable, so it returns every row for the course whatever the current
        // userUniqueLable is.
        checkUserUniqueLable();
        List<MuteListBean> resultList = new ArrayList<>();
        try {
            QueryBuilder<MuteListBean, Integer> queryBuilder = dbHelper.getClassDao(MuteListBean.class).queryBuilder();
            Where<MuteListBean, Integer> where = queryBuilder.where();
            where.eq("courseId", courseId);
            resultList = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            ReportHelper.reportCaughtException(e,ReportHelper.getEventIdSeven());
        }
        return resultList;
    }

    /**
     * 获取某个禁言成员的信息
     *
     * @param courseId
     * @param userId
     */
    public final List<MuteListBean> getMuteMember(String courseId, String userId) {
        // Both courseId and userId must match. The list is empty when the member has no mute
        // record or the query fails, and it holds more than one row if several records match.
        checkUserUniqueLable();
        List<MuteListBean> resultList = new ArrayList<>();
        try {
            QueryBuilder<MuteListBean, Integer> queryBuilder = dbHelper.getClassDao(MuteListBean.class).queryBuilder();
            Where<MuteListBean, Integer> where = queryBuilder.where();
            where.and(where.eq("courseId", courseId),
                    where.eq("userId", userId));
            resultList = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            ReportHelper.reportCaughtException(e,ReportHelper.getEventIdSeven());
        }
        return resultList;
    }

}
