/*
 * Checks that the image browser screen pages through the pictures its intent names. Two small PNGs
 * are uploaded to the test backend, and their addresses go to ImagePreviewActivity with a title.
 * The test then finds the pager and the "n/m" index label in the view tree. It waits for the first
 * picture to load before it turns the page, and checks that the label follows the current item.
 */
package cn.teltaren.qfd.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import cn.teltaren.android.qtapplib.ui.imgbrowser.ImagePreviewActivity;
import cn.teltaren.android.qtapplib.ui.imgbrowser.suport.HackyViewPager;
import cn.teltaren.android.qtapplib.ui.imgbrowser.suport.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewTest {

    @Test
    public void showsTheGivenImagesOneAfterTheOther() throws Exception {
        // Each PNG is written to a fresh temporary directory and then uploaded. putFile's return
        // value is the address the activity is given to load.
        File tmp = Files.createTempDirectory("preview").toFile();
        String first = SharedSteps.backend.putFile("files/preview/1.png",
                Files.readAllBytes(SharedSteps.png(new File(tmp, "1.png"), 0xFF0000).toPath()));
        String second = SharedSteps.backend.putFile("files/preview/2.png",
                Files.readAllBytes(SharedSteps.png(new File(tmp, "2.png"), 0x00FF00).toPath()));

        Intent intent = new Intent().putExtra("image_urls", new String[]{first, second}).putExtra("title", "第三课 分数");
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        // The predicate accepts any view, so this is simply the first HackyViewPager found in a
        // depth-first walk of the window.
        final HackyViewPager pager = SharedSteps.find(preview.getWindow().getDecorView(), HackyViewPager.class, v -> true);
        // The index label is told apart from the title label by its text, which has the
        // "digits/digits" form; it should read "1/2" right after setup.
        TextView index = SharedSteps.find(preview.getWindow().getDecorView(), TextView.class,
                v -> v.getText().toString().matches("\\d+/\\d+"));
        assertNotNull(SharedSteps.find(preview.getWindow().getDecorView(), TextView.class,
                v -> v.getText().toString().equals("第三课 分数")));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", index.getText().toString());
        // The first PhotoView gets a drawable only after its download finishes, so the test pumps
        // the main looper until it appears before it changes the page.
        SharedSteps.waitFor(() -> ((ImageView) SharedSteps.find(pager, PhotoView.class, v -> true)).getDrawable() != null);

        // Moving to item 1, the second picture, must rewrite the same label to "2/2" out of two
        // images.
        pager.setCurrentItem(1);
        assertEquals("2/2", index.getText().toString());
    }
}
