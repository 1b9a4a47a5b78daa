/*
 * Immutable event record; Serializable lets it be passed as an Intent or Bundle extra. The
 * coordinates are strings, so callers must parse geteLat and geteLongt before using them as
 * numbers, for example Double.parseDouble("12.5"). The start date and the time are kept in
 * separate fields.
 */
package com.brivetra.data;

/** An event with its place, start date, time and coordinates. */
public class EventsData implements java.io.Serializable {
    private final int id;
    private final String eTitle, eAddress, eStart, time, eImage, eLongt, eLat;

    public EventsData(int id, String eTitle, String eAddress, String eStart, String time, String eImage,
                      String eLongt, String eLat) {
        this.id = id;
        this.eTitle = eTitle;
        this.eAddress = eAddress;
        this.eStart = eStart;
        this.time = time;
        this.eImage = eImage;
        this.eLongt = eLongt;
        this.eLat = eLat;
    }

    public int getId() { return id; }
    public String geteTitle() { return eTitle; }
    public String geteAddress() { return eAddress; }
    public String geteStart() { return eStart; }
    public String getTime() { return time; }
    public String geteImage() { return eImage; }
    public String geteLongt() { return eLongt; }
    public String geteLat() { return eLat; }
}
