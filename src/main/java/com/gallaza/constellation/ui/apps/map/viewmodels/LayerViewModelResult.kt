package com.gallaza.constellation.ui.apps.map.viewmodels

import com.gallaza.constellation.ui.apps.map.fragments.MapItem
import com.gallaza.constellation.ui.apps.map.models.MapQuery

/**
 * The items a data layer found for a query; null items mean the layer could not be loaded (for
 * example too many threat-stream items).
 */
class LayerViewModelResult(val query: MapQuery, val items: List<MapItem>?)
