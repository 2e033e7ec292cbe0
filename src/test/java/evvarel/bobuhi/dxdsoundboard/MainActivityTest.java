/*
 * Robolectric tests of MainActivity through its sound grid and its start-up prompts. start and
 * button are shared helpers that EventHandlerTest also uses. start runs the activity through setup
 * and drains the main looper so posted work finishes. button scrolls the grid so a holder exists
 * for a position, then returns its view. The tests cover the grid's contents and span, one tap's
 * player and its release, a player failure, and the permission prompts.
 */
package evvarel.bobuhi.dxdsoundboard;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static Button button(MainActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.soundboardRecyclerView);
        // findViewHolderForAdapterPosition returns null for positions not laid out, such as 101
        // far down the grid, so the grid scrolls and the looper idles first.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (Button) grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void gridShowsEverySoundByNameThreeToARow() {
        MainActivity activity = start().get();
        RecyclerView grid = activity.findViewById(R.id.soundboardRecyclerView);

        // 102 sounds fill positions 0 to 101, so 101 is the last.
        assertEquals(102, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Akeno 1", button(activity, 1).getText().toString());
        assertEquals("Vali 2", button(activity, 101).getText().toString());
    }

    @Test
    public void tapPlaysThatButtonsSoundUntilTheScreenCloses() {
        // Every source reports a 250 ms duration and no preparation delay, so the player can
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
        List<ShadowMediaPlayer> created = new ArrayList<>();
        // Collects the shadow of each player made, so the test can count them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(shadow));
        ActivityController<MainActivity> controller = start();

        button(controller.get(), 1).performClick();

        assertEquals(1, created.size());
        assertEquals(R.raw.dubakeno1, created.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, created.get(0).getState());
        // Destroying the activity must release its player, which moves it to END.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, created.get(0).getState());
    }

    @Test
    public void soundThePlayerCannotPrepareIsOnlyLogged() {
        MainActivity activity = start().get();

        // No media info is given in this test, so the player for position 0 fails and the failure
        // is only logged.
        button(activity, 0).performClick();

        assertTrue(ShadowLog.getLogsForTag("EVENTHANDLER").get(0).msg.startsWith("FAILED TO INITIALIZE MEDIAPLAYER!"));
    }

    @Test
    public void startAsksForStorageAndSendsToTheWriteSettingsScreen() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), packageName, AppOpsManager.MODE_ERRORED);
        MainActivity activity = start().get();

        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Captain, We require more permissions!", text.getText().toString());
        // The snackbar's action opens the system screen that grants write-settings to this
        // package.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals(Uri.parse("package:" + packageName), intent.getData());
    }

    @Test
    public void startAsksNothingWhenBothAreGranted() {
        // Only storage is granted here. Write-settings keeps its default, which the assertions
        // show counts as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start().get();

        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(activity.findViewById(android.support.design.R.id.snackbar_text));
    }
}
