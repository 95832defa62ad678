package com.eldevik.oss;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.strength.MainActivity;
import com.eldevik.strength.WecoachLog;
import com.eldevik.wecoachData.UserPublicPackageSummary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OssUserSummary upload and download
 */
public class OssUserPublicPlanpackageSummary {

	private static String TAG = "OssUserPublicPlanpackageSummary";
	private OSSBucket bucket;

	/**
	 * async upload user summary json file
	 * @param Name  File Name 
	 * @param OSSPath OSS Path
	 * @param CurrentPath Current Path
	 */
	public void asyncUserSummaryJsonUpload(String Name, final String OSSPath,
			String CurrentPath) {
		//get OSS Bucket
		bucket = OssFileModel.getOssBucket();
		
		//get upload file handler
		final OSSFile ossFile = MainActivity.ossService.getOssFile(bucket,
				OSSPath + Name);
		// A missing local file is only printed here, so the upload below still starts and any
		// failure surfaces through the callback.
		try {
			//set upload filePath
			ossFile.setUploadFilePath(CurrentPath + Name, OSSPath + Name);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}	
		// Asks the upload to verify the content by MD5 sum.
		ossFile.enableUploadCheckMd5sum();
		// The rows still marked 0 now are the ones the file was written with.
		final List<Integer> sentIdList = new ArrayList<Integer>();
		for (UserPublicPackageSummary aUserPublicPackageSummary : UserPublicPackageSummary.getALLUserPublicPackageSummary()) {
			if (aUserPublicPackageSummary.getSummaryIsupload() == 0) {
				sentIdList.add(aUserPublicPackageSummary.getSummaryId());
			}
		}
		
		//async upload file
		ossFile.uploadInBackground(new SaveCallback() {

			@Override
			public void onSuccess(String objectKey) {
				WecoachLog.e(TAG, "Upload Json Success");
				//upload success then update data base
				List<UserPublicPackageSummary> aUserPublicPackageSummaryList = UserPublicPackageSummary
						.getALLUserPublicPackageSummary();
				// Only the summaries that were pending when the upload started are flagged as
				// uploaded; rows added after the file was written stay pending.
				for (int i = 0; i < aUserPublicPackageSummaryList.size(); i++) {
					if (aUserPublicPackageSummaryList.get(i).getSummaryIsupload() == 0
							&& sentIdList.contains(aUserPublicPackageSummaryList.get(i).getSummaryId())) {
						aUserPublicPackageSummaryList.get(i).setSummaryIsupload(1);
						aUserPublicPackageSummaryList.get(i).update();
					}
				}
				
			}

			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {

			}

			// A failed upload leaves the upload flags at 0, so those rows stay pending.
			@Override
			public void onFailure(String objectKey, OSSException ossException) {

			}
		});
	}

