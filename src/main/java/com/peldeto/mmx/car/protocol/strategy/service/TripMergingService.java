package com.peldeto.mmx.car.protocol.strategy.service;

import android.content.Context;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService;
import com.peldeto.mmx.car.protocol.strategy.bo.TripAssociationBO;
import com.peldeto.mmx.car.protocol.strategy.dao.TripGroupAssociationDAO;
import com.peldeto.mmx.car.protocol.strategy.dao.TripGroupDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * This class describes methods that allow you to merge trips from different sources.<br />
 * Cet classe decrit les méthodes qui permettent de fusionner des voyages à partir de différentes sources.<br />
 *
 */
public class TripMergingService {

    /**
     * TripGroupAssociationDAO
     */
    private TripGroupAssociationDAO associationDAO;

    /**
     * TripGroupDAO
     */
    private TripGroupDAO groupDAO;

    /**
     * SmartApps V1 service
     */
    private CarProtocolInterfaceService smartAppsV1Service;

    /**
     * SmartApps V2 service
     */
    private CarProtocolInterfaceService smartAppsV2Service;

    /**
     * BTA service
     */
    private CarProtocolInterfaceService btaService;

    /**
     * Both DAOs are built from the context here; the three protocol services are stored as given
     * and used later to fetch or delete source trips.
     */
    public TripMergingService(Context context, CarProtocolInterfaceService p_smartAppsV1Service, CarProtocolInterfaceService p_smartAppsV2Service, CarProtocolInterfaceService p_btaService) {
        associationDAO = new TripGroupAssociationDAO(context);
        groupDAO = new TripGroupDAO(context);

        smartAppsV1Service = p_smartAppsV1Service;
        smartAppsV2Service = p_smartAppsV2Service;
        btaService = p_btaService;
    }

    /**
     * This method allow you to merge trips. 
     * Cette méthode permet de fusionner des déplacements.
     * @param carID carID
     * @param trips trips
     * @return the merged trip, or null when trips is empty
     */
    protected TripBO mergeTrips(String carID, List<TripBO> trips) {

        // An empty list returns null and writes nothing to the database.
        if (!trips.isEmpty()) {

            TripBO tripGroup = new TripBO();
            tripGroup.setSource("MERGED");
            tripGroup.setCarID(carID);

            // This sorts the caller's list in place, newest first, so index 0 is the latest trip
            // and the last index is the earliest.
            Collections.sort(trips, new TripDateComparator());

            // The group ends where the newest trip ends and starts where the oldest trip starts.
            tripGroup.setCarInfoEnd(trips.get(0).getCarInfoEnd());
            tripGroup.setCarInfoStart(trips.get(trips.size() - 1).getCarInfoStart());
            float distance = 0;
            long tripLength = 0;
            float totalFuelConsumption = 0;
            // The first (newest) trip sets the reference category and price that every other trip
            // is checked against.
            int categoryId = trips.get(0).getCategoryId();
            float pricePerLiter = trips.get(0).getPricePerLiter();
            boolean categoryMatches = true;
            boolean priceMatches = true;
            List<TripBO> tripsToUnmerge = new ArrayList<TripBO>();
            List<TripBO> tripsToAssociate = new ArrayList<TripBO>();
            for (TripBO trip : trips) {
                distance += trip.getDistance();
                tripLength += trip.getLength();
                totalFuelConsumption += trip.getConsumption();

                if (categoryId != trip.getCategoryId()) {
                    categoryMatches = false;
                }

                // Prices are compared exactly as floats, so any small difference counts as a
                // mismatch.
                if (pricePerLiter != trip.getPricePerLiter()) {
                    priceMatches = false;
                }

                // A trip that is already a group is folded into this one: its members are moved to
                // the new group and its own record is deleted.
                if (trip.isMerge()) { // if the trip is a grouped trip we need to add it to the trips to unmerge
                    tripsToUnmerge.add(trip);
                } else {
                    tripsToAssociate.add(trip);
                }
            }
            tripGroup.setConsumption(totalFuelConsumption);
            tripGroup.setDistance(distance);
            tripGroup.setLength(tripLength);
            if (categoryMatches) {
                tripGroup.setCategoryId(categoryId);
            } else {
                // -1 marks a group whose trips have mixed categories.
                tripGroup.setCategoryId(-1);
            }

            if (priceMatches) {
                tripGroup.setPricePerLiter(pricePerLiter);
            } else {
                // 0 marks a group whose trips have mixed fuel prices.
                tripGroup.setPricePerLiter(0);
            }

            // The group must be saved first, because the ID it returns is the key for the
            // associations below.
            long groupID = groupDAO.insertOrReplaceTripBO(tripGroup);

            // Every trip in the list that is not itself a group is associated.
            associationDAO.bulkInsert(carID, groupID, tripsToAssociate);

            for (TripBO tripToUnmerge : tripsToUnmerge) {
                // The members of an old group are moved to the new group ID before the old group
                // row is removed.
                associationDAO.bulkInsert(carID, groupID, tripToUnmerge.getMergedTrips());
                associationDAO.deleteForGroup(carID, tripToUnmerge.getIdTrip());
                groupDAO.deleteTrip(carID, tripToUnmerge.getIdTrip());
            }
            return tripGroup;
        } else {
            return null;
        }
    }

