/*
 * Shows a dialog as soon as the activity is created, offering to install a PDF viewer. Either
 * button finishes the activity; Download first opens the store listing for that package.
 */
package uk.co.valroro.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.home.HomeActivity;

import uk.co.valroro.gifting4women.R;

public class NoPdfViewerActivity extends HomeActivity {

    private void onDownloadClicked(DialogInterface dialogInterface, int i) {
        // finish runs right after the store intent starts, so this activity does not stay in the
        // back stack behind the store.
        openPlayStore("com.google.android.apps.pdfviewer");
        finish();
    }

    private void onCancelClicked(DialogInterface dialogInterface, int i) {
        finish();
    }

    public final void openPlayStore(String packageName) {
        // The market scheme resolves only if a store app is installed. Otherwise startActivity
        // throws ActivityNotFoundException and the same listing opens as a web URL instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public void showNoPdfViewerDialog(Context context) {
        new AlertDialog.Builder(context).setTitle("No PDF Viewer App").setMessage("You don't have an app to view PDF files on your device but you can install the Google PDF Viewer to access this content")
                .setPositiveButton("Download", (dialogInterface, i) -> onDownloadClicked(dialogInterface, i))
                .setNegativeButton(R.string.cancel_button, (dialogInterface, i) -> onCancelClicked(dialogInterface, i)).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog takes this activity as its context, so it is shown over this activity's own
        // window.
        showNoPdfViewerDialog(this);
    }

}
