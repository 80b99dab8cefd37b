/* Part of the server stand-in (see StubServer): the data it seeds and serves. */
package com.bramenex.stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * The in-memory state of the server stand-in: municipalities, institutions, doctors with their
 * time slots, accounts and patient records. Everything is seeded relative to the day the server
 * starts. Not thread-safe on its own; StubServer serialises all access.
 */
final class StubData {

    /** Days of time slots each doctor gets, starting with the day the server starts. */
    private static final int SLOT_DAYS = 21;
    private static final LocalTime[] SLOT_TIMES = {LocalTime.of(8, 0), LocalTime.of(9, 30), LocalTime.of(11, 0),
            LocalTime.of(13, 0), LocalTime.of(15, 0), LocalTime.of(17, 30)};

    // Records point only upwards (doctor to institution to municipality), so their generated
    // equals, hashCode and toString never run in circles.
    record Municipality(long id, String name) {
    }

    record Institution(long id, String name, Municipality municipality, String address, String phoneNumber,
                       String email, int clinicResourcesCount) {
    }

    enum Kind { GENERAL_PRACTITIONER, DENTIST, GYNECOLOGIST, SPECIALIST }

    record Doctor(long id, String name, Kind kind, String specialty, Institution institution, List<Slot> slots) {
    }

    static final class Slot {
        final long id;
        final Doctor doctor;
        final LocalDateTime time;
        final int duration;
        final String note;
        final String restrictionNote;
        boolean taken;

        Slot(long id, Doctor doctor, LocalDateTime time, int duration, String note, String restrictionNote) {
            this.id = id;
            this.doctor = doctor;
            this.time = time;
            this.duration = duration;
            this.note = note;
            this.restrictionNote = restrictionNote;
        }
    }

    /**
     * A booking (exam type EXAM_WITH_TIMESLOT, with its slot), a visit without a slot, or an entry
     * of a patient record (with an appointment type).
     */
    static final class Appointment {
        long id;
        int duration;
        boolean cancellable;
        String examType, medic, institution, specialty, medicalNotes, examNumber, appointmentType, examDescription;
        LocalDateTime date, reportDate;
        Slot slot;
    }

    record Diagnosis(long id, String name, LocalDateTime date, String medicalNotes) {
    }

    record Medication(long id, String prescribedDrug, LocalDateTime prescribedDate, String issuedDrug,
                      LocalDateTime issuedDate, String pharmacy, String medicalNotes, String therapyType) {
    }

    /** The health records that a scanned QR code links to an account. */
    static final class PatientRecord {
        final List<Appointment> appointments = new ArrayList<>();
        final List<Diagnosis> diagnoses = new ArrayList<>();
        final List<Medication> medications = new ArrayList<>();
    }

    static final class Account {
        final String email;
        String password, firstName, lastName, address, mobileNumber, lbo;
        Doctor generalPractitioner, dentist, gynecologist;
        PatientRecord patientRecord;
        double[] location;
        final List<Appointment> appointments = new ArrayList<>();

        Account(String email, String password, String firstName, String lastName) {
            this.email = email;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }

    final Map<Long, Municipality> municipalities = new LinkedHashMap<>();
    final Map<Long, Institution> institutions = new LinkedHashMap<>();
    final Map<Long, Doctor> doctors = new LinkedHashMap<>();
    final Map<Long, Slot> slots = new LinkedHashMap<>();
    /** Keyed by the lower-cased email. */
    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Keyed by the encrypted_embg value a QR code carries. */
    final Map<String, PatientRecord> patientRecords = new LinkedHashMap<>();

    private long nextSlotId = 1;
    private long nextAppointmentId = 1;

