/*
 * Hosts the force-update dialog. onCreate reads the UpdateInfo that UpdateManager passes in and,
 * only for a forced update, builds and shows the dialog with its changelog. startDownload hands
 * the update URL to UpdatePackageDownloader and registers a ForceUpdateDownloadObserver on the
 * returned URI, which drives the progress text and the install. resetDialog and stopDownload
 * return the dialog to its idle state or abandon the download. The helper listener classes share
 * state through package-private fields rather than accessors.
 */
package com.baidu.searchbox.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.downloads.DownloadManager;
import com.baidu.searchbox_zte.R;

import java.io.File;
import java.lang.reflect.Field;

public class ShowForceUpdateDialogActivity extends Activity {

    static final boolean DEBUG = SearchBox.DEBUG & true;

    private View dialogView;
    private TextView changelogView;
    TextView progressView;
    UpdateInfo updateInfo = null;
    AlertDialog alertDialog;
    Cursor downloadCursor;
    Resources resources;
    Uri downloadUri;
    String downloadFilePath;
    /**
     * isDownloading blocks a second startDownload and tells the key listener whether a download
     * must be stopped; isDownloadFinished, set by the observer, decides whether stopDownload keeps
     * or deletes the file.
     */
    boolean isDownloading = false;
    private ForceUpdateDownloadObserver downloadObserver = null;
    boolean isDownloadFinished = false;

    private void registerDownloadObserver(final Uri uri) {
        if (this.downloadObserver == null) {
            this.downloadObserver = new ForceUpdateDownloadObserver(this);
        }
        // Registered on the application context's resolver with descendants included, so changes
        // to the row URI or its sub-URIs reach the observer. unregisterDownloadObserver uses the
        // same resolver, and one observer instance is reused until it is unregistered.
        getApplicationContext().getContentResolver().registerContentObserver(uri, true, this.downloadObserver);
    }

