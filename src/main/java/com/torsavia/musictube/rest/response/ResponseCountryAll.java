package com.torsavia.musictube.rest.response;

import com.torsavia.musictube.model.Country;

import java.util.List;

public class ResponseCountryAll {
    private List<Country> countries;

    public List<Country> getCountries() { return countries; }

    /**
     * The country of the list with that id, or null when the list has none.
     */
    public Country getCountryById(int id) {
        // The first match wins; with no countries field in the response the list is null and this
        // throws.
        for (Country country : countries) {
            if (country.getId() == id) {
                return country;
            }
        }
        return null;
    }
}
