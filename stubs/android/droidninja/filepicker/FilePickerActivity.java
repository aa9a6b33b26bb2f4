// Stand-in for the unserved com.droidninja:filepicker library's picker screen: opens the system
// image picker (ACTION_GET_CONTENT, image/*, multiple when the max count is above 1) and answers
// its caller with at most MAX_COUNT picked Uris under "SELECTED_PHOTOS" (ArrayList<Uri>).
package droidninja.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class FilePickerActivity extends Activity {

    private static final int REQUEST_SYSTEM_PICKER = 1;

    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(FilePickerBuilder.EXTRA_MAX_COUNT, 1);
        if (savedInstanceState == null) {
            // The real library shows its own photo grid and limits selection there; this stub
            // hands the choice to the system picker and drops picks beyond maxCount below.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            if (maxCount > 1) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(pick, REQUEST_SYSTEM_PICKER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount() && uris.size() < maxCount; i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putParcelableArrayListExtra(FilePickerBuilder.KEY_SELECTED_MEDIA, uris);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
