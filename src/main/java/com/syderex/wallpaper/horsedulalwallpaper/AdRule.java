/*
 * Turns one comma-separated rule into the fields maxShows, delay, maxChances, first, every and
 * offset (the six numeric fields, in that order), then network and adUnit. Spaces are stripped
 * from every field before it is used.
 */
package com.syderex.wallpaper.horsedulalwallpaper;

public class AdRule {

    long maxShows;
    long delay;
    long maxChances;

    long first;
    long every;
    long offset;


    String network;
    String adUnit;

    // Parses a comma-separated rule; fewer than eight fields or non-numeric leading fields leave every value zero or empty.
    public AdRule(String rule) {

        // String.split drops trailing empty fields but keeps inner ones, so
        // "2,0,10,0,1,,admob,unit" still has eight fields and fails only on its empty sixth field.
        String split[] = rule.split(",");

        if (split.length > 7) {
            if (isNumeric(split[0].replace(" ", "")) && isNumeric(split[1].replace(" ", "")) &&
                    isNumeric(split[2].replace(" ", "")) && isNumeric(split[3].replace(" ", "")) &&
                    isNumeric(split[4].replace(" ", "")) && isNumeric(split[5].replace(" ", ""))) {
                maxShows = Long.parseLong(split[0].replace(" ", ""));
                delay = Long.parseLong(split[1].replace(" ", ""));
                maxChances = Long.parseLong(split[2].replace(" ", ""));
                first = Long.parseLong(split[3].replace(" ", ""));
                every = Long.parseLong(split[4].replace(" ", ""));
                // A value below 1, such as 0 or -3, becomes 1, so every can serve as a divisor.
                if (every < 1) every = 1;
                offset = Long.parseLong(split[5].replace(" ", ""));
                // Lower-cased, so " AdMob " is stored as "admob".
                network = split[6].replace(" ", "").toLowerCase();
                adUnit = split[7].replace(" ", "");
            } else {
                maxShows = 0;
                delay = 0;
                maxChances = 0;
                first = 0;
                every = 0;
                offset = 0;
                network = "";
                adUnit = "";
            }

        } else {
            maxShows = 0;
            delay = 0;
            maxChances = 0;
            first = 0;
            every = 0;
            offset = 0;
            network = "";
            adUnit = "";
        }
    }

    /**
     * Passes exactly what Long.parseLong accepts: "+5" and "-5" pass, while "", "1.5", "x" or a
     * number beyond the long range fail.
     */
    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
