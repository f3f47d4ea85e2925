/*
 * Shows songs in a row layout chosen by the caller and sends taps, popup-menu actions and swipe
 * dismissals to a SongAdapterListener as Song objects. The listener's runtime type picks the popup
 * menu: FavouritesFragment and PlaylistFragment each get their own, and any other listener gets
 * the general one. Rows show or hide an artist line depending on whether the layout has one and
 * the song has an artist. addSongs and removeSong change the shared list without notifying the
 * RecyclerView, so callers notify it afterwards.
 */
package com.torsavia.musictube.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsavia.musictube.R;
import com.torsavia.musictube.fragment.FavouritesFragment;
import com.torsavia.musictube.fragment.PlaylistFragment;
import com.torsavia.musictube.model.Song;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class SongAdapter extends UltimateViewAdapter<SongAdapter.SongViewHolder> {

    private static final String TAG = SongAdapter.class.getSimpleName();
    private final Context context;
    /**
     * Besides receiving events, its runtime type decides which popup menu the rows show.
     */
    public final SongAdapterListener callback;
    /**
     * Layout resource inflated for every row; it may leave out the tvArtist view.
     */
    private final int itemLayout;
    /**
     * The caller's list, shared without copying; addSongs, removeSong and drags change it in
     * place.
     */
    private List<Song> songs;

    public class SongViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {
        @BindView(R.id.tvTitle) public TextView tvTitle;
        @BindView(R.id.tvArtist) public TextView tvArtist;
        @BindView(R.id.ivThumbnail) public ImageView ivThumbnail;
        @OnClick(R.id.btMore)
        public void btMoreOnClick(View view) {
            PopupMenu popupMenu = new PopupMenu(context, view);
            // The menus differ by listener, but one click handler below serves them all; an id
            // that a menu lacks is never delivered.
            if (callback instanceof FavouritesFragment) {
                popupMenu.getMenuInflater().inflate(R.menu.popupmenu_favourites, popupMenu.getMenu());
            } else if (callback instanceof PlaylistFragment) {
                popupMenu.getMenuInflater().inflate(R.menu.popupmenu_playlist, popupMenu.getMenu());
            } else {
                popupMenu.getMenuInflater().inflate(R.menu.popupmenu, popupMenu.getMenu());
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.item_add_to_queue:
                            // Each action looks up the song at the row's layout position at the
                            // moment the item is chosen.
                            callback.onAddToQueue(songs.get(getLayoutPosition()));
                            break;
                        case R.id.item_add_to_playlist:
                            callback.onAddToPlaylist(songs.get(getLayoutPosition()));
                            break;
                        case R.id.item_add_to_favourites:
                            callback.onAddToFavourites(songs.get(getLayoutPosition()));
                            break;
                        case R.id.item_delete:
                            // Deletion reports the Song itself, not its position as
                            // CurrentPlaylistAdapter does.
                            callback.onDelete(songs.get(getLayoutPosition()));
                            break;
                    }
                    return true;
                }
            });
            popupMenu.show();
        }

        public SongViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // From construction the holder listens for clicks on the whole row.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            callback.onSongSelect(songs.get(getLayoutPosition()));
        }
    }

    public SongAdapter(Context context, List<Song> songs, int itemLayout, SongAdapterListener callback) {
        this.context = context;
        this.callback = callback;
        this.itemLayout = itemLayout;
        this.songs = songs;
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        Song song = songs.get(position);
        holder.tvTitle.setText(song.getTitle());
        // tvArtist is null when itemLayout has no artist view; the title then keeps the layout's
        // own lines, size and colour.
        if (holder.tvArtist != null) {
            if (song.getArtist() != null) {
                holder.tvArtist.setText(song.getArtist());
                holder.tvArtist.setVisibility(View.VISIBLE);
                // The title's lines, size and colour are set in both branches, so recycled rows do
                // not keep the wrong ones.
                holder.tvTitle.setSingleLine(true);
                holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.item_song_title));
            } else {
                holder.tvArtist.setVisibility(View.GONE);
                holder.tvTitle.setSingleLine(false);
                holder.tvTitle.setMaxLines(2);
                holder.tvTitle.setLines(2);
                holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.item_song_artist));
            }
        }
        // A null URL loads nothing and clears any image already in the recycled view.
        if (song.getThumbnailUrl() != null) {
            Picasso.get().load(song.getThumbnailUrl()).into(holder.ivThumbnail);
        } else {
            Picasso.get().load((String) null).into(holder.ivThumbnail);
        }
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context and the caller's itemLayout; attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        SongViewHolder vh = new SongViewHolder(view);
        view.setOnClickListener(vh);
        return vh;
    }

    @Override
    public int getItemCount() {
        // RecyclerView takes its row count from the list size here.
        return songs.size();
    }

    public void setOnDragStartListener(OnStartDragListener mDragStartListener) {
        // mDragStartListener is a field inherited from UltimateViewAdapter.
        this.mDragStartListener = mDragStartListener;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        super.onItemMove(fromPosition, toPosition);
        // Swaps the two entries so the shared list keeps the order the user dragged into.
        Collections.swap(songs, fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        super.onItemDismiss(position);
        // Reports the dismissed song as an object, looked up after super.onItemDismiss has run.
        callback.onDelete(songs.get(position));
    }

    /**
     * Adds songs to the list.
     * @param songs List of song to be added
     */
    public void addSongs(List<Song> songs) {
        // Appends to the end of the shared list without refreshing the RecyclerView.
        this.songs.addAll(songs);
    }

    public void removeSong(Song song) {
        // Removes the first entry equal to song by equals and does nothing when none matches; no
        // refresh is triggered.
        this.songs.remove(song);
    }

    public List<Song> getSongs() {
        // Returns the live list, not a copy.
        return songs;
    }

    @Override
    public long generateHeaderId(int position) {
        // Every row gets header id 0, and the header and footer hooks below create or bind
        // nothing.
        return 0;
    }

    @Override
    public SongViewHolder newFooterHolder(View view) {
        return null;
    }

    @Override
    public SongViewHolder newHeaderHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public int getAdapterItemCount() {
        return 0;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return null;
    }
}
