/*
 * Drives ModArchiveManager through recorded listener events: each test requests or checks an
 * archive, awaits the event expected for its id, then checks the files under the game's folder,
 * the archive's local file, the manager's model and list, and any toast or dialog. Tests that call
 * reset(ModArchiveManager.class) read getInstance again afterwards to see what the list keeps
 * across a restart. Two view helpers flatten a dialog into its TextViews, so its texts and button
 * can be checked in order.
 */
package app.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.me.game.game_mod.lib.app.LibApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ModHubTestBase;
import app.model.archive.ArchiveDetail;
import app.model.archive.ModConfig;
import app.theme.ThemeProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Install, state, remove and update, clear, list and registering an archive, with the rules that
 * they rest on.
 */
public class ArchiveJobsTest extends ModHubTestBase {

    /**
     * installed("files/mod.txt") reads this same entry back, so installed paths are taken below
     * Android/data/com.example.game.
     */
    private static final String MOD = "Android/data/com.example.game/files/mod.txt";
    /**
     * The update test writes this file beforehand and expects the install not to overwrite it and
     * the removal not to delete it.
     */
    private static final String IL2CPP = "Android/data/com.example.game/il2cpp/lib.txt";

    @Test
    public void installsAServedArchiveAndRemovesIt() throws Exception {
        ModArchiveManager manager = recordEvents();
        ArchiveDetail archive = archive("2001", zip(MOD, "red house"), false);
        // With false this request installs: a download start and then a successful unzip are
        // expected, after which the id is in the model's unzipList.
        manager.requestArchive(LibApplication.instance, archive, false);
        await("onArchiveDownStart 2001");
        await("onArchiveUnZipSuccess 2001");
        assertEquals("red house", read(installed("files/mod.txt")));
        assertTrue(manager.getModel().unzipList.contains("2001"));
        // The toast shows up later than the unzip event, so poll until one exists before comparing
        // it with the theme's rebootContent.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(ThemeProvider.getInstance().getTheme().rebootContent, ShadowToast.getTextOfLatestToast());

        // With true the same archive is removed, reported as onArchiveUpdate: the installed file
        // and the downloaded local file are both gone and the item list is empty.
        manager.requestArchive(LibApplication.instance, archive, true);
        await("onArchiveUpdate 2001");
        assertFalse(installed("files/mod.txt").exists());
        assertFalse(archive.getLocalFile().exists());
        assertTrue(manager.getArchiveItems().isEmpty());
    }

    @Test
    public void aFailedDownloadCanBeAskedAgain() throws Exception {
        ModArchiveManager manager = recordEvents();
        // Only an id and a size are set and no archive is served for this id, so the download is
        // expected to fail.
        ArchiveDetail archive = new ArchiveDetail();
        archive.archiveId = "404";
        archive.fileSize = 10;
        manager.requestArchive(LibApplication.instance, archive, false);
        await("onArchiveDownFail 404");
        // An empty downloadingNames after the failure is what this test takes as the sign that the
        // id can be requested again.
        assertTrue(manager.downloadingNames.isEmpty());
    }

    @Test
    public void aFailedRemovalCanBeAskedAgain() throws Exception {
        ModArchiveManager manager = recordEvents();
        ArchiveDetail paused = new ArchiveDetail();
        paused.archiveId = "405";
        paused.fileSize = 4;
        // Two of the four expected bytes make a partial download, the state checkArchiveState
        // reports as paused.
        Files.write(paused.getLocalFile().toPath(), new byte[2]);
        // Asked twice: the second request must again end in onArchiveFileDelFail rather than be
        // dropped, and pendingNames must end empty.
        for (int i = 0; i < 2; i++) {
            manager.requestArchive(LibApplication.instance, paused, true);
            await("onArchiveFileDelFail 405");
        }
        assertTrue(manager.pendingNames.isEmpty());
    }

