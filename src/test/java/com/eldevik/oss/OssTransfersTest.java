/*
 * Exercises the OSS transfer classes under Robolectric against a folder that stands in for the
 * bucket, rooted at the "oss.root" system property. Each test seeds database rows or files, starts
 * a transfer, then waits with TestEnv.idleUntil until a listener callback or a database flag
 * reports the end. After that it compares what reached the store folder or the local folder byte
 * for byte. The shared listener fields collect progress counts, successes and failures, and setUp
 * calls TestEnv.start before each test.
 */
package com.eldevik.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eldevik.jsonData.PlanPackageData;
import com.eldevik.jsonutils.InsertPublicPlanPackage;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.jsonutils.UserPublicJsonBuilder;
import com.eldevik.process1sport.page05freefinish.FreeFinishActivity;
import com.eldevik.testenv.TestEnv;
import com.eldevik.wecoachData.PlanPackage;
import com.eldevik.wecoachData.RecordPackage;
import com.eldevik.wecoachData.UserPublicPackageSummary;
import com.eldevik.wecoachSDK.Storage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OssTransfersTest {

    private final File videoDir = new File(OssUtil.STRENGTH_OSS_VIDEO_DIR);
    /**
     * Object keys map to relative paths inside this folder, so the key "resource/video/" plus a
     * file name is a file here.
     */
    private final File store = new File(System.getProperty("oss.root"), OssUtil.OSSBUCKET);
    /**
     * Progress counts are kept in arrival order, so the test can check that the last one equals
     * the batch size.
     */
    private final List<Integer> finished = new ArrayList<>();
    /**
     * Both counters feed the idleUntil conditions, and a batch counts as ended once either one is
     * nonzero.
     */
    private int successes;
    private int failures;
    private final OssVideoListDownload.OssVideoListDownloadInterface listener =
            new OssVideoListDownload.OssVideoListDownloadInterface() {
                @Override
                public void ossDownloadProgressFinishNum(int num) {
                    finished.add(num);
                }

                @Override
                public void OnOssDownloadProgressSuccess() {
                    successes++;
                }

                @Override
                public void ossDownloadProgressFailure() {
                    failures++;
                }
            };

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    /**
     * The file name packs id and gender as id*10+gender, so id 801 with gender 2 gives "8012.mp4".
     * The same name is used for the store object under resource/video/.
     */
    private File video(int id, int gender) {
        return new File(videoDir, (id * 10 + gender) + ".mp4");
    }

    @Test
    public void missingVideosOfAPublicGroupAreFetchedIntoTheVideoFolder() throws Exception {
        // as TrainingPlanDetailActivity loads public group 1, then starts its training
        new OssFileModel().syncDownloadFile("1.json", "resource/publicgroup/", OssUtil.STRENGTH_OSS_PUBLICPACKAGE_DIR + "/");
        // Loads the downloaded group JSON into the database, so selectByPlanPackageId(1) can find
        // package 1 afterwards.
        new InsertPublicPlanPackage("1.json").store();
        PlanPackageData data = PlanPackageData.getDataModel(PlanPackage.selectByPlanPackageId(1));
        int gender = Storage.getUserinfo().getGender();
        videoDir.mkdirs();
        // A one-byte local copy of 801 is enough for the missing-list check below to leave 801
        // out.
        Files.write(video(801, gender).toPath(), new byte[] {1});

        // The list comes from the package's actions for this gender, minus videos already present
        // in the folder.
        List<Integer> missing = OssVideoListDownload.getDownloadVideoList(data.PlanPackage.PlanPackageAction, gender);
        assertFalse(missing.contains(801));
        assertTrue(missing.containsAll(Arrays.asList(802, 908, 1013, 1001, 1008)));
        new OssVideoListDownload(listener).asyncOssVideoDownload(missing, RuntimeEnvironment.getApplication());
        // Returns at the first success or failure callback, so the asserts below run only after
        // the batch has ended.
        TestEnv.idleUntil(() -> successes + failures > 0);

        assertEquals(1, successes);
        assertEquals(missing.size(), finished.size());
        // The final progress count equals the batch size, which shows the counts climb to the
        // total.
        assertEquals(missing.size(), (int) finished.get(finished.size() - 1));
        for (int id : missing) {
            assertArrayEquals(Files.readAllBytes(new File(store, "resource/video/" + video(id, gender).getName()).toPath()),
                    Files.readAllBytes(video(id, gender).toPath()));
        }
        // The folder count is the fetched files plus the pre-written 801, so this holds only when
        // the folder had no other files.
        assertEquals(missing.size() + 1, videoDir.list().length);
    }

    @Test
    public void aVideoMissingFromTheStoreFailsTheBatch() throws Exception {
        int gender = Storage.getUserinfo().getGender();
        // The delete must succeed, so the object has to be present before this test runs.
        assertTrue(new File(store, "resource/video/" + video(802, gender).getName()).delete());

        new OssVideoListDownload(listener).asyncOssVideoDownload(Arrays.asList(802, 801), RuntimeEnvironment.getApplication());
        TestEnv.idleUntil(() -> successes + failures > 0);

        // One missing object gives a single failure and no success, yet 801 still ends with
        // content and 802 leaves no file behind.
        assertEquals(1, failures);
        assertEquals(0, successes);
        assertTrue(video(801, gender).length() > 0);
        assertFalse(video(802, gender).exists());
    }

    @Test
    public void recordsNotYetInTheStoreAreUploadedUnderTheirDayAndAccount() throws Exception {
        // The stored account name becomes the last folder of each uploaded record's key.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserinfoPref", Context.MODE_PRIVATE)
                .edit().putString("account", "alice").commit();
        int[] ids = {1709640000, 1709650000};
        for (int id : ids) {
            RecordPackage record = new RecordPackage();
            record.setRecordPackageId(id);
            // Only the first record is flagged 0, not uploaded; the second is flagged 1 and is
            // expected to be skipped.
            record.setRecordPackageIsossupload(id == ids[0] ? 0 : 1);
            record.insert();
            File file = new File(OssUtil.STRENGTH_OSS_RECORDPACKAGE_DIR, String.valueOf(id));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("{\"id\":" + id + "}").getBytes("UTF-8"));
        }

        // what a finish screen does once its records reached the server
        Robolectric.buildActivity(FreeFinishActivity.class).setup().get().onRecordPackageSyncFinished(0);
        // The upload is taken as done only when the first record's flag flips to 1.
        TestEnv.idleUntil(() -> RecordPackage.selectByRecordId(ids[0]).getRecordPackageIsossupload() == 1);

        // The expected key puts the record under year/month/day folders derived from its id, then
        // the account, then the id.
        assertEquals("{\"id\":1709640000}",
                new String(Files.readAllBytes(new File(store, "record/2024/3/5/alice/1709640000").toPath()), "UTF-8"));
        assertFalse(new File(store, "record/2024/3/5/alice/1709650000").exists());
    }

    @Test
    public void aRecordIsDownloadedIntoTheFolderItIsAskedFor() throws Exception {
        File object = new File(store, "record/2024/3/5/alice/1709640000");
        object.getParentFile().mkdirs();
        Files.write(object.toPath(), "{\"id\":1709640000}".getBytes("UTF-8"));
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "records");
        List<String> answers = new ArrayList<>();
        // The callback gets only the object name, without the key prefix.
        new OssRecordPackage(new OssRecordPackage.OssDownloadInterface() {
            @Override
            public void onDownloadSuccess(String objectKey) {
                answers.add("success " + objectKey);
            }

            @Override
            public void onDownloadFailure(String objectKey) {
                answers.add("failure " + objectKey);
            }
        }, RuntimeEnvironment.getApplication()).syncOssRecordPackageDownload("1709640000", "record/2024/3/5/alice/", folder + "/");
        TestEnv.idleUntil(() -> !answers.isEmpty());

        assertEquals(Arrays.asList("success 1709640000"), answers);
        // The folder is passed with a trailing slash because the object name is appended to it to
        // form the target file.
        assertEquals("{\"id\":1709640000}", new String(Files.readAllBytes(new File(folder, "1709640000").toPath()), "UTF-8"));
    }

    @Test
    public void aGroupChosenWhileTheChosenGroupsUploadRunsStaysPending() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserinfoPref", Context.MODE_PRIVATE)
                .edit().putString("account", "alice").commit();
        UserPublicPackageSummary sent = new UserPublicPackageSummary();
        sent.setSummaryId(1);
        // Summary 1 exists before the JSON is built, so it is the only group written into the file
        // that gets sent.
        sent.insertOrReplace();
        // as PlanSelectActivity.tryUpload, then another group is added before the upload answers
        UserPublicJsonBuilder.creatUserPublicPackageSummaryJson(UserPublicPackageSummary.getALLUserPublicPackageSummary());
        // The object is named after the account under chosengroups/ and is read from the local
        // summary folder.
        new OssUserPublicPlanpackageSummary().asyncUserSummaryJsonUpload("alice", "chosengroups/",
                OssUtil.STRENGTH_OSS_USERPUBLICPLANPACKAGE_DIR + "/");
        UserPublicPackageSummary later = new UserPublicPackageSummary();
        later.setSummaryId(2);
        // Summary 2 is added after the upload began and is not in the sent JSON, so it must keep
        // flag 0.
        later.insertOrReplace();
        // Waits until some summary has been marked uploaded, which the upload does once the store
        // write has finished.
        TestEnv.idleUntil(() -> UserPublicPackageSummary.getCountIsupload(1) > 0);

        assertEquals(1, UserPublicPackageSummary.selectBySummaryId(1).getSummaryIsupload());
        assertEquals(0, UserPublicPackageSummary.selectBySummaryId(2).getSummaryIsupload());
        assertTrue(new String(Files.readAllBytes(new File(store, "chosengroups/alice").toPath()), "UTF-8")
                .contains("\"group_id\":1"));
    }
}
