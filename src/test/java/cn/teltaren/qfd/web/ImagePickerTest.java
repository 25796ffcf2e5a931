/*
 * Exercises the multi-image picker against Robolectric's MediaStore. Two PNG pictures are inserted
 * as rows, with their files written and their sizes recorded, and image reading is granted. The
 * picker starts without the camera tile and with a limit of nine. The test waits until the grid
 * lists both pictures, clicks each by path, and checks the done button's label. The result must
 * list the paths in tap order under "select_result".
 */
package cn.teltaren.qfd.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    @Test
    public void listsThePicturesAndReturnsTheChosenOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String blackboard = addPicture(app, "blackboard.png", 0x112233);
        String notes = addPicture(app, "notes.png", 0x445566);
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");

        // A static field on the picker, set before it starts; later tests in the same process see
        // the same value.
        MultiImageSelectorActivity.CameraState = 2;
        Intent intent = new Intent().putExtra("show_camera", false).putExtra("max_select_count", 9)
                .putExtra("select_count_mode", 1);
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        // Takes the first GridView under the decor view; waitFor then polls until both pictures
        // are listed.
        final GridView grid = SharedSteps.find(picker.getWindow().getDecorView(), GridView.class, v -> true);
        SharedSteps.waitFor(() -> grid.getAdapter().getCount() == 2);

        tap(grid, blackboard);
        tap(grid, notes);
        TextView done = SharedSteps.find(picker.getWindow().getDecorView(), TextView.class,
                v -> v.getText().toString().startsWith("完成"));
        // The label counts chosen pictures over the maximum: two taps with max_select_count 9 give
        // (2/9).
        assertEquals("完成(2/9)", done.getText().toString());
        done.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(blackboard, notes),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }

    /** Saves a picture into the device's picture folder through MediaStore, as a camera app does; returns its path. */
    private static String addPicture(Application app, String name, int rgb) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/");
        // RELATIVE_PATH files the row under the Pictures folder; the insert returns its content
        // URI.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The DATA column gives the file path assigned to the row, which is where the PNG bytes
        // are written.
        Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        ContentValues written = new ContentValues();
        // SIZE is written after the file exists, so the row's size matches the bytes on disk.
        written.put(MediaStore.Images.Media.SIZE, SharedSteps.png(new File(path), rgb).length());
        app.getContentResolver().update(uri, written, null, null);
        return path;
    }

    private static void tap(GridView grid, String path) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Grid items are compared as path strings; a path listed twice would be clicked twice.
            if (path.equals(grid.getAdapter().getItem(i))) {
                // No child view is passed; the position and the id are both the index.
                grid.performItemClick(null, i, i);
            }
        }
    }
}
