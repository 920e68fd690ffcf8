/*
 * Wraps the Retrofit service for the app's backend in static methods, so callers never create
 * instances. The first call builds one OkHttp client and one Retrofit instance, then one
 * ZentaliaService proxy, and every later call reuses them. Each wrapper reads the auth header from
 * shared preferences through the given context and forwards its arguments unchanged to the
 * matching service method; login and forgotPassword send no header. Two search methods run
 * synchronously and return the body directly, while the rest hand their result to a Callback.
 */
package za.co.zentalia.api;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import za.co.zentalia.ZentaliaSharedPreferences;
import za.co.zentalia.api.authentication.AuthenticationInterceptor;
import za.co.zentalia.api.response.AccountsResponse;
import za.co.zentalia.api.response.AddPatientResponse;
import za.co.zentalia.api.response.AppointmentAddResponse;
import za.co.zentalia.api.response.AppointmentEditResponse;
import za.co.zentalia.api.response.AppointmentViewResponse;
import za.co.zentalia.api.response.CalendarMonthEventResponse;
import za.co.zentalia.api.response.DashboardResponse;
import za.co.zentalia.api.response.EditPatientResponse;
import za.co.zentalia.api.response.EmailResponse;
import za.co.zentalia.api.response.EventAddBody;
import za.co.zentalia.api.response.EventAddResponse;
import za.co.zentalia.api.response.EventEditResponse;
import za.co.zentalia.api.response.EventsViewResponse;
import za.co.zentalia.api.response.FileUploadPatientResponse;
import za.co.zentalia.api.response.GetTypeForPayment;
import za.co.zentalia.api.response.InvoiceResponse;
import za.co.zentalia.api.response.LoginResponse;
import za.co.zentalia.api.response.MarkAsPaymentResponse;
import za.co.zentalia.api.response.MessageResponse;
import za.co.zentalia.api.response.PasswordForgotResponse;
import za.co.zentalia.api.response.PatientImageRemoveResponse;
import za.co.zentalia.api.response.PatientListResponse;
import za.co.zentalia.api.response.PatientSendMessageResponse;
import za.co.zentalia.api.response.PractitionerImageRemoveResponse;
import za.co.zentalia.api.response.PractitionerResponse;
import za.co.zentalia.api.response.PushNotificationResponse;
import za.co.zentalia.api.response.SearchListResultsResponse;
import za.co.zentalia.api.response.TimeLineResponse;
import za.co.zentalia.api.response.body.AppointmentAddBody;
import za.co.zentalia.model.PatientDetailmodel;
import za.co.zentalia.util.Config;

/**
 * Static entry points to ZentaliaService. Most calls attach the stored auth header and enqueue, so
 * the callback receives the result asynchronously; on Android, Retrofit delivers it on the main
 * thread.
 */
public class ZentaliaClient {

    /**
     * Built once, on first use, by getRetrofit and kept for the life of the process. The base URL
     * from Config is therefore read only at that moment, and later changes to it are not seen.
     */
    private static Retrofit retrofit;
    private static ZentaliaService service;

    private static ZentaliaService createService() {
        return getRetrofit().create(ZentaliaService.class);
    }