    /**
     * Merge le voyage
     * @param carID carID
     * @param smartappsTrips smartappsTrips
     * @param btTrips btTrips
     * @return groupedTrips
     */
    protected List<TripBO> getMergedTrips(String carID, List<TripBO> smartappsTrips, List<TripBO> btTrips) {
        // Stored groups come back without their member trips; those are filled in below.
        List<TripBO> groupedTrips = groupDAO.getAllTrips(carID);

        //fill up the group trip with unassociated trips from Bluetooth or SmartApps v1.
        groupedTrips = completeTripMerged(carID, smartappsTrips, btTrips, groupedTrips);

        return groupedTrips;
    }

    /**
     * Merge le voyage pour une date
     * @param carID carID
     * @param smartappsTrips smartappsTrips
     * @param btTrips btTrips
     * @param startDate startDate
     * @param endDate endDate
     * @return groupedTrips
     */
    protected List<TripBO> getMergedTripsByDate(String carID, List<TripBO> smartappsTrips, List<TripBO> btTrips, Date startDate, Date endDate) {
        List<TripBO> groupedTrips = groupDAO.getTripsByDates(carID, startDate, endDate);

        //fill up the group trip with unassociated trips from Bluetooth or SmartApps v1.
        groupedTrips = completeTripMerged(carID, smartappsTrips, btTrips, groupedTrips);

        return groupedTrips;
    }

    /**
     * Merge le voyage pour une date et des categories
     * @param carID carID
     * @param smartappsTrips smartappsTrips
     * @param btTrips btTrips
     * @param startDate startDate
     * @param endDate endDate
     * @param categories categories
     * @return groupedTrips
     */
    protected List<TripBO> getMergedTripsByDateAndCategories(String carID, List<TripBO> smartappsTrips, List<TripBO> btTrips, Date startDate, Date endDate, List<Integer> categories) {
        List<TripBO> groupedTrips = groupDAO.getTripsByDatesAndCategories(carID, startDate, endDate, categories);

        //fill up the group trip with unassociated trips from Bluetooth or SmartApps v1.
        groupedTrips = completeTripMerged(carID, smartappsTrips, btTrips, groupedTrips);

        return groupedTrips;
    }

