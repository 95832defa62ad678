/*
 * Prints the stack trace of an OSS exception and then branches on its type. Local failures and
 * server-side failures each read their own set of details. Any other type only gets printed.
 */
package com.eldevik.oss;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSResponseInfo;

public class HandleException {

	public static void handleException(OSSException ex) {
		ex.printStackTrace();
		if (ex.getExceptionType() == OSSException.ExceptionType.LOCAL_EXCEPTION) {
			ex.getObjectKey();
			ex.getMessage();
			ex.getException();
			// do something like network error
		} else if (ex.getExceptionType() == OSSException.ExceptionType.OSS_EXCEPTION) {
			ex.getObjectKey();
			OSSResponseInfo info = ex.getOssRespInfo();
			info.getStatusCode();
			info.getResponseInfoDom();
			info.getCode();
			info.getRequestId();
			info.getHostId();
			info.getMessage();
			// do something like server error
		}
	}

}
