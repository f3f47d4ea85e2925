/*
 * Persists app state in the default SharedPreferences. Plain ints and a String go under their own
 * keys, while favourites and playlists are each kept as one Gson-serialised JSON array under a
 * single key. Every list operation reads the whole JSON and deserialises it into a fresh
 * ArrayList, which is empty when the key is absent. It then changes that list in memory and writes
 * the whole list back with commit, so no list is cached between calls. Favourites are matched by
 * YouTube id and playlists by title, and the play-click counter is incremented through its own
 * setter.
 */
package com.torsavia.musictube.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsavia.musictube.model.Playlist;
import com.torsavia.musictube.model.Song;

import java.util.ArrayList;

public class SharedPrefsUtils {

    /**
     * Each key names one stored value; the favourites and playlists keys each hold a whole JSON
     * list, so renaming a key leaves previously stored data unread by these methods.
     */
    private static final String KEY_GUID = "KEY_GUID";
    private static final String KEY_SELECTED_GENRE = "KEY_SELECTED_GENRE";
    private static final String KEY_SELECTED_COUNTRY = "KEY_SELECTED_COUNTRY";
    private static final String KEY_PLAY_CLICK_COUNTER = "KEY_PLAY_CLICK_COUNTER";
    private static final String KEY_FAVOURITES = "KEY_FAVOURITES";
    private static final String KEY_PLAYLISTS = "KEY_PLAYLISTS";

