/*
 * Shows a full-screen camera preview and saves each shot as a JPEG in the public Pictures folder.
 * The camera is held only between onResume and onPause, and surfaceCreated binds it to the
 * SurfaceView's holder and starts the preview. TakePhoto plays the shutter sound from
 * MainActivity's static sound pool and asks for a picture. onPictureTaken writes the bytes, toasts
 * the file name and restarts the preview.
 */
package ru.calvofen.zombiesdeadphotoeditor;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera screen that Start leads to: a live preview, and a button that saves a photo to Pictures.
 */
public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PictureCallback {

    Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);

        ((SurfaceView) findViewById(R.id.surfaceView)).getHolder().addCallback(this);

        Button ButtonPhoto = (Button) findViewById(R.id.button_photo);
        // UI_Font is a static of MainActivity; if it was never set, setTypeface gets null and the
        // button keeps the default face.
        ButtonPhoto.setTypeface(MainActivity.UI_Font);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() with no argument opens the first back-facing camera and returns null on a
        // device without one.
        camera = Camera.open();
    }

    @Override
    protected void onPause() {
        // Releasing on every pause frees the camera for other apps; nulling the field keeps the
        // released handle from being reused.
        camera.release();
        camera = null;
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // This needs the camera that onResume opened. An IOException from binding the holder
            // is toasted, and the preview stays off.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    public void TakePhoto(View v) {
        MainActivity.SP.play(MainActivity.CameraSoundID, 1, 1, 0, 0, 1);
        // The third argument is the JPEG callback, so onPictureTaken gets compressed image bytes;
        // no shutter or raw callback is set.
        camera.takePicture(null, null, this);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        try {
            // The result of mkdirs is not checked; if the folder can't be made, createTempFile
            // throws an IOException, which ends in the toast below.
            dir.mkdirs();
            // A temporary-file name is new every time, even for two photos in the same second.
            File photo = File.createTempFile("IMG_", ".jpg", dir);
            FileOutputStream out = new FileOutputStream(photo);
            out.write(data);
            out.close();
            Toast.makeText(this, photo.getName(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // The camera stops its preview after taking a picture, so it is restarted on both the
        // success and the failure path. This uses the camera argument, which hides the field.
        camera.startPreview();
    }
}
