/*
 * Shows the asset templates as a list with no add button and no sorting. Picking a template turns
 * it into a new asset and gives that asset security tags chosen by the tenant's default permission
 * setting. The asset is then saved locally and opened in the asset editor, with the share URI from
 * this screen's navigation arguments passed along.
 */
package com.gallaza.constellation.ui.apps.assets.fragments

import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.AssetTemplate
import com.gallaza.constellation.utils.mutableLiveDataOf

class AssetTemplateListFragment : ListFragment<AssetTemplate>() {

    val args: AssetTemplateListFragmentArgs by navArgs()

    override fun getTemplate(): AssetTemplate = AssetTemplate(HashMap())

    override fun hasFAB(): Boolean {
        return false
    }

    override fun itemSelected(item: AssetTemplate) {
        val asset = Asset(item)

        //permissions
        val tags = ArrayList<String>()
        val tenant = dataMediator.database.tenant
        val username = dataMediator.recentUserDomain?.username
        val usersGroups = dataMediator.userSettings?.usersGroups
        // The tags depend on this setting: "Tenant" and any unmatched value, including a null
        // setting, add the tenant. "Creator's groups" adds each group name, "User" adds the
        // username, and "None" leaves the list empty.
        when (dataMediator.userSettings?.tenantSettings?.permissionDefault) {
            "Tenant" -> {
                if (tenant != null) {
                    tags.add(tenant)
                }
            }
            "Creator's groups" -> {
                usersGroups?.forEach { tags.add(it.name) }
            }
            "User" -> {
                if (username != null) {
                    tags.add(username)
                }
            }
            "None" -> {

            }
            else -> {
                if (tenant != null) {
                    tags.add(tenant)
                }
            }
        }
        // A Security is built only when a tenant exists, and the same tag list is used for all
        // three tag arguments; with no tenant, setSecurity receives null.
        val security = tenant?.let {
            Security(tags, tags, pcii = asset.permissions.pcii, tenant = tenant, visibilityGroups = tags)
        }
        asset.setSecurity = security

        asset.setDKP("_id")
        asset.setDKP("security")

        // The asset is saved before navigating, so the editor opens an object that already exists
        // in the local store.
        dataMediator.saveObjectLocally(asset, asset.cblDKP, asset.metaModel)

        // open the newly created asset when still on the template list
        if (findNavController().currentDestination?.id == R.id.assetTemplateListFragment) {
            // The arguments are the new asset's id, a true new-object flag, no title, and the
            // incoming share URI.
            findNavController().navigate(
                AssetTemplateListFragmentDirections.actionAssetTemplateListFragmentToAssetFragment(
                    asset.id,
                    true,
                    null,
                    args.shareUri
                )
            )
        }
    }

    override fun isSortable(): Boolean {
        return false
    }

    /**
     * The title is built lazily, so getString runs only on first access, once the fragment is
     * attached.
     */
    override val toolbarTitle: LiveData<String>? by lazy {
        mutableLiveDataOf(getString(R.string.asset_choose_template))
    }


}
