package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.baidu.searchbox.update.UpdateManager;
import com.baidu.searchbox_zte.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChangeBgActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.pointApp();
        server.reply("auto=true", SettingsActivityTest.NO_UPDATE);
    }

    @After
    public void tearDown() {
        UpdateManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        server.stop();
    }

    static Uri picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    @Test
    public void pickCropAndSetBackground() throws Exception {
        ActivityController<ChangeBgActivity> controller = Robolectric.buildActivity(ChangeBgActivity.class,
                new Intent().putExtra("width", 120).putExtra("height", 80)).setup();
        ChangeBgActivity changeBg = controller.get();
        GridView grid = (GridView) changeBg.findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        ShadowActivity.IntentForResult pick = shadowOf(changeBg).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(changeBg).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture()));

        ShadowActivity.IntentForResult crop = shadowOf(changeBg).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(120, crop.intent.getIntExtra("outputX", 0));
        ActivityController<CropImage> cropController = Robolectric.buildActivity(CropImage.class, crop.intent).setup();
        final CropImage cropImage = cropController.get();
        SettingsActivityTest.waitFor(new Runnable() {
            public void run() {
                assertNotNull(cropImage.cropHighlight);
            }
        });
        cropImage.findViewById(R.id.crop_save).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(cropImage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropImage).getResultCode());
        File cropped = new File(Environment.getExternalStorageDirectory(), "bg.jpg");
        assertTrue(cropped.length() > 0);

        shadowOf(changeBg).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropImage).getResultIntent());
        assertTrue(new File(changeBg.getFilesDir(), "bg.jpg").length() > 0);
        assertFalse(cropped.exists());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.baidu.searchbox.changebackground", broadcasts.get(broadcasts.size() - 1).getAction());
        assertEquals(Activity.RESULT_OK, shadowOf(changeBg).getResultCode());
        assertTrue(changeBg.isFinishing());
        cropController.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void cropResultReachesARecreatedScreen() throws Exception {
        ActivityController<ChangeBgActivity> controller = Robolectric.buildActivity(ChangeBgActivity.class).setup();
        controller.recreate();
        ChangeBgActivity changeBg = controller.get();
        File cropped = new File(Environment.getExternalStorageDirectory(), "bg.jpg");
        cropped.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cropped);
        out.write(new byte[] {1, 2, 3});
        out.close();

        changeBg.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
        assertEquals(3, new File(changeBg.getFilesDir(), "bg.jpg").length());
        assertEquals(Activity.RESULT_OK, shadowOf(changeBg).getResultCode());
        assertTrue(changeBg.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void cancelledPickKeepsScreenAndCropWithoutImageCloses() {
        ActivityController<ChangeBgActivity> controller = Robolectric.buildActivity(ChangeBgActivity.class).setup();
        ChangeBgActivity changeBg = controller.get();
        GridView grid = (GridView) changeBg.findViewById(R.id.gridView);
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(changeBg).getNextStartedActivityForResult();
        shadowOf(changeBg).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertFalse(changeBg.isFinishing());

        Intent crop = new Intent(changeBg, CropImage.class).setData(Uri.parse("file:///nowhere.png"))
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(changeBg.getCacheDir(), "x.jpg")));
        CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop).create().get();
        assertTrue(cropImage.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropImage).getResultCode());
        controller.pause().stop().destroy();
    }
}