    void showToast(final String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // Sets the dialog's private mShowing flag through reflection.
    void setDialogShowing(boolean shown) {
        try {
            // The field is looked up on the dialog class's direct superclass; any failure is only
            // printed and leaves the flag unchanged.
            Field mShowing = this.alertDialog.getClass().getSuperclass().getDeclaredField("mShowing");
            mShowing.setAccessible(true);
            mShowing.set(this.alertDialog, shown);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initDialogView() {
        this.dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.client_update_dialog, null);
        this.progressView = (TextView) this.dialogView.findViewById(R.id.progress);
        this.changelogView = (TextView) this.dialogView.findViewById(R.id.changelog);
        if (this.updateInfo.getDescription() != null) {
            this.changelogView.setText(Html.fromHtml(this.updateInfo.getDescription()));
        }
        this.changelogView.setMovementMethod(LinkMovementMethod.getInstance());
        this.changelogView.setFocusable(false);
        this.changelogView.setClickable(false);
        this.changelogView.setLongClickable(false);
        this.progressView.setVisibility(View.GONE);
    }

    /**
     * Returns an existing dialog to its pre-download state (progress hidden, Update button visible
     * and enabled, Close label on the negative button), or builds and shows a new dialog when none
     * exists.
     */
    final void resetDialog() {
        if (this.alertDialog != null) {
            if (DEBUG) {
                Log.d("ShowForceUpdateDialogActivity", "resetDialog ---mAlertDialog.isShowing() = " + this.alertDialog.isShowing());
            }
            this.progressView.setVisibility(View.GONE);
            this.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
            this.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            this.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(this.resources.getString(R.string.update_dialog_close));
            return;
        }
        showUpdateDialog();
    }

    private void showUpdateDialog() {
        if (DEBUG) {
            Log.d("ShowForceUpdateDialogActivity", "showUpdateDialog");
        }
        this.isDownloadFinished = false;
        this.isDownloading = false;
        initDialogView();
        // Both buttons share clickListener; the negative button starts with the later label and is
        // relabelled after show().
        this.alertDialog = new AlertDialog.Builder(this).setNegativeButton(R.string.auto_update_dialog_button_later, this.clickListener).setTitle(R.string.version_update_title).setPositiveButton(R.string.auto_update_dialog_button_update, this.clickListener).setView(this.dialogView).create();
        this.alertDialog.setCanceledOnTouchOutside(false);
        this.alertDialog.setOnKeyListener(new ForceUpdateKeyListener(this));
        this.alertDialog.setOnDismissListener(new ForceUpdateDismissListener(this));
        this.alertDialog.show();
        // Done after show() because AlertDialog.getButton returns null until the dialog has been
        // created.
        this.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(this.resources.getString(R.string.update_dialog_close));
    }

    /**
     * Field initialisers run during construction, before onCreate, so this is already set when
     * showUpdateDialog passes it to the builder, even though it is declared further down.
     */
    private DialogInterface.OnClickListener clickListener = new ForceUpdateClickListener(this);

    final void startDownload() {
        // A second call while a download is running does nothing, so repeated calls cannot start
        // parallel downloads.
        if (!this.isDownloading) {
            this.isDownloading = true;
            this.progressView.setVisibility(View.VISIBLE);
            this.progressView.setText(this.resources.getString(R.string.download_waiting));
            this.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
            this.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(this.resources.getString(R.string.update_progress_cancel));
            // The downloader receives the URL and the class name of UpdatePackageDownloadReceiver.
            // With a null URI no observer is registered, and the progress text is not updated
            // further.
            this.downloadUri = UpdatePackageDownloader.getInstance(this).download(this.updateInfo.getUpdateUrl(), UpdatePackageDownloadReceiver.class.getCanonicalName());
            if (this.downloadUri != null) {
                registerDownloadObserver(this.downloadUri);
            }
        }
    }

    static final String[] DOWNLOAD_QUERY_COLUMNS = {"total_bytes", "current_bytes", "_data", "status"};

    final void unregisterDownloadObserver() {
        if (this.downloadObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(this.downloadObserver);
            // Clearing the reference lets registerDownloadObserver build a fresh observer next
            // time, and makes repeated calls, such as from onDestroy after completion, do nothing.
            this.downloadObserver = null;
        }
    }

    final void stopDownload() {
        if (DEBUG) {
            Log.d("ShowForceUpdateDialogActivity", "stopDownload---mDownloadFinished = " + this.isDownloadFinished);
        }
        // The observer is detached first, so no further onChange runs against a download that is
        // being removed.
        unregisterDownloadObserver();
        // Removes the download by the numeric id in the last path segment of downloadUri, which
        // must be non-null here.
        new DownloadManager(getContentResolver(), getPackageName()).remove(ContentUris.parseId(this.downloadUri));
        // A finished download keeps its file and has its info saved. An unfinished one with a
        // known path has the partial file deleted, and the path is cleared in the finally block
        // even if deletion throws.
        if (this.isDownloadFinished) {
            UpdateUtils.saveApkInfo(this, this.downloadFilePath, String.valueOf(this.updateInfo.getVersionCode()));
        } else if (!TextUtils.isEmpty(this.downloadFilePath)) {
            try {
                File failedApkFile = new File(this.downloadFilePath);
                if (DEBUG) {
                    Log.d("ShowForceUpdateDialogActivity", "stopDownload---filename = " + failedApkFile.getName());
                }
                if (!failedApkFile.delete() && DEBUG) {
                    Log.d("ShowForceUpdateDialogActivity", "Delete file:  " + failedApkFile + " failed!");
                }
            } catch (Exception e) {
                if (DEBUG) {
                    Log.d("ShowForceUpdateDialogActivity", e.toString());
                }
            } finally {
                this.downloadFilePath = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) {
            Log.d("ShowForceUpdateDialogActivity", "showForceUpdateDialog onCreate()");
        }
        // Expects an extras bundle; the UpdateInfo arrives under the key used by
        // UpdateManager.showForceUpdateDialog.
        this.updateInfo = (UpdateInfo) getIntent().getExtras().getParcelable("updateinfokey");
        if (DEBUG) {
            Log.d("ShowForceUpdateDialogActivity", "update info:" + this.updateInfo);
        }
        // resources is assigned only on this path, and the dialog methods read it.
        if (this.updateInfo != null && this.updateInfo.isForceUpgrade() && this.alertDialog == null) {
            this.resources = getResources();
            showUpdateDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the observer so the resolver stops calling into this activity after it is
        // destroyed.
        unregisterDownloadObserver();
        super.onDestroy();
    }
}
