package com.bramenex.mojtermin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.util.Preferences;
import com.bramenex.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.loopj.android.http.AsyncHttpClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Shared steps of the tests: the server stand-in, waiting for answers, reading the screen. */
final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in on the port that the app's server_url setting names. */
    static StubServer startServer() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // The URL must name a port. Uri.getPort gives -1 when it does not.
        return StubServer.start(Uri.parse(context.getString(R.string.server_url)).getPort());
    }

    /**
     * Signs in through the app's own call against the stand-in, then starts the main screen with
     * the terms accepted and no location collecting, once its header shows the user.
     */
    static MainActivity signedInMain(String email) throws InterruptedException {
        return signedInMainController(email).get();
    }

    /** As signedInMain, keeping the controller that moves the screen through its lifecycle. */
    static ActivityController<MainActivity> signedInMainController(String email) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // The token is fetched before the screen is built, so the screen starts signed in.
        succeeds(handler -> HttpClient.getInstance(app).getToken(email, StubServer.DEMO_PASSWORD, handler));
        // Accepted terms and shouldCollectInfo false keep the terms screen and location collecting
        // out of the way.
        Preferences.getInstance(app).setTermsAndConditionsForAppVersion(true);
        Intent intent = new Intent(app, MainActivity.class).putExtra("shouldCollectInfo", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The header name appears only once the user's data has answered.
        waitFor(() -> main.get().mTvName.getText().length() > 0);
        return main;
    }

    /** Runs the main looper until the condition holds; answers arrive on it from the HTTP threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s. The 20 ms sleeps give the HTTP threads time to post their answers.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs the answers already posted, so the condition sees them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Sends the app's own request with a handler and waits for its success. */
    static void succeeds(Consumer<HttpClient.GenericXmlResponseHandler> request) throws InterruptedException {
        // Only onSuccess sets it, so a failed request ends as the 10 s timeout.
        boolean[] done = {false};
        request.accept(new HttpClient.GenericXmlResponseHandler() {
            @Override
            public void onSuccess(byte[] responseBody) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    /** Waits until the app's requests in flight are answered, then runs their answers. */
    static void awaitAnswers() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ReflectionHelpers.<AsyncHttpClient>getField(
                HttpClient.getInstance(RuntimeEnvironment.getApplication()), "mClient").getThreadPool();
        // No active thread means no request is running. Idling afterwards runs the answers they
        // posted.
        waitFor(() -> pool.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The popup shown last; asserts that it is showing. */
    static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Types the query into the search view of the activity's toolbar. */
    static void search(Activity activity, String query) {
        ((SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView())
                .setQuery(query, false);
    }

    /** The texts of the visible text views under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible view hides its whole subtree, so the texts of GONE rows and buttons never
        // appear.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field counts by its hint.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /** Lays the activity's window out at a phone's size and saves it as a PNG. */
    static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A fixed size keeps screenshots alike whatever the test's display is.
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
