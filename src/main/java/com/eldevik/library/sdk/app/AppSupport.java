/*
 * Shares one AppProgressDialog with every implementing class through an implicitly static
 * interface constant.
 */
package com.eldevik.library.sdk.app;

public interface AppSupport {

	final public AppProgressDialog progressDialog = new AppProgressDialog();

}
