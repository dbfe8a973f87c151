package com.huawei.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.huawei.cipher.modules.contacts.ContactManager;
import com.huawei.cipher.modules.login.activity.CipherChoiceListActivity;
import com.huawei.cipher.modules.login.activity.LoginActivity;
import com.huawei.cipher.modules.login.activity.VerifyCodeActivity;
import com.huawei.cipher.modules.main.HomePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs a test as the host runs the app: a new application per test (CipherApplication.onCreate, with the
 * device providers of the host manifest), the backend stand-in, and the main looper driven by hand. The
 * backend stand-in runs on the JDK's own TLS in this JVM, so Robolectric's Conscrypt provider stays off.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestCase {

    /** A Sichuan number: passes the region gate. */
    protected static final String PHONE = "13880001234";

    /** The app's singletons: a new process starts without them. */
    private static final String[] SINGLETONS = {
            "com.huawei.cipher.modules.contacts.ContactManager",
            "com.huawei.cipher.modules.contacts.util.XSContactsUtil",
            "com.huawei.cipher.modules.call.util.CallLogManager",
            "com.huawei.cipher.modules.call.util.XSCallApi",
            "com.huawei.cipher.modules.call.floatwindow.util.JudgeSockpuppetUtil",
            "com.huawei.cipher.modules.call.floatwindow.FloatWindowUtil",
            "com.huawei.cipher.modules.utils.XSInitUtil",
            "com.huawei.cipher.modules.utils.XSAuthenticationUtil",
            "com.huawei.cipher.modules.utils.XSTokenRefreshUtil",
            "com.huawei.cipher.modules.utils.search.XSSeachUtil",
            "com.huawei.cipher.update.UpdateManager",
            "com.huawei.cipher.common.util.XSThreadUtil",
            "com.huawei.cipher.common.util.phoneattribution.MobileAttributionDB",
            "com.huawei.cipher.common.net.XSHttpApi",
            "com.huawei.cipher.common.net.XSStorageUtil",
            "com.huawei.cipher.common.net.XSHttpUtil",
            "com.huawei.cipher.common.exception.CrashHandler",
            "com.huawei.cipher.common.sim.XSSimUtil",
            "com.huawei.cipher.common.sim.CTelephoneInfo",
            "com.android.volley.toolbox.HttpsSSLManager",
            "android.support.v4.content.LocalBroadcastManager",
            "com.qihoo.appstore.common.updatesdk.lib.UpdateHelper",
    };

    protected CipherApplication app;
    protected BackendServer backend;

    @Before
    public void startHost() throws Exception {
        app = (CipherApplication) RuntimeEnvironment.getApplication();
        backend = BackendServer.start();
        backend.reset();
    }

    /** Ends the process as the host would: onTerminate, then the statics are gone. */
    @After
    public void endProcess() throws Exception {
        app.onTerminate();
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    Object value = field.get(null);
                    // Static initializers do not run again: their constants (strings, arrays, URIs,
                    // locks) stay and their lists are emptied.
                    if (value instanceof java.util.Collection) {
                        ((java.util.Collection<?>) value).clear();
                    } else if (!(value instanceof String || value instanceof android.net.Uri
                            || value != null && (value.getClass().isArray() || value.getClass() == Object.class))) {
                        field.set(null, null);
                    }
                }
            }
        }
        // A ButterKnife click blocks the next ones until the main looper has run; a new process starts unblocked.
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
    }

    /** Runs the main looper, giving worker threads and the network real time, until done holds (20 s at most). */
    protected static void waitUntil(BooleanSupplier done) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            idle(20);
        }
    }

    /** Lets worker threads run for ms, then runs the main looper's due messages. */
    protected static void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the contact cache has loaded and holds count contacts (contacts reach it through its observer). */
    protected void waitForContacts(int count) {
        ContactManager contacts = ContactManager.getInstance(app);
        waitUntil(() -> contacts.isInited() && contacts.getPhones().size() == count);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the next activity the app starts, checks its type and opens it as the system would. */
    protected <T extends Activity> T follow(Class<T> type) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return open(type, next[0]);
    }

    protected static void type(View root, int inputBoxId, String text) {
        EditText edit = root.findViewById(inputBoxId).findViewById(R.id.input_edittext);
        edit.setText(text);
    }

    /** Clicks a button of the dialog on top (XSPAlertDialog: base_dialog_left / base_dialog_right). */
    protected static void clickDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(buttonId).performClick();
        idle(0);
    }

    /** A new user's way in, as the user goes: login, check code, choosing the first free number. */
    protected HomePageActivity bindNewUser(String phone) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login.getWindow().getDecorView(), R.id.login_input_box, phone);
        login.findViewById(R.id.login_btn_obtain_verify_code).performClick();
        VerifyCodeActivity verify = follow(VerifyCodeActivity.class);
        type(verify.getWindow().getDecorView(), R.id.verify_code_input, backend.lastCheckCode("+86" + phone));
        verify.findViewById(R.id.verify_code_submit).performClick();
        CipherChoiceListActivity choice = follow(CipherChoiceListActivity.class);
        android.widget.ListView list = choice.findViewById(R.id.xsp_view_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        choice.findViewById(R.id.cipher_choice_btn_ok).performClick();
        clickDialog(R.id.base_dialog_right);
        HomePageActivity home = follow(HomePageActivity.class);
        // Home opens before the bind's getBindInfo is back; the binding's counters and costs come with it.
        waitUntil(() -> com.huawei.cipher.common.net.XSStorageUtil.getInstance().getMaxModTimes(app) > 0);
        return home;
    }
}
