/*
 * Shared Robolectric setup for the SDK tests. Once per class, it serves a temporary folder through
 * a local HTTP server and points ApiUrls at that server. Before each test it waits for the config
 * request begun by LibApplication.onCreate, and after each test it clears the manager singletons
 * by reflection. Helpers record ModListener events through a dynamic proxy, wait on the main
 * looper with a ten-second limit, build zips in memory, and place archives where the server or the
 * SDK will find them.
 */
package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.me.game.game_mod.lib.app.LibApplication;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.archive.ArchiveManager;
import app.archive.ConfigManager;
import app.archive.ModArchiveManager;
import app.archive.SettingHelper;
import app.archive.module.ModuleSwitchManager;
import app.listener.ModListener;
import app.model.archive.ArchiveDetail;
import app.network.api.ApiUrls;
import modhub.ModHubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Runs LibApplication as Robolectric creates it from the manifest, against the ModHub stand-in
 * serving a copy of the sample config from a temporary folder; the SDK's singletons are dropped
 * after each test so that the next start builds them anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ModHubTestBase {

    protected static File served;
    private static ModHubServer server;
    protected final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        served = Files.createTempDirectory("modhub").toFile();
        // The folder from which archive downloads are served, created empty so that archive() can
        // write into it.
        new File(served, "game/archive/download").mkdirs();
        Files.copy(new File("stubs/sample/game/archive/config").toPath(), new File(served, "game/archive/config").toPath());
        server = new ModHubServer(served);
        // Set before any test's LibApplication starts, so its config request reaches this server.
        System.setProperty(ApiUrls.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void awaitConfig() throws Exception {
        // Waits until the config model has a localName, which the loaded sample config gives it.
        waitFor(() -> ConfigManager.getInstance().getModel().localName != null);
    }

    @After
    public void dropSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{ConfigManager.class, SettingHelper.class, ModuleSwitchManager.class,
                ModArchiveManager.class, ArchiveManager.class}) {
            // Each class listed must have a static field named instance, or reflection throws and
            // the test fails.
            reset(type);
        }
    }

    protected static void reset(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        // The field is static, so the target is null; the next getInstance builds a fresh manager
        // that reads its saved file again.
        field.set(null, null);
    }

    /**
     * Idles the main looper until the condition holds, for ten seconds at most.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Idling runs posted main-thread work such as Toasts and listener callbacks. A timeout
        // does not fail here; the caller's asserts do.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle so that work posted just as the condition came true also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records every ModListener event of the archive manager as "event id".
     */
    protected ModArchiveManager recordEvents() {
        ModArchiveManager manager = ModArchiveManager.getInstance();
        manager.addListener((ModListener) Proxy.newProxyInstance(ModListener.class.getClassLoader(),
                new Class<?>[]{ModListener.class}, (proxy, method, args) ->
                        events.add(method.getName() + " " + ((ArchiveDetail) args[0]).archiveId)));
        return manager;
    }

    protected void await(String event) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // Events that do not match are polled and dropped, so await consumes everything up to
            // and including the wanted event.
            if (event.equals(events.poll(10, TimeUnit.MILLISECONDS))) {
                return;
            }
        }
        fail("no " + event);
    }

    protected static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Arguments alternate name and text, so zip("a.txt", "x", "b/c.txt", "y") makes two
            // entries; an odd count throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /**
     * An archive of the sample game whose file is served, or already lies at its local file.
     */
    protected static ArchiveDetail archive(String id, byte[] data, boolean local) throws Exception {
        ArchiveDetail archive = new ArchiveDetail();
        archive.archiveId = id;
        archive.fileSize = data.length;
        archive.packageName = "com.example.game";
        // A local archive goes to getLocalFile, whose folder must already exist; otherwise the
        // file goes where the server serves downloads by id.
        Files.write((local ? archive.getLocalFile() : new File(served, "game/archive/download/" + id)).toPath(), data);
        return archive;
    }

    /**
     * Where an entry under Android/data/com.example.game/ lands for this game.
     */
    protected static File installed(String path) {
        // Built from the running app's package name, not from the archive's packageName.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + LibApplication.instance.getPackageName() + "/" + path);
    }

    protected static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
