/*
 * Uploads a 300 KB file through ServiceShell to a local server started for each test. It then
 * downloads the file by the name the upload returned and compares every byte. An
 * UploadSchedulerListener records the path reported on submission. It is added before the upload
 * and removed after it, because the scheduler is a shared singleton. Both transfers finish on
 * background work, so waitFor polls the main looper until a callback sets its field.
 */
package com.prilevex.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.prilevex.AppContext;
import com.prilevex.io.Asset;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/**
 * A photo goes to the server as the app's screens upload it, and comes back the way the app
 * downloads files, against the server's stand-in at the address service_metadata.xml names.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    /**
     * Started before each test and stopped after it, even when the test fails, so its fixed port
     * is free for the next test.
     */
    private StandInServer server;
    /**
     * These stay null until their callbacks run, and waitFor polls on that.
     */
    private String uploadedName;
    private String savedTo;
    private String submittedPath;

    /**
     * Only uploadSubmitted records anything, and the test compares it with the file path.
     */
    private final UploadSchedulerListener uploads = new UploadSchedulerListener() {
        public void uploadSubmitted(String filePath) { submittedPath = filePath; }
        public void uploadStarted(String filePath) { }
        public void uploadProgress(String filePath, double percent) { }
        public void uploadSucceeded(String filePath, Object returnedData) { }
        public void uploadFailed(String filePath) { }
    };

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(StandInServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Up to 1001 rounds of 10 ms, about ten seconds, which allows for real network transfers.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i <= 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void anUploadedPhotoDownloadsBackIntoTheDownloadsFolder() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // The bytes vary with the index, so a truncated or misordered copy fails the final
        // comparison.
        byte[] photo = new byte[300 * 1024];
        for (int i = 0; i <= photo.length - 1; i++)
            photo[i] = (byte) (i * 31);
        // The photo is written where the resolver puts a picked jpg file.
        File file = new File(AppContext.getFileLocationResolver().getPickedFilePath("jpg"));
        Files.write(file.toPath(), photo);

        UploadScheduler.getInstance().addUploadListener(uploads);
        ServiceShell.upload(new Asset(file.getPath()), (context, name) -> uploadedName = name);
        waitFor(() -> uploadedName != null);
        UploadScheduler.getInstance().removeUploadListener(uploads);
        assertNotNull(uploadedName);
        assertEquals(file.getPath(), submittedPath); // the scheduler names the upload by its file

        // Builds the download URL from the name the server returned for the upload.
        String url = AppUtils.getImgUrl(uploadedName);
        L.file.download(url, uploadedName, new InlineDownloadListener() {
            @Override
            public void succeeded(String savedToPath) {
                savedTo = savedToPath;
            }

            @Override
            public void failed() {
                // A non-null marker stops waitFor, and the path assertion that follows then fails.
                savedTo = "failed";
            }
        });
        waitFor(() -> savedTo != null);
        // The file must land where getDownloadedFilePath predicts for the same URL and name.
        assertEquals(L.file.getDownloadedFilePath(url, uploadedName), savedTo);
        assertArrayEquals(photo, Files.readAllBytes(new File(savedTo).toPath()));
        // Once the transfer has completed, the scheduler no longer lists the URL.
        assertEquals(false, DownloadScheduler.getInstance().isDownloadingUrl(url));
    }
}
