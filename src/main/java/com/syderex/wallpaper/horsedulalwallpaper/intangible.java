/*
 * Runs an exit screen whose button texts, counters and ad rules all come from the "osaka"
 * preferences and from a JSON ExitSettings object stored under "enterprise". onCreate decides
 * whether to show an open-time interstitial through Ads and AdRule, whether to show a rating bar
 * with alternate text, possibly hides the secondary button, and may preload an exit ad. The
 * primary button either opens this package's store page through openStorePage or opens a link or
 * the cashmere screen. The secondary button shows the preloaded exit ad when its rule allows, and
 * otherwise finishes. Before leaving for another screen the code writes a marker under "paging",
 * and onResume reads it to decide whether to stay and refresh the exit ad or to finish.
 */
package com.syderex.wallpaper.horsedulalwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class intangible extends Activity {

    Button button1;
    Button button2;
    ExitSettings nutrientList;
    SharedPreferences.Editor editor;
    SharedPreferences sp;
    String get_string;
    String get_string2;
    String get_string3;
    String get_string4;
    String get_string5;
    String get_string5b;
    String get_string6;
    String get_string7;
    String get_string8;
    String get_string8b;
    /**
     * Counters read from preferences in onCreate; showChance_feed and showChance_RP are also
     * bumped in memory when their stored values are incremented, so later checks in the same
     * session see the new counts.
     */
    long mainFeed_TimesDCd;
    long mainFeed_TimesClkd;
    long showChance_feed;
    long showChance_RP;
    long notFBInfraWorking_FBDCd;
    long FBInfraWorking_HBCd;
    long offlineFB_HBCd;
    private InterstitialAd mainInterstitialAd;
    String StorePkgToCheckFor;
    String StorePrefix_WorksVersion;
    String StorePrefix_NonWorkingVersion;
    String AuxillaryPrefix_Purescape;

    String string_paging;
    String string_paging2;
    String string_paging3;
    String string_paging4;
    String string_paging5;
    String string_paging6;

    String string_paging_constant_PlayStore;
    String string_paging_constant_ThisApp;
    String string_paging_constant_PubFB;

    /**
     * Flags added to the link intent in PrimaryListener, parsed from the "habitat" preference.
     */
    int intent_flags;
    String string_link_prefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset so that onResume can skip the first resume, which directly follows creation.
        resume_Count = 0;

        nutrientList = new ExitSettings();

        sp = getSharedPreferences("osaka", Context.MODE_PRIVATE);

        string_paging_constant_PlayStore = sp.getString("months", "");
        string_paging_constant_ThisApp = sp.getString("outdoor", "");
        string_paging_constant_PubFB = sp.getString("joey", "");
        string_paging = sp.getString("helmets", "");
        string_paging2 = sp.getString("denny", "");
        string_paging3 = sp.getString("vagina", "");
        string_paging4 = sp.getString("dispute", "");
        string_paging5 = sp.getString("definitely", "");
        string_paging6 = sp.getString("beginners", "");
        StorePkgToCheckFor = sp.getString("saves", "");
        get_string8b = "";
        get_string = sp.getString("sampler", "");
        get_string2 = sp.getString("segment", "");
        get_string3 = sp.getString("inside", "");
        get_string4 = sp.getString("krishnamurthy", "");
        get_string5 = sp.getString("tail", "");
        get_string5b = sp.getString("inactive", "");
        get_string6 = sp.getString("looksmart", "");
        StorePrefix_WorksVersion = sp.getString("merriam", "");
        StorePrefix_NonWorkingVersion = sp.getString("prosecutor", "");
        string_link_prefix = sp.getString("durham", "");
        get_string7 = sp.getString("sensual", "");
        AuxillaryPrefix_Purescape = sp.getString("sdram", "");
        get_string8 = sp.getString("reached", "");
        // The stored value, or the "sdram" value as fallback, must be a decimal integer; otherwise
        // parseInt throws NumberFormatException and creation fails.
        intent_flags = Integer.parseInt(sp.getString("habitat", AuxillaryPrefix_Purescape));

        // Resets "paging" to the store constant, the neutral value that onResume treats as a
        // reason to stay.
        SharedPreferences.Editor editor = getSharedPreferences("osaka", Context.MODE_PRIVATE).edit();
        editor.putString("paging", string_paging_constant_PlayStore).apply();

        ExitSettings settings = new Gson().fromJson(sp.getString("enterprise", ""), ExitSettings.class);

        mainFeed_TimesClkd = sp.getLong("pedigree", 0);
        notFBInfraWorking_FBDCd = sp.getLong("butler", 0);
        FBInfraWorking_HBCd = sp.getLong("cakes", 0);
        offlineFB_HBCd = sp.getLong("plain", 0);
        mainFeed_TimesDCd = sp.getLong("smoothly", 0);
        showChance_feed = sp.getLong("convince", 0);
        showChance_RP = sp.getLong("associate", 0);

        setContentView(R.layout.yoga);

        button1 = findViewById(R.id.numerical);
        button1.setText(sp.getString("wimbledon", ""));

        button2 = findViewById(R.id.napster);
        button2.setText(sp.getString("exploited", ""));
        button1.setOnClickListener(new PrimaryListener(this));
        button2.setOnClickListener(new ActionListener(this));

        Button b = findViewById(R.id.runtime);
        RatingBar rb = findViewById(R.id.sengannan);

        rb.setVisibility(View.GONE);

        b.setOnClickListener(new FinishListener(this));

        // Default rule text, used when the stored settings carry no steady31; AdRule parses it.
        String openRuleText = "0,1,4";
        if (settings.steady31 != null) openRuleText = settings.steady31;

        Ads.initialize(this);
        AdRule openRule = new AdRule(openRuleText);

        // Every condition must hold: shown and chance counts below the rule's limits, "convince"
        // still zero and "heidelberg" set. Because && short-circuits, takeChance is reached only
        // after the other checks pass.
        final boolean showOpenAd = (Ads.shown(intangible.this, string_paging_constant_ThisApp) < openRule.maxShows &&
                Ads.chances(intangible.this, string_paging_constant_ThisApp) < openRule.maxChances &&
                sp.getLong("convince", 0) < 1 && sp.getBoolean("heidelberg", false) &&
                Ads.takeChance(intangible.this, string_paging_constant_ThisApp, openRule.first, openRule.every, openRule.offset));

        // The rating bar is offered only when nothing has been shown under the string_paging4 key,
        // no open ad is shown now, the store page has never been opened, and the secondary button
        // has been hidden fewer than five times (4 passes, 5 does not).
        if (Ads.shown(intangible.this, string_paging4) == 0 && !showOpenAd && showChance_feed < 1 && showChance_RP < 5) {
            TextView tv = findViewById(R.id.defeat);
            tv.setText(sp.getString("cheaper", ""));
            rb.setVisibility(View.VISIBLE);

            settings = new Gson().fromJson(sp.getString("enterprise", ""), ExitSettings.class);
            // In this branch steady32 becomes empty rather than null, so the exit rule built below
            // receives an empty string instead of the "0,1,4" default.
            if (settings.steady32 == null) settings.steady32 = "";

            // Hides the secondary button when the summed click counts exceed kate and tote matches
            // the "reached" value, or when the two summed counts exceed 15 and the clicks exceed
            // 1. Example: kate 3 with counts 2 and 2 gives 4 > 3.
            if (((!sp.getBoolean("heidelberg", false) || Ads.shown(intangible.this, string_paging4) == 0) &&
                    mainFeed_TimesClkd + notFBInfraWorking_FBDCd > settings.kate && settings.tote.equals(get_string8)) ||
                    (FBInfraWorking_HBCd + offlineFB_HBCd > 15 && mainFeed_TimesClkd + notFBInfraWorking_FBDCd > 1)) {
                Button rbutton = findViewById(R.id.napster);
                rbutton.setVisibility(View.GONE);
                Button rslbutton = findViewById(R.id.numerical);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        rslbutton.getLayoutParams();
                // Passing 0 clears the right alignment, so the remaining primary button can be
                // centred instead.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rslbutton.setLayoutParams(layoutParams);

                editor = sp.edit();
                // Persists the hide count and mirrors it in the field, so the five-time limit
                // above is counted across launches.
                editor.putLong("associate", sp.getLong("associate", 0) + 1);
                editor.apply();
                sp = getSharedPreferences("osaka", Context.MODE_PRIVATE);
                showChance_RP += 1;
            }
        } else {
            TextView tv = findViewById(R.id.defeat);
            tv.setText(sp.getString("citrus", ""));
        }

        TextView adsi = findViewById(R.id.rafat);
        adsi.setText(sp.getString("dubbed", ""));

        TextView consi = findViewById(R.id.units);
        consi.setText(sp.getString("arivunambi", ""));

        // Shown only after all texts are set, using the network and ad unit chosen by the open
        // rule.
        if (showOpenAd) {
            Ads.useNetwork(openRule.network);
            Ads.loadAndShow(openRule.adUnit, intangible.this, openRule.delay, string_paging_constant_ThisApp);
        }
        String exitRuleText = "0,1,4";
        if (settings.steady32 != null) exitRuleText = settings.steady32;
        AdRule exitRule = new AdRule(exitRuleText);
        // Same limits as showing an exit ad but without takeChance, so preloading does not use up
        // a chance.
        final boolean preloadExitAd = (Ads.shown(intangible.this, string_paging_constant_PubFB) < exitRule.maxShows &&
                Ads.chances(intangible.this, string_paging_constant_PubFB) < exitRule.maxChances &&
                sp.getLong("convince", 0) < 1 && sp.getBoolean("heidelberg", false));

        if (preloadExitAd) {
            Ads.useNetwork(exitRule.network);
            Ads.preload(exitRule.adUnit, intangible.this, string_paging_constant_PubFB);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaves "paging" at its neutral value for the next launch.
        SharedPreferences.Editor editor = getSharedPreferences("osaka", Context.MODE_PRIVATE).edit();
        editor.putString("paging", string_paging_constant_PlayStore).apply();
        super.onDestroy();
    }

    /**
     * Closes the screen directly, with no ad check.
     */
    class FinishListener implements View.OnClickListener {
        final intangible c;

        FinishListener(intangible con) {
            c = con;
        }

        public void onClick(View view) {
            c.finish();
        }
    }

    /**
     * Exit button: re-reads the settings at click time, so the latest stored exit rule applies.
     */
    class ActionListener implements View.OnClickListener {
        final intangible con;

        ActionListener(intangible c) {
            con = c;
        }

        public void onClick(View view) {
            ExitSettings settings = new Gson().fromJson(sp.getString("enterprise", ""), ExitSettings.class);
            String exitRuleText = "0,1,4";
            if (settings.steady32 != null) exitRuleText = settings.steady32;
            AdRule exitRule = new AdRule(exitRuleText);
            final boolean showExitAd = (Ads.shown(con, string_paging_constant_PubFB) < exitRule.maxShows &&
                    Ads.chances(con, string_paging_constant_PubFB) < exitRule.maxChances &&
                    sp.getLong("convince", 0) < 1 && sp.getBoolean("heidelberg", false) &&
                    Ads.takeChance(con, string_paging_constant_PubFB, exitRule.first, exitRule.every, exitRule.offset));

            if (showExitAd) {
                // When no ad is preloaded the screen simply finishes instead of loading one.
                if (Ads.isPreloaded(con)) {
                    Ads.showPreloaded(con, exitRule.delay, string_paging_constant_PubFB);
                } else {
                    con.finish();
                }
            } else {
                con.finish();
            }
        }
    }

    /**
     * Primary button. Its settings are parsed once at construction, so later changes to
     * "enterprise" are not seen by this listener.
     */
    class PrimaryListener implements View.OnClickListener {
        final intangible con;
        ExitSettings settings;


        PrimaryListener(intangible c) {
            settings = new Gson().fromJson(sp.getString("enterprise", ""), ExitSettings.class);
            con = c;
        }

        public void onClick(View view) {
            // The negation of the rating condition in onCreate: when the rating bar was not
            // offered, the click goes to the link or cashmere; when it was, it opens the store
            // page.
            if (!(Ads.shown(con, string_paging4) == 0 && con.showChance_feed < 1 && con.showChance_RP < 5)) {
                // && binds tighter than ||, so a match with string_paging6 alone is enough, while
                // string_paging5 counts only when the summed clicks are even. Example: a sum of 3
                // with a string_paging5 match yields false.
                if ((con.mainFeed_TimesClkd + con.notFBInfraWorking_FBDCd)%2 == 0 && settings.financed.toLowerCase().equals(string_paging5) || settings.financed.toLowerCase().equals(string_paging6)) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(string_link_prefix + sp.getString("diligence", "")));
                    intent.addFlags(intent_flags);
                    try {
                        // Marks the departure so that, on return, onResume finishes this screen
                        // unless string_paging3 equals one of the markers it treats as staying.
                        SharedPreferences.Editor editor = getSharedPreferences("osaka", Context.MODE_PRIVATE).edit();
                        editor.putString("paging", string_paging3).apply();
                        con.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles the link, the screen closes instead of failing.
                        con.finish();
                    }

                } else {
                    // "paging" keeps its neutral value here, so returning from cashmere keeps this
                    // screen open.
                    con.startActivity(new Intent(con, cashmere.class));
                }
            } else {
                try {
                    openStorePage(con, con.getPackageName());

                    editor = sp.edit();
                    // After the store page opens, "convince" becomes non-zero, which blocks every
                    // later open and exit ad and the rating branch.
                    editor.putLong("convince", 1 + sp.getLong("convince", 0));
                    editor.apply();
                    sp = getSharedPreferences("osaka", Context.MODE_PRIVATE);

                    con.showChance_feed += 1;
                } catch (ActivityNotFoundException e) {
                    con.finish();
                }
            }

        }
    }


    /**
     * Counts resumes of this instance; it lives only in memory and restarts at zero on each
     * creation.
     */
    long resume_Count;

    @Override
    protected void onResume() {
        super.onResume();

        resume_Count += 1;
        boolean stay;

        // The first resume follows onCreate directly, so only later resumes, after returning from
        // another screen, are inspected.
        if (resume_Count > 1) {
            // Stays when the marker equals string_paging, or the store constant, or string_paging2
            // while the last ad shown used this screen's open key; any other marker finishes.
            if (!getSharedPreferences("osaka", Context.MODE_PRIVATE).getString("paging", "").equals(string_paging)) {
                if (getSharedPreferences("osaka", Context.MODE_PRIVATE).getString("paging", "").equals(string_paging2)) {
                    if (!Ads.lastShownKey.equals(string_paging_constant_ThisApp)) {
                        stay = false;
                    } else {
                        stay = true;
                    }
                } else if (!getSharedPreferences("osaka", Context.MODE_PRIVATE).getString("paging", "").equals(string_paging_constant_PlayStore)) {
                    stay = false;
                } else {
                    stay = true;
                }
            } else {
                stay = true;
            }
            if (stay) {

                ExitSettings settings = new Gson().fromJson(sp.getString("enterprise", ""), ExitSettings.class);

                String exitRuleText = "0,1,4";
                if (settings.steady32 != null) exitRuleText = settings.steady32;
                AdRule exitRule = new AdRule(exitRuleText);

                final boolean preloadExitAd = (Ads.shown(intangible.this, string_paging_constant_PubFB) < exitRule.maxShows &&
                        Ads.chances(intangible.this, string_paging_constant_PubFB) < exitRule.maxChances &&
                        sp.getLong("convince", 0) < 1 && sp.getBoolean("heidelberg", false));
                if (preloadExitAd) {
                    if (Ads.isPreloaded(this)) {
                        // A preloaded ad tied to another key is dropped and replaced with one for
                        // the exit key, because the exit button shows whatever is preloaded.
                        if (!Ads.preloadedKey.equals(string_paging_constant_PubFB)) {
                            Ads.dropPreloaded(this);
                            Ads.useNetwork(exitRule.network);
                            Ads.preload(exitRule.adUnit, intangible.this, string_paging_constant_PubFB);
                        }
                    } else {
                        Ads.useNetwork(exitRule.network);
                        Ads.preload(exitRule.adUnit, intangible.this, string_paging_constant_PubFB);
                    }
                }
            }
            // Both branches reset "paging", so each resume starts from the neutral marker.
            if (!stay) {
                SharedPreferences.Editor editor = getSharedPreferences("osaka", Context.MODE_PRIVATE).edit();
                editor.putString("paging", string_paging_constant_PlayStore).apply();
                finish();
            } else {
                SharedPreferences.Editor editor = getSharedPreferences("osaka", Context.MODE_PRIVATE).edit();
                editor.putString("paging", string_paging_constant_PlayStore).apply();
            }
        }
    }

    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        // Results are only forwarded to Ads; the superclass method is not called.
        Ads.onActivityResult(i, i1, intent);
    }

    /**
     * Opens the store page for pkg. It lists the activities that can view the first URI and
     * launches the one from the StorePkgToCheckFor package directly. Otherwise it falls back to a
     * plain view intent on the second prefix.
     */
    public void openStorePage(Context c, String pkg) {
        Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(StorePrefix_WorksVersion + pkg));
        PackageManager packageManager = c.getPackageManager();
        List<ResolveInfo> appList = packageManager.queryIntentActivities(launchIntent, 0);

        boolean playStarted = false;
        for (ResolveInfo ri : appList) {
            if (ri.activityInfo.applicationInfo.packageName.equals(StorePkgToCheckFor)) {
                ActivityInfo activity = ri.activityInfo;
                ComponentName component = new ComponentName(activity.applicationInfo.packageName, activity.name);

                // Starts the store in its own task with a fresh activity stack, instead of
                // stacking it on this screen.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.setComponent(component);
                c.startActivity(launchIntent);
                playStarted = true;
                // Stops at the first matching activity, so only one store screen is launched.
                break;
            }
        }
        if (!playStarted) {
            // If nothing handles this URI, startActivity throws ActivityNotFoundException, which
            // PrimaryListener catches by finishing the screen.
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StorePrefix_NonWorkingVersion + pkg)));
        }
    }


}
