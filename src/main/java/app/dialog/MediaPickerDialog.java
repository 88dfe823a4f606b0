/*
 * Offers a list of media sources and starts the matching system capture or picker app. A tap
 * builds a permission list, either storage only or storage plus camera, asks a PermissionHelper to
 * request it under a PickerRequestCode, and dismisses the dialog. Permission results come back
 * through onRequestPermissionsResult and PermissionHelper. The non-empty PermissionCallbacks
 * methods launch an intent on the host activity with a PickerRequestCode ordinal as the request
 * code, so results arrive in that activity. The camera paths first create a timestamped target
 * file and keep its path in mediaFilePath.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.FileProvider;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.valroro.gifting4women.R;

import app.logging.LogHub;
import app.media.picker.PickerRequestCode;
import app.dialog2.DialogHelper;
import app.dialog2.PermissionCallbacks;
import app.dialog2.PermissionHelper;

public class MediaPickerDialog extends DialogFragment implements PermissionCallbacks {
    /**
     * Path of the file the latest camera launch was told to write to; it is left unchanged when
     * that file could not be created.
     */
    public String mediaFilePath;

    /**
     * The bundle is empty, so every pick_* flag reads false in onCreateDialog and the full
     * medialocations list appears, unless a caller adds those keys first.
     */
    public static MediaPickerDialog newInstance() {
        Bundle bundle = new Bundle();
        MediaPickerDialog mediaPickerDialog = new MediaPickerDialog();
        mediaPickerDialog.setArguments(bundle);
        return mediaPickerDialog;
    }

    /**
     * Gives <external pictures dir>/Fernhollow/IMG_yyyyMMdd_HHmmss.jpg, or VID_...mp4 when
     * isVideo. It creates only the folder, not the file. It returns null after a warning when the
     * folder is missing and cannot be made. Names have one-second resolution, so two calls in the
     * same second produce the same name.
     */
    public static File createMediaFile(boolean isVideo, Context context) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Fernhollow");
        String prefix = "IMG_";
        if (file.exists() || file.mkdirs()) {
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (isVideo) {
                prefix = "VID_";
            }
            return new File(file.getPath() + ((isVideo ? File.separator + prefix + timestamp + ".mp4" : File.separator + prefix + timestamp + ".jpg")));
        }
        LogHub.INSTANCE.warn("MyCameraApp", "failed to create directory");
        return null;
    }

    /**
     * Compares the tapped item's text with the labels in branch order. Gallery photo maps to the
     * multiple-photo code when pickGallery is set, and to the single-photo code only when
     * pickGallery is false and pickSingleImage is true; with neither flag it requests nothing. The
     * dialog is dismissed in every case.
     */
    private void onMediaOptionSelected(String cameraOption, String videoOption, String galleryPhotoOption, boolean pickGallery, boolean pickSingleImage, String galleryVideoOption, AdapterView adapterView, View view, int position, long id) {
        String selected = (String) adapterView.getItemAtPosition(position);
        ArrayList<String> permissions = new ArrayList<>();
        if (selected.equals(cameraOption)) {
            addCameraPermissions(permissions);
            new PermissionHelper().requestPermissions(getActivity(), permissions, PickerRequestCode.MEDIAPICKERFRAGMENT_PHOTO_CAMERA);
        } else if (selected.equals(videoOption)) {
            addCameraPermissions(permissions);
            new PermissionHelper().requestPermissions(getActivity(), permissions, PickerRequestCode.MEDIAPICKERFRAGMENT_VIDEO_CAMERA);
        } else if (selected.equals(galleryPhotoOption) && pickGallery) {
            addGalleryPermissions(permissions);
            new PermissionHelper().requestPermissions(getActivity(), permissions, PickerRequestCode.MEDIAPICKERFRAGMENT_MULTIPLE_PHOTO_GALLERY);
        } else if (selected.equals(galleryPhotoOption) && pickSingleImage) {
            addGalleryPermissions(permissions);
            new PermissionHelper().requestPermissions(getActivity(), permissions, PickerRequestCode.MEDIAPICKERFRAGMENT_PHOTO_GALLERY);
        } else if (selected.equals(galleryVideoOption)) {
            addGalleryPermissions(permissions);
            new PermissionHelper().requestPermissions(getActivity(), permissions, PickerRequestCode.MEDIAPICKERFRAGMENT_VIDEO_GALLERY);
        }
        dismiss();
    }

    @Override
    public void onAccessPdfGranted(FragmentActivity host) {
    }

    @Override
    public void onPhotoGalleryGranted(FragmentActivity host) {
        // Shares PICK_MEDIA with the multiple-photo path, so the two results cannot be told apart
        // by request code.
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        host.startActivityForResult(intent, PickerRequestCode.PICK_MEDIA.ordinal());
    }

    @Override
    public void onPhotoCameraGranted(Activity activity) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = null;
        // With no camera app to take the intent, nothing is launched.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            file = createMediaFile(false, activity);
        } else {
            return;
        }
        // A null file still starts the capture, just without an output extra.
        if (file != null) {
            this.mediaFilePath = file.toString();
            // The authority is the package name plus ".provider" and must match the app's declared
            // FileProvider, or getUriForFile throws; the grant below lets the camera app write to
            // this URI.
            Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
            new PermissionHelper().grantUriPermissionToIntentApps(activity, intent, uri);
            intent.putExtra("output", uri);
        }
        activity.startActivityForResult(intent, PickerRequestCode.PICK_CAMERA.ordinal());
    }

    @Override
    public void onChangeAvatarGranted(FragmentActivity host) {
        Intent intent = new Intent();
        intent.setType("*/*");
        // The chooser takes any type, and the MIME_TYPES extra narrows it to the listed image
        // formats.
        intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/x-ms-bmp", "image/gif", "image/jpeg", "image/png", "image/webp", "image/bmp"});
        intent.setAction("android.intent.action.GET_CONTENT");
        host.startActivityForResult(Intent.createChooser(intent, "Select Picture"), PickerRequestCode.CHANGE_AVATAR.ordinal());
    }

    @Override
    public void onVideoCameraGranted(Activity activity) {
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            File file = createMediaFile(true, activity);
            // If the file is null, uri stays null and is still put on the intent as the output
            // extra.
            Uri uri = null;
            if (file != null) {
                this.mediaFilePath = file.toString();
                // API 23 is given a plain file URI instead of a FileProvider one
                if (Build.VERSION.SDK_INT == 23) {
                    uri = Uri.parse("file://" + file);
                } else {
                    uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
                }
            }
            intent.putExtra("output", uri);
            // Quality 1 asks for high quality; flags 1 and 2 below are the read and write URI
            // permission grants.
            intent.putExtra("android.intent.extra.videoQuality", 1);
            new PermissionHelper().grantUriPermissionToIntentApps(activity, intent, uri);
            intent.addFlags(1);
            intent.addFlags(2);
            activity.startActivityForResult(intent, PickerRequestCode.PICK_VIDEO.ordinal());
        }
    }

    @Override
    public void onVideoGalleryGranted(FragmentActivity host) {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        host.startActivityForResult(Intent.createChooser(intent, "Select Video"), PickerRequestCode.PICK_MEDIA_VIDEO.ordinal());
    }

    @Override
    public void onMultiplePhotoGalleryGranted(FragmentActivity host) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        // Multiple selection is allowed, no chooser is used, and the request code is the same
        // PICK_MEDIA as the single-photo path.
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        host.startActivityForResult(intent, PickerRequestCode.PICK_MEDIA.ordinal());
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        boolean pickCamera = getArguments().getBoolean("pick_camera", false);
        boolean pickGallery = getArguments().getBoolean("pick_gallery", false);
        boolean pickSingleImage = getArguments().getBoolean("pick_single_image", false);
        int locations = R.array.medialocations;
        // Camera only gives cameralocations, gallery only gives gallerylocations, and both or
        // neither give medialocations; for example, pick_camera=false with pick_gallery=true shows
        // gallerylocations.
        if (pickCamera && !pickGallery) {
            locations = R.array.cameralocations;
        } else if (!pickCamera && pickGallery) {
            locations = R.array.gallerylocations;
        }
        // Labels are resolved once and captured by the listener, which matches list items to them
        // with equals, so the array entries must use exactly these texts.
        final String cameraOption = getContext().getString(R.string.select_camera);
        final String videoOption = getContext().getString(R.string.select_video);
        final String galleryPhotoOption = getContext().getString(R.string.select_gallery_photo);
        final String galleryVideoOption = getContext().getString(R.string.select_gallery_video);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View listView = DialogHelper.INSTANCE.createListView(getActivity(), R.string.media_select, locations, new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
                MediaPickerDialog.this.onMediaOptionSelected(cameraOption, videoOption, galleryPhotoOption, pickGallery, pickSingleImage, galleryVideoOption, adapterView, view, position, id);
            }
        });
        builder.setView(listView);
        builder.setNegativeButton(R.string.cancel_button, null);
        return builder.create();
    }

    public final void addCameraPermissions(List<String> list) {
        list.add("android.permission.WRITE_EXTERNAL_STORAGE");
        list.add("android.permission.READ_EXTERNAL_STORAGE");
        list.add("android.permission.CAMERA");
    }

    public final void addGalleryPermissions(List<String> list) {
        list.add("android.permission.WRITE_EXTERNAL_STORAGE");
        list.add("android.permission.READ_EXTERNAL_STORAGE");
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, clearing the dismiss message keeps the dialog's teardown from
        // dismissing the fragment while its view is rebuilt.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requireActivity() throws if the fragment is no longer attached.
        new PermissionHelper().onRequestPermissionsResult(null, requireActivity(), requestCode, permissions, grantResults);
    }
}
