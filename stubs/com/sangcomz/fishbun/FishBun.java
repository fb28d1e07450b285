// Stand-in for the FishBun album library, which no registry here serves: startAlbum starts
// AlbumActivity for request code 27, which returns the picked Uris under "intent_path".
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

public class FishBun {

    private final Activity activity;
    private final Intent intent;

    private FishBun(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, AlbumActivity.class);
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    // The system picker draws its own thumbnails, bar and camera entry: these settings are kept
    // for the callers only.
    public FishBun setImageAdapter(GlideAdapter adapter) {
        return this;
    }

    public FishBun setActionBarColor(int color, int statusBarColor, boolean light) {
        return this;
    }

    public FishBun setAlbumThumbnailSize(int size) {
        return this;
    }

    public FishBun setCamera(boolean camera) {
        return this;
    }

    public FishBun setReachLimitAutomaticClose(boolean close) {
        return this;
    }

    public FishBun setMaxCount(int count) {
        intent.putExtra(AlbumActivity.MAX_COUNT, count);
        return this;
    }

    public FishBun setMinCount(int count) {
        intent.putExtra(AlbumActivity.MIN_COUNT, count);
        return this;
    }

    public FishBun textOnImagesSelectionLimitReached(String text) {
        intent.putExtra(AlbumActivity.TEXT_LIMIT, text);
        return this;
    }

    public FishBun textOnNothingSelected(String text) {
        intent.putExtra(AlbumActivity.TEXT_NOTHING, text);
        return this;
    }

    public void startAlbum() {
        activity.startActivityForResult(intent, 27);
    }
}
