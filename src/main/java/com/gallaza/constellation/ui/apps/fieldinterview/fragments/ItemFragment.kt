/*
 * Shows an edit screen for one Item embedded in a FieldInterview, chosen by index from the
 * interview's "items" list. Once the object loads, onObjectLoaded fills the collapsible app bar
 * with the first document's decoded image. If there is no image, it collapses the bar and shows a
 * tinted placeholder instead. orderedRecyclerSections builds one section of category and
 * description rows. Their callbacks write straight into the shared Item and call setDKP("items")
 * on the parent interview first.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.fragments

import android.graphics.drawable.InsetDrawable
import android.util.Base64
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.EmbeddedObjectFragment
import com.gallaza.constellation.components.interfaces.UpdateCallback
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.ui.apps.fieldinterview.models.FieldInterview
import com.gallaza.constellation.ui.apps.fieldinterview.models.Item
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.StyleUtils

open class ItemFragment : EmbeddedObjectFragment<FieldInterview, Item>() {

    override val embeddedObjectsKeyPath: String = "items"
    override val isEditFragment = true
    override val appBarLayoutRes = R.layout.component_app_bar_layout_collapsible
    override val collapsibleAppBar = true
    override val embeddedObjectTemplate = Item()
    override val isSwipeRefreshable = false
    override fun createObjectFromMap(map: Map<String, Any>) = FieldInterview(map)
    /**
     * Null until the interview is loaded, since it reads through obj.
     */
    override val embeddedObjects: MutableList<Item>?
        get() = obj?.items

    /**
     * One key serves both the adapter lookup in makeItemSection and the map in
     * orderedRecyclerSections, so the section can be found again on the next rebuild.
     */
    object SectionKey {
        const val ITEM = "item"
    }

    companion object {
        val TAG: String = this::class.java.simpleName
    }

    /**
     * When index is null, null is passed to makeKeyPath alongside "items".
     */
    val keyPath : String
        get() = makeKeyPath("items", index?.toString())

    /**
     * Recomputed on each emission of mnObjectVM.obj. When index is set but the description is
     * null, the let yields null, so the "title" argument and then the new-item string are tried
     * next.
     */
    override val toolbarTitle: LiveData<String>? by lazy {
        Transformations.map(mnObjectVM.obj) {
            index?.let { embeddedObject?.description }
                    ?: arguments?.getString("title")
                    ?: getString(R.string.field_interviews_item_new)
        }
    }

    private fun makeCategory(item: Item) : RecyclerItem {
        return AutoCompleteRI.Builder(ViewTypes.AUTO_COMPLETE_ITEM)
                .icon(Icon(R.drawable.ic_shape_black_24dp))
                .primary(R.string.field_interviews_item_category)
                .secondary(item.category)
                .updateCallback(object: UpdateCallback<String> {
                    // setDKP runs before the assignment; if obj is null the item still changes but
                    // the parent is not marked.
                    override fun set(value: String) {
                        obj?.setDKP("items")
                        item.category = value
                    }
                })
                .build()
    }

    private fun makeDescription(item: Item) : RecyclerItem {
        return EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                .icon(Icon(R.drawable.ic_annotations_black_24dp))
                .primary(R.string.field_interviews_item_description)
                .secondary(item.description)
                .updateCallback(object: UpdateCallback<String> {
                    override fun set(value: String) {
                        obj?.setDKP("items")
                        item.description = value
                    }
                })
                .build()
    }

    /**
     * The section is looked up first so that a rebuild refills the existing section rather than
     * registering a second one under ITEM.
     */
    private fun makeItemSection(item: Item): RecyclerSection {

        // Try to get the RecyclerSection from the RecyclerAdapter, else build a new one
        val rSection = (adapter.getSection(SectionKey.ITEM) as? RecyclerSection)
                            ?: RecyclerSection
                                .Builder(adapter, R.layout.list_edit_text_item)
                                .header(
                                    HeaderItem.Builder()
                                            .title(getString(R.string.field_interviews_item_details))
                                            .build(),
                                    R.layout.list_section_header_no_cardview)
                                .footer()
                                .build()

        val recyclerItems = ArrayList<RecyclerItem>()

        recyclerItems.add(makeCategory(item))
        recyclerItems.add(makeDescription(item))

        // update replaces the rows with exactly the category and description, and removeBlankItems
        // then runs on that new content.
        rSection.update(recyclerItems)

        // Remove blank items
        rSection.removeBlankItems()

        return rSection
    }

    /**
     * Calls super first, so makeToolbarImage reads embeddedObject as it stands after the base
     * handling.
     */
    override fun onObjectLoaded(obj: FieldInterview?) {
        super.onObjectLoaded(obj)
        makeToolbarImage()
    }

    private fun makeToolbarImage() {

        // Load the first document's image into the toolbar
        embeddedObject?.documents?.firstOrNull()?.base64Data?.let {

            // `context ?: return` leaves the whole method when there is no context, skipping the
            // collapse and placeholder too. A non-null target from into() also returns early, so
            // the placeholder is only applied when decoding yields nothing to load.
            if (Glide.with(context ?: return).load(Base64.decode(it, Base64.DEFAULT))
                            .into(requireActivity().findViewById<ImageView>(R.id.app_bar_image)) != null) {
                return
            }
        }

        // If there's no image or there was a problem with the Glide load, get rid of the space on the top of the toolbar
        requireActivity().findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(false, true)

        // Set a default photo
        val width = if (requireActivity().findViewById<ImageView>(R.id.app_bar_image).width > 0) requireActivity().findViewById<ImageView>(R.id.app_bar_image).width else 480
        // Width falls back to 480 when the view has no measured width yet. If the conversion gives
        // 240, the inset below is 240 / 6 = 40 on every side, which InsetDrawable treats as
        // pixels.
        val diameterDp = StyleUtils.convertPixelsToDp(width, context).toInt()
        val imageView = requireActivity().findViewById<ImageView>(R.id.app_bar_image)
        // Without a context, the bar is still collapsed but no placeholder drawable is set.
        context?.let {
            val tintedDrawable = StyleUtils.getTintedDrawable(it, R.drawable.ic_image_black_24dp, R.color.colorWhite54)
            imageView.setImageDrawable(InsetDrawable(tintedDrawable, diameterDp / 6))
            requireActivity().findViewById<ImageView>(R.id.app_bar_image).fitsSystemWindows = false
        }
    }

    /**
     * Built anew on each read. When no embedded object exists at the index, the map is empty and
     * no section is shown.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {
            val map = LinkedHashMap<String, RecyclerSection>()
            embeddedObject?.let {
                map[SectionKey.ITEM] = makeItemSection(it)
            }
            return map
        }
}