    @Test
    public void quotaAndVersionChecksShowTheirDialogs() throws Exception {
        ModArchiveManager manager = recordEvents();
        ModConfig config = ConfigManager.getInstance().getModel();
        ThemeProvider.Theme theme = ThemeProvider.getInstance().getTheme();
        // A download count of 0 stops the request at the quota dialog, with title, message and
        // confirm button in that order.
        config.canDownloadCount = 0;
        ArchiveDetail archive = archive("2002", zip(MOD, "mod"), false);
        manager.requestArchive(LibApplication.instance, archive, false);
        Dialog quota = awaitDialog(null);
        assertEquals(Arrays.asList(theme.title, theme.message, theme.confirmText), texts(quota));
        List<TextView> views = views(quota.getWindow().getDecorView());
        assertTrue(views.get(2) instanceof Button);
        // Clicking confirm closes the dialog and starts an activity whose data is the config's app
        // download URL, while nothing is downloaded.
        views.get(2).performClick();
        assertFalse(quota.isShowing());
        assertEquals(config.getAppDownloadUrl(), shadowOf(LibApplication.instance).getNextStartedActivity().getDataString());
        assertFalse(archive.getLocalFile().exists());

        config.canDownloadCount = 5;
        // With the quota back, versionCode 1 is expected to bring the unsupported dialog instead;
        // awaitDialog(quota) waits for a dialog other than the first.
        archive.versionCode = 1;
        manager.requestArchive(LibApplication.instance, archive, false);
        Dialog unsupported = awaitDialog(quota);
        assertEquals(Arrays.asList(theme.unsupportedTitle, theme.unsupportedMessage, theme.confirmText),
                texts(unsupported));

        // Quota 0 again, but with supportLowVersion set and a package named theme.domain
        // installed, the same request is expected to go through to a successful unzip.
        config.canDownloadCount = 0;
        config.supportLowVersion = true;
        PackageInfo modHub = new PackageInfo();
        modHub.packageName = theme.domain;
        shadowOf(LibApplication.instance.getPackageManager()).installPackage(modHub);
        manager.requestArchive(LibApplication.instance, archive, false);
        await("onArchiveUnZipSuccess 2002");
    }

    @Test
    public void updateLeavesEntriesOutsideTheRootsAndIl2cppAlone() throws Exception {
        ModArchiveManager manager = recordEvents();
        File il2cpp = installed("il2cpp/lib.txt");
        il2cpp.getParentFile().mkdirs();
        Files.write(il2cpp.toPath(), "kept".getBytes());
        // The zip's third entry lies outside the game's folder and climbs with ..; no file may
        // appear at this place.
        File outside = new File(Environment.getExternalStorageDirectory().getParentFile(), "outside/escape.txt");
        ArchiveDetail archive = archive("2003", zip(MOD, "mod", IL2CPP, "new", "sdcard/../outside/escape.txt", "x"), true);

        manager.requestArchive(LibApplication.instance, archive, false);
        await("onArchiveUnZipSuccess 2003");
        assertEquals("mod", read(installed("files/mod.txt")));
        assertEquals("kept", read(il2cpp));
        assertFalse(outside.exists());

        // After the install the archive reports updatable; a request with false then removes its
        // files with onArchiveFileDelSuccess, keeps the downloaded zip and the il2cpp file, lists
        // the item as STATUS_INSTALLED and drops the id from unzipList.
        assertTrue(archive.isUpdatable());
        manager.requestArchive(LibApplication.instance, archive, false);
        await("onArchiveFileDelSuccess 2003");
        assertFalse(installed("files/mod.txt").exists());
        assertTrue(il2cpp.exists());
        assertTrue(archive.getLocalFile().exists());
        assertEquals(ArchiveDetail.STATUS_INSTALLED, manager.getArchiveItems().get(0).status);
        assertFalse(manager.getModel().unzipList.contains("2003"));
    }

