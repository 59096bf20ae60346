package com.ixrania.surfie.utils;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.MascotColor;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;

/**
 * Picks the mascot marker drawable of a child. Girls get the girl mascot, everyone else the boy
 * mascot. The "WithAnim" drawables are animation-lists; the "NoAnim" ones are plain bitmaps, as
 * map markers need.
 */
public class CucumberFactory {

    private static boolean isGirl(ChildDataResponseEntity child) {
        return child != null && child.getGender() == Gender.GIRL;
    }

    public static int getGrayCucumber(ChildDataResponseEntity child) {
        return isGirl(child) ? R.drawable.cucumber_girl_gray : R.drawable.cucumber_boy_gray;
    }

    public static int getRedCucumberResourceWithAnim(ChildDataResponseEntity child) {
        return isGirl(child) ? R.drawable.cucumber_girl_red_anim : R.drawable.cucumber_boy_red_anim;
    }

    public static int getCucumberResourceWithAnim(ChildDataResponseEntity child) {
        return isGirl(child) ? R.drawable.cucumber_girl_green_anim : R.drawable.cucumber_boy_green_anim;
    }

    public static int getRedCucumberResourceNoAnim(ChildDataResponseEntity child) {
        return isGirl(child) ? R.drawable.cucumber_girl_red : R.drawable.cucumber_boy_red;
    }

    /**
     * Green for a child whose marker is green, gray for any other colour.
     */
    public static int getCucumberResourceNoAnim(ChildDataResponseEntity child) {
        if (child != null && child.getMarkerColor() == MascotColor.COLOR_GREEN) {
            return isGirl(child) ? R.drawable.cucumber_girl_green : R.drawable.cucumber_boy_green;
        }
        return getGrayCucumber(child);
    }

    /**
     * The marker of a place, not of a child.
     */
    public static int getGreenCucumberResourceNoAnim() {
        return R.drawable.cucumber_green;
    }
}
