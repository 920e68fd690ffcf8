package za.co.zentalia.api.response;

/**
 * Field-less event that AuthenticationInterceptor posts to the default EventBus when a request
 * times out.
 */
public class SocketTimeout {
}
