/*
 * Holds the app's local storage layout and the setup for its OSS client. All local paths hang off
 * STRENGTH_ROOT_DIR. Plan package JSON goes into one of three Planpackage directories chosen by
 * getPlanPackageJsonPath, and records sent to the bucket get remote names from
 * generateOssFileName. initOssService configures a given OSSService with a signing token
 * generator, a host, the device time, a default ACL and connection limits.
 */
package com.eldevik.jsonutils;

import android.content.Context;
import android.os.Environment;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.util.OSSToolKit;

import java.util.Calendar;
import java.util.Date;

public class OssUtil {
    /**
     * 定义阿里云OSS鉴权秘钥信息
     */
    static final String accessKey = "YOUR_OSS_ACCESS_KEY";
    static final String secretKey = "YOUR_OSS_SECRET_KEY";

    public static final String OSSBUCKET = "eldevik-strength"; // 定义使用的Bucket的名称。

    public static final String ALIYUN_STRENGTH_OSS_FITNESS_DIR = "pft_report/"; // 定义体测文件夹在Aliyun上存储的目录

    public static final String ALIYUN_STRENGTH_OSS_RECORD_DIR = "record/"; // 定义训练记录存储目录

    public static final String PACKAGE_NAME = "com.eldevik.strength";//定义App包名
    /**
     * On a device whose data directory is /data, this becomes /data/data/com.eldevik.strength. The
     * video and database directories sit directly under it, and the other directories sit under
     * strengthFiles.
     */
    private static final String STRENGTH_ROOT_DIR = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
    private static final String USER_DIR_NAME = "strengthFiles";
    private static final String STRENGTH_OSS_DIR = STRENGTH_ROOT_DIR + "/" + USER_DIR_NAME;
    private static final String VIDEO_DIR_NAME = "strengthVideo";
    private static final String DATABASE_DIR_NAME = "databases";
    public static final String STRENGTH_DATABASE_DIR = STRENGTH_ROOT_DIR + "/" + DATABASE_DIR_NAME ;
    public static final String STRENGTH_OSS_VIDEO_DIR = STRENGTH_ROOT_DIR + "/" + VIDEO_DIR_NAME ;
    public static final String STRENGTH_OSS_FITNESSTEST_DIR = STRENGTH_OSS_DIR + "/FitnessTest" ;
    public static final String STRENGTH_OSS_USERPUBLICPLANPACKAGE_DIR=STRENGTH_OSS_DIR+"/UserPublicPlanPackage";
    public static final String STRENGTH_OSS_PLAN_DIR=STRENGTH_OSS_DIR+"/Plan";
    public static final String STRENGTH_OSS_RECORDPACKAGE_DIR=STRENGTH_OSS_DIR+"/RecordPackage";
    /**
     * The suffixes 0, 1 and 2 match the planPackageType values mapped in getPlanPackageJsonPath.
     */
    public static final String STRENGTH_OSS_PUBLICPACKAGE_DIR=STRENGTH_OSS_DIR+"/Planpackage0";
    public static final String STRENGTH_OSS_USERCUSTOMPLANPACKAGE_DIR=STRENGTH_OSS_DIR+"/Planpackage1";
    public static final String STRENGTH_OSS_PLAN_PLANPACKAGE_DIR=STRENGTH_OSS_DIR+"/Planpackage2";


    /**
     * 定义使用OssService 服务，在OssService服务中注册TokenGenerator等操作。
     */
    public static void initOssService(OSSService ossService, Context context) {
        // OssService运行需要Context(上下文)，记得设置
        ossService.setApplicationContext(context);

        // 在客户端用AccessKey和AccessKeySecret签名生成Token。
        ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5,
                                        String type, String date, String ossHeaders, String resource) {
                // The string to sign puts the method, MD5, content type and date each before a
                // newline, then appends the OSS headers and the resource with no separator between
                // them.
                String content = httpMethod + "\n"
                        + md5 + "\n"
                        + type + "\n"
                        + date + "\n"
                        + ossHeaders
                        + resource;

                // Every request is signed with the same static key pair.
                return OSSToolKit.generateToken(accessKey, secretKey, content);
            }
        });
        ossService.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com"); // 设置成OSS域名
        // The clock is read once, at setup, in whole seconds.
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis()/1000); // 使用本机当前时间（秒）授时
        ossService.setGlobalDefaultACL(AccessControlList.PRIVATE); // 设置默认访问权限

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectTimeout(15 * 1000); // 连接超时15秒。
        conf.setSocketTimeout(15 * 1000); // socket超时15秒。
        conf.setMaxConnections(50); // 最大连接数

        ossService.setClientConfiguration(conf); // 创建OssService的自定义配置
    }

    /**
     * 存储在Aliyun上的目录
     * @param userAccount 用户账号
     * @param recordId 记录的唯一ID
     * @return ossFileName Oss上存储的具体文件名
     */
    public static String generateOssFileName(String userAccount, int recordId){
        // recordId is treated as a timestamp in seconds. Multiplying by 1000L uses long
        // arithmetic, so converting to milliseconds cannot overflow an int. The date parts follow
        // the device's default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime( new Date(recordId * 1000L) );
        String year = cal.get(Calendar.YEAR) + "/";
        // Left-to-right evaluation adds 1 as an integer before "/" is appended, so the first month
        // yields "1/" rather than "01/".
        String month = cal.get(Calendar.MONTH) + 1 + "/"; // 月份从0开始算的
        String day = cal.get(Calendar.DATE) + "/";
        String accountDir = userAccount + "/";
        String recordName = recordId + "";
        // The result has the form record/year/month/day/account/recordId, with no zero padding in
        // month or day.
        return OssUtil.ALIYUN_STRENGTH_OSS_RECORD_DIR + year + month + day + accountDir + recordName;
    }


    /**
     * 获取保存训练包json文件的根路径
     */
    public static String getPlanPackageJsonPath(int planPackageType) {
        // 0 selects the public directory and 1 the user custom one. Every other value, including
        // negatives, falls through to Planpackage2.
        if (planPackageType == 0) {
            return STRENGTH_OSS_PUBLICPACKAGE_DIR;
        } else if (planPackageType == 1) {
            return STRENGTH_OSS_USERCUSTOMPLANPACKAGE_DIR;
        } else {
            return STRENGTH_OSS_PLAN_PLANPACKAGE_DIR;
        }
    }
}
