package za.co.zentalia.api.response;

import java.util.List;

/**
 * Request body for adding an event. Fields are set only by the constructor, and recurring_data
 * keeps the list reference that was passed in.
 */
public class EventAddBody {
    String description;
    String date;
    String start_time;
    String end_time;
    List<RecurringModel> recurring_data;

    public EventAddBody(String description, String date, String start_time, String end_time, List<RecurringModel> recurring_data) {
        this.description = description;
        this.date = date;
        this.start_time = start_time;
        this.end_time = end_time;
        this.recurring_data = recurring_data;
    }
}
