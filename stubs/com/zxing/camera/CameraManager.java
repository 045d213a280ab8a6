// Stand-in for the camera of the classic ZXing Android port (com.zxing.camera), a device: there is no camera.
// Its frames are read from the image file that the system property zxing.camera.frame names, afresh for each
// frame; openDriver fails when the property is unset or the file cannot be read.
package com.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CameraManager {

    private static CameraManager cameraManager;

    private boolean open;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    /** Null until init has run. */
    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        String path = System.getProperty("zxing.camera.frame");
        if (path == null || !new File(path).canRead()) {
            throw new IOException("No camera: zxing.camera.frame names no readable image file");
        }
        open = true;
    }

    public void closeDriver() {
        open = false;
    }

    /** The current frame, or null when the driver is closed or the file does not decode as an image. */
    public Bitmap takeFrame() {
        if (!open) {
            return null;
        }
        String path = System.getProperty("zxing.camera.frame");
        if (path == null) {
            return null;
        }
        // Read through a plain stream: BitmapFactory.decodeFile closes its file in a way that fails under
        // Robolectric's native graphics on newer JVMs.
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
