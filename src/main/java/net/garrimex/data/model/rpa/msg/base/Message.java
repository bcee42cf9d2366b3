package net.garrimex.data.model.rpa.msg.base;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A message of a conversation or task thread. Its content is rich text (HTML). Source 1 is the
 * service, 2 the user. Status 1 sent, 2 to be sent, 3 failed, 4 a file still uploading.
 */
public class Message {
    protected String content = "";
    private int source = 1;
    private long timestamp;
    private int msgStatus = 1;

    /** Messages from their backend form {"content", "source", "timestamp"}; a "file" URL makes a FileMessage. */
    public static List<Message> fromJson(JSONArray array) {
        List<Message> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            Message message = json.has("file") ? new FileMessage(json.optString("file")) : new Message();
            if (json.has("content")) {
                message.content = json.optString("content");
            }
            message.source = json.optInt("source", 1);
            message.timestamp = json.optLong("timestamp");
            list.add(message);
        }
        return list;
    }

    /** A new text message of the user, stamped now, to be sent. */
    public static Message getUserTextMsg(String content) {
        Message message = new Message();
        message.content = content == null ? "" : content;
        message.source = 2;
        message.timestamp = System.currentTimeMillis();
        message.msgStatus = 2;
        return message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }
}
