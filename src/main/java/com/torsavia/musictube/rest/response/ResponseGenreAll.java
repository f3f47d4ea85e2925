package com.torsavia.musictube.rest.response;

import com.torsavia.musictube.model.Genre;

import java.util.List;

public class ResponseGenreAll {
    private List<Genre> genres;

    public List<Genre> getGenres() { return genres; }

    /**
     * The genre of the list with that id, or null when the list has none.
     */
    public Genre getGenreById(int id) {
        // The first match wins; with no genres field the list is null and this throws.
        for (Genre genre : genres) {
            if (genre.getId() == id) {
                return genre;
            }
        }
        return null;
    }
}
