/*
 * Checks the photo picker. openAlbum puts photos in DCIM/Camera, launches PickImageActivity, opens
 * the single album shown and waits until every photo cell exists. tap clicks a cell and returns
 * that photo's path. One case exports the selection on Done twice in a row and checks the
 * SortAndEditActivity intent each time. The other walks the selection rules for too few,
 * unreadable, over-limit, deleted and cleared photos.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.MEDIA;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.launch;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.nextStarted;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import device.Device;
import model.ImageItem;
import storage.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {
    private PickImageActivity activity;
    private RecyclerView grid;

    @Test
    public void copiesTheSelectedImagesUprightAndSendsThemToSortAndEdit() throws Exception {
        // A photo that cannot be decoded (which, as on a device, decodes to null) is sent on as it is.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        Files.write(broken.toPath(), "not a photo".getBytes());
        openAlbum(new File(MEDIA, "photo1.jpg"), new File(MEDIA, "rotated.jpg"), broken);
        // The album title shows the last folder of DCIM/Camera after a ../ prefix.
        assertEquals("../Camera", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        String[] originals = {tap(0), tap(1), tap(2)};
        assertEquals("Selected 3 image(s)", text(R.id.tv_selected_title));
        // Done, then (as after backing out of Sort and edit) Done again with the same selection.
        for (int run = 0; run < 2; run++) {
            activity.findViewById(R.id.toolbar_action).performClick();
            assertUprightCopies(originals);
            assertEquals(originals[1], activity.selectedImages.get(1).getPath());
        }
    }

    private void assertUprightCopies(String[] originals) throws Exception {
        Intent sort = nextStarted();
        assertEquals(SortAndEditActivity.class.getName(), sort.getComponent().getClassName());
        ArrayList<ImageItem> items = sort.getParcelableArrayListExtra("ARRAY_IMAGE");
        for (int i = 0; i < originals.length; i++) {
            // A photo that cannot be decoded is passed on under its own path instead of a copy.
            if (originals[i].contains("broken")) {
                assertEquals(originals[i], items.get(i).getPath());
                continue;
            }
            // Copies are named by their position in the selection, so the photo at index 1 becomes
            // .1.jpg in the image directory.
            assertEquals(FileUtils.getImageDirectory() + "/." + i + ".jpg", items.get(i).getPath());
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(items.get(i).getPath(), size);
            boolean rotated = originals[i].contains("rotated");
            // The rotated photo's copy must be 480x640 and the others 640x480, which shows each
            // copy was turned upright.
            assertEquals(rotated ? 480 : 640, size.outWidth);
            assertEquals(rotated ? 640 : 480, size.outHeight);
        }
    }

    @Test
    public void selectionRules() throws Exception {
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.jpg");
        empty.createNewFile();
        openAlbum(new File(MEDIA, "photo1.jpg"), new File(MEDIA, "photo2.jpg"), empty);
        // Done with nothing selected shows the minimum-count message.
        activity.findViewById(R.id.toolbar_action).performClick();
        assertEquals(activity.getString(R.string.strMinPhotoCount), ShadowToast.getTextOfLatestToast());

        int emptyAt = 0;
        while (!activity.imageGridAdapter.getItem(emptyAt).getPath().contains("empty")) emptyAt++;
        tap(emptyAt);
        assertEquals(activity.getString(R.string.strImageNotAvailable), ShadowToast.getTextOfLatestToast());
        // The empty file is refused and never added to the selection.
        assertEquals(0, activity.selectedImages.size());

        activity.pickerConfig.setLimit(1);
        // The other two positions wrap around: with emptyAt 2 they are 0 and 1. With the limit at
        // 1, the second tap is refused.
        tap((emptyAt + 1) % 3);
        tap((emptyAt + 2) % 3);
        assertEquals("You can select up to 1 images", ShadowToast.getTextOfLatestToast());
        assertEquals("Selected 1 image(s)", text(R.id.tv_selected_title));

        RecyclerView strip = activity.findViewById(R.id.rc_selected_photos);
        // Removing the photo from the strip updates the count and shows the empty view.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        assertEquals("Selected 0 image(s)", text(R.id.tv_selected_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selected_photos_empty).getVisibility());

        tap((emptyAt + 1) % 3);
        // Clear empties both the grid's marks and the selected list.
        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals(0, activity.imageGridAdapter.getSelectedCount());
        assertEquals(0, activity.selectedImages.size());
    }

    private void openAlbum(File... photos) throws Exception {
        Device.addMedia(RuntimeEnvironment.getApplication(), "DCIM/Camera", photos);
        activity = launch(PickImageActivity.class, null);
        grid = activity.findViewById(R.id.recyclerView);
        // The grid first lists albums. One album means one cell, and clicking it opens that
        // album's photos.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits until the cell for the last photo exists, so every photo has been bound.
        waitFor(() -> grid.findViewHolderForAdapterPosition(photos.length - 1) != null);
    }

    /** Taps the image at the position and returns its path. */
    private String tap(int position) throws Exception {
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> true);
        return activity.imageGridAdapter.getItem(position).getPath();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
