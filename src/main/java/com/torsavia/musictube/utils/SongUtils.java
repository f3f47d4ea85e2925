/*
 * Shows the dialogs for putting a song into a playlist, using RxJava to run DatabaseHelper calls
 * on the io scheduler and handle their results on the main thread. showAddToPlaylistDialog loads
 * playlist titles in the background and lists them after a leading new-playlist entry. Picking
 * that entry opens showCreatePlaylistDialog, while picking a title adds the song to the playlist
 * at that position. Both paths pass the playlist title to the PlaylistListener only after the
 * database call succeeds; failures are just printed.
 */
package com.torsavia.musictube.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.torsavia.musictube.R;
import com.torsavia.musictube.model.Playlist;
import com.torsavia.musictube.model.Song;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

public class SongUtils {

    public static void playSong() {


    }

    public static String[] getPlaylistNames(Context context) {

        // This reads through DatabaseHelper, which is why showAddToPlaylistDialog calls it inside
        // a callable on the io scheduler.
        List<Playlist> playlists = DatabaseHelper.getPlaylists();
        // The extra slot holds the leading create entry. With playlists [Rock, Jazz] the result is
        // [new-playlist label, Rock, Jazz], so each title's array index is its list index plus 1.
        String[] items = new String[playlists.size() + 1];
        items[0] = context.getString(R.string.new_playlist);
        for (int i = 0; i < playlists.size(); i++) {
            items[i+1] = playlists.get(i).getTitle();
        }

        return items;
    }

    public static void showCreatePlaylistDialog(Context context, Song song, PlaylistListener playlistListener) {

        EditText edittext = new EditText(context);
        // The Single only describes the work: the callable runs on each subscribe and reads the
        // EditText at that moment, so it uses the title typed when OK is tapped, not when the
        // dialog was built.
        Single<Boolean> single = Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                DatabaseHelper.createPlaylist(edittext.getText().toString(), song);
                return true;
            }
        });

        edittext.setHint(R.string.title);
        edittext.setSingleLine();
        // The positive button gets a null listener here, and its real handler is attached in the
        // show listener. That replaces the default close-on-click, so an empty title leaves the
        // dialog open.
        AlertDialog alertDialog = new AlertDialog.Builder(context).setView(edittext)
                .setTitle(R.string.new_playlist)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, null).create();

        alertDialog.setOnShowListener(dialog -> {

            // getButton only returns the button once the dialog is shown, which is why the handler
            // is attached from the show listener.
            Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> {

                // Empty input is ignored without feedback, while whitespace-only titles pass this
                // check.
                if (edittext.getText().toString().length() > 0) {
                    // OK stays disabled while the playlist is created, so a second tap cannot
                    // create it twice.
                    button.setEnabled(false);
                    // subscribeOn puts the callable on the io scheduler wherever it sits in the
                    // chain, and observeOn delivers the result on the main thread so the dialog
                    // and listener can be touched.
                    single.observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new DisposableSingleObserver<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    // The title is read again from the EditText, because the
                                    // callable's result is only true.
                                    playlistListener.onAddSongToPlaylist(edittext.getText().toString());
                                    alertDialog.dismiss();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On failure the dialog stays open, OK can be tapped again
                                    // and the listener is not called.
                                    button.setEnabled(true);
                                    e.printStackTrace();
                                }
                            });
                }
            });
        });

        alertDialog.show();
    }

    public static void showAddToPlaylistDialog(final Context context, final Song song, final PlaylistListener playlistListener) {

        // Loading the titles touches the database, so it runs on io; the list dialog is built only
        // in onSuccess, on the main thread, once the titles are ready.
        Single.fromCallable(new Callable<String[]>() {
            @Override
            public String[] call() throws Exception {

                return getPlaylistNames(context);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableSingleObserver<String[]>() {
                    @Override
                    public void onSuccess(String[] playlistNames) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.select_playlist)
                                .setItems(playlistNames, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Index 0 is the new-playlist entry placed first by
                                        // getPlaylistNames.
                                        if (which == 0) {
                                            dialog.dismiss();
                                            showCreatePlaylistDialog(context, song, playlistListener);
                                        } else {
                                            Single.fromCallable(() -> {
                                                // Playlists are fetched again at click time and
                                                // indexed with which - 1, so this depends on
                                                // DatabaseHelper returning them in the same order as
                                                // when the names were built. For example, tapping
                                                // item 2 selects getPlaylists().get(1).
                                                Playlist playlist = DatabaseHelper.getPlaylists().get(which - 1);
                                                DatabaseHelper.addSongToPlaylist(playlist, song, null);
                                                return playlist;
                                            }).observeOn(AndroidSchedulers.mainThread())
                                                    .subscribeOn(Schedulers.io())
                                                    .subscribe(new DisposableSingleObserver<Playlist>() {
                                                        @Override
                                                        public void onSuccess(Playlist playlist) {
                                                            // Reports the title of the playlist fetched on the
                                                            // io thread.
                                                            playlistListener.onAddSongToPlaylist(playlist.getTitle());
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            // Failures are only printed: the item list has
                                                            // already closed on the tap, and the listener is not
                                                            // called.
                                                            e.printStackTrace();
                                                        }
                                                    });

                                        }
                                    }
                                });
                        builder.create().show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If loading the titles fails, no dialog is shown and the error is only
                        // printed.
                        e.printStackTrace();
                    }
                });
    }
}
