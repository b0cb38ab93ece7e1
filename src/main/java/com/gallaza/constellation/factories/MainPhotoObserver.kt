/*
 * Keeps one recycler section showing at most one photo row, built from the first document in the
 * observed list whose content type contains "image". Tapping that row takes a copy of the document
 * as its restore value, hands the live data to a view model scoped to the activity and keyed by
 * the document id, then navigates to the document screen with the photo view as a shared element.
 */
package com.gallaza.constellation.factories

import android.view.View
import android.widget.ImageView
import androidx.databinding.ObservableList
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.NavHostFragment
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.BaseFragment
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.PhotoRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.viewmodels.EmbeddedObjectVM
import com.gallaza.constellation.ui.other.documents.livedata.LegacyDocumentLD
import com.gallaza.constellation.ui.other.documents.models.Document
import com.gallaza.constellation.utils.applyFrom

class MainPhotoObserver<T : MNObject>(
    private val fragment: BaseFragment,
    private val photoRecyclerSection: RecyclerSection
) : Observer<ObservableList<LegacyDocumentLD<T>>?> {

    override fun onChanged(t: ObservableList<LegacyDocumentLD<T>>?) {
        var photoRI: PhotoRI? = null
        val ld = t?.firstOrNull { it.value?.contentType?.contains("image") ?: false }

        if (ld != null) {
            // An image document without a value leaves the section untouched
            val document = ld.value ?: return
            photoRI = PhotoRI(ViewTypes.PHOTO_ITEM, document).apply {
                tag = document.id
                onClickListener = View.OnClickListener { view ->
                    val sharedView = view.findViewById<ImageView>(R.id.photo)!!
                    sharedView.transitionName = "photo"
                    val restoreDocument = Document()
                    // The copy is made at tap time into a new Document, so restoreValue is a
                    // separate object from ld.value.
                    restoreDocument.applyFrom(ld.value)
                    ld.restoreValue = restoreDocument
                    // If the document has no id or the fragment has no activity, the tap does
                    // nothing.
                    ld.value?.id?.let { id ->
                        fragment.appCompatActivity?.let { activity ->
                            ViewModelProviders.of(activity)
                                .get(id, EmbeddedObjectVM.reifiedClass)
                                .ld = ld
                            NavHostFragment.findNavController(fragment).navigate(
                                NavGraphDirections.actionGlobalLegacyDocumentFragment(id),
                                FragmentNavigatorExtras(
                                    sharedView to "photo"
                                )
                            )
                        }
                    }
                }
            }
        }

        // Each change replaces the section with zero or one item.
        photoRecyclerSection.update(listOfNotNull(photoRI))
    }

}

/** The observer that shows the first image among the documents as the photo row of [section]. */
internal fun <T : MNObject> mainPhotoObserver(fragment: BaseFragment, section: RecyclerSection) =
    MainPhotoObserver<T>(fragment, section)
