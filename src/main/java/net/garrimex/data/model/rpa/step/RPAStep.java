package net.garrimex.data.model.rpa.step;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The bot's current step of a conversation, here its rating request: the reason options per star
 * grade ({"opinions": {"1": [{"id", "value"}], ...}}), the default grade, whether a reason is
 * required, how many may be chosen and whether the rating may be skipped.
 */
public class RPAStep {
    private final JSONObject json;

    public RPAStep(JSONObject json) {
        this.json = json;
    }

    public int getMaxOptionCount() {
        return json.optInt("maxOptionCount", 3);
    }

    public boolean isOptionRequired() {
        return json.optBoolean("optionRequired");
    }

    public SparseArray<JSONArray> getOpinionArray() {
        return opinions(json.optJSONObject("opinions"));
    }

    public int getDefaultStar() {
        return json.optInt("defaultStar");
    }

    public boolean isSkipEvaluation() {
        return json.optBoolean("skipEvaluation");
    }

    /** The options of each grade of {"grade": [options]}. */
    public static SparseArray<JSONArray> opinions(JSONObject byGrade) {
        SparseArray<JSONArray> array = new SparseArray<>();
        for (Iterator<String> keys = byGrade == null ? null : byGrade.keys(); keys != null && keys.hasNext(); ) {
            String grade = keys.next();
            array.put(Integer.parseInt(grade), byGrade.optJSONArray(grade));
        }
        return array;
    }
}
