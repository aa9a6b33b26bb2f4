// Stand-in for the unserved com.droidninja:filepicker library: pickPhoto starts FilePickerActivity
// (this stand-in's picker) for request code 233; its RESULT_OK Intent carries the chosen image
// Uris as a Parcelable ArrayList<Uri> under "SELECTED_PHOTOS".
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

public class FilePickerBuilder {

    static final int REQUEST_CODE_PHOTO = 233;
    static final String KEY_SELECTED_MEDIA = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";

    private int maxCount = 1;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public void pickPhoto(Activity context) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        context.startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }
}
