package net.garrimex.utils;

import android.content.Context;

import net.garrimex.common.AppConstants;
import net.garrimex.config.GarriMexContext;

/**
 * Looks resources up by name in the app's package. Ids are 0 and strings "" when not found.
 */
public class ResResolver {

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    /** The string in the component's language (AppConstants.language), else the device's. */
    public static String getString(String name) {
        Context context = GarriMexContext.getInstance().getContext();
        int id = getId(name, "string");
        if (id == 0) {
            return "";
        }
        Context localized = GarriMexContext.createContextWithLocale(context, AppConstants.language);
        return (localized != null ? localized : context).getString(id);
    }

    private static int getId(String name, String type) {
        Context context = GarriMexContext.getInstance().getContext();
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
