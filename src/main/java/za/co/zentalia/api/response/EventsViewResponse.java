/*
 * Data holder for an event's description, date and start and end times, kept as strings with
 * getters only and no setters or logic.
 */
package za.co.zentalia.api.response;

/**
 * One event as eventView returns it.
 */
public class EventsViewResponse {
    String description;
    String date;
    String start_time;
    String end_time;

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
