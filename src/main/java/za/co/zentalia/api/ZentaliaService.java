/*
 * Declares the server's HTTP API as a Retrofit interface. Each method maps to one endpoint, and
 * Retrofit builds the request from the annotations. The returned Call sends nothing until execute
 * or enqueue is called. Only login and forgotPassword go out without an Authorization header;
 * every other method takes that header's value as its first argument. Bodies come in three shapes:
 * form-encoded fields, multipart parts for patient, practitioner and file uploads, and two @Body
 * objects for adding appointments and events, serialized by whatever converter the Retrofit
 * instance has. Field, part and query names here must match what the server reads.
 */
package za.co.zentalia.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.OPTIONS;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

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

public interface ZentaliaService {
    /**
     * Header name shared by every authenticated method; as an interface field it is implicitly
     * public, static and final. The authToken string is sent as the whole header value, so callers
     * must include any scheme prefix the server expects. Changing this constant renames the header
     * on all those endpoints at once.
     */
    String HEADER_AUTH = "Authorization";

    //login
    @FormUrlEncoded
    @POST("/api/api-token-auth/")
    Call<LoginResponse> login(@Field("username") String username, @Field("password") String password);

    //timeline
    @GET("/api/timeline/")
    Call<TimeLineResponse> timeline(@Header(HEADER_AUTH) String authToken);

    //api-appointment events
    @GET("/api/calendar_events/")
    Call<CalendarMonthEventResponse> calendarMonthEvent(@Header(HEADER_AUTH) String authToken, @Query("start") String start, @Query("end") String end);

    //api-accounts
    @GET("/api/practitioners/account/")
    Call<AccountsResponse> getAccounts(@Header(HEADER_AUTH) String authToken);

    //api-add patient
    @Multipart
    @POST("/api/patients/add/")
    Call<AddPatientResponse> addpatient(@Header(HEADER_AUTH) String authToken,
                                        @Part("first_name") RequestBody firstName,
                                        @Part("last_name") RequestBody lastName,
                                        @Part MultipartBody.Part image,
                                        @Part("mobile_number") RequestBody mobile_number,
                                        @Part("primary_email") RequestBody primary_email,
                                        @Part("patient_uid") RequestBody patient_uid);

    // mark as payment
    @FormUrlEncoded
    @POST("/api/invoices/{id}/mark_as_paid/")
    Call<MarkAsPaymentResponse> markAsPaid(@Header(HEADER_AUTH) String authToken,
                                           @Path("id") int id,
                                           @Field("payment_date") String payment_date,
                                           @Field("payment_type") int payment_type,
                                           @Field("discount_amount") double discount_amount);

    //file upload
    @Multipart
    @POST("/api/patients/{id}/file_upload/")
    Call<FileUploadPatientResponse> uploadFile(@Header(HEADER_AUTH) String authToken,
                                               @Path("id") int id,
                                               @Part MultipartBody.Part file);

    //edit patient
    @Multipart
    @PUT("/api/patients/{id}/")
    Call<EditPatientResponse> editpatient(@Header(HEADER_AUTH) String authToken,
                                          @Path("id") int id,
                                          @Part("first_name") RequestBody first_name,
                                          @Part("last_name") RequestBody last_name,
                                          @Part MultipartBody.Part image,
                                          @Part("mobile_number") RequestBody mobile_number,
                                          @Part("patient_uid") RequestBody patient_uid,
                                          @Part("primary_email") RequestBody primary_email);

    //email person
    @GET("/api/invoices/{id}/email_to_patient/")
    Call<EmailResponse> emailPerson(@Header(HEADER_AUTH) String authToken,
                                    @Path("id") int id);

    //Forgot password
    @FormUrlEncoded
    @POST("/api/password_reset/")
    Call<PasswordForgotResponse> forgotPassword(@Field("email") String email);

