package za.co.zentalia.util;

import com.squareup.moshi.JsonDataException;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

import za.co.zentalia.api.ZentaliaClient;

public class ErrorUtils {

    /**
     * Reads the error body of an unsuccessful response into errorClass with the same converter
     * Retrofit uses for bodies. Returns null when there is no error body or it cannot be read as
     * that class. The body is consumed, so it can be parsed only once.
     */
    public static <T> T parseError(Class<T> errorClass, Response<?> response) {
        ResponseBody errorBody = response.errorBody();
        if (errorBody == null) {
            return null;
        }
        Converter<ResponseBody, T> converter =
                ZentaliaClient.getRetrofit().responseBodyConverter(errorClass, new Annotation[0]);
        try {
            return converter.convert(errorBody);
        } catch (IOException | JsonDataException e) {
            return null;
        }
    }
}
