package com.zalvafen.vhealth;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoro.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvafen.vhealth.business.helper.LoginListener;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.message.MessageCategoryManager;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.codec.Base64Utils;
import com.zalvafen.vhealth.domain.user.UnifiedLoginResult;
import com.zalvafen.vhealth.http.ServerRoute;
import com.zalvafen.vhealth.ui.activities.user.YjkLoginActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletHomeActivity;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.util2.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import healthserver.HealthServer;

/**
 * Shared by the job tests: the server stand-in of stubs/server on a free loopback port with the
 * app pointed at it, waiting on the main looper for the app's callbacks, the screens the app
 * started, the latest toast, and a login of a seed user through LoginManager's own password path.
 */
public abstract class JobTestBase {

    /** Answers what the Application asks while it starts, before each test's own server is up. */
    private static HealthServer guard;
    private static String guardBase;
    protected HealthServer server;
    /** The stand-in's base URL, as vhealth.server holds it. */
    protected String base;

    @BeforeClass
    public static void startGuard() throws Exception {
        guard = new HealthServer(0, new File("stubs/server"));
        guardBase = guard.start();
        System.setProperty(ServerRoute.PROPERTY, guardBase);
    }

    @AfterClass
    public static void stopGuard() {
        System.clearProperty(ServerRoute.PROPERTY);
        guard.stop();
    }

    @Before
    public void startServer() throws Exception {
        server = new HealthServer(0, new File("stubs/server"));
        base = server.start();
        System.setProperty(ServerRoute.PROPERTY, base);
        started();
        // Singletons that hold the previous test's application (its preferences, with the login,
        // and the message categories), the login screen's open-once guard and the auto-login
        // cool-down are static: a test before this one (same class loader) may have left them set.
        setStatic(PrefsStore.class, "instance", null);
        setStatic(UserManager.class, "instance", null);
        // The default event bus keeps the earlier tests' screens as subscribers: a new one, as
        // the application installs it.
        setStatic(EventBus.class, "defaultInstance", null);
        AppInitializer.installEventBusIndex();
        setStatic(MessageCategoryManager.class, "instance", null);
        setStatic(YjkLoginActivity.class, "launchGuard", new AtomicBoolean(false));
        setStatic(LoginManager.class, "loginInProgress", new AtomicBoolean(false));
        setStatic(LoginManager.class, "lastLoginTime", 0L);
    }

    @After
    public void stopServer() {
        System.setProperty(ServerRoute.PROPERTY, guardBase);
        server.stop();
    }

    /** A user's tap: the app drops taps within 1.5 s of the last one (ViewUtils.isFastDoubleClick). */
    protected static void tap(View view) {
        try {
            setStatic(ViewUtils.class, "lastClickTime", 0L);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        if (f.getType() == AtomicBoolean.class) {
            ((AtomicBoolean) f.get(null)).set(((AtomicBoolean) value).get());
        } else {
            f.set(null, value);
        }
    }

    /** The image loader as before the privacy consent, when the application sets it up. */
    protected static void resetSharedImageLoader() throws Exception {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        setStatic(ImageLoaderUtil.class, "imageLoader", null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until done answers true (20 s at most); returns its last answer. */
    protected static boolean waitFor(Callable<Boolean> done) {
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                boolean answer = done.call();
                if (answer || System.currentTimeMillis() > deadline) {
                    return answer;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app's pending requests and posts run for a while (for "nothing happens" checks). */
    protected static void settle() {
        final long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The screens started since the last call, in order (drains Robolectric's record). */
    protected static List<Intent> started() {
        List<Intent> list = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            list.add(i);
        }
        return list;
    }

    /** The class names of the screens started since the last call. */
    protected static List<String> startedClasses() {
        List<String> names = new ArrayList<>();
        for (Intent i : started()) {
            names.add(i.getComponent() == null ? String.valueOf(i.getAction()) : i.getComponent().getClassName());
        }
        return names;
    }

    /** The last started screen of this class, or null. */
    protected static Intent startedOf(List<Intent> intents, Class<?> cls) {
        Intent found = null;
        for (Intent i : intents) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    /** The screen of this class the app started last (one must have been started), created and resumed. */
    protected static <T extends Activity> T open(Class<T> cls) {
        Intent intent = startedOf(started(), cls);
        assertNotNull(cls.getName(), intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The wallet home reached from the "my wallet" link, once it shows the server's wallet. */
    protected static WalletHomeActivity openWalletHome(String balance) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UriLinkHelper.openLink(host, "native://center/wallet");
        WalletHomeActivity home = open(WalletHomeActivity.class);
        TextView shown = (TextView) home.findViewById(R.id.tv_balance);
        assertTrue(waitFor(() -> balance.equals(shown.getText().toString())));
        return home;
    }

    /**
     * Text of the latest toast. ToastUtils shows a custom view (tv_message) and later sets new
     * text on the same toast, which Robolectric's toast keeps as its own text.
     */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        View v = t.getView();
        TextView tv = v == null ? null : (TextView) v.findViewById(R.id.tv_message);
        return tv == null ? null : tv.getText().toString();
    }

    /** Logs in through LoginManager's silent password login (Base64 phone and password, as the login screen sends them). */
    protected static boolean login(Context context, String phone, String password) {
        final int[] state = new int[1];
        LoginManager.autoLoginByPassword(context, Base64Utils.encode(phone.getBytes()), Base64Utils.encode(password.getBytes()),
                true, new LoginListener() {
                    @Override
                    public void onFailure() {
                        state[0] = 2;
                    }

                    @Override
                    public void onSuccess(UnifiedLoginResult result) {
                        state[0] = 1;
                    }

                    @Override
                    public void onFinish() {
                        state[0] = 3;
                    }
                });
        waitFor(() -> state[0] != 0);
        return state[0] == 1;
    }

    protected static boolean loginTestUser() {
        return login(app(), "13800000001", "test1234");
    }
}
