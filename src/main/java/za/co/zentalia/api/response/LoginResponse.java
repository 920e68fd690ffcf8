package za.co.zentalia.api.response;

import java.util.List;

/**
 * Inherits token and user_type getters from TokenResponse; the nested error type keeps messages
 * set through setNon_field_errors, read via getErrors.
 */
public class LoginResponse extends TokenResponse {



    public static class LoginResponseError {
        public List<String> errors;

        public List<String> getErrors() {
            return errors;
        }

        public void setNon_field_errors(List<String> non_field_errors) {
            errors = non_field_errors;
        }
    }
}
