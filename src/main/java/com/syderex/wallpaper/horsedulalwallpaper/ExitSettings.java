package com.syderex.wallpaper.horsedulalwallpaper;

// The "enterprise" settings JSON as the exit screen reads it with Gson.
public class ExitSettings {

    String steady31;
    String steady32;
    long kate;
    String tote;
    String financed;
}
