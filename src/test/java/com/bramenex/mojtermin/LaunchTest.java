/*
 * Checks that the package's launch intent resolves to SignInActivity. It then builds that activity
 * from the same intent, against a stub server that is started before and stopped after each test,
 * and checks that the sign-in form is visible. The window's texts are printed and a screenshot is
 * written, so running this test is also a way to look at the first screen.
 */
package com.bramenex.mojtermin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.bramenex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Starts the app as a launcher would: the activity the manifest names for MAIN/LAUNCHER. Also the
 * README's start command, which prints the screen's texts and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    /**
     * Stub backend for this test, started in setUp and stopped in tearDown, so no server outlives
     * a test.
     */
    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void launcherShowsTheSignInForm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the MAIN/LAUNCHER activity from the manifest, so the
        // class-name check pins which activity a user lands on.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SignInActivity.class.getName(), launch.getComponent().getClassName());

        // setup() drives create, start, resume and visible, so the views exist and are attached
        // before their visibility is read.
        Activity activity = Robolectric.buildActivity(SignInActivity.class, launch).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.email).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSignIn).getVisibility());

        // Texts are gathered from the decor view, so any text in the window counts, not only the
        // content layout.
        List<String> texts = TestSupport.texts(activity.getWindow().getDecorView());
        texts.forEach(System.out::println);
        assertTrue(texts.contains(activity.getString(R.string.sign_in)));
        TestSupport.screenshot(activity, "target/screenshot.png");
    }
}
