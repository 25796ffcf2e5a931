/*
 * Builds the path of z.wav under the external storage directory and passes it to a.a_2.a, together
 * with the Context, a fixed target string under script_course and an anonymous callback of type b.
 */
package cn.teltaren.android.qtapplib.upload;

import a.b_2;
import a.c;

import android.content.Context;
import android.os.Environment;

import com.ksyun.ks3.services.a.b;

import java.io.File;

public class CourseUploader {

    public void uploadCourseWav(Context context) {
        //上传音频
        a.a_2.a(context, Environment.getExternalStorageDirectory() + File.separator + "z.wav", "script_course/1234/1.wav", new b() {
            @Override
            public void a() {

            }

            @Override
            public void a(String progress) {

            }

            @Override
            public void b() {

            }

            @Override
            public void a(b_2 result) {

            }

            @Override
            public void a(c exception) {

            }
        });
    }
}
