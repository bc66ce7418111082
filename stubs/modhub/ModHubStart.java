/*
 * Drives the archive manager end to end inside one Robolectric test: class setup points the API
 * base URL property at the local server before the test body runs, and the body polls up to ten
 * seconds for the config's localName, then requests each served archive through the manager. A
 * proxy listener logs every callback and counts those named in DONE. So await waits for one count
 * per archive, then one more after the removal and one more after the reinstall, idling the main
 * looper between sleeps for up to a minute each time.
 */
package modhub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.me.game.game_mod.lib.app.LibApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.archive.ConfigManager;
import app.archive.ModArchiveManager;
import app.listener.ModListener;
import app.model.archive.ArchiveDetail;
import app.model.archive.ModConfig;
import app.network.api.ApiUrls;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The README's start, kept out of the default test run: Robolectric plays the host that creates
 * LibApplication from the manifest, against the ModHub stand-in serving the folder named by
 * -Dmodhub.folder (default stubs/sample). Then, as a game's mod screen would, it installs every
 * archive that the folder serves, prints the events, the files and the list, and removes the first.
 */
@RunWith(RobolectricTestRunner.class)
public class ModHubStart {

    private static final List<String> DONE = Arrays.asList("onArchiveUnZipSuccess", "onArchiveUnZipFail",
            "onArchiveDownFail", "onArchiveUpdate", "onArchiveFileDelSuccess");
    private static final AtomicInteger done = new AtomicInteger();
    private static File folder;
    private static ModHubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        folder = new File(System.getProperty("modhub.folder", "stubs/sample"));
        server = new ModHubServer(folder);
        System.setProperty(ApiUrls.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        LibApplication app = LibApplication.instance;
        System.out.println("host created " + app.getClass().getName() + ", serving " + folder.getAbsolutePath());
        long deadline = System.currentTimeMillis() + 10000;
        while (ConfigManager.getInstance().getModel().localName == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        ModConfig config = ConfigManager.getInstance().getModel();
        System.out.println("config: " + JSON.toJSONString(config));

        ModArchiveManager manager = ModArchiveManager.getInstance();
        manager.addListener((ModListener) Proxy.newProxyInstance(ModListener.class.getClassLoader(),
                new Class<?>[]{ModListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        ArchiveDetail archive = (ArchiveDetail) args[0];
                        System.out.println("event " + method.getName() + " " + archive.archiveId + " status " + archive.status);
                        if (DONE.contains(method.getName())) {
                            done.incrementAndGet();
                        }
                        return null;
                    }
                }));
        List<ArchiveDetail> archives = new ArrayList<>();
        File[] files = new File(folder, "game/archive/download").listFiles();
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        for (File file : files) {
            ArchiveDetail archive = new ArchiveDetail();
            archive.archiveId = file.getName();
            archive.archiveName = file.getName();
            archive.fileSize = file.length();
            archive.packageName = config.realPackageName;
            archives.add(archive);
            manager.requestArchive(app, archive, false);
        }
        await(archives.size());
        report(manager);
        if (!archives.isEmpty()) {
            System.out.println("removing " + archives.get(0).archiveId);
            manager.requestArchive(app, archives.get(0), true);
            await(archives.size() + 1);
            report(manager);
            System.out.println("installing " + archives.get(0).archiveId + " again, then clearing all");
            manager.requestArchive(app, archives.get(0), false);
            await(archives.size() + 2);
            manager.clearArchives(app);
            report(manager);
        }
    }

    private static void await(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (done.get() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (done.get() < count) {
            System.out.println("no answer for " + (count - done.get()) + " archive(s): a dialog may have refused them");
        }
    }

    private static void report(ModArchiveManager manager) {
        shadowOf(Looper.getMainLooper()).idle();
        File root = Environment.getExternalStorageDirectory();
        System.out.println("files under external storage " + root + ":");
        print(root, root.getAbsolutePath().length() + 1);
        List<String> items = new ArrayList<>();
        for (ArchiveDetail archive : manager.getArchiveItems()) {
            items.add(archive.archiveId + " (" + archive.getFileSizeText() + ", status " + archive.status + ")");
        }
        System.out.println("getArchiveItems(): " + items);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(File file, int prefix) {
        File[] children = file.listFiles();
        if (children == null) {
            System.out.println("  " + file.getAbsolutePath().substring(prefix) + " (" + file.length() + " bytes)");
            return;
        }
        for (File child : children) {
            print(child, prefix);
        }
    }
}
