package net.garrimex.data.model.rpa.msg;

import net.garrimex.data.model.rpa.msg.base.Message;

import org.json.JSONObject;

/**
 * A message the user sends to the service with a request: e.g. a rating (request type 3, message
 * type 205) with its grade and parameters.
 */
public class UserMessage extends Message {
    private int requestType;
    private int msgType;
    private int evaluateGrade;
    private JSONObject requestParams;

    public UserMessage() {
        setSource(2);
        setTimestamp(System.currentTimeMillis());
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getEvaluateGrade() {
        return evaluateGrade;
    }

    public void setEvaluateGrade(int evaluateGrade) {
        this.evaluateGrade = evaluateGrade;
    }

    public JSONObject getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(JSONObject requestParams) {
        this.requestParams = requestParams;
    }
}
