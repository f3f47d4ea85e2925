package com.torsavia.musictube.rest

import com.torsavia.musictube.MusicTubeApplication
import com.torsavia.musictube.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit client of the app's server, whose address is the server_url setting.
 */
class RestClient {
    /**
     * server_url must end in "/" or baseUrl throws IllegalArgumentException. Each RestClient
     * builds its own Retrofit.
     */
    val musicTubeService: MusicTubeService = Retrofit.Builder()
            .baseUrl(MusicTubeApplication.instance.getString(R.string.server_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(MusicTubeService::class.java)
}
