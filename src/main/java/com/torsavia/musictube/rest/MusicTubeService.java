/*
 * Retrofit declarations of the server's endpoints; each returns a Call that does nothing until
 * executed or enqueued.
 */
package com.torsavia.musictube.rest;

import com.torsavia.musictube.rest.response.ResponseCountryAll;
import com.torsavia.musictube.rest.response.ResponseGenreAll;
import com.torsavia.musictube.rest.response.ResponseSongSearch;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The app server's calls.
 */
public interface MusicTubeService {
    @GET("genre/all")
    Call<ResponseGenreAll> getGenreAll();

    @GET("country/all")
    Call<ResponseCountryAll> getCountryAll();

    /**
     * Both searches use the same path and differ only in the query parameter sent.
     */
    @GET("song/search")
    Call<ResponseSongSearch> getSongSearchByGenre(@Query("genreId") int genreId);

    @GET("song/search")
    Call<ResponseSongSearch> getSongSearchByCountry(@Query("countryId") int countryId);
}
