package com.bramenex.mojtermin.http;

import android.content.Context;
import android.os.Looper;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.model.PersonalMedic;
import com.bramenex.mojtermin.util.Preferences;
import com.bramenex.mojtermin.util.UiUtil;
import com.bramenex.mojtermin.xml.AccessTokenParser;
import com.bramenex.mojtermin.xml.ErrorMessageParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * The app's only way to the server. Requests carry XML bodies, answers are XML read by the parsers
 * in the xml package, and every callback arrives on the main thread. Requests made after sign-in
 * carry the session token in the X-Session-Token header. The server address is the string
 * resource server_url.
 */
public class HttpClient {

    /**
     * Sent with every POST and PUT. Its charset must match the UTF-8 of the StringEntity and of
     * the XML declaration built in xml().
     */
    private static final String CONTENT_TYPE = "application/xml; charset=UTF-8";
    /**
     * headers() adds this header only while a token is stored.
     */
    private static final String SESSION_TOKEN_HEADER = "X-Session-Token";

    /**
     * Replaced whenever getInstance sees a different application context.
     */
    private static HttpClient sInstance;

    private final Context mContext;
    private final Preferences mPreferences;
    private final AsyncHttpClient mClient;
    private final String mBaseUrl;

    /**
     * Callers override the two methods they need and call super. onFailure receives the server's
     * error message, or a connection error text when no answer came.
     */
    public static class GenericXmlResponseHandler {
        public void onSuccess(byte[] responseBody) {
        }

        public void onFailure(int statusCode, String message) {
        }
    }

    private HttpClient(Context context) {
        mContext = context;
        mPreferences = Preferences.getInstance(context);
        // Paths are appended with no leading slash, so server_url must end with "/". For example,
        // server_url + "me/password".
        mBaseUrl = context.getString(R.string.server_url);
        mClient = new AsyncHttpClient();
    }

