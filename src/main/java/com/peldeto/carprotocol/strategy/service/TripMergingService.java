/*
 * Combines trips from two sources, SmartApps V1 and BTA, into stored "MERGED" group trips and
 * reads them back. A group row is kept through TripGroupDAO. Its member trips are stored as (VIN,
 * group ID, trip ID, source) rows through TripGroupAssociationDAO. When lists are rebuilt, each
 * group's members are fetched again from the source service and removed from the ungrouped lists,
 * so every trip appears either inside a group or on its own. Deleting a group also deletes its
 * member trips from their sources; unmerging only drops the local group.
 */
package com.peldeto.carprotocol.strategy.service;

import android.content.Context;
import android.support.annotation.Nullable;

import com.peldeto.carprotocol.interfaces.bo.TripBO;
import com.peldeto.carprotocol.interfaces.service.CarProtocolInterfaceService;
import com.peldeto.carprotocol.strategy.bo.TripAssociationBO;
import com.peldeto.carprotocol.strategy.dao.TripGroupAssociationDAO;
import com.peldeto.carprotocol.strategy.dao.TripGroupDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TripMergingService {

    private TripGroupAssociationDAO associationDAO;
    private TripGroupDAO groupDAO;

    private CarProtocolInterfaceService smartAppsV1Service;
    private CarProtocolInterfaceService btaService;

    public TripMergingService(Context context, CarProtocolInterfaceService smartAppsV1Service, CarProtocolInterfaceService btaService)
    {
        this.associationDAO = new TripGroupAssociationDAO(context);
        this.groupDAO = new TripGroupDAO(context);

        this.smartAppsV1Service = smartAppsV1Service;
        this.btaService = btaService;
    }

    /**
     * Returns null for an empty list. Sorts the caller's list in place, newest start first. For
     * trips starting at 08:00, 12:00 and 17:00, the group gets the end info of the 17:00 trip and
     * the start info of the 08:00 trip. Distance, length and consumption are summed. Category is
     * -1 and fuel price 0 unless all trips share the same value, compared exactly.
     */
    protected TripBO mergeTrips(String vin, List<TripBO> tripBOs)
    {

        TripBO bo = null;

        if ( !tripBOs.isEmpty() )
        {
            bo = new TripBO();
            bo.setSource("MERGED");
            bo.setVin(vin);


            Collections.sort(tripBOs, new TripDateComparator());

            bo.setCarInfoEnd(tripBOs.get(0).getCarInfoEnd());
            bo.setCarInfoStart(tripBOs.get(tripBOs.size() - 1).getCarInfoStart());

            float sumDistance = 0f;
            long sumLength = 0l;
            float sumConso = 0f;

            int categoryId = tripBOs.get(0).getCategoryId();
            float pricePerLiter = tripBOs.get(0).getPricePerLiter();
            boolean hasSameCategory = true;
            boolean hasSameFuelPrice = true;

            List<TripBO> groupBOs = new ArrayList<>();
            List<TripBO> tripsToAssociate = new ArrayList<>();

            for(TripBO tripBO : tripBOs)
            {

                sumDistance += tripBO.getDistance();
                sumLength +=tripBO.getLength();
                sumConso += tripBO.getConsumption();

                if(categoryId != tripBO.getCategoryId())
                    hasSameCategory = false;

                if(pricePerLiter != tripBO.getPricePerLiter())
                    hasSameFuelPrice = false;

                // A trip that is already a group is absorbed: its members are re-associated to the
                // new group instead of the group itself.
                if(tripBO.isMerge())
                {
                    groupBOs.add(tripBO);
                }
                else
                {
                    tripsToAssociate.add(tripBO);
                }
            }

            bo.setConsumption(sumConso);
            bo.setDistance(sumDistance);
            bo.setLength(sumLength);

            if(hasSameCategory)
                bo.setCategoryId(categoryId);
            else
                bo.setCategoryId(-1);

            if(hasSameFuelPrice)
                bo.setPricePerLiter(pricePerLiter);
            else
                bo.setPricePerLiter(0f);


            // The new group must be inserted first, because its returned ID keys the association
            // rows.
            long groupId = groupDAO.insertOrReplaceTripBO(bo);
            associationDAO.bulkInsert(vin, groupId, tripsToAssociate);

            for(TripBO oldGroup : groupBOs)
            {
                // Needs the old group's merged trips to be loaded, as completeTripMerged does.
                // Afterwards the old group row and its associations are deleted.
                associationDAO.bulkInsert(vin, groupId, oldGroup.getMergedTrips());
                groupDAO.deleteTrip(vin, oldGroup.getIdTrip());
                associationDAO.deleteForGroup(vin, oldGroup.getIdTrip());
            }

        }

        return bo;
    }

    /**
     * The three getters differ only in which group rows they load before calling
     * completeTripMerged.
     */
    protected List<TripBO> getMergedTrips(String vin, List<TripBO> smartAppsTrips, List<TripBO> btaTrips)
    {
        List<TripBO>  groupBOs= groupDAO.getAllTrips(vin);
        return completeTripMerged(vin,smartAppsTrips,btaTrips,groupBOs);
    }

    protected List<TripBO> getMergedTripsByDate(String vin, List<TripBO> smartAppsTrips, List<TripBO> btaTrips, Date startDate, Date endDate)
    {
        List<TripBO>  groupBOs= groupDAO.getTripsByDates(vin, startDate, endDate);
        return completeTripMerged(vin,smartAppsTrips,btaTrips,groupBOs);
    }

    protected List<TripBO> getMergedTripsByDateAndCategories(String vin, List<TripBO> smartAppsTrips,
                                                             List<TripBO> btaTrips, Date startDate, Date endDate,
                                                             @Nullable List<Integer> categories)
    {
        List<TripBO>  groupBOs= groupDAO.getTripsByDatesAndCategories(vin, startDate, endDate, categories);
        return completeTripMerged(vin,smartAppsTrips,btaTrips,groupBOs);
    }

    /**
     * Mutates the caller's source lists. List.remove relies on TripBO equality to drop each
     * fetched member from them. The result lists groups first, then the remaining SmartApps trips,
     * then the remaining BTA trips, with no date sorting. Groups without associations keep their
     * existing merged-trip list. Sources other than SMARTAPPS_V1 and BTA are skipped.
     */
    private List<TripBO> completeTripMerged(String vin, List<TripBO> smartAppsTrips, List<TripBO> btaTrips, List<TripBO> groupBOs)
    {
        List<TripBO> result = new ArrayList<>();
        for(TripBO groupBO : groupBOs)
        {
            List<TripAssociationBO> associatedTrips = associationDAO.getByVinAndGroup(vin, groupBO.getIdTrip());
            if(!associatedTrips.isEmpty())
            {
                groupBO.setMergedTrips(new ArrayList<TripBO>(associatedTrips.size()));
                for(TripAssociationBO assiocation : associatedTrips)
                {
                    if("SMARTAPPS_V1".equalsIgnoreCase(assiocation.getSource()) )
                    {
                        TripBO smartAppTrip = smartAppsV1Service.getTripData(assiocation.getVin(), assiocation.getTripId());
                        groupBO.getMergedTrips().add(smartAppTrip);
                        smartAppsTrips.remove(smartAppTrip);
                    }

                    else if("BTA".equalsIgnoreCase(assiocation.getSource()))
                    {
                        TripBO btaTrip = btaService.getTripData(assiocation.getVin(), assiocation.getTripId());
                        groupBO.getMergedTrips().add((btaTrip));
                        btaTrips.remove(btaTrip);
                    }

                }
            }
        }

        result.addAll(groupBOs);
        result.addAll(smartAppsTrips);
        result.addAll(btaTrips);

        return result;
    }



    protected void unmergeTrips(String vin, long groupId)
    {
        // Member trips stay in their source services, so they reappear as standalone trips when
        // lists are rebuilt.
        groupDAO.deleteTrip(vin, groupId);
        associationDAO.deleteForGroup(vin, groupId);
    }

    protected void updateTrip(TripBO tripGroupBO)
    {
        groupDAO.updateTrip(tripGroupBO);
    }

    protected void updateTrips( List<TripBO> tripGroupBOs)
    {
        groupDAO.updatesTrips(tripGroupBOs);
    }

    public boolean deleteTrip(String vin, TripBO groupBO)
    {
        // Members that are neither SmartApps V1 nor BTA are not deleted from any source.
        // Associations are removed before the group row. True means at least one group row was
        // deleted.
        for(TripBO tripBO : groupBO.getMergedTrips())
        {
            if(tripBO.isSmartAppsV1())
            {
                smartAppsV1Service.deleteTrip(vin, tripBO.getIdTrip());
            }
            else if(tripBO.isBTA())
            {
                btaService.deleteTrip(vin, tripBO.getIdTrip());
            }
        }

        associationDAO.deleteForGroup(vin, groupBO.getIdTrip());
        return groupDAO.deleteTrip(vin, groupBO.getIdTrip()) > 0;
    }

    public void deleteCar(String vin)
    {
        // Clears only local group and association data; trips held by the source services are left
        // in place.
        associationDAO.deleteForVin(vin);
        groupDAO.deleteAllTrips(vin);
    }

    protected TripBO getLatestTrip(String vin)
    {
        return groupDAO.getLastTrip(vin);
    }

    protected TripBO getEarliestTrip(String vin)
    {
        return groupDAO.getFirstTrip(vin);
    }


}
