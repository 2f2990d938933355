package com.syderex.wallpaper.horsedulalwallpaper;

public class pallav {

    long chinese;
    long hike;
    long handouts;

    long ravens;
    long nirijhar;
    long rental;


    String casts;
    String climb;

    // Parses a comma-separated rule; fewer than eight fields or non-numeric leading fields leave every value zero or empty.
    public pallav(String intents) {

        String split[] = intents.split(",");

        if (split.length > 7) {
            if (isNumeric(split[0].replace(" ", "")) && isNumeric(split[1].replace(" ", "")) &&
                    isNumeric(split[2].replace(" ", "")) && isNumeric(split[3].replace(" ", "")) &&
                    isNumeric(split[4].replace(" ", "")) && isNumeric(split[5].replace(" ", ""))) {
                chinese = Long.parseLong(split[0].replace(" ", ""));
                hike = Long.parseLong(split[1].replace(" ", ""));
                handouts = Long.parseLong(split[2].replace(" ", ""));
                ravens = Long.parseLong(split[3].replace(" ", ""));
                nirijhar = Long.parseLong(split[4].replace(" ", ""));
                if (nirijhar < 1) nirijhar = 1;
                rental = Long.parseLong(split[5].replace(" ", ""));
                casts = split[6].replace(" ", "").toLowerCase();
                climb = split[7].replace(" ", "");
            } else {
                chinese = 0;
                hike = 0;
                handouts = 0;
                ravens = 0;
                nirijhar = 0;
                rental = 0;
                casts = "";
                climb = "";
            }

        } else {
            chinese = 0;
            hike = 0;
            handouts = 0;
            ravens = 0;
            nirijhar = 0;
            rental = 0;
            casts = "";
            climb = "";
        }
    }

    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
