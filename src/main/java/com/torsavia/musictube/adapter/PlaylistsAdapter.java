/*
 * Lists playlists in the song-row layout, each with its song count, its title and the first song's
 * thumbnail as cover. Tapping a row passes its Playlist to the PlaylistAdapterListener; the popup
 * menu's delete and a swipe dismissal both report the Playlist for deletion. The adapter keeps the
 * caller's list object and reads it on every bind, so later changes by the caller appear once the
 * adapter is notified.
 */
package com.torsavia.musictube.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsavia.musictube.R;
import com.torsavia.musictube.model.Playlist;
import com.torsavia.musictube.model.Song;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlaylistsAdapter extends UltimateViewAdapter<PlaylistsAdapter.PlaylistsViewHolder> {

    /**
     * The caller's list, held without copying; positions from RecyclerView index straight into it.
     */
    private final List<Playlist> playlists;
    private final Context context;
    private final PlaylistAdapterListener callback;

    public PlaylistsAdapter(Context context, List<Playlist> playlists, PlaylistAdapterListener callback) {
        this.context = context;
        this.playlists = playlists;
        this.callback = callback;
    }

    public class PlaylistsViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {

        @OnClick(R.id.btMore)
        public void btMoreOnClick(View view) {
            PopupMenu popupMenu = new PopupMenu(context, view);
            popupMenu.getMenuInflater().inflate(R.menu.popupmenu_playlists, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.item_delete:
                            // The row's position is read when delete is chosen, so the Playlist
                            // reported is the one this holder shows at that moment.
                            callback.onDelete(playlists.get(getLayoutPosition()));
                            break;
                    }
                    return true;
                }
            });
            popupMenu.show();
        }

        @BindView(R.id.ivThumbnail) public ImageView ivThumbnail;
        /**
         * Named tvCount but bound to the title view; tvPlaylist likewise sits in the artist view.
         */
        @BindView(R.id.tvTitle) TextView tvCount;
        @BindView(R.id.tvArtist) TextView tvPlaylist;

        public PlaylistsViewHolder(View transitionView) {
            super(transitionView);
            ButterKnife.bind(this, transitionView);
        }

        @Override
        public void onClick(View v) {
            callback.onPlaylistSelect(playlists.get(getLayoutPosition()));
        }
    }

    @Override
    public PlaylistsViewHolder onCreateViewHolder(ViewGroup parent) {
        // Reuses the song row layout; the holder is made the row's click listener here, not in its
        // constructor.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_item_adapter, parent, false);
        PlaylistsViewHolder vh = new PlaylistsViewHolder(v);
        v.setOnClickListener(vh);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        return playlists.size();
    }

    @Override
    public void onBindViewHolder(PlaylistsViewHolder holder, int position) {
        Playlist playlist = playlists.get(position);
        holder.tvPlaylist.setText(playlist.getTitle());
        // A null song list and an empty one both take the zero-count branch, so get(0) is reached
        // only when there is at least one song. For example, three songs format the songs string
        // with 3 and load the first song's thumbnail.
        if (playlist.getSongs() != null && playlist.getSongs().size() > 0) {
            holder.tvCount.setText(context.getString(R.string.songs, playlist.getSongs().size()));
            Song firstSong = playlist.getSongs().get(0);
            Picasso.get().load(firstSong.getThumbnailUrl()).into(holder.ivThumbnail);
        } else {
            // A null path loads nothing and clears the cover a recycled view may still show.
            holder.tvCount.setText(context.getString(R.string.songs, 0));
            Picasso.get().load((String) null).into(holder.ivThumbnail);
        }
    }

    public void setOnDragStartListener(OnStartDragListener mDragStartListener) {
        // mDragStartListener is a field inherited from UltimateViewAdapter.
        this.mDragStartListener = mDragStartListener;
    }

    @Override
    public void onItemDismiss(int position) {
        super.onItemDismiss(position);
        // The dismissed playlist is reported as an object, looked up at the same position after
        // super.onItemDismiss has run.
        callback.onDelete(playlists.get(position));
    }

    @Override
    public long generateHeaderId(int position) {
        // Every row gets header id 0, and the header and footer hooks below create or bind
        // nothing.
        return 0;
    }

    @Override
    public PlaylistsViewHolder newFooterHolder(View view) {
        return null;
    }

    @Override
    public PlaylistsViewHolder newHeaderHolder(View view) {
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
