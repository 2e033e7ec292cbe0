/*
 * Binds each sound of a list to one button in a RecyclerView grid. onCreateViewHolder inflates
 * sound_item for a new holder. onBindViewHolder gives the button the sound's name and two
 * listeners that pass the sound on to EventHandler. getItemCount reads the same list on every
 * call.
 */
package evvarel.bobuhi.dxdsoundboard;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

/**
 * Binds each SoundObject to a button: a tap plays it, a long press opens its menu.
 */
public class SoundBoardRecyclerAdapter extends RecyclerView.Adapter<SoundBoardRecyclerAdapter.SoundBoardViewHolder> {

    // Kept as given, not copied, so MainActivity's later addAll shows up here.
    private ArrayList<SoundObject> soundObjects;

    public SoundBoardRecyclerAdapter(ArrayList<SoundObject> soundObjects) {
        this.soundObjects = soundObjects;
    }

    public class SoundBoardViewHolder extends RecyclerView.ViewHolder {
        Button itemButton;

        public SoundBoardViewHolder(View itemView) {
            super(itemView);
            // The cast holds only if sound_item's root view is a Button, and any other root throws
            // ClassCastException here.
            itemButton = (Button) itemView;
        }
    }

    @Override
    public SoundBoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sound_item, parent, false);
        return new SoundBoardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SoundBoardViewHolder holder, int position) {
        // Listeners are set anew on each bind, so a recycled button drops the handlers of the
        // sound it showed before.
        final SoundObject soundObject = soundObjects.get(position);
        holder.itemButton.setText(soundObject.getItemName());
        holder.itemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventHandler.startMediaPlayer(view, soundObject.getItemID());
            }
        });
        holder.itemButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                EventHandler.popupManager(view, soundObject);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return soundObjects.size();
    }
}
