/*
 * Holds one appointment request: patient and type as ints, a date and start time as strings, and a
 * list of recurring entries, each set once by the constructor.
 */
package za.co.zentalia.api.response.body;

import java.util.List;

import za.co.zentalia.api.response.RecurringModel;

public class AppointmentAddBody {
    int patient;
    int type;
    String date;
    String start_time;
    List<RecurringModel> recurring_data;

    public AppointmentAddBody(int patient, int type, String date, String start_time, List<RecurringModel> recurring_data) {
        this.patient = patient;
        this.type = type;
        this.date = date;
        this.start_time = start_time;
        this.recurring_data = recurring_data;
    }
}
