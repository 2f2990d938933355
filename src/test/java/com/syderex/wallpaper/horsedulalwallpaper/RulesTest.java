/*
 * Checks AdRule parsing of malformed and spaced rules, and the counting in Ads.takeChance against
 * its stored counter.
 */
package com.syderex.wallpaper.horsedulalwallpaper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void ruleWithTooFewFieldsOrBadNumberGivesNoAd() {
        // The rules fail on three fields only, a non-numeric delay, a non-numeric first field and
        // an empty offset.
        for (String rule : new String[]{"0,1,4", "2,x,10,0,1,0,admob,unit", "2,0,10,x,1,0,admob,unit",
                "2,0,10,0,1,,admob,unit"}) {
            AdRule p = new AdRule(rule);
            assertEquals(0, p.maxShows);
            assertEquals(0, p.maxChances);
            assertEquals("", p.network);
        }
        // every is read as 0 here and raised to 1, and "AdMob" is lower-cased.
        AdRule p = new AdRule(" 2, 500 ,10,1,0,3,AdMob,unit ");
        assertEquals(2, p.maxShows);
        assertEquals(500, p.delay);
        assertEquals(1, p.every);
        assertEquals("admob", p.network);
        assertEquals("unit", p.adUnit);
    }

    @Test
    public void chanceCountsPastFirstOnEveryWithOffset() {
        Context app = RuntimeEnvironment.getApplication();
        StringBuilder chances = new StringBuilder();
        // With first 1, every 2 and offset 1: n = 1 fails n > 1, and n = 3 and n = 5 give 1 for n
        // % 2. Every call is counted, so the counter reaches 6.
        for (int n = 1; n <= 6; n++) chances.append(Ads.takeChance(app, "key", 1, 2, 1) ? 'y' : 'n');
        assertEquals("nnynyn", chances.toString());
        assertEquals(6, Ads.chances(app, "key"));
    }
}
