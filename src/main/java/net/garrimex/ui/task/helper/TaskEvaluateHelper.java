package net.garrimex.ui.task.helper;

import android.util.SparseArray;

import net.garrimex.data.model.rpa.step.RPAStep;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The task rating's settings from the backend: reason options per star grade and the default grade.
 */
public enum TaskEvaluateHelper {
    INSTANCE;

    private SparseArray<JSONArray> opinionArray = new SparseArray<>();
    private int defaultStar;

    /** Takes {"defaultStar", "opinions": {"grade": [{"id", "value"}]}}; null keeps what is known. */
    public void update(JSONObject config) {
        if (config != null) {
            opinionArray = RPAStep.opinions(config.optJSONObject("opinions"));
            defaultStar = config.optInt("defaultStar");
        }
    }

    public SparseArray<JSONArray> getOpinionArray() {
        return opinionArray;
    }

    public int getDefaultStar() {
        return defaultStar;
    }
}
