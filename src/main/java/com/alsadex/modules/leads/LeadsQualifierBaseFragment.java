/*
 * Fixes GEBasicFragment's type arguments to LeadsManager and NoneButton, adding no members.
 */
package com.alsadex.modules.leads;

import com.alsadex.colors.NoneButton;
import com.alsadex.modules2.LeadsManager;
import com.alsadex.modules.basic.GEBasicFragment;

public abstract class LeadsQualifierBaseFragment extends GEBasicFragment<LeadsManager, NoneButton> {
}
