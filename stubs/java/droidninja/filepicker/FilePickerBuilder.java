// Stand-in for the FilePicker library (not served), used below API 33: pickPhoto asks the system for one
// image under request code 233; HomeActivity reads the result's SELECTED_PHOTOS.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

public class FilePickerBuilder {
    public static final FilePickerBuilder instance = new FilePickerBuilder();
    public static final int REQUEST_CODE_PHOTO = 233;

    private int maxCount = 1;

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean enabled) {
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean enabled) {
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enabled) {
        return this;
    }

    public FilePickerBuilder enableSelectAll(boolean enabled) {
        return this;
    }

    public FilePickerBuilder showGifs(boolean enabled) {
        return this;
    }

    public FilePickerBuilder withOrientation(int orientation) {
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        return this;
    }

    /**
     * Opens the system's GET_CONTENT image chooser, not the library's picker; every setter but
     * setMaxCount is ignored.
     */
    public void pickPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        activity.startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }
}
