/*
 * Turns a list of links into rows of a recycler section, one row per link, each showing the object
 * at the other end of the link from the object `id`. When the observed list changes, every link is
 * built concurrently on a background dispatcher, and the finished rows are then given to the
 * section on the main thread. Each row gets an app icon tinted by the matching map layer, a
 * direction arrow with a lock sub-icon for locked links, and a secondary text of collection and
 * creation date, prefixed by a codeword for pcii users.
 */
package com.gallaza.constellation.factories

import androidx.databinding.ObservableList
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.LoadingFragment
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.ui.apps.map.models.BasicDataLayer
import com.gallaza.constellation.ui.other.links.models.Link
import com.gallaza.constellation.utils.PreferenceUtils
import com.gallaza.constellation.utils.extensions.toFormattedDateTimeString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

@Suppress("DEPRECATION")
class LinkedObjectsObserver(
    private val fragment: LoadingFragment,
    private val id: String,
    private val section: RecyclerSection
) : Observer<ObservableList<Link>> {

    /**
     * A null list does nothing; the work runs in the fragment's lifecycle scope, and awaitAll
     * returns the rows in the same order as the links.
     */
    override fun onChanged(list: ObservableList<Link>?) {
        fragment.lifecycleScope.launch(Dispatchers.Default) {
            list?.map { link ->
                async {
                    buildItem(link)
                }
            }?.awaitAll()?.let { items ->
                withContext(Dispatchers.Main) {
                    RecyclerSection.removeBlankItems(ArrayList(items))
                    section.update(items)
                }
            }
        }
    }

    private suspend fun CoroutineScope.buildItem(link: Link): TextRI {
        // The linked object is the end of the link that is not the current object
        val direction: Link.Direction
        // If `id` matches the from end, the to end is shown with a right arrow; otherwise, even
        // when `id` matches neither end, the from end is shown, so for a link from A to B and id
        // "A" the row shows B with direction To.
        val entity = when (id) {
            link.from.id -> {
                direction = Link.Direction.To
                link.to
            }
            else -> {
                direction = Link.Direction.From
                link.from
            }
        }
        val entityApp = entity.collection?.metaModel?.invoke()?.app
        // The layer is null when no data layer belongs to the app, and the icon is then left
        // without a tint.
        val layer = BasicDataLayer.values().firstOrNull { it.getApp() == entityApp }
        // A missing app or icon resource gives a blank icon.
        val icon = entityApp?.iconRes?.let { Icon(it, color = layer?.clusterTintColor) } ?: Icon.Blank
        val directionIcon = Icon(
                if (direction == Link.Direction.To) R.drawable.ic_arrow_right_bold_24dp
                else R.drawable.ic_arrow_left_bold_24dp,
                subIcon = if (link.locked == true) Icon(R.drawable.ic_lock_black_24dp) else null
        )
        // The direction is passed to the listener inside a Ref holder.
        directionIcon.listener = LinkedObjectsHintClickListener(Ref.ObjectRef<Link.Direction?>().apply { element = direction })

        val collection = (entityApp?.title?.let(fragment::getString)) ?: "(unknown collection)"
        val dateAdded = link.security?.createdDate?.toFormattedDateTimeString() ?: ""
        val idLookup = link.security?.pcii?.idLookup
        // The codeword is empty when the link has no lookup or the lookup has no entry for the
        // shown object, and an empty codeword adds no prefix line.
        val codeword = if (idLookup?.keys?.contains(entity.id) == true)
            idLookup[entity.id] ?: ""
        else
            ""
        val secondary =
                if (PreferenceUtils.getPciiUser(fragment.context) && codeword != "")
                    "$codeword\n${fragment.getString(R.string.linked_objects_secondary, collection, dateAdded)}"
                else fragment.getString(R.string.linked_objects_secondary, collection, dateAdded)

        // Only the final item is built on the main dispatcher, while the lookups above stay on the
        // background one.
        return withContext(Dispatchers.Main) {
            buildLinkedObjectsItem(
                    fragment,
                    link,
                    entity,
                    secondary,
                    icon,
                    directionIcon,
                    entityApp
            )
        }
    }
}

/** The observer that shows the links of the object [id] as rows of [section]. */
internal fun linkedObjectsObserver(fragment: LoadingFragment, id: String, section: RecyclerSection) =
    LinkedObjectsObserver(fragment, id, section)
