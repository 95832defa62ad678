/*
 * Robolectric tests of the data layer, each run after TestEnv.start. installPlan copies a plan's
 * JSON from the app assets into OssUtil.STRENGTH_OSS_PLAN_DIR and stores it through InsertPlan,
 * and the tests then read rows back through the model classes' static select methods. Between them
 * they check five things: the stored package count matches the plan file and the packages rise in
 * order, deleting a plan removes its packages, saving a summary twice under one id leaves one row,
 * record pages come newest first within a limit, and lookups of an absent id give null.
 */
package com.eldevik.wecoachData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.eldevik.jsonutils.InsertPlan;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.testenv.TestEnv;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Before
    public void setUp() throws Exception {
        // The summary test counts exactly one row, so it only passes if no summary rows are left
        // from earlier tests when each test begins.
        TestEnv.start();
    }

    /**
     * The asset plan/<planId>.json is copied to <plan dir>/<planId>.json, overwriting any earlier
     * copy, and only then stored through InsertPlan. The first test reads that same file back to
     * get its expected package count.
     */
    private static InsertPlan installPlan(int planId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(OssUtil.STRENGTH_OSS_PLAN_DIR, planId + ".json");
        // Files.copy does not create missing parent folders, so without this the copy into a fresh
        // plan directory would fail.
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("plan/" + planId + ".json")) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        InsertPlan insert = new InsertPlan(planId);
        insert.store();
        return insert;
    }

    @Test
    public void planFileInstallsPlanAndItsPackagesInOrder() throws Exception {
        installPlan(2100);
        String json = new String(Files.readAllBytes(new File(OssUtil.STRENGTH_OSS_PLAN_DIR, "2100.json").toPath()), "UTF-8");
        // The expected count comes from the file itself: the length of the PlanPackage array under
        // Plan. For example, four entries there must give four stored rows.
        int packages = new JSONObject(json).getJSONObject("Plan").getJSONArray("PlanPackage").length();

        Plan plan = Plan.selectByPlanId(2100);
        assertNotNull(plan);
        List<PlanPackage> stored = PlanPackage.selectByPlanId(2100);
        assertEquals(packages, stored.size());
        for (int i = 1; i < stored.size(); i++) {
            // The comparison is strict, so orders 1, 2, 3 pass, but a repeated order such as 2, 2
            // fails just as a falling one does.
            assertTrue(stored.get(i - 1).getPlanPackageOrder() < stored.get(i).getPlanPackageOrder());
        }
    }

    @Test
    public void deletingPlanTakesItsPackages() throws Exception {
        installPlan(2101);
        Plan.selectByPlanId(2101).DeleteAsForeignKey();
        assertNull(Plan.selectByPlanId(2101));
        // This shows that DeleteAsForeignKey removes the plan's PlanPackage rows as well as the
        // plan row.
        assertTrue(PlanPackage.selectByPlanId(2101).isEmpty());
    }

    @Test
    public void summarySavedAgainUnderItsIdReplacesTheRow() {
        UserPublicPackageSummary first = new UserPublicPackageSummary();
        first.setSummaryId(7);
        first.setSummaryName("a");
        first.insertOrReplace();
        UserPublicPackageSummary second = new UserPublicPackageSummary();
        second.setSummaryId(7);
        second.setSummaryName("b");
        // Both objects are fresh instances with summary id 7. One row with name "b" afterwards
        // means the second save replaced the first instead of adding a row.
        second.insertOrReplace();
        assertEquals(1, new com.activeandroid.query.Select().from(UserPublicPackageSummary.class).count());
        assertEquals("b", UserPublicPackageSummary.selectBySummaryId(7).getSummaryName());

        PublicPackageSummary one = new PublicPackageSummary();
        one.setSummaryId(3);
        one.setSummaryName("x");
        one.update();
        PublicPackageSummary two = new PublicPackageSummary();
        two.setSummaryId(3);
        two.setSummaryName("y");
        // The same rule is checked for update() on two new objects with summary id 3: the result
        // must be one row holding the later name "y".
        two.update();
        assertEquals(1, PublicPackageSummary.selectAllPublicPackageSummary().size());
        assertEquals("y", PublicPackageSummary.selectPublicPackageById(3).getSummaryName());
    }

    @Test
    public void recordsComeNewestFirstAndLimited() {
        for (int id = 1; id <= 5; id++) {
            RecordPackage record = new RecordPackage();
            record.setRecordPackageId(id);
            record.insert();
        }
        // The rows were inserted with ids 1 to 5, so a page of 3 that is newest first must run 5,
        // 4, 3. The asserts check its first and last entries.
        List<RecordPackage> page = RecordPackage.selectRecordPackages(false, 3);
        assertEquals(3, page.size());
        assertEquals(5, page.get(0).getRecordPackageId());
        assertEquals(3, page.get(2).getRecordPackageId());
    }

    @Test
    public void lookupThatMatchesNothingGivesNull() {
        // No test inserts id 9999, so each lookup finds no row and must return null rather than
        // throw.
        assertNull(Plan.selectByPlanId(9999));
        assertNull(PlanPackage.selectByPlanPackageId(9999));
        assertNull(RecordPackage.selectByRecordId(9999));
        assertNull(UserPublicPackageSummary.selectBySummaryId(9999));
    }
}
