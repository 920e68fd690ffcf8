package za.co.zentalia.api.response;

/**
 * Declares no fields; the device registration call yields no parsed data.
 */
public class PushNotificationResponse {
}
