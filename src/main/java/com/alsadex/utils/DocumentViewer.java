/*
 * Wraps a URL ending in a listed document extension in an embedded Google Docs viewer URL; other
 * URLs pass through, and an empty or null one yields null.
 */
package com.alsadex.utils;

import android.text.TextUtils;

public class DocumentViewer {

	public static String toViewerUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			for (DocumentType type : DocumentType.values()) {
				// endsWith is case-sensitive, so a URL ending in ".PDF" passes through unchanged.
				if (type.matchesExtension(url)) {
					return String.format("http://docs.google.com/gview?embedded=true&url=%s", url);
				}
			}
			return url;
		}
		return null;
	}

	private enum DocumentType {
		PDF(".pdf"), DOC(".doc"), XLS(".xls"), DOCX(".docx"), XLSX(".xlsx");

		private String extension;

		private DocumentType(String extension) {
			this.extension = extension;
		}

		private boolean matchesExtension(String path) {
			return path.endsWith(extension);
		}
	}

}
