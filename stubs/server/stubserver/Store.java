// Stand-in for the app's REST server, which can't be had: its in-memory state and the seed.
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the server knows. Seeded with one practitioner login, appointment types, message types
 * and payment types; patients, appointments, events, invoices and messages come only from calls.
 * Callers hold the Store's lock (synchronized (store)) while they read or change it.
 */
class Store {

    static class Practitioner {
        int id;
        String username;
        String password;
        String email;
        String title;
        String firstName;
        String lastName;
        String practiceNumber;
        String registrationNumber;
        String qualification;
        String mobileNumber;
        String image; // server path of the picture, or null
    }

    static class Device {
        int practitioner; // whose login registered it
        String registrationId;
        boolean active;
        String cloudMessageType;
    }

    static class AppointmentType {
        int id;
        String name;
        int duration; // minutes
        double price;
    }

    /** A {display_name, value} choice, with the colour a message of that type is shown in. */
    static class Choice {
        int value;
        String displayName;
        String color;
    }

    static class Patient {
        int id;
        String firstName;
        String lastName;
        String mobileNumber;
        String primaryEmail;
        String patientUid;
        String image; // server path, or null
        final List<String> files = new ArrayList<>(); // server paths of every file uploaded

        String fullName() {
            return firstName + " " + lastName;
        }
    }

    static class Appointment {
        long id;
        int patient;
        int type;
        int status;
        LocalDate date;
        LocalTime start;
        LocalTime end;
    }

    static class Event {
        long id;
        String description;
        LocalDate date;
        LocalTime start;
        LocalTime end;
    }

    static class Invoice {
        int id;
        String number;
        long appointment;
        int patient;
        String type;
        LocalDate date;
        double amount;
        String status;
        LocalDate paymentDate;
        Integer paymentType;
        double discount;
        final List<Instant> emailed = new ArrayList<>();
        final List<Instant> reminded = new ArrayList<>();
    }

    static class Message {
        int id;
        int patient;
        int type;
        String text;
        Instant date;
        String zentaliaStatus;
        String providerStatus;
    }

    /** A stored upload, served back at its path. */
    static class StoredFile {
        final String contentType;
        final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    static final String STATUS_PAID = "Paid";
    static final String STATUS_UNPAID = "Unpaid";
    /** The status a new appointment gets. */
    static final int APPOINTMENT_BOOKED = 1;

    final Map<Integer, Practitioner> practitioners = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<Integer, AppointmentType> appointmentTypes = new LinkedHashMap<>();
    final Map<Integer, Choice> messageTypes = new LinkedHashMap<>();
    final Map<Integer, Choice> paymentTypes = new LinkedHashMap<>();
    final Map<Integer, Patient> patients = new LinkedHashMap<>();
    final Map<Long, Appointment> appointments = new LinkedHashMap<>();
    final Map<Long, Event> events = new LinkedHashMap<>();
    final Map<Integer, Invoice> invoices = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final Map<String, StoredFile> uploads = new LinkedHashMap<>();

    int nextPatientId = 1;
    /** Appointments and events share one sequence, so a calendar id names one item. */
    long nextCalendarId = 1;
    int nextInvoiceId = 1;
    int nextMessageId = 1;
    int nextUploadId = 1;

    Store() {
        Practitioner p = new Practitioner();
        p.id = 1;
        p.username = "drsmith";
        p.password = "secret123";
        p.email = "drsmith@example.com";
        p.title = "Dr";
        p.firstName = "John";
        p.lastName = "Smith";
        p.practiceNumber = "PR0123456";
        p.registrationNumber = "MP0654321";
        p.qualification = "MBChB";
        p.mobileNumber = "0821234567";
        practitioners.put(p.id, p);

        addAppointmentType(1, "Consultation", 30, 450);
        addAppointmentType(2, "Follow-up", 15, 250);
        addAppointmentType(3, "Procedure", 60, 1200);

        addChoice(messageTypes, 1, "SMS", "#3498DB");
        addChoice(messageTypes, 2, "Email", "#8E44AD");
        addChoice(messageTypes, 3, "Reminder", "#E67E22");

        addChoice(paymentTypes, 1, "Cash", null);
        addChoice(paymentTypes, 2, "Card", null);
        addChoice(paymentTypes, 3, "EFT", null);
        addChoice(paymentTypes, 4, "Medical Aid", null);
    }

    private void addAppointmentType(int id, String name, int duration, double price) {
        AppointmentType t = new AppointmentType();
        t.id = id;
        t.name = name;
        t.duration = duration;
        t.price = price;
        appointmentTypes.put(id, t);
    }

    private static void addChoice(Map<Integer, Choice> into, int value, String name, String color) {
        Choice c = new Choice();
        c.value = value;
        c.displayName = name;
        c.color = color;
        into.put(value, c);
    }
}
