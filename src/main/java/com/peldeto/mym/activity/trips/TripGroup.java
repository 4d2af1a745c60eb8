/*
 * Groups trips under one date. TripWrapper children sit in a list, and sumDistance is a running
 * total of their distances that each addChildTrip raises and removeChildTrip lowers. The
 * constructor starts with an empty list and a total of zero, and id and name are set separately.
 */
package com.peldeto.mym.activity.trips;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Groupe de trajets correspondant à une date
 */
class TripGroup
{
    protected int id;
    protected String name;
    protected float sumDistance;
    protected Date date;

    protected List<TripWrapper> children;

    /**
     * Constructeur avec la date correspondante dans
     * une liste de groupe.
     *
     * @param date d'un groupe
     */
    public TripGroup(Date date)
    {
        // On set juste la date
        // A remplir avec les enfants
        this.date = date;
        this.sumDistance = 0;
        this.children = new ArrayList<>();
    }

    public List<TripWrapper> getChildren()
    {
        return children;
    }

    public void setChildren(List<TripWrapper> children)
    {
        // The total is not recomputed here; it keeps whatever value it had before.
        this.children = children;
    }

    public Date getDate()
    {
        return date;
    }

    public float getSumDistance()
    {
        return sumDistance;
    }

    public void setSumDistance(float sumDistance)
    {
        this.sumDistance = sumDistance;
    }

    public void addChildTrip(int position, TripWrapper tripBO)
    {
        children.add(position, tripBO);
        // Example: adding children of 12.5 and 3 gives a total of 15.5, and removing the 3 leaves
        // 12.5.
        sumDistance += tripBO.getData().getDistance();
    }

    public void addChildTrip(TripWrapper tripWrapper){
        children.add(tripWrapper);
        sumDistance += tripWrapper.getData().getDistance();
    }


    public boolean removeChildTrip(int childPosition)
    {
        // The distance is read before the removal, so an out-of-range index throws from get and
        // leaves the total untouched. Returns true once the last child is gone.
        sumDistance -= children.get(childPosition).getData().getDistance();
        children.remove(childPosition);

        return children.isEmpty();
    }

    public int getChildrenCount()
    {
        return children.size();
    }


    public boolean containsChildTrip(TripBO tripBO) {
        // Wraps the trip in a new TripWrapper and relies on TripWrapper's equals to find a match.
        return children.contains(new TripWrapper(tripBO));
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
