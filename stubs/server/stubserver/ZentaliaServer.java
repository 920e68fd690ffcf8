// Stand-in for the app's REST server, which can't be had: every endpoint of ZentaliaService, answered
// from in-memory state (Store) that the calls change.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Http.Refused;
import stubserver.Store.Appointment;
import stubserver.Store.AppointmentType;
import stubserver.Store.Choice;
import stubserver.Store.Event;
import stubserver.Store.Invoice;
import stubserver.Store.Message;
import stubserver.Store.Patient;
import stubserver.Store.Practitioner;

import static stubserver.Http.map;

/**
 * The server: routes, token check and the handlers. Start it with {@link #main} (port 8000 or
 * args[0]) or, in tests, with {@link #startForTests()}.
 */
public class ZentaliaServer {

    private static final DateTimeFormatter DATE_IN = DateTimeFormatter.ofPattern("uuuu-M-d");
    private static final DateTimeFormatter TIME_OUT = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter TIME_SECONDS = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter MESSAGE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    private static final String APPOINTMENT_COLOR = "#1E88E5";
    private static final String EVENT_COLOR = "#43A047";
    private static final int MAX_MESSAGE_LENGTH = 160;

    private static final String TEST_URL_PROPERTY = "stubserver.test.url";

    /** An answer: JSON (body) or raw bytes of a content type. */
    private static class Reply {
        final int status;
        final Object body;
        final String contentType;
        final byte[] bytes;

        Reply(int status, Object body) {
            this(status, body, null, null);
        }

        Reply(int status, Object body, String contentType, byte[] bytes) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private interface Handler {
        Reply handle(Http r, Practitioner user);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final boolean open;
        final Handler handler;

        Route(String method, String regex, boolean open, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.open = open;
            this.handler = handler;
        }
    }

    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final ZoneId zone = ZoneId.systemDefault();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        ZentaliaServer s = new ZentaliaServer();
        s.start(port);
        System.out.println("Zentalia server stand-in listening on http://localhost:" + s.port() + "/");
        System.out.println("Log in as drsmith / secret123");
    }

    /**
     * Starts one server on a free port the first time, and returns its base URL every time. The URL
     * is also kept in a system property, so a copy of this class loaded by another class loader
     * (Robolectric loads test classes per sandbox) finds the same server.
     */
    public static String startForTests() {
        synchronized (System.class) {
            String url = System.getProperty(TEST_URL_PROPERTY);
            if (url == null) {
                ZentaliaServer s = new ZentaliaServer();
                IOException[] failure = new IOException[1];
                // started from a daemon thread, so the server's own dispatcher thread is a daemon
                // too and never keeps a finished test run alive
                Thread starter = new Thread(() -> {
                    try {
                        s.start(0);
                    } catch (IOException e) {
                        failure[0] = e;
                    }
                });
                starter.setDaemon(true);
                starter.start();
                try {
                    starter.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Interrupted while starting the server stand-in", e);
                }
                if (failure[0] != null) {
                    throw new IllegalStateException("Could not start the server stand-in", failure[0]);
                }
                url = "http://localhost:" + s.port() + "/";
                System.setProperty(TEST_URL_PROPERTY, url);
            }
            return url;
        }
    }

    ZentaliaServer() {
        // login and password reset are the only calls without a token
        route("POST", "/api/api-token-auth/", true, this::login);
        route("POST", "/api/password_reset/", true, this::passwordReset);
        route("GET", "/media/(.+)", true, this::media);
        route("GET", "/invoices/(\\d+)/pdf/", true, this::invoicePdf);

        route("GET", "/api/dashboard/", false, this::dashboard);
        route("GET", "/api/timeline/", false, this::timeline);
        route("GET", "/api/calendar_events/", false, this::calendarEvents);

        route("POST", "/api/appointments/add/", false, this::appointmentAdd);
        route("GET", "/api/appointments/appointment_type/search/", false, this::appointmentTypeSearch);
        route("GET", "/api/appointments/(\\d+)/", false, this::appointmentView);
        route("PUT", "/api/appointments/(\\d+)/", false, this::appointmentEdit);
        route("DELETE", "/api/appointments/(\\d+)/", false, this::appointmentDelete);

        route("POST", "/api/events/add/", false, this::eventAdd);
        route("GET", "/api/events/(\\d+)/", false, this::eventView);
        route("PUT", "/api/events/(\\d+)/", false, this::eventEdit);
        route("DELETE", "/api/events/(\\d+)/", false, this::eventDelete);

        route("GET", "/api/patients/", false, this::patientList);
        route("GET", "/api/patients/search/", false, this::patientSearch);
        route("POST", "/api/patients/add/", false, this::patientAdd);
        route("POST", "/api/patients/image/delete/", false, this::patientImageDelete);
        route("OPTIONS", "/api/patients/send_message/", false, this::messageOptions);
        route("POST", "/api/patients/send_message/", false, this::sendMessage);
        route("GET", "/api/patients/(\\d+)/?", false, this::patientDetail);
        route("PUT", "/api/patients/(\\d+)/", false, this::patientEdit);
        route("POST", "/api/patients/(\\d+)/file_upload/", false, this::fileUpload);
        route("GET", "/api/message_outbox/", false, this::messageOutbox);

        route("GET", "/api/invoices/", false, this::invoiceList);
        route("GET", "/api/invoices/(\\d+)/email_to_patient/", false, this::invoiceEmail);
        route("GET", "/api/invoices/(\\d+)/send_reminder/", false, this::invoiceReminder);
        route("OPTIONS", "/api/invoices/(\\d+)/mark_as_paid/", false, this::markAsPaidOptions);
        route("POST", "/api/invoices/(\\d+)/mark_as_paid/", false, this::markAsPaid);

        route("GET", "/api/practitioners/", false, this::practitioner);
        route("GET", "/api/practitioners/account/", false, this::account);
        route("POST", "/api/practitioners/image/delete/", false, this::practitionerImageDelete);
        route("POST", "/api/practitioners/gcm_device_update/", false, this::deviceUpdate);
        route("PUT", "/api/practitioners/(\\d+)/", false, this::practitionerEdit);
    }

