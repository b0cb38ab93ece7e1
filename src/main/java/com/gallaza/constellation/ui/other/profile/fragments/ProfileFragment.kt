/*
 * Shows the signed-in user's profile as a single recycler section whose rows are bound to LiveData
 * fields of ProfileVM, so edits flow into the view model and not into fragment state. The view
 * model is scoped to the hosting activity and shares the loading map of loadingStatusViewModel.
 * onCreate must run first: it creates the view model and marks loading as finished. After that,
 * orderedRecyclerSections rebuilds the section on demand, and saveEdit, shouldCancelEdit and obj
 * all read the profile held by the view model.
 */
package com.gallaza.constellation.ui.other.profile.fragments

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.DividerMode
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.fragments.ObjectFragment
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.ui.StringFormatRes
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.CheckboxLiveRI
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.makeLiveDateRI
import com.gallaza.constellation.factories.makeLiveEditPhoneRI
import com.gallaza.constellation.factories.makeLiveEmailRI
import com.gallaza.constellation.ui.other.profile.models.UserProfile
import com.gallaza.constellation.ui.other.profile.viewmodels.ProfileVM
import com.gallaza.constellation.ui.other.profile.viewmodels.ProfileVMFactory
import com.gallaza.constellation.utils.mutableLiveDataOf
import dev.percula.ktx.addAll

open class ProfileFragment : ObjectFragment<UserProfile>() {

	//region Fields
	private val profileVM by lazy {
		// Scoped to the activity, so any fragment of that activity asking for ProfileVM gets the
		// same instance, and the factory is only used the first time. Touching this while detached
		// fails on the !! checks.
		ViewModelProviders.of(
			activity!!,
			ProfileVMFactory(appCompatActivity?.application!!, loadingStatusViewModel.loadingMap)
		).get(ProfileVM::class.java)
	}

	/**
	 * Tag under which the overview section is listed in orderedRecyclerSections.
	 */
	object SectionTags {
		const val OVERVIEW = "overview"
	}

	val loadingKey: String = "obj"

	override val toolbarTitle: LiveData<String> by lazy {
		mutableLiveDataOf(getString(R.string.settings_user))
	}

	override val isSwipeRefreshable: Boolean = false
	//endregion Fields

	//region Methods
	//region RecyclerItem Builders
	private fun makeFirstName(): RecyclerItem =
		EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
			.icon(
				Icon.Builder().resource(R.drawable.ic_person_black_24dp).build()
			)
			.primary(getString(R.string.settings_user_first_name))
			.secondary(profileVM.firstName)
			.required(true)
			.errorMessage(getString(R.string.warning_required))
			.build()

	/**
	 * The row text is derived, not stored: a list of groups described "A" and "B" shows "A, B",
	 * and a null list shows null. maxLines is unbounded so long lists wrap instead of being cut
	 * off.
	 */
	private fun makeGroups(): RecyclerItem =
		TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
			.icon(
				Icon.Builder().resource(R.drawable.ic_group_black_24dp).build()
			)
			.primary(getString(R.string.settings_user_data_groups))
			.secondary(
				TextViewProperties(
					style = R.style.ListItem_Secondary,
					maxLines = Int.MAX_VALUE,
					textFLD = Transformations.map(profileVM.dataGroups) { groups ->
						groups?.joinToString(", ") { it.description }
					}
				)
			)
			.build()

	private fun makeLastName(): RecyclerItem =
		EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
			.primary(getString(R.string.settings_user_last_name))
			.secondary(profileVM.lastName)
			.required(true)
			.errorMessage(getString(R.string.warning_required))
			.build()

	private fun makeOrganization(): RecyclerItem =
		EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
			.icon(
				Icon.Builder().resource(R.drawable.ic_assets_black_24dp).build()
			)
			.primary(getString(R.string.settings_user_organization))
			.secondary(profileVM.organization)
			.build()

