/*
 * Carries the metadata for one recording: subject details, event and incident text, reference
 * number, review state, integer GPS position, a GPS flag and a fixed-length workflow state.
 * getSize gives the byte count of a serialised form built from a subset of these fields.
 * setWorkflowState copies into an array that the constructor allocates once.
 */
package com.norridor.fvhd.businesslayer;

public class DAMetaData {
	private byte reviewedState;
	private String videoName;
	private String age; 
	private String gender; 
	private String ethnicity; 
	private String eventDesc; 
	private String eventId; 
	private String incident; 
	private String referenceNo;
	private int latitude;
	private int longitude;
	private byte gpsInfoAvailable;
	
	private byte[] workflowState;

	public String getAge() {
		return age;
	}

	public String getEthnicity() {
		return ethnicity;
	}

	public String getEventDesc() {
		return eventDesc;
	}

	public String getEventId() {
		return eventId;
	}

	public String getGender() {
		return gender;
	}
	
    public byte getGpsInfoAvailable() {
		return gpsInfoAvailable;
	}

	public String getIncident() {
		return incident;
	}

	public int getLatitude() {
		return latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public String getReferenceNo() {
		return referenceNo;
	}

	public byte getReviewedState() {
		return reviewedState;
	}

	
	public String getVideoName() {
		return videoName;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setEthnicity(String ethnicity) {
		this.ethnicity = ethnicity;
	}

	public void setEventDesc(String eventDesc) {
		this.eventDesc = eventDesc;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	
	

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGpsInfoAvailable(byte gpsInfoAvailable) {
		this.gpsInfoAvailable = gpsInfoAvailable;
	}

	public void setIncident(String incident) {
		this.incident = incident;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public void setReferenceNo(String referenceNo) {
		this.referenceNo = referenceNo;
	}

	public void setReviewedState(byte reviewedState) {
		this.reviewedState = reviewedState;
	}


	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public DAMetaData()
	{
		videoName = null;
		eventId = null;
		eventDesc = null;
		incident = null;
		referenceNo = null;
		// Allocated once here, zero-filled, and never replaced; setWorkflowState copies into it
		// instead of swapping the reference.
		workflowState = new byte[com.norridor.fvhd.businesslayer.configparser.DAConfigConsts.WORKFLOW_ID_LEN_BYTES];
	}

	public int getSize()
	{
		// Each of the four strings adds its length plus 2, and a null one adds 2. Age, gender and
		// ethnicity add nothing, and eventId is covered only by the fixed EVENT_ID_LEN_BYTES.
		// Example: videoName "clip01" with the rest null gives 8+2+2+2=14, plus 10 for the fixed
		// fields makes 24, and then the two constants are added.
		int nbSize = 0;
		//Video Name Attribute
		if(videoName!=null)
		{
			nbSize++;
			nbSize+= videoName.length();
		}
		else
			nbSize++;
		nbSize++;
		
		//Event Description Attibute
		if(eventDesc!=null)
		{
			nbSize++;
			nbSize+= eventDesc.length();
		}
		else
			nbSize++;
		nbSize++;
		
		//Incident Attribute
		if(incident!=null)
		{
			nbSize++;
			nbSize+= incident.length();
		}
		else
			nbSize++;
		nbSize++;
		
		//Reference No Attribute
		if(referenceNo!=null)
		{
			nbSize++;
			nbSize+= referenceNo.length();
		}
		else
			nbSize++;
		nbSize++;

		// One byte for Reviewed State
		nbSize++;

		// integer Latitude
		nbSize+=4;

		// integer Longitude
		nbSize+=4;

		//Gps Info Attribute
		nbSize+=1;
		
		nbSize += com.norridor.fvhd.businesslayer.configparser.DAConfigConsts.EVENT_ID_LEN_BYTES;
		nbSize += com.norridor.fvhd.businesslayer.configparser.DAConfigConsts.WORKFLOW_ID_LEN_BYTES;
		return nbSize;
	}

	/**
	 * Returns the internal array, so writing into it changes this object's state.
	 */
	public byte[] getWorkflowState() {
		return workflowState;
	}

	public void setWorkflowState(byte[] workflowState) {
		// Copies exactly WORKFLOW_ID_LEN_BYTES; a shorter array throws IndexOutOfBoundsException,
		// null throws NullPointerException, and any extra bytes are ignored.
		System.arraycopy(workflowState, 0, this.workflowState, 0, com.norridor.fvhd.businesslayer.configparser.DAConfigConsts.WORKFLOW_ID_LEN_BYTES);
	}
}