    /**
     * The null check means whichever caller arrives first triggers the build, and all later
     * callers share that same instance.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(getOkHttp())
                    .addConverterFactory(MoshiConverterFactory.create())
                    .baseUrl(Config.API.getZentaliaUrl())
                    .build();
        }

        return retrofit;
    }

    /**
     * Connect, read and write each get a 30-second timeout. The logging interceptor is added
     * before AuthenticationInterceptor, and application interceptors run in the order added. The
     * log therefore shows each request as it was before that interceptor changes anything.
     */
    private static OkHttpClient getOkHttp() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                // request line and status only, so credentials and tokens stay out of the log
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .addInterceptor(new AuthenticationInterceptor())
                .build();
    }

    /**
     * Follows the same lazy pattern as getRetrofit. Creating the proxy also triggers building
     * Retrofit if that has not yet happened.
     */
    private static ZentaliaService getService() {
        if (service == null) {
            service = createService();
        }
        return service;
    }

    /**
     * starttime and endtime are passed to the service exactly as given; no formatting happens
     * here.
     */
    public static void calendarMonthEvent(Context context, String starttime,String endtime,Callback<CalendarMonthEventResponse> responseCallback) {
        getService().calendarMonthEvent(ZentaliaSharedPreferences.getAuthTokenAsHeader(context),starttime,endtime).enqueue(responseCallback);
    }
    /**
     * The id is a Long here, unlike the int ids taken by the delete methods.
     */
    public static void appointmentView(Context context, Long appointmentId,Callback<AppointmentViewResponse> responseCallback) {
        getService().appointmentView(ZentaliaSharedPreferences.getAuthTokenAsHeader(context), appointmentId).enqueue(responseCallback);
    }

    /**
     * The callback type is AppointmentViewResponse, which eventDelete shares.
     */
    public static void appointmentDelete(Context context, int appointmentId, Callback<AppointmentViewResponse> responseCallback) {
        getService().appointmentDelete(ZentaliaSharedPreferences.getAuthTokenAsHeader(context), appointmentId).enqueue(responseCallback);
    }

    public static void patientImageDelete(Context context, int patientId, Callback<PatientImageRemoveResponse> responseCallback) {
        getService().patientImageDelete(ZentaliaSharedPreferences.getAuthTokenAsHeader(context), patientId).enqueue(responseCallback);
    }

    public static void practitionerImageDelete(Context context, int practitionerId, Callback<PractitionerImageRemoveResponse> responseCallback) {
        getService().practitionerImageDelete(ZentaliaSharedPreferences.getAuthTokenAsHeader(context), practitionerId).enqueue(responseCallback);
    }

    public static void eventDelete(Context context, int eventId, Callback<AppointmentViewResponse> responseCallback) {
        getService().eventDelete(ZentaliaSharedPreferences.getAuthTokenAsHeader(context), eventId).enqueue(responseCallback);
    }

    public static void eventView(Context context, Long eventId,Callback<EventsViewResponse> responseCallback) {
        getService().eventView(ZentaliaSharedPreferences.getAuthTokenAsHeader(context), eventId).enqueue(responseCallback);
    }
    /**
     * Sends no stored auth header; the username and password are the only inputs.
     */
    public static void login(String username,String password,Callback<LoginResponse> responseCallback) {
        getService().login(username,password).enqueue(responseCallback);
    }

    /**
     * Paged in the same way as patientList and messages: the caller tracks the page number, and
     * this client keeps no paging state.
     */
    public static void invoice(Context context, int page,Callback<InvoiceResponse> responseCallback) {
        getService().invoice(ZentaliaSharedPreferences.getAuthTokenAsHeader(context), page).enqueue(responseCallback);
    }

    public static void patientList(Context context, int page,Callback<PatientListResponse> responseCallback) {
        getService().patientList(ZentaliaSharedPreferences.getAuthTokenAsHeader(context), page).enqueue(responseCallback);
    }

    /**
     * Multipart upload: the text fields arrive as RequestBody parts and the picture as a
     * MultipartBody.Part. Here primary_email comes before patient_uid, the reverse of editpatient.
     * Because every field is a RequestBody, the compiler will not catch a swapped pair.
     */
    public static void addpatient(Context context, RequestBody first_name, RequestBody last_name, MultipartBody.Part profile_pic, RequestBody mobile_number, RequestBody primary_email, RequestBody patient_uid, Callback<AddPatientResponse> responseCallback) {
    getService().addpatient(ZentaliaSharedPreferences.getAuthTokenAsHeader(context), first_name, last_name, profile_pic,mobile_number,primary_email,patient_uid).enqueue(responseCallback);
    }

    /**
     * id selects the record to edit. Note that patient_uid comes before primary_email here.
     */
    public static void editpatient(Context context, int id, RequestBody first_name, RequestBody last_name, MultipartBody.Part profile_pic, RequestBody mobile_number, RequestBody patient_uid, RequestBody primary_email, Callback<EditPatientResponse> responseCallback) {
        getService().editpatient(ZentaliaSharedPreferences.getAuthTokenAsHeader(context), id, first_name, last_name, profile_pic,mobile_number,patient_uid,primary_email).enqueue(responseCallback);
    }

    /**
     * Sends a single file part for the given id.
     */
    public static void uploadFile(Context context, int id, MultipartBody.Part file, Callback<FileUploadPatientResponse> callBack) {
        getService().uploadFile(ZentaliaSharedPreferences.getAuthTokenAsHeader(context), id, file).enqueue(callBack);
    }

    /**
     * The argument order differs from editpatient: here profile_pic comes after qualification and
     * before mobile_number.
     */
    public static void editpractitioner(Context context, int pid, RequestBody first_name, RequestBody last_name, RequestBody practice_number, RequestBody registration_number, RequestBody qualification, MultipartBody.Part profile_pic, RequestBody mobile_number, Callback<PractitionerResponse> responseCallback) {
        getService().editpractitioner(ZentaliaSharedPreferences.getAuthTokenAsHeader(context),pid,first_name,last_name,practice_number,registration_number,qualification,profile_pic,mobile_number).enqueue(responseCallback);
    }

    /**
     * dashboard, timeline and practitioner take nothing beyond the header.
     */
    public static void dashboard(Context context, Callback<DashboardResponse> responseCallback) {
        getService().dashboard(ZentaliaSharedPreferences.getAuthTokenAsHeader(context)).enqueue(responseCallback);
    }

    public static void timeline(Context context, Callback<TimeLineResponse> responseCallback) {
        getService().timeline(ZentaliaSharedPreferences.getAuthTokenAsHeader(context)).enqueue(responseCallback);
    }

    public static void practitioner(Context context, Callback<PractitionerResponse> responseCallback) {
        getService().practitioner(ZentaliaSharedPreferences.getAuthTokenAsHeader(context)).enqueue(responseCallback);
    }

    /**
     * Like login, sends no auth header; only the email address goes to the service.
     */
    public static void forgotPassword(String email, Callback<PasswordForgotResponse> responseCallback) {
        getService().forgotPassword(email).enqueue(responseCallback);
    }

    public static void messages(Context context, int page, Callback<MessageResponse> responseCallback) {
        getService().messages(ZentaliaSharedPreferences.getAuthTokenAsHeader(context), page).enqueue(responseCallback);
    }

    /**
     * The callback receives a PatientDetailmodel directly, rather than a type from the response
     * package.
     */
    public static void patientdetails(Context context, int id, Callback<PatientDetailmodel> responseCallback) {
        getService().patientdetails(ZentaliaSharedPreferences.getAuthTokenAsHeader(context), id).enqueue(responseCallback);
    }

    /**
     * Sends the whole appointment as one AppointmentAddBody object; eventAdd does the same with an
     * EventAddBody.
     */
    public static void appointmentAdd(Context context, AppointmentAddBody appointmentAddBody, Callback<AppointmentAddResponse> responseCallback) {
        getService().appointmentAdd(ZentaliaSharedPreferences.getAuthTokenAsHeader(context), appointmentAddBody).enqueue(responseCallback);
    }

    public static void eventAdd(Context context, EventAddBody eventAddBody, Callback<EventAddResponse> responseCallback) {
        getService().eventAdd(ZentaliaSharedPreferences.getAuthTokenAsHeader(context), eventAddBody).enqueue(responseCallback);
    }

    /**
     * patient and type are passed as ints, and message as plain text.
     */
    public static void sendMessage(Context context, int patient, int type, String message, Callback<PatientSendMessageResponse> responseCallback) {
        getService().sendMessage(ZentaliaSharedPreferences.getAuthTokenAsHeader(context), patient,type,message).enqueue(responseCallback);
    }

    /**
     * markAsPaidType and getMessageType both deliver a GetTypeForPayment.
     */
    public static void markAsPaidType(Context context, int id, Callback<GetTypeForPayment> responseCallback) {
        getService().markAsPaidType(ZentaliaSharedPreferences.getAuthTokenAsHeader(context),id).enqueue(responseCallback);
    }

    public static void getMessageType(Context context, Callback<GetTypeForPayment> responseCallback) {

        getService().getMessageType(ZentaliaSharedPreferences.getAuthTokenAsHeader(context)).enqueue(responseCallback);
    }

    public static void getAccounts(Context context, Callback<AccountsResponse> responseCallback) {
        getService().getAccounts(ZentaliaSharedPreferences.getAuthTokenAsHeader(context)).enqueue(responseCallback);
    }

    /**
     * discount_amount is sent as a double. payment_date is passed as a string in whatever form the
     * caller builds.
     */
    public static void markAsPaid(Context context,int id, String payment_date, int payment_type, double discount_amount, Callback<MarkAsPaymentResponse> responseCallback) {
        getService().markAsPaid(ZentaliaSharedPreferences.getAuthTokenAsHeader(context),id,payment_date,payment_type,discount_amount).enqueue(responseCallback);
    }
    /**
     * Sends each field as a separate argument, whereas eventAdd sends a single EventAddBody.
     */
    public static void editEvent(Context context,int eventId, String description, String date, String start_time, String end_time, Callback<EventEditResponse> responseCallback) {
        getService().editEvent(ZentaliaSharedPreferences.getAuthTokenAsHeader(context),eventId,description,date,start_time,end_time).enqueue(responseCallback);
    }

    /**
     * eventId, patient_id, type and status are all ints, so their order must match the service
     * declaration exactly.
     */
    public static void editAppointment(Context context, int eventId, int patient_id, int type, int status, String date, String start_time, String end_time, Callback<AppointmentEditResponse> responseCallback) {
        getService().editAppointment(ZentaliaSharedPreferences.getAuthTokenAsHeader(context),eventId,patient_id,type,status,date,start_time,end_time).enqueue(responseCallback);
    }

    public static void getSearchPatientResults(Context context, String searchText, Callback<SearchListResultsResponse> responseCallback) {
        getService().getSearchPatientResults(ZentaliaSharedPreferences.getAuthTokenAsHeader(context),searchText).enqueue(responseCallback);
    }

    public static void getInvoiceSearchResults(Context context, String searchText, Callback<InvoiceResponse> responseCallback) {
        getService().getInvoiceSearchResults(ZentaliaSharedPreferences.getAuthTokenAsHeader(context),searchText).enqueue(responseCallback);
    }
    /**
     * emailPerson and remindPerson share EmailResponse and differ only in the service method they
     * call.
     */
    public static void emailPerson(Context context, int id, Callback<EmailResponse> responseCallback) {
        getService().emailPerson(ZentaliaSharedPreferences.getAuthTokenAsHeader(context),id).enqueue(responseCallback);
    }
    public static void remindPerson(Context context,int id, Callback<EmailResponse> responseCallback) {
        getService().remindPerson(ZentaliaSharedPreferences.getAuthTokenAsHeader(context),id).enqueue(responseCallback);
    }
    /**
     * Runs the call synchronously with execute(), so it blocks the calling thread. It must not run
     * on Android's main thread, where network access throws NetworkOnMainThreadException. It
     * returns null on an IOException, and also when the server answers with an error status,
     * because body() is null then.
     */
    public static SearchListResultsResponse getSearchResults(Context context, String searchText){
        SearchListResultsResponse singleSearchListResultsResponse = null;
        try {
            singleSearchListResultsResponse = getService().getSearchResults(ZentaliaSharedPreferences.getAuthTokenAsHeader(context),searchText).execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  singleSearchListResultsResponse;
    }

    /**
     * Follows the same synchronous pattern and null results as getSearchResults, but goes through
     * getSearchResultsAppointments.
     */
    public static SearchListResultsResponse getSearchResultsAppointments(Context context, String searchText){
        SearchListResultsResponse singleSearchListResultsResponse = null;
        try {
            singleSearchListResultsResponse = getService().getSearchResultsAppointments(ZentaliaSharedPreferences.getAuthTokenAsHeader(context),searchText).execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  singleSearchListResultsResponse;
    }

    /**
     * Asynchronous, unlike the two search methods above; both page and query are sent.
     */
    public static void getSearchResultsMessages(Context context, int page, String query, Callback<MessageResponse> responseCallback){
        getService().getSearchResultsMessages(ZentaliaSharedPreferences.getAuthTokenAsHeader(context),page,query).enqueue(responseCallback);
    }

    public static void getPushNotification(Context context,String token,Callback<PushNotificationResponse> responseCallback){
        // The caller supplies only the token. The other two values, true and "FCM", are fixed here
        // on every call.
        getService().getPushNotificationGCM(ZentaliaSharedPreferences.getAuthTokenAsHeader(context),token,true,"FCM").enqueue(responseCallback);
    }
}
