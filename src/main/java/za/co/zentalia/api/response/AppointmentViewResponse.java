package za.co.zentalia.api.response;

/**
 * One appointment as appointmentView returns it. patient, type and status are ids, sent back
 * unchanged when the appointment is edited.
 */
public class AppointmentViewResponse {
    int patient;
    int type;
    int status;
    String description;
    String date;
    String start_time;
    String end_time;

    public int getPatient() {
        return patient;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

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
