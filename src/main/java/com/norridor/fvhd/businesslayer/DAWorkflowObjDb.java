/*
 * Holds one workflow row read from the database: a fixed-length id buffer and a description.
 */
package com.norridor.fvhd.businesslayer;

import com.norridor.fvhd.businesslayer.configparser.DAConfigConsts;

public class DAWorkflowObjDb {
	byte[] workflowID = new byte[DAConfigConsts.WORKFLOW_ID_LEN_BYTES];
	String workflowDescription;
	
	public String getWorkflowDescription() {
		return workflowDescription;
	}
	public byte[] getWorkflowId() {
		return workflowID;
	}
	public void setWorkflowDescription(String workflowDescription) {
		this.workflowDescription = workflowDescription;
	}
	public void setWorkflowId(byte[] workflowId) {
		// Copies exactly WORKFLOW_ID_LEN_BYTES into the object's own buffer, so the source must be
		// at least that long, any extra bytes are dropped, and later changes to the caller's array
		// do not reach this object.
		System.arraycopy(workflowId,0,this.workflowID, 0, DAConfigConsts.WORKFLOW_ID_LEN_BYTES);
	}	
}
