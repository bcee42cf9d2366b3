package net.garrimex.data.localize.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import net.garrimex.common.AppConstants;
import net.garrimex.config.GarriMexContext;

/**
 * Where the component keeps its localized data files: one per file type and language.
 */
public class LocalizeUtil {
    /** Type 25 is the self-service configuration. */
    public static String getFileLocation(int fileType) {
        Context context = GarriMexContext.getInstance().getContext();
        String language = TextUtils.isEmpty(AppConstants.language) ? "default" : AppConstants.language;
        return new File(context.getFilesDir(), "garrimex/" + language + "/" + fileType + ".json").getAbsolutePath();
    }
}
