package com.eldevik.process7newsport;

public enum  SportStatus {
    WARM_UP,
    SPORTING,
    STRETCHING,

     PAUSE,
	  /**
	   * REST follows a sporting action before the next one begins.
	   */
	  REST  ;  // if next to (sporting action is fragment) ,then  rest ,

}
