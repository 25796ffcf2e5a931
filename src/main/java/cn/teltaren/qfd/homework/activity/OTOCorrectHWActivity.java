/*
 * Lets a teacher mark up a homework answer picture and save the result. onCreate loads the answer
 * picture into a RemarkView that fills the container. On save, saveRemark renders the view and its
 * strokes into a JPEG in the cache, UploadHelper uploads it under a key built from the homework
 * and answer ids, and submitRemark records the returned url through
 * HomeworkDataManager.submitPostil. Only when that succeeds does the activity return RESULT_OK
 * with the url and finish; every failure leaves it open with a toast.
 */
package cn.teltaren.qfd.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.homework.HomeworkAnswerBean;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkBean;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkListBean;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.qfd.homework.lib.R;
import cn.teltaren.qfd.homework.lib.data.HomeworkDataCallbacks;
import cn.teltaren.qfd.homework.lib.data.HomeworkDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import upload.UploadError;
import upload.UploadHelper;

/**
 * Annotation page: the teacher draws over an answer picture; the drawing is uploaded, stored as
 * the answer's remark, and returned as "answerUrl". Extras "homework_id", "answerUrl", "answerId".
 */
public class OTOCorrectHWActivity extends BaseActivity implements View.OnClickListener {
    private String homeworkId;
    private String answerId;
    /**
     * Created in code in onCreate. It holds both the picture and the strokes, so rendering it
     * captures both.
     */
    private RemarkView remarkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_correct_activity);
        homeworkId = getIntent().getStringExtra("homework_id");
        answerId = getIntent().getStringExtra("answerId");
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.homework_remark_title);
        TextView saveButton = (TextView) findViewById(R.id.actionbar_right_textButton);
        saveButton.setText(R.string.homework_remark_save);
        saveButton.setOnClickListener(this);
        findViewById(R.id.backView).setOnClickListener(this);
        remarkView = new RemarkView(this);
        ((FrameLayout) findViewById(R.id.homework_correct_container)).addView(remarkView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ImageLoaderTools.displayImage(getIntent().getStringExtra("answerUrl"), remarkView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backView) {
            finish();
        } else if (v.getId() == R.id.actionbar_right_textButton) {
            saveRemark();
        }
    }

    /** Renders the picture with the strokes into a JPEG, uploads it and records it as the remark. */
    private void saveRemark() {
        // createBitmap rejects a zero size, so a view not yet laid out, at 0 by 0, is rendered as
        // 1 by 1 instead of throwing.
        int width = Math.max(remarkView.getWidth(), 1);
        int height = Math.max(remarkView.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha channel, so the white fill decides what shows around a fit-centered
        // picture instead of leaving transparent areas.
        canvas.drawColor(Color.WHITE);
        // Draws the picture and then the path, through RemarkView.onDraw.
        remarkView.draw(canvas);
        // One file per answer in the cache directory; saving the same answer again overwrites it.
        File file = new File(getCacheDir(), "remark_" + answerId + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            ToastUtils.showShortToast(this, getString(R.string.homework_remark_failed));
            return;
        }
        // The progress dialog appears only once the file has been written, and each callback path
        // below hides it again.
        showProgessDialog("", getString(R.string.homework_remark_saving));
        // The millisecond clock gives each save a new key, such as Homework/h1/remark_a2_ followed
        // by the current time and .jpg, so a repeated save never reuses the old key.
        String key = "Homework/" + homeworkId + "/remark_" + answerId + "_" + System.currentTimeMillis() + ".jpg";
        // The a(String) override passes its value on as the remark url. The a(UploadError)
        // override hides the dialog and shows the failure toast.
        UploadHelper.upload(this, file.getAbsolutePath(), key, new com.ksyun.ks3.services.a.b() {
            @Override
            public void a(String url) {
                submitRemark(url);
            }

            @Override
            public void a(UploadError error) {
                hidenProgessDialog();
                ToastUtils.showShortToast(OTOCorrectHWActivity.this, getString(R.string.homework_remark_failed));
            }
        });
    }

    private void submitRemark(final String url) {
        // Only the two submit callbacks act on this screen.
        new HomeworkDataManager().submitPostil(this, this, homeworkId, answerId, url, new HomeworkDataCallbacks.HomeworkListCallback() {
            @Override
            public void onHomeworksLoaded(List<HomeworkListBean> data) {
            }

            @Override
            public void onDetailLoaded(List<HomeworkAnswerBean> answers, List<HomeworkBean> questions, int imageTag) {
            }

            @Override
            public void onSubmitSuccess(Object data, int id) {
                hidenProgessDialog();
                // The url is returned as "answerUrl", the same extra name this screen reads its
                // picture from.
                setResult(RESULT_OK, new Intent().putExtra("answerUrl", url));
                finish();
            }

            @Override
            public void onSubmitFail(String msg, String stateInfo, int id) {
                hidenProgessDialog();
                ToastUtils.showShortToast(OTOCorrectHWActivity.this, getString(R.string.homework_remark_failed));
            }
        });
    }

    /** The answer picture with the strokes drawn over it by finger. */
    private static class RemarkView extends ImageView {
        /**
         * Collects every stroke since the view was created and is never reset, so all strokes stay
         * until the activity ends.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        RemarkView(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_CENTER);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // DOWN starts a new subpath and MOVE extends it. Other actions only trigger a redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture; without it the view would get no MOVE events
            // after DOWN.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // super draws the picture first, so the path lands on top of it.
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }
    }
}