    /**
     * All methods go through the app-wide default preferences file, so a value written with any
     * Context is visible to every other call here.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setSelectedGenre(Context context, int selectedGenre) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(KEY_SELECTED_GENRE, selectedGenre);
        // commit writes synchronously and blocks the calling thread until the value is stored; its
        // boolean result is ignored here and in every other setter.
        editor.commit();
    }

    public static int getSelectedGenre(Context context) {

        // Returns 0 when no genre has been stored yet, so 0 also serves as the initial selection.
        return getSharedPreferences(context).getInt(KEY_SELECTED_GENRE, 0);
    }

    public static void setSelectedCountry(Context context, int selectedCountry) {

        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(KEY_SELECTED_COUNTRY, selectedCountry);
        editor.commit();
    }

    public static int getSelectedCountry(Context context) {

        // As with the genre, 0 is returned until a country is stored.
        return getSharedPreferences(context).getInt(KEY_SELECTED_COUNTRY, 0);
    }

    public static void setGuid(Context context, String guid) {

        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(KEY_GUID, guid);
        editor.commit();
    }

    public static String getGuid(Context context) {

        // Null, not an empty string, signals that no GUID has been stored yet.
        return getSharedPreferences(context).getString(KEY_GUID, null);
    }

    public static ArrayList<Song> getFavourites(Context context) {

        String favouritesJson = getSharedPreferences(context).getString(KEY_FAVOURITES, null);
        Gson gson = new Gson();

        // A missing key yields an empty mutable list rather than null. The anonymous TypeToken
        // subclass carries the generic ArrayList<Song> type, so Gson builds Song objects instead
        // of untyped maps.
        return favouritesJson == null ? new ArrayList<>() : gson.fromJson(favouritesJson, new TypeToken<ArrayList<Song>>(){}.getType());
    }

    public static boolean isFavourite(Context context, Song song) {

        Gson gson = new Gson();
        ArrayList<Song> favourites;
        String favouritesJson = getSharedPreferences(context).getString(KEY_FAVOURITES, null);

        // The whole list is deserialised on each call, so the cost grows with the number of
        // favourites.
        favourites = favouritesJson == null ? new ArrayList<>() : gson.fromJson(favouritesJson, new TypeToken<ArrayList<Song>>(){}.getType());

        for (Song s : favourites) {
            // Identity is the YouTube id, not object equality: a Song whose other fields differ
            // still counts as a favourite when its id matches.
            if (s.getYoutubeId().equals(song.getYoutubeId())) {
                return true;
            }
        }

        return false;
    }

    public static void addFavourite(Context context, Song song) {

        Gson gson = new Gson();
        ArrayList<Song> favourites;
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String favouritesJson = sharedPreferences.getString(KEY_FAVOURITES, null);

        favourites = favouritesJson == null ? new ArrayList<>() : gson.fromJson(favouritesJson, new TypeToken<ArrayList<Song>>(){}.getType());

        // There is no duplicate check, so adding a song whose id is already stored appends a
        // second entry.
        favourites.add(song);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The entire list is re-serialised and replaces the old JSON string.
        editor.putString(KEY_FAVOURITES, gson.toJson(favourites));
        editor.commit();
    }

    public static void removeFavourite(Context context, Song song) {

        Gson gson = new Gson();
        ArrayList<Song> favourites;
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String favouritesJson = sharedPreferences.getString(KEY_FAVOURITES, null);

        favourites = favouritesJson == null ? new ArrayList<>() : gson.fromJson(favouritesJson, new TypeToken<ArrayList<Song>>(){}.getType());

        // The match is found first and removed after the loop, because removing inside the
        // for-each loop would throw ConcurrentModificationException. Only the first entry with
        // that id goes, so an id stored twice needs two calls.
        Song songToRemove = null;
        for (Song s : favourites) {
            if (s.getYoutubeId().equals(song.getYoutubeId())) {
                songToRemove = s;
                break;
            }
        }

        // When no favourite matches, nothing is written and the stored JSON is left as it was.
        if (songToRemove != null) {
            favourites.remove(songToRemove);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_FAVOURITES, gson.toJson(favourites));
            editor.commit();
        }

    }

    public static ArrayList<Playlist> getPlaylists(Context context) {

        String playlistsJson = getSharedPreferences(context).getString(KEY_PLAYLISTS, null);
        Gson gson = new Gson();

        // The ArrayList<Playlist> TypeToken makes Gson rebuild each Playlist along with its nested
        // song list; an absent key gives an empty list.
        return playlistsJson == null ? new ArrayList<>() : gson.fromJson(playlistsJson, new TypeToken<ArrayList<Playlist>>(){}.getType());
    }

    public static void addSongToPlaylist(Context context, Playlist playlist, Song song) {

        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String playlistsJson = sharedPreferences.getString(KEY_PLAYLISTS, null);
        Gson gson = new Gson();

        ArrayList<Playlist> playlists = playlistsJson == null ? new ArrayList<>() : gson.fromJson(playlistsJson, new TypeToken<ArrayList<Playlist>>(){}.getType());
        // The playlist argument is used only for its title. The song is appended to the first
        // stored playlist with an equal title, so changes made to the passed object itself are not
        // saved.
        for (Playlist p : playlists) {
            if (p.getTitle().equals(playlist.getTitle())) {
                p.getSongs().add(song);
                break;
            }
        }

        // The list is written back even when no title matched; in that case it is re-serialised
        // with the same contents.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_PLAYLISTS, gson.toJson(playlists));
        editor.commit();

    }

    public static void addPlaylist(Context context, Playlist playlist) {

        Gson gson = new Gson();
        ArrayList<Playlist> playlists;
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String playlistsJson = sharedPreferences.getString(KEY_PLAYLISTS, null);

        playlists = playlistsJson == null ? new ArrayList<>() : gson.fromJson(playlistsJson, new TypeToken<ArrayList<Playlist>>(){}.getType());

        // Titles are not checked for uniqueness. A second playlist with an existing title is
        // stored, but addSongToPlaylist and removePlaylist only ever act on the first one.
        playlists.add(playlist);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_PLAYLISTS, gson.toJson(playlists));
        editor.commit();
    }

    public static void removePlaylist(Context context, Playlist playlist) {

        Gson gson = new Gson();
        ArrayList<Playlist> playlists;
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String playlistsJson = sharedPreferences.getString(KEY_PLAYLISTS, null);

        playlists = playlistsJson == null ? new ArrayList<>() : gson.fromJson(playlistsJson, new TypeToken<ArrayList<Playlist>>(){}.getType());

        // As in removeFavourite, the match is located first and removed after the loop, and
        // nothing is written if no title matches.
        Playlist playlistToRemove = null;
        for (Playlist p : playlists) {
            if (p.getTitle().equals(playlist.getTitle())) {
                playlistToRemove = p;
                break;
            }
        }

        if (playlistToRemove != null) {
            playlists.remove(playlistToRemove);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_PLAYLISTS, gson.toJson(playlists));
            editor.commit();
        }
    }

    public static int getPlayClickCounter(Context context) {

        return getSharedPreferences(context).getInt(KEY_PLAY_CLICK_COUNTER, 0);
    }

    public static void setPlayClickCounterAdd(Context context) {

        // The count starts from 0 when unset, so the first call stores 1, the next stores 2, and
        // so on.
        int count = getSharedPreferences(context).getInt(KEY_PLAY_CLICK_COUNTER, 0);
        count++;
        // Routing through setPlayClickCounter writes the increment with the same key and commit as
        // a direct set.
        setPlayClickCounter(context, count);

    }

    /**
     * Overwrites the counter outright; passing 0, for example, resets it.
     */
    public static void setPlayClickCounter(Context context, int counter) {

        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(KEY_PLAY_CLICK_COUNTER, counter);
        editor.commit();
    }

}
