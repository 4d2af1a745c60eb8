package com.obreno.cd2.careasyapps.kernel.endpoints;

import java.net.URI;
import java.util.UUID;

/**
 * 
 * This class holds the Endpoint information
 * of a session
 * 
 *
 */
public class CeaEndpoint {

	/**
	 * URI, UUID and service name are fixed at construction. Only carData can change later.
	 */
	private final URI endpointURI;
	
	private final UUID endpointUUID;
	
	private final String serviceName;
	
	/**
	 * Starts empty rather than null, so getCarData returns "" until setCarData is called.
	 */
	private String carData = "";

	/**
	 * Constructor
	 * 
	 * @param endpointURI
	 * @param endpointUUID
	 * @param serviceName
	 */
	public CeaEndpoint(URI endpointURI, UUID endpointUUID, String serviceName) {
		super();
		this.endpointURI = endpointURI;
		this.endpointUUID = endpointUUID;
		this.serviceName = serviceName;
	}

	/**
	 * Gets the endpoint URI
	 * 
	 * @return the endpointURI
	 */
	public URI getEndpointURI() {
		return endpointURI;
	}

	/**
	 * Gets the endpoint UUID
	 * 
	 * @return the endpointUUID
	 */
	public UUID getEndpointUUID() {
		return endpointUUID;
	}

	/**
	 * @return the car data
	 */
	public String getCarData() {
		return carData;
	}

	/**
	 * Set the car data from the endpoint
	 * 
	 * @param carData, the car data
	 */
	public void setCarData(String carData) {
		this.carData = carData;
	}

	/**
	 * @return the serviceName
	 */
	public String getServiceName() {
		return serviceName;
	}
}
