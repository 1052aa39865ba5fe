/*
 * Holds a SocketDataListenerCallBack and an activity id together, plus a command id and message
 * sequence number that are set later through setters.
 */
package com.norridor.fvhd.businesslayer.socket;

public class DATCPCbInfo {
    private DATCPFvhdBinder.SocketDataListenerCallBack callBack;
    /**
     * The constructor does not set these two ints, so they stay 0 until setCommandId and setMsgSeq
     * are called.
     */
    private int commandId, msgSeq;
    private String activityId;

    public DATCPCbInfo(DATCPFvhdBinder.SocketDataListenerCallBack callBack, String activityId) {
        this.callBack = callBack;
        this.activityId = activityId;
    }

    public String getActivityId() {
        return activityId;
    }

    public DATCPFvhdBinder.SocketDataListenerCallBack getCallBack() {
        return callBack;
    }

    public int getCommandId() {
        return commandId;
    }

    public int getMsgSeq() {
        return msgSeq;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setCallBack(DATCPFvhdBinder.SocketDataListenerCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public void setMsgSeq(int msgSeq) {
        this.msgSeq = msgSeq;
    }
}
