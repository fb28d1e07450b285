package com.renvomex.candy_selfie.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.design.widget.Snackbar;

import com.renvomex.candy_selfie.R;

import java.io.File;

/**
 * The app's ad settings, its save folder and its messages.
 */
public class ConstantAds {

    public static boolean ADS_STATUS = true;
    /** "admob" or "facebook". */
    public static String ADS_TYPE = "admob";
    // Placeholders: the release build puts the app's own ad unit and placement here.
    public static String ADS_ADMOB_FULLSCREEN_ID = "admob-interstitial-unit";
    public static String ADS_FACEBOOK_FULLSCREEN_ID = "facebook-interstitial-placement";

    public static void ShowSnackBar(String message, Activity activity) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    /** The app's folder under the public Pictures directory, made when missing. */
    public static String getFilePath(Context context) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