    StubData(LocalDateTime now) {
        LocalDate today = now.toLocalDate();

        Municipality beograd = municipality(1, "Beograd");
        Municipality noviSad = municipality(2, "Novi Sad");
        Municipality nis = municipality(3, "Niš");
        Municipality subotica = municipality(4, "Subotica");

        Institution vracar = institution(1, "Dom zdravlja Vračar", beograd, "Kneginje Zorke 15, Beograd",
                "011 244 1000", "info@dz-vracar.example", 14);
        Institution noviBeograd = institution(2, "Dom zdravlja Novi Beograd", beograd, "Goce Delčeva 30, Beograd",
                "011 311 2000", "kontakt@dz-novibeograd.example", 22);
        Institution dzNoviSad = institution(3, "Dom zdravlja Liman", noviSad, "Bulevar cara Lazara 75, Novi Sad",
                "021 457 300", "info@dz-liman.example", 18);
        Institution bolnicaNoviSad = institution(4, "Opšta bolnica Novi Sad", noviSad, "Hajduk Veljkova 1, Novi Sad",
                "021 484 3484", null, 40);
        Institution dzNis = institution(5, "Dom zdravlja Medijana", nis, "Vojvode Tankosića 15, Niš",
                "018 503 555", "info@dz-medijana.example", 16);
        Institution dzSubotica = institution(6, "Dom zdravlja Palić", subotica, "Splitska aleja 2, Palić",
                null, null, 4);

        // The last number is the first day (from today) with free slots; the fully booked doctor
        // never has one.
        doctor(1, "dr Ana Petrović", Kind.GENERAL_PRACTITIONER, "General practice", vracar, today, 0);
        doctor(2, "dr Marko Jovanović", Kind.DENTIST, "Dentistry", vracar, today, 1);
        doctor(3, "dr Jelena Nikolić", Kind.GYNECOLOGIST, "Gynecology", vracar, today, 3);
        doctor(4, "dr Stefan Ilić", Kind.GENERAL_PRACTITIONER, "General practice", noviBeograd, today, 1);
        doctor(5, "dr Milica Đorđević", Kind.DENTIST, "Dentistry", noviBeograd, today, 6);
        doctor(6, "dr Nikola Pavlović", Kind.GENERAL_PRACTITIONER, "General practice", dzNoviSad, today, 0);
        doctor(7, "dr Ivana Stojanović", Kind.GYNECOLOGIST, "Gynecology", dzNoviSad, today, 2);
        doctor(8, "dr Dragan Kostić", Kind.SPECIALIST, "Cardiology", bolnicaNoviSad, today, 4);
        doctor(9, "dr Sanja Marković", Kind.GENERAL_PRACTITIONER, "General practice", dzNis, today, 1);
        doctor(10, "dr Petar Popović", Kind.DENTIST, "Dentistry", dzNis, today, 0);
        doctor(11, "dr Vesna Lazić", Kind.GENERAL_PRACTITIONER, "General practice", dzSubotica, today, SLOT_DAYS);

        Account demo = new Account(StubServer.DEMO_EMAIL.toLowerCase(Locale.ROOT), StubServer.DEMO_PASSWORD,
                "Milan", "Radović");
        demo.address = "Bulevar oslobođenja 12, Novi Sad";
        demo.mobileNumber = "+381 64 123 4567";
        demo.lbo = StubServer.DEMO_LBO;
        demo.generalPractitioner = doctors.get(1L);
        demo.dentist = doctors.get(2L);
        demo.gynecologist = doctors.get(3L);
        accounts.put(demo.email, demo);

        // One upcoming booking with the GP and one past visit that had no slot.
        for (Slot slot : doctors.get(1L).slots()) {
            if (!slot.taken && slot.time.toLocalDate().equals(today.plusDays(2))) {
                book(demo, slot, "Regular check-up");
                break;
            }
        }
        Appointment visit = appointment("EXAM_WITHOUT_TIMESLOT", today.minusDays(10).atTime(10, 0), "dr Ana Petrović",
                vracar.name(), "General practice", 15, "Blood pressure 125/80.", "General practice examination");
        demo.appointments.add(visit);

        patientRecords.put(StubServer.KNOWN_ENCRYPTED_EMBG, patientRecord(now));
    }

    private Municipality municipality(long id, String name) {
        Municipality municipality = new Municipality(id, name);
        municipalities.put(id, municipality);
        return municipality;
    }

    private Institution institution(long id, String name, Municipality municipality, String address, String phone,
                                    String email, int clinicResourcesCount) {
        Institution institution = new Institution(id, name, municipality, address, phone, email, clinicResourcesCount);
        institutions.put(id, institution);
        return institution;
    }

    /** Adds a doctor with slots on every day of the window; some free ones are taken already. */
    private void doctor(long id, String name, Kind kind, String specialty, Institution institution, LocalDate today,
                        int firstFreeDay) {
        Doctor doctor = new Doctor(id, name, kind, specialty, institution, new ArrayList<>());
        int duration = kind == Kind.DENTIST ? 45 : kind == Kind.GENERAL_PRACTITIONER ? 20 : 30;
        for (int day = 0; day < SLOT_DAYS; day++) {
            for (int t = 0; t < SLOT_TIMES.length; t++) {
                String note = t == 0 ? "Bring your health insurance card." : null;
                String restrictionNote = t == SLOT_TIMES.length - 1 ? "Adults only." : null;
                Slot slot = new Slot(nextSlotId++, doctor, today.plusDays(day).atTime(SLOT_TIMES[t]), duration, note,
                        restrictionNote);
                slot.taken = day < firstFreeDay || (day * 7 + t + id) % 3 == 0;
                doctor.slots().add(slot);
                slots.put(slot.id, slot);
            }
        }
        doctors.put(id, doctor);
    }

    /** Takes the slot for the account and adds the booking to its appointments. */
    void book(Account account, Slot slot, String note) {
        slot.taken = true;
        Doctor doctor = slot.doctor;
        Appointment appointment = appointment("EXAM_WITH_TIMESLOT", slot.time, doctor.name(),
                doctor.institution().name(), doctor.specialty(), slot.duration, note, doctor.specialty() + " examination");
        appointment.cancellable = true;
        appointment.slot = slot;
        account.appointments.add(appointment);
    }

