package evvarel.bobuhi.dxdsoundboard;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Handles sound button click and long-click events
 */

public class EventHandler {

    private static final String LOG_TAG = "EVENTHANDLER";
    /**
     * Holds the most recently created player so releaseMediaPlayer can free it; each new tap
     * overwrites it, so only the last player is reachable from here.
     */
    private static MediaPlayer mp;

    //Start the mediaplayer after creating them
    public static void startMediaPlayer(View view, Integer soundFile) {
        if (soundFile != null) {
            try {
                // A fresh player is created per tap, so sounds started in quick succession overlap
                // instead of cutting each other off.
                mp = MediaPlayer.create(view.getContext(), soundFile);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The listener's parameter shadows the static field, so this releases the
                        // finished player but leaves the field pointing at it; a later
                        // releaseMediaPlayer then calls release on it a second time.
                        mp.release();
                    }
                });
            } catch (Exception e) {
                // MediaPlayer.create returns null when the resource cannot be prepared, so
                // mp.start throws here and the failure is only logged; nothing plays.
                Log.e(LOG_TAG, "FAILED TO INITIALIZE MEDIAPLAYER! " + e.getMessage());
            }
        }
    }

    /**
     * Called from the activity's onDestroy so a sound still playing is stopped and its resources
     * are freed when the screen goes away.
     */
    public static void releaseMediaPlayer() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    //Button Longclick event handler
    public static void popupManager(final View view, final SoundObject soundObject) {
        PopupMenu longClickMenu = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = longClickMenu.getMenuInflater();
        inflater.inflate(R.menu.longclick, longClickMenu.getMenu());
        longClickMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Both menu actions first copy the raw resource to storage, because the ringtone
                // path needs a real file to register with MediaStore.
                if (item.getItemId() == R.id.action_download || item.getItemId() == R.id.action_ringtone) {
                    String filename = soundObject.getItemName() + ".mp3";
                    File sdCard = Environment.getExternalStorageDirectory();
                    // Files land in a fixed folder on external storage, which needs the write
                    // permission requested in MainActivity.
                    File directory = new File(sdCard.getAbsolutePath() + "/DxDSoundBoard/");

                    // The result is ignored; if the folder cannot be created, the FileOutputStream
                    // below throws and the error is only logged.
                    directory.mkdirs();
                    File dstFile = new File(directory, filename);

                    // An existing file with the same item name is overwritten; both streams are
                    // closed whether the copy succeeds or throws.
                    try (InputStream in = view.getContext().getResources().openRawResource(soundObject.getItemID());
                         OutputStream out = new FileOutputStream(dstFile)) {

                        // Copies in 1 KB chunks; read returns -1 at end of stream, and len may be
                        // shorter than the buffer on the last pass.
                        byte[] buff = new byte[1024];
                        int len;
                        while ((len = in.read(buff, 0, buff.length)) != -1) {
                            out.write(buff, 0, len);
                        }

                    } catch (IOException e) {
                        Log.e(LOG_TAG, "Failed to download file! " + e.getMessage());
                        // No dialog after a failed copy, so a missing or partial file is never
                        // registered as system audio.
                        return true;
                    }

                    if (item.getItemId() == R.id.action_ringtone) {
                        AlertDialog.Builder utilityDialog = new AlertDialog.Builder(view.getContext(), AlertDialog.THEME_HOLO_LIGHT);
                        utilityDialog.setTitle("Save as...");
                        utilityDialog.setItems(new CharSequence[]{"Ringtone", "Notification"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the position in the item array, so 0 maps to the
                                // ringtone type and 1 to the notification type.
                                switch (which) {
                                    //Handle Clicks.When users clicks the item. It changes the system audio according to
                                    //the what the user clicked
                                    case 0: // Save as ring audio when Ringtone is clicked
                                        changeSystemAudio(view,filename,dstFile,RingtoneManager.TYPE_RINGTONE);
                                        break;
                                    case 1: // Save as notification audio when Notification is Clicked
                                        changeSystemAudio(view,filename,dstFile,RingtoneManager.TYPE_NOTIFICATION);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        utilityDialog.create();
                        utilityDialog.show();
                    }
                }
                return true;
            }
        });
        longClickMenu.show();
    }
    /**
     * AudioType TYPE_RINGTONE marks the file as a ringtone and TYPE_NOTIFICATION as a
     * notification; any other value inserts the row with neither flag and sets no default.
     */
    private static void changeSystemAudio(View view,String filename,File Audio,int AudioType) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, Audio.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, filename);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            switch (AudioType) {
                case RingtoneManager.TYPE_RINGTONE :
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    break;
                case RingtoneManager.TYPE_NOTIFICATION :
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            }
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(Audio.getAbsolutePath());
            // Deletes any existing row for the same path first, so repeated saves do not leave
            // duplicate MediaStore entries.
            view.getContext().getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[]{Audio.getAbsolutePath()});
            Uri audioUri = view.getContext().getContentResolver().insert(contentUri, values);
            if (audioUri == null) {
                // A null Uri would set the default to silence, so it is reported as a failure.
                throw new IllegalStateException("MediaStore insert failed");
            }
            switch (AudioType) {
                case RingtoneManager.TYPE_RINGTONE :
                    // Needs the WRITE_SETTINGS grant that MainActivity sends the user to; without
                    // it the call throws and the catch below logs it and tells the user.
                    RingtoneManager.setActualDefaultRingtoneUri(view.getContext(), RingtoneManager.TYPE_RINGTONE, audioUri);
                    break;
                case RingtoneManager.TYPE_NOTIFICATION :
                    RingtoneManager.setActualDefaultRingtoneUri(view.getContext(), RingtoneManager.TYPE_NOTIFICATION, audioUri);
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to save as system audio " + e.getMessage());
            Toast.makeText(view.getContext(), "Failed to save as system audio", Toast.LENGTH_SHORT).show();
        }
    }

}
