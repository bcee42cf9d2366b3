package net.garrimex.data.model.task;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A task as the backend's task detail gives it: its steps, the user's feedback counts, its content
 * and whether it is finished, its resolution answered and its service rated.
 */
public class TaskDetailEntity {
    private final JSONObject json;
    private final List<String> statusList = new ArrayList<>();

    public TaskDetailEntity(JSONObject json) {
        this.json = json;
        JSONArray steps = json.optJSONArray("steps");
        for (int i = 0; steps != null && i < steps.length(); i++) {
            statusList.add(steps.optString(i));
        }
    }

    /** Milliseconds the task has stayed in its current step. */
    public long getStayTime() {
        return json.optLong("stayTime");
    }

    public List<String> getStatusList() {
        return statusList;
    }

    /** Index of the current step in getStatusList(). */
    public int getStatus() {
        return json.optInt("step");
    }

    public boolean isShowFeedback() {
        return json.optBoolean("showFeedback");
    }

    public boolean isViolationSla() {
        return json.optBoolean("violationSla");
    }

    public int getBadFeedbackNum() {
        return json.optInt("badFeedbackNum");
    }

    public int getGoodFeedbackNum() {
        return json.optInt("goodFeedbackNum");
    }

    public long getCreateTime() {
        return json.optLong("createTime");
    }

    public String getContent() {
        return json.optString("content");
    }

    public boolean isTaskFinished() {
        return json.optBoolean("finished");
    }

    /** True once the user has answered whether the finished task solved the problem. */
    public boolean isResolve() {
        return json.optBoolean("resolve");
    }

    public boolean isEvaluate() {
        return json.optBoolean("evaluated");
    }
}
