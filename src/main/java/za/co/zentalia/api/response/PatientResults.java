/*
 * Plain holder of a patient's id, first and last names and mobile number, with getters and no
 * setters or logic.
 */
package za.co.zentalia.api.response;

/**
 * One row of the patient list.
 */
public class PatientResults {
    int id;
    String first_name;
    String last_name;
    String mobile_number;

    public int getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getMobile_number() {
        return mobile_number;
    }
}
