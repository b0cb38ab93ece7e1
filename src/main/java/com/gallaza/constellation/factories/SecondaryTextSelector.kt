/*
 * Returns the secondary list text of an Identifiable by casting it to Listable; null input gives
 * null.
 */
package com.gallaza.constellation.factories

import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.Listable

internal object SecondaryTextSelector : (Identifiable?) -> String? {
  override fun invoke(identifiable: Identifiable?): String? {
    return (identifiable as Listable?)?.listItemSecondaryText
  }
}
