/*
 * Supplies one fixed folder name through a package-private static getter.
 */
package com.cn21.ued.apm.net;

/**
 * Where the SDK keeps its report files.
 */
final class StorageConfig {

	/**
	 * The SDK's root folder name on external storage.
	 */
	static String getRootDirName() {
		return "uedapm";
	}
}
