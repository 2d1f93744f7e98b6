/*
 * Subclass of LnsDetailsFragment with no behavior of its own.
 */
package com.alsadex.modules.lns.details.news;

import com.alsadex.modules.lns.details.LnsDetailsFragment;

public class NewsLnsDetailsFragment extends LnsDetailsFragment {
}
