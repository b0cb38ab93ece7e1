package com.gallaza.constellation.ui.apps.assets.fragments

import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.makeGenericLiveAssociatedObjectsList
import com.gallaza.constellation.factories.showLiveEmbeddedObjectBottomBar
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.other.employment.fragments.EmploymentBottomBarFragment
import com.gallaza.constellation.ui.other.employment.livedata.EmploymentLD

/**
 * The asset's employment section, built as its contacts section is: tapping an entry opens the
 * employment sheet, whose edit icon opens the employment edit sheet.
 */
internal fun AssetFragment.makeEmploymentSection(): RecyclerSection? = makeGenericLiveAssociatedObjectsList(
    adapter,
    this,
    this,
    mnObjectVM.employment,
    { employmentLD: EmploymentLD<Asset> -> showLiveEmbeddedObjectBottomBar(this, EmploymentBottomBarFragment<Asset>(), employmentLD) },
    "employment",
    null,
    R.string.employment_employment,
    singleLine = true
)
