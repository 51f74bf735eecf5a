/*
 * Holds float settings with built-in defaults and can overwrite them from a JSON string. The JSON
 * is either passed in or read from SharedPreferences under tr2_ggconfig when the class is
 * constructed with a preferences object.
 */
package com.ixretor;

import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

public class GGConfig
{
    /**
     * Both arrays keep the order no, full, half, matching the indices written in
     * updateWithJsonString.
     */
    float[] init_gg = {1.0f,0.0f,0.0f};
    float[] game_over_gg = {1.0f,0.0f,0.0f};
    float more_game_gg = 0.0f;
    float pause_gg = 0.0f;

    private SharedPreferences preferences = null;
    public GGConfig(SharedPreferences pf)
    {

        if (preferences == null)
        {
            preferences = pf;
        }
        // _getValue yields null when the key is absent, which skips parsing and keeps the
        // defaults.
        String json = _getValue("tr2_ggconfig");
        if (json != null)
        {
            Log.e("system.err", json);
            updateWithJsonString(json);
        }

    }
    public GGConfig()
    {

    }


    private String _getValue(String key) {
        try {
            return preferences.getString(key, null);
        } catch (Exception exc) {
            exc.printStackTrace();
            // An empty string returned here reaches updateWithJsonString, where the JSONObject
            // constructor throws and the exception is caught, so the defaults stay.
            return "";
        }
    }

    /**
     * Expects game_over_gg with no_gg, full_gg and half_gg, init_gg with ad_no, ad_full and
     * ad_half, plus top-level more_game_gg and pause_gg. Fields are written as they are parsed, so
     * a missing key stops the update midway. For example, with init_gg absent, game_over_gg is
     * already replaced while init_gg and the two single floats keep their old values.
     */
    public void updateWithJsonString(String jsonString) {

        try {
            JSONObject jsonObj = new JSONObject(jsonString);

            JSONObject game_over_gg_obj = jsonObj.getJSONObject("game_over_gg");

            float no_gg = (float)game_over_gg_obj.getDouble("no_gg");
            float full_gg = (float)game_over_gg_obj.getDouble("full_gg");
            float half_gg = (float)game_over_gg_obj.getDouble("half_gg");

            game_over_gg[0] = no_gg;
            game_over_gg[1] = full_gg;
            game_over_gg[2] = half_gg;

            JSONObject init_gg_obj = jsonObj.getJSONObject("init_gg");

            float ad_no = (float)init_gg_obj.getDouble("ad_no");
            float ad_full = (float)init_gg_obj.getDouble("ad_full");
            float ad_half = (float)init_gg_obj.getDouble("ad_half");

            init_gg[0] = ad_no;
            init_gg[1] = ad_full;
            init_gg[2] = ad_half;

            more_game_gg = (float)jsonObj.getDouble("more_game_gg");
            pause_gg = (float)jsonObj.getDouble("pause_gg");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