    /**
     * Complét un voyage fusionné
     * @param carID carID
     * @param smartappsTrips smartappsTrips
     * @param btTrips btTrips
     * @param groupedTrips groupedTrips
     * @return trips
     */
    private List<TripBO> completeTripMerged(String carID, List<TripBO> smartappsTrips, List<TripBO> btTrips, List<TripBO> groupedTrips) {
        //Fill up the merged trips
        for (TripBO tripGroup : groupedTrips) {
            // The stored associations are the only link from a group to its source trips; a group
            // with none keeps its merged list unchanged.
            List<TripAssociationBO> tripAssociationBOs = associationDAO.getByVinAndGroup(carID, tripGroup.getIdTrip());
            if (!tripAssociationBOs.isEmpty()) {
                tripGroup.setMergedTrips(new ArrayList<TripBO>(tripAssociationBOs.size()));
                for (TripAssociationBO tripAssociationBO : tripAssociationBOs) {
                    // Each association is resolved through its own protocol service; sources with
                    // no matching branch, or whose source list is null, are skipped.
                    if ("SMARTAPPS_V1".equalsIgnoreCase(tripAssociationBO.getSource()) && smartappsTrips != null) {
                        TripBO merged = smartAppsV1Service.getTripData(tripAssociationBO.getVin(), tripAssociationBO.getTripId());
                        tripGroup.getMergedTrips().add(merged);
                        // Removing by equality takes the member out of the standalone list, so it
                        // is not shown twice, once alone and once in its group.
                        smartappsTrips.remove(merged); //no need to display the merged trip as a simple trip
                    } else if ("BTA".equalsIgnoreCase(tripAssociationBO.getSource()) && btTrips != null) {
                        TripBO merged = btaService.getTripData(tripAssociationBO.getVin(), tripAssociationBO.getTripId());
                        tripGroup.getMergedTrips().add(merged);
                        btTrips.remove(merged);
                    } else if ("SMARTAPPS_V2".equalsIgnoreCase(tripAssociationBO.getSource()) && smartappsTrips != null) {
                        // SmartApps V2 members are removed from the same list as V1 members.
                        TripBO merged = smartAppsV2Service.getTripData(tripAssociationBO.getVin(), tripAssociationBO
                                .getTripId());
                        tripGroup.getMergedTrips().add(merged);
                        smartappsTrips.remove(merged); //no need to display the merged trip as a simple trip
                    }
                }
            }
        }
        //Add the rest of the trip in the non merged list
        List<TripBO> trips = new ArrayList<TripBO>();
        // Order of the result: groups first, then the remaining SmartApps trips, then the
        // remaining Bluetooth trips; null source lists add nothing.
        trips.addAll(groupedTrips);
        if (smartappsTrips != null) {
            trips.addAll(smartappsTrips);
        }
        if (btTrips != null) {
            trips.addAll(btTrips);
        }
        return trips;
    }

    /**
     * Démerge le voyage
     * @param carID carID
     * @param groupID groupID
     */
    protected void unmergeTrips(String carID, long groupID) {
        // Only the group and its links are removed; the source trips stay with their services.
        groupDAO.deleteTrip(carID, groupID);
        associationDAO.deleteForGroup(carID, groupID);
    }

    /**
     * Rend mettre à jour les informations pour le voyage
     * @param trip trip
     */
    protected void updateTrip(TripBO trip) {
        groupDAO.updateTrip(trip);
    }

    /**
     * Update the trips.
     * @param tripBOs liste of trips to update.
     */
    protected void updateTrips(List<TripBO> tripBOs) {
        groupDAO.updatesTrips(tripBOs);
    }

    /**
     * Delete the trip in parameter.
     * @param carID to delete the trip from.
     * @param tripBO to be deleted.
     * @return true trip deleting success.
     */
    public boolean deleteTrip(String carID, TripBO tripBO) {

        //delete the trips merged before it's deleted.
        for (TripBO trip : tripBO.getMergedTrips()) {
            // Member trips are deleted at their source.
            if (trip.isSmartAppsV1()) {
                smartAppsV1Service.deleteTrip(carID, trip.getIdTrip());
            } else if (trip.isBTA()) {
                btaService.deleteTrip(carID, trip.getIdTrip());
            } else if (trip.isSmartAppsV2()) {
                smartAppsV2Service.deleteTrip(carID, trip.getIdTrip());
            }
        }

        // Links are removed before the group row, so no association is left pointing at a deleted
        // group.
        associationDAO.deleteForGroup(carID, tripBO.getIdTrip());
        int deletedCount = groupDAO.deleteTrip(carID, tripBO.getIdTrip());

        //return true if more than zero trip has been deleted.
        return (deletedCount > 0);
    }

    /**
     * Delete the local merged trip infos with the VIN in parameter.
     * @param carID to delete the local merged trip infos with.
     */
    public void deleteCar(String carID) {
        // Removes only the local group data for this car; nothing is deleted in the source
        // services.
        associationDAO.deleteForVin(carID);
        groupDAO.deleteAllTrips(carID);
    }

    /**
     * Rend le dernier voyage.
     * @param carID carID
     * @return groupDAO.getLastTrip()
     */
    protected TripBO getLatestTrip(String carID) {
        return groupDAO.getLastTrip(carID);
    }

    /**
     * Return the first merged trip of the car.
     * Rend le premier voyage fusionné de la voiture.
     * @param carID carID
     * @return groupDAO.getFirstTrip()
     */
    protected TripBO getEarliestTrip(String carID) {
        return groupDAO.getFirstTrip(carID);
    }
}
