/*
 * A stand-in for the app's back end, which can't be had. It serves, from memory, the XML endpoints
 * that the app's HttpClient calls: accounts and sessions, the profile with the chosen personal
 * doctors, municipalities, institutions and doctors with their time slots, booking and cancelling,
 * and patient records linked through a scanned QR code. The state is seeded relative to the day it
 * starts (see StubData) and is lost when it stops. Only the JDK is used.
 *
 * Run: javac -d target/stub-server $(find stubs/server -name '*.java')
 *      java -cp target/stub-server com.bramenex.stubserver.StubServer 18089
 */
package com.bramenex.stubserver;

import com.bramenex.stubserver.StubData.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class StubServer {

    private static final int DEFAULT_PORT = 18089;
    /** The seeded account: has an LBO, a chosen GP, dentist and gynecologist, and one booking. */
    public static final String DEMO_EMAIL = "demo@example.com";
    public static final String DEMO_PASSWORD = "Demo123!";
    public static final String DEMO_LBO = "12345678901";
    /** The encrypted_embg of the seeded patient record that a QR code can link to an account. */
    public static final String KNOWN_ENCRYPTED_EMBG = "f3a9c21e5b8d4706b1e2a9c3d4e5f607";
    /** Sent as the newest required app version unless changed; the app asks for no update at 1.0.1. */
    private static final String DEFAULT_APP_VERSION = "1.0.1";
    private static final String SESSION_TOKEN_HEADER = "X-Session-Token";

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");

    private final HttpServer server;
    private final StubData data = new StubData(LocalDateTime.now());
    private final Map<String, Account> sessions = new HashMap<>();
    private String appVersion = DEFAULT_APP_VERSION;

    /** A failed request: answered with this status and an error element holding the message. */
    private static final class StubError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        StubError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on localhost. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /** The last location the account sent, as {latitude, longitude}, or null. */
    public synchronized double[] getUserLocation(String email) {
        Account account = data.accounts.get(email.toLowerCase(Locale.ROOT));
        return account == null || account.location == null ? null : account.location.clone();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Server stand-in on http://localhost:" + port + "/ (account "
                + DEMO_EMAIL + " / " + DEMO_PASSWORD + ")");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String xml;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String token = exchange.getRequestHeaders().getFirst(SESSION_TOKEN_HEADER);
            synchronized (this) {
                xml = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body, token);
            }
        } catch (StubError e) {
            status = e.status;
            xml = new Xml().open("error").tag("message", e.getMessage()).close("error").toString();
        } catch (RuntimeException e) {
            status = 500;
            xml = new Xml().open("error").tag("message", "The server failed: " + e).close("error").toString();
        }
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String route(String method, String path, byte[] body, String token) {
        String route = method + " " + path;
        String answer = switch (route) {
            case "POST /token" -> token(fields(body));
            case "POST /users" -> signUp(fields(body));
            case "POST /password_reset" -> resetPassword(fields(body));
            case "GET /version" -> new Xml().tag("version", appVersion).toString();
            default -> null;
        };
        if (answer != null) {
            return answer;
        }
        // Every other address needs the session token of a signed-in account.
        Account account = sessions.get(token);
        if (account == null) {
            throw new StubError(401, "Your session has ended. Please sign in again.");
        }
        return switch (route) {
            case "GET /me" -> me(account);
            case "PUT /me" -> changeMe(account, fields(body));
            case "PUT /me/password" -> changePassword(account, fields(body));
            case "GET /municipalities" -> municipalities();
            case "GET /medics/general_practitioners" -> doctorsOfKind(Kind.GENERAL_PRACTITIONER);
            case "GET /medics/dentists" -> doctorsOfKind(Kind.DENTIST);
            case "GET /medics/gynecologists" -> doctorsOfKind(Kind.GYNECOLOGIST);
            case "GET /appointments" -> appointments(account);
            case "POST /appointments" -> book(account, fields(body));
            case "GET /history" -> history(account);
            case "GET /medications" -> medications(account);
            case "POST /merge_patient" -> mergePatient(account, body);
            case "POST /user_data" -> userData(account, fields(body));
            default -> routeWithId(route, account);
        };
    }

    /** The addresses that carry an id (or an exam number) in their path. */
    private String routeWithId(String route, Account account) {
        String id;
        if ((id = match("GET /municipalities/([^/]+)/institutions", route)) != null) {
            return institutions(find(data.municipalities, id, "This municipality does not exist."));
        }
        if ((id = match("GET /institutions/([^/]+)/medics", route)) != null) {
            return doctors(find(data.institutions, id, "This institution does not exist."));
        }
        if ((id = match("GET /personal_medics/([^/]+)/terms", route)) != null) {
            Xml xml = new Xml();
            medic(xml, find(data.doctors, id, "This doctor does not exist."), LocalDateTime.now());
            return xml.toString();
        }
        if ((id = match("DELETE /appointments/([^/]+)", route)) != null) {
            return cancel(account, id);
        }
        throw new StubError(404, "Unknown address: " + route);
    }

    // ---- accounts ----

    private String token(Map<String, String> fields) {
        Account account = data.accounts.get(lower(fields.get("email")));
        if (account == null || !account.password.equals(fields.get("password"))) {
            throw new StubError(401, "Wrong email or password.");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        return new Xml().tag("session_token", token).toString();
    }

    private String signUp(Map<String, String> fields) {
        String email = fields.get("email");
        if (data.accounts.containsKey(lower(email))) {
            throw new StubError(409, "An account with this email already exists.");
        }
        Account account = new Account(lower(email), fields.get("password"), fields.get("first_name"),
                fields.get("last_name"));
        data.accounts.put(account.email, account);
        return message("The account for " + email + " was created.");
    }

    private String resetPassword(Map<String, String> fields) {
        String email = fields.get("email");
        if (!data.accounts.containsKey(lower(email))) {
            throw new StubError(404, "No account uses this email address.");
        }
        return message("Instructions to reset your password were sent to " + email + ".");
    }

    private String changePassword(Account account, Map<String, String> fields) {
        if (!account.password.equals(fields.get("old_password"))) {
            throw new StubError(400, "The old password is not correct.");
        }
        account.password = fields.get("new_password");
        return message("The password was changed.");
    }

    private String me(Account account) {
        LocalDateTime now = LocalDateTime.now();
        Xml xml = new Xml().open("user_info")
                .tag("first_name", account.firstName)
                .tag("last_name", account.lastName)
                .tag("address", account.address)
                .tag("mobile_number", account.mobileNumber)
                .tag("email", account.email)
                .tag("jzbo", account.lbo)
                .tag("authenticated", account.patientRecord != null)
                .tag("version", appVersion)
                .open("personal_medics");
        personalMedic(xml, "general_practitioner", account.generalPractitioner, now);
        personalMedic(xml, "dentist", account.dentist, now);
        personalMedic(xml, "gynecologist", account.gynecologist, now);
        return xml.close("personal_medics").close("user_info").toString();
    }

    private void personalMedic(Xml xml, String role, Doctor doctor, LocalDateTime now) {
        if (doctor != null) {
            xml.tag(role + "_id", doctor.id()).tag(role, doctor.name())
                    .tag(role + "_first_term", date(StubData.firstFreeTerm(doctor, now)));
        }
    }

    /** Keeps the profile fields; an empty doctor id clears that choice. */
    private String changeMe(Account account, Map<String, String> fields) {
        Doctor generalPractitioner = chosenDoctor(fields.get("general_practitioner_id"));
        Doctor dentist = chosenDoctor(fields.get("dentist_id"));
        Doctor gynecologist = chosenDoctor(fields.get("gynecologist_id"));
        account.firstName = fields.get("first_name");
        account.lastName = fields.get("last_name");
        account.address = fields.get("address");
        account.mobileNumber = fields.get("mobile_number");
        account.lbo = fields.get("jzbo");
        account.generalPractitioner = generalPractitioner;
        account.dentist = dentist;
        account.gynecologist = gynecologist;
        return message("The profile was saved.");
    }

    private Doctor chosenDoctor(String id) {
        return id == null ? null : find(data.doctors, id, "The chosen doctor does not exist.");
    }

    // ---- places, doctors and time slots ----

    private String municipalities() {
        LocalDateTime now = LocalDateTime.now();
        Xml xml = new Xml().open("municipalities");
        for (Municipality municipality : data.municipalities.values()) {
            municipality(xml, municipality, now);
        }
        return xml.close("municipalities").toString();
    }

    private void municipality(Xml xml, Municipality municipality, LocalDateTime now) {
        xml.open("municipality").tag("id", municipality.id()).tag("name", municipality.name())
                .tag("term", date(data.firstFreeTerm(municipality, now))).close("municipality");
    }

    private String institutions(Municipality municipality) {
        LocalDateTime now = LocalDateTime.now();
        Xml xml = new Xml().open("institutions");
        for (Institution institution : data.institutionsOf(municipality)) {
            institution(xml, institution, now);
        }
        return xml.close("institutions").toString();
    }

    private void institution(Xml xml, Institution institution, LocalDateTime now) {
        xml.open("institution").tag("id", institution.id()).tag("name", institution.name())
                .tag("term", date(data.firstFreeTerm(institution, now)));
        municipality(xml, institution.municipality(), now);
        xml.tag("address", institution.address()).tag("phone_number", institution.phoneNumber())
                .tag("email", institution.email()).tag("clinic_resources_count", institution.clinicResourcesCount())
                .close("institution");
    }

    private String doctors(Institution institution) {
        LocalDateTime now = LocalDateTime.now();
        Xml xml = new Xml().open("medics");
        for (Doctor doctor : data.doctorsOf(institution)) {
            medic(xml, doctor, now);
        }
        return xml.close("medics").toString();
    }

    /** A doctor with its first free term, institution and every coming slot, free or taken. */
    private void medic(Xml xml, Doctor doctor, LocalDateTime now) {
        xml.open("medic").tag("id", doctor.id()).tag("name", doctor.name())
                .tag("term", date(StubData.firstFreeTerm(doctor, now)));
        institution(xml, doctor.institution(), now);
        xml.open("terms");
        for (Slot slot : doctor.slots()) {
            if (slot.time.isAfter(now)) {
                xml.open("term").tag("id", slot.id).tag("time", date(slot.time)).tag("duration", slot.duration)
                        .tag("is_free", !slot.taken).tag("note", slot.note)
                        .tag("restriction_note", slot.restrictionNote).close("term");
            }
        }
        xml.close("terms").close("medic");
    }

    /** The doctors one can choose as a personal doctor of this kind, with their institution's name. */
    private String doctorsOfKind(Kind kind) {
        Xml xml = new Xml().open("medics_by_type").open("medics");
        for (Doctor doctor : data.doctors.values()) {
            if (doctor.kind() == kind) {
                xml.open("medic").tag("id", doctor.id()).tag("name", doctor.name())
                        .tag("institution", doctor.institution().name()).close("medic");
            }
        }
        return xml.close("medics").close("medics_by_type").toString();
    }

    // ---- appointments ----

    private String appointments(Account account) {
        List<Appointment> appointments = new ArrayList<>(account.appointments);
        if (account.patientRecord != null) {
            appointments.addAll(account.patientRecord.appointments);
        }
        Xml xml = new Xml().open("appointments");
        for (Appointment appointment : appointments) {
            appointment(xml, appointment);
        }
        return xml.close("appointments").toString();
    }

    private void appointment(Xml xml, Appointment appointment) {
        xml.open("appointment").tag("id", appointment.id).tag("exam_type", appointment.examType)
                .tag("date", date(appointment.date)).tag("medic", appointment.medic)
                .tag("referst_to_institution", appointment.institution)
                .tag("referst_to_specialty", appointment.specialty).tag("duration", appointment.duration)
                .tag("medical_notes", appointment.medicalNotes).tag("exam_number", appointment.examNumber)
                .tag("report_date", date(appointment.reportDate)).tag("cancellable", appointment.cancellable)
                .tag("appointment_type", appointment.appointmentType)
                .tag("exam_description", appointment.examDescription).close("appointment");
    }

    /** Books a free coming slot; the account needs an LBO. */
    private String book(Account account, Map<String, String> fields) {
        if (account.lbo == null) {
            throw new StubError(403, "Enter your LBO in your profile before booking.");
        }
        Slot slot = find(data.slots, fields.get("term_id"), "This term does not exist.");
        if (slot.taken || !slot.time.isAfter(LocalDateTime.now())) {
            throw new StubError(409, "This term is no longer free.");
        }
        data.book(account, slot, fields.get("note"));
        return message("The appointment was booked.");
    }

    /** Cancels a coming cancellable booking and frees its slot. */
    private String cancel(Account account, String examNumber) {
        for (Appointment appointment : account.appointments) {
            if (appointment.examNumber.equals(examNumber)) {
                if (!appointment.cancellable || !appointment.date.isAfter(LocalDateTime.now())) {
                    throw new StubError(409, "This appointment can no longer be cancelled.");
                }
                account.appointments.remove(appointment);
                appointment.slot.taken = false;
                return message("The appointment was cancelled.");
            }
        }
        throw new StubError(404, "This appointment does not exist.");
    }

    // ---- patient records ----

    private String history(Account account) {
        Xml xml = new Xml().open("history");
        if (account.patientRecord != null) {
            for (Diagnosis diagnosis : account.patientRecord.diagnoses) {
                xml.open("diagnose").tag("id", diagnosis.id()).tag("diagnosis_date", date(diagnosis.date()))
                        .tag("name", diagnosis.name()).tag("medical_notes", diagnosis.medicalNotes()).close("diagnose");
            }
        }
        return xml.close("history").toString();
    }

    private String medications(Account account) {
        Xml xml = new Xml().open("medications");
        if (account.patientRecord != null) {
            for (Medication medication : account.patientRecord.medications) {
                xml.open("medication").tag("id", medication.id())
                        .tag("prescribed_drug", medication.prescribedDrug())
                        .tag("prescribed_date", date(medication.prescribedDate()))
                        .tag("issued_drug", medication.issuedDrug()).tag("issued_date", date(medication.issuedDate()))
                        .tag("pharmacy", medication.pharmacy()).tag("medical_notes", medication.medicalNotes())
                        .tag("therapy_type", medication.therapyType()).close("medication");
            }
        }
        return xml.close("medications").toString();
    }

    /** Links the patient record named by the QR code's encrypted_embg to the account. */
    private String mergePatient(Account account, byte[] body) {
        NodeList embg = parse(body).getElementsByTagName("encrypted_embg");
        PatientRecord record = embg.getLength() == 0 ? null
                : data.patientRecords.get(embg.item(0).getTextContent().trim());
        if (record == null) {
            throw new StubError(404, "This QR code does not belong to a known patient.");
        }
        account.patientRecord = record;
        return message("Your patient record is now linked to your account.");
    }

    private String userData(Account account, Map<String, String> fields) {
        account.location = new double[]{Double.parseDouble(fields.get("latitude")),
                Double.parseDouble(fields.get("longitude"))};
        return message("Thank you.");
    }

    // ---- helpers ----

    private static String message(String text) {
        return new Xml().tag("message", text).toString();
    }

    private static String date(LocalDateTime dateTime) {
        return dateTime == null ? null : dateTime.format(DATE_TIME);
    }

    private static String lower(String email) {
        return email == null ? null : email.trim().toLowerCase(Locale.ROOT);
    }

    /** The first group of the pattern when the whole route matches it, else null. */
    private static String match(String pattern, String route) {
        Matcher matcher = Pattern.compile(pattern).matcher(route);
        return matcher.matches() ? matcher.group(1) : null;
    }

    /** The item with this id; a missing item or an id that is no number is answered with 404. */
    private static <T> T find(Map<Long, T> map, String id, String notFound) {
        T item = id != null && id.matches("\\d{1,18}") ? map.get(Long.parseLong(id)) : null;
        if (item == null) {
            throw new StubError(404, notFound);
        }
        return item;
    }

    private static Document parse(byte[] body) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(new ByteArrayInputStream(body));
        } catch (Exception e) {
            throw new StubError(400, "The request could not be read.");
        }
    }

    /** The text of each child element of the request's root; blank texts are left out. */
    private static Map<String, String> fields(byte[] body) {
        Map<String, String> fields = new HashMap<>();
        NodeList children = parse(body).getDocumentElement().getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && !child.getTextContent().trim().isEmpty()) {
                fields.put(child.getNodeName(), child.getTextContent().trim());
            }
        }
        return fields;
    }

    /** Writes XML; text is escaped and a null value leaves its element out. */
    static final class Xml {
        private final StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        Xml open(String name) {
            builder.append('<').append(name).append('>');
            return this;
        }

        Xml close(String name) {
            builder.append("</").append(name).append('>');
            return this;
        }

        Xml tag(String name, Object value) {
            if (value != null) {
                open(name).builder.append(escape(String.valueOf(value)));
                close(name);
            }
            return this;
        }

        static String escape(String text) {
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("\"", "&quot;").replace("'", "&apos;");
        }

        @Override
        public String toString() {
            return builder.toString();
        }
    }
}
