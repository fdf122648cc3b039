/*
 * Lets a directory listing skip sub-folders: any plain file passes, whatever its name.
 */
package com.cn21.ued.apm.net;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the report files (plain files) in the report folder.
 */
final class ReportFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		return file.isFile();
	}
}
