/*
 * Each load call reads only pairedLW.shortname from the config.json asset; any exception is caught
 * and ignored, so callers always get a response object.
 */
package com.privolor.keyboard.data;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;

/** Empty when config.json is missing, unreadable or pairs nothing. */
public class ConfigResponse {

    public PairedLW pairedLW;

    public static ConfigResponse load(Context context) {
        ConfigResponse response = new ConfigResponse();
        try (InputStream in = context.getAssets().open("config.json")) {
            JSONObject paired = new JSONObject(new String(in.readAllBytes())).optJSONObject("pairedLW");
            if (paired != null) {
                response.pairedLW = new PairedLW();
                // optString gives an empty string for a missing key, so shortname is never null
                // here.
                response.pairedLW.shortname = paired.optString("shortname");
            }
        } catch (Exception e) {
        }
        return response;
    }

    public boolean isEmpty() {
        return pairedLW == null;
    }

    public boolean hasPairedLW() {
        // A pairedLW with an empty shortname makes the response non-empty yet not paired.
        return pairedLW != null && !pairedLW.shortname.isEmpty();
    }

    public static class PairedLW {
        public String shortname;
    }
}
