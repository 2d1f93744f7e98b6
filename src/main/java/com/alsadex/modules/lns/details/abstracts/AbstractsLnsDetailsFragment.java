/*
 * Declares a details fragment that adds nothing to LnsDetailsFragment.
 */
package com.alsadex.modules.lns.details.abstracts;

import com.alsadex.modules.lns.details.LnsDetailsFragment;

public class AbstractsLnsDetailsFragment extends LnsDetailsFragment {}