    @Test
    public void checkArchiveStateReportsEachState() throws Exception {
        ModArchiveManager manager = recordEvents();
        ArchiveDetail archive = new ArchiveDetail();
        archive.archiveId = "2004";
        archive.fileSize = 4;
        manager.checkArchiveState(archive);
        await("onArchiveDownIdle 2004");
        // Files.write replaces any earlier content, so each step sets the exact size: 2 of 4 bytes
        // is a partial download, reported as paused.
        Files.write(archive.getLocalFile().toPath(), new byte[2]);
        manager.checkArchiveState(archive);
        await("onArchiveDownPause 2004");
        // 6 bytes is more than fileSize 4, so the file is expected to be deleted and the state to
        // fall back to idle.
        Files.write(archive.getLocalFile().toPath(), new byte[6]);
        manager.checkArchiveState(archive);
        await("onArchiveDownIdle 2004");
        assertFalse(archive.getLocalFile().exists());
        // Exactly 4 bytes counts as downloaded; once the id is also in unzipList, the same file
        // reports a successful unzip.
        Files.write(archive.getLocalFile().toPath(), new byte[4]);
        manager.checkArchiveState(archive);
        await("onArchiveDownSuccess 2004");
        manager.getModel().unzipList.add("2004");
        manager.checkArchiveState(archive);
        await("onArchiveUnZipSuccess 2004");
    }

    @Test
    public void clearRemovesEveryArchive() throws Exception {
        ModArchiveManager manager = recordEvents();
        for (String id : new String[]{"2005", "2006"}) {
            manager.requestArchive(LibApplication.instance, archive(id, zip("Android/data/com.example.game/" + id, id), true), false);
            await("onArchiveUnZipSuccess " + id);
        }
        manager.clearArchives(LibApplication.instance);
        // Idling the main looper lets queued main-thread work, such as the toast, run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(installed("2005").exists() || installed("2006").exists());
        // The downloaded copy sits under files/game_module as <id>_mods.zip and must be gone as
        // well.
        assertFalse(new File(LibApplication.instance.getFilesDir(), "game_module/2005_mods.zip").exists());
        assertEquals(ThemeProvider.getInstance().getTheme().rebootDelContent, ShadowToast.getTextOfLatestToast());
        reset(ModArchiveManager.class);
        assertTrue(ModArchiveManager.getInstance().getArchiveItems().isEmpty());
    }

    @Test
    public void archivesRegisteredElsewhereAreListedInOrderAcrossRestarts() throws Exception {
        ModArchiveManager manager = recordEvents();
        // b is registered twice; after the restart the list must hold it once, in
        // first-registration order, so b comes before a.
        for (String id : new String[]{"b", "a", "b"}) {
            ArchiveDetail archive = new ArchiveDetail();
            archive.archiveId = id;
            archive.archiveName = "name " + id;
            manager.handleNetArchiveDownloaded(archive);
            await("onArchiveDownSuccess " + id);
        }
        reset(ModArchiveManager.class);
        List<String> names = new ArrayList<>();
        for (ArchiveDetail archive : ModArchiveManager.getInstance().getArchiveItems()) {
            names.add(archive.archiveName);
        }
        assertEquals(Arrays.asList("name b", "name a"), names);
    }

    private static Dialog awaitDialog(Dialog previous) throws InterruptedException {
        // Compares by identity, so a second dialog is not mistaken for the one already seen; pass
        // null for the first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous);
        assertNotSame(previous, ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The dialog's texts in order, its button last.
     */
    private static List<TextView> views(View view) {
        // Depth-first with children in index order, so the list follows layout order; a Button is
        // collected too because it is a TextView.
        List<TextView> views = new ArrayList<>();
        if (view instanceof TextView) {
            views.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    private static List<String> texts(Dialog dialog) {
        // Same order as views, so the button's label comes last.
        List<String> texts = new ArrayList<>();
        for (TextView view : views(dialog.getWindow().getDecorView())) {
            texts.add(view.getText().toString());
        }
        return texts;
    }
}
