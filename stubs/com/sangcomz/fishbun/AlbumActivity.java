// Stand-in for the FishBun album library, which no registry here serves: hands on to Android's
// own image picker and returns up to the maximum count of picked images as the ArrayList<Uri>
// extra "intent_path"; fewer than the minimum count is refused with its message.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

public class AlbumActivity extends Activity {

    static final String MAX_COUNT = "max_count", MIN_COUNT = "min_count";
    static final String TEXT_LIMIT = "text_limit", TEXT_NOTHING = "text_nothing";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(MAX_COUNT, 1) > 1);
            startActivityForResult(pick, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Uri> picked = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
            if (clip == null && data.getData() != null) {
                picked.add(data.getData());
            }
        }
        int max = getIntent().getIntExtra(MAX_COUNT, 1);
        if (picked.size() > max) {
            Toast.makeText(this, getIntent().getStringExtra(TEXT_LIMIT), Toast.LENGTH_SHORT).show();
            picked.subList(max, picked.size()).clear();
        }
        if (picked.isEmpty() || picked.size() < getIntent().getIntExtra(MIN_COUNT, 1)) {
            Toast.makeText(this, getIntent().getStringExtra(TEXT_NOTHING), Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", picked));
        }
        finish();
    }
}
