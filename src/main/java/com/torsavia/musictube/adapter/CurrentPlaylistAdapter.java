/*
 * Shows the play queue as a draggable list, highlights the row at currentSongIndex, and sends
 * taps, popup-menu choices and swipe dismissals to a CurrentPlaylistListener. The adapter reads
 * the caller's songList directly, so the caller's changes appear once the adapter is notified.
 * Dragging swaps songs and moves currentSongIndex so the highlight follows the playing song.
 * setCurrentSongIndex does not redraw anything; the highlight moves only when rows are bound
 * again.
 */
package com.torsavia.musictube.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsavia.musictube.R;
import com.torsavia.musictube.model.Song;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CurrentPlaylistAdapter extends UltimateViewAdapter<CurrentPlaylistAdapter.ToplistViewHolder> {
    /**
     * The empty list is replaced in the constructor by the caller's list, which is then shared
     * rather than copied.
     */
    List<Song> songList = new ArrayList<>();
    private final Context context;
    private String TAG = CurrentPlaylistAdapter.class.getSimpleName();
    /**
     * Holds the theme's selectableItemBackground resource id. It is resolved once in the
     * constructor and used as the background of every row except the current one, so those rows
     * keep their touch feedback.
     */
    TypedValue backgroundValue = new TypedValue();
    Song currentSong;
    /**
     * Position of the highlighted song; as an int field it starts at 0, so the first row is
     * highlighted until the owner sets another index.
     */
    private int currentSongIndex;
    CurrentPlaylistListener callback;

    public CurrentPlaylistAdapter(Context context, List<Song> songList, CurrentPlaylistListener callback) {
        this.context = context;
        this.songList = songList;
        this.callback = callback;
        // With resolveRefs set to true, attribute references are followed to the final resource,
        // so resourceId can be passed straight to setBackgroundResource.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, backgroundValue, true);
    }

    public class ToplistViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.tvTitle) public TextView tvTitle;
        @BindView(R.id.tvArtist) public TextView tvArtist;
        @BindView(R.id.ivThumbnail) ImageView ivThumbnail;
        @BindView(R.id.llBase) public LinearLayout llBase;

        @OnClick(R.id.btMore)
        public void btMoreOnClick(View view) {
            PopupMenu popupMenu = new PopupMenu(context, view);
            popupMenu.getMenuInflater().inflate(R.menu.popupmenu_current_playlist, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.item_add_to_favourites:
                            // The position is read when the item is chosen, not when the menu
                            // opened, so the song acted on is whatever this holder shows at that
                            // moment.
                            callback.onAddToFavourites(songList.get(getLayoutPosition()));
                            break;
                        case R.id.item_add_to_playlist:
                            callback.onAddToPlaylist(songList.get(getLayoutPosition()));
                            break;
                        case R.id.item_delete:
                            // Delete reports a position, not a song; the adapter removes nothing
                            // from songList itself.
                            callback.onDelete(getLayoutPosition());
                            break;
                    }
                    return true;
                }
            });
            popupMenu.show();
        }

        @Override
        public void onItemSelected() {
            // Paints the row in the drag colour on the whole itemView, not on llBase.
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.playlist_drag_background));
        }

        @Override
        public void onItemClear() {
            // Restores the itemView background: the row at currentSongIndex gets the selected
            // colour again and any other row goes transparent.
            if (getLayoutPosition() == currentSongIndex) {
                itemView.setBackgroundResource(R.color.playlist_selected_background);
            } else {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        public ToplistViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View view) {
            callback.onSongSelect(getLayoutPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so it does not go on to other long-click
            // handling.
            return true;
        }
    }

    @Override
    public ToplistViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; the holder then
        // becomes both the row's click and long-click listener.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_item_adapter, parent, false);
        ToplistViewHolder vh = new ToplistViewHolder(v);
        v.setOnClickListener(vh);
        v.setOnLongClickListener(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(ToplistViewHolder holder, int position) {
        Song song = songList.get(position);
        // Highlight selected song - index
        if (currentSongIndex == position) {
            // Both branches set llBase's background, so a recycled row never keeps the highlight
            // of a song it showed before.
            holder.llBase.setBackgroundResource(R.color.playlist_selected_background);
        } else {
            holder.llBase.setBackgroundResource(backgroundValue.resourceId);
        }
        holder.tvTitle.setText(song.getTitle());
        // With an artist, the title is one line at 16sp. Without one, the artist view is hidden
        // and the title gets exactly two lines at 17sp. Each branch sets every property the other
        // changes, because rows are reused between songs.
        if (song.getArtist() != null) {
            holder.tvArtist.setText(song.getArtist());
            holder.tvArtist.setVisibility(View.VISIBLE);
            holder.tvTitle.setSingleLine(true);
            holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            holder.tvArtist.setVisibility(View.GONE);
            holder.tvTitle.setSingleLine(false);
            holder.tvTitle.setMaxLines(2);
            holder.tvTitle.setLines(2);
            holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
        // Picasso loads the thumbnail asynchronously; a new into() on the same ImageView replaces
        // any request still pending for it.
        Picasso.get().load(song.getThumbnailUrl()).into(holder.ivThumbnail);
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    @Override
    public int getAdapterItemCount() {
        return songList.size();
    }

    /**
     * Stores the index only; call a notify method afterwards if the highlight must move at once.
     */
    public void setCurrentSongIndex(int currentSongIndex) {
        this.currentSongIndex = currentSongIndex;
    }

    public int getCurrentSongIndex() {
        return currentSongIndex;
    }

    public Song getCurrentSong() {
        return currentSong;
    }

    public void setCurrentSong(Song currentSong) {
        this.currentSong = currentSong;
    }

    public void setOnDragStartListener(OnStartDragListener mDragStartListener) {
        // mDragStartListener is a field inherited from UltimateViewAdapter.
        this.mDragStartListener = mDragStartListener;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        super.onItemMove(fromPosition, toPosition);
        // Swaps the two entries, then moves currentSongIndex with the playing song. With
        // currentSongIndex 4, dragging row 5 to 4 pushes the current song to 5, so the index
        // becomes 5. Dragging row 3 to 4 pushes it to 3. Dragging row 4 itself sets the index to
        // toPosition.
        Collections.swap(songList, fromPosition, toPosition);
        // Correct current song index
        if (fromPosition > currentSongIndex && toPosition <= currentSongIndex) {
            currentSongIndex++;
        } else if (fromPosition == currentSongIndex) {
            currentSongIndex = toPosition;
        } else if (fromPosition < currentSongIndex && toPosition >= currentSongIndex) {
            currentSongIndex--;
        }
    }

    @Override
    public void onItemDismiss(int position) {
        super.onItemDismiss(position);
        // Swipe dismissal reports the position to the listener just as the menu's delete does.
        callback.onDelete(position);
    }

    @Override
    public long generateHeaderId(int position) {
        // Every row gets header id 0, and the header and footer hooks below create or bind
        // nothing.
        return 0;
    }

    @Override
    public ToplistViewHolder newFooterHolder(View view) {
        return null;
    }

    @Override
    public ToplistViewHolder newHeaderHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }
}
