/*
 * Adds nothing to EditDashboardBaseFragment, whose newInstance creates this type.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

public class EditDashboardFragment extends EditDashboardBaseFragment {

}
