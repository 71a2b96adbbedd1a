package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Fabric SDK entry point (not served by any registry): with() remembers the kits
 * it is given, so that a kit can later be found by its class (e.g. TwitterCore.getInstance()).
 */
public final class Fabric {
    private static Fabric singleton;

    private final List<Kit> kits = new ArrayList<Kit>();

    /**
     * The first call sets Fabric up; later calls only add kits of a class not already there.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        for (Kit kit : kits) {
            if (getKit(kit.getClass()) == null) {
                singleton.kits.add(kit);
            }
        }
        return singleton;
    }

    /**
     * The remembered kit of the given class, or null if Fabric.with never received one.
     */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        if (singleton != null) {
            for (Kit kit : singleton.kits) {
                if (type.isInstance(kit)) {
                    return type.cast(kit);
                }
            }
        }
        return null;
    }
}
