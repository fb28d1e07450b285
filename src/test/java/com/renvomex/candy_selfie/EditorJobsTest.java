/*
 * Robolectric tests that drive ImagesEditorActivity as a user would, each starting it from the
 * package's launch intent with an optional imageUri extra and idling the main looper after each
 * step so posted work has run. Helpers write photo files with distinct left and right halves, send
 * touches, render views to bitmaps and locate a sticker's handles by their exact red or blue
 * pixels. The tests cover loading and turning the photo, the exit prompt, the category bar and
 * sticker panel, the tint and text dialogs, sticker gestures, saving, and picking, cropping and
 * failing crops.
 */
package com.renvomex.candy_selfie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.media.ExifInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.renvomex.candy_selfie.stickerview.StickerView;
import com.renvomex.candy_selfie.utils.ConstantAds;
import com.sangcomz.fishbun.AlbumActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The editor's jobs, each from the launcher's start. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

    /**
     * The colour pickWheelColour should yield: hue 0, saturation 0.5, value 1, so a half-saturated
     * red at full brightness.
     */
    private static final int WHEEL_COLOUR = Color.HSVToColor(new float[]{0, 0.5f, 1});

    private static ImagesEditorActivity start(String imageUri) {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent, not a bare class intent, is used so the editor starts exactly as from
        // the launcher; setup takes it through create, start and resume and makes it visible.
        ImagesEditorActivity editor = Robolectric.buildActivity(ImagesEditorActivity.class, launch.putExtra("imageUri", imageUri)).setup().get();
        // Idling here means work the activity posted while starting has run before the test
        // inspects it.
        idle();
        return editor;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo file, its left half one colour and its right half another. */
    private static String photo(int width, int height, int left, int right, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The whole bitmap takes the right colour first and the left half is painted over it, so
        // the split falls at width / 2.
        bitmap.eraseColor(right);
        Paint paint = new Paint();
        paint.setColor(left);
        new Canvas(bitmap).drawRect(0, 0, width / 2f, height, paint);
        // The .img suffix says nothing of the format; BitmapFactory reads the content, so PNG and
        // JPEG files both decode.
        File file = File.createTempFile("photo", ".img");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    private static Bitmap shown(ImageView view) {
        // Returns null when the view has no drawable, the outcome the tests expect for a missing
        // or unreadable photo.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times of 0 and meta state 0 are enough; dispatchTouchEvent lets a parent
        // such as the photo frame route the event to its children as a real touch would.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing into a fresh bitmap gives the pixels as they would appear on screen, edit frames
        // and handles included.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int centre(View view) {
        return render(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The centre of the pixels of exactly this colour (a sticker's red delete handle, say), or null. */
    private static float[] find(Bitmap bitmap, int color) {
        // Sums the coordinates of every pixel that matches exactly; blended edge pixels don't
        // match, so the result is the centre of the solid area.
        float x = 0, y = 0, count = 0;
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                if (bitmap.getPixel(i, j) == color) {
                    x += i;
                    y += j;
                    count++;
                }
            }
        }
        return count == 0 ? null : new float[]{x / count, y / count};
    }

    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // Depth-first, children in order after the root itself, so the first match found is the
        // earliest in that order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the tint dialog with a white square. */
    private static Dialog tintDialog(ImagesEditorActivity editor) {
        // A plain white square makes any tint show directly as the colour of the centre pixel.
        Bitmap white = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        editor.openEditTatoo(white);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static StickerView addSticker(ImagesEditorActivity editor) {
        // OK in the tint dialog adds the sticker, which is then taken as the photo frame's last
        // child.
        tintDialog(editor).findViewById(R.id.llokbutton).performClick();
        idle();
        FrameLayout photo = editor.findViewById(R.id.flEditor);
        return (StickerView) photo.getChildAt(photo.getChildCount() - 1);
    }

    /** Picks the wheel's colour at half its radius to the right: hue 0, saturation 0.5. */
    private static void pickWheelColour(View colourButton) {
        colourButton.performClick();
        idle();
        android.app.AlertDialog wheelDialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView wheel = first(wheelDialog.getWindow().getDecorView(), ColorPickerView.class);
        // The x offset is a quarter of the wheel's smaller side, that is half the radius of a
        // wheel filling that side, on the horizontal line through the centre.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f + Math.min(wheel.getWidth(), wheel.getHeight()) / 4f, wheel.getHeight() / 2f);
        wheelDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String snackbar(Activity activity) {
        // Reads the text of the design library's snackbar_text view, which is present only while a
        // snackbar is shown.
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void startShowsThePhotoUprightAndFittedToTheScreenHeight() throws Exception {
        // Stored lying on its side, red on the left: upright, red is on top.
        String uri = photo(1000, 100, Color.RED, Color.BLUE, Bitmap.CompressFormat.JPEG);
        // Writing the tag in place leaves the stored JPEG pixels as they are and only marks them
        // as turned.
        ExifInterface exif = new ExifInterface(Uri.parse(uri).getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        ImagesEditorActivity editor = start(uri);
        Bitmap photo = shown((ImageView) editor.findViewById(R.id.userimage));
        // The photo's height must equal the screen's pixel height, and its width a tenth of that
        // within one pixel, since 1000 by 100 stands up as 100 by 1000.
        assertEquals(editor.getResources().getDisplayMetrics().heightPixels, photo.getHeight());
        assertEquals(photo.getHeight() / 10, photo.getWidth(), 1);
        // Row 5 at the top must be red, showing the turn went the right way.
        assertTrue(Color.red(photo.getPixel(photo.getWidth() / 2, 5)) > 200);

        // With no extra, or with one naming a missing file, the editor still starts and shows no
        // photo.
        assertNull(shown((ImageView) start(null).findViewById(R.id.userimage)));
        assertNull(shown((ImageView) start("file:///no/such/photo.jpg").findViewById(R.id.userimage)));
    }

    @Test
    public void backAsksAndOnlyYesCloses() {
        ImagesEditorActivity editor = start(null);
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No leaves the editor running; only Yes finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void categoryBarOpensAndClosesTheStickerPanelAndAStickerOpensTheTintDialog() throws Exception {
        ImagesEditorActivity editor = start(null);
        RecyclerView bar = editor.findViewById(R.id.rv_scorecard);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            names.add(((TextView) bar.getChildAt(i).findViewById(R.id.texttype)).getText().toString());
        }
        // The text tool comes first, then the folders in the test assets, shown capitalised.
        assertEquals(Arrays.asList("Text", "Heart", "Star"), names);
        View heart = bar.getChildAt(1).findViewById(R.id.img_display);
        View panel = editor.findViewById(R.id.ll_fullview);
        heart.performClick();
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ViewPager pager = editor.findViewById(R.id.pager);
        // The panel's first page is the tapped category, titled in capitals, with one grid cell
        // per file in tatoos/heart.
        assertEquals("HEART", pager.getAdapter().getPageTitle(0));
        assertEquals(3, first(pager, GridView.class).getCount());
        // A second tap on the same category closes the panel again.
        heart.performClick();
        assertEquals(View.GONE, panel.getVisibility());

        heart.performClick();
        idle();
        GridView stickers = first(pager, GridView.class);
        // Picking a sticker closes the panel and opens the tint dialog, whose image must be the
        // same asset decoded pixel for pixel.
        stickers.performItemClick(null, 0, 0);
        idle();
        assertEquals(View.GONE, panel.getVisibility());
        Bitmap expected = BitmapFactory.decodeStream(editor.getAssets().open("tatoos/heart/" + stickers.getItemAtPosition(0)));
        assertTrue(expected.sameAs(shown((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.mainimage))));
    }

    @Test
    public void tintDialogTintsClearsFadesAndAddsAStickerOnlyOnOk() {
        ImagesEditorActivity editor = start(null);
        FrameLayout photo = editor.findViewById(R.id.flEditor);
        Dialog dialog = tintDialog(editor);
        ImageView image = dialog.findViewById(R.id.mainimage);
        View strip = dialog.findViewById(R.id.picker);
        // A tap at the strip's left edge, at mid-height, chooses the strip's first colour, which
        // then tints the white square.
        tap(strip, 1, strip.getHeight() / 2f);
        assertEquals(Color.parseColor("#284A4A"), centre(image));
        // The remove button drops the tint, and the square shows white again.
        dialog.findViewById(R.id.imgremove).performClick();
        assertEquals(Color.WHITE, centre(image));
        pickWheelColour(dialog.findViewById(R.id.imgtextcolor));
        assertEquals(WHEEL_COLOUR, centre(image));
        ((DiscreteSeekBar) dialog.findViewById(R.id.seekbarbrightness)).setProgress(100);
        assertEquals(100, Color.alpha(centre(image)));
        // Cancel closes the dialog without adding anything, so the frame still holds only the
        // photo.
        dialog.findViewById(R.id.llcancelbutton).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, photo.getChildCount());

        StickerView sticker = addSticker(editor);
        assertEquals(2, photo.getChildCount());
        // A red delete handle is drawn, so a fresh sticker starts in edit mode.
        assertNotNull("a new sticker is in edit mode", find(render(sticker), Color.RED));
    }

    @Test
    public void textDialogMakesAStickerOfStyledTextAndRefusesEmptyText() {
        ImagesEditorActivity editor = start(null);
        FrameLayout photo = editor.findViewById(R.id.flEditor);
        ((RecyclerView) editor.findViewById(R.id.rv_scorecard)).getChildAt(0).findViewById(R.id.img_display).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK with empty text keeps the dialog open, adds nothing and explains why in a snackbar.
        dialog.findViewById(R.id.llokbutton).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertEquals(1, photo.getChildCount());
        assertEquals("Please write text.", snackbar(editor));

        EditText text = dialog.findViewById(R.id.tatootext);
        Spinner fonts = dialog.findViewById(R.id.buttonchange);
        // The font spinner's second entry must be Serif.
        assertEquals("Serif", ((TextView) fonts.getAdapter().getView(1, null, fonts)).getText().toString());
        fonts.setSelection(1);
        idle();
        text.setText("Hi");
        dialog.findViewById(R.id.textstypebolditalik).performClick();
        assertEquals(Typeface.BOLD_ITALIC, text.getTypeface().getStyle());
        dialog.findViewById(R.id.aright).performClick();
        assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        pickWheelColour(dialog.findViewById(R.id.imgtextcolor));
        assertEquals(WHEEL_COLOUR, text.getCurrentTextColor());
        ((DiscreteSeekBar) dialog.findViewById(R.id.seekbarbrightness)).setProgress(40);
        assertEquals(40 * editor.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        dialog.findViewById(R.id.llokbutton).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, photo.getChildCount());
    }

    @Test
    public void stickersMoveTurnSelectAndDelete() {
        ImagesEditorActivity editor = start(null);
        FrameLayout photo = editor.findViewById(R.id.flEditor);
        StickerView first = addSticker(editor);
        StickerView second = addSticker(editor);
        // Adding a sticker takes any earlier one out of edit mode.
        assertNull("only the newest sticker is in edit mode", find(render(first), Color.RED));

        // Drag the second sticker down: its delete handle follows.
        float[] delete = find(render(second), Color.RED);
        // Both stickers start centred, so the frame's centre lies on both; the second, added last,
        // is on top and takes the touch.
        float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
        touch(second, MotionEvent.ACTION_DOWN, x, y);
        touch(second, MotionEvent.ACTION_MOVE, x, y + 60);
        touch(second, MotionEvent.ACTION_UP, x, y + 60);
        float[] moved = find(render(second), Color.RED);
        assertEquals(delete[0], moved[0], 1);
        assertEquals(delete[1] + 60, moved[1], 1);

        // The corner handle, dragged a quarter turn round the centre and half as far, turns and
        // scales the sticker about its centre: the delete handle goes the same way.
        float[] corner = find(render(second), Color.BLUE);
        float cx = (moved[0] + corner[0]) / 2, cy = (moved[1] + corner[1]) / 2;
        touch(second, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        // The finger moves from the corner to the corner's offset (dx, dy) from the centre turned
        // to (-dy/2, dx/2): a quarter turn on screen at half the distance.
        touch(second, MotionEvent.ACTION_MOVE, cx - (corner[1] - cy) / 2, cy + (corner[0] - cx) / 2);
        float[] turned = find(render(second), Color.RED);
        // The delete handle's offset from the centre must be turned and halved the same way,
        // within 2 pixels.
        assertEquals(cx - (moved[1] - cy) / 2, turned[0], 2);
        assertEquals(cy + (moved[0] - cx) / 2, turned[1], 2);
        // UP ends the gesture wherever it lands.
        touch(second, MotionEvent.ACTION_UP, 0, 0);

        // A tap on the first sticker, where the second no longer lies, selects only the first;
        // a tap on empty space falls through the stickers to the editor, which deselects.
        tap(photo, x, y - 10);
        assertNotNull(find(render(first), Color.RED));
        assertNull(find(render(second), Color.RED));
        tap(photo, 2, 2);
        assertNull(find(render(first), Color.RED));

        // Selecting the first sticker again and tapping its delete handle removes it, leaving the
        // photo and the second sticker.
        tap(photo, x, y - 10);
        float[] handle = find(render(first), Color.RED);
        tap(photo, handle[0], handle[1]);
        assertEquals(2, photo.getChildCount());
        assertSame(second, photo.getChildAt(1));
    }

    @Test
    public void saveWritesTheEditorWithoutEditFrameAndOpensTheResult() throws Exception {
        // A tall all-green photo, so the top of the saved image shows green while the white
        // sticker covers the middle.
        ImagesEditorActivity editor = start(photo(100, 1000, Color.GREEN, Color.GREEN, Bitmap.CompressFormat.PNG));
        addSticker(editor);
        editor.findViewById(R.id.imgsvae).performClick();
        idle();

        assertEquals("Image save successfully", snackbar(editor));
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityReslt.class.getName(), result.getComponent().getClassName());
        String path = result.getStringExtra("imageUri").substring("file://".length());
        assertEquals(ConstantAds.getFilePath(editor), new File(path).getParent());
        // The saved file lies in the app's Pictures folder and was passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(path));
        FrameLayout photo = editor.findViewById(R.id.flEditor);
        // The saved image has the photo frame's size, not the photo's.
        assertEquals(photo.getWidth(), saved.getWidth());
        assertEquals(photo.getHeight(), saved.getHeight());
        assertEquals(Color.GREEN, saved.getPixel(saved.getWidth() / 2, 2));
        assertEquals(Color.WHITE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        // The new sticker was in edit mode, yet saving draws no frame or handles.
        assertNull("no edit frame", find(saved, Color.RED));

        // The result screen, opened with the same intent, must show exactly the saved pixels.
        ActivityReslt shown = Robolectric.buildActivity(ActivityReslt.class, result).setup().get();
        assertTrue(saved.sameAs(shown((ImageView) shown.findViewById(R.id.imgresult))));
    }

    /** Gallery: the album for one photo, then the cropper; returns the cropper's request. */
    private static IntentForResult pickInAlbum(ImagesEditorActivity editor, String picked) {
        editor.findViewById(R.id.txtgallery).performClick();
        // The gallery button starts the album for a result; the album in turn starts the system
        // picker.
        IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
        Activity albumActivity = Robolectric.buildActivity(AlbumActivity.class, album.intent).setup().get();
        Intent systemPicker = shadowOf(albumActivity).getNextStartedActivityForResult().intent;
        shadowOf(albumActivity).receiveResult(systemPicker, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
        // The album's own result is fed back to the editor, which then starts the cropper.
        shadowOf(editor).receiveResult(album.intent, shadowOf(albumActivity).getResultCode(), shadowOf(albumActivity).getResultIntent());
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        return crop;
    }

    @Test
    public void aPhotoPickedAndCroppedReplacesThePhoto() throws Exception {
        ImagesEditorActivity editor = start(photo(100, 100, Color.GREEN, Color.GREEN, Bitmap.CompressFormat.PNG));
        IntentForResult crop = pickInAlbum(editor, photo(200, 100, Color.RED, Color.BLUE, Bitmap.CompressFormat.PNG));
        // The cropper is run as its own activity, and its first button is clicked to produce a
        // crop result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertEquals("Crop Image", cropper.getTitle().toString());
        first(cropper.findViewById(android.R.id.content), Button.class).performClick();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // The cropper's first frame leaves a tenth of each side out.
        Bitmap shown = shown((ImageView) editor.findViewById(R.id.userimage));
        // A 200 by 100 pick minus a tenth on each side is 160 by 80, with the red and blue halves
        // still at the corners.
        assertEquals(160, shown.getWidth());
        assertEquals(80, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(0, 0));
        assertEquals(Color.BLUE, shown.getPixel(159, 79));

        // A crop that can't be read leaves no recycled photo on screen.
        new File(CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri().getPath()).delete();
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertNull(shown((ImageView) editor.findViewById(R.id.userimage)));
    }

    @Test
    public void aCropErrorShowsItsMessage() {
        ImagesEditorActivity editor = start(null);
        // A URI naming no file makes the cropper fail while loading.
        IntentForResult crop = pickInAlbum(editor, "file:///no/such/photo.png");
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertEquals(204, shadowOf(cropper).getResultCode());
        shadowOf(editor).receiveResult(crop.intent, 204, shadowOf(cropper).getResultIntent());
        String message = CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getError().getMessage();
        // The editor shows the crop error's own message as a toast.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }
}