	/**
	 * sync download user summary json file
	 * @param Name file Name 
	 * @param OSSPath OSS Path
	 * @param DestinationPath DestinationPath
	 */
	public void syncUserSummaryJsonDownload(String Name, final String OSSPath,
			String DestinationPath) {
		bucket = OssFileModel.getOssBucket();
		OSSFile ossFile = MainActivity.ossService.getOssFile(bucket,
				OSSPath + Name);
		// An empty file is created before the download, so if the download throws, the merge below
		// reads whatever the file holds, possibly empty or a stale copy.
		try {
			String path = DestinationPath;
			String fileName = Name;
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs(); //create directory
			}
			File file1 = new File(path + fileName);
			if (!file1.exists()) {
				try {
					file1.createNewFile(); //create the file if it does not exist
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// This call blocks, so this method must not run on the UI thread.
			ossFile.downloadTo(path + fileName);
		} catch (OSSException e) {
			e.printStackTrace();
		}
		//merge user summary file with Sqlite3 DataBase
		mergeUserPublicPlanpackageSummary(Name);
	}

	
	/**
	 * merge user summary file with Sqlite3 DataBase
	 * @param Name
	 */
	private void mergeUserPublicPlanpackageSummary(String Name) {
		// get ALL User PublicPackage Summary
		List<UserPublicPackageSummary> UserPublicPackageSummaryList = UserPublicPackageSummary
				.getALLUserPublicPackageSummary();

		// Convert the data structure Map
		Map<String, UserPublicPackageSummary> UserPublicPackageSummaryMap = new HashMap<String, UserPublicPackageSummary>();
		// Rows are keyed by Id as a string because the JSON "group_id" is matched the same way,
		// e.g. Id 12 becomes "12".
		int size = UserPublicPackageSummaryList.size();
		for (int i = 0; i < size; i++) {
			UserPublicPackageSummary aUserPublicPackageSummary = UserPublicPackageSummaryList
					.get(i);
			//key each summary by its Id
			String UserPublicPackageSummaryName = aUserPublicPackageSummary
					.getSummaryId()
					+ "";
			UserPublicPackageSummaryMap.put(UserPublicPackageSummaryName,
					aUserPublicPackageSummary);
		}

		// for inserting and updating
		List<UserPublicPackageSummary> userSummaryInsertList = new ArrayList<UserPublicPackageSummary>();
		List<UserPublicPackageSummary> userSummaryUpdateList = new ArrayList<UserPublicPackageSummary>();

		// The merge reads from the user public plan package directory, not from the
		// DestinationPath given to the download, so callers must pass that same directory.
		String fileNameUserSummary = OssUtil.STRENGTH_OSS_USERPUBLICPLANPACKAGE_DIR
				+ "/" + Name;
		String jsonStringfileNameUserSummary = JsonEditModel
				.getJsonString(fileNameUserSummary);

		JSONObject UserPublicPackageSummaryjson;
		try {
			UserPublicPackageSummaryjson = new JSONObject(
					jsonStringfileNameUserSummary);
			JSONArray UserPublicPackageSummaryArray = UserPublicPackageSummaryjson
					.getJSONArray("summarys");
			for (int i = 0; i < UserPublicPackageSummaryArray.length(); i++) {
				JSONObject UserPublicPackageSummaryObj = UserPublicPackageSummaryArray
						.getJSONObject(i);
				// A missing "is_del" reads as 0, so entries are kept unless explicitly marked 1.
				int UserPublicPackageSummaryIsdel = UserPublicPackageSummaryObj
						.optInt("is_del");
				// Deleted entries with no local row are skipped, so deleted rows are never inserted.
				if (UserPublicPackageSummaryIsdel == 1
						&& !UserPublicPackageSummaryMap.containsKey(UserPublicPackageSummaryObj
								.optInt("group_id") + "")) {
					continue;
				}
				// UserPublicPackageSummary
				int UserPublicPackageSummaryId = UserPublicPackageSummaryObj
						.optInt("group_id");
				
				String UserPublicPackageSummaryName = UserPublicPackageSummaryObj
						.optString("group_name");
				int duration=UserPublicPackageSummaryObj
						.optInt("duration");
				int heat=UserPublicPackageSummaryObj
						.optInt("heat");
				// A missing "group_id" reads as 0 and is matched against a row with Id 0.
				boolean isFind = UserPublicPackageSummaryMap
						.containsKey(UserPublicPackageSummaryId + "");
				if (!isFind) {
					UserPublicPackageSummary newUserPublicPackageSummary = new UserPublicPackageSummary();
					newUserPublicPackageSummary
							.setSummaryId(UserPublicPackageSummaryId);
					newUserPublicPackageSummary
							.setSummaryName(UserPublicPackageSummaryName);
					newUserPublicPackageSummary
							.setSummaryIsdelete(UserPublicPackageSummaryIsdel);
					newUserPublicPackageSummary
					.setSummaryDuration(duration);
					newUserPublicPackageSummary
					.setSummaryHeat(heat);
					// Rows that come from the server count as already uploaded, so the next upload
					// does not resend them.
					newUserPublicPackageSummary.setSummaryIsupload(1);
					userSummaryInsertList.add(newUserPublicPackageSummary);

				} else {
					boolean needToUpdate = false;
					UserPublicPackageSummary UserPublicPackageSummary1 = UserPublicPackageSummaryMap
							.get(UserPublicPackageSummaryId + "");
					// Duration and heat are written only when the name or delete flag changed, so
					// a change in duration or heat alone is not saved.
					if (!UserPublicPackageSummary1.getSummaryName().equals(
							UserPublicPackageSummaryName)) {
						UserPublicPackageSummary1
								.setSummaryName(UserPublicPackageSummaryName);
						needToUpdate = true;
					}
					if (UserPublicPackageSummary1.getSummaryIsdelete() != UserPublicPackageSummaryIsdel) {
						UserPublicPackageSummary1
								.setSummaryIsdelete(UserPublicPackageSummaryIsdel);
						needToUpdate = true;
					}
					if (needToUpdate == true) {
						UserPublicPackageSummary1.setSummaryDuration(duration);
						UserPublicPackageSummary1.setSummaryHeat(heat);
						userSummaryUpdateList.add(UserPublicPackageSummary1);
					}

				}

			}

		} catch (JSONException e) {
			// A parse error stops the loop, but the rows gathered before it are still inserted and
			// updated below.
			e.printStackTrace();
		}

		UserPublicPackageSummary.insertList(userSummaryInsertList);
		UserPublicPackageSummary.updateList(userSummaryUpdateList);


	}

}
