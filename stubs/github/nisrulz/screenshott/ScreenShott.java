/*
 * Stand-in for the ScreenShott library (github.nisrulz.screenshott, not served): draws a view into
 * a bitmap and saves a bitmap as an image file in the Pictures folder.
 */
package github.nisrulz.screenshott;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ScreenShott {
    private static final ScreenShott instance = new ScreenShott();

    private ScreenShott() {
    }

    public static ScreenShott getInstance() {
        return instance;
    }

    public Bitmap takeScreenShotOfView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public File saveScreenshotToPicturesFolder(Context context, Bitmap bitmap, String fileName) throws IOException {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make " + folder);
        }
        File file = new File(folder, fileName + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("Cannot write " + file);
            }
        }
        return file;
    }
}
