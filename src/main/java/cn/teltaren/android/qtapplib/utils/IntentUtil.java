/*
 * Builds intents for the dialer, the home screen, image cropping and APK install, and starts a
 * video player. The getter methods only return the intent, so the caller starts it and handles a
 * missing target app. gotoHome and startVideoPlayer start the activity themselves. Only
 * startVideoPlayer catches ActivityNotFoundException.
 */
package cn.teltaren.android.qtapplib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents for the system's dialer, home screen, image crop, package installer and video player.
 */
public class IntentUtil {

    /** Opens the dialer with the number filled in. */
    public static Intent getCallIntent(String phone) {
        // ACTION_DIAL only fills in the number and waits for the user, so it needs no call
        // permission.
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
    }

    /** Sends the app to the background by showing the home screen. */
    public static void gotoHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK makes the home screen open in its own task instead of joining the caller's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Crops the image at uri to width x height; the result's "data" extra holds the bitmap.
     */
    public static Intent getCropImageIntent(Activity activity, Uri uri, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The read grant lets the crop app open a content Uri that the app owns.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // The aspect ratio is set to the output size, so the crop frame always matches the width x
        // height of the result.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        return intent;
    }

    public static Intent getInstallAPKIntent(Uri apkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a non-Activity context. The read grant lets the installer
        // read a content Uri for the APK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Plays a recorded lesson in the system's video player; the extras name the lesson.
     */
    public static void startVideoPlayer(Context context, String videoUrl, String title, String courseId, int type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
        intent.putExtra("title", title);
        intent.putExtra("courseId", courseId);
        intent.putExtra("type", type);
        // Starting an activity from a non-Activity context needs NEW_TASK; an Activity keeps it in
        // its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugUtils.printLogE("IntentUtil", "no video player for " + videoUrl);
            ToastUtils.showShortToast(context, "没有可以播放视频的应用");
        }
    }
}