	/**
	 * The checked state is read from and written to profileVM.sendDigest through the live item.
	 */
	private fun makeSendDigest(): RecyclerItem =
		CheckboxLiveRI.Builder(ViewTypes.CHECKBOX_LIVE_ITEM)
			.icon(
				Icon.Builder().resource(R.drawable.ic_email_black_24dp).build()
			)
			.primary(getString(R.string.settings_user_send_digest))
			.showIfBlank(true)
			.checked(profileVM.sendDigest)
			.build()

	private fun makeTenant(): RecyclerItem =
		TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
			.primary(getString(R.string.settings_user_tenant))
			.secondary(profileVM.tenant)
			.build()

	private fun makeTitle(): RecyclerItem =
		EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
			.primary(getString(R.string.settings_user_title))
			.secondary(profileVM.title)
			.build()
	//endregion RecyclerItem Builders

	//region Section Builders
	protected open fun makeOverviewSection(): RecyclerSection {
		// Reuses a RecyclerSection already registered in the adapter under "contacts"; otherwise
		// it builds a new one with an overview header and a footer.
		val section = adapter.getSection("contacts") as? RecyclerSection
			?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
				.header(
					headerItem = HeaderItem.Builder()
						.title(getString(R.string.app_common_overview))
						.build(),
					headerViewType = R.layout.list_section_header_no_cardview
				).footer().build()
		val list = ArrayList<RecyclerItem>()
		// The items are only filled in while the fragment has a context
		val emailContext = context ?: return section
		// The read-only rows (email, last login, tenant, groups) are set to DividerMode.NONE,
		// while the editable rows keep whatever divider mode their builders give them.
		val email = makeLiveEmailRI(emailContext, profileVM.email)
			.apply { dividerMode = DividerMode.NONE }
		val lastLogin = makeLiveDateRI(
			TextViewProperties(
				primary = StringFormatRes(R.string.settings_user_last_login)
			),
			profileVM.lastLogin
		).apply { dividerMode = DividerMode.NONE }
		val tenant = makeTenant().apply { dividerMode = DividerMode.NONE }
		val groups = makeGroups().apply { dividerMode = DividerMode.NONE }
		val firstName = makeFirstName()
		val lastName = makeLastName()
		val title = makeTitle()
		val organization = makeOrganization()
		// If the context is gone by this point, the section is returned without update, so it
		// keeps its earlier items, or none if it was just built.
		val phoneContext = context ?: return section
		list.addAll(
			email,
			lastLogin,
			tenant,
			groups,
			firstName,
			lastName,
			title,
			organization,
			makeLiveEditPhoneRI(phoneContext, profileVM.phone),
			makeSendDigest()
		)
		// Replaces the section's items in list order, from email at the top down to the digest
		// checkbox.
		section.update(list)
		return section
	}
	//endregion Section Builders

	//region Overrides
	override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
		get() = linkedMapOf(SectionTags.OVERVIEW to makeOverviewSection())

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Forces the lazy view model to be created
		profileVM
		// Success is reported right away; the profile values reach the rows later through the view
		// model's LiveData.
		onLoadFinished(SuccessCode.SUCCESS)
	}

	override fun saveEdit() {
		// Does nothing while no profile is loaded.
		obj?.let { profileVM.save(it) }
	}

	/**
	 * True when any of serverDKP, firstName or lastName is null or empty; for example, a firstName
	 * of "" gives true. A null obj also gives true, because each safe call yields null.
	 */
	override fun shouldCancelEdit(): Boolean =
		obj?.serverDKP.isNullOrEmpty()
				|| obj?.firstName.isNullOrEmpty()
				|| obj?.lastName.isNullOrEmpty()

	/**
	 * Not cached: each read returns the current value of profileVM.obj, which is null until a
	 * profile is loaded.
	 */
	override val obj: UserProfile?
		get() = profileVM.obj.value
	//endregion Overrides
	//endregion Methods
}
