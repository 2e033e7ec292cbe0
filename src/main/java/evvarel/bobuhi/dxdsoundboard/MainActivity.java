/*
 * Builds the soundboard screen: each sound name from a string array is paired by position with a
 * raw audio resource, the pairs are shown as a three-column grid, and on API 23 and up the user is
 * asked for storage write access and for permission to change system settings. Playback, saving
 * and setting ringtones happen in EventHandler, which the adapter's buttons are expected to call.
 * That class keeps its player in a static field, so this activity releases it in onDestroy.
 */
package evvarel.bobuhi.dxdsoundboard;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the grid, its layout manager, its adapter and the sound list as fields, though onCreate is
 * the only method here that reads them.
 */
public class MainActivity extends AppCompatActivity {
    RecyclerView SoundView;
    RecyclerView.LayoutManager layoutManager;
    SoundBoardRecyclerAdapter SoundAdapter;
    /**
     * Each SoundObject pairs a display name with the raw resource id that EventHandler plays and
     * copies to storage.
     */
    ArrayList<SoundObject> soundList;

    private View mLayout; // Needed for Permission request snackbar


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById call, because those lookups search the layout inflated
        // here and would return null before it.
        setContentView(R.layout.activity_main);

        // The snackbar in requestPermissions attaches to this view, so it has to be set before
        // requestPermissions runs at the end of onCreate.
        mLayout = findViewById(R.id.activity_soundboard);

        // The soundNames array needs at least 102 entries, because the list below reads indexes 0
        // through 101; a shorter array makes get throw IndexOutOfBoundsException and onCreate
        // fails. Each name must sit at the same index as its resource, or buttons will show the
        // wrong label.
        soundList = new ArrayList<>();
        // The adapter gets this list object while it is still empty; addAll fills it before
        // setAdapter attaches the adapter, so the first layout pass already sees all 102 sounds.
        SoundAdapter = new SoundBoardRecyclerAdapter(soundList);
        // Loads Sound names from soundNames string array
        List<String> soundNames = Arrays.asList(getResources().getStringArray(R.array.soundNames));

