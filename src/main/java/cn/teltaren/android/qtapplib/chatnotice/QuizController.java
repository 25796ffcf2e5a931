/*
 * Coordinates one classroom quiz round per course: the teacher side sends a question, tallies
 * student answers, broadcasts statistics and closes the round, and the student side receives the
 * question, sends its answer and takes in the report. Outgoing messages go through
 * AgoraDoodleDelegate.sendQuizMessage under the type strings "send_exam", "answer_exam",
 * "report_exam", "complete_exam" and "require_exam_result". Incoming messages enter through
 * enqueueMessage onto a blocking queue, which one background thread drains and dispatches to the
 * handle methods. Status, quiz id, page, correct answers and tallies are fields shared by caller
 * threads and that thread, mirrored under course-keyed prefixes so restoreQuizStatus can rebuild
 * them. Listener callbacks are posted to the main thread through a weak reference.
 */
package cn.teltaren.android.qtapplib.chatnotice;

import android.content.Context;
import android.os.Handler;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.QuizResultBean;
import cn.teltaren.android.qtapplib.bean.QuizUserBean;
import cn.teltaren.android.qtapplib.bean.QuizUserResultBean;
import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.android.qtapplib.bean.TeachingData.AnswerExamData;
import cn.teltaren.android.qtapplib.bean.TeachingData.CompleteExamData;
import cn.teltaren.android.qtapplib.bean.TeachingData.ReportExamData;
import cn.teltaren.android.qtapplib.bean.TeachingData.RequireExamResult;
import cn.teltaren.android.qtapplib.bean.TeachingData.SendExamData;
import cn.teltaren.android.qtapplib.model.QuizModel;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小测控制器
 */

public class QuizController implements ResultListener {
    /**
     * Upper bound on answers handleAnswerMsg may tally without notifying the listener while more
     * messages still wait in the queue; once pendingCount exceeds 15, the 16th buffered answer
     * forces a notification even though the queue is not empty.
     */
    private static final int MAX_PENDING_RESULTS = 15;

    /**
     * 题目类型 ：单选题
     */
    public final static int TYPE_SINGLE = 1;

    /**
     * 题目类型 ：多选题
     */
    public final static int TYPE_MULTIPLE = 2;

    /**
     * 题目类型 ：无答案题
     */
    public final static int TYPE_NO_ANSWER = 4;

    /**
     * 执行结果 ：成功
     */
    public final static int RESULT_SUCCESS = 1;

    /**
     * 执行结果 ：传参有误
     */
    public final static int RESULT_PARAM_ERROR = -1;


    /**
     * 执行结果 ：发送失败
     */
    public final static int RESULT_SEND_FAILED = -2;


    /**
     * 循环选项值
     */
    public static final String[] OPTION_LABELS = {"A", "B", "C", "D", "E", "F", "G"};
    /**
     * 循环判断值
     */
    public static final String[] YES_NO_LABELS = {"是", "否"};
    /**
     * Loop condition of the message thread built in startMsgThread. Because it is static, one
     * value is shared by every controller instance: stopQuiz on any instance ends the loop
     * condition for all of them, and each new constructor sets it back to true.
     */
    private static Boolean running = false;
    /**
     * 课程ID
     */
    private String courseId;

    /**
     * 小测状态
     */
    private int quizStatus;

    /**
     * 小测状态存储前缀
     */
    public static final String PREFIX_QUIZ = "quiz_";
    /**
     * Key prefix, joined with courseId, for the statistics snapshot: sendStatistics writes it as
     * Gson JSON of StatisticsResultBean, handleReportMsg writes the received message text, and
     * loadStatistics reads it back.
     */
    public static final String PREFIX_STATISTICS = "quiz_statistics_";
    /**
     * Key prefix for this user's own last answer, written by sendAnswer with id, pageId, type,
     * userId, consumeTime and answer; read by loadAnswer, loadQuestion, loadConsumeTime and
     * handleRequireMsg.
     */
    public static final String PREFIX_ANSWER = "quiz_answer_";
    /**
     * Key prefix for the question JSON, written by sendQuestion after a successful send and by
     * handleStartMsg on receipt; read by loadQuestion, requireExamResult and resendQuestion.
     */
    public static final String PREFIX_QUESTION = "quiz_question_";
    /**
     * Key prefix for the teacher's URI, saved by sendAnswer so handleRequireMsg can address a
     * resent answer after the in-memory field is gone.
     */
    public static final String PREFIX_TEACHER_URI = "quiz_teacher_uri_";

    public static final String PREFIX_SCREEN_LANDSCAPE = "screen_lanscape_";
    public static final String PREFIX_SCREEN_PORTRAIT = "screen_protrait_";


    /**
     * 小测状态 ：无
     */
    public static final int STATUS_NONE = 0;

    /**
     * 小测状态 ：开始
     */
    public static final int STATUS_STARTED = 1;

    /**
     * 小测状态 ：答案回复
     */
    public static final int STATUS_REPORTED = 2;

    /**
     * 小测状态 ：等待回复
     */
    public static final int STATUS_WAITING = 3;

    /**
     * 小测状态 ：结束
     */
    public static final int STATUS_FINISHED = 4;

    /**
     * 小测类型
     */
    private int quizType;

    /**
     * 小测ID
     */
    private int quizId = 0;

    /**
     * 页码id
     */
    private int pageId = 0;

    /**
     * 题目选项数量
     */
    private int itemCount = 0;

    /**
     * 正确答案
     */
    private int[] answers;

    /**
     * 消耗时间
     */
    private int consumeTime;

    /**
     * 开始时间，用于计算应答耗时
     */
    private long startTime;

    /**
     * 收集应答用户
     */
    private List<QuizUserBean> userList = new ArrayList<QuizUserBean>();

    /**
     * 已回复人数
     */
    private int submitCount = 0;

    /**
     * 学生人数
     */
    private int studentCount = 0;

    /**
     * Answers tallied by handleAnswerMsg since the listener was last told; reset to zero each time
     * notifyAnswerReceived is called from there.
     */
    private int pendingCount = 0;

    /**
     * 事件监听器
     */
    private WeakReference<QuizEventListener> listenerRef;

    /**
     * 老师的 Uri
     */
    private String teacherUri;

    /**
     * 回答正确的人数
     */
    private int rightCount;

    /**
     * Gate for resendQuestion, which sends only while this is false; sendQuestion sets it back to
     * false after each successful send.
     */
    private boolean questionSent = false;


    /**
     * String store keyed by prefix plus courseId, also used for syncQuiz and syncQuizResult; it is
     * built with this controller as its ResultListener.
     */
    private QuizModel storage;

    /**
     * 图片地址
     */
    private String imageUrl;

    /**
     * 构造方法
     *
     * @param courseId 课程ID
     * @param listener 事件监听器
     */
    public QuizController(String courseId, QuizEventListener listener) {
        this.courseId = courseId;
        // Held weakly so the controller does not keep the listener alive; once it is collected,
        // every notify method finds null and drops the callback silently.
        listenerRef = new WeakReference<QuizEventListener>(listener);
        storage = new QuizModel(this);
        // The message thread starts at construction, so enqueueMessage may be called right after
        // the constructor returns.
        startMsgThread();
    }

    /**
     * 记录开始答题时间
     */
    public void markStartTime() {
        // sendAnswer measures consumeTime from this value, so it has to be set before the answer
        // is sent; handleStartMsg calls it when a question arrives.
        startTime = System.currentTimeMillis();
    }

    /**
     * Changes only the in-memory status, without persisting it; setQuizStatus calls it and then
     * stores the value.
     */
    private void applyQuizStatus(int status) {
        quizStatus = status;
    }


    public int getQuizStatus() {
        return quizStatus;
    }

    /**
     * 设置小测状态
     */
    public synchronized void setQuizStatus(int status) {
        // A null courseId makes the call a no-op for both memory and storage. The value is stored
        // under PREFIX_QUIZ plus courseId so restoreQuizStatus can read it after a restart; the
        // method is synchronized on the controller.
        if (courseId == null)
            return;
        applyQuizStatus(status);
        AccountPreferences.getInstance().setCourseQuizStatus(PREFIX_QUIZ + courseId, status);

    }

    /**
     * sendQuestion increments quizId before use, so setting it to n makes the next question carry
     * id n + 1.
     */
    public void setQuizId(int quizId) {
        this.quizId = quizId;
    }

