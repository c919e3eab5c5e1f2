/*
 * Keeps one Typeface per asset path in a static map for the life of the process, so each font file
 * is read only on its first request.
 */
package cn.lorrono.mall.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each asset font once and hands out the same Typeface afterwards.
 */
public class TypeFaces {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static Typeface get(Context context, String assetPath) {
        // Holding the map's lock across lookup, creation and put means concurrent callers asking
        // for one path all get the same instance.
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                CACHE.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