        //Fill the array with sound objects
         SoundObject[] list = {
         new SoundObject(soundNames.get(0),R.raw.dubakeno),
         new SoundObject(soundNames.get(1),R.raw.dubakeno1),
         new SoundObject(soundNames.get(2),R.raw.dubakeno2),
         new SoundObject(soundNames.get(3),R.raw.dubalarm1),
         new SoundObject(soundNames.get(4),R.raw.dubalarm2),
         new SoundObject(soundNames.get(5),R.raw.dubalarm3),
         new SoundObject(soundNames.get(6),R.raw.dubalarm4),
         new SoundObject(soundNames.get(7),R.raw.dubalarm5),
         new SoundObject(soundNames.get(8),R.raw.dubalarm6),
         new SoundObject(soundNames.get(9),R.raw.dubalarm7),
         new SoundObject(soundNames.get(10),R.raw.dubalarm8),
         new SoundObject(soundNames.get(11),R.raw.dubalbion),
         new SoundObject(soundNames.get(12),R.raw.dubangels),
         new SoundObject(soundNames.get(13),R.raw.dubangels1),
         new SoundObject(soundNames.get(14),R.raw.dubasia1),
         new SoundObject(soundNames.get(15),R.raw.dubasia2),
         new SoundObject(soundNames.get(16),R.raw.dubazazel),
         new SoundObject(soundNames.get(17),R.raw.dubazazel1),
         new SoundObject(soundNames.get(18),R.raw.dubazazel2),
         new SoundObject(soundNames.get(19),R.raw.dubazazel3),
         new SoundObject(soundNames.get(20),R.raw.dubazazel4),
         new SoundObject(soundNames.get(21),R.raw.dubazazel5),
         new SoundObject(soundNames.get(22),R.raw.dubazazel6),
         new SoundObject(soundNames.get(23),R.raw.dubboost),
         new SoundObject(soundNames.get(24),R.raw.dubboost2),
         new SoundObject(soundNames.get(25),R.raw.dubboost3),
         new SoundObject(soundNames.get(26),R.raw.dubboost4),
         new SoundObject(soundNames.get(27),R.raw.dubbuds),
         new SoundObject(soundNames.get(28),R.raw.dubbuds1),
         new SoundObject(soundNames.get(29),R.raw.dubbuds2),
         new SoundObject(soundNames.get(30),R.raw.dubbuds3),
         new SoundObject(soundNames.get(31),R.raw.dubdreg),
         new SoundObject(soundNames.get(32),R.raw.dubdreg1),
         new SoundObject(soundNames.get(33),R.raw.dubdreg2),
         new SoundObject(soundNames.get(34),R.raw.dubdreg3),
         new SoundObject(soundNames.get(35),R.raw.dubdreg4),
         new SoundObject(soundNames.get(36),R.raw.dubdreg5),
         new SoundObject(soundNames.get(37),R.raw.dubdreg6),
         new SoundObject(soundNames.get(38),R.raw.dubdreg7),
         new SoundObject(soundNames.get(39),R.raw.dubdreg8),
         new SoundObject(soundNames.get(40),R.raw.dubdreg9),
         new SoundObject(soundNames.get(41),R.raw.dubdreg10),
         new SoundObject(soundNames.get(42),R.raw.dubdreg11),
         new SoundObject(soundNames.get(43),R.raw.dubdreg12),
         new SoundObject(soundNames.get(44),R.raw.dubdreg13),
         new SoundObject(soundNames.get(45),R.raw.dubdreg14),
         new SoundObject(soundNames.get(46),R.raw.dubdreg15),
         new SoundObject(soundNames.get(47),R.raw.dubdreg16),
         new SoundObject(soundNames.get(48),R.raw.dubfreed),
         new SoundObject(soundNames.get(49),R.raw.dubfreed1),
         new SoundObject(soundNames.get(50),R.raw.dubfreed2),
         new SoundObject(soundNames.get(51),R.raw.dubfreed3),
         new SoundObject(soundNames.get(52),R.raw.dubfreed4),
         new SoundObject(soundNames.get(53),R.raw.dubfreed5),
         new SoundObject(soundNames.get(54),R.raw.dubfreed6),
         new SoundObject(soundNames.get(55),R.raw.dubfreed7),
         new SoundObject(soundNames.get(56),R.raw.dubfreed8),
         new SoundObject(soundNames.get(57),R.raw.dubissei),
         new SoundObject(soundNames.get(58),R.raw.dubissei1),
         new SoundObject(soundNames.get(59),R.raw.dubissei2),
         new SoundObject(soundNames.get(60),R.raw.dubissei3),
         new SoundObject(soundNames.get(61),R.raw.dubissei4),
         new SoundObject(soundNames.get(62),R.raw.dubissei5),
         new SoundObject(soundNames.get(63),R.raw.dubissei6),
         new SoundObject(soundNames.get(64),R.raw.dubissei7),
         new SoundObject(soundNames.get(65),R.raw.dubissei8),
         new SoundObject(soundNames.get(66),R.raw.dubissei9),
         new SoundObject(soundNames.get(67),R.raw.dubissei10),
         new SoundObject(soundNames.get(68),R.raw.dubkiba),
         new SoundObject(soundNames.get(69),R.raw.dubkiba1),
         new SoundObject(soundNames.get(70),R.raw.dubkiba2),
         new SoundObject(soundNames.get(71),R.raw.dubkoneko),
         new SoundObject(soundNames.get(72),R.raw.dubkoneko1),
         new SoundObject(soundNames.get(73),R.raw.dubkoneko2),
         new SoundObject(soundNames.get(74),R.raw.dubkoneko3),
         new SoundObject(soundNames.get(75),R.raw.dubkoneko4),
         new SoundObject(soundNames.get(76),R.raw.dubphoenix1),
         new SoundObject(soundNames.get(77),R.raw.dubphoenix2),
         new SoundObject(soundNames.get(78),R.raw.dubphoenix3),
         new SoundObject(soundNames.get(79),R.raw.dubraynare1),
         new SoundObject(soundNames.get(80),R.raw.dubrias1),
         new SoundObject(soundNames.get(81),R.raw.dubrias2),
         new SoundObject(soundNames.get(82),R.raw.dubrias3),
         new SoundObject(soundNames.get(83),R.raw.dubrias4),
         new SoundObject(soundNames.get(84),R.raw.dubrias5),
         new SoundObject(soundNames.get(85),R.raw.dubrias6),
         new SoundObject(soundNames.get(86),R.raw.dubrias7),
         new SoundObject(soundNames.get(87),R.raw.dubrias8),
         new SoundObject(soundNames.get(88),R.raw.dubrias9),
         new SoundObject(soundNames.get(89),R.raw.dubrias10),
         new SoundObject(soundNames.get(90),R.raw.dubrias11),
         new SoundObject(soundNames.get(91),R.raw.dubrias12),
         new SoundObject(soundNames.get(92),R.raw.dubrias13),
         new SoundObject(soundNames.get(93),R.raw.dubrias14),
         new SoundObject(soundNames.get(94),R.raw.dubryzer1),
         new SoundObject(soundNames.get(95),R.raw.dubryzer2),
         new SoundObject(soundNames.get(96),R.raw.dubryzer3),
         new SoundObject(soundNames.get(97),R.raw.dubsitri),
         new SoundObject(soundNames.get(98),R.raw.dubsitri1),
         new SoundObject(soundNames.get(99),R.raw.dubvali),
         new SoundObject(soundNames.get(100),R.raw.dubvali1),
         new SoundObject(soundNames.get(101),R.raw.dubvali2),
        };
        //Appends the list after filling.
        soundList.addAll(Arrays.asList(list));

