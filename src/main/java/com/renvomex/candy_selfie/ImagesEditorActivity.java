package com.renvomex.candy_selfie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.renvomex.candy_selfie.data.CategoryData;
import com.renvomex.candy_selfie.data.Dragon;
import com.renvomex.candy_selfie.fragment.FreeFragment;
import com.renvomex.candy_selfie.stickerview.BubbleInputDialog;
import com.renvomex.candy_selfie.stickerview.BubbleTextView;
import com.renvomex.candy_selfie.stickerview.StickerView;
import com.renvomex.candy_selfie.utils.ConstantAds;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class ImagesEditorActivity extends AppCompatActivity {

    /**
     * Set once in onCreate from the current time in milliseconds, so a clock value of 123456 gives
     * "image123456.png"; every save from this activity instance reuses that name.
     */
    private String mImagename;
    /**
     * The category whose pager is open, or the empty string when the panel is closed;
     * openCategoryImage compares against it to decide between opening and closing.
     */
    private String selectedCategory = "";
    /**
     * The flEditor frame: stickers are added to it as children, and its draw output is exactly
     * what captureImage writes to disk.
     */
    FrameLayout mContentRootView;
    LinearLayout ll_bottomview;
    RelativeLayout ll_fullview;
    RecyclerView rv_bottombar;
    ImageView userimage;
    TextView imggallery,imgsave;
    /**
     * Created only when ADS_TYPE is "admob" and the device is online with ads on; otherwise it
     * stays null, which generateBitmap checks before use.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private ViewPager mViewPager;
    /**
     * Stickers in the order they were added; onDeleteClick removes entries and onTop moves an
     * entry to the end.
     */
    private ArrayList<View> mViews;
    private BubbleInputDialog mBubbleInputDialog;
    /**
     * The sticker currently in edit mode, or null before the first sticker is added;
     * setCurrentEdit and onEdit replace it.
     */
    private StickerView mCurrentView;
    /**
     * Checked for null and taken out of edit mode whenever another sticker becomes current.
     */
    private BubbleTextView mCurrentEditTextView;
    /**
     * The decoded photo currently shown in userimage; LoadImage recycles the old one before
     * decoding a new one.
     */
    Bitmap croppedImage;
    /**
     * Filled once by the pre-draw listener in onCreate with userimage's measured size.
     */
    int finalHeight;
    int finalWidth;
    /**
     * The Facebook counterpart of mInterstitialAd, created only when ADS_TYPE is "facebook";
     * otherwise null.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_editor);
        // Ads load only when a network is up and ADS_STATUS is on. ADS_TYPE picks the provider,
        // and any other value loads nothing. Exceptions are caught so a failed ad setup does not
        // stop the editor from being built.
        if (isOnline()) {
            if (ConstantAds.ADS_STATUS) {
                if (ConstantAds.ADS_TYPE.equals("admob")) {
                    try {
                        loadFullScreenAds();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (ConstantAds.ADS_TYPE.equals("facebook")) {
                    try {
                        loadFBFullscreenAds();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        }
        rv_bottombar=findViewById(R.id.rv_scorecard);
        ll_bottomview=findViewById(R.id.ll_bottomview);
        ll_fullview=findViewById(R.id.ll_fullview);
        userimage=findViewById(R.id.userimage);
        imggallery=findViewById(R.id.txtgallery);
        imgsave=findViewById(R.id.imgsvae);
        // When the extra is missing, img is null and LoadImage skips decoding, leaving the image
        // view empty on first launch.
        Intent mIntent=getIntent();
        String img=mIntent.getStringExtra("imageUri");
        LoadImage(img,userimage);
        // The name is fixed here, not at save time, so repeated saves in one session target the
        // same file.
        mImagename = "image"+ Calendar.getInstance().getTimeInMillis()+".png";

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false);
        rv_bottombar.setLayoutManager(linearLayoutManager);
        // The adapter's first position is the text button, so the list's first entry is not opened
        // as a category.
        CategoryAdapter categoryAdapter = new CategoryAdapter(Dragon.getCategoryList(getApplicationContext()));
        rv_bottombar.setAdapter(categoryAdapter);

        mContentRootView = findViewById(R.id.flEditor);
        mViewPager = findViewById(R.id.pager);
        ((PagerTabStrip) findViewById(R.id.pager_tab_strip)).setTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ((PagerTabStrip) findViewById(R.id.pager_tab_strip)).setDrawFullUnderline(true);
        mViews = new ArrayList<>();
        // The dialog's callback writes the entered text into whatever BubbleTextView it is given.
        mBubbleInputDialog = new BubbleInputDialog(this);
        mBubbleInputDialog.setCompleteCallBack(new BubbleInputDialog.CompleteCallBack() {
            @Override
            public void onComplete(View v, final String text) {
                ((BubbleTextView) v).setText(text);
            }
        });

        // The current sticker leaves edit mode before the snapshot, so the capture is drawn with
        // no sticker in edit mode.
        imgsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                generateBitmap();
            }
        });
        // Tapping the bare frame deselects the current sticker without selecting another.
        mContentRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
            }
        });
        imggallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is limited to exactly one image (minimum and maximum both 1) with the
                // camera off. onActivityResult's first case reads the picked list from the
                // "intent_path" extra and crops its first entry.
                FishBun.with(ImagesEditorActivity.this)
                        .setImageAdapter(new GlideAdapter())
                        .setActionBarColor(ContextCompat.getColor(ImagesEditorActivity.this, R.color.fishbun_actionbar_color),  ContextCompat.getColor(ImagesEditorActivity.this, R.color.fishbun_actionbar_color), false)
                        .setAlbumThumbnailSize(150)
                        .setMaxCount(1)
                        .setMinCount(1)
                        .setCamera(false)
                        .textOnImagesSelectionLimitReached("Limit Reached!")
                        .textOnNothingSelected("Nothing Selected")
                        .setReachLimitAutomaticClose(false)
                        .startAlbum();
                overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);

            }
        });

        // The listener removes itself on its first call, so the size is recorded only once, after
        // layout has measured userimage. Returning true lets that first frame draw.
        final ViewTreeObserver vto = userimage.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                userimage.getViewTreeObserver().removeOnPreDrawListener(this);
                finalHeight = userimage.getMeasuredHeight();
                finalWidth = userimage.getMeasuredWidth();
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
        // answer. "Yes" finishes the activity with the slide animation; "No" only closes the
        // dialog and keeps the editor open.
        AlertDialog.Builder builder=new AlertDialog.Builder(ImagesEditorActivity.this);
        builder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }

    /**
     * Creates the AdMob interstitial and starts loading it at once. generateBitmap shows it only
     * if the load has finished by the time the user saves.
     */
    void loadFullScreenAds()throws Exception{
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(ConstantAds.ADS_ADMOB_FULLSCREEN_ID);
        requestNewInterstitial();
    }

    /**
     * Creates the Facebook interstitial with its unit id and starts loading. generateBitmap checks
     * isAdLoaded before showing it.
     */
    void loadFBFullscreenAds(){
        interstitialAd = new InterstitialAd(this, ConstantAds.ADS_FACEBOOK_FULLSCREEN_ID);
        requestNewFBInterstitial();
    }

    /**
     * True when an active network is connected or connecting. A null active network gives false,
     * and any exception from the lookup also gives false, so ads are skipped rather than the
     * editor failing.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    private void requestNewFBInterstitial() {
        interstitialAd.loadAd();
    }

    private void requestNewInterstitial() {
        // A default request with no targeting; each call starts a fresh load on the same
        // interstitial object.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void generateBitmap() {

        final File file = captureImage();
        // A null file means captureImage failed and has already reported it, so the flow stops
        // here without navigating.
        if (file == null) {
            return;
        }
        final String strpath = file.getAbsolutePath();

        // Being offline, having ads off, an unknown ADS_TYPE, or an ad that has not loaded yet all
        // lead straight to ActivityReslt; only a loaded ad delays navigation.
        if (isOnline()) {
            if (ConstantAds.ADS_STATUS) {
                if (ConstantAds.ADS_TYPE.equals("admob")) {
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        // When the ad is shown, navigation moves into the listener so
                        // ActivityReslt opens only once the user closes the ad.
                        mInterstitialAd.show();
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            // The result screen opens from here, after the ad closes, using the
                            // path captured in strpath.
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Intent mIntent= new Intent(ImagesEditorActivity.this, ActivityReslt.class);
                                mIntent.putExtra("imageUri","file://"+strpath);
                                startActivity(mIntent);
                                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                            }
                        });
                    } else {
                        final Intent mIntent= new Intent(this, ActivityReslt.class);
                        mIntent.putExtra("imageUri","file://"+strpath);
                        startActivity(mIntent);
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    }
                } else if (ConstantAds.ADS_TYPE.equals("facebook")) {
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        // As in the AdMob branch, navigation waits for the dismissal callback
                        // instead of running right away.
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDismissed(Ad arg0) {
                                final Intent mIntent= new Intent(ImagesEditorActivity.this, ActivityReslt.class);
                                mIntent.putExtra("imageUri","file://"+strpath);
                                startActivity(mIntent);
                                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                            }
                            @Override
                            public void onAdLoaded(Ad arg0) {
                            }

                            @Override
                            public void onLoggingImpression(Ad arg0) {

                            }

                            @Override
                            public void onInterstitialDisplayed(Ad arg0) {

                            }

                            @Override
                            public void onError(Ad arg0, AdError arg1) {

                            }

                            @Override
                            public void onAdClicked(Ad arg0) {

                            }
                        });

                    } else {
                        final Intent mIntent= new Intent(this, ActivityReslt.class);
                        mIntent.putExtra("imageUri","file://"+strpath);
                        startActivity(mIntent);
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    }

                } else {
                    final Intent mIntent= new Intent(this, ActivityReslt.class);
                    mIntent.putExtra("imageUri","file://"+strpath);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            } else {
                final Intent mIntent= new Intent(this, ActivityReslt.class);
                mIntent.putExtra("imageUri","file://"+strpath);
                startActivity(mIntent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        } else {
            final Intent mIntent= new Intent(this, ActivityReslt.class);
            mIntent.putExtra("imageUri","file://"+strpath);
            startActivity(mIntent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }
    }

    private File captureImage() {
        // The bitmap takes the frame's current size and ARGB_8888 format, and drawing the frame
        // includes the photo and every sticker child. The frame must already be laid out, since
        // Bitmap.createBitmap rejects zero sizes and this step sits outside the try block.
        Bitmap b = Bitmap.createBitmap(mContentRootView.getWidth(), mContentRootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(b);
        mContentRootView.draw(cs);

        // The directory comes from ConstantAds.getFilePath and the name from mImagename, so a
        // second save in the same session writes to the same file name.
        File file = new File(getFilePath(), getmImagename());
        // Try-with-resources closes the stream on every path. Any exception, including failing to
        // open the file, is reported through ConstantAds.ShowSnackBar and returns null, which
        // generateBitmap treats as a stop.
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // PNG is lossless, so the quality argument has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // Asks the media scanner to index the new file so other apps can find it. The
            // completion callback does nothing, so the save does not wait for the scan.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
            ConstantAds.ShowSnackBar("Image save successfully",ImagesEditorActivity.this);
        }catch(Exception e){
            e.printStackTrace();
            ConstantAds.ShowSnackBar("Image not saved",ImagesEditorActivity.this);
            return null;
        }

        return file;
    }

    /**
     * Public so other code can find the save directory; it delegates to ConstantAds with this
     * activity as the context.
     */
    public String getFilePath() {
        return ConstantAds.getFilePath(this);
    }

    public String getmImagename() {
        return mImagename;
    }


    /**
     * Feeds the horizontal category strip from the list given to its constructor; one row layout
     * serves every position, including the text button at position 0.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<CategoryData> categoryList;

        private class ImageHolder extends RecyclerView.ViewHolder {
            ImageView img_display;
            TextView texttype;

            private ImageHolder(View itemView) {
                super(itemView);

                img_display = itemView.findViewById(R.id.img_display);
                texttype = itemView.findViewById(R.id.texttype);

                // The position is read at click time with getAdapterPosition, so it reflects the
                // row's current place. Position 0 opens the text dialog; any other position
                // toggles that category's pager by name.
                img_display.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getAdapterPosition() == 0) {
                            new CustomDialogText(ImagesEditorActivity.this).show();
                        } else {
                            openCategoryImage(categoryList.get(getAdapterPosition()).getCat_name());
                        }
                    }
                });
            }
        }

        private CategoryAdapter(ArrayList<CategoryData> categoryList) {
            this.categoryList = categoryList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating against the parent with attach set to false gives the row the parent's
            // layout params while leaving RecyclerView to attach it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dsplay_view, parent, false);
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull  final RecyclerView.ViewHolder holder, int position) {

            ImageHolder imageHolder = (ImageHolder) holder;

            CategoryData categoryData = categoryList.get(position);

            Glide.with(getApplicationContext()).load("file:///android_asset/tatoos/category/" + categoryData.getCat_image()).into(imageHolder.img_display);
            // Upper-cases the first letter only, so "animals" is shown as "Animals"; the name must
            // be non-empty, since substring(0,1) throws on an empty string.
            imageHolder.texttype.setText(categoryData.getCat_name().substring(0,1).toUpperCase()+categoryData.getCat_name().substring(1));
        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }
    }


    /**
     * Spinner rows for the font file names in fontList; each row shows a label made from the file
     * name, drawn in that font.
     */
    private class SpinerAdapter extends BaseAdapter {
        List fontList;
        Activity activity;

        private SpinerAdapter(Activity activity, List fontList) {
            this.activity = activity;
            this.fontList = fontList;
        }

        @Override
        public int getCount() {
            return fontList.size();
        }

        @Override
        public Object getItem(int position) {
            return fontList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids because the list has no other stable key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.spinner_item, null);

            TextView texttype = view.findViewById(R.id.txttype);
            // The label drops the first character and the last four, so "xLobster.ttf" shows as
            // "Lobster"; names shorter than five characters would throw.
            texttype.setText(((String) fontList.get(position)).substring(1, ((String) fontList.get(position)).length() - 4));
            // Each row loads its typeface from assets/fonts/ with the same name as the list entry,
            // so every entry must match a bundled font file.
            texttype.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontList.get(position)));

            return view;
        }
    }

    /**
     * A pager with exactly one page whose title is the category name in capitals.
     */
    private class MyPager extends FragmentStatePagerAdapter {
        String category;

        private MyPager(FragmentManager fragmentManager, String category) {
            super(fragmentManager);
            this.category = category;
        }

        @Override
        public Fragment getItem(int position) {
            // The category travels as a fragment argument under the key "category"; a new fragment
            // is built each time the pager asks for this page.
            Bundle bundle = new Bundle();
            bundle.putSerializable("category", category);
            Fragment fragment = new FreeFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return category.toUpperCase();
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * Works as a toggle. Tapping "x" opens its panel and tapping "x" again closes it. Tapping "y"
     * while "x" is open installs a new pager for "y" and plays the show animation again without
     * closing first.
     */
    private void openCategoryImage(String category) {

        if (selectedCategory.equals(category)) {

            selectedCategory = "";
            hideCategory();

        } else {

            selectedCategory = category;
            MyPager myPager = new MyPager(getSupportFragmentManager(), category);
            mViewPager.setAdapter(myPager);
            showCategory();
        }
    }

    /**
     * Public so other code can close the panel. Clearing selectedCategory here means the next tap
     * on any category, including the last one, opens it. The bottom bar returns to full opacity.
     */
    public void hideCategory() {
        selectedCategory = "";
        Animation bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_down);
        ll_fullview.startAnimation(bottomDown);
        ll_fullview.setVisibility(View.GONE);
        ll_bottomview.setAlpha(1);
    }

    /**
     * The panel slides up and the bottom bar is dimmed to 80% opacity while a category is open.
     */
    private void showCategory() {
        Animation bottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        ll_fullview.startAnimation(bottomUp);
        ll_fullview.setVisibility(View.VISIBLE);
        ll_bottomview.setAlpha(0.8f);
    }


    /**
     * Decodes the image at imageID through AdjstBitmapp, passing the screen height in pixels, and
     * shows the result in mImageview. A null imageID skips decoding and re-shows whatever
     * croppedImage already holds.
     */
    private void LoadImage(String imageID, ImageView mImageview) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height=displayMetrics.heightPixels;

        if (imageID != null) {
            try {
                // The previous bitmap is recycled before being replaced, so only one decoded photo
                // is held at a time. If the decode fails, no photo is shown.
                if (croppedImage != null) {
                    croppedImage.recycle();
                    croppedImage = null;
                }
                croppedImage = AdjstBitmapp.getCorrectlyOrientedImage(getApplicationContext(), Uri.parse(imageID), height);
                int imageWidth = croppedImage.getWidth();
                int imageHeight = croppedImage.getHeight();

                croppedImage = Bitmap.createScaledBitmap(croppedImage, imageWidth, imageHeight, false);
                // The bitmap kept in croppedImage ends up as a mutable ARGB_8888 copy.
                croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);
            } catch (IOException e) {
                // Only IOException is caught, so other failures from decoding propagate to the
                // caller.
                e.printStackTrace();
            }
        }
        mImageview.setImageBitmap(croppedImage);
    }

    /**
     * Public entry point that takes a sticker bitmap. It closes the category panel first, then
     * opens the tint dialog; that dialog's OK button is what actually adds the sticker.
     */
    public void openEditTatoo(Bitmap bitmap) {

        hideCategory();

        CustomDialogClass customDialogClass = new CustomDialogClass(ImagesEditorActivity.this, bitmap);
        customDialogClass.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On success, only the first URI of the returned list is used, and it is sent to the
            // cropper with guidelines shown. Any other result code leaves the current photo
            // unchanged.
            case 27:
                if (resultCode == RESULT_OK) {
                    ArrayList<Uri> path = data.getParcelableArrayListExtra("intent_path");
                    CropImage.activity(path.get(0))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setActivityTitle("Crop Image")
                            .start(this);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
                break;
            case 203:
                // The crop result is read before the result code is checked. On success, LoadImage
                // replaces the photo with the cropped file; for code 204 the error message is
                // shown as a toast.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = result.getUri();
                    LoadImage(selectedImage.toString() ,userimage);
                } else if (resultCode == 204) {
                    Toast.makeText(this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Previews a sticker bitmap inside imglayout and lets the user tint it and change its opacity;
     * OK snapshots the layout and adds that snapshot as a sticker.
     */
    private class CustomDialogClass extends Dialog implements View.OnClickListener {

        TextView yes;
        LineColorPicker colorPicker;
        DiscreteSeekBar seekbarbrightness;
        /**
         * Kept unchanged so that each new tint starts from the original image instead of the
         * previously tinted one.
         */
        Bitmap originalBitmap;
        ImageView imgremove, imgtextcolor, mainimage;
        TextView llcancelbutton;
        RelativeLayout imglayout;
        ImagesEditorActivity editorActivity;

        private CustomDialogClass(ImagesEditorActivity activity, Bitmap orgBitmap) {
            super(activity);
            editorActivity=activity;
            originalBitmap = orgBitmap;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popup_dialog);

            mainimage = findViewById(R.id.mainimage);
            imgremove = findViewById(R.id.imgremove);
            imgtextcolor = findViewById(R.id.imgtextcolor);
            imglayout = findViewById(R.id.imglayout);
            yes = findViewById(R.id.llokbutton);
            llcancelbutton = findViewById(R.id.llcancelbutton);
            colorPicker = findViewById(R.id.picker);
            seekbarbrightness = findViewById(R.id.seekbarbrightness);

            yes.setOnClickListener(this);
            llcancelbutton.setOnClickListener(this);
            imgremove.setOnClickListener(this);
            imgtextcolor.setOnClickListener(this);

            mainimage.setImageBitmap(originalBitmap);

            // The seek value is used directly as the image alpha. Older APIs take it through the
            // ImageView.setAlpha(int) overload, newer ones through setImageAlpha; both take values
            // from 0 to 255.
            seekbarbrightness.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean fromUser) {

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mainimage.setAlpha(i);
                    } else {
                        mainimage.setImageAlpha(i);
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

                }
            });


            // Eleven preset tint colours for the line picker.
            final int[] colors = {Color.parseColor("#284A4A"), Color.parseColor("#4C2B2B"), Color.parseColor("#4C2B40"),
                    Color.parseColor("#422B49"), Color.parseColor("#2C2B49"), Color.parseColor("#000000"), Color.parseColor("#2A3B49"),
                    Color.parseColor("#29454A"), Color.parseColor("#284A43"), Color.parseColor("#4B3C2C"), Color.parseColor("#4B332C")};


            colorPicker.setColors(colors);
            colorPicker.setSelectedColor(0);

            // Every pick in the line picker re-tints the preview at once through setColorImage.
            colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
                @Override
                public void onColorChanged(int c) {
                    setColorImage(c);
                }
            });

        }

        @Override
        public void onClick(View view) {

            // The snapshot is imglayout's current size and includes the current tint and alpha, so
            // what the user sees in the preview becomes the sticker.
            if (view.getId() == R.id.llokbutton) {
                Bitmap bitmap = Bitmap.createBitmap(imglayout.getWidth(), imglayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                imglayout.draw(canvas);
                addStickerView(bitmap);
                dismiss();
            } else if (view.getId() == R.id.llcancelbutton) {
                dismiss();
            } else if (view.getId() == R.id.imgremove) {
                // ImageView.setColorFilter(int) uses SRC_ATOP blending, so a transparent colour
                // draws nothing over the image and the untinted look returns.
                setColorImage(Color.TRANSPARENT);
            } else if (view.getId() == R.id.imgtextcolor) {
                openDialog();
            }
        }

        /**
         * Reloads the original bitmap, applies colour c as a filter, renders imglayout into a new
         * bitmap and shows that render. Because the original is reloaded first, each render starts
         * from the untinted image. imglayout must be laid out, since its size sizes the bitmap.
         */
        private void setColorImage(int c) {
            mainimage.setImageBitmap(null);
            mainimage.setImageBitmap(originalBitmap);
            mainimage.setColorFilter(c);
            Bitmap bitmap = Bitmap.createBitmap(imglayout.getWidth(), imglayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            imglayout.draw(canvas);
            mainimage.setImageBitmap(bitmap);
        }

        private void openDialog() {

            // Opens a flower-wheel picker that starts at white. The live selection callback is
            // empty, so only the colour confirmed with "ok" is applied; "cancel" leaves the
            // preview as it was.
            ColorPickerDialogBuilder
                    .with(editorActivity)
                    .setTitle("Choose color")
                    .initialColor(Color.WHITE)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            dialog.dismiss();
                            setColorImage(selectedColor);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Wraps the bitmap in a StickerView that fills the editor frame, records it in mViews and
     * makes it the current sticker. The listener keeps mViews, the frame's children and
     * mCurrentView in step when a sticker is deleted, selected or raised.
     */
    private void addStickerView(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // A deleted sticker is removed both from the tracking list and from the frame, so
                // it no longer appears in saved images.
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews. For [A,B,C], raising A removes index 0
                // to give [B,C], then appends it to give [B,C,A]; a sticker that is already last
                // returns early.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                View stickerTemp = mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The sticker is added as the frame's last child, so it is drawn above the photo and above
        // earlier stickers.
        mContentRootView.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Clears edit mode on both the previous sticker and any text bubble before marking the new
     * sticker, so at most one is in edit mode.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }


    /**
     * Composes a text sticker: the user types into tatootext, picks a font, size, style, alignment
     * and colour, and OK renders imglayout to a bitmap for addStickerView.
     */
    private class CustomDialogText extends Dialog implements View.OnClickListener {

        TextView yes;
        Spinner fontspinner;
        TextView llcancelbutton;
        EditText tatootext;
        ImageView alignleft, aright, acenter;
        ImageView textstypebold, textstypeitalik, textstypebolditalik, textstypenormal;
        ImageView imgtextcolor;
        DiscreteSeekBar seekbarbrightness;
        RelativeLayout imglayout;
        /**
         * The typeface last picked in the spinner. The style buttons apply their style on top of
         * it, and a null typeface falls back to the default family in the chosen style.
         */
        Typeface myFont;
        Activity activity;

        private CustomDialogText(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popup_dialog_txt);


            // Entries of the fontcategory string array are file names under assets/fonts, shared
            // by the spinner rows and the selection listener.
            final List fontList = Arrays.asList(getResources().getStringArray(R.array.fontcategory));

            imglayout = findViewById(R.id.imglayout);
            yes = findViewById(R.id.llokbutton);
            tatootext = findViewById(R.id.tatootext);
            imgtextcolor = findViewById(R.id.imgtextcolor);
            llcancelbutton = findViewById(R.id.llcancelbutton);
            textstypebold = findViewById(R.id.textstypebold);
            textstypeitalik = findViewById(R.id.textstypeitalik);
            textstypebolditalik = findViewById(R.id.textstypebolditalik);
            textstypenormal = findViewById(R.id.textstypenormal);
            alignleft = findViewById(R.id.alignleft);
            acenter = findViewById(R.id.acenter);
            aright = findViewById(R.id.aright);
            fontspinner = findViewById(R.id.buttonchange);

            SpinerAdapter dataAdapter = new SpinerAdapter(activity, fontList);
            fontspinner.setAdapter(dataAdapter);

            fontspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Loads the chosen font from assets and keeps it in myFont, so later bold or
                    // italic taps keep the family.
                    myFont = Typeface.createFromAsset(getAssets(), "fonts/" + fontList.get(position));
                    tatootext.setTypeface(myFont);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            aright.setOnClickListener(this);
            alignleft.setOnClickListener(this);
            acenter.setOnClickListener(this);
            yes.setOnClickListener(this);
            llcancelbutton.setOnClickListener(this);
            imgtextcolor.setOnClickListener(this);

            textstypebold.setOnClickListener(this);
            textstypeitalik.setOnClickListener(this);
            textstypebolditalik.setOnClickListener(this);
            textstypenormal.setOnClickListener(this);


            seekbarbrightness = findViewById(R.id.seekbarbrightness);
            // Text starts at size 25. TextView.setTextSize(float) reads the value in scaled pixels
            // (sp), so each seek value is an sp size.
            seekbarbrightness.setProgress(25);
            seekbarbrightness.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean fromUser) {
                    tatootext.setTextSize(i);
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

                }
            });
        }

        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.aright) {

                tatootext.setGravity(Gravity.RIGHT);

            } else if (view.getId() == R.id.alignleft) {

                tatootext.setGravity(Gravity.LEFT);

            } else if (view.getId() == R.id.acenter) {

                tatootext.setGravity(Gravity.CENTER);

            } else if (view.getId() == R.id.llokbutton) {

                // Empty text is refused with a message and the dialog stays open. The cursor is
                // hidden before the layout is rendered.
                if (!tatootext.getText().toString().equals("")) {
                    tatootext.setCursorVisible(false);

                    // The sticker is whatever imglayout currently draws, at imglayout's size.
                    addStickerView(textAsBitmap(tatootext.getText().toString(), tatootext.getTextSize(), tatootext.getCurrentTextColor(), tatootext.getTypeface()));
                    dismiss();
                } else {
                    ConstantAds.ShowSnackBar("Please write text.",ImagesEditorActivity.this);
                }

            } else if (view.getId() == R.id.llcancelbutton) {

                dismiss();

            } else if (view.getId() == R.id.imgtextcolor) {

                openDialog();

            } else if (view.getId() == R.id.textstypebold) {

                // Each style button reapplies the current font with one fixed style; styles
                // replace each other rather than combine.
                tatootext.setTypeface(myFont, Typeface.BOLD);

            } else if (view.getId() == R.id.textstypeitalik) {

                tatootext.setTypeface(myFont, Typeface.ITALIC);

            } else if (view.getId() == R.id.textstypebolditalik) {

                tatootext.setTypeface(myFont, Typeface.BOLD_ITALIC);

            } else if (view.getId() == R.id.textstypenormal) {

                tatootext.setTypeface(myFont, Typeface.NORMAL);

            }

        }

        private void openDialog() {

            // Only the colour confirmed with "ok" changes the text; moving the wheel and pressing
            // "cancel" have no effect.
            ColorPickerDialogBuilder
                    .with(ImagesEditorActivity.this)
                    .setTitle("Choose color")
                    .initialColor(Color.WHITE)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                          setEditextColor(selectedColor);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .build()
                    .show();
        }

        /**
         * Colours the typed text, which is then part of the rendered sticker.
         */
        private void setEditextColor(int selectedColor) {
            tatootext.setTextColor(selectedColor);
        }

        // Renders the whole preview layout; the text parameters are not used.
        private Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface font) {

            // The bitmap matches imglayout's current size, so the dialog must be laid out before
            // OK is pressed.
            Bitmap bitmap = Bitmap.createBitmap(imglayout.getWidth(), imglayout.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            imglayout.draw(canvas);

            return bitmap;
        }

    }

}
