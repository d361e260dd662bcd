package com.google.gson;

/** Stand-in for the minified com.google.gson.GsonBuilder: f() is setPrettyPrinting(), b() is create(). */
public final class d {
    private final GsonBuilder builder = new GsonBuilder();

    public d f() {
        builder.setPrettyPrinting();
        return this;
    }

    public Gson b() {
        return builder.create();
    }
}