        //Grid layout
        SoundView = findViewById(R.id.soundboardRecyclerView);
        // A span of 3 puts three buttons in each row, so the 102 sounds fill 34 rows (102 / 3).
        layoutManager = new GridLayoutManager(this,3); //set span = 3
        SoundView.setLayoutManager(layoutManager);
        // Attaching the adapter last means the grid is laid out once with the full list.
        SoundView.setAdapter(SoundAdapter);

        //Request permissions
        requestPermissions();
    }
    /**
     * The activity's lifecycle ends here, so the shared player is released with it.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Releases only the player most recently created by startMediaPlayer and sets the field to
        // null. Players started earlier are released by their own completion listeners.
        EventHandler.releaseMediaPlayer();
    }
    //Asks User for needed permissions on API 23 and up
    private void requestPermissions() {
        // Runtime permissions and Settings.System.canWrite exist only from API 23, so older
        // versions skip both checks and rely on the permissions granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // if Android is API 23 up.
            // starts request
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous, so the code continues to the write-settings check
                // without waiting for the answer. Both prompts can be on screen at once. Storage
                // access is what lets popupManager copy sounds into the DxDSoundBoard folder.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            }
            // Changing system settings is not a runtime permission that requestPermissions can ask
            // for. The user must grant it on a separate settings screen, which the snackbar's OK
            // action opens.
            if (!Settings.System.canWrite(this)) {
                // LENGTH_INDEFINITE keeps the prompt on screen until the user acts, since setting
                // a ringtone fails without this grant.
                Snackbar.make(mLayout,"Captain, We require more permissions!",Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the context of the tapped action view only to read the
                                // package name.
                                Context context = v.getContext();
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                // The package URI opens the settings page for this app alone, not
                                // the list of every app.
                                intent.setData(Uri.parse("package:" + context.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Calls the activity's own startActivity, so the settings screen
                                // opens on top of the soundboard.
                                startActivity(intent);
                            }
                        }).show();
            }
        }
    }

}
