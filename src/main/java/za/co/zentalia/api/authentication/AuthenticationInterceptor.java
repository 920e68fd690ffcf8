package za.co.zentalia.api.authentication;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import za.co.zentalia.api.response.SocketTimeout;
import za.co.zentalia.api.response.UnhandledForbidden403Event;

public class AuthenticationInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = null;

        try {
            // Only a timeout is caught; any other IOException propagates without a retry.
            response = chain.proceed(chain.request());

            switch (response.code()) {
                case 403:
                    EventBus.getDefault().post(new UnhandledForbidden403Event());
                    break;
                default:
                    break;
            }
        } catch (SocketTimeoutException s) {
            EventBus.getDefault().post(new SocketTimeout());
        }

        // retry once when the first attempt timed out
        if (response == null) {
            // The retry sits outside the try, so a second timeout reaches the caller; a 403 from
            // the retry posts the event too.
            response = chain.proceed(chain.request());
            if (response.code() == 403) {
                EventBus.getDefault().post(new UnhandledForbidden403Event());
            }
            return response;
        } else {
            return response;
        }
    }
}
