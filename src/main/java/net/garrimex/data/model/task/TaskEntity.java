/*
 * One row of the list, read from its JSON once, in the constructor. Missing strings become empty
 * strings, and missing numbers and flags become 0 or false, through the opt getters. After that,
 * only the unread flag can change, through setUnRead.
 */
package net.garrimex.data.model.task;

import org.json.JSONObject;

/**
 * One row of a task or ticket list, as the backend's task list gives it.
 */
public class TaskEntity {
    private final String taskCode;
    private final String ticketId;
    private final String title;
    private final String status;
    private final String playerContent;
    private final long createTime;
    /**
     * The only field that is not final, so a row can be marked read or unread in place without
     * reloading the list.
     */
    private boolean unRead;

    public TaskEntity(JSONObject json) {
        taskCode = json.optString("taskCode");
        ticketId = json.optString("ticketId");
        title = json.optString("title");
        status = json.optString("status");
        playerContent = json.optString("playerContent");
        createTime = json.optLong("createTime");
        unRead = json.optBoolean("unread");
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public String getPlayerContent() {
        return playerContent;
    }

    public String getTicketId() {
        return ticketId;
    }

    public long getCreateTime() {
        return createTime;
    }
}