    //invoice list
    @GET("/api/invoices/")
    Call<InvoiceResponse> invoice(@Header(HEADER_AUTH) String authToken,
                                  @Query("page") int page);

    //invoice-remind person
    @GET("/api/invoices/{id}/send_reminder/")
    Call<EmailResponse> remindPerson(@Header(HEADER_AUTH) String authToken,
                                     @Path("id") int id);

    //Invoice_Search
    @GET("/api/invoices/")
    Call<InvoiceResponse> getInvoiceSearchResults(@Header(HEADER_AUTH) String authToken,
                                                  @Query("q") String query);

    /**
     * Fetches practitioner data without any id, while editpractitioner and practitionerImageDelete
     * need the id passed by the caller. Both this call and editpractitioner decode into
     * PractitionerResponse, so one parsing path can handle either result.
     */
    @GET("/api/practitioners/")
    Call<PractitionerResponse> practitioner(@Header(HEADER_AUTH) String authToken);


    /**
     * Sends a multipart PUT. Each named RequestBody becomes a form-data part under its annotation
     * name and keeps its own media type. The unnamed image part must carry its own
     * Content-Disposition name, for example one built with MultipartBody.Part.createFormData. A
     * null argument leaves that part out, so passing null for image sends no image part. The last
     * parameter, named primary_mobile_number, fills the mobile_number part, the same name
     * addpatient and editpatient use.
     */
    @Multipart
    @PUT("/api/practitioners/{id}/")
    Call<PractitionerResponse> editpractitioner(@Header(HEADER_AUTH) String authToken, @Path("id") int id,
                                                @Part("first_name") RequestBody first_name,
                                                @Part("last_name") RequestBody last_name,
                                                @Part("practice_number") RequestBody practice_number,
                                                @Part("registration_number") RequestBody registration_number,
                                                @Part("qualification") RequestBody qualification,
                                                @Part MultipartBody.Part image,
                                                @Part("mobile_number") RequestBody primary_mobile_number);


    //Practitioner_image_delete
    @FormUrlEncoded
    @POST("/api/practitioners/image/delete/")
    Call<PractitionerImageRemoveResponse> practitionerImageDelete(@Header(HEADER_AUTH) String authToken,
                                                                  @Field("practitioner_id") int id);

    //Post_PushNotification_GCM
    @FormUrlEncoded
    @POST("/api/practitioners/gcm_device_update/")
    Call<PushNotificationResponse> getPushNotificationGCM(@Header(HEADER_AUTH) String authToken,
                                                          @Field("registration_id") String registration_id,
                                                          @Field("active") boolean active,
                                                          @Field("cloud_message_type") String cloud_message_type);


    /**
     * Takes only the auth header. The paged list calls such as invoice, messages and patientList
     * differ here: each also adds an int page query parameter.
     */
    @GET("/api/dashboard/")
    Call<DashboardResponse> dashboard(@Header(HEADER_AUTH) String authToken);

    //Message_search
    @GET("/api/message_outbox/")
    Call<MessageResponse> getSearchResultsMessages(@Header(HEADER_AUTH) String authToken, @Query("page") int page, @Query("q") String query);

    //patient list
    @GET("/api/patients/")
    Call<PatientListResponse> patientList(@Header(HEADER_AUTH) String authToken, @Query("page") int page);

    //message types for sending to a patient
    @OPTIONS("/api/patients/send_message/")
    Call<GetTypeForPayment> getMessageType(@Header(HEADER_AUTH) String authToken);

    //send message patient
    @FormUrlEncoded
    @POST("/api/patients/send_message/")
    Call<PatientSendMessageResponse> sendMessage(@Header(HEADER_AUTH) String authToken, @Field("patient") int patient_id, @Field("type") int type, @Field("message") String message);

