/*
 * Country and language exclude and include lists read by ResourceModule.filterModules.
 */
package com.lorberio.libserverres;

import java.util.List;

public interface ResourceFilter {
    List<String> getFilterCountry();
    List<String> getSelectCountry();
    List<String> getFilterLan();
    List<String> getSelectedLan();
}