    private Appointment appointment(String examType, LocalDateTime date, String medic, String institution,
                                    String specialty, int duration, String medicalNotes, String examDescription) {
        Appointment appointment = new Appointment();
        appointment.id = nextAppointmentId++;
        appointment.examType = examType;
        appointment.date = date;
        appointment.medic = medic;
        appointment.institution = institution;
        appointment.specialty = specialty;
        appointment.duration = duration;
        appointment.medicalNotes = medicalNotes;
        appointment.examNumber = String.format(Locale.ROOT, "EX-%05d", appointment.id);
        appointment.examDescription = examDescription;
        return appointment;
    }

    /** Patient record entries of every appointment type, diagnoses and the three therapy types. */
    private PatientRecord patientRecord(LocalDateTime now) {
        PatientRecord record = new PatientRecord();
        String hospital = institutions.get(4L).name();
        record.appointments.add(recordEntry("SPECIALIST", now.minusDays(60).withHour(10).withMinute(30), "dr Dragan Kostić",
                hospital, "Cardiology", 30, "ECG normal. Check-up again in six months.", "Cardiology examination", 0));
        record.appointments.add(recordEntry("DIAGNOSTIC", now.minusDays(90).withHour(9).withMinute(0), "dr Zoran Radić",
                hospital, "Radiology", 15, "No changes in the lungs.", "Chest X-ray", 1));
        record.appointments.add(recordEntry("STATIONARY", now.minusDays(400).withHour(8).withMinute(0), "dr Mirjana Tomić",
                hospital, "General surgery", 7200, "Laparoscopic appendectomy, discharged in good condition.",
                "Hospital treatment", 5));
        // Laboratory results come without a report date.
        record.appointments.add(recordEntry("LABORATORY", now.minusDays(30).withHour(7).withMinute(30), null,
                institutions.get(3L).name(), "Biochemistry", 10, "Blood count within reference values.",
                "Complete blood count", -1));

        record.diagnoses.add(new Diagnosis(1, "J06.9 Acute upper respiratory infection",
                now.minusDays(62).withHour(9).withMinute(15), "Rest, fluids and antibiotic therapy for 7 days."));
        record.diagnoses.add(new Diagnosis(2, "I10 Essential hypertension",
                now.minusDays(400).withHour(11).withMinute(0), "Regular blood pressure checks."));

        record.medications.add(new Medication(1, "Amoxicillin 500 mg", now.minusDays(62).withHour(9).withMinute(20),
                "Amoxicillin 500 mg", now.minusDays(62).withHour(11).withMinute(0), "Apoteka Centar",
                "One capsule every 8 hours for 7 days.", "ACUTE"));
        record.medications.add(new Medication(2, "Enalapril 10 mg", now.minusDays(30).withHour(10).withMinute(0),
                "Enalapril 10 mg", now.minusDays(29).withHour(8).withMinute(45), "Apoteka Liman",
                "One tablet every morning.", "CHRONIC"));
        record.medications.add(new Medication(3, "Tramadol 50 mg", now.minusDays(21).withHour(12).withMinute(0),
                null, null, null, "Only for severe pain, at most two a day.", "NARCOTIC"));
        return record;
    }

    /** reportAfterDays below 0 leaves the report date out. */
    private Appointment recordEntry(String type, LocalDateTime date, String medic, String institution, String specialty,
                                    int duration, String notes, String description, int reportAfterDays) {
        Appointment appointment = appointment("REFERRAL", date.withSecond(0).withNano(0), medic, institution, specialty,
                duration, notes, description);
        appointment.appointmentType = type;
        appointment.reportDate = reportAfterDays < 0 ? null : appointment.date.plusDays(reportAfterDays);
        return appointment;
    }

    /** The first slot after now that is not taken, or null. */
    static LocalDateTime firstFreeTerm(Doctor doctor, LocalDateTime now) {
        for (Slot slot : doctor.slots()) {
            if (!slot.taken && slot.time.isAfter(now)) {
                return slot.time;
            }
        }
        return null;
    }

    List<Institution> institutionsOf(Municipality municipality) {
        return institutions.values().stream().filter(i -> i.municipality() == municipality).toList();
    }

    List<Doctor> doctorsOf(Institution institution) {
        return doctors.values().stream().filter(d -> d.institution() == institution).toList();
    }

    LocalDateTime firstFreeTerm(Institution institution, LocalDateTime now) {
        return earliest(doctorsOf(institution).stream().map(doctor -> firstFreeTerm(doctor, now)));
    }

    LocalDateTime firstFreeTerm(Municipality municipality, LocalDateTime now) {
        return earliest(institutionsOf(municipality).stream().map(institution -> firstFreeTerm(institution, now)));
    }

    private static LocalDateTime earliest(Stream<LocalDateTime> terms) {
        return terms.filter(Objects::nonNull).min(Comparator.naturalOrder()).orElse(null);
    }
}
