/*
 * Robolectric tests that drive EventHandler's long-press menu through MainActivity's real buttons,
 * then check what lands on external storage and in the in-memory MediaProvider. setUp registers a
 * new provider for the media authority, starts the activity and fixes the file the sound is saved
 * to. longPressAndPick acts as the user, and saveAs builds on it for the "Save as..." dialog,
 * checking the single media row and the matching default sound.
 */
package evvarel.bobuhi.dxdsoundboard;

import android.content.ContentUris;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.PopupMenu;

import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventHandlerTest {

    private MediaProvider media;
    private MainActivity activity;
    private File saved;

    @Before
    public void setUp() {
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        activity = MainActivityTest.start().get();
        saved = new File(Environment.getExternalStorageDirectory(), "DxDSoundBoard/Akeno 1.mp3");
    }

    /** Long-presses the button of "Akeno 1" and picks a menu item, as a user does. */
    private void longPressAndPick(int menuItemId) {
        // Position 1 is the "Akeno 1" button.
        MainActivityTest.button(activity, 1).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's own listener is called with the chosen item, just as a tap on that item
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(menuItemId));
    }

    @Test
    public void downloadCopiesTheSoundOverAnEarlierFile() throws IOException {
        saved.getParentFile().mkdirs();
        // An earlier file of 5000 zero bytes: the whole-file comparison below fails if the copy
        // appends to it or leaves any tail of it behind.
        Files.write(saved.toPath(), new byte[5000]);

        longPressAndPick(R.id.action_download);

        try (InputStream raw = activity.getResources().openRawResource(R.raw.dubakeno1)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
    }

    /** Saves "Akeno 1" through the "Save as..." dialog and returns the id of the one media row then kept. */
    private long saveAs(int which, int type) {
        longPressAndPick(R.id.action_ringtone);
        // In the dialog, item 0 saves as a ringtone and item 1 as a notification, as the tests
        // below use them.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);

        // Exactly one row must remain, so a second save of the same sound has to delete the
        // earlier row before inserting.
        assertEquals(1, media.getRows().size());
        long id = media.getRows().keySet().iterator().next();
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, type);
        assertEquals(id, ContentUris.parseId(uri));
        ContentValues row = media.getRows().get(id);
        assertEquals(saved.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("audio/*", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertFalse(row.getAsBoolean(MediaStore.Audio.Media.IS_MUSIC));
        return id;
    }

    @Test
    public void ringtoneReplacesTheSoundsRowAndBecomesTheDefault() {
        saveAs(0, RingtoneManager.TYPE_RINGTONE);
        // The first save inserts row 1. The second deletes it and inserts row 2, and the default
        // ringtone must now point to row 2.
        long id = saveAs(0, RingtoneManager.TYPE_RINGTONE);

        assertTrue(media.getRows().get(id).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertFalse(media.getRows().get(id).getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        assertTrue(saved.isFile());
    }

    @Test
    public void notificationBecomesTheDefaultNotificationSound() {
        long id = saveAs(1, RingtoneManager.TYPE_NOTIFICATION);

        assertFalse(media.getRows().get(id).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertTrue(media.getRows().get(id).getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
    }

    @Test
    public void copyThatCannotBeMadeIsLoggedAndOffersNoRingtone() throws IOException {
        // A plain file where the sound's folder should be makes the copy fail.
        assertTrue(saved.getParentFile().createNewFile());

        longPressAndPick(R.id.action_ringtone);

        assertTrue(ShadowLog.getLogsForTag("EVENTHANDLER").get(0).msg.startsWith("Failed to download file!"));
        // No dialog appears: a failed copy stops before "Save as..." is offered.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
