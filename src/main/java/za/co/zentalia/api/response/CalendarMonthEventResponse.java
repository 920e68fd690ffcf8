package za.co.zentalia.api.response;

import java.util.List;

/**
 * Holds the month's calendar entries as a public list of MonthEventsModel, reachable directly or
 * through its accessors.
 */
public class CalendarMonthEventResponse {

    public List<MonthEventsModel> events;

    public List<MonthEventsModel> getEvents() {
        return events;
    }

    public void setEvents(List<MonthEventsModel> events) {
        this.events = events;
    }
}
