package za.co.zentalia.api.response;

import java.util.List;

/**
 * No success fields are declared; the nested error class stores messages from setNon_field_errors
 * and exposes them through getErrors.
 */
public class EventAddResponse {



    public static class EventAddResponseError {
        public List<String> errors;

        public List<String> getErrors() {
            return errors;
        }

        public void setNon_field_errors(List<String> non_field_errors) {
            errors = non_field_errors;
        }
    }
}
