package com.torsavia.musictube.model;

/**
 * A genre of the server's top lists; the spinner shows its name.
 */
public class Genre {
    private int id;
    private String name;

    public int getId() { return id; }
    public String getName() { return name; }

    /**
     * The spinner shows this as the label; a null name shows as null.
     */
    @Override
    public String toString() { return name; }
}
