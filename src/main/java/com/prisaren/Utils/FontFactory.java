/*
 * Loads the bundled OpenType fonts from the application's assets. Each call reads the file again
 * and returns a new Typeface, since nothing is cached.
 */
package com.prisaren.Utils;

import android.graphics.Typeface;

import com.prisaren.CPRApplication;

public class FontFactory {
    public static Typeface getAdelle() {
        return Typeface.createFromAsset(CPRApplication.getInstance().getAssets(), "fonts/AdelleRegular.otf");
    }
    public static Typeface getProximaNovaSemiBold() {
        return Typeface.createFromAsset(CPRApplication.getInstance().getAssets(), "fonts/ProximaNovaSbold.otf");
    }
    public static Typeface getProximaNovaBold() {
        return Typeface.createFromAsset(CPRApplication.getInstance().getAssets(), "fonts/ProximaNovaBold.otf");
    }
}
