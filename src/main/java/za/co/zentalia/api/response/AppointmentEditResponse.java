package za.co.zentalia.api.response;

import java.util.List;

/**
 * Declares no success fields; the nested error class stores the list given to setNon_field_errors
 * and returns it from getErrors.
 */
public class AppointmentEditResponse {



    public static class AppointmentEditResponseError {
        public List<String> errors;

        public List<String> getErrors() {
            return errors;
        }

        public void setNon_field_errors(List<String> non_field_errors) {
            errors = non_field_errors;
        }
    }
}
