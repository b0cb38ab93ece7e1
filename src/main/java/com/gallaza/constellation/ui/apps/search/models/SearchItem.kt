package com.gallaza.constellation.ui.apps.search.models

import com.gallaza.constellation.components.interfaces.Chronological
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.MetaModel

/**
 * An object of any app that the search list shows: a list row of its app's meta model, dated by
 * its sort date.
 */
interface SearchItem : JsonDecodable, Identifiable, Listable, MetaModel, Chronological
