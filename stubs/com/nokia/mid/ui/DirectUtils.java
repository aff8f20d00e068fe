// Stand-in for the Nokia phone API (com.nokia.mid.ui), which no registry serves: only what the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public class DirectUtils {
    /**
     * A mutable image of the given size. MIDP's mutable images have no alpha channel, so the
     * requested ARGB fill is not applied.
     */
    public static Image createImage(int width, int height, int argb) {
        return Image.createImage(width, height);
    }
}
