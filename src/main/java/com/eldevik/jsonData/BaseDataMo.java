/*
 * Serializable base type shared by the JSON data model classes; it adds no members.
 */
package com.eldevik.jsonData;

import java.io.Serializable;

public class BaseDataMo implements Serializable {
}