    /**
     * Sends an OPTIONS request to the same path as markAsPaid, for the same invoice id, and
     * decodes the reply into GetTypeForPayment. There the payment type description sits under
     * actions.POST.payment_type. getMessageType does the same for the send_message path, with its
     * data under actions.POST.type. The interface imposes no order between an OPTIONS call and the
     * matching POST; callers decide when to fetch the options.
     */
    @OPTIONS("/api/invoices/{id}/mark_as_paid/")
    Call<GetTypeForPayment> markAsPaidType(@Header(HEADER_AUTH) String authToken, @Path("id") int id);

    //patient details
    @GET("/api/patients/{id}")
    Call<PatientDetailmodel> patientdetails(@Header(HEADER_AUTH) String authToken, @Path("id") int id);

    //search results
    @GET("/api/patients/search/")
    Call<SearchListResultsResponse> getSearchPatientResults(@Header(HEADER_AUTH) String authToken, @Query("q") String query);

    /**
     * Same path, header and q parameter as getSearchPatientResults, so for a given query both
     * methods build the same request and return SearchListResultsResponse. A null query leaves q
     * out of the URL.
     */
    @GET("/api/patients/search/")
    Call<SearchListResultsResponse> getSearchResults(@Header(HEADER_AUTH) String authToken, @Query("q") String query);

    /**
     * Uses the same q parameter as the patient searches but a different path. The result decodes
     * into the same SearchListResultsResponse type, so the type alone does not tell which search
     * produced it.
     */
    @GET("/api/appointments/appointment_type/search/")
    Call<SearchListResultsResponse> getSearchResultsAppointments(@Header(HEADER_AUTH) String authToken, @Query("q") String query);

    //Appointment View
    @GET("/api/appointments/{id}/")
    Call<AppointmentViewResponse> appointmentView(@Header(HEADER_AUTH) String authToken, @Path("id") Long id);

    //Event view
    @GET("/api/events/{id}/")
    Call<EventsViewResponse> eventView(@Header(HEADER_AUTH) String authToken, @Path("id") Long id);

    //patient image delete
    @FormUrlEncoded
    @POST("/api/patients/image/delete/")
    Call<PatientImageRemoveResponse> patientImageDelete(@Header(HEADER_AUTH) String authToken, @Field("patient_id") int patient_id);


    //message list
    @GET("/api/message_outbox/")
    Call<MessageResponse> messages(@Header(HEADER_AUTH) String authToken, @Query("page") int page);

    //appointment add
    @POST("/api/appointments/add/")
    Call<AppointmentAddResponse> appointmentAdd(@Header(HEADER_AUTH) String authToken, @Body AppointmentAddBody body);

    //appointment edit
    @FormUrlEncoded
    @PUT("/api/appointments/{id}/")
    Call<AppointmentEditResponse> editAppointment(@Header(HEADER_AUTH) String authToken,
                                                   @Path("id") int id, @Field("patient") int patient,
                                                   @Field("type") int type,
                                                   @Field("status") int status,
                                                   @Field("date") String date,
                                                   @Field("start_time") String start_time,
                                                   @Field("end_time") String end_time);

    //appointment delete
    @DELETE("/api/appointments/{id}/")
    Call<AppointmentViewResponse> appointmentDelete(@Header(HEADER_AUTH) String authToken, @Path("id") int id);

    //events add
    @POST("/api/events/add/")
    Call<EventAddResponse> eventAdd(@Header(HEADER_AUTH) String authToken, @Body EventAddBody body);

    //events edit
    @FormUrlEncoded
    @PUT("/api/events/{id}/")
    Call<EventEditResponse> editEvent(@Header(HEADER_AUTH) String authToken,
                                      @Path("id") int id,
                                      @Field("description") String description,
                                      @Field("date") String date,
                                      @Field("start_time") String start_time,
                                      @Field("end_time") String end_time);

    //Event delete
    @DELETE("/api/events/{id}/")
    Call<AppointmentViewResponse> eventDelete(@Header(HEADER_AUTH) String authToken, @Path("id") int id);


}