    /**
     * 重载小测状态
     */
    public int restoreQuizStatus() {
        // Reloads the persisted status and rebuilds fields according to role and status, returning
        // STATUS_NONE when there is no course. The returned value is the quizStatus field as it
        // stands when the method ends.
        if (courseId == null)
            return STATUS_NONE;

        // Reads the status stored by setQuizStatus; the accessor name is used as the preferences
        // class spells it.
        quizStatus = AccountPreferences.getInstance().geCourseQuizStatus(PREFIX_QUIZ + courseId);
        //老师
        if (STATUS_STARTED == quizStatus) {
            // Role 1 is the teacher branch: the question fields come back from loadQuestion, which
            // needs both the stored question and the stored answer strings to be present.
            if (UserInfoHelper.getUserInfo().getRole() == 1) {
                QuizAnswerRecord answerRecord = loadQuestion();
                if (answerRecord != null) {
                    quizType = answerRecord.getType();
                    itemCount = answerRecord.getItemCount();
                    quizId = answerRecord.getQuizId();
                    answers = answerRecord.getCorrectAnswers();
                    pageId = answerRecord.getPageId();
                }
                // The no-argument Handler binds to the calling thread's Looper, so this method
                // must run on a thread that has one, such as the main thread. After one second the
                // teacher broadcasts require_exam_result so students resend their answers for the
                // restored quiz.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requireExamResult();

                    }
                }, 1000);

            } else {
                //学生,直接finished
                setQuizStatus(STATUS_FINISHED);
                if (msgThread != null) {
                    msgThread.interrupt();

                }
            }
        } else if (STATUS_REPORTED == quizStatus) {
            // A teacher restored after reporting gets the whole Gson snapshot back, including
            // per-option results, top users and counts, so the statistics view can be shown again.
            if (UserInfoHelper.getUserInfo().getRole() == 1) {
                StatisticsResultBean statistics = loadStatistics();
                if (statistics != null) {
                    pageId = statistics.getPageId();
                    quizId = statistics.getQuizId();
                    quizType = statistics.getType();
                    imageUrl = statistics.getCourseImage();
                    answers = statistics.getAnswer();
                    resultList = statistics.getQuizResultList();
                    userList = statistics.getUserList();
                    submitCount = statistics.getSubmitAnswerCount();
                    studentCount = statistics.getStudentCount();
                    rightCount = statistics.getRightCount();
                }
            } else {
                // Keeps quiz numbering continuous from the stored question id, for example a
                // stored id 4 makes the next sendQuestion use 5; the student is then closed out
                // the same way as above.
                quizId = getCorrectAnswer();
                setQuizStatus(STATUS_FINISHED);
                if (msgThread != null) {
                    msgThread.interrupt();
                }

            }
        } else if (STATUS_FINISHED == quizStatus) {
            quizId = getCorrectAnswer();
            if (msgThread != null) {
                msgThread.interrupt();
            }
        } else if (quizStatus == STATUS_NONE) {
            // With no active quiz only the id is restored, again so the next sendQuestion
            // increments past the last stored question.
            quizId = getCorrectAnswer();
        }
        return quizStatus;
    }

    /**
     * 载入统计结果
     */
    public StatisticsResultBean loadStatistics() {
        // Returns null for a null course or a missing or empty stored string; a malformed string
        // makes Gson throw, and that is not caught here.
        if (courseId == null)
            return null;

        StatisticsResultBean reportData = null;
        String json = storage.getString(PREFIX_STATISTICS + courseId);
        if (json != null) {
            if (json.length() > 0) {
                Gson gson = new Gson();
                reportData = gson.fromJson(json, StatisticsResultBean.class);
            }
        }

        return reportData;
    }

    /**
     * 加载用户应答
     */
    public QuizAnswerRecord loadAnswer() {
        // Parses the own answer record; type must be at least 1 and id and pageId at least 0,
        // otherwise the result is null. For {"id":3,"pageId":0,"type":1,"answer":[2]} the record
        // has type 1, user answers [2] and no correct answers.
        if (courseId == null)
            return null;

        QuizAnswerRecord answerRecord = null;
        String json = storage.getString(PREFIX_ANSWER + courseId);
        if (json == null)
            return null;


        try {
            if (json.length() > 0) {
                JSONObject jsonObj = new JSONObject(json);
                int type = jsonObj.optInt("type", -1);
                int quizId = jsonObj.optInt("id", -1);
                int pageId = jsonObj.optInt("pageId", -1);
                if (type >= 1 && quizId >= 0 && pageId >= 0) {
                    JSONArray answerJson = jsonObj.optJSONArray("answer");
                    int[] answer = null;
                    if (answerJson != null) {
                        int count = answerJson.length();
                        answer = new int[count];
                        for (int i = 0; i < count; i++) {
                            // A non-integer array element raises ClassCastException, which the
                            // Throwable catch reports, leaving the result null.
                            answer[i] = (Integer) answerJson.opt(i);
                        }
                    }
                    // The stored answer JSON carries no item count, so the current itemCount field
                    // fills that slot, and correctAnswers is left null.
                    answerRecord = new QuizAnswerRecord(type, itemCount, answer, null, quizId, pageId);
                }
            }
        } catch (Throwable e) {
            ReportHelper.reportCaughtException(e, ReportHelper.getEventIdFive());
            e.printStackTrace();
        }
        return answerRecord;
    }

    /**
     * 加载小测开始消息
     */
    public QuizAnswerRecord loadQuestion() {
        // Rebuilds the question together with the user's own answer. It returns null when either
        // stored string is null, when a field check fails, or when the question has no answer
        // array; an empty answer string leaves userAnswers null.
        if (courseId == null)
            return null;

        QuizAnswerRecord answerRecord = null;
        String answerJson = storage.getString(PREFIX_ANSWER + courseId);
        String jsonQuestion = storage.getString(PREFIX_QUESTION + courseId);
        if (answerJson == null || jsonQuestion == null)
            return null;

        try {
            if (jsonQuestion.length() > 0) {
                JSONObject jsonQuizRecord = new JSONObject(jsonQuestion);
                int type1 = jsonQuizRecord.optInt("type", -1);
                int quizCount = jsonQuizRecord.optInt("itemCount", -1);
                int quizId = jsonQuizRecord.optInt("id", -1);
                int pageId = jsonQuizRecord.optInt("pageId", -1);
                if (type1 >= 1 && quizCount >= 0 && quizId >= 0 && pageId >= 0) {
                    JSONArray jsonAnswer = jsonQuizRecord.optJSONArray("answer");
                    if (jsonAnswer == null) {
                        return null;
                    }
                    int answerCount = jsonAnswer.length();
                    int[] answer = new int[answerCount];
                    for (int i = 0; i < answerCount; i++) {
                        answer[i] = (Integer) jsonAnswer.opt(i);
                    }
                    // Correct answers come from the question JSON, while userAnswers come from the
                    // separately stored answer JSON.
                    int[] correctAnswer = answer;
                    int[] userAnswers = null;
                    if (answerJson.length() > 0) {
                        JSONObject jsonAnswers = new JSONObject(answerJson);
                        JSONArray jsonUserAnswer = jsonAnswers.optJSONArray("answer");
                        if (jsonUserAnswer != null) {
                            int count = jsonUserAnswer.length();
                            userAnswers = new int[count];
                            for (int i = 0; i < count; i++) {
                                userAnswers[i] = (Integer) jsonUserAnswer.opt(i);
                            }
                        }
                    }
                    answerRecord = new QuizAnswerRecord(type1, quizCount, userAnswers, correctAnswer, quizId, pageId);
                }
            }
        } catch (Throwable e) {
            ReportHelper.reportCaughtException(e, ReportHelper.getEventIdFive());
            e.printStackTrace();
        }
        return answerRecord;
    }

    /**
     * 老师获取小测结果
     */
    private void requireExamResult() {
        // Teacher-side request for resent answers. It reads id and pageId from the stored question
        // and requires id above 0 (a missing id reads as 0) and pageId at least 0.
        String jsonQuestion = storage.getString(PREFIX_QUESTION + courseId);
        if (jsonQuestion == null || jsonQuestion.length() <= 0)
            return;

        try {
            JSONObject objQuiz = new JSONObject(jsonQuestion);
            int quizId = objQuiz.optInt("id");
            int pageId = objQuiz.optInt("pageId");
            if (quizId <= 0 || pageId < 0) {
                DebugUtils.printLogE(QUIZ_TAG, "requireExamRet err : id  = " + quizId + " pageId = " + pageId);

                return;
            }
            JSONObject data = new JSONObject();
            data.put("id", quizId);
            // Only the id is carried in the request; students answer through handleRequireMsg,
            // which resends when the id matches their current quizId.
            RequireExamResult examResult = new RequireExamResult();
            examResult.getData().setId(quizId);
            AgoraDoodleDelegate.sendQuizMessage("require_exam_result", examResult.getData(), null);


        } catch (Throwable e) {

            ReportHelper.logError(QuizController.class.getName(), "requireExamRet err: " + e.toString());
            ReportHelper.reportCaughtException(e, ReportHelper.getEventIdFive());
            DebugUtils.printLogE(QUIZ_TAG, "requireExamRet err : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 延迟重新发送应答
     *
     * @param answerJSON 答案
     * @param quizId     quizId
     */
    private void sendDelayedAnswer(final String answerJSON, final int quizId) {
        // Hops to the main thread so the no-argument Handler gets that thread's Looper, then waits
        // two seconds before resending.
        ThreadPoolManager.postMainThread(new ThreadPoolTask("sendQuizAnswer") {
            @Override
            public void doTask(Object object) {
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (answerJSON != null) {

                                try {
                                    JSONObject rec = new JSONObject(answerJSON);
                                    int recQuizId = rec.optInt("id", -1);
                                    int recPageId = rec.optInt("pageId", -1);
                                    // Compared when the delay ends, against the current pageId
                                    // field: if a newer question changed the page in those two
                                    // seconds, the stored answer is not resent.
                                    if (recQuizId == quizId && pageId == recPageId) {

                                        //重新发送应答
                                        AgoraDoodleDelegate.sendQuizMessage("answer_exam", answerJSON, teacherUri);
                                    }
                                } catch (Throwable e) {
                                    DebugUtils.printLogE(QUIZ_TAG, "postDelayed sendQuizAnswer param err : " + e.toString());
                                    ReportHelper.logError(QuizController.class.getName(), "sendQuizAnswer err: " + e.toString());
                                    ReportHelper.reportCaughtException(e, ReportHelper.getEventIdFive());
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, 2000);
                } catch (Throwable e) {
                    DebugUtils.printLogE(QUIZ_TAG, "postDelayed sendQuizAnswer err : " + e.toString());
                    ReportHelper.logError(QuizController.class.getName(), "sendQuizAnswer err: " + e.toString());
                    ReportHelper.reportCaughtException(e, ReportHelper.getEventIdFive());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 是否在循环发送测试答案
     */
    private boolean testRunning = false;

    /**
     * 是否测试中
     */
    public boolean isTestRunning() {
        // True while the startTestAnswers loop is running; setTestRunning(false) ends it after its
        // current iteration.
        return testRunning;
    }

    public void setTestRunning(boolean testRunning) {
        this.testRunning = testRunning;
    }

    /**
     * Repeatedly sends one-element answers on a long-running pool task every 100 ms or so, cycling
     * the option 0, 1, 2, 3, 0 until testRunning turns false; each send runs the full sendAnswer
     * path, including storage and the listener callback.
     */
    public void startTestAnswers(final int pageId, final int type, final String userId) {
        final int[] answers = new int[1];
        final int[] i = {0};

        testRunning = true;
        ThreadPoolManager.postLongTask(new ThreadPoolTask("testAnswerMsg") {
            @Override
            public void doTask(Object object) {
                int answer = 0;
                while (testRunning) {

                    try {
                        i[0]++;
                        int next = answer + 1;
                        answers[0] = answer;
                        DebugUtils.printLogE("czq", "exam answer = " + next);
                        // Wraps the option: when next reaches 4 it is above 3, so the following
                        // answer goes back to 0.
                        answer = next > 3 ? 0 : next;
                        Thread.sleep(100);
                        sendAnswer(pageId, type, answers, userId);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * 发送应答
     *
     * @param type    题目类型
     * @param answers 选项编号
     */
    public int sendAnswer(int pageId, int type, int[] answers, String userId) {
        // Student answer path. Every outcome is both returned and passed to notifyAnswerReceived,
        // with null statistics. pageId must be at least 0, type at least 1 and the answer array
        // non-empty.
        if (pageId < 0 || type < 1 || answers == null
                || answers.length <= 0) {
            //回调参数不正确
            notifyAnswerReceived(RESULT_PARAM_ERROR, null);

            ReportHelper.logError(QuizController.class.getName(), "sendQuizAnswer param dump info: ");
            ReportHelper.logError(QuizController.class.getName(), "sendQuizAnswer param pageId = " + pageId);
            ReportHelper.logError(QuizController.class.getName(), "sendQuizAnswer param type = " + type);
            ReportHelper.logError(QuizController.class.getName(), "sendQuizAnswer param answer isNull : " + (answers == null));
            ReportHelper.logError(QuizController.class.getName(), "sendQuizAnswer param userUri isNull : " + (userId == null));
            ReportHelper.logError(QuizController.class.getName(), "sendQuizAnswer param teacherUri isNull : " + (teacherUri == null));
            ReportHelper.reportCaughtException(new Exception("sendQuizAnswer param err, "), ReportHelper.getEventIdFive());
            return RESULT_PARAM_ERROR;
        }
        int answerCount = answers.length;
        // Only multiple-choice accepts more than one option: type 1 with [0,2] is rejected, type 2
        // with [0,2] passes, and type 4 passes with one option.
        if (TYPE_MULTIPLE != type && answerCount > 1) {
            //非多选题只能一个答案
            ReportHelper.logError(QuizController.class.getName(), "sendQuizAnswer param answerCount = : " + answerCount);
            ReportHelper.reportCaughtException(new Exception("sendQuizAnswer param err, 判断题&单选题只能选一个答案"), ReportHelper.getEventIdFive());
            notifyAnswerReceived(RESULT_PARAM_ERROR, null);
            return RESULT_PARAM_ERROR;
        }
        // Milliseconds since markStartTime, narrowed to int for the message.
        consumeTime = (int) (System.currentTimeMillis() - startTime);

        // Two copies are built: the JSON object is saved locally for later resend and restore, and
        // the AnswerExamData is what goes on the wire.
        JSONObject examAnswerSend = new JSONObject();
        JSONArray array = new JSONArray();
        AnswerExamData examAnswer = new AnswerExamData();
        try {
            examAnswerSend.put("id", quizId);
            examAnswerSend.put("pageId", pageId);
            examAnswerSend.put("type", type);
            examAnswerSend.put("userId", userId);
            examAnswerSend.put("consumeTime", consumeTime);

            for (int index : answers) {
                array.put(index);
                examAnswer.getData().getAnswer().add(index);

            }
            examAnswerSend.put("answer", array);

            //应用模板。
            examAnswer.getData().setId(quizId);
            examAnswer.getData().setPageId(pageId);
            examAnswer.getData().setType(type);
            examAnswer.getData().setUserId(userId);
            examAnswer.getData().setConsumeTime(consumeTime);

        } catch (JSONException e) {
            ReportHelper.logError(QuizController.class.getName(), "sendQuizAnswer param err : " + answerCount);
            ReportHelper.reportCaughtException(e, ReportHelper.getEventIdFive());
            e.printStackTrace();
            notifyAnswerReceived(RESULT_PARAM_ERROR, null);
            return RESULT_PARAM_ERROR;
        }

        // Status and the stored answer are written before the send, so even after a failed send
        // the answer is on record and a later require_exam_result from the teacher can resend it.
        setQuizStatus(STATUS_REPORTED);
        storage.saveString(PREFIX_TEACHER_URI + courseId, teacherUri);
        storage.saveString(PREFIX_ANSWER + courseId, examAnswerSend.toString());
        boolean bSucceeded = AgoraDoodleDelegate.sendQuizMessage("answer_exam", examAnswer.getData(), teacherUri);

        //发送成功或失败的通知。
        if (bSucceeded) {
            notifyAnswerReceived(RESULT_SUCCESS, null);
            return RESULT_SUCCESS;
        } else {
            ReportHelper.reportCaughtException(new Exception("sendQuizAnswer send failed"), ReportHelper.getEventIdFive());
            notifyAnswerReceived(RESULT_SEND_FAILED, null);
            return RESULT_SEND_FAILED;
        }

    }


    public int getQuizType() {

        return quizType;
    }


    /**
     * 发送小测
     *
     * @param type2  题目类型
     * @param answer 选项编号
     */
    public int sendQuestion(Context context, int pageId, int type2, int count, int[] answer, String courseImage) {
        // Teacher question path. Each rejection notifies onStarted with RESULT_PARAM_ERROR before
        // returning it; pageId must be at least 0, type at least 1, count above 0, and both course
        // and image must be present.
        if (pageId < 0 || type2 < 1 || count <= 0
                || courseId == null || courseImage == null) {
            ReportHelper.logError(QuizController.class.getName(), "sendQuizQuestion param dump info: ");
            ReportHelper.logError(QuizController.class.getName(), "sendQuizQuestion param pageId = " + pageId);
            ReportHelper.logError(QuizController.class.getName(), "sendQuizQuestion param type = " + type2);
            ReportHelper.logError(QuizController.class.getName(), "sendQuizQuestion param items  : " + count);
            ReportHelper.logError(QuizController.class.getName(), "sendQuizQuestion param answer isNull : " + (answer == null));
            ReportHelper.logError(QuizController.class.getName(), "sendQuizQuestion param quizId  : " + quizId);
            ReportHelper.reportCaughtException(new Exception("sendQuizQuestion param err, "), ReportHelper.getEventIdFive());
            notifyStarted(RESULT_PARAM_ERROR, type2, count, answer, quizId);


            return RESULT_PARAM_ERROR;
        }

        // Correct answers are required for every type except TYPE_NO_ANSWER.
        if (TYPE_NO_ANSWER != type2 && (answer == null || answer.length <= 0)) {
            ReportHelper.logError(QuizController.class.getName(), "sendQuizQuestion param quizId  : " + quizId);
            ReportHelper.reportCaughtException(new Exception("sendQuizQuestion param err, 判断题允许不传答案"), ReportHelper.getEventIdFive());
            notifyStarted(RESULT_PARAM_ERROR, type2, count, answer, quizId);
            return RESULT_PARAM_ERROR;
        }

        int correctCount = answer != null ? answer.length : 0;
        // The answer array is non-null here, because type 1 is not the no-answer type and so
        // already passed the check above.
        if (TYPE_SINGLE == type2 && answer.length > 1) {
            ReportHelper.logError(QuizController.class.getName(), "sendQuizQuestion param quizId  : " + type2);
            ReportHelper.reportCaughtException(new Exception("sendQuizQuestion param err, 单选题答案不能多于1个"), ReportHelper.getEventIdFive());
            notifyStarted(RESULT_PARAM_ERROR, type2, count, answer, quizId);
            return RESULT_PARAM_ERROR;
        }

        // A multiple-choice answer may not list more options than exist: count 4 with [0,1,2,3,4]
        // gives 5 > 4 and is rejected.
        if (TYPE_MULTIPLE == type2 && correctCount > count) {
            ReportHelper.logError(QuizController.class.getName(), "sendQuizQuestion param quizId  : " + correctCount);
            ReportHelper.reportCaughtException(new Exception("sendQuizQuestion param err, 多选题答案不能多于选项"), ReportHelper.getEventIdFive());
            notifyStarted(RESULT_PARAM_ERROR, type2, count, answer, quizId);
            return RESULT_PARAM_ERROR;
        }

        // State is committed and quizId incremented before the send, so a failed send still uses
        // up the id and resets the tallies.
        this.pageId = pageId;
        quizId++;
        quizType = type2;
        imageUrl = courseImage;
        answers = answer;
        // itemCount must be set before initResultList, which builds one zero-count entry per
        // option; count 4 gives entries for options 0 through 3.
        itemCount = count;
        initResultList();

        JSONObject jsonData = new JSONObject();
        JSONArray jsonAnswer = new JSONArray();

        SendExamData examData = new SendExamData();
        try {
            jsonData.put("id", quizId);
            jsonData.put("pageId", pageId);
            jsonData.put("type", type2);
            jsonData.put("itemCount", count);

            examData.getData().setId(quizId);
            examData.getData().setPageId(pageId);
            examData.getData().setType(type2);
            examData.getData().setItemCount(count);


            // The sender's URI goes into the question so students can address their answers to it.
            // A blank uid or URI aborts; a null URI fails in trim and the catch below turns it
            // into RESULT_PARAM_ERROR.
            String uid = UserInfoHelper.getUid();
            if (uid == null || uid.trim().length() <= 0) {
                notifyStarted(RESULT_PARAM_ERROR, type2, count, answer, quizId);
                ReportHelper.reportCaughtException(new Exception("sendQuizQuestion param err, param uid err"), ReportHelper.getEventIdFive());

                return RESULT_PARAM_ERROR;
            }
            String userUri = AgoraConfDelegate.getUserUri(uid);

            if (userUri.trim().length() <= 0) {

                notifyStarted(RESULT_PARAM_ERROR, type2, count, answer, quizId);
                return RESULT_PARAM_ERROR;
            }
            jsonData.put("userUri", userUri);

            //应用模板。

            examData.getData().setUserUri(userUri);


            // A no-answer question with a null array sends an empty answer list.
            for (int index : answer != null ? answer : new int[0]) {
                jsonAnswer.put(index);
                examData.getData().getAnswer().add(index);
            }
            jsonData.put("answer", jsonAnswer);
        } catch (Throwable e) {
            ReportHelper.logError(QuizController.class.getName(), "sendQuizQuestion err: " + e.toString());
            ReportHelper.reportCaughtException(e, ReportHelper.getEventIdFive());
            e.printStackTrace();
            notifyStarted(RESULT_PARAM_ERROR, type2, count, answer, quizId);
            return RESULT_PARAM_ERROR;
        }

        boolean bSucceeded = AgoraDoodleDelegate.sendQuizMessage("send_exam", examData.getData(), null);
        // Status, stored question and listener are updated only after a successful send, and the
        // answers go to syncQuiz as strings, for example [0,2] becomes ["0","2"].
        if (bSucceeded) {
            setQuizStatus(STATUS_STARTED);
            if (questionSent) {
                questionSent = false;
            }
            storage.saveString(PREFIX_QUESTION + courseId, jsonData.toString());
            notifyStarted(RESULT_SUCCESS, type2, count, answer, quizId);


            List<String> codes = new ArrayList<String>();
            for (int index : answer != null ? answer : new int[0]) {
                codes.add(String.valueOf(index));
            }
            storage.syncQuiz(context, courseId, pageId, quizId, type2, courseImage, codes);
            return RESULT_SUCCESS;
        } else {
            notifyStarted(RESULT_SEND_FAILED, type2, count, answer, quizId);
            ReportHelper.reportCaughtException(new Exception("sendQuizQuestion param err,  send failed"), ReportHelper.getEventIdFive());

            return RESULT_SEND_FAILED;
        }


    }


    /**
     * 发送统计
     */
    public int sendStatistics() {
        // Teacher statistics broadcast. It needs a question sent or restored first, because
        // quizType must be at least 1, and it needs correct answers unless the type is
        // TYPE_NO_ANSWER.
        if (pageId < 0 || quizType < 1 || courseId == null) {
            notifyStatisticsReceived(RESULT_PARAM_ERROR, null);

            ReportHelper.logError(QuizController.class.getName(), "sendQuizStatistics param dump info: ");
            ReportHelper.logError(QuizController.class.getName(), "sendQuizStatistics param pageId = " + pageId);
            ReportHelper.logError(QuizController.class.getName(), "sendQuizStatistics param type = " + quizType);
            ReportHelper.logError(QuizController.class.getName(), "sendQuizStatistics param mCourseId isNull : " + (courseId == null));
            ReportHelper.logError(QuizController.class.getName(), "sendQuizStatistics param quizId  : " + quizId);
            ReportHelper.reportCaughtException(new Exception("sendQuizStatistics param err, "), ReportHelper.getEventIdFive());

            return RESULT_PARAM_ERROR;
        }

        if (answers == null || answers.length <= 0) {
            if (TYPE_NO_ANSWER != quizType) {
                notifyStatisticsReceived(RESULT_PARAM_ERROR, null);

                ReportHelper.logError(QuizController.class.getName(), "sendQuizStatistics param dump info: ");
                ReportHelper.logError(QuizController.class.getName(), "sendQuizStatistics param answer isNull : " + (answers == null));
                ReportHelper.reportCaughtException(new Exception("sendQuizStatistics param err, "), ReportHelper.getEventIdFive());

                return RESULT_PARAM_ERROR;
            }
        }

        JSONObject jsonReportSend = new JSONObject();
        // ReportExamData carries id, page, type, submitted count, class size, correct count,
        // correct answers, per-option tallies and the top users, and it is the payload actually
        // sent.
        ReportExamData reportData = new ReportExamData();
        try {
            jsonReportSend.put("id", quizId);
            jsonReportSend.put("pageId", pageId);
            jsonReportSend.put("type", quizType);
            jsonReportSend.put("attendCount", submitCount);
            jsonReportSend.put("total", studentCount);
            jsonReportSend.put("rightCount", rightCount);

            reportData.getData().setId(quizId);
            reportData.getData().setPageId(pageId);
            reportData.getData().setType(quizType);
            reportData.getData().setAttendCount(submitCount);
            reportData.getData().setTotal(studentCount);
            reportData.getData().setRightCount(rightCount);
            JSONArray answerJSON = new JSONArray();

            if (answers != null && answers.length > 0) {
                for (int index : answers) {
                    answerJSON.put(index);
                    reportData.getData().getAnswer().add(index);

                }
                jsonReportSend.put("answer", answerJSON);
            }

            JSONArray answerDetailsJSON = new JSONArray();

            // A missing tally list is rebuilt with zero counts from itemCount, so a report can go
            // out before any answer arrives.
            if (resultList == null) {
                initResultList();
            }

            if (resultList != null) {
                for (QuizResultBean resultBean : resultList) {
                    if (resultBean != null) {
                        JSONObject objResult = new JSONObject();
                        objResult.put("answer", resultBean.getAnswer());
                        objResult.put("count", resultBean.getCount());
                        answerDetailsJSON.put(objResult);
                    }
                }
                reportData.getData().setAnswerDetails(resultList);
            }

            if (answerDetailsJSON.length() > 0) {
                jsonReportSend.put("answerDetails", answerDetailsJSON);
            }

            JSONArray usersJSON = new JSONArray();
            // userList holds only correct answerers, at most five, fastest first, as
            // handleAnswerMsg maintains it.
            if (userList != null) {
                for (QuizUserBean user : userList) {
                    JSONObject objUser = new JSONObject();
                    objUser.put("userId", user.getUserId());
                    objUser.put("image", user.getImg());
                    objUser.put("displayName", user.getDisplayName());
                    objUser.put("time", user.getTime());
                    usersJSON.put(objUser);
                }
                reportData.getData().setListUsers(userList);
            }
            jsonReportSend.put("listUsers", usersJSON);


        } catch (Throwable e) {
            ReportHelper.logError(QuizController.class.getName(), "sendQuizStatistics err: " + e.toString());
            ReportHelper.reportCaughtException(e, ReportHelper.getEventIdFive());
            e.printStackTrace();
            return RESULT_PARAM_ERROR;
        }
        jsonReportSend.toString();
        boolean bSucceeded = AgoraDoodleDelegate.sendQuizMessage("report_exam", reportData.getData(), null);
        // On success the Gson snapshot is stored for restoreQuizStatus and the same bean is handed
        // to the listener.
        if (bSucceeded) {
            setQuizStatus(STATUS_REPORTED);
            StatisticsResultBean reportResult = new StatisticsResultBean(pageId, quizType, quizId, submitCount, studentCount, answers, resultList, userList, imageUrl, rightCount);
            Gson gson = new Gson();
            String json = gson.toJson(reportResult);
            storage.saveString(PREFIX_STATISTICS + courseId, json);
            notifyStatisticsReceived(RESULT_SUCCESS, reportResult);
            return RESULT_SUCCESS;
        } else {
            notifyStatisticsReceived(RESULT_SEND_FAILED, null);
            ReportHelper.reportCaughtException(new Exception("sendQuizStatistics send failed, "), ReportHelper.getEventIdFive());
            return RESULT_SEND_FAILED;
        }


    }

    /**
     * 结束小测
     *
     * @param mContext
     */
    public int finishQuiz(Context mContext, int pageId) {
        // Closes the round. For students this is only local; for the teacher a complete_exam
        // message goes out and the results are synced.
        JSONObject jsonExam = new JSONObject();
        CompleteExamData completeExamData = new CompleteExamData();
        try {
            jsonExam.put("id", quizId);
            jsonExam.put("pageId", pageId);

            completeExamData.getData().setId(quizId);
            completeExamData.getData().setPageId(pageId);
        } catch (Throwable e) {
            ReportHelper.logError(QuizController.class.getName(), "finishQuiz err: " + e.toString());
            ReportHelper.reportCaughtException(e, ReportHelper.getEventIdFive());
            e.printStackTrace();
            return RESULT_PARAM_ERROR;
        }
        //学生状态回复。
        if (UserInfoHelper.getUserInfo().getRole() != 1) {
            setQuizStatus(STATUS_FINISHED);
            if (msgThread != null)
                msgThread.interrupt();
            notifyFinished(RESULT_SUCCESS);
            return RESULT_SUCCESS;
        }

        boolean bSucceeded = AgoraDoodleDelegate.sendQuizMessage("complete_exam", completeExamData.getData(), null);

        //发送成功则保存停止通知消息结果到经本地
        if (bSucceeded) {
            // The copies are made before FINISHED is set and the thread interrupted, because the
            // message thread clears resultList and userList as soon as it sees FINISHED.
            List<QuizUserResultBean> quizUserResults = new ArrayList<QuizUserResultBean>();
            if (userList != null) {
                //将用户列表复制
                for (QuizUserBean quizUser : userList) {
                    QuizUserResultBean user = new QuizUserResultBean(quizUser);
                    quizUserResults.add(user);
                }
            }

            //复制结果
            ArrayList<QuizResultBean> listResults = resultList != null ? new ArrayList<QuizResultBean>(resultList) : new ArrayList<QuizResultBean>();
            //提交本地存储
            storage.syncQuizResult(mContext, courseId, pageId, quizId, quizType, imageUrl, submitCount, studentCount, listResults, quizUserResults, rightCount);
            setQuizStatus(STATUS_FINISHED);
            if (msgThread != null) {
                msgThread.interrupt();
            }
            notifyFinished(RESULT_SUCCESS);
            return RESULT_SUCCESS;
        } else {
            // On a failed send nothing is synced and the status is left unchanged.
            notifyFinished(RESULT_SEND_FAILED);
            ReportHelper.reportCaughtException(new Exception("finishQuiz send failed "), ReportHelper.getEventIdFive());
            return RESULT_SEND_FAILED;
        }
    }

    /**
     * 取消小测
     *
     * @param pageId
     */
    public void cancelQuiz(int pageId) {
        // Unlike the notify methods, the listener is called directly on the caller's thread, and
        // no status or stored value changes.
        try {
            if (listenerRef != null) {
                QuizEventListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onQuizCancelled(pageId);
                }
            }
        } catch (Throwable t) {
            ReportHelper.logError(QuizController.class.getName(), "cancelQuiz err: " + t.toString());
            ReportHelper.reportCaughtException(t, ReportHelper.getEventIdFive());
            t.printStackTrace();
        }
    }

    /**
     * 接收到新消息
     *
     * @param data 消息内容
     * @param type 消息类型
     */
    public void enqueueMessage(String data, String type) {
        // Null data or type is dropped. The queue is unbounded, so adding never blocks; the
        // message thread handles the message later.
        if (data == null || type == null) return;
        QuizMessage msg = new QuizMessage(data, type);
        messageQueue.add(msg);
    }

    /**
     * 停止小测
     */
    public void stopQuiz() {
        // The interrupt wakes a thread blocked in take(), and its catch breaks out because running
        // is now false; a thread that is not blocked ends at the next loop check.
        QuizController.running = false;
        if (msgThread != null) {
            msgThread.interrupt();
        }

    }

    /**
     * One queued incoming message, pairing the raw JSON payload with its type string.
     */
    private class QuizMessage {
        private String data;
        private String type;

        public QuizMessage() {

        }

        public QuizMessage(String data, String msgType) {
            this.data = data;
            this.type = msgType;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Orders users by ascending time, so after sorting the fastest correct answerer is first and
     * trimming the tail drops the slowest.
     */
    class UserTimeComparator implements Comparator {
        @Override
        public int compare(Object userA, Object userB) {
            QuizUserBean a = (QuizUserBean) userA;
            QuizUserBean b = (QuizUserBean) userB;

            return a.getTime() > b.getTime() ? 1 : -1;
        }
    }

    private static final String QUIZ_TAG = "quiz";
    /**
     * Filled by enqueueMessage from any thread and drained only by msgThread; cleared whenever
     * that thread finds the quiz FINISHED.
     */
    private LinkedBlockingQueue<QuizMessage> messageQueue = new LinkedBlockingQueue<QuizMessage>();
    private Thread msgThread;

    /**
     * 消息处理回调
     *
     * @param msg 收到的消息
     */
    private void handleMessage(QuizMessage msg) {
        // Runs on the message thread. The payload is parsed as JSON and dispatched by type, and
        // unknown types are ignored.
        if (msg == null) {
            return;
        }

        String data = msg.getData();
        String msgType = msg.getType();
        if (data == null || msgType == null)
            return;

        DebugUtils.d("czq", "handleQuizMsg: msgType = " + msgType + ", data" + data);
        DebugUtils.d("czq", "cur quiz status = " + quizStatus);
        try {
            JSONObject jsonData = new JSONObject(data);
            if ("send_exam".equals(msgType)) {
                handleStartMsg(jsonData);
            } else if ("answer_exam".equals(msgType)) {
                // Answers are tallied only while a quiz is active, so late answers arriving after
                // NONE or FINISHED are discarded.
                if (quizStatus != STATUS_NONE
                        && quizStatus != STATUS_FINISHED) {
                    handleAnswerMsg(jsonData);
                }
            } else if ("report_exam".equals(msgType)) {
                handleReportMsg(jsonData);
            } else if ("complete_exam".equals(msgType)) {
                handleFinishMsg(jsonData);
            } else if ("require_exam_result".equals(msgType)) {
                handleRequireMsg(jsonData);
            }
        } catch (Throwable e) {
            ReportHelper.logError(QuizController.class.getName(), "handleQuizMsg err: " + e.toString());
            ReportHelper.reportCaughtException(e, ReportHelper.getEventIdFive());
            e.printStackTrace();
        }
    }

    private void notifyStarted(final int status, final int type, final int count, final int[] answer, final int quizId) {
        // Listener calls are posted to the main thread; a collected listener or an exception
        // thrown by it does not reach the message thread.
        ThreadPoolManager.postMainThread(new ThreadPoolTask("onStartQuiz") {
            @Override
            public void doTask(Object o) {
                try {
                    if (listenerRef != null) {
                        QuizEventListener listener = listenerRef.get();
                        if (listener != null) {
                            // pageId is read from the field when the task runs, not captured at
                            // the call, so it reflects the state at delivery time.
                            listener.onStarted(status, type, count, answer, quizId,pageId);
                        }
                    }
                } catch (Throwable t) {
                    ReportHelper.logError(QuizController.class.getName(), "onStartQuiz err: " + t.toString());
                    ReportHelper.reportCaughtException(t, ReportHelper.getEventIdFive());
                    t.printStackTrace();
                }
            }
        });

    }

    private void notifyAnswerReceived(final int status, final StatisticsResultBean result) {
        ThreadPoolManager.postMainThread(new ThreadPoolTask("onQuizAnswerRec") {
            @Override
            public void doTask(Object o) {
                try {
                    if (listenerRef != null) {
                        QuizEventListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onAnswerReceived(status, result);
                        }
                    }
                } catch (Throwable t) {
                    ReportHelper.logError(QuizController.class.getName(), "onQuizAnswerRec err: " + t.toString());
                    ReportHelper.reportCaughtException(t, ReportHelper.getEventIdFive());
                    t.printStackTrace();
                }
            }
        });

    }

    private void notifyStatisticsReceived(final int status, final StatisticsResultBean result) {

        ThreadPoolManager.postMainThread(new ThreadPoolTask("onQuizStatisticsRec") {
            @Override
            public void doTask(Object o) {
                try {
                    if (listenerRef != null) {
                        QuizEventListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onStatisticsReceived(status, result);
                        }
                    }
                } catch (Throwable t) {
                    ReportHelper.logError(QuizController.class.getName(), "onQuizStatisticsRec err: " + t.toString());
                    ReportHelper.reportCaughtException(t, ReportHelper.getEventIdFive());
                    t.printStackTrace();
                }
            }
        });

    }

    private void notifyFinished(final int status) {
        ThreadPoolManager.postMainThread(new ThreadPoolTask("onFinishQuiz") {
            @Override
            public void doTask(Object o) {
                try {
                    if (listenerRef != null) {
                        QuizEventListener listener = listenerRef.get();
                        if (listener != null) {
                            // quizType is likewise read when the task runs.
                            listener.onFinished(status, quizType);
                        }
                    }
                } catch (Throwable t) {
                    ReportHelper.logError(QuizController.class.getName(), "onFinishQuiz err: " + t.toString());
                    ReportHelper.reportCaughtException(t, ReportHelper.getEventIdFive());
                    t.printStackTrace();
                }
            }
        });

    }

    /**
     * 处理小测开始
     *
     * @param jsonObj json消息
     */
    private void handleStartMsg(JSONObject jsonObj) {
        // Student receipt of a question. teacherUri is taken from the message before validation,
        // so even a rejected message updates it.
        int quizId = jsonObj.optInt("id", 0);
        int pageId = jsonObj.optInt("pageId", 0);
        int type = jsonObj.optInt("type", -1);
        int count = jsonObj.optInt("itemCount", 0);
        teacherUri = jsonObj.optString("userUri");


        // Requires id at least 1, pageId at least 0, type at least 0 and at least one option.
        if (quizId < 1 || pageId < 0 || type < 0 || count < 1) {
            ReportHelper.logError(QuizController.class.getName(), "handleQuizStartMsg param err: " + jsonObj.toString());
            ReportHelper.reportCaughtException(new Exception("handleQuizStartMsg param err"), ReportHelper.getEventIdFive());
            return;
        }

        // A resent copy of the current question is ignored once this user has saved a non-empty
        // answer for that id, so answering is not reset.
        if (quizId == this.quizId) {
            QuizAnswerRecord answerRecord = loadAnswer();
            if (answerRecord != null) {
                if (answerRecord.getUserAnswers() != null
                        && answerRecord.getUserAnswers().length > 0) {
                    if (answerRecord.getQuizId() == quizId) {
                        return;
                    }
                }
            }
        }
        int[] correctCode = null;
        // Correct answers travel with the question; a missing array aborts unless the type is
        // TYPE_NO_ANSWER.
        JSONArray jsonArray = jsonObj.optJSONArray("answer");
        if (jsonArray != null) {
            int jsonArrayLen = jsonArray.length();
            correctCode = new int[jsonArrayLen];
            for (int i = 0; i < jsonArrayLen; i++) {
                correctCode[i] = jsonArray.optInt(i);
            }

        } else if (QuizController.TYPE_NO_ANSWER != type) {
            return;
        }

        this.quizId = quizId;
        this.quizType = type;
        this.pageId = pageId;
        this.answers = correctCode;
        markStartTime();
        setQuizStatus(STATUS_STARTED);
        // The raw message is stored as the question, so loadQuestion and resendQuestion see what
        // the teacher sent.
        storage.saveString(PREFIX_QUESTION + courseId, jsonObj.toString());
        notifyStarted(QuizController.RESULT_SUCCESS, type, count, correctCode, this.quizId);
    }

    /**
     * 学生应答
     *
     * @param jsonObj json消息
     */
    private void handleAnswerMsg(JSONObject jsonObj) {
        // Teacher tally of one student answer. Missing fields read as -1, and consumeTime must be
        // positive.
        int quizId = jsonObj.optInt("id", -1);
        int pageId = jsonObj.optInt("pageId", -1);
        int consumeTime = jsonObj.optInt("consumeTime", -1);
        int type = jsonObj.optInt("type", -1);
        String userId = jsonObj.optString("userId");

        if (quizId < 0 || this.pageId < 0 || consumeTime <= 0 || type < 0 || userId == null || userId.length() < 0) {
            ReportHelper.logError(QuizController.class.getName(), "handleStudentExamRet param err: " + jsonObj.toString());
            ReportHelper.reportCaughtException(new Exception("handleStudentExamRet param err"), ReportHelper.getEventIdFive());
            return;
        }

        // Answers for another quiz id or page are dropped silently.
        if (quizId != this.quizId || pageId != this.pageId)
            return;

        if (consumeTime < 0) {
            ReportHelper.logError(QuizController.class.getName(), "handleStudentExamRet param consumeTime err: " + consumeTime);
            ReportHelper.reportCaughtException(new Exception("handleStudentExamRet param consumeTime err"), ReportHelper.getEventIdFive());
            return;
        }


        if (userList == null) {
            userList = new ArrayList();
        }

        //统计数据
        JSONArray answerJson = jsonObj.optJSONArray("answer");
        if (answerJson == null) {
            return;
        }
        // An answer with more than one option is dropped unless the current question is
        // multiple-choice.
        int count = answerJson.length();
        if (TYPE_MULTIPLE != quizType && count > 1) {
            return;
        }
        int[] userAnswers = new int[count];
        QuizResultBean resultBean = null;
        if (resultList == null) {
            initResultList();
        }
        // The tally list is indexed by option number: with itemCount 4, answer 2 raises entry 2
        // from 0 to 1. An option past the end of the list is appended as a new entry, and a
        // negative option stops tallying the rest of the array.
        for (int i = 0; i < count; i++) {
            userAnswers[i] = answerJson.optInt(i);
            int answer = userAnswers[i];

            if (answer < 0) {
                break;
            }
            resultBean = null;
            if (resultList.size() > answer) {
                resultBean = resultList.get(answer);
            }
            if (resultBean != null) {
                resultBean.setCount(resultBean.getCount() + 1);
                resultList.set(answer, resultBean);
            } else {
                //初始化
                resultBean = new QuizResultBean();
                resultBean.setCount(1);
                resultBean.setAnswer(userAnswers[i]);
                resultList.add(resultBean);
            }
        }
        // Exact positional match against the correct answers, so for [0,2] an answer [2,0] counts
        // as wrong.
        boolean sameAnswer = isSameAnswer(userAnswers);

        QuizUserBean quizUser = new QuizUserBean();
        // The member lookup supplies name and avatar. If it fails, the option tally has already
        // been raised but submitCount and the listener are left as they were.
        ConfUserUri confUserUri = AgoraConfDelegate.getUserUriBean(userId);
        if (confUserUri == null) {
            ReportHelper.reportCaughtException(new Exception("handleStudentExamRet param 获取成员列表信息 err"), ReportHelper.getEventIdFive());
            return;
        }

        if (confUserUri.username == null) {
            ReportHelper.reportCaughtException(new Exception("handleStudentExamRet param 获取成员名字 err"), ReportHelper.getEventIdFive());
            return;
        }
        quizUser.setDisplayName(confUserUri.username);
        quizUser.setImg(confUserUri.avatarUrl != null ? confUserUri.avatarUrl : "");
        quizUser.setUserId(userId);
        quizUser.setTime(consumeTime);


        // Only correct answers enter userList and rightCount.
        if (sameAnswer) {
            rightCount++;
            userList.add(quizUser);
        }
        if (userList.size() > 1) {
            Collections.sort(userList, new UserTimeComparator());
        }

        // At most one user is added per call, so removing the last entry keeps the fastest five:
        // [3,4,6,8,9] plus a correct 5 sorts to [3,4,5,6,8,9] and 9 is dropped.
        int len = userList.size();
        if (len > 5) {
            userList.remove(len - 1);
        }


        pendingCount++;
        submitCount++;
        // Class size is refreshed from the member list on every answer.
        studentCount = AgoraConfDelegate.getMemberListSize();
        StatisticsResultBean result = new StatisticsResultBean(pageId, quizType, quizId,
                submitCount, studentCount, answers, resultList, userList, "", rightCount);
        // 队列已空或积压过多时才通知界面
        if ((messageQueue.isEmpty() || pendingCount > MAX_PENDING_RESULTS) && STATUS_STARTED == quizStatus) {
            pendingCount = 0;
            notifyAnswerReceived(RESULT_SUCCESS, result);
        }


    }

    /**
     * False when either array is null or empty or when the lengths differ; otherwise elements are
     * compared in order. With correct answers [1,3], [1,3] is true while [3,1] and [1] are false.
     */
    private boolean isSameAnswer(int[] userAnswer) {
        if (userAnswer == null)
            return false;

        if (userAnswer.length <= 0)
            return false;

        if (answers == null)
            return false;

        if (answers.length <= 0)
            return false;

        if (userAnswer.length != answers.length)
            return false;

        for (int i = 0; i < userAnswer.length; i++) {
            if (userAnswer[i] != answers[i]) {
                return false;
            }
            if (i > answers.length) {
                return false;
            }
        }
        return true;
    }

    /**
     * 处理小测结果
     *
     * @param jsonObj json消息
     * @throws JSONException
     */
    private void handleReportMsg(JSONObject jsonObj) throws JSONException {

        // Student receipt of the teacher's statistics. Id must be above 0, total above 0, and
        // pageId, attendCount and type at least 0.
        int quizId = jsonObj.optInt("id", -1);
        int pageId = jsonObj.optInt("pageId", -1);
        int attendCount = jsonObj.optInt("attendCount", -1);
        int type1 = jsonObj.optInt("type", -1);
        int total = jsonObj.optInt("total", -1);
        int rightCount = jsonObj.optInt("rightCount", 0);


        JSONArray resultDetailJSON = jsonObj.optJSONArray("answerDetails");
        JSONArray answerCorrectJSON = jsonObj.optJSONArray("answer");
        JSONArray userJSON = jsonObj.optJSONArray("listUsers");

        if (quizId <= 0 || pageId < 0 || attendCount < 0 || type1 < 0 || total <= 0) {
            ReportHelper.logError(QuizController.class.getName(), "handleExamReport param consumeTime err: " + jsonObj.toString());
            ReportHelper.reportCaughtException(new Exception("handleExamReport param  err"), ReportHelper.getEventIdFive());
            return;
        }

        // Tallies are replaced wholesale by the message's details, and building stops at the first
        // negative count or option. A non-object element makes getJSONObject throw, which
        // propagates to handleMessage after the list has been cleared.
        if (resultDetailJSON != null) {
            QuizResultBean itemResult = null;
            int nDetailLen = resultDetailJSON.length();
            if (resultList != null) {
                resultList.clear();
            } else {
                initResultList();
            }
            for (int i = 0; i < nDetailLen; i++) {
                itemResult = new QuizResultBean();
                JSONObject objResultJSON = resultDetailJSON.getJSONObject(i);
                if (objResultJSON != null) {
                    int count = objResultJSON.optInt("count");
                    if (count < 0) {
                        break;
                    }
                    int answer = objResultJSON.optInt("answer");
                    if (answer < 0) {
                        break;
                    }
                    itemResult.setAnswer(answer);
                    itemResult.setCount(count);
                    resultList.add(itemResult);
                }
            }
        }

        // A negative option stops copying, and the remaining slots keep their default 0.
        if (answerCorrectJSON != null) {
            int answerLen = answerCorrectJSON.length();
            answers = new int[answerLen];
            for (int i = 0; i < answerLen; i++) {
                int answer = answerCorrectJSON.optInt(i);
                if (answer < 0) {
                    break;
                }
                answers[i] = answer;
            }
        } else {
            // A missing answer array is checked against quizType from the earlier question,
            // because type1 is only stored further down; the method returns unless that type is
            // TYPE_NO_ANSWER.
            if (QuizController.TYPE_NO_ANSWER != quizType) {
                return;
            } else {
                answers = null;
            }
        }

        if (userList != null) {
            userList.clear();
        } else {
            userList = new ArrayList();
        }

        if (userJSON != null) {
            int userLen = userJSON.length();
            for (int i = 0; i < userLen; i++) {
                JSONObject userJO = userJSON.optJSONObject(i);
                if (userJO != null) {
                    QuizUserBean quizUser = new QuizUserBean();
                    String userId = userJO.optString("userId");
                    if (userId == null) {
                        continue;
                    }
                    String displayName = userJO.optString("displayName");
                    if (displayName == null) {
                        continue;
                    }
                    int time = userJO.optInt("time");
                    // Users with a non-positive time are skipped.
                    if (time <= 0) {
                        continue;
                    }
                    String qUrl = userJO.optString("image");
                    if (qUrl == null) {
                        qUrl = "";
                    }
                    quizUser.setUserId(userId);
                    quizUser.setTime(time);
                    quizUser.setDisplayName(displayName);
                    quizUser.setImg(qUrl);

                    //收集数据用户
                    userList.add(quizUser);
                }
            }
        }

        quizType = type1;
        StatisticsResultBean result = new StatisticsResultBean(pageId, quizType, quizId, attendCount,
                total, answers, resultList, userList, "", rightCount);

        // Fills in this user's own time on the result before it is stored and delivered.
        computeSelfTime(result);
        // The raw message is stored, not the Gson form that sendStatistics writes.
        storage.saveString(PREFIX_STATISTICS + courseId, jsonObj.toString());
        if (STATUS_REPORTED != getQuizStatus()) {
            setQuizStatus(STATUS_REPORTED);
        }
        notifyStatisticsReceived(RESULT_SUCCESS, result);


    }

    /**
     * Sets the self time on the result. It is 0 when there is no saved answer, when the saved
     * answer is not exactly correct, when userList is empty, or when this uid is among the listed
     * users; otherwise it is the own consumeTime, reloaded from storage when the field is not
     * positive, for example 4200.
     */
    private void computeSelfTime(StatisticsResultBean result) {
        QuizAnswerRecord answerRecord = loadAnswer();
        if (answerRecord != null) {
            if (!isSameAnswer(answerRecord.getUserAnswers())) {
                result.setCoustTimeSlef(0);
                return;
            }
            int selfConsumerTime = 0;
            if (userList.size() > 0) {
                if (consumeTime <= 0) {
                    consumeTime = loadConsumeTime();
                }
                String uid = UserInfoHelper.getUid();
                boolean find = false;
                for (QuizUserBean q : userList) {
                    if (uid.equals(q.getUserId())) {
                        find = true;
                        break;
                    }
                }
                if (find) {
                    selfConsumerTime = 0;
                } else {
                    selfConsumerTime = consumeTime;
                }
            }
            result.setCoustTimeSlef(selfConsumerTime);
        } else {
            result.setCoustTimeSlef(0);
        }
    }

    /**
     * 处理小测结束
     *
     * @param jsonObj json消息
     */
    private void handleFinishMsg(JSONObject jsonObj) {
        // Student receipt of complete_exam. Id and pageId must be at least 0.
        int quizId = jsonObj.optInt("id", -1);
        int pageId = jsonObj.optInt("pageId", -1);
        if (quizId < 0 || pageId < 0) {
            ReportHelper.logError(QuizController.class.getName(), "handleQuizFinishMsg param  err: " + jsonObj.toString());
            ReportHelper.reportCaughtException(new Exception("handleQuizFinishMsg param  err"), ReportHelper.getEventIdFive());
            return;
        }

        // Only an active quiz moves to FINISHED and wakes the thread for its reset; onFinished is
        // sent in every valid case, even when nothing was active.
        if (STATUS_FINISHED != quizStatus && quizStatus != STATUS_NONE) {
            setQuizStatus(STATUS_FINISHED);

            if (msgThread != null) {
                msgThread.interrupt();
            }
        }
        notifyFinished(QuizController.RESULT_SUCCESS);
    }

    /**
     * 处理小测重新发送的请求
     *
     * @param jsonObj json消息
     */
    private void handleRequireMsg(JSONObject jsonObj) {
        // Student response to require_exam_result. The teacher URI is restored from storage so the
        // delayed resend has an address.
        String jsonAnswer = storage.getString(PREFIX_ANSWER + courseId);
        teacherUri = storage.getString(PREFIX_TEACHER_URI + courseId);
        int id = jsonObj.optInt("id", -1);
        if (id <= 0 || jsonAnswer == null || jsonAnswer.trim().length() < 0) {
            ReportHelper.logError(QuizController.class.getName(), "handleRequireExamRet param  err: " + jsonObj.toString());
            ReportHelper.reportCaughtException(new Exception("handleRequireExamRet param  err"), ReportHelper.getEventIdFive());
            return;
        }

        // Only a request for the current quiz triggers a resend, after the two-second delay in
        // sendDelayedAnswer.
        if (id == quizId) {
            sendDelayedAnswer(jsonAnswer, id);
        }
    }

    /**
     * Per-option tallies. After initResultList, the index equals the option number;
     * restoreQuizStatus and handleReportMsg replace the contents with stored or received lists.
     */
    private List<QuizResultBean> resultList;


    /**
     * 初始化各选项统计
     */
    private void initResultList() {
        // One zero-count entry for each option from 0 to itemCount - 1. With itemCount 0 the list
        // starts empty, so handleAnswerMsg appends entries in arrival order.
        resultList = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            QuizResultBean resultBean = new QuizResultBean();
            resultBean.setCount(0);
            resultBean.setAnswer(i);
            resultList.add(resultBean);
        }
    }

    /**
     * 启动消息处理线程，小测结束后清空队列与统计并重置状态
     */
    private void startMsgThread() {
        // The reset happens only between messages, so a thread blocked in take() notices FINISHED
        // only when a message arrives or it is interrupted; this is why each place that sets
        // FINISHED also interrupts. The reset clears queue, tallies and counters and stores
        // STATUS_NONE but keeps quizId, pageId, quizType and answers.
        running = true;
        msgThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        DebugUtils.printLogE("czq", "isRunRecThread");
                        if (STATUS_FINISHED != quizStatus) {
                            QuizMessage msg = messageQueue.take();
                            handleMessage(msg);
                            continue;
                        }
                        if (messageQueue != null) {
                            messageQueue.clear();
                        }
                        if (resultList != null) {
                            resultList.clear();
                        }
                        if (userList != null) {
                            userList.clear();
                        }
                        submitCount = 0;
                        studentCount = 0;
                        rightCount = 0;
                        setQuizStatus(STATUS_NONE);
                    } catch (InterruptedException e) {
                        if (!running) {
                            break;
                        }
                    } catch (Throwable e) {
                        ReportHelper.logError(QuizController.class.getName(), "QuizMsgHandleThread err: " + e.toString());
                        ReportHelper.reportCaughtException(e, ReportHelper.getEventIdFive());
                        e.printStackTrace();
                    }
                }
            }
        }, "handleQuizMsg");
        msgThread.start();
    }

    /**
     * 返回已保存小测的ID，没有则为0
     */
    private int getCorrectAnswer() {
        // Returns the stored question's id when it is above 0, otherwise 0. It goes through
        // loadQuestion, so both the stored question and answer strings must exist.
        QuizAnswerRecord answerRecord = loadQuestion();
        return answerRecord != null && answerRecord.getQuizId() > 0 ? answerRecord.getQuizId() : 0;
    }

    /**
     * 读取已保存应答的耗时
     */
    private int loadConsumeTime() {
        // consumeTime from the stored own answer; 0 when the answer is missing, empty or
        // unparsable.
        int time = 0;
        String json = storage.getString(PREFIX_ANSWER + courseId);
        if (json != null && json.length() > 0) {
            try {
                time = new JSONObject(json).optInt("consumeTime", 0);
            } catch (Throwable e) {
                ReportHelper.reportCaughtException(e, ReportHelper.getEventIdFive());
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * 向指定用户重新发送小测
     *
     * @param userUri 接收者
     */
    public void resendQuestion(String userUri) {
        // Sends the stored question string unchanged to one user, and only while questionSent is
        // false; nothing goes out when no question is stored.
        if (!questionSent) {
            String jsonQuestion = storage.getString(PREFIX_QUESTION + courseId);
            if (jsonQuestion != null) {
                AgoraDoodleDelegate.sendQuizMessage("send_exam", jsonQuestion, userUri);
            }
        }
    }


    /**
     * Callback from the QuizModel built in the constructor; the empty body ignores it.
     */
    @Override
    public void onSuccess() {

    }

    /**
     * Failure callback from the same store, also ignored.
     */
    @Override
    public void onFail() {

    }

    /**
     * 小测事件监听器
     */
    public interface QuizEventListener {
        /**
         * 处理小测开始
         *
         * @param status 执行结果
         * @param type   题型
         * @param count  题目的选项数量
         * @param answer 默认答案
         * @param quizId 小测ID
         * @param pageId 页码ID
         */
        void onStarted(int status, int type, int count, int[] answer, int quizId,int pageId);

        /**
         * 收到回复
         *
         * @param status 执行结果
         * @param result 统计结果
         */
        void onAnswerReceived(int status, StatisticsResultBean result);

        /**
         * 收到统计结果
         *
         * @param status 执行结果
         * @param result 统计结果
         */
        void onStatisticsReceived(int status, StatisticsResultBean result);

        /**
         * 小测取消的处理
         *
         * @param pageId 页码ID
         */
        void onQuizCancelled(int pageId);

        /**
         * 小测结束的处理
         *
         * @param status 执行结果
         * @param type   题型
         */
        void onFinished(int status, int type);


    }

    /**
     * 用户答案记录
     */
    public class QuizAnswerRecord {
        private int type;
        private int itemCount;
        /**
         * Null when no own answer is stored or the stored answer string is empty.
         */
        private int[] userAnswers;
        /**
         * Filled only by loadQuestion; loadAnswer leaves it null.
         */
        private int[] correctAnswers;
        private int quizId;
        private int pageId;

        /**
         * Parameter order is type, item count, user answers, correct answers, quiz id, page id, so
         * the two arrays are easy to swap by mistake. As an inner class, a record can only be
         * created through a controller instance.
         */
        public QuizAnswerRecord(int type, int item, int[] answerUser, int[] correctAnswers, int quizId, int pageId) {
            this.type = type;
            this.itemCount = item;
            this.userAnswers = answerUser;
            this.correctAnswers = correctAnswers;
            this.quizId = quizId;
            this.pageId = pageId;
        }

        public int[] getCorrectAnswers() {
            return correctAnswers;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        public void setCorrectAnswers(int[] correctAnswers) {
            this.correctAnswers = correctAnswers;
        }

        public int getPageId() {
            return pageId;
        }

        public void setQuizId(int quizId) {
            this.quizId = quizId;
        }

        public void setUserAnswers(int[] userAnswers) {
            this.userAnswers = userAnswers;
        }

        public int getQuizId() {
            return quizId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        public int getItemCount() {
            return itemCount;
        }

        public int[] getUserAnswers() {
            return userAnswers;
        }
    }
}
