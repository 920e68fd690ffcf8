package za.co.zentalia.api.response;

/**
 * Package-private base exposing token and user_type read-only; LoginResponse inherits both
 * getters.
 */
class TokenResponse {
    private String token;
    private String user_type;

    public String getToken() {
        return token;
    }

    public String getUser_type() {
        return user_type;
    }



}
