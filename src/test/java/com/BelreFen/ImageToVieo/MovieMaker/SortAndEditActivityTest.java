/*
 * Checks the sort-and-edit screen. open copies photos into the image directory as .0.jpg, .1.jpg
 * and so on, the names the picker produces, and launches SortAndEditActivity with them. bounds
 * reads a file's size without decoding its pixels. The cases cover reordering, the time dialog and
 * export to the maker, keeping the last photo, editing and refreshing one photo, and the back
 * prompt before export.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.copyMedia;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.launch;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.nextStarted;
import static com.BelreFen.ImageToVieo.MovieMaker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adapter.DragAdapter;
import common.AppUtils;
import model.ImageItem;
import storage.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class SortAndEditActivityTest {
    private SortAndEditActivity activity;
    private RecyclerView grid;

    @Test
    public void exportsThePhotosInTheNewOrderAndOpensTheMakerWithTheDuration() throws Exception {
        open("photo1.jpg", "photo2.jpg", "photo3.jpg");
        ((DragAdapter) grid.getAdapter()).move(0, 2);
        activity.findViewById(R.id.btnTime).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // List item 4 is the 2 s choice, as the extra checked below shows.
        shadowOf(dialog).clickOnItem(4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        activity.findViewById(R.id.btnTime).performClick();
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(cancelled).clickOnItem(9);
        // Choosing item 9 and then cancelling must leave the time at 2 s.
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !cancelled.isShowing());
        assertEquals("Time(2s)", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());
        activity.findViewById(R.id.toolbar_action).performClick();

        Intent maker = nextStarted();
        assertEquals(VideoMakerActivity.class.getName(), maker.getComponent().getClassName());
        assertEquals(2f, maker.getFloatExtra(SortAndEditActivity.EXTRA_SENT_DURATION, 0), 0);
        // Source sizes in the new order; each export is scaled to the screen width and keeps its
        // ratio. If screenWidth were 720, 640x360 would give a height of round(360 × 720 / 640) =
        // 405.
        int[][] sizes = {{640, 360}, {480, 640}, {640, 480}};
        for (int i = 0; i < 3; i++) {
            BitmapFactory.Options size = bounds(FileUtils.getTmpImagesFolder() + "/." + i + ".jpg");
            assertEquals(AppUtils.screenWidth, size.outWidth);
            assertEquals(Math.round((float) sizes[i][1] * AppUtils.screenWidth / sizes[i][0]), size.outHeight);
        }
    }

    @Test
    public void keepsTheLastPhotoAndRefreshesAnEditedOne() throws Exception {
        open("photo1.jpg");
        // With no choice made, the time shows 5 s.
        assertEquals("Time(5s)", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        // Deleting the only photo is refused with a message, and the grid keeps it.
        cell.findViewById(R.id.delete).performClick();
        assertEquals("You can't make video with 0 image!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getAdapter().getItemCount());

        // Tapping a cell starts an activity for a result, and its intent opens EditPhotoActivity
        // here.
        cell.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        EditPhotoActivity editor = launch(EditPhotoActivity.class, edit.intent);
        editor.findViewById(R.id.btnRotate).performClick();
        editor.findViewById(R.id.toolbar_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        BitmapFactory.Options size = bounds(FileUtils.getImageDirectory() + "/.0.jpg");
        // Rotating turns the landscape photo1 portrait, and Done writes it back over .0.jpg.
        assertTrue(size.outWidth < size.outHeight);

        List<Integer> changed = new ArrayList<>();
        // Records every position that the adapter reports as changed.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                changed.add(start);
            }
        });
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        // The OK result refreshes only position 0, the edited photo.
        assertEquals(List.of(0), changed);
    }

    @Test
    public void backAsksBeforeLeavingUntilTheExportIsDone() throws Exception {
        open("photo1.jpg", "photo2.jpg");
        activity.onBackPressed();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        // Before export, back asks first, and the negative button keeps the screen open.
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !asked.isShowing());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.toolbar_action).performClick();
        nextStarted();
        // Once Done has exported and started the maker, back finishes without asking.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void open(String... photos) throws Exception {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < photos.length; i++) {
            // The photo at index i goes to .i.jpg, the same file the editor later writes back to.
            File copy = copyMedia(photos[i], new File(FileUtils.getImageDirectory(), "." + i + ".jpg"));
            items.add(new ImageItem(i, copy.getPath()));
        }
        activity = launch(SortAndEditActivity.class, new Intent().putParcelableArrayListExtra("ARRAY_IMAGE", items));
        grid = activity.findViewById(R.id.dynamic_grid);
    }

    /**
     * inJustDecodeBounds fills outWidth and outHeight without building a bitmap.
     */
    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