    /**
     * Returns the shared instance, made anew when the application context changes.
     */
    public static synchronized HttpClient getInstance(Context context) {
        // The application context is kept, so the singleton does not hold an activity. The given
        // context is used only when getApplicationContext returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Contexts are compared by identity, not by equality.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new HttpClient(appContext);
        }
        return sInstance;
    }

    /**
     * Signs in. On success the session token and the email are stored and the user is marked as
     * logged in before the handler hears of it.
     */
    public void getToken(final String email, String password, final GenericXmlResponseHandler handler) {
        post("token", xml("user", "email", email, "password", password), new GenericXmlResponseHandler() {
            @Override
            public void onSuccess(byte[] responseBody) {
                String sessionToken = new AccessTokenParser().parseXml(responseBody);
                // The token is stored before the handler runs, so any request the handler starts
                // already carries the header.
                mPreferences.setSessionToken(sessionToken);
                mPreferences.setLoggedInUserEmail(email);
                mPreferences.setLoggedIn(true);
                handler.onSuccess(responseBody);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                handler.onFailure(statusCode, message);
            }
        });
    }

    public void signUp(String email, String firstName, String lastName, String password, GenericXmlResponseHandler handler) {
        post("users", xml("user", "email", email, "first_name", firstName, "last_name", lastName,
                "password", password), handler);
    }

    /**
     * Asks the server to send password reset instructions; the answer is a message element with
     * the text to show.
     */
    public void resetPassword(String email, GenericXmlResponseHandler handler) {
        post("password_reset", xml("password_reset", "email", email), handler);
    }

    public void changePassword(String oldPassword, String newPassword, GenericXmlResponseHandler handler) {
        // This is a PUT, so put() sends the same content type and token header as the POST
        // requests.
        put("me/password", xml("password_change", "old_password", oldPassword, "new_password", newPassword), handler);
    }

    /** The newest app version the server requires, as a version element. */
    public void getAppVersion(GenericXmlResponseHandler handler) {
        get("version", handler);
    }

    /** The signed-in user's profile, as the user_info element MeParser reads. */
    public void getMe(GenericXmlResponseHandler handler) {
        get("me", handler);
    }

    /**
     * Saves the profile with the chosen personal doctors; an empty doctor id leaves that choice
     * unset.
     */
    public void changeMe(String firstName, String lastName, String address, String mobilePhone, String lbo,
                         PersonalMedic personalMedic, GenericXmlResponseHandler handler) {
        // personalMedic must not be null. The lbo value goes into the jzbo element. Each doctor id
        // goes through xml(), so a null id gives an empty element.
        put("me", xml("user_info", "first_name", firstName, "last_name", lastName, "address", address,
                "mobile_number", mobilePhone, "jzbo", lbo,
                "general_practitioner_id", personalMedic.getGpId(),
                "dentist_id", personalMedic.getDentistId(),
                "gynecologist_id", personalMedic.getGynecologistId()), handler);
    }

    public void getMunicipalities(GenericXmlResponseHandler handler) {
        get("municipalities", handler);
    }

    /**
     * Numeric ids need no escaping, so they skip encode(). A null id becomes the segment "null".
     */
    public void getInstitutions(Long municipalityId, GenericXmlResponseHandler handler) {
        get("municipalities/" + municipalityId + "/institutions", handler);
    }

    /** The doctors of an institution with their time slots. */
    public void getDoctors(Long institutionId, GenericXmlResponseHandler handler) {
        get("institutions/" + institutionId + "/medics", handler);
    }

    public void getGeneralPractitioners(GenericXmlResponseHandler handler) {
        get("medics/general_practitioners", handler);
    }

    public void getDentists(GenericXmlResponseHandler handler) {
        get("medics/dentists", handler);
    }

    public void getGynecologists(GenericXmlResponseHandler handler) {
        get("medics/gynecologists", handler);
    }

    /** One doctor with institution and time slots, as a single medic element. */
    public void getMyPersonalMedicsAvailableTerms(String personalMedicId, GenericXmlResponseHandler handler) {
        get("personal_medics/" + encode(personalMedicId) + "/terms", handler);
    }

    /** The user's appointments: bookings and, once linked, the patient record's appointments. */
    public void getAppointments(GenericXmlResponseHandler handler) {
        get("appointments", handler);
    }

    public void bookAppointment(long timeSlotId, String note, GenericXmlResponseHandler handler) {
        // The time slot id is sent as term_id, for example "1234".
        post("appointments", xml("appointment", "term_id", String.valueOf(timeSlotId), "note", note), handler);
    }

    public void cancelAppointment(String examNumber, GenericXmlResponseHandler handler) {
        // DELETE has no body. The exam number is escaped as a single path segment, so a "/" in it
        // cannot add path levels.
        mClient.delete(mContext, mBaseUrl + "appointments/" + encode(examNumber), headers(), wrap(handler));
    }

    /** The diagnoses of the linked patient record. */
    public void getHistoryList(GenericXmlResponseHandler handler) {
        get("history", handler);
    }

    public void getMedications(GenericXmlResponseHandler handler) {
        get("medications", handler);
    }

    /**
     * Sends the scanned merge_patient XML as it is, so the server can link the patient record to
     * the user.
     */
    public void postQRCode(String patientXml, GenericXmlResponseHandler handler) {
        // The body does not go through xml(), so nothing is escaped here. The caller must pass a
        // complete document.
        post("merge_patient", patientXml, handler);
    }

    /** Sends the device's last known location. */
    public void sendUserData(double latitude, double longitude, GenericXmlResponseHandler handler) {
        // String.valueOf on a double always uses a dot and does not depend on the locale. For
        // example, 44.8125 is sent as "44.8125".
        post("user_data", xml("user_data", "latitude", String.valueOf(latitude),
                "longitude", String.valueOf(longitude)), handler);
    }

    private void get(String path, GenericXmlResponseHandler handler) {
        // A null params argument means no query string is added.
        mClient.get(mContext, mBaseUrl + path, headers(), null, wrap(handler));
    }

    private void post(String path, String body, GenericXmlResponseHandler handler) {
        // Encoding as UTF-8 keeps non-ASCII names consistent with the charset declared in
        // CONTENT_TYPE.
        mClient.post(mContext, mBaseUrl + path, headers(), new StringEntity(body, StandardCharsets.UTF_8),
                CONTENT_TYPE, wrap(handler));
    }

    private void put(String path, String body, GenericXmlResponseHandler handler) {
        mClient.put(mContext, mBaseUrl + path, headers(), new StringEntity(body, StandardCharsets.UTF_8),
                CONTENT_TYPE, wrap(handler));
    }

    private Header[] headers() {
        // The token is read on each request, so a sign-in or logout takes effect on the next call.
        // Requests made while signed out go without the header.
        String sessionToken = mPreferences.getSessionToken();
        if (sessionToken == null) {
            return new Header[0];
        }
        return new Header[]{new BasicHeader(SESSION_TOKEN_HEADER, sessionToken)};
    }

    /**
     * Delivers on the main looper; a failure's message is the text of the error body's message
     * element, or a fallback text when the body has none.
     */
    private AsyncHttpResponseHandler wrap(final GenericXmlResponseHandler handler) {
        // Handlers run on the main looper, so they may touch views directly.
        return new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A success with no body passes an empty array, so handlers never receive null.
                handler.onSuccess(responseBody != null ? responseBody : new byte[0]);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String message = null;
                // An empty or missing body skips the parser and goes straight to the fallback
                // text.
                if (responseBody != null && responseBody.length > 0) {
                    message = new ErrorMessageParser().parseXml(responseBody);
                }
                if (message == null) {
                    // Status 0 means no answer at all: the server could not be reached.
                    message = mContext.getString(statusCode == 0 ? R.string.http_connection_error : R.string.http_server_error);
                }
                handler.onFailure(statusCode, message);
            }
        };
    }

    /**
     * Builds {@code <root><name>value</name>...</root>} from name and value pairs; values are
     * escaped and a null value gives an empty element.
     */
    private static String xml(String root, String... namesAndValues) {
        StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><").append(root).append('>');
        // namesAndValues must hold an even count. With an odd count, namesAndValues[i + 1] throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            builder.append('<').append(namesAndValues[i]).append('>')
                    .append(UiUtil.reformatSpecialCharacters(namesAndValues[i + 1]))
                    .append("</").append(namesAndValues[i]).append('>');
        }
        return builder.append("</").append(root).append('>').toString();
    }

    private static String encode(String pathSegment) {
        try {
            // URLEncoder turns a space into "+", which is a literal plus in a path, so it is
            // rewritten. For example, "A 12/3" becomes "A%2012%2F3". String.valueOf turns null
            // into "null".
            return URLEncoder.encode(String.valueOf(pathSegment), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this exception is not expected.
            throw new IllegalStateException(e);
        }
    }
}
