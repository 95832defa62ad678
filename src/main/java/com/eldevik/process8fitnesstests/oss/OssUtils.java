/*
 * Helpers shared by the storage classes. They configure the shared service with request signing,
 * the endpoint, a clock, a default ACL and connection limits. They also flag a record package as
 * uploaded and build date-based object keys from epoch-second values. Both key builders use
 * Calendar.getInstance, so year, month and day follow the device's default time zone and are not
 * zero-padded.
 */
package com.eldevik.process8fitnesstests.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.eldevik.wecoachData.RecordPackage;

import java.util.Calendar;
import java.util.Date;

/**
 * The utils class to connect with OSS
 *
 */
class OssUtils {
    private static final String accessKey = "YOUR_ACCESS_KEY_ID";
    private static final String secretKey = "YOUR_ACCESS_KEY_SECRET";

    public static void initOssService(OSSService ossService, Context context) {
        ossService.setApplicationContext(context);

        // Builds the string to sign from method, md5, type and date, each followed by a newline,
        // then appends the headers and resource with no separator. OSSToolKit signs that string
        // with the key pair.
        ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5, String type, String date,
                                        String ossHeaders, String resource) {
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n"
                        + ossHeaders + resource;
                return OSSToolKit.generateToken(accessKey, secretKey, content);
            }
        });

        ossService.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
        // Sets the service's reference time to the current epoch seconds at the moment of
        // initialisation.
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
        ossService.setGlobalDefaultACL(AccessControlList.PRIVATE); // Private Permissions
        ClientConfiguration conf = new ClientConfiguration();
        // 15 * 1000 is 15000 milliseconds, or 15 seconds, for both the connect and socket
        // timeouts.
        conf.setConnectTimeout(15 * 1000); // Connect timeout
        conf.setSocketTimeout(15 * 1000); // Socket timeout
        conf.setMaxConnections(50); // The maximum amount of concurrent requests
        ossService.setClientConfiguration(conf);
    }

    /**
     * Does nothing if no record package has this id.
     */
    public static void setOssIsUpload(int recordId, int is_upload){
        RecordPackage recordPackage = RecordPackage.selectByRecordId(recordId);
        if(recordPackage != null){
            recordPackage.setRecordPackageIsossupload(is_upload);
            recordPackage.update();
        }
    }

    public static String generateOssFileName(String userAccount, int recordId){
        Calendar cal = Calendar.getInstance();
        // recordId is read as epoch seconds. Casting to long before multiplying avoids int
        // overflow: 1,700,000,000 × 1000 is far above the int maximum of 2,147,483,647.
        Date d = new Date(((long)recordId )*1000);
        cal.setTime(d);
        String fileName = "" + cal.get(Calendar.YEAR) + "/";
        // Calendar.MONTH counts from zero, so 1 is added. The addition runs as integer arithmetic
        // before "/" turns the result into text, so month index 4 becomes "5/".
        fileName += cal.get(Calendar.MONTH)+1 + "/";
        fileName += cal.get(Calendar.DATE) + "/";
        fileName += userAccount + "/";
        fileName += recordId;
        // Produces "record/year/month/day/account/recordId".
        String ossName = "record/" + fileName;
        return ossName;
    }

    public static String getDateStringForOss(int timeStamp){
        // The 1000L literal makes the multiplication long, so seconds beyond the int range are
        // never reached.
        long time = timeStamp*1000L;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH)+1;
        int day = cal.get(Calendar.DATE);
        return "" + year +"/"+ month +"/"+ day;

    }

}
