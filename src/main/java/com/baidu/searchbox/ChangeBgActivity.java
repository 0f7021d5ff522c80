/*
 * Lets the user pick a local image, crop it and store it as the app's background. The image
 * picker's result (request 1) is sent to CropImage (request 2) with the target size taken from the
 * launching intent. The cropped file is written to external storage, copied into private storage
 * as "bg.jpg" and deleted, and a successful copy is announced by broadcast. The grid shows the
 * single entry in bgList, and its clicks and the back button are handled by separate listener
 * classes.
 */
package com.baidu.searchbox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;
import android.widget.GridView;

import com.baidu.searchbox_zte.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class ChangeBgActivity extends BaseActivity {
    private static final String TAG = ChangeBgActivity.class.getSimpleName();
    private GridView gridView;
    private Button backButton;

    // Only the last entry, the local image picker, is offered; no preset backgrounds ship.
    private List bgList = Arrays.asList(R.id.localImage);
    List bgItems = Arrays.asList();

    /**
     * Copies a raw resource into the private file "bg.jpg", replacing what was there; if the
     * resource yields a null stream the file is left empty.
     */
    void copyRawResourceToFile(int resource) {
        InputStream is = null;
        FileOutputStream os = null;

        try {
            is = getResources().openRawResource(resource);
            os = openFileOutput("bg.jpg", MODE_PRIVATE);
            if (is != null) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
            }
            os.flush();
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private File tempFile;

    /**
     * Width and height come from the launching intent's extras and default to 100, and the aspect
     * ratio equals the output size, so 100 by 100 crops a square. The result goes to "bg.jpg"
     * under external storage, kept in tempFile.
     */
    protected void prepareCropIntent(Intent intent) {
        int width = getIntent().getIntExtra("width", 100);
        int height = getIntent().getIntExtra("height", 100);

        intent.setType("image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("scale", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("setWallpaper", false);

        tempFile = new File(Environment
                .getExternalStorageDirectory(), "bg.jpg");
        Uri uri = Uri.fromFile(tempFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FileOutputStream os = null;
        FileInputStream is = null;
        boolean copied = false;

        // The picked image's Uri becomes the crop intent's data, and request code 2 routes the
        // cropped result to the branch below.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            final Intent intent = new Intent(this, CropImage.class);
            prepareCropIntent(intent);
            intent.setData(data.getData());
            startActivityForResult(intent, 2);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // If this instance never ran prepareCropIntent, the path is rebuilt to the same
            // external location.
            if (tempFile == null) {
                tempFile = new File(Environment
                        .getExternalStorageDirectory(), "bg.jpg");
            }
            try {
                is = new FileInputStream(tempFile);
                os = openFileOutput("bg.jpg", MODE_PRIVATE);
                byte buffer[] = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();
                copied = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // This runs whether or not the copy succeeded; the broadcast and RESULT_OK follow only a
            // completed copy.
            if (tempFile != null) {
                if (!tempFile.delete()) {
                    Log.d(TAG, "Temp file not be delete");
                }
            }
            if (copied) {
                // notify homepage background
                Intent intent = new Intent("com.baidu.searchbox.changebackground");
                sendBroadcast(intent);

                setResult(Activity.RESULT_OK);
            }
            // A cancelled crop never reaches this point, so the screen stays open only in that
            // case.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changebg);

        backButton = (Button) findViewById(R.id.changebg_title_bar_cancel);
        backButton.setOnClickListener(new BackClickListener(this));
        gridView = (GridView) findViewById(R.id.gridView);

        BackgroundGridAdapter gridAdapter = new BackgroundGridAdapter(this);

        gridAdapter.setItems(bgList);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new ItemClickListener(this));
    }
}
