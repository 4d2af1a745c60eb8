package fr.cynenex.plugin.couchbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a user_vehicle_ddb document
 */
@SuppressWarnings("WeakerAccess")
public class UserVehicleDDB {
	/**
	 * Document type name for user_vehicle_ddb documents; kept public static so code reading or
	 * writing these documents can match on it.
	 */
	public static final String type = "user_vehicle_ddb";
	
	/**
	 * The vehicle id
	 */
	public String idVehicle;
	
	/**
	 * The topic id
	 */
	public String topicID;
	
	/**
	 * The parent topic id
	 */
	public String topicIDParent;
	
	/**
	 * The topic href target
	 */
	public String topicHref;
	
	/**
	 * The title target
	 */
	public String title;
	
	public String xmlContent;
	
	public String textContent;
	
	/**
	 * List of configurations of this topic
	 */
	public List<String> configuration = new ArrayList<>();
}
