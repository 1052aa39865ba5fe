package com.norridor.fvhd.businesslayer.configparser;

import java.io.IOException;

/**
 * This class contains the methods for reading workflow information.
 */
public class DAWorkflowInfo extends DAFrameHeader {

    /** Workflow ID byte array */
    private byte[] workflowIDBytes = new byte[DAConfigConsts.WORKFLOW_ID_LEN_BYTES];

    /** Workflow description */
    private String workflowDescription;

    /** Length of the workflow description */
    private short workflowDescriptionLen;

    /**
     * Default C'tor.DAWorkflowInfo
     */
    public DAWorkflowInfo(DAFileUtils fileUtils) {
        super(fileUtils);
    }

    /**
     * API to Get workflow description.
     * @return String
     *      This is the return Workflow description.
     */
    public String getWorkflowDescription() {
        return this.workflowDescription;
    }

    /**
     * API to get workflow ID.
     * @return byte[]
     *      This is the Workflow ID Byte array.
     */
    public byte[] getWorkflowID() {
        return this.workflowIDBytes;
    }

    /**
     * API to read the worklfow information.
     */
    public void readWorkflowInfo()
            throws IOException {
        this.workflowIDBytes = this.fileUtils.readByte(DAConfigConsts.WORKFLOW_ID_LEN_BYTES);
        this.workflowDescriptionLen = (short) (this.fileUtils.readByte(1)[0] & 255);
        this.workflowDescription = this.fileUtils.readUTF32(this.workflowDescriptionLen);
    }
}