    private void route(String method, String regex, boolean open, Handler handler) {
        routes.add(new Route(method, regex, open, handler));
    }

    void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(8, runnable -> {
            Thread t = new Thread(runnable, "zentalia-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", exchange -> {
            Http r = new Http(exchange);
            Reply reply;
            try {
                if (r.bodyError != null) {
                    throw r.bodyError;
                }
                reply = dispatch(r);
            } catch (Refused e) {
                r.sendErrors(e.status, e.getMessage());
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
                r.sendErrors(500, "Server error: " + e);
                return;
            }
            if (reply.bytes != null) {
                r.send(reply.status, reply.contentType, reply.bytes);
            } else {
                r.send(reply.status, reply.body);
            }
        });
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    private Reply dispatch(Http r) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(r.method) && !(route.method.equals("GET") && r.method.equals("HEAD"))) {
                continue;
            }
            String[] args = new String[m.groupCount()];
            for (int i = 0; i < args.length; i++) {
                args[i] = m.group(i + 1);
            }
            r.pathArgs = args;
            synchronized (store) {
                Practitioner user = route.open ? null : authenticate(r);
                return route.handler.handle(r, user);
            }
        }
        if (pathKnown) {
            throw new Refused(405, "Method \"" + r.method + "\" not allowed.");
        }
        throw new Refused(404, "Not found.");
    }

    private Practitioner authenticate(Http r) {
        String header = r.header("Authorization");
        if (header == null || !header.startsWith("Token ")) {
            throw new Refused(403, "Authentication credentials were not provided.");
        }
        Integer id = store.tokens.get(header.substring("Token ".length()).trim());
        if (id == null || !store.practitioners.containsKey(id)) {
            throw new Refused(403, "Invalid token.");
        }
        return store.practitioners.get(id);
    }

    // ---------------------------------------------------------------- login

    private Reply login(Http r, Practitioner none) {
        String username = r.required("username");
        String password = r.required("password");
        for (Practitioner p : store.practitioners.values()) {
            if (p.username.equals(username) && p.password.equals(password)) {
                byte[] bytes = new byte[20];
                random.nextBytes(bytes);
                StringBuilder token = new StringBuilder();
                for (byte b : bytes) {
                    token.append(String.format("%02x", b));
                }
                store.tokens.put(token.toString(), p.id);
                return new Reply(200, map("token", token.toString(), "user_type", "practitioner"));
            }
        }
        throw new Refused(400, "Unable to log in with provided credentials.");
    }

    private Reply passwordReset(Http r, Practitioner none) {
        String email = r.required("email");
        for (Practitioner p : store.practitioners.values()) {
            if (p.email.equalsIgnoreCase(email)) {
                return new Reply(200, map("status", "OK"));
            }
        }
        throw new Refused(400, "There is no active user associated with this e-mail address.");
    }

    // ---------------------------------------------------------------- dashboard, timeline, calendar

    private Reply dashboard(Http r, Practitioner user) {
        LocalDate today = LocalDate.now(zone);
        int todays = 0;
        for (Appointment a : store.appointments.values()) {
            if (a.date.equals(today)) {
                todays++;
            }
        }
        int unpaid = 0;
        for (Invoice i : store.invoices.values()) {
            if (!Store.STATUS_PAID.equals(i.status)) {
                unpaid++;
            }
        }
        List<Object> data = new ArrayList<>();
        data.add(map("title", "Appointments Today", "count", todays));
        data.add(map("title", "Patients", "count", store.patients.size()));
        data.add(map("title", "Unpaid Invoices", "count", unpaid));
        data.add(map("title", "Messages Sent", "count", store.messages.size()));
        return new Reply(200, map("data", data));
    }

    private Reply timeline(Http r, Practitioner user) {
        LocalDate today = LocalDate.now(zone);
        List<Object[]> items = new ArrayList<>(); // {start, entry}
        int appointments = 0;
        int events = 0;
        for (Appointment a : store.appointments.values()) {
            if (a.date.equals(today)) {
                appointments++;
                items.add(new Object[]{a.start, map("id", a.id, "type", "appointment",
                        "title", patientName(a.patient), "description", typeName(a.type),
                        "start_time", a.start.format(TIME_SECONDS))});
            }
        }
        for (Event e : store.events.values()) {
            if (e.date.equals(today)) {
                events++;
                items.add(new Object[]{e.start, map("id", e.id, "type", "event", "title", "Event",
                        "description", e.description, "start_time", e.start.format(TIME_SECONDS))});
            }
        }
        items.sort(Comparator.comparing(item -> (LocalTime) item[0]));
        List<Object> entries = new ArrayList<>();
        for (Object[] item : items) {
            entries.add(item[1]);
        }
        String message = items.isEmpty()
                ? "Nothing booked for today. Time for a coffee!"
                : "Today: " + plural(appointments, "appointment") + " and " + plural(events, "event") + ".";
        return new Reply(200, map("data", map("message", message, "events", entries)));
    }

    private Reply calendarEvents(Http r, Practitioner user) {
        LocalDate start = parseDate("start", r.queryParam("start"));
        LocalDate end = parseDate("end", r.queryParam("end"));
        List<Object[]> items = new ArrayList<>(); // {date, start, entry}
        for (Appointment a : store.appointments.values()) {
            if (!a.date.isBefore(start) && !a.date.isAfter(end)) {
                String title = patientName(a.patient) + " - " + typeName(a.type);
                items.add(new Object[]{a.date, a.start, calendarEntry(r, a.id, title, a.date, a.start, a.end,
                        APPOINTMENT_COLOR, "api/appointments/")});
            }
        }
        for (Event e : store.events.values()) {
            if (!e.date.isBefore(start) && !e.date.isAfter(end)) {
                items.add(new Object[]{e.date, e.start, calendarEntry(r, e.id, e.description, e.date, e.start, e.end,
                        EVENT_COLOR, "api/events/")});
            }
        }
        items.sort(Comparator.comparing((Object[] item) -> (LocalDate) item[0]).thenComparing(item -> (LocalTime) item[1]));
        List<Object> entries = new ArrayList<>();
        for (Object[] item : items) {
            entries.add(item[2]);
        }
        return new Reply(200, map("events", entries));
    }

    private Map<String, Object> calendarEntry(Http r, long id, String title, LocalDate date, LocalTime start, LocalTime end,
                                              String color, String urlPath) {
        long minutes = Math.max(0, ChronoUnit.MINUTES.between(start, end));
        long epoch = date.atTime(start).atZone(zone).toInstant().toEpochMilli();
        return map("id", id, "title", title, "date", date.toString(), "start_time", start.format(TIME_OUT),
                "duration", String.valueOf(minutes), "color", color, "url", r.baseUrl() + urlPath + id + "/",
                "event_date", String.valueOf(epoch));
    }

    // ---------------------------------------------------------------- appointments

    private Reply appointmentAdd(Http r, Practitioner user) {
        int patientId = r.requiredInt("patient");
        int typeId = r.requiredInt("type");
        LocalDate date = parseDate("date", r.required("date"));
        LocalTime start = parseTime("start_time", r.required("start_time"));
        Patient patient = patientFromBody(patientId);
        AppointmentType type = typeFromBody(typeId);
        List<Object> created = new ArrayList<>();
        for (LocalDate day : occurrences(r, date)) {
            Appointment a = new Appointment();
            a.id = store.nextCalendarId++;
            a.patient = patient.id;
            a.type = type.id;
            a.status = Store.APPOINTMENT_BOOKED;
            a.date = day;
            a.start = start;
            a.end = start.plusMinutes(type.duration);
            store.appointments.put(a.id, a);
            raiseInvoice(a, type);
            created.add(appointmentJson(a));
        }
        return new Reply(201, map("appointments", created));
    }

    private void raiseInvoice(Appointment a, AppointmentType type) {
        Invoice i = new Invoice();
        i.id = store.nextInvoiceId++;
        i.number = String.format("INV-%05d", i.id);
        i.appointment = a.id;
        i.patient = a.patient;
        i.type = type.name;
        i.date = a.date;
        i.amount = type.price;
        i.status = Store.STATUS_UNPAID;
        store.invoices.put(i.id, i);
    }

    /** The unpaid invoice raised for an appointment, or null. */
    private Invoice unpaidInvoiceOf(long appointmentId) {
        for (Invoice i : store.invoices.values()) {
            if (i.appointment == appointmentId && !Store.STATUS_PAID.equals(i.status)) {
                return i;
            }
        }
        return null;
    }

    private Reply appointmentView(Http r, Practitioner user) {
        return new Reply(200, appointmentJson(appointment(r)));
    }

    private Reply appointmentEdit(Http r, Practitioner user) {
        Appointment a = appointment(r);
        Patient patient = patientFromBody(r.requiredInt("patient"));
        AppointmentType type = typeFromBody(r.requiredInt("type"));
        int status = r.requiredInt("status");
        LocalDate date = parseDate("date", r.required("date"));
        LocalTime start = parseTime("start_time", r.required("start_time"));
        LocalTime end = parseTime("end_time", r.required("end_time"));
        a.patient = patient.id;
        a.type = type.id;
        a.status = status;
        a.date = date;
        a.start = start;
        a.end = end;
        // an unpaid invoice follows its appointment; a paid one stays as it was paid
        Invoice invoice = unpaidInvoiceOf(a.id);
        if (invoice != null) {
            invoice.patient = patient.id;
            invoice.type = type.name;
            invoice.amount = type.price;
            invoice.date = date;
        }
        return new Reply(200, appointmentJson(a));
    }

    private Reply appointmentDelete(Http r, Practitioner user) {
        Appointment a = appointment(r);
        store.appointments.remove(a.id);
        Invoice invoice = unpaidInvoiceOf(a.id);
        if (invoice != null) {
            store.invoices.remove(invoice.id);
        }
        return new Reply(200, appointmentJson(a));
    }

    private Reply appointmentTypeSearch(Http r, Practitioner user) {
        String q = lower(r.queryParam("q"));
        List<Object> results = new ArrayList<>();
        for (AppointmentType t : store.appointmentTypes.values()) {
            if (q == null || t.name.toLowerCase(Locale.ROOT).contains(q)) {
                results.add(map("id", t.id, "value", t.name));
            }
        }
        return new Reply(200, map("results", results));
    }

    private Map<String, Object> appointmentJson(Appointment a) {
        return map("id", a.id, "patient", a.patient, "type", a.type, "status", a.status,
                "description", typeName(a.type) + " - " + patientName(a.patient),
                "date", a.date.toString(), "start_time", a.start.format(TIME_OUT), "end_time", a.end.format(TIME_OUT));
    }

    private Appointment appointment(Http r) {
        Appointment a = store.appointments.get((long) r.pathId(0));
        if (a == null) {
            throw new Refused(404, "Appointment not found.");
        }
        return a;
    }

    // ---------------------------------------------------------------- events

    private Reply eventAdd(Http r, Practitioner user) {
        String description = r.required("description");
        LocalDate date = parseDate("date", r.required("date"));
        LocalTime start = parseTime("start_time", r.required("start_time"));
        LocalTime end = parseTime("end_time", r.required("end_time"));
        List<Object> created = new ArrayList<>();
        for (LocalDate day : occurrences(r, date)) {
            Event e = new Event();
            e.id = store.nextCalendarId++;
            e.description = description;
            e.date = day;
            e.start = start;
            e.end = end;
            store.events.put(e.id, e);
            created.add(eventJson(e));
        }
        return new Reply(201, map("events", created));
    }

    private Reply eventView(Http r, Practitioner user) {
        return new Reply(200, eventJson(event(r)));
    }

    private Reply eventEdit(Http r, Practitioner user) {
        Event e = event(r);
        String description = r.required("description");
        LocalDate date = parseDate("date", r.required("date"));
        LocalTime start = parseTime("start_time", r.required("start_time"));
        LocalTime end = parseTime("end_time", r.required("end_time"));
        e.description = description;
        e.date = date;
        e.start = start;
        e.end = end;
        return new Reply(200, eventJson(e));
    }

    private Reply eventDelete(Http r, Practitioner user) {
        Event e = event(r);
        store.events.remove(e.id);
        return new Reply(200, eventJson(e));
    }

    private Map<String, Object> eventJson(Event e) {
        return map("id", e.id, "description", e.description, "date", e.date.toString(),
                "start_time", e.start.format(TIME_OUT), "end_time", e.end.format(TIME_OUT));
    }

    private Event event(Http r) {
        Event e = store.events.get((long) r.pathId(0));
        if (e == null) {
            throw new Refused(404, "Event not found.");
        }
        return e;
    }

    /**
     * The days an added appointment or event falls on: the date itself, and for each recurring_data
     * entry every day (1), week (2) or month (3) after it up to repeat_date.
     */
    private List<LocalDate> occurrences(Http r, LocalDate first) {
        TreeSet<LocalDate> days = new TreeSet<>();
        days.add(first);
        Object recurring = r.json instanceof Map ? ((Map<?, ?>) r.json).get("recurring_data") : null;
        if (recurring instanceof List) {
            for (Object item : (List<?>) recurring) {
                if (!(item instanceof Map)) {
                    throw new Refused(400, "recurring_data: Expected a list of {repeat, repeat_date}.");
                }
                Object repeat = ((Map<?, ?>) item).get("repeat");
                Object until = ((Map<?, ?>) item).get("repeat_date");
                if (!(repeat instanceof Number)) {
                    throw new Refused(400, "recurring_data: repeat is required.");
                }
                if (until == null) {
                    throw new Refused(400, "recurring_data: repeat_date is required.");
                }
                int code = ((Number) repeat).intValue();
                LocalDate last = parseDate("repeat_date", until.toString());
                if (code < 1 || code > 3) {
                    throw new Refused(400, "recurring_data: repeat must be 1 (daily), 2 (weekly) or 3 (monthly).");
                }
                for (int k = 1; ; k++) {
                    LocalDate day = code == 1 ? first.plusDays(k) : code == 2 ? first.plusWeeks(k) : first.plusMonths(k);
                    if (day.isAfter(last)) {
                        break;
                    }
                    days.add(day);
                }
            }
        } else if (recurring != null) {
            throw new Refused(400, "recurring_data: Expected a list of {repeat, repeat_date}.");
        }
        return new ArrayList<>(days);
    }

    // ---------------------------------------------------------------- patients

    private Reply patientList(Http r, Practitioner user) {
        String q = lower(r.queryParam("q"));
        List<Object> rows = new ArrayList<>();
        for (Patient p : sortedPatients()) {
            if (q == null || p.fullName().toLowerCase(Locale.ROOT).contains(q)
                    || (p.lastName + " " + p.firstName).toLowerCase(Locale.ROOT).contains(q)) {
                rows.add(map("id", p.id, "first_name", p.firstName, "last_name", p.lastName,
                        "mobile_number", p.mobileNumber));
            }
        }
        return new Reply(200, r.page(rows));
    }

    private Reply patientSearch(Http r, Practitioner user) {
        String q = lower(r.queryParam("q"));
        List<Object> results = new ArrayList<>();
        for (Patient p : sortedPatients()) {
            if (q == null || p.fullName().toLowerCase(Locale.ROOT).contains(q)
                    || (p.lastName + " " + p.firstName).toLowerCase(Locale.ROOT).contains(q)) {
                results.add(map("id", p.id, "value", p.fullName()));
            }
        }
        return new Reply(200, map("results", results));
    }

    private List<Patient> sortedPatients() {
        List<Patient> list = new ArrayList<>(store.patients.values());
        list.sort(Comparator.comparing((Patient p) -> p.lastName.toLowerCase(Locale.ROOT))
                .thenComparing(p -> p.firstName.toLowerCase(Locale.ROOT))
                .thenComparingInt(p -> p.id));
        return list;
    }

    private Reply patientDetail(Http r, Practitioner user) {
        return new Reply(200, patientJson(r, patient(r)));
    }

    private Reply patientAdd(Http r, Practitioner user) {
        Patient p = new Patient();
        readPatient(r, p);
        p.id = store.nextPatientId++;
        store.patients.put(p.id, p);
        storeImage(r, "image", "patients/" + p.id, path -> p.image = path);
        return new Reply(201, patientJson(r, p));
    }

    private Reply patientEdit(Http r, Practitioner user) {
        Patient p = patient(r);
        readPatient(r, p);
        storeImage(r, "image", "patients/" + p.id, path -> p.image = path);
        return new Reply(200, patientJson(r, p));
    }

    private void readPatient(Http r, Patient p) {
        String first = r.required("first_name");
        String last = r.required("last_name");
        String mobile = r.required("mobile_number");
        String email = r.required("primary_email");
        p.firstName = first;
        p.lastName = last;
        p.mobileNumber = mobile;
        p.primaryEmail = email;
        p.patientUid = r.field("patient_uid");
    }

    private Reply fileUpload(Http r, Practitioner user) {
        Patient p = patient(r);
        Http.Upload upload = r.files.get("file");
        if (upload == null) {
            throw new Refused(400, "file: No file was submitted.");
        }
        String path = keep(upload, "patients/" + p.id);
        p.files.add(path);
        if (isImage(upload)) {
            p.image = path;
        }
        return new Reply(201, map("patient", p.id, "file", r.absolute(path), "image", r.absolute(p.image)));
    }

    private Reply patientImageDelete(Http r, Practitioner user) {
        Patient p = store.patients.get(r.requiredInt("patient_id"));
        if (p == null) {
            throw new Refused(404, "Patient not found.");
        }
        p.image = null;
        return new Reply(200, patientJson(r, p));
    }

    private Map<String, Object> patientJson(Http r, Patient p) {
        List<Object> files = new ArrayList<>();
        for (String f : p.files) {
            files.add(r.absolute(f));
        }
        return map("id", p.id, "first_name", p.firstName, "last_name", p.lastName, "mobile_number", p.mobileNumber,
                "primary_email", p.primaryEmail, "patient_uid", p.patientUid, "image", r.absolute(p.image),
                "files", files);
    }

    private Patient patient(Http r) {
        Patient p = store.patients.get(r.pathId(0));
        if (p == null) {
            throw new Refused(404, "Patient not found.");
        }
        return p;
    }

    // ---------------------------------------------------------------- messages

    private Reply messageOptions(Http r, Practitioner user) {
        return new Reply(200, map("name", "Send Message", "actions", map("POST",
                map("type", map("type", "choice", "required", true, "label", "Type",
                        "choices", choices(store.messageTypes))))));
    }

    private Reply sendMessage(Http r, Practitioner user) {
        int patientId = r.requiredInt("patient");
        int typeId = r.requiredInt("type");
        String text = r.fields.get("message");
        if (text == null || text.trim().isEmpty()) {
            throw new Refused(400, "message: This field may not be blank.");
        }
        if (text.length() > MAX_MESSAGE_LENGTH) {
            throw new Refused(400, "message: Ensure this field has no more than " + MAX_MESSAGE_LENGTH
                    + " characters (it has " + text.length() + ").");
        }
        Patient patient = patientFromBody(patientId);
        Choice type = store.messageTypes.get(typeId);
        if (type == null) {
            throw new Refused(400, "type: \"" + typeId + "\" is not a valid choice.");
        }
        Message m = new Message();
        m.id = store.nextMessageId++;
        m.patient = patient.id;
        m.type = type.value;
        m.text = text;
        m.date = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        m.zentaliaStatus = "Successful";
        // the provider can deliver only to a contact the patient has for that kind of message
        String contact = type.displayName.equals("Email") ? patient.primaryEmail : patient.mobileNumber;
        m.providerStatus = contact == null || contact.isEmpty() ? "Failed" : "Successful";
        store.messages.add(m);
        return new Reply(201, messageJson(m));
    }

    private Reply messageOutbox(Http r, Practitioner user) {
        String q = lower(r.queryParam("q"));
        List<Message> list = new ArrayList<>(store.messages);
        list.sort(Comparator.comparing((Message m) -> m.date).thenComparingInt(m -> m.id).reversed());
        List<Object> rows = new ArrayList<>();
        for (Message m : list) {
            if (q == null || patientName(m.patient).toLowerCase(Locale.ROOT).contains(q)
                    || m.text.toLowerCase(Locale.ROOT).contains(q)) {
                rows.add(messageJson(m));
            }
        }
        return new Reply(200, r.page(rows));
    }

    private Map<String, Object> messageJson(Message m) {
        Choice type = store.messageTypes.get(m.type);
        return map("id", m.id, "patient", patientName(m.patient), "date", MESSAGE_DATE.format(m.date),
                "type", type.displayName, "zentalia_status", m.zentaliaStatus, "provider_status", m.providerStatus,
                "message", m.text, "message_type_color", type.color);
    }

    // ---------------------------------------------------------------- invoices

    private Reply invoiceList(Http r, Practitioner user) {
        String q = lower(r.queryParam("q"));
        List<Invoice> list = new ArrayList<>(store.invoices.values());
        list.sort(Comparator.comparing((Invoice i) -> i.date).thenComparingInt(i -> i.id).reversed());
        List<Object> rows = new ArrayList<>();
        for (Invoice i : list) {
            if (q == null || patientName(i.patient).toLowerCase(Locale.ROOT).contains(q)
                    || i.number.toLowerCase(Locale.ROOT).contains(q)) {
                rows.add(invoiceJson(r, i));
            }
        }
        return new Reply(200, r.page(rows));
    }

    private Reply invoiceEmail(Http r, Practitioner user) {
        Invoice i = invoice(r);
        Patient p = store.patients.get(i.patient);
        if (p == null || p.primaryEmail == null) {
            throw new Refused(400, "The patient has no email address.");
        }
        i.emailed.add(Instant.now());
        return new Reply(200, map("message", "Invoice " + i.number + " emailed to " + p.primaryEmail + ".",
                "times_emailed", i.emailed.size()));
    }

    private Reply invoiceReminder(Http r, Practitioner user) {
        Invoice i = invoice(r);
        i.reminded.add(Instant.now());
        return new Reply(200, map("message", "Reminder for invoice " + i.number + " sent to " + patientName(i.patient) + ".",
                "reminders_sent", i.reminded.size()));
    }

    private Reply markAsPaidOptions(Http r, Practitioner user) {
        invoice(r);
        return new Reply(200, map("name", "Mark As Paid", "actions", map("POST",
                map("payment_type", map("type", "choice", "required", true, "label", "Payment type",
                        "choices", choices(store.paymentTypes))))));
    }

    private Reply markAsPaid(Http r, Practitioner user) {
        Invoice i = invoice(r);
        if (Store.STATUS_PAID.equals(i.status)) {
            throw new Refused(400, "Invoice " + i.number + " is already paid.");
        }
        LocalDate date = parseDate("payment_date", r.required("payment_date"));
        int typeId = r.requiredInt("payment_type");
        if (!store.paymentTypes.containsKey(typeId)) {
            throw new Refused(400, "payment_type: \"" + typeId + "\" is not a valid choice.");
        }
        double discount = 0;
        String rawDiscount = r.field("discount_amount");
        if (rawDiscount != null) {
            try {
                discount = Double.parseDouble(rawDiscount);
            } catch (NumberFormatException e) {
                throw new Refused(400, "discount_amount: A valid number is required.");
            }
        }
        if (discount < 0 || discount > i.amount) {
            throw new Refused(400, "discount_amount: Must be between 0 and the invoice amount.");
        }
        i.status = Store.STATUS_PAID;
        i.paymentDate = date;
        i.paymentType = typeId;
        i.discount = discount;
        return new Reply(200, invoiceJson(r, i));
    }

    private Reply invoicePdf(Http r, Practitioner none) {
        Invoice i = invoice(r);
        List<String> lines = new ArrayList<>();
        lines.add("Invoice number: " + i.number);
        lines.add("Date: " + i.date);
        lines.add("Patient: " + patientName(i.patient));
        lines.add("Appointment type: " + i.type);
        lines.add(String.format(Locale.ROOT, "Amount: R%.2f", i.amount));
        lines.add("Status: " + i.status);
        if (Store.STATUS_PAID.equals(i.status)) {
            lines.add("Paid on: " + i.paymentDate + " by " + store.paymentTypes.get(i.paymentType).displayName);
            lines.add(String.format(Locale.ROOT, "Discount: R%.2f", i.discount));
            lines.add(String.format(Locale.ROOT, "Amount paid: R%.2f", i.amount - i.discount));
        }
        Practitioner p = store.practitioners.values().iterator().next();
        lines.add("");
        lines.add("Practitioner: " + p.title + " " + p.firstName + " " + p.lastName + ", practice " + p.practiceNumber);
        return new Reply(200, null, "application/pdf", InvoicePdf.render("Invoice " + i.number, lines));
    }

    private Map<String, Object> invoiceJson(Http r, Invoice i) {
        String color = Store.STATUS_PAID.equals(i.status) ? "#27AE60" : "#E74C3C";
        return map("id", i.id, "number", i.number, "patient", patientName(i.patient), "date", i.date.toString(),
                "type", i.type, "amount", i.amount, "status", i.status, "status_color", color,
                "pdf_url", r.baseUrl() + "invoices/" + i.id + "/pdf/");
    }

    private Invoice invoice(Http r) {
        Invoice i = store.invoices.get(r.pathId(0));
        if (i == null) {
            throw new Refused(404, "Invoice not found.");
        }
        return i;
    }

    // ---------------------------------------------------------------- practitioner

    private Reply practitioner(Http r, Practitioner user) {
        List<Object> results = new ArrayList<>();
        results.add(practitionerJson(r, user));
        return new Reply(200, map("results", results));
    }

    private Reply practitionerEdit(Http r, Practitioner user) {
        if (r.pathId(0) != user.id) {
            throw new Refused(404, "Practitioner not found.");
        }
        String first = r.required("first_name");
        String last = r.required("last_name");
        String practice = r.required("practice_number");
        String registration = r.required("registration_number");
        String qualification = r.required("qualification");
        String mobile = r.required("mobile_number");
        user.firstName = first;
        user.lastName = last;
        user.practiceNumber = practice;
        user.registrationNumber = registration;
        user.qualification = qualification;
        user.mobileNumber = mobile;
        storeImage(r, "image", "practitioners/" + user.id, path -> user.image = path);
        List<Object> results = new ArrayList<>();
        results.add(practitionerJson(r, user));
        return new Reply(200, map("results", results));
    }

    private Reply practitionerImageDelete(Http r, Practitioner user) {
        if (r.requiredInt("practitioner_id") != user.id) {
            throw new Refused(404, "Practitioner not found.");
        }
        user.image = null;
        return new Reply(200, practitionerJson(r, user));
    }

    private Reply account(Http r, Practitioner user) {
        List<Object> data = new ArrayList<>();
        for (Choice type : store.paymentTypes.values()) {
            double sum = 0;
            for (Invoice i : store.invoices.values()) {
                if (Store.STATUS_PAID.equals(i.status) && i.paymentType != null && i.paymentType == type.value) {
                    sum += i.amount - i.discount;
                }
            }
            data.add(map("title", type.displayName, "amount", sum));
        }
        return new Reply(200, map("data", data));
    }

    private Reply deviceUpdate(Http r, Practitioner user) {
        Store.Device d = new Store.Device();
        d.practitioner = user.id;
        d.registrationId = r.required("registration_id");
        d.active = !"false".equalsIgnoreCase(r.field("active"));
        d.cloudMessageType = r.field("cloud_message_type");
        store.devices.put(d.registrationId, d);
        return new Reply(200, map("registration_id", d.registrationId, "active", d.active,
                "cloud_message_type", d.cloudMessageType));
    }

    private Map<String, Object> practitionerJson(Http r, Practitioner p) {
        // the push devices registered under this practitioner's login (gcm_device_update)
        List<Object> devices = new ArrayList<>();
        for (Store.Device d : store.devices.values()) {
            if (d.practitioner == p.id) {
                devices.add(d.registrationId);
            }
        }
        return map("id", p.id, "title", p.title, "first_name", p.firstName, "last_name", p.lastName,
                "email", p.email, "practice_number", p.practiceNumber, "registration_number", p.registrationNumber,
                "qualification", p.qualification, "mobile_number", p.mobileNumber, "image", r.absolute(p.image),
                "devices", devices);
    }

    // ---------------------------------------------------------------- uploads

    private Reply media(Http r, Practitioner none) {
        Store.StoredFile f = store.uploads.get("/media/" + r.pathArgs[0]);
        if (f == null) {
            throw new Refused(404, "Not found.");
        }
        return new Reply(200, null, f.contentType, f.data);
    }

    private interface PathSetter {
        void set(String path);
    }

    /** Keeps the named upload, if sent, and hands its path to the setter. */
    private void storeImage(Http r, String part, String folder, PathSetter setter) {
        Http.Upload upload = r.files.get(part);
        if (upload != null) {
            if (!isImage(upload)) {
                throw new Refused(400, part + ": Upload a valid image.");
            }
            setter.set(keep(upload, folder));
        }
    }

    private String keep(Http.Upload upload, String folder) {
        String name = upload.filename.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty()) {
            name = "file";
        }
        String path = "/media/" + folder + "/" + (store.nextUploadId++) + "-" + name;
        store.uploads.put(path, new Store.StoredFile(contentType(upload), upload.data));
        return path;
    }

    /** The type the bytes show (JPEG, PNG, GIF, WebP, PDF), else the part's own type. */
    private static String contentType(Http.Upload u) {
        byte[] d = u.data;
        if (d.length >= 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8 && (d[2] & 0xff) == 0xff) {
            return "image/jpeg";
        }
        if (d.length >= 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "image/png";
        }
        if (d.length >= 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F' && d[3] == '8') {
            return "image/gif";
        }
        if (d.length >= 12 && d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[3] == 'F'
                && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') {
            return "image/webp";
        }
        if (d.length >= 5 && d[0] == '%' && d[1] == 'P' && d[2] == 'D' && d[3] == 'F') {
            return "application/pdf";
        }
        String declared = u.contentType;
        return declared == null || declared.startsWith("multipart/") ? "application/octet-stream" : declared;
    }

    private static boolean isImage(Http.Upload u) {
        return contentType(u).startsWith("image/");
    }

    // ---------------------------------------------------------------- helpers

    private Patient patientFromBody(int id) {
        Patient p = store.patients.get(id);
        if (p == null) {
            throw new Refused(400, "patient: Invalid pk \"" + id + "\" - object does not exist.");
        }
        return p;
    }

    private AppointmentType typeFromBody(int id) {
        AppointmentType t = store.appointmentTypes.get(id);
        if (t == null) {
            throw new Refused(400, "type: Invalid pk \"" + id + "\" - object does not exist.");
        }
        return t;
    }

    private String patientName(int id) {
        Patient p = store.patients.get(id);
        return p == null ? "Deleted patient" : p.fullName();
    }

    private String typeName(int id) {
        AppointmentType t = store.appointmentTypes.get(id);
        return t == null ? "" : t.name;
    }

    private static List<Object> choices(Map<Integer, Choice> from) {
        List<Object> list = new ArrayList<>();
        for (Choice c : from.values()) {
            list.add(map("display_name", c.displayName, "value", c.value));
        }
        return list;
    }

    private static LocalDate parseDate(String name, String value) {
        if (value == null) {
            throw new Refused(400, name + ": This field is required.");
        }
        try {
            return LocalDate.parse(value.trim(), DATE_IN);
        } catch (DateTimeParseException e) {
            throw new Refused(400, name + ": Date has wrong format. Use yyyy-MM-dd.");
        }
    }

    private static LocalTime parseTime(String name, String value) {
        String v = value.trim();
        try {
            return LocalTime.parse(v.length() == 4 ? "0" + v : v).withSecond(0).withNano(0);
        } catch (DateTimeParseException e) {
            throw new Refused(400, name + ": Time has wrong format. Use HH:mm.");
        }
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    private static String plural(int n, String word) {
        return n + " " + word + (n == 1 ? "" : "s");
    }
}
